/*
 * Gson fills this from a JSON object whose "data" key holds the region list; if that key is
 * absent, getRegions returns null.
 */
package com.pelrelix.medeni.data.responses;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.data.models.Region;

import java.util.List;

public class RegionResponse {

    @SerializedName("data")
    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }
}
