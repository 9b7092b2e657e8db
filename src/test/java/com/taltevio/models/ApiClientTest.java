/*
 * Runs the ApiClient end to end against a local beach API: filtered and paged searches, a
 * position-based search, one beach and its 404 case, typed suggestions and sized image addresses.
 * The asynchronous calls are turned into values with the inherited await, which rethrows a failure
 * so its type can be caught. getSuggestions and getImageUrlWithSize return their results directly.
 */
package com.taltevio.models;

import android.net.Uri;

import com.taltevio.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.web.client.HttpClientErrorException;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ApiClient against the beach API stand-in: lists with filters, nearby, details, suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends AppTestBase {

    private ApiClient client() {
        return ApiClient_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsAreFilteredAndPaged() throws Throwable {
        // A null title, so the query carries only the Family type and, next, the shower filter.
        Query families = Query.withBeachType(BeachType.Family, null);
        families.setShowers(true);
        SearchResult result = await(client().searchBeaches(families, 1, 20));
        assertEquals(5, result.getTotalCount());
        for (Beach beach : result.getBeaches()) {
            assertTrue(beach.getTitle(), beach.isFamilyBeach());
        }
        // A search that is not a nearby one carries no search position in its result.
        assertNull(result.getLocation());

        // Pages are 1-based: page 4 of size 3 covers items 10 to 12, and with 10 results in total
        // only poi10 is left.
        SearchResult page = await(client().searchBeaches(new Query(), 4, 3));
        assertEquals(10, page.getTotalCount());
        assertEquals(1, page.getBeaches().size());
        assertEquals("poi10", page.getBeaches().get(0).getRemoteId());

        Query text = Query.withQueryString("playa de");
        text.setInsider(true);
        // Free text and the insider flag are sent in one request; 4 is the expected total for that
        // pair.
        assertEquals(4, await(client().searchBeaches(text, 1, 20)).getTotalCount());
    }

    @Test
    public void nearbySearchUsesTheDevicePositionNearestFirst() throws Throwable {
        // Only the device position is set; the client writes it into the query's own coordinates,
        // as the check on the query object shows.
        setLocation(28.05, -14.34);
        Query nearby = Query.withNearby("Nearby");
        SearchResult result = await(client().searchBeaches(nearby, 1, 3));
        assertEquals(28.05, result.getLocation().getLatitude(), 1e-9);
        assertEquals(28.05, nearby.getCoordinates().getLatitude(), 1e-9);
        // Results are ordered by distance from the device, nearest first, so these three ids
        // follow from the API data's positions.
        assertEquals(Arrays.asList("poi5", "poi10", "poi4"), Arrays.asList(result.getBeaches().get(0).getRemoteId(),
                result.getBeaches().get(1).getRemoteId(), result.getBeaches().get(2).getRemoteId()));
        assertTrue(result.getBeaches().get(0).getLocation() != null);
    }

    @Test
    public void detailsOfOneBeach() throws Throwable {
        BeachDetails details = await(client().getBeachDetails("poi4"));
        assertEquals("Playa de Cofete", details.getTitle());
        assertEquals(1, details.getVideos().size());
        try {
            await(client().getBeachDetails("poi99"));
            fail();
        } catch (HttpClientErrorException expected) {
            // An unknown id reaches the caller as HttpClientErrorException with status 404 rather
            // than as a null result.
            assertEquals(404, expected.getStatusCode().value());
        }
    }

    @Test
    public void suggestionsNameBeachesAndPlaces() {
        List<Suggestion> suggestions = client().getSuggestions("cor");
        assertEquals(2, suggestions.size());
        assertEquals(Suggestion.SuggestionType.Beach, suggestions.get(0).getType());
        // A beach suggestion's query text is the beach's full title, not the typed prefix.
        assertEquals("Grandes Playas de Corralejo", suggestions.get(0).query().getQueryString());
        assertEquals(Suggestion.SuggestionType.City, suggestions.get(1).getType());
        // The title keeps bold markup around the matched part, while the city keeps the plain
        // name.
        assertEquals("<b>Cor</b>ralejo", suggestions.get(1).getTitle());
        assertEquals("Corralejo", suggestions.get(1).getCity().getTitle());
    }

    @Test
    public void imageAddressesAskForTheirSize() {
        assertEquals("500", Uri.parse(client().getImageUrlWithSize("http://localhost/images/a.png", 500)).getQueryParameter("size"));
        // A null image address yields null rather than an address with only the size.
        assertNull(client().getImageUrlWithSize(null, 500));
    }
}
