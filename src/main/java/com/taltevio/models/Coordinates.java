/*
 * Immutable latitude and longitude pair that converts between Android Location, Maps LatLng and
 * raw doubles, and can travel in a Parcel or through Java serialization. Equality and hashing both
 * work on the exact values of the two doubles, so instances built from the same numbers match as
 * map keys.
 */
package com.taltevio.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Coordinates implements Parcelable, Serializable {

    /**
     * Both fields are set once by every constructor and have no setters, so an instance never
     * changes after it is built.
     */
    private final double lat;
    private final double lon;

    public Coordinates(Location location) {
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
    }

    public Coordinates(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lon = latLng.longitude;
    }

    public Coordinates(double latitude, double longitude) {
        this.lat = latitude;
        this.lon = longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(lat, lon);
    }

    /**
     * Builds a new Location that carries only latitude and longitude, with every other field left
     * at Location's defaults.
     */
    public Location toLocation() {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);

        return location;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;

        if (this == o) {
            isEqual = true;
        } else if (o != null && getClass() == o.getClass()) {
            Coordinates that = (Coordinates) o;

            // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
            // keeps equals consistent with the bit-based hashCode.
            if (Double.compare(that.lat, lat) != 0) {
                isEqual = false;
            } else if (Double.compare(that.lon, lon) != 0) {
                isEqual = false;
            } else {
                isEqual = true;
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(lat);
        // Folds each 64-bit pattern into 32 bits by XOR-ing its high and low halves, then combines
        // them as 31 * latHash + lonHash.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
            "lat=" + lat +
            ", lon=" + lon +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads lat first and lon second;
        // changing only one side swaps the coordinates.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    protected Coordinates(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR.
     */
    public static final Parcelable.Creator<Coordinates> CREATOR = new Parcelable.Creator<Coordinates>() {
        public Coordinates createFromParcel(Parcel source) {
            return new Coordinates(source);
        }

        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };
}
