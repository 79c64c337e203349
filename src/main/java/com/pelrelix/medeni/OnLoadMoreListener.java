/*
 * Callback fired when a list needs its next page loaded.
 */
package com.pelrelix.medeni;

public interface OnLoadMoreListener {
    void onLoadMore();
}
