/*
 * Settings screen with rows for language, contact info and dark mode. onCreate reads the stored
 * dark-mode flag to pick the theme, text colours, backgrounds and the switch's starting state, and
 * reads the stored locale to label the language row. The language row opens LocaleDialog, the
 * contact row swaps ContactFragment into the container, and toggling the switch saves the new flag
 * and restarts the task at MainActivity so the app is rebuilt under the chosen theme.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelrelix.medeni.dialogs.LocaleDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to run before super.onCreate and setContentView, because the theme is
        // applied when the layout is inflated.
        if (Medeni.isDarkModeEnabled()) {
            setTheme(R.style.AppThemeDark);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        ImageView back = findViewById(R.id.back);

        TextView langText = findViewById(R.id.lang_text);
        TextView version = findViewById(R.id.version_text);

        Switch darkModeSwitch = findViewById(R.id.dark_mode);

        int whiteColor = getResources().getColor(R.color.white_text_color);
        int darkColor = getResources().getColor(R.color.dark_black_color);

        if (Medeni.isDarkModeEnabled()) {
            langText.setTextColor(whiteColor);
            version.setTextColor(whiteColor);

            TextView darkModeText = findViewById(R.id.dark_mode_text);
            darkModeText.setTextColor(whiteColor);

            TextView contactText = findViewById(R.id.contact_text);
            contactText.setTextColor(whiteColor);

            findViewById(R.id.fragmentContainer).setBackgroundColor(darkColor);
            findViewById(R.id.toolbar).setBackgroundColor(darkColor);

            // The switch is set to match the stored flag before its listener is attached, so this
            // initial setChecked does not trigger the restart.
            darkModeSwitch.setChecked(true);
        } else {
            langText.setTextColor(darkColor);
            version.setTextColor(darkColor);

            TextView darkModeText = findViewById(R.id.dark_mode_text);
            darkModeText.setTextColor(darkColor);

            TextView contactText = findViewById(R.id.contact_text);
            contactText.setTextColor(darkColor);

            findViewById(R.id.fragmentContainer).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            darkModeSwitch.setChecked(false);
        }

        FrameLayout lang = findViewById(R.id.language);
        FrameLayout contact = findViewById(R.id.contact);

        // Only "tk" shows the Turkmen label; any other stored locale shows the Russian one.
        if (Medeni.getLocale().equals("tk")) {
            langText.setText(getString(R.string.lang_tm));
        } else {
            langText.setText(getString(R.string.lang_ru));
        }

        version.setText("1.1");

        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment localeDialog = new LocaleDialog();
                localeDialog.show(getSupportFragmentManager(), null);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact screen replaces the container's content, and the transaction goes on
                // the back stack so Back pops it and the settings view returns.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new ContactFragment())
                        .addToBackStack(null).commit();
            }
        });

        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saved first so MainActivity and every later screen read the new value when they
                // set their theme in onCreate.
                Medeni.setDarkModeEnabled(isChecked);

                // finishAffinity closes this activity and the ones beneath it in the task, so no
                // screen keeps the old theme; MainActivity then starts fresh.
                finishAffinity();
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
