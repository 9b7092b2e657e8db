/*
 * Dashboard card for one nearby beach, showing its picture, title, distance from the device and
 * category badges. NearbyItemView_ provides its views and apiClient. Both setBeach and setLocation
 * redraw the whole card through updateView.
 */
package com.taltevio.views.dashboard;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevio.models.ApiClient;
import com.taltevio.models.Beach;
import com.taltevio.models.DistanceFormatter;
import com.taltevio.views.PicassoImageView;

public class NearbyItemView extends FrameLayout
{

	protected ApiClient apiClient;

	protected TextView titleView;
	protected View insiderBadge;
	protected View highlightBadge;
	protected View partyBadge;
	protected View familyBadge;
	protected View relaxBadge;
	protected View sportsBadge;
	protected PicassoImageView imageView;
	protected TextView distanceView;

	private Beach beach;
	private Location location;



	public NearbyItemView(Context context)
	{
		super(context);
	}



	/**
	 * Requires the bound views. It runs again on every setter, so a location change also reloads
	 * the picture at size 240 from apiClient.
	 */
	public void updateView()
	{
		if (beach != null)
		{
			imageView.setImageURI(apiClient.getImageUrlWithSize(beach.getImageUrl(), 240));
			titleView.setText(beach.getTitle());
			titleView.setVisibility(View.VISIBLE);
			// Distance is set only when the device's and the beach's locations are known. Otherwise
			// the distance view is left as it was.
			if (location != null && beach.getLocation() != null)
			{
				// distanceTo returns metres, which DistanceFormatter turns into display text; a
				// new formatter is created on each update.
				float distance = beach.getLocation().distanceTo(location);
				DistanceFormatter df = new DistanceFormatter(getContext());
				distanceView.setText(df.format(distance));
				distanceView.setVisibility(View.VISIBLE);
			}

			// The six badges follow the beach's flags; with a null beach they keep whatever
			// visibility they last had.
			highlightBadge.setVisibility(beach.isHighlight() ? View.VISIBLE : View.GONE);
			insiderBadge.setVisibility(beach.isInsider() ? View.VISIBLE : View.GONE);
			partyBadge.setVisibility(beach.isPartyBeach() ? View.VISIBLE : View.GONE);
			relaxBadge.setVisibility(beach.isRelaxBeach() ? View.VISIBLE : View.GONE);
			sportsBadge.setVisibility(beach.isSportsBeach() ? View.VISIBLE : View.GONE);
			familyBadge.setVisibility(beach.isFamilyBeach() ? View.VISIBLE : View.GONE);
		}
		else
		{
			// A null beach clears the image and hides the title and distance.
			imageView.setImageDrawable(null);
			titleView.setVisibility(View.GONE);
			distanceView.setVisibility(View.GONE);
		}
	}

	public void setBeach(Beach beach)
	{
		this.beach = beach;
		updateView();
	}

	public void setLocation(Location location)
	{
		this.location = location;
		updateView();
	}

}
