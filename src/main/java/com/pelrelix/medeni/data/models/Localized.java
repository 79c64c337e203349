/*
 * Stores one text in Turkmen (tm) and Russian (ru) and returns the one for the app locale.
 */
package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.Medeni;

import java.io.Serializable;

public class Localized implements Serializable {

    public Localized(String tm, String ru) {
        this.tm = tm;
        this.ru = ru;
    }

    public Localized() {
    }

    @SerializedName("tm")
    public String tm;

    @SerializedName("ru")
    public String ru;

    /**
     * Only locale "tk" selects tm; every other locale gets ru, which is null if it was never set.
     */
    public String getLocalized() {
        String locale = Medeni.getLocale();
        if (locale.equals("tk")) {
            return tm;
        } else {
            return ru;
        }
    }
}
