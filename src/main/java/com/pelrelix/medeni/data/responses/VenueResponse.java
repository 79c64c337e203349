/*
 * Gson maps a JSON object onto this holder, taking the venue list from "data" and the paging
 * details from "meta". Either getter returns null when its key is absent.
 */
package com.pelrelix.medeni.data.responses;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.data.models.Pagination;
import com.pelrelix.medeni.data.models.Venue;

import java.util.List;

public class VenueResponse {

    @SerializedName("data")
    private List<Venue> venues;

    @SerializedName("meta")
    private Pagination pagination;

    public List<Venue> getVenues() {
        return venues;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
