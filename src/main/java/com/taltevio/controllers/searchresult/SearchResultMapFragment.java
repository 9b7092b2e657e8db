/*
 * Shows search results as markers on a Google map and reports marker and map taps to the hosting
 * SearchResultActivity. onCreate requests the map asynchronously, and onMapReady builds the icons,
 * registers the listeners, places the camera and calls loadMarkers. loadMarkers subscribes to an
 * API search and passes each result to updateMarkers, which rebuilds the markers, the
 * marker-to-beach lookup and the bounds that getDefaultCameraUpdate uses. selectedMarker is shared
 * by marker clicks, map clicks, reloads and onStart, which tells the activity again about a beach
 * that is still selected.
 */
package com.taltevio.controllers.searchresult;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.Beach;
import com.taltevio.models.Coordinates;
import com.taltevio.models.PlayService;
import com.taltevio.models.Query;
import com.taltevio.models.SearchResult;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.RxMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.functions.Action1;

@EFragment
public class SearchResultMapFragment extends RxMapFragment implements SearchResultActivity.SearchResultFragment, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

	private static final Logger logger = LoggerFactory.getLogger(SearchResultMapFragment.class);
	@Bean
	protected TrackerManager tracker;
	@InstanceState
	protected Query query;
	@Bean
	protected ApiClient apiClient;
	/**
	 * Keyed by Marker.getId(). updateMarkers clears it with the map's markers before adding.
	 */
	private HashMap<String, Beach> beachMap = new HashMap<>();
	/**
	 * Starts empty so getDefaultCameraUpdate can call size() before the first result arrives.
	 */
	private List<Beach> beaches = Collections.emptyList();
	private GoogleMap googleMap;
	/**
	 * Covers every beach with coordinates from the last result that had any. A result without
	 * coordinates leaves it unchanged, so the camera keeps the previous bounds.
	 */
	private LatLngBounds bounds;
	private BitmapDescriptor markerIcon;
	private BitmapDescriptor markerSelectedIcon;
	/**
	 * Marker drawn with markerSelectedIcon, or null after a reload or a map click.
	 */
	private Marker selectedMarker;

	@Bean
	protected PlayService playService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps beaches, bounds and the selection across configuration changes instead of
		// rebuilding them.
		setRetainInstance(true);
		getMapAsync(this);
	}

	/**
	 * Returns null while the map is not ready or the my-location layer is off.
	 */
	protected Location getMyLocation() {
		return googleMap != null && googleMap.isMyLocationEnabled() ? googleMap.getMyLocation() : null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Notify the activity again about a marker that is still selected.
		if (selectedMarker != null) {
			Beach beach = beachMap.get(selectedMarker.getId());
			if (beach != null && googleMap != null) {
				getSearchResultActivity().onMarkerClicked(beach, getMyLocation());
			}
		}
	}

	protected void showSnackbar(int totalCount) {
		final SearchResultActivity activity = (SearchResultActivity) getActivity();
		if (activity != null) {
			activity.showSnackbar(totalCount);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		// Icons are built before loadMarkers, because updateMarkers gives markerIcon to every
		// marker it adds.
		markerIcon = getBitmapDescriptor(R.drawable.map_marker);
		markerSelectedIcon = getBitmapDescriptor(R.drawable.map_marker_selected);
		googleMap.setOnCameraChangeListener(this);
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnMapClickListener(this);
		// On first start beaches is empty and bounds is null, so this uses the configured default
		// position. A retained instance reuses its previous bounds instead.
		googleMap.moveCamera(getDefaultCameraUpdate());
		enableMyLocation();
		loadMarkers();
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.trackScreen("SearchResultMap");
		enableMyLocation();
	}

	/**
	 * Enables the my-location layer if the location permission is granted.
	 */
	private void enableMyLocation() {
		// Without the permission the layer is left as it was; with it, the layer follows whether
		// the location provider is enabled.
		int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (googleMap != null) {
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(playService.isLocationProviderEnabled());
			}
		}
	}

	private BitmapDescriptor getBitmapDescriptor(int resource) {
		Drawable drawable;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = getResources().getDrawable(resource, getContext().getTheme());
		} else {
			drawable = getResources().getDrawable(resource);
		}
		// The bitmap takes the drawable's intrinsic width and minimum height, and the drawable is
		// then stretched over the whole bitmap.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	private CameraUpdate getDefaultCameraUpdate() {
		CameraUpdate update;
		// A single beach with coordinates gets a zoom onto that beach. Otherwise the camera uses
		// the bounds, or the default position while no bounds exist.
		if (beaches.size() == 1) {
			Coordinates coords = beaches.get(0).getCoordinates();
			if (coords != null) {
				return getMarkerCameraUpdate(coords.toLatLng());
			}
		}
		if (bounds == null) {
			TypedValue typedValue = new TypedValue();
			getResources().getValue(R.dimen.config_map_default_lat, typedValue, true);
			float lat = typedValue.getFloat();
			getResources().getValue(R.dimen.config_map_default_lng, typedValue, true);
			float lng = typedValue.getFloat();
			getResources().getValue(R.dimen.config_map_default_zoom, typedValue, true);
			float zoom = typedValue.getFloat();
			update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
		} else {
			// Fits all markers with 100 pixels of padding around the bounds.
			update = CameraUpdateFactory.newLatLngBounds(bounds, 100);
		}
		return update;
	}

	private CameraUpdate getMarkerCameraUpdate(LatLng latLng) {
		// Never zooms out: current zoom 9 becomes 12, current zoom 15 stays 15. Needs googleMap to
		// be set.
		return CameraUpdateFactory.newLatLngZoom(latLng, Math.max(12, googleMap.getCameraPosition().zoom));
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void reloadResults() {
		loadMarkers();
	}

	private void loadMarkers() {
		register(apiClient.searchBeaches(query, 1, 200)
				.subscribe(new Action1<SearchResult>() {
					@Override
					public void call(SearchResult searchResult) {
						showSnackbar(searchResult.getTotalCount());
						updateMarkers(searchResult.getBeaches());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A disabled location provider shows a dialog; any other error is only
						// logged and the current markers stay.
						if (throwable instanceof PlayService.LocationProviderDisabledException) {
							PlayService.showLocationProviderDisabledDialog(getActivity());
						} else {
							logger.error("Couldn't load results", throwable);
						}
					}
				})
		);
	}

	private void updateMarkers(List<Beach> beaches) {
		// Stored even when the map is not ready, so a later getDefaultCameraUpdate still sees the
		// result.
		this.beaches = beaches;
		if (googleMap != null) {
			// A reload replaces the markers of the previous result.
			googleMap.clear();
			beachMap.clear();
			selectedMarker = null;
			if (beaches.size() > 0) {
				LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
				// LatLngBounds.Builder.build throws when no point was included, so bounds is built
				// only if at least one beach had coordinates.
				boolean included = false;
				for (Beach beach : beaches) {
					Coordinates coords = beach.getCoordinates();
					if (coords != null) {
						boundsBuilder.include(coords.toLatLng());
						included = true;
						Marker marker = googleMap.addMarker(new MarkerOptions()
								.position(coords.toLatLng())
								.anchor(0.5f, 0.5f)
								.title(beach.getTitle())
								.icon(markerIcon)
						);
						// Lets click handlers find the beach behind a marker by its id.
						beachMap.put(marker.getId(), beach);
					}
				}
				if (included) {
					bounds = boundsBuilder.build();
				}
			}
			// For example, three beaches with coordinates frame all three; exactly one zooms onto
			// it at 12 or closer.
			googleMap.animateCamera(getDefaultCameraUpdate());
		}
	}

	private SearchResultActivity getSearchResultActivity() {
		return (SearchResultActivity) getActivity();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Reset marker icon for previously selected marker.
		if (selectedMarker != null) {
			selectedMarker.setIcon(markerIcon);
		}
		// Highlight selected marker.
		selectedMarker = marker;
		marker.setIcon(markerSelectedIcon);
		// Adds 200dp of bottom padding (400 px at density 2.0), so the camera centres the marker
		// in the area above it.
		googleMap.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
		// Apply new camera position.
		CameraUpdate cameraUpdate = getMarkerCameraUpdate(marker.getPosition());
		googleMap.animateCamera(cameraUpdate);
		// Show search result fragment.
		Location location = getMyLocation();
		getSearchResultActivity().onMarkerClicked(beachMap.get(marker.getId()), location);
		// Returning true consumes the click, so the map's default marker behaviour does not run.
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (selectedMarker != null) {
			selectedMarker.setIcon(markerIcon);
			selectedMarker = null;
		}
		// Removes the marker padding so the default camera uses the whole map again.
		googleMap.setPadding(0, 0, 0, 0);
		CameraUpdate cameraUpdate = getDefaultCameraUpdate();
		googleMap.animateCamera(cameraUpdate);
		getSearchResultActivity().onMapClicked();
	}
}
