/*
 * Drives the results screen in list and map modes and the filter screen that hands it a new query.
 * open() builds the results activity from an intent carrying a query and a view mode. listOf()
 * waits for the list's adapter and lays out the content so the RecyclerView creates rows that can
 * be read by index. findMap is shared with the main-screen tests to locate the map inside the
 * container. Intents popped from one activity's shadow build the next activity, so the path from
 * the filter to fresh results runs as it does on a device.
 */
package com.taltevio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.searchresult.FilterActivity_;
import com.taltevio.controllers.searchresult.SearchResultActivity;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachType;
import com.taltevio.models.FavoritesManager_;
import com.taltevio.models.Query;
import com.taltevio.views.FilterCheckbox;
import com.taltevio.views.SearchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search results as a list and on a map, and the filter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest extends AppTestBase {

    private static SearchResultActivity_ open(Query query, SearchResultActivity.ViewMode viewMode) {
        Context context = RuntimeEnvironment.getApplication();
        // The view mode goes into the intent as given; with null the activity still shows the
        // list, as the first test relies on.
        return Robolectric.buildActivity(SearchResultActivity_.class,
                SearchResultActivity_.intent(context).query(query).viewMode(viewMode).get()).setup().get();
    }

    private static RecyclerView listOf(final SearchResultActivity_ activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The adapter is set after setup, so the wait comes before any layout.
        waitFor(() -> list.getAdapter() != null);
        // layOut gives the delegate a fixed 1080 by 700 size; without a laid-out parent the
        // RecyclerView binds no rows and getChildAt returns null.
        layOut(activity.findViewById(R.id.delegate), 1080, 700);
        return list;
    }

    private static String title(View beachView) {
        return ((TextView) beachView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listShowsEachBeachWithTheCountAndOpensIt() {
        // The query's title "Sport" is what appears in the search input.
        SearchResultActivity_ activity = open(Query.withBeachType(BeachType.Sport, "Sport"), null);
        RecyclerView list = listOf(activity);
        assertEquals("Sport", ((EditText) activity.findViewById(R.id.text_input)).getText().toString());
        // Five sport beaches are listed, and the snackbar reports the same count.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Grandes Playas de Corralejo", title(list.getChildAt(0)));
        assertEquals("in Corralejo", ((TextView) list.getChildAt(0).findViewById(R.id.city)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.badge_highlight).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ic_sports).getVisibility());
        assertEquals("5 beaches found", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        View suggestions = activity.findViewById(R.id.history);
        // The suggestions are forced visible so the scroll below can show that any list scroll
        // hides them.
        suggestions.setVisibility(View.VISIBLE);
        list.scrollBy(0, 200);
        assertEquals(View.GONE, suggestions.getVisibility());

        // The tap goes to the row's click_area; the second row opens poi3.
        list.getChildAt(1).findViewById(R.id.click_area).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeachDetailActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("poi3", intent.getStringExtra("beachId"));
    }

    @Test
    public void searchBoxShowsEverySuggestionOverTheResultsAndItsShadeCollapsesIt() {
        SearchResultActivity_ activity = open(new Query(), null);
        EditText input = (EditText) activity.findViewById(R.id.text_input);
        // Only the RGB parts are compared, alpha masked off with 0xFFFFFF, so the hint may not
        // share the card background's colour.
        assertTrue((input.getCurrentHintTextColor() & 0xFFFFFF) != (activity.getResources().getColor(R.color.cardBackground) & 0xFFFFFF));
        input.requestFocus();
        input.setText("fuste");
        final ListView suggestions = (ListView) activity.findViewById(R.id.history);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        // After the list appears, the looper is advanced a second so its rows are laid out before
        // counting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, suggestions.getChildCount());
        Rect row = new Rect();
        // A visible rect as tall as the row means nothing above clips the second suggestion.
        assertTrue(suggestions.getChildAt(1).getGlobalVisibleRect(row) && row.height() == suggestions.getChildAt(1).getHeight());
        // The shade ends where the delegate ends, so it covers the results but nothing below them.
        assertEquals(activity.findViewById(R.id.delegate).getBottom(), activity.findViewById(R.id.shade).getBottom());
        // The toolbar's actions stay free beside the box.
        assertTrue(activity.findViewById(R.id.box).getRight() <= activity.findViewById(R.id.searchBoxSpace).getRight());

        // On this screen the shade only collapses the box: it stays open, the input loses focus
        // and the shade hides.
        activity.findViewById(R.id.shade).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((SearchBox) activity.findViewById(R.id.searchBox)).isOpen());
        assertFalse(input.hasFocus());
        assertEquals(View.GONE, activity.findViewById(R.id.shade).getVisibility());
    }

    @Test
    public void heartOnARowSavesTheFavourite() {
        SearchResultActivity_ activity = open(Query.withQueryString("Cofete"), SearchResultActivity.ViewMode.List);
        RecyclerView list = listOf(activity);
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // The heart saves through the FavoritesManager_ singleton; the Cofete query's first row is
        // poi4.
        assertTrue(FavoritesManager_.getInstance_(activity).isFavorite("poi4"));
        assertEquals("poi4", FavoritesManager_.getInstance_(activity).getFavorites().get(0).getRemoteId());
    }

    @Test
    public void mapShowsAMarkerPerBeachWhoseTapShowsItsCard() {
        SearchResultActivity_ activity = open(new Query(), SearchResultActivity.ViewMode.Map);
        final MapView map = findMap((ViewGroup) activity.findViewById(R.id.container));
        // An empty query gives ten markers, one per beach.
        waitFor(() -> map.getChildCount() == 10);
        final View firstMarker = map.getChildAt(0);
        ((SearchResultActivity.SearchResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).reloadResults();
        waitFor(() -> map.getChildAt(0) != firstMarker || map.getChildCount() > 10);
        assertEquals(10, map.getChildCount());
        View card = activity.findViewById(R.id.beachCard);
        // The card stays hidden until a marker is tapped.
        assertEquals(View.GONE, card.getVisibility());

        View cofete = null;
        // Markers are matched by content description, and the last match wins.
        for (int i = 0; i < map.getChildCount(); i++) {
            if ("Playa de Cofete".contentEquals(map.getChildAt(i).getContentDescription())) {
                cofete = map.getChildAt(i);
            }
        }
        cofete.performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Playa de Cofete", title(card));

        // A down and an up at one point, ten ms apart, form a tap on the map itself, which hides
        // the card.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, card.getVisibility());

        // The view-mode action swaps the map for the list in the same container.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_view_mode));
        ShadowLooper.idleMainLooper();
        assertNull(findMap((ViewGroup) activity.findViewById(R.id.container)));
        assertTrue(activity.findViewById(R.id.recyclerView) != null);
    }

    static MapView findMap(ViewGroup group) {
        // Depth-first in child order; returns the first map found, or null when the tree has none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MapView) {
                return (MapView) child;
            }
            // A nested group is searched once to test for a map and again to return it.
            if (child instanceof ViewGroup && findMap((ViewGroup) child) != null) {
                return findMap((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void disabledLocationProviderAsksForTheSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, a nearby map search shows a dialog whose message is the
        // location error string.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open(Query.withNearby("Nearby"), SearchResultActivity.ViewMode.Map);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void filterBoxesChangeTheNextSearch() {
        SearchResultActivity_ results = open(Query.withBeachType(BeachType.Sport, "Sport"), SearchResultActivity.ViewMode.List);
        // The filter action starts the filter screen, which is built from that same intent.
        assertTrue(shadowOf(results).clickMenuItem(R.id.action_filter));
        Intent filterIntent = shadowOf(results).getNextStartedActivity();
        assertEquals(FilterActivity_.class.getName(), filterIntent.getComponent().getClassName());

        FilterActivity_ filter = Robolectric.buildActivity(FilterActivity_.class, filterIntent).setup().get();
        FilterCheckbox sport = (FilterCheckbox) filter.findViewById(R.id.checkbox_sport);
        // The sport box starts checked because the query came from the Sport type.
        assertTrue(sport.isChecked());
        ((FilterCheckbox) filter.findViewById(R.id.checkbox_kiting)).performClick();
        ((FilterCheckbox) filter.findViewById(R.id.checkbox_showers)).performClick();
        // Done starts a fresh results screen carrying the combined query.
        filter.findViewById(R.id.doneButton).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        Query query = next.getParcelableExtra("query");
        assertTrue(query.getSportKiting());
        assertTrue(query.getShowers());

        RecyclerView list = listOf(Robolectric.buildActivity(SearchResultActivity_.class, next).setup().get());
        // Sport with kiting and showers narrows the five sport beaches to two.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Playa de Sotavento", title(list.getChildAt(1)));

        // Home finishes only the filter screen; the earlier results screen stays open.
        assertTrue(shadowOf(filter).clickMenuItem(android.R.id.home));
        assertTrue(filter.isFinishing());
        assertFalse(results.isFinishing());
    }
}
