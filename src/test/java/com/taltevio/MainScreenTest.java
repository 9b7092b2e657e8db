/*
 * Drives the main activity through Robolectric and checks what its dashboard shows and which
 * screens its taps start. Each test builds a fresh activity with start(). Where the dashboard
 * fills in later, it waits through waitFor. It then pops the next started intent with nextStarted
 * to check the target class and the query or beach id it carries. Location comes from setLocation
 * and the shadowed location manager, both set before start() so the activity sees them as it comes
 * up. Scroll effects are checked by firing the view tree's scroll dispatch by hand.
 */
package com.taltevio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.taltevio.controllers.MainActivity_;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.dashboard.DashboardFragment;
import com.taltevio.controllers.searchresult.SearchResultActivity;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.Beach;
import com.taltevio.models.BeachType;
import com.taltevio.models.Query;
import com.taltevio.views.PicassoImageView;
import com.taltevio.views.dashboard.NearbyItemView;
import com.taltevio.views.dashboard.NearbyItemView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's dashboard: highlights, beach types, nearby beaches, location prompt, app bar and
 * ad slot.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * setup() runs create, start, post-create, resume and visible, so the dashboard fragment is
     * attached and its views exist before any assertion.
     */
    private MainActivity_ start() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static Intent nextStarted(MainActivity_ activity) {
        // Pops from the shadow's queue of started activities, so each call yields the next intent
        // in order and never the same one twice; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensOnTheDashboard() {
        MainActivity_ activity = start();
        // The title is compared with the resource string, so a change to the wording in resources
        // does not break the check.
        assertEquals(activity.getString(R.string.dashboard_title), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        // isShown is true only if the header and every ancestor are visible and attached, not just
        // the header's own flag.
        assertTrue(activity.findViewById(R.id.areaHeaderView).isShown());
    }

    @Test
    public void highlightCardsShowTheirBadgesAndOpenTheirResults() {
        final MainActivity_ activity = start();
        final ViewGroup highlights = (ViewGroup) activity.findViewById(R.id.highlightsCont);
        // The highlight cards are added after setup, so the test waits for all six before indexing
        // into them; earlier, getChildAt could return null.
        waitFor(() -> highlights.getChildCount() == 6);

        // Card order comes from the data: index 1 is the insider card and index 3 carries the
        // family badge.
        View insider = highlights.getChildAt(1);
        assertEquals("Insider tips", ((TextView) insider.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, insider.findViewById(R.id.badge_insider).getVisibility());
        // A card shows only its own badge, so the highlight badge stays GONE on the insider card.
        assertEquals(View.GONE, insider.findViewById(R.id.badge_highlight).getVisibility());
        assertEquals(View.VISIBLE, highlights.getChildAt(3).findViewById(R.id.badge_family).getVisibility());

        insider.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(SearchResultActivity_.class.getName(), intent.getComponent().getClassName());
        // The query travels as a Parcelable extra under "query", and its title is rebuilt from the
        // activity's resources.
        Query query = intent.getParcelableExtra("query");
        assertTrue(query.isInsider());
        assertEquals("Insider tips", query.getQueryTitle(activity));
    }

    @Test
    public void beachTypeButtonOpensTheListOfThatType() {
        MainActivity_ activity = start();
        activity.findViewById(R.id.filter_sport).performClick();
        Intent intent = nextStarted(activity);
        Query query = intent.getParcelableExtra("query");
        // The sport button builds a query with exactly one beach type and asks for list mode
        // rather than the map.
        assertEquals(Arrays.asList(BeachType.Sport), query.getBeachTypes());
        assertEquals(SearchResultActivity.ViewMode.List, intent.getSerializableExtra("viewMode"));
    }

    @Test
    public void nearbyBeachesShowTheirDistanceAndOpen() {
        // The position is set before start() so the dashboard's first nearby lookup already has
        // it.
        setLocation(28.70, -13.85);
        final MainActivity_ activity = start();
        final TextView label = (TextView) activity.findViewById(R.id.nearbyLabelView);
        // The nearby label reaching its final text is taken as the sign that the nearby grid has
        // been filled.
        waitFor(() -> label.getText().toString().equals(activity.getString(R.string.dashboard_nearby_label)));

        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.nearbyGrid);
        // Four beaches fill the grid, nearest first; with the position above the first one reads
        // "1km".
        assertEquals(4, grid.getChildCount());
        View nearest = grid.getChildAt(0);
        assertEquals("Grandes Playas de Corralejo", ((TextView) nearest.findViewById(R.id.title)).getText().toString());
        assertEquals("1km", ((TextView) nearest.findViewById(R.id.distance)).getText().toString());

        nearest.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(BeachDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("poi1", detail.getStringExtra("beachId"));

        // The map button reuses the nearby query but switches the view mode to Map.
        activity.findViewById(R.id.map_button).performClick();
        Intent map = nextStarted(activity);
        assertEquals(SearchResultActivity.ViewMode.Map, map.getSerializableExtra("viewMode"));
        assertTrue(((Query) map.getParcelableExtra("query")).isNearby());

        // A view built outside the grid, given a bare Location and an empty Beach, hides its
        // distance field instead of showing a number.
        NearbyItemView unplaced = NearbyItemView_.build(activity);
        unplaced.setLocation(new Location("gps"));
        unplaced.setBeach(new Beach());
        assertEquals(View.GONE, unplaced.findViewById(R.id.distance).getVisibility());
    }

    @Test
    public void anImageGivenNoAddressAfterAPhotoStaysEmptyAfterARestart() {
        // The controller is kept, not only the activity, so the lifecycle can be driven
        // afterwards.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        PicassoImageView view = new PicassoImageView(controller.get());
        // A load is started and then replaced by a null address; after pause, stop and start the
        // view must not bring back the earlier picture.
        view.setImageURI("http://localhost:18089/images/poi1-1.png");
        view.setImageURI((String) null);
        controller.pause().stop().start();
        assertNull(view.getDrawable());
    }

    @Test
    public void startAsksForTheLocationThatTheMapCardsDistanceNeeds() {
        MainActivity_ activity = start();
        // The first start requests fine location alone, as a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Permission and position are granted after the request so the results screen built from
        // the map button's intent can compute a distance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(28.70, -13.85);
        activity.findViewById(R.id.map_button).performClick();
        SearchResultActivity_ results = Robolectric.buildActivity(SearchResultActivity_.class, nextStarted(activity)).setup().get();
        // findMap searches the container's view tree; the map's children are treated as markers,
        // so the wait lasts until at least one exists.
        final MapView map = SearchResultTest.findMap((ViewGroup) results.findViewById(R.id.container));
        waitFor(() -> map.getChildCount() > 0);
        map.getChildAt(0).performClick();
        View card = results.findViewById(R.id.beachCard);
        // Tapping the first marker fills the beach card, whose distance uses the granted position.
        assertEquals("1km", ((TextView) card.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void locationOffOffersTheLocationSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is switched off here; the dashboard answers with a snackbar.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity_ activity = start();
        // Runs tasks queued on the main thread during start, so the snackbar is in place before it
        // is looked up.
        ShadowLooper.idleMainLooper();

        // The snackbar's text and action ids belong to the design support library, not the app's
        // own R.
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.location_error_snackbar_message), message.getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The action is started for a result, so it is read from that queue, not from
        // getNextStartedActivity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void appBarTurnsOpaqueAsTheDashboardScrolls() {
        MainActivity_ activity = start();
        final ViewGroup highlights = (ViewGroup) activity.findViewById(R.id.highlightsCont);
        // Waiting for the highlights gives the scroll view content tall enough to scroll.
        waitFor(() -> highlights.getChildCount() == 6);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Alpha 0 means the toolbar background is fully transparent at the top of the page.
        assertEquals(0, toolbar.getBackground().getAlpha());

        NestedScrollView scrollView = (NestedScrollView) activity.findViewById(R.id.scrollView);
        // Scrolling by exactly the header height must give full opacity, alpha 255.
        scrollView.scrollTo(0, activity.getResources().getDimensionPixelSize(R.dimen.dashboard_header_height));
        // Listeners on the view tree hear of the scroll only through frameAfterScroll, so the
        // alpha is checked after it.
        frameAfterScroll(scrollView);
        assertEquals(255, toolbar.getBackground().getAlpha());
        // While scrolled, the header is shifted down, giving a positive translation.
        assertTrue(activity.findViewById(R.id.areaHeaderView).getTranslationY() > 0);

        scrollView.scrollTo(0, 0);
        frameAfterScroll(scrollView);
        // Back at offset 0 the background is transparent again, so alpha follows the offset both
        // ways.
        assertEquals(0, toolbar.getBackground().getAlpha());
    }

    /** What the next frame does after a scroll: the tree's scroll listeners hear of it. */
    private static void frameAfterScroll(View view) {
        // dispatchOnScrollChanged is hidden from the public SDK, hence the reflective call;
        // renaming it in the platform would make this throw.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void adSlotShowsTheAd() {
        MainActivity_ activity = start();
        // The ad container must be visible and its view must carry the text "Ad".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adCont).getVisibility());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }
}
