/*
 * Beach is a record persisted with Sugar ORM and filled from JSON by Gson, holding a beach's
 * texts, coordinates, image data and interview scores. The isPartyBeach, isRelaxBeach,
 * isSportsBeach and isFamilyBeach flags compare their scores with SCORE_THRESHOLD. Latitude and
 * longitude become a Location or Coordinates only when both are set. Equality and hashing depend
 * only on remoteId.
 */
package com.taltevio.models;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.util.Objects;

public class Beach extends SugarRecord {

	/**
	 * Read from the JSON key "id" and stored in column REMOTE_ID with a unique constraint,
	 * separate from Sugar's own record id.
	 */
	@SerializedName("id")
	@Column(name = "REMOTE_ID", unique = true)
	private String remoteId;

	private String area;
	private String title;
	private String city;

	/**
	 * Gson matches a dotted name as one literal key, so the response must hold a flat key
	 * "geo_location.lat" rather than a nested object.
	 */
	@SerializedName("geo_location.lat")
	private Double latitude;

	@SerializedName("geo_location.lon")
	private Double longitude;

	@SerializedName("image_default.url")
	private String imageUrl;

	@SerializedName("image_default.title")
	private String imageTitle;

	/**
	 * Nullable so a missing score stays null; the category checks below treat null as not
	 * matching.
	 */
	@SerializedName("interview_entspannung.08")
	private Integer relaxScore;

	@SerializedName("interview_wassersport.08")
	private Integer sportsScore;

	@SerializedName("interview_party.08")
	private Integer partyScore;

	@SerializedName("interview_familien.08")
	private Integer familyScore;

	@SerializedName("interview_ruhe.08")
	private Integer serenityScore;

	@SerializedName("score")
	private Integer score;

	@SerializedName("strand_statement")
	private String quote;

	/**
	 * Primitive booleans, so a missing key leaves them false.
	 */
	@SerializedName("strand_tipp")
	private boolean insider;

	@SerializedName("strand_beliebterurlaubsort")
	private boolean highlight;

	@SerializedName("inspector_image")
	private String inspectorImageUrl;

	@SerializedName("basic_team.1")
	private String inspectorName;

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public Integer getRelaxScore() {
		return relaxScore;
	}

	public void setRelaxScore(Integer relaxScore) {
		this.relaxScore = relaxScore;
	}

	public Integer getSportsScore() {
		return sportsScore;
	}

	public void setSportsScore(Integer sportsScore) {
		this.sportsScore = sportsScore;
	}

	public Integer getSerenityScore() {
		return serenityScore;
	}

	public void setSerenityScore(Integer serenityScore) {
		this.serenityScore = serenityScore;
	}

	public Integer getFamilyScore() {
		return familyScore;
	}

	public void setFamilyScore(Integer familyScore) {
		this.familyScore = familyScore;
	}

	public Integer getPartyScore() {
		return partyScore;
	}

	public void setPartyScore(Integer partyScore) {
		this.partyScore = partyScore;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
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

	public String getInspectorName() {
		return inspectorName;
	}

	public void setInspectorName(String inspectorName) {
		this.inspectorName = inspectorName;
	}

	public String getInspectorImageUrl() {
		return inspectorImageUrl;
	}

	public void setInspectorImageUrl(String inspectorImageUrl) {
		this.inspectorImageUrl = inspectorImageUrl;
	}

	/**
	 * A partyScore of 6 makes a party beach, while 5 or null does not; the other three checks use
	 * the same rule.
	 */
	public static final int SCORE_THRESHOLD = 6;

	public boolean isPartyBeach() {
		return partyScore != null && partyScore >= SCORE_THRESHOLD;
	}

	public boolean isRelaxBeach() {
		return relaxScore != null && relaxScore >= SCORE_THRESHOLD;
	}

	public boolean isSportsBeach() {
		return sportsScore != null && sportsScore >= SCORE_THRESHOLD;
	}

	public boolean isFamilyBeach() {
		return familyScore != null && familyScore >= SCORE_THRESHOLD;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns null unless both latitude and longitude are set, and builds a new Location on each
	 * call.
	 */
	public Location getLocation() {
		Location location = null;
		if (latitude != null && longitude != null) {
			location = new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		}
		return location;
	}

	/**
	 * Uses the same both-or-nothing rule as getLocation and returns a new Coordinates each time.
	 */
	public Coordinates getCoordinates() {
		return latitude != null && longitude != null ? new Coordinates(latitude, longitude) : null;
	}

	/**
	 * coordinates must not be null, since its getters are called without a check.
	 */
	public void setCoordinates(Coordinates coordinates) {
		this.latitude = coordinates.getLatitude();
		this.longitude = coordinates.getLongitude();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Beach beach = (Beach) o;

		// Two copies of the same beach from separate responses compare equal. Sugar hashes a fresh
		// record before its remoteId is read from the database, so null is allowed.
		return Objects.equals(remoteId, beach.remoteId);

	}

	@Override
	public int hashCode() {
		// Matches equals by hashing remoteId alone. A null remoteId hashes to 0, and two beaches
		// that both lack a remoteId compare equal.
		return Objects.hashCode(remoteId);
	}
}
