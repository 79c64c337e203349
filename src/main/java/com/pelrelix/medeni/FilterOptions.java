/*
 * Holds the list filters: an event type, a region and a selected date, each of which may be null.
 */
package com.pelrelix.medeni;

import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.models.Type;

public class FilterOptions {

    private Type type;
    private Region region;
    private SelectedDate selectedDate;

    public FilterOptions() {

    }

    /**
     * The date starts out null. Only setSelectedDate sets it.
     */
    public FilterOptions(Region region, Type type) {
        this.type = type;
        this.region = region;
    }

    public void setSelectedDate(SelectedDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Type getType() {
        return type;
    }

    public Region getRegion() {

        return region;
    }

    public SelectedDate getSelectedDate() {
        return selectedDate;
    }
}
