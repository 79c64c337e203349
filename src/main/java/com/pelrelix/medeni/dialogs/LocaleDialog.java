/*
 * Bottom sheet listing two language choices; tapping one passes a locale code to Medeni.setLocale
 * and restarts at MainActivity.
 */
package com.pelrelix.medeni.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelix.medeni.ListViewAdapter;
import com.pelrelix.medeni.MainActivity;
import com.pelrelix.medeni.Medeni;
import com.pelrelix.medeni.R;

import java.util.ArrayList;
import java.util.List;

public class LocaleDialog extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.options, container, false);
        ListView listView = v.findViewById(R.id.listView);
        // Position 0 is the lang_tm label and position 1 is the lang_ru label, in the same order
        // the adapter shows them.
        final List<String> locales = new ArrayList<>();
        locales.add(getString(R.string.lang_tm));
        locales.add(getString(R.string.lang_ru));

        ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.item_options, locales);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();

                // The match is made by label text, not by position: the lang_tm label maps to "tk"
                // and any other label maps to "ru".
                if (locales.get(position).equals(getString(R.string.lang_tm))) {
                    Medeni.setLocale("tk");
                } else {
                    Medeni.setLocale("ru");
                }

                // With no attached activity, setLocale has still run but nothing restarts.
                // Otherwise finishAffinity closes this activity and those below it in the task
                // that share its affinity, and a fresh MainActivity is started.
                if (getActivity() != null) {
                    getActivity().finishAffinity();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                }
            }
        });

        return v;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }
}
