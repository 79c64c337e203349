/*
 * Lets the user pick an event type, a region and a date for the lists. Each choice comes back
 * through a picker-dialog listener, which writes it into the FilterOptions taken from Medeni and
 * shows it in a text view. The make-filter button stores those options and the chosen region id,
 * then notifies both registered list listeners and closes. The clear button stores a new, empty
 * FilterOptions, notifies both listeners and closes. Both static listeners are called directly, so
 * both fragments must have registered before either button is pressed.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.models.Type;
import com.pelrelix.medeni.dialogs.DatePickerDialog;
import com.pelrelix.medeni.dialogs.RegionsDialog;
import com.pelrelix.medeni.dialogs.TypesDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FilterActivity extends AppCompatActivity {

    /**
     * Implemented by the lists that must reload when the filter is applied or cleared.
     */
    public interface OnFilterActionChangedListener {
        void onFilterActionChanged();
    }

    private FilterOptions filterOptions;
    /**
     * Day, month and year the date picker opens on. They hold today's date unless a date was
     * already chosen.
     */
    private int day;
    private int month;
    private int year;
    private boolean darkMode;

    /**
     * Set by EventsFragment when its view is created. Because the field is static, it outlives
     * this screen.
     */
    public static OnFilterActionChangedListener eventFragment;

    public static void setOnFilterActionChangedListenerEventFragment(OnFilterActionChangedListener eventFragment) {
        FilterActivity.eventFragment = eventFragment;
    }

    /**
     * Counterpart of eventFragment for the venues list. make_filter and clear_filter call both.
     */
    public static OnFilterActionChangedListener venueFragment;

    public static void setOnFilterActionChangedListenerVenueFragment(OnFilterActionChangedListener venueFragment) {
        FilterActivity.venueFragment = venueFragment;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for Calligraphy so its fonts apply to this screen's text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The assignment stores the flag and tests it in one step. setTheme must run before
        // super.onCreate so the views inflated next use the dark theme.
        if (darkMode = Medeni.isDarkModeEnabled())
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        filterOptions = Medeni.getFilterOptions();

        final FrameLayout typeLayout = findViewById(R.id.type);
        final FrameLayout regionLayout = findViewById(R.id.region);
        final FrameLayout dateLayout = findViewById(R.id.date);

        ImageView backButton = findViewById(R.id.back);
        TextView makeFilter = findViewById(R.id.make_filter);
        TextView clearFilter = findViewById(R.id.clear_filter);

        final TextView date_text = findViewById(R.id.date_text);
        final TextView type_text = findViewById(R.id.type_text);
        final TextView region_text = findViewById(R.id.region_text);

        int white = Medeni.getContext().getResources().getColor(R.color.white_text_color);
        int dark = Medeni.getContext().getResources().getColor(R.color.dark_black_color);

        // Text and background colors follow the mode: white text on the dark color, or dark text
        // on the primary color.
        if (darkMode) {
            type_text.setTextColor(white);
            region_text.setTextColor(white);
            date_text.setTextColor(white);

            findViewById(R.id.fragmentContainer).setBackgroundColor(dark);
            findViewById(R.id.toolbar).setBackgroundColor(dark);
        } else {
            type_text.setTextColor(dark);
            region_text.setTextColor(dark);
            date_text.setTextColor(dark);

            findViewById(R.id.fragmentContainer).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        List<Region> regions = Medeni.getRegions();
        int regionId = Medeni.getRegionId();
        SelectedDate selectedDate = filterOptions.getSelectedDate();
        if (selectedDate == null) {
            // Today's date is formatted as "dd/MM/yyyy" and split on the slashes, so date[1] is
            // the month counted from 1.
            String[] date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()).split("/");
            day = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            year = Integer.parseInt(date[2]);
        } else {
            day = selectedDate.getDay();
            month = selectedDate.getMonth();
            year = selectedDate.getYear();
            date_text.setText(selectedDate.getAppDateFormat());
        }
        // Shows the name of the region whose id matches Medeni's region id. If regions have not
        // loaded yet or none matches, the text stays as the layout set it.
        if (regions != null) {
            for (Region r : regions)
                if (r.getId() == regionId) {
                    region_text.setText(r.getName().getLocalized());
                    break;
                }
        }
        if (filterOptions.getType() != null)
            type_text.setText(filterOptions.getType().getName().getLocalized());

        // Each listener is built once and shared by new dialogs and by dialogs the system has
        // restored.
        final TypesDialog.OnItemSelectedListener onTypeSelected = new TypesDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Type type) {
                type_text.setText(type.getName().getLocalized());
                filterOptions.setType(type);
            }
        };
        final RegionsDialog.OnItemSelectedListener onRegionSelected = new RegionsDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Region region) {
                region_text.setText(region.getName().getLocalized());
                filterOptions.setRegion(region);
            }
        };
        final DatePickerDialog.OnDateSelectedListener onDateSelected = new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The picker's three numbers become a new SelectedDate, and the label shows it in
                // its app format.
                filterOptions.setSelectedDate(new SelectedDate(year, month, day));
                date_text.setText(filterOptions.getSelectedDate().getAppDateFormat());
            }
        };
        // A sheet that the system recreated with this screen, as on rotation, gets its listener
        // again.
        FragmentManager fragments = getSupportFragmentManager();
        if (fragments.findFragmentByTag("types") != null)
            ((TypesDialog) fragments.findFragmentByTag("types")).setOnItemSelected(onTypeSelected);
        if (fragments.findFragmentByTag("regions") != null)
            ((RegionsDialog) fragments.findFragmentByTag("regions")).setOnItemSelected(onRegionSelected);
        if (fragments.findFragmentByTag("datepicker") != null)
            ((DatePickerDialog) fragments.findFragmentByTag("datepicker")).setOnDateSelectedListener(onDateSelected);

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypesDialog typesDialog = new TypesDialog();
                typesDialog.setOnItemSelected(onTypeSelected);
                typesDialog.show(getSupportFragmentManager(), "types");
            }
        });

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsDialog regionsDialog = new RegionsDialog();
                regionsDialog.setOnItemSelected(onRegionSelected);
                regionsDialog.show(getSupportFragmentManager(), "regions");
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening the picker starts it on the chosen date when there is one, and
                // otherwise on the values set in onCreate.
                if (filterOptions.getSelectedDate() != null) {
                    year = filterOptions.getSelectedDate().getYear();
                    month = filterOptions.getSelectedDate().getMonth();
                    day = filterOptions.getSelectedDate().getDay();
                }
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(year, month, day);
                datePickerFragment.setOnDateSelectedListener(onDateSelected);
                datePickerFragment.show(getSupportFragmentManager(), "datepicker");
            }
        });

        makeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Medeni's region id changes only when a region was picked. Otherwise the region
                // in use stays.
                Medeni.setFilterOptions(filterOptions);
                if (filterOptions.getRegion() != null)
                    Medeni.setRegionId(filterOptions.getRegion().getId());
                // Both lists reset before the screen closes, so they reload with the options
                // stored just above.
                eventFragment.onFilterActionChanged();
                venueFragment.onFilterActionChanged();
                finish();
            }
        });

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new FilterOptions has no type, region or date. Medeni's region id is not
                // changed by clearing.
                Medeni.setFilterOptions(new FilterOptions());
                eventFragment.onFilterActionChanged();
                venueFragment.onFilterActionChanged();
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling Medeni.setFilterOptions or either listener.
                finish();
            }
        });
    }
}
