package com.taltevio.models;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of beaches with the total number found, and the device location a nearby search used.
 */
public class SearchResult {

    @SerializedName("total")
    private int totalCount;

    private List<Beach> beaches = new ArrayList<>();

    private transient Location location;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Beach> getBeaches() {
        return beaches;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
