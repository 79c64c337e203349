/*
 * Venue data parsed by Gson from the venues API: a localized name and address, its region, phone
 * numbers and image URLs. VenuesFragment lists these objects, and Event refers to one as its
 * location.
 */
package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Venue implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private Localized name;

    @SerializedName("region")
    private Region region;

    @SerializedName("address")
    private Localized address;

    @SerializedName("phones")
    private List<String> phones;

    @SerializedName("image_url")
    private String image;

    @SerializedName("thumb_url")
    private String thumb;

    public int getId() {
        return id;
    }

    public Localized getName() {
        return name;
    }

    public Region getRegion() {
        return region;
    }

    public Localized getAddress() {
        return address;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Joins the phones in list order with ", "; phones "a" and "b" give "a, b", and an empty list
     * gives an empty string.
     */
    public String getPhonesString() {
        String phone_str = "";
        for(String phone: phones){
            if(phone_str.equals("")){
                phone_str += phone;
            }
            else{
                phone_str += ", " + phone;
            }
        }
        return phone_str;
    }
}
