package com.pelrelix.medeni;

import java.util.Locale;

/**
 * A day picked in DatePickerDialog. month is one-based, 1 to 12.
 */
public class SelectedDate {

    private int year;
    private int month;
    private int day;

    public SelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Day, month and year in the picker's order. For example, 5 March 2024 gives "05.03.2024".
     */
    public String getAppDateFormat() {
        return String.format(Locale.US, "%02d.%02d.%d", day, month, year);
    }

    /**
     * The date part of the API's own datetime. For example, 5 March 2024 gives "2024-03-05".
     */
    public String getApiDateFormat() {
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }
}
