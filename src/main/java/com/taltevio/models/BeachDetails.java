/*
 * Turns one beach object from a JSON response into a tree of model objects, and derives a Beach
 * summary and a share link from it. fromJson reads the plain text fields and the default image
 * first, then images, videos, facts and inspectors. Each of those four blocks sits in a try that
 * catches any Throwable, logs it and moves on, so a bad entry keeps earlier entries and leaves the
 * rest empty or null. The score, approach and danger parsers run last with no such guard, so a
 * JSONException from them ends the whole parse. getScoreList and getDecrappedString are the
 * helpers the nested parsers share.
 */
package com.taltevio.models;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializable, like each of its nested classes, so the whole parsed tree can be serialized; the
 * static logger is not part of that state.
 */
public class BeachDetails implements Serializable {

    private static final Logger logger = LoggerFactory.getLogger(BeachDetails.class);

    /**
     * Three-way rating for a cleanness fact; CleannessFacts.fromJson falls back to Negative for
     * any value text it does not recognise.
     */
    public enum FactValue {
        Positive,
        Negative,
        Neutral
    }

    private String id;
    private String title;

    private String area;
    private String city;
    private String country;

    private BeachImage defaultImage;
    /**
     * Both lists are final and start empty, and fromJson only appends to them. The getters hand
     * out these same lists, so a caller's changes show up here.
     */
    private final List<BeachImage> images = new ArrayList<>();
    private final List<BeachVideo> videos = new ArrayList<>();
    /**
     * Stays null unless geo_location holds numeric lat and lon.
     */
    private Coordinates coordinates;

    private String conclusion;
    private String description;
    private String statement;
    private String quote;

    /**
     * Kept in JSON order; getBeach reads only the first entry.
     */
    private final List<Inspector> inspectors = new ArrayList<>();

    /**
     * Each of the three facts objects stays null when its label is absent from the facts array or
     * when parsing stops before reaching it.
     */
    private CleannessFacts cleannessFacts;
    private InterestFacts interestFacts;
    private InfrastructureFacts infrastructureFacts;
    /**
     * Set on every successful fromJson, so these objects are non-null afterwards, though the lists
     * inside them may be null.
     */
    private LifestyleScores lifestyleScores;
    private ClientalScores clientalScores;
    private SportScores sportScores;
    private ApproachInfos approachInfos;
    private Dangers dangers;

    /**
     * Both default to false when the flag is absent, and the setters can change them after
     * parsing.
     */
    private boolean insider;
    private boolean highlight;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public BeachImage getDefaultImage() {
        return defaultImage;
    }

    public List<BeachImage> getImages() {
        return images;
    }

    public List<BeachVideo> getVideos() {
        return videos;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getDescription() {
        return description;
    }

    public String getStatement() {
        return statement;
    }

    public String getQuote() {
        return quote;
    }

    public List<Inspector> getInspectors() {
        return inspectors;
    }

    public CleannessFacts getCleannessFacts() {
        return cleannessFacts;
    }

    public InterestFacts getInterestFacts() {
        return interestFacts;
    }

    public InfrastructureFacts getInfrastructureFacts() {
        return infrastructureFacts;
    }

    public LifestyleScores getLifestyleScores() {
        return lifestyleScores;
    }

    public ClientalScores getClientalScores() {
        return clientalScores;
    }

    public SportScores getSportScores() {
        return sportScores;
    }

    public ApproachInfos getApproachInfos() {
        return approachInfos;
    }

    public Dangers getDangers() {
        return dangers;
    }

    public boolean isInsider() {
        return insider;
    }

    public void setInsider(boolean insider) {
        this.insider = insider;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Leaves every non-list field null and both lists empty; fromJson is what fills an instance.
     */
    public BeachDetails() {

    }

    /**
     * Builds an instance from one beach object. It throws JSONException when image_default is
     * missing or not an object, or when a score, approach or danger parser throws. Failures in
     * images, videos, facts or inspectors are only logged.
     */
    public static BeachDetails fromJson(JSONObject json) throws JSONException {
        BeachDetails bd = new BeachDetails();

        // optString gives an empty string for a missing id. Unlike the text fields below, id does
        // not go through getDecrappedString, so a JSON null id comes back as the text "null".
        bd.id = json.optString("id");
        bd.title = getDecrappedString(json, "title");
        bd.area = getDecrappedString(json, "area");
        bd.city = getDecrappedString(json, "city");
        bd.country = getDecrappedString(json, "country");

        bd.insider = json.optBoolean("strand_tipp", false);
        bd.highlight = json.optBoolean("strand_beliebterurlaubsort", false);

        bd.conclusion = getDecrappedString(json, "text_beschreibung_fazit");
        bd.description = getDecrappedString(json, "text_beschreibung");
        bd.statement = getDecrappedString(json, "text_beschreibung_title");
        bd.quote = getDecrappedString(json, "strand_statement");

        // getJSONObject throws for a missing or non-object image_default and aborts the parse, so
        // any instance returned by fromJson has a default image.
        JSONObject imageJson = json.getJSONObject("image_default");
        bd.defaultImage = BeachImage.fromJson(imageJson);

        // A bad image entry ends this loop without failing the record: images added before it
        // stay, and later ones are dropped.
        try {
            JSONArray imageArray = json.optJSONArray("images");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    imageJson = imageArray.getJSONObject(i);
                    bd.images.add(BeachImage.fromJson(imageJson));
                }
            }
        } catch (Throwable t) {
            logger.error(
                "Could not parse beach images", t
            );
        }

        try {
            // The null fallback makes videoId null when the key is absent. isNull is also true for
            // an absent key, so isEmpty is never called on null.
            String videoId = json.optString("media_youtube_5_text", null);
            // optString gives "null" for a JSON null; an empty id names no video either.
            if (!json.isNull("media_youtube_5_text") && !videoId.isEmpty()) {
                // The single-id video is added before the videos array is read, so when it is
                // present it is at index 0.
                BeachVideo video = new BeachVideo();
                video.id = videoId;
                bd.videos.add(video);
            }
            // An entry without an id makes BeachVideo.fromJson throw, which ends this loop; videos
            // already added are kept.
            JSONArray videoArray = json.optJSONArray("videos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject videoJson = videoArray.getJSONObject(i);
                    bd.videos.add(BeachVideo.fromJson(videoJson));
                }
            }
        } catch (Throwable t) {
            logger.error("Could not parse beach videos", t);
        }

        // A missing geo_location, or one lacking either number, leaves coordinates null.
        JSONObject geoJson = json.optJSONObject("geo_location");
        if (geoJson != null) {
            Double latitude = geoJson.optDouble("lat");
            Double longitude = geoJson.optDouble("lon");
            // optDouble gives NaN, not null, for a missing or non-numeric value.
            if (!latitude.isNaN() && !longitude.isNaN()) {
                bd.coordinates = new Coordinates(latitude, longitude);
            }
        }

        try {
            // getJSONArray throws when facts is missing; the catch turns that into a log line and
            // leaves all three facts objects null.
            JSONArray array = json.getJSONArray("facts");

            // Each outer entry names its section in label and carries its own nested facts array,
            // which the section parser walks. Unknown labels are skipped, a repeated label
            // overwrites the earlier result, and an exception in one entry skips every entry after
            // it.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if ("description.cleanness".equals(jsonObject.getString("label"))) {
                    bd.cleannessFacts = CleannessFacts.fromJson(jsonObject);
                } else if ("description.interests".equals(jsonObject.getString("label"))) {
                    bd.interestFacts = InterestFacts.fromJson(jsonObject);
                } else if ("description.infrastructure".equals(jsonObject.getString("label"))) {
                    bd.infrastructureFacts = InfrastructureFacts.fromJson(jsonObject);
                }
            }
        } catch (Throwable t) {
            logger.error("Could not parse facts", t);
        }

        try {
            // A present inspectors key wins even when its value is not an array. In that case the
            // list stays empty and inspector_image is never read.
            if (json.has("inspectors")) {
                JSONArray array = json.optJSONArray("inspectors");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Inspector inspector = Inspector.fromJson(array.getJSONObject(i));
                        bd.inspectors.add(inspector);
                    }
                }
            } else if (json.has("inspector_image")) {
                // The fallback inspector carries only an image URL; its name stays null.
                Inspector inspector = new Inspector();
                inspector.imageUrl = json.getString("inspector_image");
                bd.inspectors.add(inspector);
            }
        } catch (Throwable t) {
            logger.error("Could not parse inspectors", t);
        }

        // SportScores.fromJson, for one, throws when sports_equipment is missing, which fails the
        // whole record.
        bd.lifestyleScores = LifestyleScores.fromJson(json);
        bd.clientalScores = ClientalScores.fromJson(json);
        bd.sportScores = SportScores.fromJson(json);
        bd.approachInfos = ApproachInfos.fromJson(json);
        bd.dangers = Dangers.fromJson(json);

        return bd;
    }

    /**
     * Copies the fields a Beach needs. It expects an instance built by fromJson, because
     * defaultImage and lifestyleScores are dereferenced without null checks. Coordinates may be
     * null, and the inspector fields stay unset when the list is empty.
     */
    public Beach getBeach() {
        Beach beach = new Beach();
        beach.setRemoteId(id);
        beach.setTitle(title);
        beach.setArea(area);
        beach.setCity(city);
        beach.setCoordinates(getCoordinates());

        beach.setImageUrl(defaultImage.getImageUrl());
        beach.setQuote(quote);
        if (inspectors.size() > 0) {
            beach.setInspectorImageUrl(inspectors.get(0).imageUrl);
            beach.setInspectorName(inspectors.get(0).name);
        }

        // Index 7 of a 12-slot list holds the value stored under key "8", since getScoreList
        // shifts keys down by one; e.g. {"8": 4} gives a family score of 4. A score object that is
        // absent leaves the matching Beach score unset.
        if (lifestyleScores.getFamily() != null) {
            beach.setFamilyScore(lifestyleScores.getFamily().get(7));
        }
        if (lifestyleScores.getParty() != null) {
            beach.setPartyScore(lifestyleScores.getParty().get(7));
        }
        if (lifestyleScores.getRelax() != null) {
            beach.setRelaxScore(lifestyleScores.getRelax().get(7));
        }
        if (lifestyleScores.getWatersports() != null) {
            beach.setSportsScore(lifestyleScores.getWatersports().get(7));
        }
        return beach;
    }

    /**
     * Builds a share link with three path segments taken from area, city and title, each of which
     * must be non-null. appendPath percent-encodes each segment; e.g. area "Costa Brava" becomes
     * the segment "costa_brava-straende".
     */
    public Uri getShareUri() {
        Uri.Builder builder = Uri.parse("https://www.shore-guide.example/de").buildUpon();
        builder.appendPath(tokifyString(area) + "-straende");
        builder.appendPath("strand-" + tokifyString(city));
        builder.appendPath(tokifyString(title));
        return builder.build();
    }

    /**
     * Lowercases with the default locale and replaces only spaces with underscores, so "Playa del
     * Sol" becomes "playa_del_sol"; other characters are left for the URI encoder.
     */
    private String tokifyString(String str) {
        return str.toLowerCase().replace(" ", "_");
    }

    // Keys of the score object are 1-based positions in a list of 12 values.
    private static List<Integer> getScoreList(JSONObject json, String key) {
        // Always builds 12 slots with 0 for any position the JSON leaves out; e.g. {"3":5,"8":2}
        // gives 5 at index 2 and 2 at index 7. Keys above 12 are ignored. A missing or non-object
        // key, or a non-integer value, throws JSONException and yields null, which getBeach and
        // the has methods treat as absent.
        try {
            JSONObject obj = json.getJSONObject(key);
            Iterator<String> iterator = obj.keys();
            List<Integer> list = new ArrayList<>(12);
            for (int i = 0; i < 12; i++) {
                list.add(0);
            }
            while (iterator.hasNext()) {
                String s = iterator.next();
                int index = Integer.valueOf(s) - 1;
                if (index < list.size()) {
                    list.set(index, obj.getInt(s));
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    // optString yields the text "null" for JSON null values.
    private static String getDecrappedString(JSONObject json, String key) {
        // A missing key yields an empty string here, not null, so only JSON null and the literal
        // text "null" become null.
        String string = json.optString(key);
        if ("null".equals(string)) {
            string = null;
        }
        return string;
    }

    /**
     * Shared by images and videos so that either one can supply a preview image URL.
     */
    public interface BeachMedia {
        String getImageUrl();
    }

    /**
     * Holds an inspector's name and image URL; the outer class sets imageUrl directly for the
     * inspector_image fallback.
     */
    public static class Inspector implements Serializable {
        private String name;
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * optString turns a missing name or image_url into an empty string, and a JSON null into
         * the text "null".
         */
        public static Inspector fromJson(JSONObject json) {
            Inspector inspector = new Inspector();
            inspector.name = json.optString("name");
            inspector.imageUrl = json.optString("image_url");
            return inspector;
        }
    }

    public static class BeachImage implements BeachMedia, Serializable {
        private String imageUrl;
        private String title;

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only optString is used, so missing url or title keys give empty strings instead of
         * failing.
         */
        public static BeachImage fromJson(JSONObject json) {
            BeachImage image = new BeachImage();
            image.imageUrl = json.optString("url");
            image.title = json.optString("title");
            return image;
        }
    }

    /**
     * A video known only by its id; the player source and thumbnail are built from the class-wide
     * customerId plus that id.
     */
    public static class BeachVideo implements BeachMedia, Serializable {

        /**
         * Static and shared by every video, so it is not part of any video's serialized state.
         */
        private static String customerId = "YOUR_FLOWPLAYER_CUSTOMER_ID";

        private String id;

        public String getId() {
            return id;
        }

        /**
         * Unlike the other media parsers this uses getString, so a missing id throws.
         */
        public static BeachVideo fromJson(JSONObject json) throws JSONException {
            BeachVideo video = new BeachVideo();
            video.id = json.getString("id");
            return video;
        }

        /**
         * Joins customerId and id with a slash; e.g. id "abc" gives customerId followed by "/abc".
         */
        public String getSrcId() {
            return customerId + "/" + id;
        }

        @Override
        public String getImageUrl() {
            // Builds the snapshot image from the same two parts, adding "-snap.jpg" after the id.
            return "https://drive.cdn.flowplayer.org/" + customerId + "/" + id + "-snap.jpg";
        }
    }

    /**
     * Per-sport score lists and equipment flags. The lists may be null, but fromJson always sets
     * otherSports.
     */
    public static class SportScores implements Serializable {
        private List<Integer> surfing;
        private boolean surfingEquipment;

        private List<Integer> windSurfing;
        private boolean windSurfingEquipment;

        private List<Integer> kiting;
        private boolean kitingEquipment;

        private List<Integer> diving;
        private boolean divingEquipment;

        private List<String> otherSports;

        public List<Integer> getSurfing() {
            return surfing;
        }

        public boolean isSurfingEquipment() {
            return surfingEquipment;
        }

        public List<Integer> getWindSurfing() {
            return windSurfing;
        }

        public boolean isWindSurfingEquipment() {
            return windSurfingEquipment;
        }

        public List<Integer> getKiting() {
            return kiting;
        }

        public boolean isKitingEquipment() {
            return kitingEquipment;
        }

        public List<Integer> getDiving() {
            return diving;
        }

        public boolean isDivingEquipment() {
            return divingEquipment;
        }

        public List<String> getOtherSports() {
            return otherSports;
        }

        /**
         * Throws when sports_equipment is missing or not an array, or when sport_angebot_val is
         * present but not an array.
         */
        public static SportScores fromJson(JSONObject json) throws JSONException {
            SportScores scores = new SportScores();

            scores.surfing = getScoreList(json, "interview_wellenreiten");
            scores.windSurfing = getScoreList(json, "interview_windsurfen");
            scores.kiting = getScoreList(json, "interview_kitesurfen");
            scores.diving = getScoreList(json, "interview_tauchen");

            // Created even without sport_angebot_val, so callers get an empty list rather than
            // null.
            scores.otherSports = new ArrayList<>();
            if (json.has("sport_angebot_val")) {
                JSONArray array = json.getJSONArray("sport_angebot_val");
                for (int i = 0; i < array.length(); i++) {
                    scores.otherSports.add(array.getString(i));
                }
            }

            JSONArray array = json.getJSONArray("sports_equipment");

            // Flags stay false for sports that have no entry or lack available. An entry without a
            // label throws.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                if ("water_sport.surfing".equals(obj.getString("label"))) {
                    scores.surfingEquipment = obj.optBoolean("available", false);
                } else if ("water_sport.windsurfing".equals(obj.getString("label"))) {
                    scores.windSurfingEquipment = obj.optBoolean("available", false);
                } else if ("water_sport.kiting".equals(obj.getString("label"))) {
                    scores.kitingEquipment = obj.optBoolean("available", false);
                } else if ("water_sport.diving".equals(obj.getString("label"))) {
                    scores.divingEquipment = obj.optBoolean("available", false);
                }
            }

            return scores;
        }

    }

    /**
     * Score lists by nationality and by age group, plus the list under interview_voll; each one is
     * null when its key is absent.
     */
    public static class ClientalScores implements Serializable {
        private List<Integer> all;

        private List<Integer> brits;
        private List<Integer> russians;
        private List<Integer> germans;
        private List<Integer> locals;
        private List<Integer> italians;
        private List<Integer> spaniards;

        private List<Integer> ageGroup0;
        private List<Integer> ageGroup1;
        private List<Integer> ageGroup2;
        private List<Integer> ageGroup3;
        private List<Integer> ageGroup4;

        public List<Integer> getAll() {
            return all;
        }

        public List<Integer> getBrits() {
            return brits;
        }

        public List<Integer> getRussians() {
            return russians;
        }

        public List<Integer> getGermans() {
            return germans;
        }

        public List<Integer> getLocals() {
            return locals;
        }

        public List<Integer> getItalians() {
            return italians;
        }

        public List<Integer> getSpaniards() {
            return spaniards;
        }

        public List<Integer> getAgeGroup0() {
            return ageGroup0;
        }

        public List<Integer> getAgeGroup1() {
            return ageGroup1;
        }

        public List<Integer> getAgeGroup2() {
            return ageGroup2;
        }

        public List<Integer> getAgeGroup3() {
            return ageGroup3;
        }

        public List<Integer> getAgeGroup4() {
            return ageGroup4;
        }

        /**
         * Each list comes from getScoreList, so an absent key leaves that field null instead of
         * failing.
         */
        public static ClientalScores fromJson(JSONObject json) throws JSONException {
            ClientalScores scores = new ClientalScores();

            scores.all = getScoreList(json, "interview_voll");

            scores.brits = getScoreList(json, "interview_gb");
            scores.russians = getScoreList(json, "interview_ru");
            scores.germans = getScoreList(json, "interview_de");
            scores.locals = getScoreList(json, "interview_locals");
            scores.italians = getScoreList(json, "interview_it");
            scores.spaniards = getScoreList(json, "interview_es");

            scores.ageGroup0 = getScoreList(json, "interview_alter_13");
            scores.ageGroup1 = getScoreList(json, "interview_alter_21");
            scores.ageGroup2 = getScoreList(json, "interview_alter_35");
            scores.ageGroup3 = getScoreList(json, "interview_alter_50");
            scores.ageGroup4 = getScoreList(json, "interview_alter_51");

            return scores;
        }

        /**
         * True as soon as one nationality list was parsed; the all list is not counted.
         */
        public boolean hasNationalities() {
            return this.brits != null ||
                    this.russians != null ||
                    this.germans != null ||
                    this.locals != null ||
                    this.italians != null ||
                    this.spaniards != null;
        }

        /**
         * Runs the same test over the five age-group lists.
         */
        public boolean hasAgeGroups() {
            return this.ageGroup0 != null ||
                    this.ageGroup1 != null ||
                    this.ageGroup2 != null ||
                    this.ageGroup3 != null ||
                    this.ageGroup4 != null;
        }

    }

    /**
     * Ten lifestyle score lists, each null when its key is absent; getBeach reads family, party,
     * relax and watersports.
     */
    public static class LifestyleScores implements Serializable {
        private List<Integer> family;
        private List<Integer> watersports;
        private List<Integer> flirt;
        private List<Integer> exclusivity;
        private List<Integer> beauty;
        private List<Integer> serenity;
        private List<Integer> party;
        private List<Integer> relax;
        private List<Integer> romance;
        private List<Integer> looseness;

        public List<Integer> getFamily() {
            return family;
        }

        public List<Integer> getWatersports() {
            return watersports;
        }

        public List<Integer> getFlirt() {
            return flirt;
        }

        public List<Integer> getExclusivity() {
            return exclusivity;
        }

        public List<Integer> getBeauty() {
            return beauty;
        }

        public List<Integer> getSerenity() {
            return serenity;
        }

        public List<Integer> getParty() {
            return party;
        }

        public List<Integer> getRelax() {
            return relax;
        }

        public List<Integer> getRomance() {
            return romance;
        }

        public List<Integer> getLooseness() {
            return looseness;
        }

        public static LifestyleScores fromJson(JSONObject json) throws JSONException {
            LifestyleScores scores = new LifestyleScores();
            scores.family = getScoreList(json, "interview_familien");
            scores.watersports = getScoreList(json, "interview_wassersport");
            scores.flirt = getScoreList(json, "interview_flirt");
            scores.exclusivity = getScoreList(json, "interview_exklusiv");
            scores.beauty = getScoreList(json, "interview_beauty");
            scores.serenity = getScoreList(json, "interview_ruhe");
            scores.party = getScoreList(json, "interview_party");
            scores.relax = getScoreList(json, "interview_entspannung");
            scores.romance = getScoreList(json, "interview_romantik");
            scores.looseness = getScoreList(json, "interview_klientel");
            return scores;
        }
    }

    /**
     * Six yes/no infrastructure flags, each false unless a fact with its label says exactly "yes".
     */
    public static class InfrastructureFacts implements Serializable {
        private boolean restrooms;
        private boolean showers;
        private boolean gastronomy;
        private boolean furniture;
        private boolean watersports;
        private boolean lifeguards;

        public boolean isRestrooms() {
            return restrooms;
        }

        public boolean isShowers() {
            return showers;
        }

        public boolean isGastronomy() {
            return gastronomy;
        }

        public boolean isFurniture() {
            return furniture;
        }

        public boolean isWatersports() {
            return watersports;
        }

        public boolean isLifeguards() {
            return lifeguards;
        }

        /**
         * Receives one entry of the outer facts array and walks its nested facts. A fact without
         * label or value throws, which BeachDetails.fromJson catches. The match is case-sensitive,
         * so "Yes" reads as false, and unknown labels are ignored.
         */
        public static InfrastructureFacts fromJson(JSONObject json) throws JSONException {
            InfrastructureFacts facts = new InfrastructureFacts();

            JSONArray array = json.getJSONArray("facts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject fact = array.getJSONObject(i);
                if ("fact.infrastructure.rest_rooms".equals(fact.getString("label"))) {
                    facts.restrooms = fact.getString("value").equals("yes");
                } else if ("fact.infrastructure.showers".equals(fact.getString("label"))) {
                    facts.showers = fact.getString("value").equals("yes");
                } else if ("fact.infrastructure.gastronomy".equals(fact.getString("label"))) {
                    facts.gastronomy = fact.getString("value").equals("yes");
                } else if ("fact.infrastructure.beach_furniture".equals(fact.getString("label"))) {
                    facts.furniture = fact.getString("value").equals("yes");
                } else if ("fact.infrastructure.sport".equals(fact.getString("label"))) {
                    facts.watersports = fact.getString("value").equals("yes");
                } else if ("fact.infrastructure.attendant".equals(fact.getString("label"))) {
                    facts.lifeguards = fact.getString("value").equals("yes");
                }
            }

            return facts;
        }
    }

    /**
     * Four yes/no interest flags, parsed the same way as InfrastructureFacts.
     */
    public static class InterestFacts implements Serializable {
        private boolean nudeBeach;
        private boolean lgbt;
        private boolean dogsAllowed;
        private boolean handicappedAccessible;

        public boolean isNudeBeach() {
            return nudeBeach;
        }

        public boolean isLgbt() {
            return lgbt;
        }

        public boolean isDogsAllowed() {
            return dogsAllowed;
        }

        public boolean isHandicappedAccessible() {
            return handicappedAccessible;
        }

        /**
         * A later fact with the same label overwrites the earlier one.
         */
        public static InterestFacts fromJson(JSONObject json) throws JSONException {
            InterestFacts facts = new InterestFacts();

            JSONArray array = json.getJSONArray("facts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject fact = array.getJSONObject(i);
                if ("fact.interests.nude_beach".equals(fact.getString("label"))) {
                    facts.nudeBeach = fact.getString("value").equals("yes");
                } else if ("fact.interests.lgbt".equals(fact.getString("label"))) {
                    facts.lgbt = fact.getString("value").equals("yes");
                } else if ("fact.interests.handicapped_accessible".equals(fact.getString("label"))) {
                    facts.handicappedAccessible = fact.getString("value").equals("yes");
                } else if ("fact.interests.dogs".equals(fact.getString("label"))) {
                    facts.dogsAllowed = fact.getString("value").equals("yes");
                }
            }
            return facts;
        }
    }

    /**
     * Water danger labels and a free comment. Both stay null when their keys are absent, while a
     * present but empty array gives an empty list.
     */
    public static class Dangers implements Serializable {
        private List<String> dangers;
        private String comment;

        public String getComment() {
            return comment;
        }

        public List<String> getDangers() {
            return dangers;
        }

        public static Dangers fromJson(JSONObject json) throws JSONException {
            Dangers dangers = new Dangers();
            if (json.has("wasser_gefahren_kommentar")) {
                // A JSON null comment also ends up null.
                dangers.comment = getDecrappedString(json, "wasser_gefahren_kommentar");
            }
            if (json.has("wasser_gefahren_val")) {
                dangers.dangers = new ArrayList<>();
                // A value that is present but not an array throws, and that exception leaves
                // BeachDetails.fromJson.
                JSONArray array = json.getJSONArray("wasser_gefahren_val");
                for (int i = 0; i < array.length(); i++) {
                    dangers.dangers.add(array.getString(i));
                }
            }
            return dangers;
        }
    }

    /**
     * Access description plus five integer ratings and distances.
     */
    public static class ApproachInfos implements Serializable {
        private String description;
        private Integer difficultyJourney;
        private Integer difficultyParkingJourney;
        private Integer difficultyParking;
        private Integer parkingDistanceMin;
        private Integer parkingDistanceMax;

        public String getDescription() {
            return description;
        }

        public Integer getDifficultyJourney() {
            return difficultyJourney;
        }

        public Integer getDifficultyParkingJourney() {
            return difficultyParkingJourney;
        }

        public Integer getDifficultyParking() {
            return difficultyParking;
        }

        public Integer getParkingDistanceMin() {
            return parkingDistanceMin;
        }

        public Integer getParkingDistanceMax() {
            return parkingDistanceMax;
        }

        /**
         * optInt returns 0 for a missing or non-numeric key, so after fromJson these Integer
         * fields are never null, and 0 stands for both absent and zero.
         */
        public static ApproachInfos fromJson(JSONObject json) throws JSONException {
            ApproachInfos infos = new ApproachInfos();
            infos.description = getDecrappedString(json, "text_wegbeschreibung");
            infos.difficultyJourney = json.optInt("schwierigkeit_anreise");
            infos.difficultyParkingJourney = json.optInt("parkmoeglichkeit_weg");
            infos.difficultyParking = json.optInt("parkpaltzsuche");
            infos.parkingDistanceMin = json.optInt("parkmoeglichket_von");
            infos.parkingDistanceMax = json.optInt("parkmoeglichket_bis");
            return infos;
        }
    }

    /**
     * Cleanness ratings for beach and water, each null until a fact with its label is seen.
     */
    public static class CleannessFacts implements Serializable {
        private FactValue beach;
        private FactValue water;

        public FactValue getBeach() {
            return beach;
        }

        public FactValue getWater() {
            return water;
        }

        public static CleannessFacts fromJson(JSONObject json) throws JSONException {
            CleannessFacts facts = new CleannessFacts();

            JSONArray array = json.getJSONArray("facts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject fact = array.getJSONObject(i);
                // Any value text other than "positive" or "neutral" maps to Negative. getString
                // throws for a missing value, so the switch never receives null.
                FactValue factValue;
                String val = fact.getString("value");
                switch (val) {
                    case "positive":
                        factValue = FactValue.Positive;
                        break;
                    case "neutral":
                        factValue = FactValue.Neutral;
                        break;
                    default:
                        factValue = FactValue.Negative;
                        break;
                }
                // The value is mapped before the label is checked, so facts with other labels must
                // still carry a value.
                if ("fact.cleanness.beach".equals(fact.getString("label"))) {
                    facts.beach = factValue;
                } else if ("fact.cleanness.water".equals(fact.getString("label"))) {
                    facts.water = factValue;
                }
            }

            return facts;
        }

    }
}
