/*
 * Region from the API with a localized name and type, joined into a display name whose word order
 * follows the locale.
 */
package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.Medeni;

import java.io.Serializable;

public class Region implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private Localized name;

    @SerializedName("type")
    private Localized type;

    public Region(int id, Localized name) {
        this.id = id;
        this.name = name;
    }

    public Localized getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Localized getName() {
        return name;
    }

    /**
     * Name N and type T give "N T" under locale "tk" and "T N" for any other locale; getFullName
     * needs type, which the two-argument constructor leaves unset.
     */
    public String getFullName() {
        String fullName;
        String locale = Medeni.getLocale();
        if (locale.equals("tk")) {
            fullName = getName().getLocalized() + " " + getType().getLocalized();
        }
        else {
            fullName = getType().getLocalized() + " " + getName().getLocalized();
        }
        return fullName;
    }
}
