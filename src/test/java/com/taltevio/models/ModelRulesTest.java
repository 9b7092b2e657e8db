/*
 * Covers model rules that depend on Android services or on process-wide state. The tests change
 * the JVM default Locale and the shadow SIM country, so each one sets what it needs before use,
 * and the Locale is put back after every test. Asynchronous loading is awaited through the
 * inherited await.
 */
package com.taltevio.models;

import android.content.Context;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltevio.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocString, DistanceFormatter, Suggestion, Coordinates and Highlight rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test method, so this holds the locale that was in
     * effect before that test ran.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void locStringFallsBackFromLocaleToLanguageToUsToAnyValue() {
        Gson gson = new GsonBuilder().registerTypeAdapter(LocString.class, new LocString.LocStringTypeAdapter()).create();
        // A Highlight with nothing set serializes to an empty object, since Gson leaves out null
        // fields by default.
        assertEquals("{}", gson.toJson(new Highlight()));
        LocString text = gson
                .fromJson("{'de_AT':'Servus','de':'Hallo','en':'Hello'}", LocString.class);
        // Lookup traced: de_AT matches exactly; Germany has no de_DE key and falls back to 'de';
        // France has neither fr_FR nor fr and falls back to 'en'.
        assertEquals("Servus", text.toString(new Locale("de", "AT")));
        assertEquals("Hallo", text.toString(Locale.GERMANY));
        assertEquals("Hello", text.toString(Locale.FRANCE));
        // With no match and no 'en', any stored value is returned; with no values at all, the
        // result is the empty string.
        assertEquals("Solo", new LocString(new java.util.HashMap<String, String>() {{ put("it", "Solo"); }}).toString(Locale.UK));
        assertEquals("", new LocString().toString(Locale.UK));
        Locale.setDefault(Locale.GERMANY);
        // length() follows the default locale, which is now German: 'Hallo' has 5 characters.
        assertEquals(5, text.length());
        // A LocString built from one plain string returns that string for every locale.
        assertEquals("plain", new LocString("plain").toString(Locale.JAPAN));
    }

    @Test
    public void distancesAreMetricUnlessTheSimIsAmerican() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Locale.setDefault(Locale.UK);
        // With the default locale set to the UK, the SIM country decides the units; a new
        // formatter is built after each change.
        shadowOf(telephony).setSimCountryIso("es");
        DistanceFormatter metric = new DistanceFormatter(context);
        assertEquals("850m", metric.format(850));
        // Kilometres are shown as whole numbers: 1499 m gives 1km and 12400 m gives 12km.
        assertEquals("1km", metric.format(1499));
        assertEquals("12km", metric.format(12400));

        shadowOf(telephony).setSimCountryIso("US");
        DistanceFormatter imperial = new DistanceFormatter(context);
        // 100 m is about 328 ft; 500 m, about 0.31 mi, is shown with one decimal, while 5000 m,
        // about 3.1 mi, is shown as a whole 3mi.
        assertEquals("328ft", imperial.format(100));
        assertEquals("0.3mi", imperial.format(500));
        assertEquals("3mi", imperial.format(5000));
    }

    @Test
    public void suggestionTypeFollowsTheIdAndItsQueryIsThePlainTitle() {
        Suggestion suggestion = new Suggestion();
        suggestion.setId("orte12");
        suggestion.setTitle(" <b>Cor</b>ralejo ");
        // The id prefix chooses the type: 'orte' gives City, 'poi' gives Beach and 'area' falls to
        // Other.
        assertEquals(Suggestion.SuggestionType.City, suggestion.getType());
        // query() strips the markup and the surrounding spaces from the title, and that plain text
        // is also its query title.
        assertEquals("Corralejo", suggestion.query().getQueryString());
        assertEquals("Corralejo", suggestion.query().getQueryTitle(RuntimeEnvironment.getApplication()));
        suggestion.setId("poi7");
        assertEquals(Suggestion.SuggestionType.Beach, suggestion.getType());
        suggestion.setId("area3");
        assertEquals(Suggestion.SuggestionType.Other, suggestion.getType());
    }

    @Test
    public void coordinatesSurviveAParcelAndCompareByValue() {
        Coordinates coordinates = new Coordinates(28.7, -13.85);
        Parcel parcel = Parcel.obtain();
        coordinates.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 after writing, or createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0);
        Coordinates copy = Coordinates.CREATOR.createFromParcel(parcel);
        // Equality and hash code go by the coordinate values, not by identity.
        assertEquals(coordinates, copy);
        assertEquals(coordinates.hashCode(), copy.hashCode());
        assertEquals(-13.85, copy.toLatLng().longitude, 0);
    }

    @Test
    public void highlightsComeFromTheDashboardFileWithTitledQueries() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.GERMANY);
        List<Highlight> highlights = await(Highlight.loadHighlights(context));
        assertEquals(6, highlights.size());
        // With a German default locale the second highlight's query title resolves to its German
        // text, and its query sets the insider flag.
        assertEquals("Geheimtipps", highlights.get(1).getQuery().getQueryTitle(context));
        assertEquals(true, highlights.get(1).getQuery().isInsider());
        // getImage resolves a drawable resource id by name and matches the id looked up for
        // dashboard_insider.
        assertEquals(context.getResources().getIdentifier("dashboard_insider", "drawable", context.getPackageName()),
                highlights.get(1).getImage(context));
        assertEquals(true, highlights.get(4).getQuery().isBeachType(BeachType.Sport));
    }
}
