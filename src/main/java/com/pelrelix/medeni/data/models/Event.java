/*
 * Event data parsed by Gson from the events API, with helpers that format it for display. The date
 * and time helpers expect datetime as a date and a time separated by one space, with the date
 * written as year-month-day. Month names and type names follow Medeni.getLocale(), Turkmen for
 * "tk" and Russian otherwise.
 */
package com.pelrelix.medeni.data.models;

import com.google.gson.annotations.SerializedName;
import com.pelrelix.medeni.Medeni;

import java.io.Serializable;
import java.util.List;

public class Event implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private Localized name;

    @SerializedName("types")
    private List<Type> types;

    @SerializedName("venue")
    private Venue venue;

    @SerializedName("description")
    private Localized description;

    @SerializedName("image_url")
    private String image;

    @SerializedName("thumb_url")
    private String thumb;

    @SerializedName("datetime")
    private String datetime;

    /**
     * Boxed Double, so an absent or null price stays null rather than 0.
     */
    @SerializedName("ticket_price")
    private Double ticket_price;

    @SerializedName("is_new")
    private boolean is_new;

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isNew() {
        return is_new;
    }

    public int getId() {
        return id;
    }

    public Localized getName() {
        return name;
    }

    public List<Type> getTypes() {
        return types;
    }

    public Venue getVenue() {
        return venue;
    }

    public Localized getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDatetime() {
        return datetime;
    }

    public Double getTicket_price() {
        return ticket_price;
    }

    /**
     * Joins the localized type names with ", " and ends with a colon: types A and B give "A, B:",
     * and an empty list gives just ":".
     */
    public String getTypesString() {
        String typesString = "";
        for (Type type : types) {
            if (!typesString.equals("")) {
                typesString += ", ";
            }
            typesString += type.getName().getLocalized();
        }
        return typesString + ":";
    }

    public String getTimeString() {
        // Takes the second space-separated field; for datetime in the form yyyy-MM-dd HH:mm it
        // returns the HH:mm part.
        return getDatetime().split(" ")[1];
    }

    public String getDateString() {
        String[] months_tk = {
                "Ýanwar",
                "Fewral",
                "Mart",
                "Aprel",
                "Maý",
                "Iýun",
                "Iýul",
                "Awgust",
                "Sentýabr",
                "Oktýabr",
                "Noýabr",
                "Dekabr"
        };

        String[] months_ru = {
                "Январь",
                "Февраль",
                "Март",
                "Апрель",
                "Май",
                "Июнь",
                "Июль",
                "Август",
                "Сентябрь",
                "Октябрь",
                "Ноябрь",
                "Декабрь"
        };

        String date = getDatetime().split(" ")[0];
        String[] date_parts = date.split("-");

        // Month field "05" parses to 5 and selects index 4, the fifth name; months 1 to 12 map to
        // indexes 0 to 11.
        int month_index = Integer.parseInt(date_parts[1]) - 1;

        // The day keeps its text as written, including any leading zero.
        String day = date_parts[2];
        String month_name = months_ru[month_index];
        // Russian names are the default; only locale "tk" switches to the Turkmen list.
        String locale = Medeni.getLocale();
        if (locale.equals("tk")) {
            month_name = months_tk[month_index];
        }

        return month_name + " " + day;
    }

    /**
     * Time comes first, then the month name and day from getDateString.
     */
    public String getDateTimeString() {
        return getTimeString() + " " + getDateString();
    }
}
