/*
 * Pins down how a Query becomes a request URI, how its display title is chosen and whether it
 * survives a Parcel. The uri helper gives every query the same base address, so paths and
 * parameters can be compared directly. The parcel test compares the URIs of the original and the
 * copy, which covers every filter that buildUri writes in one assertion.
 */
package com.taltevio.models;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * buildUri adds a path segment and parameters to the given builder, so with this base the
     * results are /api/area/beaches or /api/area/search.
     */
    private static Uri uri(Query query) {
        return query.buildUri(Uri.parse("http://localhost/api/area").buildUpon()).build();
    }

    @Test
    public void buildUriWritesOnlyTheFiltersThatAreSet() {
        Uri all = uri(new Query());
        assertEquals("/api/area/beaches", all.getPath());
        // An empty query writes no parameters at all, not even empty ones.
        assertNull(all.getQuery());
        // Empty text counts as no text and keeps the beaches path.
        assertEquals("/api/area/beaches", uri(Query.withQueryString("")).getPath());

        Query query = Query.withQueryString("sand dunes");
        query.setShowers(true);
        query.setDogsAllowed(false);
        query.setCity("Corralejo");
        query.setCoordinates(new Coordinates(28.5, -14.1));
        query.setBeachTypes(new ArrayList<>(Arrays.asList(BeachType.Sport, BeachType.Relax)));
        query.setInsider(true);
        Uri search = uri(query);
        // Non-empty text switches the path to search.
        assertEquals("/api/area/search", search.getPath());
        assertEquals("sand dunes", search.getQueryParameter("input"));
        // Booleans are written as 1 and 0, and a filter set to false is still sent as 0, while
        // unset filters such as highlight and gastronomy are left out.
        assertEquals("1", search.getQueryParameter("shower"));
        assertEquals("0", search.getQueryParameter("dogs"));
        assertEquals("Corralejo", search.getQueryParameter("city"));
        assertEquals("28.5", search.getQueryParameter("geo_location_lat"));
        assertEquals("-14.1", search.getQueryParameter("geo_location_lon"));
        // Types are joined in list order, lower-cased and separated by commas.
        assertEquals("sport,relax", search.getQueryParameter("group_filter"));
        assertEquals("1", search.getQueryParameter("insider"));
        assertNull(search.getQueryParameter("highlight"));
        assertNull(search.getQueryParameter("gastronomy"));
    }

    @Test
    public void titleFallsBackFromTitleToTextToALoneBeachType() {
        Query query = Query.withBeachType(BeachType.Party, "");
        // The title comes from an explicit title, else the query text, else the name of a single
        // beach type; an empty title string counts as absent.
        assertEquals("Party", query.getQueryTitle(RuntimeEnvironment.getApplication()));
        query.setQueryString("cofete");
        assertEquals("cofete", query.getQueryTitle(RuntimeEnvironment.getApplication()));
        query.setQueryTitle("Wild beaches");
        assertEquals("Wild beaches", query.getQueryTitle(RuntimeEnvironment.getApplication()));

        Query twoTypes = Query.withBeachType(BeachType.Party, null);
        twoTypes.getBeachTypes().add(BeachType.Family);
        // getBeachTypes returns the query's own list, so the add changes the query; with two types
        // and no title or text, there is nothing to fall back to, and the title is null.
        assertNull(twoTypes.getQueryTitle(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Query query = Query.withBeachType(BeachType.Family, "Family");
        query.setQueryString("playa");
        query.setCity("Morro Jable");
        query.setCoordinates(new Coordinates(28.05, -14.34));
        query.setSportKiting(true);
        query.setBeachBrightness(3);
        query.setSort(Query.Sort.Distance);
        // Nearby is a nullable Boolean, and false must stay false after the round trip rather than
        // turning into null.
        query.setNearby(false);
        query.setRadius(5000);
        Parcel parcel = Parcel.obtain();
        query.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Query copy = Query.CREATOR.createFromParcel(parcel);

        // Equal URIs show that every filter buildUri writes came through; the fields checked below
        // are asserted separately.
        assertEquals(uri(query), uri(copy));
        assertEquals(Arrays.asList(BeachType.Family), copy.getBeachTypes());
        assertEquals(Query.Sort.Distance, copy.getSort());
        assertEquals(Boolean.FALSE, copy.getNearby());
        assertEquals("Family", copy.getQueryTitle(RuntimeEnvironment.getApplication()));
        // A highlight that was never set stays null in the copy.
        assertNull(copy.getHighlight());
    }
}
