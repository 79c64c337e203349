/*
 * Event type from the API: an id and a localized name, which Event.getTypesString joins for
 * display.
 */
package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private Localized name;

    public Type(int id, Localized name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public Localized getName() {
        return name;
    }
}
