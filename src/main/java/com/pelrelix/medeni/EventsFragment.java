/*
 * Shows a paged list of events from the API, with pull-to-refresh and resets when filters change.
 * getEvents asks for page 1 while pagination is null, and otherwise for the page after the last
 * one answered. Its callback stores the returned pagination and appends the events. Refresh and
 * onFilterActionChanged clear pagination, cancel the pending call and empty the adapter, so the
 * next request starts again at page 1. The load-more listener and the BaseFragment update hook
 * both go through getEvents, so every request shares the same page state.
 */
package com.pelrelix.medeni;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.models.Event;
import com.pelrelix.medeni.data.models.Pagination;
import com.pelrelix.medeni.data.responses.EventResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsFragment extends BaseFragment implements FilterActivity.OnFilterActionChangedListener {

    private TextView no_recent_events;
    private EventsAdapter eventsAdapter;
    /**
     * Page metadata from the last successful answer. Null means the next request is page 1.
     */
    private Pagination pagination;
    /**
     * Page number of the request last sent. The callbacks read this field when the answer arrives,
     * not a value captured when the request was sent.
     */
    private int current_page;
    /**
     * The page request last sent. A reset cancels it, so its late answer can't reach the new list.
     */
    private Call<EventResponse> eventsCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        initViews(view);
        // Registers this fragment as the static listener that FilterActivity calls when filters
        // are applied or cleared.
        FilterActivity.setOnFilterActionChangedListenerEventFragment(this);
        no_recent_events = view.findViewById(R.id.no_recent_events);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dropped at once. First-page progress comes from showLoading in
                // getEvents.
                swipeRefreshLayout.setRefreshing(false);
                pagination = null;
                // getEvents has already run at the end of onCreateView before any refresh can
                // fire, so eventsCall is set here.
                eventsCall.cancel();
                eventsAdapter.setLoaded();
                // The count is read before clearing because the choice below depends on whether
                // the old list was empty.
                int size = eventsAdapter.getItemCount();
                eventsAdapter.setData(new ArrayList<>());
                // getEvents is called here only when the list was already empty before it was
                // cleared. Otherwise the scroll listener, released by setLoaded, asks for page 1.
                if (size == 0)
                    getEvents();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        eventsAdapter = new EventsAdapter(Medeni.getContext(), new ArrayList<>(), recyclerView);
        eventsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getEvents();
            }
        });
        recyclerView.setAdapter(eventsAdapter);

        // The listener handed to BaseFragment's onUpdate reloads through getEvents with the
        // current pagination.
        onUpdate(new OnUpdateListener() {
            @Override
            public void onUpdate() {
                getEvents();
            }
        });
        getEvents();
        return view;
    }

    private void getEvents() {
        // Page 1 shows the full loading view. Later pages show their progress inside the list
        // instead.
        if (pagination == null) {
            current_page = 1;
            showLoading();
        } else {
            current_page = pagination.getCurrent_page() + 1;
            // Example: pagination says current 3 and last 3, so current_page becomes 4. Since 4 >
            // 3, loading is released and no request is sent.
            if (current_page > pagination.getLast_page()) {
                eventsAdapter.setLoaded();
                return;
            }
            // A failed later page keeps its progress row, because removeProgress runs only on
            // success. When the last item is null, that row is taken out of reload state instead
            // of a second row being added.
            if (eventsAdapter.isLastItemNull()) {
                eventsAdapter.setReload(false);
            } else
                eventsAdapter.addProgress();
        }
        Log.d("currentPageEvent", String.valueOf(current_page));
        // Region, device token and page are always sent. type_id and datetime are sent only when
        // the shared filter options hold them.
        Map<String, String> builder = new HashMap<>();
        FilterOptions filterOptions = Medeni.getFilterOptions();
        builder.put("region_id", String.valueOf(Medeni.getRegionId()));
        builder.put("device_id", Medeni.getDeviceToken());
        builder.put("page", String.valueOf(current_page));
        if (filterOptions.getType() != null) {
            builder.put("type_id", String.valueOf(filterOptions.getType().getId()));
        }
        if (filterOptions.getSelectedDate() != null) {
            builder.put("datetime", filterOptions.getSelectedDate().getApiDateFormat());
        }
        // Kept in the field so a refresh or filter change can cancel it.
        eventsCall = MedeniApi.getApi().getEvents(builder);
        eventsCall.enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                EventResponse responseBody = response.body();
                // Runs for any HTTP answer, including error statuses, so neither the loading view
                // nor the adapter's loading flag stays on.
                hideLoading();
                eventsAdapter.setLoaded();
                if (responseBody != null) {
                    List<Event> events = responseBody.getEvents();
                    // The stored pagination sets the next page number and the last-page stop in
                    // getEvents.
                    pagination = responseBody.getPagination();

                    // Later pages remove their progress row before the new items are appended.
                    if (current_page != 1)
                        eventsAdapter.removeProgress();
                    eventsAdapter.addData(events);
                    // The empty message appears only when the first page itself is empty. An empty
                    // later page leaves it hidden.
                    if (current_page == 1 && events.size() == 0) {
                        no_recent_events.setVisibility(View.VISIBLE);
                    } else
                        no_recent_events.setVisibility(View.GONE);
                } else if (current_page == 1)
                    // An error status fails the page as onFailure does.
                    showError();
                else
                    eventsAdapter.setReload(true);
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                Log.d("eventError", t.toString());
                // A call cancelled by a reset belongs to the old list.
                if (call.isCanceled())
                    return;
                if (current_page == 1)
                    showError();
                else
                    eventsAdapter.setReload(true);
            }
        });
    }

    @Override
    public void onFilterActionChanged() {
        // Same reset as pull-to-refresh: drop pagination, cancel the request in flight and empty
        // the list.
        pagination = null;
        eventsCall.cancel();
        eventsAdapter.setLoaded();
        int size = eventsAdapter.getItemCount();
        eventsAdapter.setData(new ArrayList<>());
        if (size == 0)
            getEvents();
    }
}
