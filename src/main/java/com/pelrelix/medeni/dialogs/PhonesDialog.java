/*
 * Bottom sheet that lists the phone numbers given to setPhones and, on a tap, opens the dialer
 * with the chosen number filled in.
 */
package com.pelrelix.medeni.dialogs;

import android.content.Intent;
import android.net.Uri;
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
import com.pelrelix.medeni.R;

import java.util.List;

public class PhonesDialog extends BottomSheetDialogFragment {

    /**
     * Stored by reference, and it must be set before the view is created, because onCreateView
     * hands it straight to the adapter and the click handler indexes into it.
     */
    private List<String> phones;

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.options, container, false);

        ListView listView = v.findViewById(R.id.listView);
        ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.item_options, phones);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                dismiss();
                // Uri.fromParts builds a tel: URI with the number encoded, and ACTION_DIAL opens
                // the dialer without placing the call. Position i indexes phones directly because
                // the adapter shows that same list.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phones.get(i), null));
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }
}
