/*
 * Checks the start counter behind the rating dialog, the screen-view log line written when the
 * dashboard opens, and which logged errors reach the crash reporter's log tag. Each start() builds
 * and fully sets up a fresh main activity. ratingDialog() returns the latest dialog only if it is
 * an AlertDialog still showing, so an earlier, closed dialog reads as null. The rating test steers
 * the counter by writing it through Prefs_ between starts.
 */
package com.taltevio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.taltevio.controllers.MainActivity_;
import com.taltevio.models.Prefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.ResourceAccessException;

import java.net.UnknownHostException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rating prompt on start, the screen tracking and the crash reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingAndReportingTest extends AppTestBase {

    private static MainActivity_ start() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static AlertDialog ratingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already closed, so it counts only while showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void ratingPromptComesAfterFiveStartsUntilTheAppIsRated() {
        MainActivity_ first = start();
        Prefs_ prefs = new Prefs_(first);
        // The first start counts itself, raising the counter to 1, which shows no prompt.
        assertEquals(1, (int) prefs.ratingDialogCounter().get());
        assertNull(ratingDialog());

        // With the counter at 3 the next start makes it 4 and shows nothing; the one after reaches
        // 5 and the prompt appears.
        prefs.ratingDialogCounter().put(3);
        start();
        assertNull(ratingDialog());
        start();
        // Declining resets the counter to 0 and leaves the app unrated; idling the looper lets the
        // click's queued work finish first.
        ratingDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, (int) prefs.ratingDialogCounter().get());
        assertFalse(prefs.appWasRated().get());

        // From 4 the next start reaches 5 again; accepting marks the app rated and opens the store
        // page for this package.
        prefs.ratingDialogCounter().put(4);
        MainActivity_ rated = start();
        ratingDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.appWasRated().get());
        Intent store = shadowOf(rated).getNextStartedActivity();
        assertEquals("market://details?id=com.taltevio.fuerteventura", store.getDataString());

        // Once the app is rated, the next start shows no prompt.
        start();
        assertNull(ratingDialog());
    }

    @Test
    public void screenViewsAreRecorded() {
        start();
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log line is scanned; a prefix match allows extra text after the screen name.
            tracked |= item.msg.startsWith("Screen view: Dashboard");
        }
        assertTrue(tracked);
    }

    @Test
    public void errorsWithAThrowableReachTheCrashReporterButNetworkErrorsDoNot() {
        Logger logger = LoggerFactory.getLogger(RatingAndReportingTest.class);
        // None of these four reaches the crash tag: an error with no throwable, a warning even
        // with one, and errors caused by an unknown host or a Spring resource access failure.
        logger.error("no cause");
        logger.warn("only a warning", new IllegalStateException("warned"));
        logger.error("offline", new UnknownHostException("api"));
        logger.error("offline", new ResourceAccessException("api"));
        assertTrue(ShadowLog.getLogsForTag(Crashlytics.TAG).isEmpty());

        // An ordinary error with a throwable gives exactly one crash-tag entry, carrying that same
        // throwable.
        logger.error("failed", new IllegalStateException("broken"));
        assertEquals(1, ShadowLog.getLogsForTag(Crashlytics.TAG).size());
        assertEquals("broken", ShadowLog.getLogsForTag(Crashlytics.TAG).get(0).throwable.getMessage());
    }
}
