/*
 * Feedback form screen that inflates its layout, colours it for dark or light mode once, and wires
 * a send button and a back button. Send checks that both fields are non-empty, then posts the
 * email, the message and the device token through MedeniApi asynchronously. The callback reports
 * the result with a toast and, on success, goes back. An empty field only produces a toast and
 * sends nothing.
 */
package com.pelrelix.medeni;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelix.medeni.data.api.MedeniApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactFragment extends Fragment {

    private TextView email;
    private TextView message;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        ImageView backButton = v.findViewById(R.id.back);
        TextView send = v.findViewById(R.id.send);
        email = v.findViewById(R.id.email);
        message = v.findViewById(R.id.message);

        // Colours are chosen only at inflation, so a later mode change takes effect only after
        // this view is recreated.
        if (Medeni.isDarkModeEnabled()) {
            v.findViewById(R.id.contact_fragment_holder).setBackgroundColor(getResources().getColor(R.color.dark_black_color));
            v.findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.dark_black_color));
            email.setTextColor(getResources().getColor(R.color.milky_white));
            message.setTextColor(getResources().getColor(R.color.milky_white));
        } else {
            v.findViewById(R.id.contact_fragment_holder).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            v.findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            email.setTextColor(getResources().getColor(R.color.dark_black_color));
            message.setTextColor(getResources().getColor(R.color.dark_black_color));
        }

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFeedBack();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back goes through the activity's own back handling, which decides whether
                // this fragment is popped or the activity closes.
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    private void postFeedBack() {
        if (validate()) {
            // The "sent" toast and closing the screen wait for a success status. Otherwise the form
            // stays open with its text and a toast says it was not sent.
            MedeniApi.getApi().postFeedback(email.getText().toString(),
                    message.getText().toString(), Medeni.getDeviceToken()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The fragment may be detached by the time the answer comes, and then there is
                    // no activity to go back in.
                    if (!response.isSuccessful()) {
                        // A non-success HTTP status reuses onFailure with a null throwable, so
                        // both paths show the same "not sent" toast; onFailure therefore must not
                        // read t.
                        onFailure(call, null);
                    } else if (getActivity() != null) {
                        Toast.makeText(getContext(), getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), getString(R.string.message_not_sent), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Reached when either field is empty; no request is made.
            Toast.makeText(getContext(), getString(R.string.fill_empty_fields), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only length is checked, so a single space counts as filled and the address format is not
     * tested.
     */
    private boolean validate() {
        if (email.getText().length() == 0) {
            return false;
        }
        if (message.getText().length() == 0) {
            return false;
        }
        return true;
    }

}
