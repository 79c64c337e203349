/*
 * Detail screen for one event, read from the Serializable "event" extra, with its list index from
 * "position". onCreate picks the theme, text colours and icons by dark mode, then fills in the
 * name, date, price, description, venue and phones, makes the image zoomable and sends the call
 * button to BaseActivity.onPhoneCall. On each creation it reports the event as seen to the API.
 * When any HTTP response arrives, it tells the static listener the visited position, so the list
 * can clear that row's new marker. The adapter registers itself as that listener just before it
 * starts this activity.
 */
package com.pelrelix.medeni;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.models.Event;
import com.pelrelix.medeni.data.models.Venue;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventActivity extends BaseActivity {

    private Event event;
    private int position;
    private boolean darkMode;
    interface OnEventVisitedListener {
        void eventVisited(int position);
    }
    public static OnEventVisitedListener listener;
    private int white_text_color;
    private int dark_black_color;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition saves the mode for later branches. setTheme must
        // come before super.onCreate and setContentView, or inflated views would not use it.
        if (darkMode = Medeni.isDarkModeEnabled()) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        final ImageView pic = findViewById(R.id.image);
        final TextView name = findViewById(R.id.name);
        final TextView description = findViewById(R.id.description);
        final TextView date = findViewById(R.id.date);
        final TextView price = findViewById(R.id.price);
        final TextView venueName = findViewById(R.id.venue_name);
        final TextView venueAddress = findViewById(R.id.venue_address);
        final TextView phones = findViewById(R.id.phones);
        final TextView phoneCall = findViewById(R.id.phone_call);
        // Both colours are read through the application context; they are stored in fields but
        // used only in onCreate.
        white_text_color = Medeni.getContext().getResources().getColor(R.color.white_text_color);
        dark_black_color = Medeni.getContext().getResources().getColor(R.color.dark_black_color);

        if (darkMode) {
            name.setTextColor(white_text_color);
            description.setTextColor(white_text_color);
            date.setTextColor(white_text_color);
            price.setTextColor(white_text_color);
            venueName.setTextColor(white_text_color);
            venueAddress.setTextColor(white_text_color);
            phones.setTextColor(white_text_color);
        } else {
            name.setTextColor(dark_black_color);
            description.setTextColor(dark_black_color);
            date.setTextColor(dark_black_color);
            price.setTextColor(dark_black_color);
            venueName.setTextColor(dark_black_color);
            venueAddress.setTextColor(dark_black_color);
            phones.setTextColor(dark_black_color);
        }

        Intent intent = getIntent();
        // The starter must put an Event under "event", because the venue and all fields are read
        // from it. "position" falls back to 0 when absent.
        event = (Event) intent.getSerializableExtra("event");
        position = intent.getIntExtra("position", 0);
        final Venue venue = event.getVenue();

        Glide
                .with(Medeni.getContext())
                .load(event.getImage())
                .apply(RequestOptions.placeholderOf(R.drawable.event_placeholder))
                .into(pic);

        // getFormattedText sets the first argument in the bold typeface, here the event types
        // before the localized name.
        name.setText(getFormattedText(event.getTypesString(), event.getName().getLocalized()));
        // The comma is appended to the date so it sits in the bold part, giving "date, time".
        date.setText(getFormattedText(event.getDateString() + ",", event.getTimeString()));
        venueName.setText(venue.getName().getLocalized());
        venueAddress.setText(getFormattedText(venue.getRegion().getFullName(), venue.getAddress().getLocalized()));
        phones.setText(venue.getPhonesString());

        new Zoomy.Builder(this)
                .target(pic)
                .register();

        // The price is a boxed floating value, with three cases. Null hides the row. Exactly 0
        // shows the free label with a blank normal part. Anything else is formatted to two
        // decimals, so 12.5 gives "12.50" followed by the price label. String.format uses the
        // default locale, so the decimal separator may be a comma.
        if (event.getTicket_price() == null) {
            price.setVisibility(View.GONE);
        } else if(event.getTicket_price() == 0) {
            price.setText(getFormattedText(getString(R.string.free), " "));
        } else {
            price.setText(getFormattedText(String.format("%.2f", event.getTicket_price()), getString(R.string.price)));
        }

        // The description is only made visible when present; otherwise it keeps the visibility set
        // in the layout.
        if (event.getDescription() != null) {
            description.setVisibility(View.VISIBLE);
            description.setText(event.getDescription().getLocalized());
        }

        // Each icon is chosen per mode and attached through setDrawable, after the texts are set.
        if(darkMode){
            setDrawable(name, R.drawable.ic_event_white);
            setDrawable(description, R.drawable.ic_description_white);
            setDrawable(venueName, R.drawable.ic_venue_white);
            setDrawable(venueAddress, R.drawable.ic_location_dark_white);
            setDrawable(phones, R.drawable.ic_phone_dark_white);
            setDrawable(price, R.drawable.ic_wallet_white);
            setDrawable(date, R.drawable.ic_clock_dark_white);
        }else{
            setDrawable(name, R.drawable.ic_event);
            setDrawable(description, R.drawable.ic_description);
            setDrawable(venueName, R.drawable.ic_venue);
            setDrawable(venueAddress, R.drawable.ic_location_dark);
            setDrawable(phones, R.drawable.ic_phone_dark);
            setDrawable(price, R.drawable.ic_wallet);
            setDrawable(date, R.drawable.ic_clock_dark);
        }

        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneCall(venue.getPhones());
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Because onCreate runs again when the activity is recreated, for example on rotation, the
        // seen report is sent again too.
        postSeen();
    }

    private void postSeen() {
        // Any HTTP response, successful or not, triggers the visited callback. A network failure
        // is ignored, and the list marker stays.
        MedeniApi.getApi().postSeenEvent(event.getId(), Medeni.getDeviceToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.eventVisited(position);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * The static field keeps only the most recently registered listener and outlives this
     * activity.
     */
    public static void setOnEventVisitedListener(OnEventVisitedListener listener) {
        EventActivity.listener = listener;
    }

    /**
     * The icon gets its intrinsic bounds. The wrapper's bounds start 14dp (converted to pixels)
     * from the top and end at the icon's intrinsic size. The wrapper then replaces any left
     * compound drawable on the text view.
     */
    private void setDrawable(TextView textView, int icon) {
        Drawable d = getResources().getDrawable(icon);
        GravityCompoundDrawable gravityCompoundDrawable = new GravityCompoundDrawable(d);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        gravityCompoundDrawable.setBounds(0, UIUtil.dip2px(Medeni.getContext(), 14), d.getIntrinsicWidth(), d.getIntrinsicHeight());
        textView.setCompoundDrawables(gravityCompoundDrawable, null, null, null);
    }
}
