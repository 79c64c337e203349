package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Paging info from the "meta" object of a list response. Pages are 1-based.
 */
public class Pagination {

    @SerializedName("current_page")
    private int current_page;

    @SerializedName("last_page")
    private int last_page;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
