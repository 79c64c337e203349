/*
 * Gson fills this holder from a JSON object, reading the event list from its "data" key and the
 * paging details from "meta"; a missing key leaves that getter returning null.
 */
package com.pelrelix.medeni.data.responses;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.data.models.Event;
import com.pelrelix.medeni.data.models.Pagination;

import java.util.List;

public class EventResponse {

    @SerializedName("meta")
    private Pagination pagination;

    @SerializedName("data")
    private List<Event> events;

    public Pagination getPagination() {
        return pagination;
    }

    public List<Event> getEvents() { return events; }
}
