/*
 * Robolectric tests that open the beach detail activity for a beach id answered by the local API
 * server started in AppTestBase. They check the title, cards, scores, chart, map card, menu
 * actions, lifestyle dialog, and the photo and video viewers. Activities a tap would start are not
 * launched: the tests read the intents the shadow records, and build the viewer or player from
 * such an intent themselves. The helper open waits until the cards fragment exists, and card looks
 * fragments up by class, so a missing card shows up as null.
 */
package com.taltevio;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.mikephil.charting.charts.LineChart;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.beachdetail.BeachImageActivity_;
import com.taltevio.controllers.beachdetail.BeachVideoActivity_;
import com.taltevio.controllers.beachdetail.cards.BeachCleannessFragment;
import com.taltevio.controllers.beachdetail.cards.BeachDangerFragment;
import com.taltevio.controllers.beachdetail.cards.BeachMapFragment;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.FavoritesManager_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen of a beach with its cards, the lifestyle dialog, the photos and the video.
 */
@RunWith(RobolectricTestRunner.class)
public class BeachDetailTest extends AppTestBase {

    private static BeachDetailActivity_ open(String beachId) {
        Context context = RuntimeEnvironment.getApplication();
        final BeachDetailActivity_ activity = Robolectric.buildActivity(BeachDetailActivity_.class,
                BeachDetailActivity_.intent(context).beachId(beachId).get()).setup().get();
        // waitFor drives the main looper between checks until the cards fragment is attached; the
        // extra idle then runs anything the cards queued while attaching, so their views hold data
        // before the asserts.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.cards) != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given class, or null; tests assert on that null
     * to show a card was not added.
     */
    private static <T extends Fragment> T card(BeachDetailActivity_ activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheCardsWithDataAndTogglesTheFavourite() {
        BeachDetailActivity_ activity = open("poi2");
        View screen = activity.getWindow().getDecorView();
        assertEquals("Playa de la Concha", text(screen, R.id.titleView));
        // Both poi2 and poi7 yield nine fragments with a different card left out, so the count
        // alone doesn't show which cards were chosen; the lookups by class do.
        assertEquals(9, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(null, card(activity, BeachDangerFragment.class));
        assertTrue(text(screen, R.id.croppedTextView).contains("Playa de la Concha lies near El Cotillo"));
        assertEquals("9", text(activity.findViewById(R.id.relax_score), R.id.scoreView));
        assertEquals(12, ((LineChart) activity.findViewById(R.id.lineChart)).getData().getDataSet().getEntries().size());
        assertEquals("Parking 100m to 300m away", text(card(activity, BeachMapFragment.class).getView(), R.id.distanceView));
        assertNotNull(card(activity, BeachCleannessFragment.class));
        // The nav button starts an activity that the shadow records; its data string is a maps
        // address built from the beach's coordinates.
        card(activity, BeachMapFragment.class).getView().findViewById(R.id.navButton).performClick();
        assertEquals("http://maps.google.com/maps?daddr=28.692,-14.012&f=l", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first click marks poi2 as a favourite. The idle lets the toolbar menu be redrawn so
        // its checked state can be read, and the second click clears the favourite again.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        assertTrue(FavoritesManager_.getInstance_(activity).isFavorite("poi2"));
        ShadowLooper.idleMainLooper();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite).isChecked());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        assertFalse(FavoritesManager_.getInstance_(activity).isFavorite("poi2"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        // The share action starts a chooser, so the text that is sent sits inside the chooser
        // intent's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.shore-guide.example/de/fuerteventura-straende/strand-el_cotillo/playa_de_la_concha",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cardWithoutDataIsLeftOut() {
        BeachDetailActivity_ activity = open("poi7");
        // poi7 has no cleanness data, so that card is dropped, and it shows the danger card that
        // poi2 lacks.
        assertEquals(9, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(null, card(activity, BeachCleannessFragment.class));
        assertEquals("Watch out for waves.", text(card(activity, BeachDangerFragment.class).getView(), R.id.descriptionView));
    }

    @Test
    public void lifestyleTapOpensTheDescriptionsAtThatScore() {
        BeachDetailActivity_ activity = open("poi2");
        // The idle lets the dialog fragment be committed before it is looked up by its tag.
        activity.findViewById(R.id.party_score).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("descriptionDialog");
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.pager);
        // The tapped lifestyle decides the opening page, index 3 of the pager's 10.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(10, pager.getAdapter().getCount());
        // ViewPager keeps only the current page and its neighbours as children, in no set order,
        // so the loop searches them for the Party page and falls back to the last child.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Party".equals(text(pager.getChildAt(i), R.id.title))) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("Party", text(page, R.id.title));
        assertEquals("3/10", text(page, R.id.scoreView));
        // A window shorter than the activity's shows the descriptions as a floating dialog, not
        // full screen.
        assertTrue(dialog.getDialog().getWindow().getDecorView().getHeight() < activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void shareIsOfferedOnlyOnceTheBeachHasLoaded() {
        BeachDetailActivity_ activity = Robolectric.buildActivity(BeachDetailActivity_.class,
                BeachDetailActivity_.intent(RuntimeEnvironment.getApplication()).beachId("poi99").get()).setup().get();
        // There is no waitFor here: after a single idle the share item must still be hidden,
        // before any beach data has arrived.
        ShadowLooper.idleMainLooper();
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
    }

    private static RecyclerView mediaStrip(BeachDetailActivity_ activity) {
        // The strip is laid out 4000 pixels wide so every item is attached as a child and
        // getChildAt reaches each one.
        return layOut((RecyclerView) activity.findViewById(R.id.imagesView), 4000, 400);
    }

    @Test
    public void photoTapOpensTheViewerAtThatPhoto() {
        BeachDetailActivity_ activity = open("poi2");
        RecyclerView strip = mediaStrip(activity);
        assertEquals(4, strip.getAdapter().getItemCount());
        strip.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeachImageActivity_.class.getName(), intent.getComponent().getClassName());
        // The strip holds four items but only three images, and the video comes first, so tapping
        // child 2 opens photo index 1.
        assertEquals(1, intent.getIntExtra("startIndex", -1));
        assertEquals(3, ((List<?>) intent.getSerializableExtra("images")).size());

        BeachImageActivity_ viewer = Robolectric.buildActivity(BeachImageActivity_.class, intent).setup().get();
        // The viewer built from the recorded intent starts on that index and titles the photo with
        // its view number, here 2.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Playa de la Concha, view 2", text(viewer.getWindow().getDecorView(), R.id.titleView));
    }

    @Test
    public void videoTapPlaysTheVideoBesideItsSnapshot() {
        BeachDetailActivity_ activity = open("poi2");
        mediaStrip(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeachVideoActivity_.class.getName(), intent.getComponent().getClassName());

        BeachVideoActivity_ player = Robolectric.buildActivity(BeachVideoActivity_.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals("https://drive.cdn.flowplayer.org/YOUR_FLOWPLAYER_CUSTOMER_ID/poi2-video.mp4",
                shadowOf(video).getVideoURIString());
        // The player starts playback as soon as it is set up; the shadow reports the URI it was
        // given.
        assertTrue(video.isPlaying());
    }
}
