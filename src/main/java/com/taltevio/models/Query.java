/*
 * Holds the filters of a beach search, where each boxed field left null means that filter is not
 * applied. buildUri turns the set fields into a search or beaches path plus query parameters,
 * sending booleans as 1 or 0 and beach types as a comma list. getQueryTitle picks a title from the
 * explicit title, the search text or a single beach type. The static factories build queries with
 * only one or two fields set. Parcel support writes and reads every field in one fixed order, so
 * the Parcel constructor and writeToParcel must change together.
 */
package com.taltevio.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.fuerteventura.R;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query
    implements Parcelable, Cloneable
{

    /**
     * Free search text. When non-empty it switches buildUri to the search path and also serves as
     * the fallback title.
     */
    private String queryString;
    /**
     * Stored wrapped in a LocString and sent as the city parameter through its toString. setCity
     * fills it from a plain string.
     */
    private LocString city;
    /**
     * When present, its latitude and longitude go out as two separate parameters.
     */
    private Coordinates coordinates;
    /**
     * Each boxed Boolean filter has three states: null leaves it out of the URI, true sends 1 and
     * false sends 0.
     */
    private Boolean showers;
    private Boolean gastronomy;
    private Boolean restrooms;
    private Boolean beachFurniture;
    private Boolean attendant;
    private Boolean parking;
    private Boolean nudeBeach;
    private Boolean handicappedAccessible;
    private Boolean dogsAllowed;
    private Boolean lgbt;
    private Boolean sportKiting;
    private Boolean sportWindsurfing;
    private Boolean sportSurfing;
    private Boolean sportDiving;
    /**
     * Integer filters such as this one and priceLevel through romanticLevel are sent as decimal
     * text when non-null. Their ranges are not checked here.
     */
    private Integer beachBrightness;
    private Boolean beachCultivation;
    /**
     * Starts as the immutable shared empty list, so adding to it before it is replaced throws
     * UnsupportedOperationException. An empty list sends no group_filter parameter.
     */
    private List<BeachType> beachTypes = Collections.emptyList();
    private Integer priceLevel;
    private Integer clientele;
    private Integer arrivalComplexity;
    private Integer crowdedLevel;
    private Integer romanticLevel;
    /**
     * sort, nearby and queryTitle are kept and parceled but never written by buildUri.
     */
    private Sort sort;
    private Boolean nearby;
    private Integer radius;
    private Boolean highlight;
    private Boolean insider;
    private String queryTitle;

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public LocString getCity() {
        return city;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Boolean getShowers() {
        return showers;
    }

    public void setShowers(Boolean showers) {
        this.showers = showers;
    }

    public Boolean getGastronomy() {
        return gastronomy;
    }

    public void setGastronomy(Boolean gastronomy) {
        this.gastronomy = gastronomy;
    }

    public Boolean getRestrooms() {
        return restrooms;
    }

    public void setRestrooms(Boolean restrooms) {
        this.restrooms = restrooms;
    }

    public Boolean getBeachFurniture() {
        return beachFurniture;
    }

    public void setBeachFurniture(Boolean beachFurniture) {
        this.beachFurniture = beachFurniture;
    }

    public Boolean getAttendant() {
        return attendant;
    }

    public void setAttendant(Boolean attendant) {
        this.attendant = attendant;
    }

    public Boolean getParking() {
        return parking;
    }

    public void setParking(Boolean parking) {
        this.parking = parking;
    }

    public Boolean getNudeBeach() {
        return nudeBeach;
    }

    public void setNudeBeach(Boolean nudeBeach) {
        this.nudeBeach = nudeBeach;
    }

    public Boolean getHandicappedAccessible() {
        return handicappedAccessible;
    }

    public void setHandicappedAccessible(Boolean handicappedAccessible) {
        this.handicappedAccessible = handicappedAccessible;
    }

    public Boolean getDogsAllowed() {
        return dogsAllowed;
    }

    public void setDogsAllowed(Boolean dogsAllowed) {
        this.dogsAllowed = dogsAllowed;
    }

    public Boolean getLgbt() {
        return lgbt;
    }

    public void setLgbt(Boolean lgbt) {
        this.lgbt = lgbt;
    }

    public Boolean getSportKiting() {
        return sportKiting;
    }

    public void setSportKiting(Boolean sportKiting) {
        this.sportKiting = sportKiting;
    }

    public Boolean getSportWindsurfing() {
        return sportWindsurfing;
    }

    public void setSportWindsurfing(Boolean sportWindsurfing) {
        this.sportWindsurfing = sportWindsurfing;
    }

    public Boolean getSportSurfing() {
        return sportSurfing;
    }

    public void setSportSurfing(Boolean sportSurfing) {
        this.sportSurfing = sportSurfing;
    }

    public Boolean getSportDiving() {
        return sportDiving;
    }

    public void setSportDiving(Boolean sportDiving) {
        this.sportDiving = sportDiving;
    }

    public Integer getBeachBrightness() {
        return beachBrightness;
    }

    public void setBeachBrightness(Integer beachBrightness) {
        this.beachBrightness = beachBrightness;
    }

    public Boolean getBeachCultivation() {
        return beachCultivation;
    }

    public void setBeachCultivation(Boolean beachCultivation) {
        this.beachCultivation = beachCultivation;
    }

    public List<BeachType> getBeachTypes() {
        return beachTypes;
    }

    public void setBeachTypes(List<BeachType> beachTypes) {
        // Rejecting null keeps beachTypes non-null; pass an empty list to clear the filter
        // instead.
        if (beachTypes == null) {
            throw new NullPointerException("beachTypes");
        }
        this.beachTypes = beachTypes;
    }

    /**
     * Leaves every filter null and beachTypes empty, so buildUri on a fresh query emits only the
     * beaches path.
     */
    public Query() {}

    /**
     * Parceled by ordinal, so reordering or inserting constants changes which value a stored
     * ordinal maps back to.
     */
    public enum Sort { Default, Relevance, Distance }

    /**
     * Reads in exactly the order writeToParcel writes. readValue keeps null, so each optional
     * field comes back null if it was null when written.
     */
    protected Query(Parcel in) {
        queryString = in.readString();
        city = (LocString) in.readSerializable();
        coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        showers = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gastronomy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        restrooms = (Boolean) in.readValue(Boolean.class.getClassLoader());
        beachFurniture = (Boolean) in.readValue(Boolean.class.getClassLoader());
        attendant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        parking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        nudeBeach = (Boolean) in.readValue(Boolean.class.getClassLoader());
        handicappedAccessible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dogsAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lgbt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sportKiting = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sportWindsurfing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sportSurfing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sportDiving = (Boolean) in.readValue(Boolean.class.getClassLoader());
        beachBrightness = (Integer) in.readValue(Integer.class.getClassLoader());
        beachCultivation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A fresh ArrayList is filled here, so a parceled copy always holds a mutable list, even
        // when the original held the immutable empty one.
        beachTypes = new ArrayList<BeachType>();
        in.readList(beachTypes, BeachType.class.getClassLoader());
        priceLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        clientele = (Integer) in.readValue(Integer.class.getClassLoader());
        arrivalComplexity = (Integer) in.readValue(Integer.class.getClassLoader());
        crowdedLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        romanticLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        // -1 marks a null sort; any other value indexes Sort.values(), so for example 2 restores
        // Distance.
        int tmpSort = in.readInt();
        sort = tmpSort == -1 ? null : Sort.values()[tmpSort];
        nearby = (Boolean) in.readValue(Boolean.class.getClassLoader());
        radius = (Integer) in.readValue(Integer.class.getClassLoader());
        highlight = (Boolean) in.readValue(Boolean.class.getClassLoader());
        insider = (Boolean) in.readValue(Boolean.class.getClassLoader());
        queryTitle = in.readString();
    }

    public Integer getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(Integer priceLevel) {
        this.priceLevel = priceLevel;
    }

    public Integer getClientele() {
        return clientele;
    }

    public void setClientele(Integer clientele) {
        this.clientele = clientele;
    }

    public Integer getArrivalComplexity() {
        return arrivalComplexity;
    }

    public void setArrivalComplexity(Integer arrivalComplexity) {
        this.arrivalComplexity = arrivalComplexity;
    }

    public Integer getCrowdedLevel() {
        return crowdedLevel;
    }

    public void setCrowdedLevel(Integer crowdedLevel) {
        this.crowdedLevel = crowdedLevel;
    }

    public Integer getRomanticLevel() {
        return romanticLevel;
    }

    public void setRomanticLevel(Integer romanticLevel) {
        this.romanticLevel = romanticLevel;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public Boolean getNearby() {
        return nearby;
    }

    public void setNearby(Boolean nearby) {
        this.nearby = nearby;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public Boolean getHighlight() {
        return highlight;
    }

    public void setHighlight(Boolean highlight) {
        this.highlight = highlight;
    }

    public Boolean getInsider() {
        return insider;
    }

    public void setInsider(Boolean insider) {
        this.insider = insider;
    }

    public void setQueryTitle(String queryTitle) {
        this.queryTitle = queryTitle;
    }

    /**
     * Returns the first usable title: a non-empty queryTitle, else a non-empty queryString, else a
     * localized label when exactly one beach type is selected. For example, no title, no text and
     * [Relax] gives the lifestyle_relax string.
     */
    public String getQueryTitle(Context context) {
        if (queryTitle != null && !queryTitle.isEmpty()) {
            return queryTitle;
        }

        if (queryString != null && !queryString.isEmpty()) {
            return queryString;
        }

        // Two or more types, or a type with no case below, fall through to null. The context is
        // only used on this branch.
        if (beachTypes != null && beachTypes.size() == 1) {
            switch (beachTypes.get(0)) {
                case Sport:
                    return context.getString(R.string.lifestyle_sports);
                case Relax:
                    return context.getString(R.string.lifestyle_relax);
                case Family:
                    return context.getString(R.string.lifestyle_family);
                case Party:
                    return context.getString(R.string.lifestyle_party);
            }
        }

        return null;
    }

    /**
     * Sets only the search text, so buildUri uses the search path with this text as the input
     * parameter.
     */
    public static Query withQueryString(String queryString) {
        Query query = new Query();
        query.queryString = queryString;
        return query;
    }

    /**
     * Sets only the title, which buildUri never sends, so the resulting URI carries no filters.
     */
    public static Query withQueryTitle(String title) {
        Query query = new Query();
        query.queryTitle = title;
        return query;
    }

    /**
     * Builds its own mutable one-element list. With no search text, buildUri gives the beaches
     * path with group_filter set to the lowercased type name.
     */
    public static Query withBeachType(BeachType beachType, String title) {
        Query query = new Query();
        query.beachTypes = new ArrayList<BeachType>();
        query.beachTypes.add(beachType);
        query.queryTitle = title;
        return query;
    }

    /**
     * Sets only the nearby flag and the title. nearby is read through isNearby and is not among
     * the URI parameters.
     */
    public static Query withNearby(String title) {
        Query query = new Query();
        query.setNearby(true);
        query.queryTitle = title;
        return query;
    }

    /**
     * Null counts as false, as it also does in isHighlight and isInsider.
     */
    public boolean isNearby() {
        return nearby != null && nearby;
    }

    /**
     * A null city clears the filter. Any other string, even an empty one, is wrapped and will be
     * sent.
     */
    public void setCity(String city) {
        if (city != null) {
            this.city = new LocString(city);
        } else {
            this.city = null;
        }
    }

    /**
     * Mutates and returns the caller's builder, appending one path segment and then a parameter
     * for each non-null filter in a fixed order. For example, queryString dunes with showers true
     * yields .../search?input=dunes&shower=1 after the caller's base.
     */
    public Uri.Builder buildUri(Uri.Builder builder) {
        // An empty string counts as absent and falls through to the beaches path.
        if (queryString != null && !queryString.isEmpty()) {
            builder.appendPath("search");
            appendParam(builder, "input", queryString);
        } else {
            builder.appendPath("beaches");
        }

        appendParam(builder, "city", city);
        appendParam(builder, "radius", radius);
        if (coordinates != null) {
            appendParam(builder, "geo_location_lat", coordinates.getLatitude());
            appendParam(builder, "geo_location_lon", coordinates.getLongitude());
        }

        appendParam(builder, "shower", showers);
        appendParam(builder, "gastronomy", gastronomy);
        appendParam(builder, "rest_room", restrooms);
        appendParam(builder, "beach_furniture", beachFurniture);
        appendParam(builder, "attendant", attendant);
        appendParam(builder, "parking", parking);
        appendParam(builder, "nude_beach", nudeBeach);
        appendParam(builder, "handicapped_accessible", handicappedAccessible);
        appendParam(builder, "dogs", dogsAllowed);
        appendParam(builder, "lgbt", lgbt);
        appendParam(builder, "sport_kiting", sportKiting);
        appendParam(builder, "sport_windsurfing", sportWindsurfing);
        appendParam(builder, "sport_surfing", sportSurfing);
        appendParam(builder, "sport_diving", sportDiving);

        appendParam(builder, "beach_brightness", beachBrightness);
        appendParam(builder, "beach_cultivation", beachCultivation);

        // Resolves to the List overload, which skips an empty list.
        appendParam(builder, "group_filter", beachTypes);

        appendParam(builder, "price", priceLevel);
        appendParam(builder, "clientele", clientele);
        appendParam(builder, "arrival", arrivalComplexity);
        appendParam(builder, "crowded", crowdedLevel);
        appendParam(builder, "romantic", romanticLevel);

        appendParam(builder, "highlight", highlight);
        appendParam(builder, "insider", insider);

        return builder;
    }

    /**
     * Converts the value to 1 or 0. The int then boxes to Integer and resolves to the Object
     * overload, which does the actual append.
     */
    private static void appendParam(Uri.Builder builder, String name, Boolean value) {
        if (value != null) {
            appendParam(builder, name, value ? 1 : 0);
        }
    }

    /**
     * Joins the lowercased enum names with commas; for example, [Sport, Family] gives
     * sport,family.
     */
    private static void appendParam(Uri.Builder builder, String name, List<BeachType> value) {
        if (value != null && value.size() > 0) {
            List<String> strings = new ArrayList<String>(value.size());
            for (BeachType beachType : value) {
                strings.add(beachType.name().toLowerCase());
            }
            builder.appendQueryParameter(name, Joiner.on(",").join(strings));
        }
    }

    /**
     * Catch-all overload for Integer, LocString and coordinate values, and for the boxed 1 or 0
     * from the Boolean overload. It sends toString and drops null.
     */
    private static void appendParam(Uri.Builder builder, String name, Object value) {
        if (value != null) {
            builder.appendQueryParameter(name, value.toString());
        }
    }

    public boolean isHighlight() {
        return highlight != null && highlight;
    }

    public boolean isInsider() {
        return insider != null && insider;
    }

    /**
     * Matches with equals through contains, so an empty selection gives false for every type.
     */
    public boolean isBeachType(BeachType beachType) {
        return beachTypes != null && beachTypes.contains(beachType);
    }

    /**
     * Makes a shallow copy: city, coordinates and the beachTypes list are shared with the
     * original, so mutating the returned list changes both. Replace the list through setBeachTypes
     * instead. Query implements Cloneable, so super.clone is not expected to throw here.
     */
    @Override
    public Query clone() {
        Query query = null;
        try {
            query = (Query) super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read by the Parcel constructor. city goes through
     * writeSerializable, and sort is written as its ordinal, or -1 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(queryString);
        dest.writeSerializable(city);
        dest.writeParcelable(coordinates, 0);
        dest.writeValue(showers);
        dest.writeValue(gastronomy);
        dest.writeValue(restrooms);
        dest.writeValue(beachFurniture);
        dest.writeValue(attendant);
        dest.writeValue(parking);
        dest.writeValue(nudeBeach);
        dest.writeValue(handicappedAccessible);
        dest.writeValue(dogsAllowed);
        dest.writeValue(lgbt);
        dest.writeValue(sportKiting);
        dest.writeValue(sportWindsurfing);
        dest.writeValue(sportSurfing);
        dest.writeValue(sportDiving);
        dest.writeValue(beachBrightness);
        dest.writeValue(beachCultivation);
        dest.writeList(beachTypes);
        dest.writeValue(priceLevel);
        dest.writeValue(clientele);
        dest.writeValue(arrivalComplexity);
        dest.writeValue(crowdedLevel);
        dest.writeValue(romanticLevel);
        dest.writeInt(sort == null ? -1 : sort.ordinal());
        dest.writeValue(nearby);
        dest.writeValue(radius);
        dest.writeValue(highlight);
        dest.writeValue(insider);
        dest.writeString(queryTitle);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild queries from a Parcel.
     * newArray only allocates an array filled with null.
     */
    public static final Creator<Query> CREATOR = new Creator<Query>() {
        @Override
        public Query createFromParcel(Parcel in) {
            return new Query(in);
        }

        @Override
        public Query[] newArray(int size) {
            return new Query[size];
        }
    };

}
