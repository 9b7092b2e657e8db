/*
 * Robolectric tests of the favourites list opened from the main activity's menu, its undo snackbar
 * and empty state, and the imprint page. Favourites are added either through the detail screen or
 * directly with FavoritesManager_. Beach.count checks the stored rows alongside the adapter. The
 * restart test terminates and recreates the application and calls setUpApp again, so the
 * singletons are built anew before the list is opened.
 */
package com.taltevio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;

import com.taltevio.controllers.MainActivity_;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.dashboard.DashboardFragment;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.Beach;
import com.taltevio.models.FavoritesManager;
import com.taltevio.models.FavoritesManager_;
import com.taltevio.models.Query;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites that outlive a restart, removing them with undo, and the imprint.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndImprintTest extends AppTestBase {

    /**
     * Picks the favourites menu item and drains the looper so the favourites fragment is in place
     * before its views are looked up.
     */
    private static MainActivity_ openFavorites() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorites));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView favoritesList(MainActivity_ activity) {
        // Laying the list out at 1080 by 8000 pixels binds and attaches every row, so getChildAt
        // reaches each one.
        return layOut((RecyclerView) activity.findViewById(R.id.recyclerView), 1080, 8000);
    }

    @Test
    public void favouriteFromTheDetailScreenOutlivesARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final BeachDetailActivity_ detail = Robolectric.buildActivity(BeachDetailActivity_.class,
                BeachDetailActivity_.intent(context).beachId("poi3").get()).setup().get();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.cards) != null);
        // The favourite is stored after the beach has loaded, which is why the restarted list can
        // later show it by title.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_favorite));

        // A restart: the process's favourites are gone and the application loads them again.
        RuntimeEnvironment.getApplication().onTerminate();
        // setUpApp clears the instance_ fields so getInstance_ builds a new manager rather than
        // returning the old one; waitFor then polls until that manager has loaded poi3 again.
        setUpApp();
        RuntimeEnvironment.getApplication().onCreate();
        final FavoritesManager restarted = FavoritesManager_.getInstance_(context);
        waitFor(() -> restarted.isFavorite("poi3"));

        MainActivity_ activity = openFavorites();
        RecyclerView list = favoritesList(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Playa de Sotavento", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from the favourites returns to the dashboard fragment in the same container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
    }

    @Test
    public void unfavouritingRemovesTheRowAndUndoBringsItBack() {
        Beach beach = new Beach();
        beach.setRemoteId("poi5");
        beach.setTitle("Playa del Matorral");
        // Added straight through the manager, so the beach needs only a remote id and a title for
        // the row.
        FavoritesManager_.getInstance_(RuntimeEnvironment.getApplication()).addFavorite(beach);

        MainActivity_ activity = openFavorites();
        RecyclerView list = favoritesList(activity);
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // Tapping the heart removes the adapter row and the stored Beach at once, before the
        // snackbar appears, and the empty view then shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Beach.count(Beach.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.favorites_toast_removed),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Undo restores both the adapter row and the stored Beach, so the count is back to one and
        // the list is visible again.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(FavoritesManager_.getInstance_(activity).isFavorite("poi5"));
        assertEquals(1, Beach.count(Beach.class));
    }

    @Test
    public void undoShowsTheRestoredRowsHeartOn() {
        for (String id : new String[]{"poi5", "poi3"}) {
            Beach beach = new Beach();
            beach.setRemoteId(id);
            FavoritesManager_.getInstance_(RuntimeEnvironment.getApplication()).addFavorite(beach);
        }
        MainActivity_ activity = openFavorites();
        favoritesList(activity).getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // Laying out again after removing poi5 from row 0 lets the list recycle that view; the
        // one-second idle lets the snackbar appear before its undo is tapped.
        favoritesList(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();

        // The restored row reuses the removed row's view: its heart shows on, one tap removes it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View heart = favoritesList(activity).getChildAt(0).findViewById(R.id.favorite_button);
        // isChecked fails if the reused view still shows the unchecked heart it had when its row
        // was removed.
        assertTrue(((Checkable) heart).isChecked());
        heart.performClick();
        assertFalse(FavoritesManager_.getInstance_(activity).isFavorite("poi5"));
    }

    @Test
    public void withNoFavouritesTheButtonOpensAllBeaches() {
        MainActivity_ activity = openFavorites();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        activity.findViewById(R.id.emptyButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity_.class.getName(), intent.getComponent().getClassName());
        // With nothing stored, the empty button opens search results with an untitled query and no
        // view mode, which is the list of all beaches.
        assertNull(((Query) intent.getParcelableExtra("query")).getQueryTitle(activity));
        assertNull(intent.getSerializableExtra("viewMode"));
    }

    @Test
    public void imprintShowsItsTextWithoutThePlaceholder() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_imprint));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.imprint_label), activity.getSupportActionBar().getTitle());
        // The imprint is loaded into the WebView as HTML data, so the last loaded data holds the
        // text to check for the app name and the absent placeholder marker.
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Beach Guide Fuerteventura"));
        assertFalse(html.contains("google-imprint"));
    }
}
