/*
 * Shows a beach's location card: an embedded MapView with a marker for the beach,
 * approach-difficulty bars, an optional parking-distance line and a button that opens directions
 * to the beach. onViewCreated stores the saved state, onAfterViews (an override from
 * BeachCardFragment) creates the map and fills the bars, and onMapReady later places the marker
 * and moves the camera. The remaining lifecycle overrides forward each fragment event to the
 * MapView, which needs them to draw and to release its resources. The beachDetails argument is
 * read in onAfterViews and onMapReady without a null check, so it must be supplied.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.models.Coordinates;
import com.taltevio.models.DistanceFormatter;
import com.taltevio.util.TintUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_map_fragment)
public class BeachMapFragment extends BeachCardFragment implements OnMapReadyCallback {

  @FragmentArg
  protected BeachDetails beachDetails;

  @ViewById
  protected View navButton;

  @ViewById
  protected MapView mapView;

  @ViewById
  protected ViewGroup barsView;

  @ViewById
  protected TextView distanceView;

  @ViewById
  protected Button moreButton;

  /**
   * Kept from onViewCreated so onAfterViews can hand it to MapView.onCreate; it is null on a first
   * creation.
   */
  protected Bundle savedInstanceState;

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must be assigned before onAfterViews runs, since that method reads this field.
    this.savedInstanceState = savedInstanceState;
  }

  @Override
  public void onAfterViews() {
    super.onAfterViews();
    TintUtil.setBackgroundTint(navButton, getResources().getColor(R.color.primary));
    // MapView needs onCreate before getMapAsync; the overrides below forward the rest of the
    // lifecycle.
    mapView.onCreate(savedInstanceState);
    mapView.getMapAsync(this);

    // Each bar gets a label string and one difficulty value from the approach infos; the inherited
    // addBar appends them to barsView in this order.
    BeachDetails.ApproachInfos approachInfos = beachDetails.getApproachInfos();
    addBar(barsView, getString(R.string.beach_map_difficulty_journey), approachInfos.getDifficultyJourney());
    addBar(barsView, getString(R.string.beach_map_difficulty_parking_journey), approachInfos.getDifficultyParkingJourney());
    addBar(barsView, getString(R.string.beach_map_difficulty_parking), approachInfos.getDifficultyParking());

    // The distance line needs both bounds; if either is missing the view is hidden rather than
    // showing half a range. intValue drops any fraction before formatting, so a bound of 250.9 is
    // shown as 250.
    if (approachInfos.getParkingDistanceMin() != null && approachInfos.getParkingDistanceMax() != null) {
      DistanceFormatter distanceFormatter = new DistanceFormatter(getContext());
      distanceView.setVisibility(View.VISIBLE);
      distanceView.setText(getString(R.string.beach_map_parking_distance,
          distanceFormatter.format(approachInfos.getParkingDistanceMin().intValue()),
          distanceFormatter.format(approachInfos.getParkingDistanceMax().intValue())));
    } else {
      distanceView.setVisibility(View.GONE);
    }
  }

  @Click(R.id.navButton)
  protected void onNavigationButtonPressed() {
    // Builds a directions URL whose daddr is "latitude,longitude" and tries the Google Maps app
    // first; if that package is absent, the restriction is cleared so any app that can view the
    // URL handles it. Without details or coordinates the tap does nothing.
    if (beachDetails != null) {
      Coordinates coordinates = beachDetails.getCoordinates();
      if (coordinates != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s&f=l",
                coordinates.getLatitude(), coordinates.getLongitude())));
        try {
          intent.setPackage("com.google.android.apps.maps");
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          try {
            // Clearing the package removes the restriction set above, so the system may resolve
            // the intent to any matching activity.
            intent.setPackage(null);
            startActivity(intent);
          } catch (ActivityNotFoundException ignored) {
            // no app can show the route
          }
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @Override public void onDestroyView() {
    // The map is released before the fragment's own view teardown in super.
    mapView.onDestroy();
    super.onDestroyView();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // The map arrives asynchronously and may come after the fragment has been detached, when
    // getResources in getBitmapDescriptor would throw; the guard skips all work then.
    if (isAdded()) {
      googleMap.getUiSettings().setMapToolbarEnabled(false);

      Coordinates coords = beachDetails.getCoordinates();
      if (coords != null) {
        BitmapDescriptor markerIcon = getBitmapDescriptor(R.drawable.map_marker_selected);
        Marker marker = googleMap.addMarker(new MarkerOptions()
            .position(coords.toLatLng())
            .title(beachDetails.getTitle())
            .icon(markerIcon));
        // The camera centres on the marker at a zoom of at least 12: an initial zoom of 4 becomes
        // 12, while a zoom of 15 is kept.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
            Math.max(12, googleMap.getCameraPosition().zoom));
        googleMap.moveCamera(cameraUpdate);
      }
    }
  }

  /**
   * Turns a drawable resource into a marker icon by drawing it onto an ARGB_8888 bitmap sized by
   * its intrinsic width and minimum height. Both must be positive, since Bitmap.createBitmap
   * rejects zero or negative dimensions. The theme-aware getDrawable is used from Lollipop on, the
   * older one below it.
   */
  private BitmapDescriptor getBitmapDescriptor(int res) {
    Drawable drawable;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      drawable = getResources().getDrawable(res, getContext().getTheme());
    } else {
      //noinspection deprecation
      drawable = getResources().getDrawable(res);
    }
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // A drawable with empty bounds draws nothing, so the bounds are set to cover the whole bitmap.
    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    drawable.draw(canvas);
    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }
}
