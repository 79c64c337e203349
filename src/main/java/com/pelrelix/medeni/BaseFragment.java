/*
 * Fragment counterpart of BaseActivity's panel handling. initViews finds the error panel, loading
 * panel and retry button by fixed IDs in the inflated layout. It must be given a layout that
 * contains them, and it must run before onUpdate or any show/hide call. Showing one panel hides
 * the other.
 */
package com.pelrelix.medeni;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

public class BaseFragment extends Fragment {

    private View mErrorPanel;
    private View mLoadingPanel;
    private ImageView mUpdateButton;

    protected void initViews(View v) {
        mErrorPanel = v.findViewById(R.id.error_panel);
        mLoadingPanel = v.findViewById(R.id.loading_panel);
        mUpdateButton = v.findViewById(R.id.btn_error_update);
    }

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
}
