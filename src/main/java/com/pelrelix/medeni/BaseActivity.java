/*
 * Base activity that applies Calligraphy fonts to every subclass and manages a shared loading
 * panel, error panel and retry button. initView stores those views and makes the back button
 * finish the activity. It must run before onUpdate or any show/hide method, because those use the
 * stored fields. Each show method hides the other panel first, so these calls never leave both
 * panels visible. It also offers a phone-dial helper and helpers that build text with typeface
 * spans.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelrelix.medeni.dialogs.PhonesDialog;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class BaseActivity extends AppCompatActivity {

    private View mErrorPanel;
    private View mLoadingPanel;
    private ImageView mUpdateButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, lets Calligraphy intercept
        // inflation and apply its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Until this runs the panel fields are null, and every later panel or retry call would fail on
     * them.
     */
    protected void initView(View errorView, View loadingView, ImageView updateButton, ImageView backButton){
        mErrorPanel = errorView;
        mLoadingPanel = loadingView;
        mUpdateButton = updateButton;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Setting a new listener replaces the button's previous one, and the listener is called on
     * every tap, not just the first.
     */
    protected void onUpdate(final OnUpdateListener listener){
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdate();
            }
        });
    }

    public void hideLoading(){
        mLoadingPanel.setVisibility(View.GONE);
    }

    /**
     * Hiding the error first keeps the two panels exclusive; showError does the mirror step.
     */
    public void showLoading(){
        hideError();
        mLoadingPanel.setVisibility(View.VISIBLE);
    }

    public void hideError(){
        mErrorPanel.setVisibility(View.GONE);
    }

    public void showError(){
        hideLoading();
        mErrorPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly one number opens the dialer through a tel: URI with ACTION_DIAL, which fills in the
     * number without placing the call. Any other count, including zero, hands the whole list to
     * PhonesDialog.
     */
    public void onPhoneCall(List<String> phones) {
        if (phones.size() == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phones.get(0), null));
            startActivity(intent);
        } else {
            PhonesDialog dialog = new PhonesDialog();
            dialog.setPhones(phones);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    public SpannableString getBoldText(String text) {
        // The typeface is loaded from assets again on each call and is not cached.
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/gothicb.ttf");
        // The cast relies on applyTypefaceSpan returning a SpannableString for a String input.
        return (SpannableString) CalligraphyUtils.applyTypefaceSpan(text, typefaceBold);
    }

    public SpannableString getNormalText(String text) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
        return (SpannableString) CalligraphyUtils.applyTypefaceSpan(text, typeface);
    }

    /**
     * For ("Concert", "Hall A") the result is "Concert Hall A": the first part is in the gothicb
     * typeface, the rest in gothic, and the joining space has no span.
     */
    public CharSequence getFormattedText(String boldText, String normalText) {
        return TextUtils.concat(getBoldText(boldText), " ", getNormalText(normalText));
    }
}
