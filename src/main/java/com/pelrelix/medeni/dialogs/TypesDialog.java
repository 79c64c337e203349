/*
 * Bottom sheet for choosing a type. It shows the list from Medeni.getTypes when that is not null,
 * and otherwise fetches the types through MedeniApi. Before fetching, it seeds the list with an
 * id-0 Type labelled with the all_tm and all_ru strings. It then appends the server's types, saves
 * the combined list with Medeni.setTypes and fills the list view with each localized name. A tap
 * hands the chosen Type to the listener and dismisses the sheet, and nothing else is written back
 * to Medeni.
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
import com.pelrelix.medeni.data.models.Type;
import com.pelrelix.medeni.data.responses.TypeResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TypesDialog extends BottomSheetDialogFragment {

    private List<Type> types;
    /**
     * Called directly on a tap, so setOnItemSelected has to come before the user picks a row.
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
        types = Medeni.getTypes();

        if (Medeni.isDarkModeEnabled())
            error.setTextColor(getResources().getColor(R.color.white_text_color));
        else
            error.setTextColor(getResources().getColor(R.color.dark_black_color));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions line up with types because setData fills the adapter from types in
                // list order.
                listener.onItemSelected(types.get(i));
                dismiss();
            }
        });

        if (types != null) {
            setData();
        } else {
            // Seeding before the request keeps the id-0 entry at position 0, ahead of the server's
            // types. The saved list keeps that entry, so a later open skips both the seeding and
            // the fetch.
            types = new ArrayList<>();
            types.add(new Type(0, new Localized(getString(R.string.all_tm), getString(R.string.all_ru))));
            getTypes();
        }

        return v;
    }

    private void getTypes() {
        // The spinner stays visible until a non-null body arrives or showError hides it.
        showLoading();

        MedeniApi.getApi().getTypes().enqueue(new Callback<TypeResponse>() {
            @Override
            public void onResponse(Call<TypeResponse> call, Response<TypeResponse> response) {
                TypeResponse typeResponse = response.body();
                // A null body, as Retrofit gives for an error status, shows the error.
                if (typeResponse != null) {
                    hideLoading();
                    // Appends to the seeded list, then hands that same list to Medeni so that
                    // later opens reuse it.
                    types.addAll(typeResponse.getTypes());
                    Medeni.setTypes(types);
                    setData();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<TypeResponse> call, Throwable t) {
                showError();
            }
        });
    }

    private void setData() {

        // Skipped when the fragment has no activity, as when the callback lands after the sheet is
        // gone.
        if (getActivity() != null) {

            List<String> typeNames = new ArrayList<>();

            for (Type tp : types)
                typeNames.add(tp.getName().getLocalized());

            ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.item_options, typeNames);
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
        void onItemSelected(Type type);
    }
}
