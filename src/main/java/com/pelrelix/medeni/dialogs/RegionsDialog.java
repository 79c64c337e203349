/*
 * Bottom sheet for picking a region. It uses the list from Medeni.getRegions when that is not
 * null, and otherwise fetches the regions with Retrofit. A fetched list starts with an id-0 entry
 * built from the all_tm and all_ru strings, is stored back through Medeni.setRegions and is shown
 * by localized name. Selecting a row notifies OnItemSelectedListener, closes the sheet and records
 * the region id with Medeni. A progress bar shows during the request; a failure or null body hides
 * it and shows the error text.
 */
package com.pelrelix.medeni.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrelix.medeni.ListViewAdapter;
import com.pelrelix.medeni.Medeni;
import com.pelrelix.medeni.R;
import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.models.Localized;
import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.responses.RegionResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegionsDialog extends BottomSheetDialogFragment {

    private List<Region> regions;
    /**
     * The click handler calls this directly, so setOnItemSelected must be called before a row is
     * tapped.
     */
    private OnItemSelectedListener listener;

    private ProgressBar loading;
    private TextView error;

    private ListView listView;

    public void setOnItemSelected(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.options, container, false);

        loading = v.findViewById(R.id.loading);
        error = v.findViewById(R.id.error);
        listView = v.findViewById(R.id.listView);
        regions = Medeni.getRegions();
        // The error text colour follows Medeni's dark-mode flag.
        if (Medeni.isDarkModeEnabled())
            error.setTextColor(getResources().getColor(R.color.white_text_color));
        else
            error.setTextColor(getResources().getColor(R.color.dark_black_color));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps to regions.get(i) because setData builds the names from regions in
                // the same order.
                listener.onItemSelected(regions.get(i));
                dismiss();
                Medeni.setRegionId(regions.get(i).getId());
            }
        });

        if (regions != null) {
            setData();
        } else {
            // The id-0 entry goes in first, so the fetched regions follow it. A later open reuses
            // the stored list, with that entry already at position 0.
            regions = new ArrayList<>();
            regions.add(new Region(0, new Localized(getString(R.string.all_tm), getString(R.string.all_ru))));
            getRegions();
        }
        return v;
    }

    private void getRegions() {
        showLoading();

        MedeniApi.getApi().getRegions().enqueue(new Callback<RegionResponse>() {
            @Override
            public void onResponse(Call<RegionResponse> call, Response<RegionResponse> response) {
                RegionResponse regionResponse = response.body();
                // A null body, as Retrofit gives for an error status, shows the error.
                if (regionResponse != null) {
                    hideLoading();
                    // Appends to the list seeded in onCreateView, then hands that same list object
                    // to Medeni.
                    regions.addAll(regionResponse.getRegions());
                    Medeni.setRegions(regions);
                    setData();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<RegionResponse> call, Throwable t) {
                showError();
            }
        });
    }

    private void setData() {

        // A response can arrive after the sheet has left its activity; in that case no adapter is
        // built.
        if (getActivity() != null) {

            List<String> regionNames = new ArrayList<>();

            for (Region rgn : regions)
                regionNames.add(rgn.getName().getLocalized());

            ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.item_options, regionNames);
            listView.setAdapter(adapter);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    private void showError() {
        hideLoading();
        error.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Region region);
    }
}
