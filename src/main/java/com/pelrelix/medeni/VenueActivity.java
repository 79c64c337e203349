/*
 * Shows one venue received as the serializable "venue" extra: its name, region plus address,
 * phones, a zoomable image and a paged list of its events. Events are fetched by getEvents, which
 * is triggered on create, by the adapter's load-more callback and by the update callback
 * registered with the base activity. The pagination field holds the last successful response's
 * page data and decides which page comes next. A failed first page shows the error panel, while a
 * failed later page asks the adapter for a reload row. postSeen reports the visit once and ignores
 * the outcome.
 */
package com.pelrelix.medeni;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.models.Event;
import com.pelrelix.medeni.data.models.Pagination;
import com.pelrelix.medeni.data.models.Venue;
import com.pelrelix.medeni.data.responses.EventResponse;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VenueActivity extends BaseActivity {

    private Venue venue;
    /**
     * Null until a page loads successfully; while null, getEvents asks for page 1 with the
     * full-screen loading view.
     */
    private Pagination pagination;
    private EventsAdapter eventsAdapter;
    private boolean darkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read once per activity instance; the theme has to be set before super.onCreate inflates
        // anything.
        darkMode = Medeni.isDarkModeEnabled();
        if (darkMode) {
            setTheme(R.style.AppThemeDark);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        // Every later step dereferences venue, so the activity needs this extra to be present.
        venue = (Venue) getIntent().getSerializableExtra("venue");

        ImageView image = findViewById(R.id.image);
        TextView name = findViewById(R.id.name);
        TextView address = findViewById(R.id.address);
        TextView phones = findViewById(R.id.phones);
        TextView phoneCall = findViewById(R.id.phone_call);

        int whiteColor = getResources().getColor(R.color.white_text_color);
        int darkColor = getResources().getColor(R.color.dark_black_color);

        if (darkMode) {
            name.setTextColor(whiteColor);
            address.setTextColor(whiteColor);
            phones.setTextColor(whiteColor);
        } else {
            name.setTextColor(darkColor);
            address.setTextColor(darkColor);
            phones.setTextColor(darkColor);
        }

        View loadingPanel = findViewById(R.id.loading_panel);
        View errorPanel = findViewById(R.id.error_panel);

        ImageView btnUpdate = findViewById(R.id.btn_error_update);
        ImageView back = findViewById(R.id.back);
        initView(errorPanel, loadingPanel, btnUpdate, back);

        name.setText(venue.getName().getLocalized());
        // Region full name and localized address are joined with one space, e.g. "Region Street
        // 5".
        address.setText(String.format("%s %s", venue.getRegion().getFullName(), venue.getAddress().getLocalized()));
        phones.setText(venue.getPhonesString());

        Glide.with(getApplicationContext())
                .load(venue.getImage())
                .apply(RequestOptions.placeholderOf(R.drawable.venue_placeholder))
                .into(image);

        // Registers the header image with Zoomy so it can be zoomed.
        new Zoomy.Builder(this).target(image).register();

        if (darkMode) {
            setDrawable(name, R.drawable.ic_venue_white);
            setDrawable(address, R.drawable.ic_location_dark_white);
            setDrawable(phones, R.drawable.ic_phone_dark_white);
        } else {
            setDrawable(name, R.drawable.ic_venue);
            setDrawable(address, R.drawable.ic_location_dark);
            setDrawable(phones, R.drawable.ic_phone_dark);
        }

        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneCall(venue.getPhones());
            }
        });

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(Medeni.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Starts empty; rows arrive only through addData when pages load.
        eventsAdapter = new EventsAdapter(Medeni.getContext(), new ArrayList<Event>(), recyclerView);

        eventsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getEvents();
            }
        });

        recyclerView.setAdapter(eventsAdapter);

        // A retry from the base activity runs getEvents again; after a failed first page
        // pagination is still null, so it asks for page 1 again.
        onUpdate(new OnUpdateListener() {
            @Override
            public void onUpdate() {
                getEvents();
            }
        });

        getEvents();
        postSeen();
    }

    private void postSeen() {
        // Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
        // shown.
        Call<ResponseBody> call = MedeniApi.getApi().postSeenVenue(venue.getId(), Medeni.getDeviceToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Picks the next page from the last pagination. Example: current_page 2, last_page 3 asks for
     * page 3; current_page 3, last_page 3 gives 4 > 3, so it only releases the adapter's loading
     * flag and returns. When the last row is already a null placeholder left by a failed load,
     * that row is switched back from reload to spinner instead of another one being added.
     */
    private void getEvents() {

        final int currentPage;
        if (pagination == null) {
            currentPage = 1;
            showLoading();
        } else {
            currentPage = pagination.getCurrent_page() + 1;
            if (currentPage > pagination.getLast_page()) {
                eventsAdapter.setLoaded();
                return;
            } else if (eventsAdapter.isLastItemNull()) {
                eventsAdapter.setReload(false);
            } else {
                eventsAdapter.addProgress();
            }
        }

        Log.d("currenPage", String.valueOf(currentPage));

        Call<EventResponse> call = MedeniApi.getApi().getVenueEvents(venue.getId(), currentPage, Medeni.getDeviceToken());
        call.enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                // Retrofit gives a null body for non-2xx responses. That fails the page as onFailure
                // does, and loading is still released.
                EventResponse eventResponse = response.body();
                hideLoading();
                eventsAdapter.setLoaded();
                if (eventResponse != null) {
                    List<Event> events = eventResponse.getEvents();
                    // pagination is replaced only on success, so a failed page keeps the old value
                    // and the same page is requested on the next attempt.
                    pagination = eventResponse.getPagination();
                    // Page 1 goes through showLoading and never adds a progress row, so only later
                    // pages remove one.
                    if (currentPage != 1) {
                        eventsAdapter.removeProgress();
                    }
                    eventsAdapter.addData(events);
                } else if (currentPage == 1) {
                    showError();
                } else {
                    eventsAdapter.setReload(true);
                }
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                // Page 1 has nothing on screen yet, so it shows the error panel; later pages keep
                // their rows and turn the footer into a reload button.
                if (currentPage == 1) {
                    showError();
                } else {
                    eventsAdapter.setReload(true);
                }
            }
        });
    }

    /**
     * The inner icon gets its intrinsic size, while the GravityCompoundDrawable wrapper's top
     * bound is 14dp converted to pixels by UIUtil.dip2px, and its right and bottom bounds come
     * from the icon's intrinsic size. setCompoundDrawables uses these bounds as set, unlike the
     * WithIntrinsicBounds variant.
     */
    private void setDrawable(TextView textView, int res) {
        Drawable d = getResources().getDrawable(res);
        GravityCompoundDrawable gravityDrawable = new GravityCompoundDrawable(d);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        gravityDrawable.setBounds(0, UIUtil.dip2px(Medeni.getContext(), 14), d.getIntrinsicWidth(), d.getIntrinsicHeight());
        textView.setCompoundDrawables(gravityDrawable, null, null, null);
    }

}
