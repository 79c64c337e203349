/*
 * Holds the type list Gson reads from a JSON "data" key; getTypes returns null when that key is
 * missing.
 */
package com.pelrelix.medeni.data.responses;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.data.models.Type;

import java.util.List;

public class TypeResponse {

    @SerializedName("data")
    private List<Type> types;

    public List<Type> getTypes() {
        return types;
    }
}
