package com.taltevio.models;

/**
 * A place a suggestion lies in: its city, area or country.
 */
public class POI {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
