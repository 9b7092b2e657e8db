/*
 * Checks how BeachDetails.fromJson turns a beach object from the API into the details model and
 * the Beach derived from it. Apart from the two required-field tests, every case starts from
 * MINIMAL through parse, which appends extra keys and the closing brace, so each test varies only
 * the keys it is about. The org.json parser accepts single-quoted strings, which keeps these
 * literals short, and running under Robolectric gives org.json a working implementation in place
 * of the android.jar methods that only throw.
 */
package com.taltevio.models;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BeachDetailsTest {

    /**
     * Has no closing brace: parse adds it after the extra text, so any extra must be empty or
     * begin with a comma.
     */
    private static final String MINIMAL = "{'id':'poi1','title':'Playa Blanca','area':'Costa Calma','city':'Puerto del Rosario',"
            + "'image_default':{'url':'http://img/1.png','title':'Front'},'sports_equipment':[]";

    private static BeachDetails parse(String more) throws JSONException {
        return BeachDetails.fromJson(new JSONObject(MINIMAL + more + "}"));
    }

    @Test(expected = JSONException.class)
    public void defaultImageIsRequired() throws JSONException {
        // No image_default key here, so parsing fails even though sports_equipment is present.
        BeachDetails.fromJson(new JSONObject("{'id':'poi1','sports_equipment':[]}"));
    }

    @Test(expected = JSONException.class)
    public void sportsEquipmentIsRequired() throws JSONException {
        // Here only sports_equipment is left out, the counterpart of the test above, which leaves
        // out image_default.
        BeachDetails.fromJson(new JSONObject("{'id':'poi1','image_default':{}}"));
    }

    @Test
    public void scoresAreOneBasedMonthsAndTheBeachTakesAugust() throws JSONException {
        // Month keys run from 1 to 12 and land at index key minus 1, so '1' goes to index 0 and
        // '8' to index 7; '13' is not added, and the list stays at 12. The quote text 'null'
        // counts as no quote.
        BeachDetails details = parse(",'interview_familien':{'1':2,'8':7,'13':9},'interview_party':{'8':4},"
                + "'geo_location':{'lat':28.1,'lon':-14.2},'strand_statement':'null'");
        assertEquals(Integer.valueOf(2), details.getLifestyleScores().getFamily().get(0));
        assertEquals(Integer.valueOf(7), details.getLifestyleScores().getFamily().get(7));
        assertEquals(12, details.getLifestyleScores().getFamily().size());
        assertNull(details.getLifestyleScores().getRelax());
        assertNull(details.getQuote());

        Beach beach = details.getBeach();
        assertEquals("poi1", beach.getRemoteId());
        // The Beach's flags come from the August scores: family's 7 makes it a family beach, while
        // party's 4 does not.
        assertTrue(beach.isFamilyBeach());
        assertFalse(beach.isPartyBeach());
        // No relax scores were given, so the score is null rather than zero.
        assertNull(beach.getRelaxScore());
        assertEquals(28.1, beach.getLocation().getLatitude(), 1e-9);
        assertEquals("http://img/1.png", beach.getImageUrl());
    }

    @Test
    public void aBrokenFactGroupDropsOnlyTheGroupsFromIt() throws JSONException {
        // The cleanness group holds a fact without a value; per the expectations, that group and
        // the interests group after it come out null, while infrastructure, parsed before it, is
        // kept.
        BeachDetails details = parse(",'facts':["
                + "{'label':'description.infrastructure','facts':[{'label':'fact.infrastructure.showers','value':'yes'},"
                + "{'label':'fact.infrastructure.attendant','value':'true'}]},"
                + "{'label':'description.cleanness','facts':[{'label':'fact.cleanness.beach'}]},"
                + "{'label':'description.interests','facts':[]}]");
        assertTrue(details.getInfrastructureFacts().isShowers());
        // Lifeguards stay false: the only other infrastructure fact given is the attendant one.
        assertFalse(details.getInfrastructureFacts().isLifeguards());
        assertNull(details.getCleannessFacts());
        assertNull(details.getInterestFacts());

        BeachDetails.CleannessFacts cleanness = parse(",'facts':[{'label':'description.cleanness','facts':["
                + "{'label':'fact.cleanness.beach','value':'neutral'},{'label':'fact.cleanness.water','value':'dirty'}]}]")
                .getCleannessFacts();
        // 'neutral' maps to Neutral and 'dirty' to Negative.
        assertEquals(BeachDetails.FactValue.Neutral, cleanness.getBeach());
        assertEquals(BeachDetails.FactValue.Negative, cleanness.getWater());
    }

    @Test
    public void mediaInspectorsDangersAndApproach() throws JSONException {
        BeachDetails details = parse(",'images':[{'url':'http://img/2.png'}],'media_youtube_5_text':'first',"
                + "'videos':[{'id':'second'},{'title':'no id'},{'id':'lost'}],'inspector_image':'http://img/i.png',"
                + "'wasser_gefahren_val':[],'parkmoeglichket_von':'far'");
        // An image without a title gets an empty string, not null.
        assertEquals("", details.getImages().get(0).getTitle());
        // One youtube text and three array entries give only two videos, and the youtube text
        // comes first.
        assertEquals(2, details.getVideos().size());
        assertEquals("first", details.getVideos().get(0).getId());
        // A null or empty youtube text adds no video.
        assertTrue(parse(",'media_youtube_5_text':null").getVideos().isEmpty());
        assertTrue(parse(",'media_youtube_5_text':''").getVideos().isEmpty());
        // With no inspectors array, inspector_image alone yields one inspector that has that
        // image.
        assertEquals("http://img/i.png", details.getInspectors().get(0).getImageUrl());
        assertTrue(details.getDangers().getDangers().isEmpty());
        assertNull(details.getDangers().getComment());
        // A parking distance given as the word 'far' gives a minimum of 0.
        assertEquals(Integer.valueOf(0), details.getApproachInfos().getParkingDistanceMin());

        BeachDetails named = parse(",'inspectors':[{'name':'Ana'}],'inspector_image':'http://img/i.png','sport_angebot_val':['SUP']");
        assertEquals("Ana", named.getInspectors().get(0).getName());
        // When an inspectors array is present, its inspector gets an empty image and
        // inspector_image is not used for it.
        assertEquals("", named.getInspectors().get(0).getImageUrl());
        // With no wasser_gefahren_val key the dangers list is null, unlike the empty array above,
        // which gives an empty list.
        assertNull(named.getDangers().getDangers());
        assertEquals(Arrays.asList("SUP"), named.getSportScores().getOtherSports());
        // No nationality data, so hasNationalities is false.
        assertFalse(named.getClientalScores().hasNationalities());
    }

    @Test
    public void shareUriIsBuiltFromAreaCityAndTitle() throws JSONException {
        // Area, city and title are lower-cased, their spaces become underscores, and they fill
        // fixed path segments: 'Costa Calma' becomes costa_calma-straende.
        assertEquals("https://www.shore-guide.example/de/costa_calma-straende/strand-puerto_del_rosario/playa_blanca",
                parse("").getShareUri().toString());
    }
}
