/*
 * Checks the main screen's search box, from opening through the toolbar's search action to each
 * way a choice leaves it: a suggestion row, the keyboard's search key, voice input, the clear
 * button, back and the shade. The @Before method builds the activity, stores the box, its input
 * and its suggestion list in fields every test reuses, and opens the box, so each test starts with
 * it open and focused. type() fills the input and waits for a non-empty suggestion list. choose()
 * clicks a row and returns the intent that click started.
 */
package com.taltevio;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevio.controllers.MainActivity_;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.Query;
import com.taltevio.views.SearchBox;
import com.taltevio.views.SearchBox_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search box of the main screen: opened from the toolbar, suggestions from the API, and
 * each way of choosing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest extends AppTestBase {

    private MainActivity_ activity;
    private SearchBox searchBox;
    private EditText input;
    private ListView suggestions;

    @Before
    public void openSearchBox() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        searchBox = (SearchBox) activity.findViewById(R.id.searchBox);
        input = (EditText) activity.findViewById(R.id.text_input);
        suggestions = (ListView) activity.findViewById(R.id.history);
        // The box is closed after setup, so its opening below comes from the menu action alone.
        assertFalse(searchBox.isOpen());
        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search));
        assertTrue(searchBox.isOpen());
        assertTrue(input.hasFocus());
        // Drawn above the app bar, so the toolbar doesn't cover the open box.
        assertTrue(searchBox.getZ() > activity.findViewById(R.id.appBar).getZ());
    }

    private void type(String text) {
        input.setText(text);
        // Suggestions arrive later than the text change, so the list must be both visible and
        // filled before rows are read.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() > 0);
    }

    private Intent choose(int position) {
        // A null view still reaches the item click listener with the position and id; the started
        // intent is popped so each choice sees only its own.
        suggestions.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typingShowsBeachAndPlaceSuggestionsThatOpenTheirScreens() {
        type("corr");
        // "corr" matches one beach and one place, with the beach first.
        assertEquals(2, suggestions.getAdapter().getCount());
        View first = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Grandes Playas de Corralejo", ((TextView) first.findViewById(R.id.text)).getText().toString());

        // A beach row opens its detail screen by id, while a place row opens results with the
        // place name as the query string.
        Intent beach = choose(0);
        assertEquals(BeachDetailActivity_.class.getName(), beach.getComponent().getClassName());
        assertEquals("poi1", beach.getStringExtra("beachId"));

        Intent place = choose(1);
        assertEquals(SearchResultActivity_.class.getName(), place.getComponent().getClassName());
        assertEquals("Corralejo", ((Query) place.getParcelableExtra("query")).getQueryString());
    }

    @Test
    public void keyboardSearchOpensTextResults() {
        input.setText("playa");
        // The keyboard's search key skips the suggestions and sends the typed text as the query
        // string.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("playa", ((Query) intent.getParcelableExtra("query")).getQueryString());
    }

    @Test
    public void voiceClearAndBackDoWhatTheySay() {
        View voice = activity.findViewById(R.id.voice_button);
        View clear = activity.findViewById(R.id.clear_button);
        voice.performClick();
        // The recognizer is started for a result; the test answers with a one-item result list in
        // the same extra a recognizer fills.
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("cofete")));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
        assertEquals("cofete", input.getText().toString());
        // With text present the clear button replaces the voice button, and clearing swaps them
        // back.
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, voice.getVisibility());

        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, voice.getVisibility());

        activity.onBackPressed();
        // Closing does not finish at once, so the looper is advanced one second before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(searchBox.isOpen());
    }

    @Test
    public void shadeClosesTheBox() {
        // Tapping the shade closes the open box just as back does.
        activity.findViewById(R.id.shade).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(searchBox.isOpen());

        // A box built in code gets onFinishInflate called by hand, as inflation would; opened
        // collapsed, a shade press still leaves it closed.
        SearchBox_ plain = new SearchBox_(activity);
        plain.onFinishInflate();
        plain.openCollapsed();
        plain.onShadePressed();
        assertFalse(plain.isOpen());
    }
}
