/*
 * Exercises two app singletons under Robolectric. FavoritesManager keeps its favorites as stored
 * Beach rows, so the table count follows the list. PlayService's location Observables are driven
 * by setting positions and providers on the shadow LocationManager. Location results arrive
 * asynchronously, so the tests poll with waitFor and check that listeners registered with the
 * manager are removed once a result is delivered or the subscribers leave.
 */
package com.taltevio.models;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taltevio.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * FavoritesManager's and PlayService's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    /**
     * Only the remote id is set; the favorite checks below identify beaches by it.
     */
    private static Beach beach(String remoteId) {
        Beach beach = new Beach();
        beach.setRemoteId(remoteId);
        return beach;
    }

    @Test
    public void favouritesNeedARemoteIdAndKeepOneOfEach() {
        FavoritesManager favorites = FavoritesManager_.getInstance_(RuntimeEnvironment.getApplication());
        try {
            // A beach without a remote id is rejected by add and by remove alike.
            favorites.addFavorite(beach(null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            favorites.removeFavorite(beach(null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        favorites.addFavorite(beach("poi1"));
        // Adding the same id twice keeps one entry, and toggling an absent id adds it, giving 2
        // favorites and 2 stored rows.
        favorites.addFavorite(beach("poi1"));
        favorites.toggleFavorite(beach("poi2"));
        assertEquals(2, favorites.getFavorites().size());
        assertEquals(2, Beach.count(Beach.class));

        // Toggling an id that is present removes it, and its stored row is removed as well.
        favorites.toggleFavorite(beach("poi1"));
        assertFalse(favorites.isFavorite("poi1"));
        // isFavorite accepts either an id or a Beach.
        assertTrue(favorites.isFavorite(beach("poi2")));
        assertEquals(1, Beach.count(Beach.class));
    }

    /**
     * Returns the failure of one getLocation call, or null if it succeeds, so the tests can check
     * the exception type.
     */
    private static Throwable locationError() {
        try {
            await(PlayService_.getInstance_(RuntimeEnvironment.getApplication()).getLocation());
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    @Test
    public void locationMustLieInTheArea() throws Throwable {
        // This position passes the area check; the next one, far from the area, fails with
        // LocationTooFarAwayException.
        setLocation(28.40, -14.00);
        Location inside = await(PlayService_.getInstance_(RuntimeEnvironment.getApplication()).getLocation());
        assertEquals(28.40, inside.getLatitude(), 1e-9);

        setLocation(40.42, -3.70);
        assertTrue(locationError() instanceof PlayService.LocationTooFarAwayException);
    }

    @Test
    public void withoutALastFixTheNextUpdateIsTaken() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS on but no last position, getLocation has to request updates, so the test waits
        // for a registered listener before it sets a position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location[] found = new Location[1];
        PlayService_.getInstance_(RuntimeEnvironment.getApplication()).getLocation().subscribe(location -> found[0] = location);
        waitFor(() -> !shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
        setLocation(28.45, -13.9);
        waitFor(() -> found[0] != null);
        assertEquals(28.45, found[0].getLatitude(), 1e-9);
        // Once a location has arrived, the single request removes its listener again.
        waitFor(() -> shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());

        Observable<Location> updates = PlayService_.getInstance_(RuntimeEnvironment.getApplication()).getLocationUpdates();
        Subscription first = updates.subscribe(location -> { });
        Subscription second = updates.subscribe(location -> { });
        // Each subscription registers its own listener, and each unsubscribe removes it.
        waitFor(() -> shadowOf(manager).getRequestLocationUpdateListeners().size() == 2);
        first.unsubscribe();
        second.unsubscribe();
        waitFor(() -> shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutAFixAnOffProviderIsReported() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        // With every provider off and no last position, getLocation fails with
        // LocationProviderDisabledException.
        assertTrue(locationError() instanceof PlayService.LocationProviderDisabledException);
    }
}
