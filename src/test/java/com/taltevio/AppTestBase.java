package com.taltevio;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.taltevio.apiserver.BeachApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.concurrent.Callable;

import rx.Observable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the beach API stand-in for the tests, and gives each test fresh app singletons, which
 * would otherwise keep the previous test's application, and a Spanish SIM.
 */
public abstract class AppTestBase {

    private static boolean serverStarted;

    @Before
    public void setUpApp() throws Exception {
        if (!serverStarted) {
            try {
                BeachApiServer.start(BeachApiServer.PORT);
            } catch (BindException alreadyRunning) {
                // started by another sandbox of this run
            }
            serverStarted = true;
        }
        for (String bean : new String[]{"ApiClient_", "PlayService_", "FavoritesManager_", "TrackerManager_"}) {
            java.lang.reflect.Field instance = Class.forName("com.taltevio.models." + bean).getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A phone with a Spanish SIM, as in the area.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("es");
    }

    /** Measures and lays out a view at the given size, as its window would. */
    protected static <V extends View> V layOut(V view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Puts the phone at a position as a fresh GPS fix. */
    protected static void setLocation(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Waits for the observable's one item, or throws its error. */
    protected static <T> T await(Observable<T> observable) throws Throwable {
        final Object[] outcome = new Object[2];
        observable.subscribe(item -> outcome[0] = item, error -> outcome[1] = error);
        waitFor(() -> outcome[0] != null || outcome[1] != null);
        if (outcome[1] != null) {
            throw (Throwable) outcome[1];
        }
        @SuppressWarnings("unchecked") T item = (T) outcome[0];
        return item;
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
