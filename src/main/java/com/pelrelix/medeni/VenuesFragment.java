/*
 * Shows the current region's venues in a RecyclerView, loading one page per request from the
 * venues endpoint. getVenues is the one place a request starts. The first load, the base class's
 * update hook, the adapter's load-more callback and a reset with an empty list all call it, and it
 * works out the next page from the pagination of the previous response. A reset from
 * pull-to-refresh or a filter change clears pagination, cancels the pending call and empties the
 * adapter, so the next fetch is page 1. Page 1 uses the full-screen loading and error states,
 * while later pages use the adapter's progress and reload rows.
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
import com.pelrelix.medeni.data.models.Pagination;
import com.pelrelix.medeni.data.models.Venue;
import com.pelrelix.medeni.data.responses.VenueResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VenuesFragment extends BaseFragment implements FilterActivity.OnFilterActionChangedListener {

    /**
     * Page of the request in flight; the callbacks read it to tell page 1 from later pages.
     */
    private int current_page;
    /**
     * Paging data from the last successful response; null means the next getVenues requests page
     * 1.
     */
    private Pagination pagination;
    /**
     * The page request last sent. A reset cancels it, so its late answer can't reach the new list.
     */
    private Call<VenueResponse> venuesCall;
    private VenuesAdapter venuesAdapter;
    private TextView no_venues;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venues, container, false);
        initViews(view);
        // Registered statically on FilterActivity so a filter change reaches onFilterActionChanged
        // below.
        FilterActivity.setOnFilterActionChangedListenerVenueFragment(this);

        no_venues = view.findViewById(R.id.no_venues);

        final SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.refresh);
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clearing pagination makes the next getVenues call start again at page 1.
                        // A fetch starts here only if the list was already empty. Otherwise the
                        // scroll listener, released by setLoaded, asks for page 1.
                        mySwipeRefreshLayout.setRefreshing(false);
                        pagination = null;
                        venuesCall.cancel();
                        venuesAdapter.setLoaded();
                        int size = venuesAdapter.getItemCount();
                        venuesAdapter.setData(new ArrayList<Venue>());
                        if (size == 0) {
                            getVenues();
                        }
                    }
                }
        );

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        venuesAdapter = new VenuesAdapter(getContext(), new ArrayList<Venue>(), recyclerView);
        // Load-more requests the page after the one recorded in pagination.
        venuesAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getVenues();
            }
        });
        recyclerView.setAdapter(venuesAdapter);

        // The update listener reruns getVenues with whatever pagination is current.
        onUpdate(new OnUpdateListener() {
            @Override
            public void onUpdate() {
                getVenues();
            }
        });

        // pagination is still null here, so this first call requests page 1 and shows the loading
        // state.
        getVenues();
        return view;
    }

    private void getVenues() {
        if (pagination == null) {
            current_page = 1;
            showLoading();
        } else {
            // If the last response said current page 2 of 3, this requests page 3; after page 3
            // the next call computes 4 > 3 and stops without a request.
            current_page = pagination.getCurrent_page() + 1;
            if (current_page > pagination.getLast_page()) {
                // No request is sent, but the adapter's loading flag is still cleared.
                venuesAdapter.setLoaded();
                return;
            }

            // A null last item means a placeholder row already ends the list, so it is switched
            // out of reload mode instead of adding a second progress row.
            if (venuesAdapter.isLastItemNull()) {
                venuesAdapter.setReload(false);
            } else {
                venuesAdapter.addProgress();
            }
        }

        Log.d("currentPageVenue", String.valueOf(current_page));

        // The region id is read at send time, so a region change affects only requests made after
        // it.
        venuesCall = MedeniApi.getApi().getVenues(Medeni.getRegionId(), current_page);
        venuesCall.enqueue(new Callback<VenueResponse>() {
            @Override
            public void onResponse(Call<VenueResponse> call, Response<VenueResponse> response) {
                VenueResponse venueResponse = response.body();
                // Loading and the adapter's load flag are cleared for every response, including an
                // error status where body() is null.
                hideLoading();
                venuesAdapter.setLoaded();
                if (venueResponse != null) {
                    List<Venue> venues = venueResponse.getVenues();
                    // Stored before the data is added so the next load-more moves on from this
                    // page.
                    pagination = venueResponse.getPagination();
                    // Only later pages added a progress row in getVenues, so only they remove one.
                    if (current_page != 1) {
                        venuesAdapter.removeProgress();
                    }
                    venuesAdapter.addData(venues);

                    // The empty message shows only when page 1 has no venues; any other page hides
                    // it.
                    if (current_page == 1 && venues.size() == 0) {
                        no_venues.setVisibility(View.VISIBLE);
                    } else {
                        no_venues.setVisibility(View.GONE);
                    }

                } else if (current_page == 1) {
                    // An error status fails the page as onFailure does.
                    showError();
                } else {
                    // A failed later page keeps the items already loaded and puts the adapter into
                    // reload mode.
                    venuesAdapter.setReload(true);
                }

            }

            @Override
            public void onFailure(Call<VenueResponse> call, Throwable t) {
                // A call cancelled by a reset belongs to the old list.
                if (call.isCanceled()) {
                    return;
                }
                if (current_page == 1) {
                    showError();
                } else {
                    venuesAdapter.setReload(true);
                }
            }
        });
    }


    /**
     * Resets the list the same way pull-to-refresh does, so the next fetch requests page 1 for the
     * new filter.
     */
    @Override
    public void onFilterActionChanged() {
        pagination = null;
        venuesCall.cancel();
        venuesAdapter.setLoaded();
        // The size is read before setData so that a list that was already empty, which has no
        // load-more path to page 1, fetches directly.
        int size = venuesAdapter.getItemCount();
        venuesAdapter.setData(new ArrayList<Venue>());
        if (size == 0) {
            getVenues();
        }
    }
}
