/*
 * Holds one search suggestion: an id, a title, and related city, area and country points. It turns
 * into a Query built from its title and is classified by the prefix of its id.
 */
package com.taltevio.models;

import com.taltevio.util.StringUtils;

public class Suggestion
{

    public enum SuggestionType {Beach, City, Other}

    private String id;
    private POI city;

    private POI area;
    private POI country;

    private String title;

    public Suggestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public POI getCity() {
        return city;
    }

    public void setCity(POI city) {
        this.city = city;
    }

    public POI getArea() {
        return area;
    }

    public void setArea(POI area) {
        this.area = area;
    }

    public POI getCountry() {
        return country;
    }

    public void setCountry(POI country) {
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Query query() {
        Query query = new Query();
        // The same HTML-cleaned title becomes both the search text and the title, so buildUri
        // takes the search path.
        query.setQueryString(StringUtils.cleanHtml(title));
        query.setQueryTitle(StringUtils.cleanHtml(title));
        return query;
    }

    public SuggestionType getType() {
        // id must be non-null here. For example, an id starting with poi is a Beach, one starting
        // with orte is a City, and anything else is Other.
        return id.startsWith("poi") ? SuggestionType.Beach :
                id.startsWith("orte") ? SuggestionType.City :
                        SuggestionType.Other;
    }
}
