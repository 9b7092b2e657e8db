// Stand-in for Google Maps (model): a marker on the map, shown as a small tappable image whose
// content description is the marker's title.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final ImageView view;

    public Marker(String id, MarkerOptions options, ImageView view) {
        this.id = id;
        this.position = options.getPosition();
        this.view = view;
        view.setContentDescription(options.getTitle());
        setIcon(options.getIcon());
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public ImageView getView() {
        return view;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon == null ? null : icon.getBitmap());
        view.setTag(icon);
    }
}
