/*
 * Displays one beach media item as a thumbnail with an optional play button.
 * BeachMediaThumbnailView_ supplies apiClient and binds imageView and playButton, and
 * setBeachMedia then stores the item and redraws it through updateView.
 */
package com.taltevio.views.beachdetail;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevio.models.ApiClient;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.PicassoImageView;

public class BeachMediaThumbnailView extends FrameLayout
{

	protected ApiClient apiClient;

	protected PicassoImageView imageView;
	protected View playButton;

	private BeachDetails.BeachMedia beachMedia;



	public BeachMediaThumbnailView(Context context)
	{
		super(context);
	}



	public void setBeachMedia(BeachDetails.BeachMedia media)
	{
		this.beachMedia = media;
		updateView();
	}

	/**
	 * Needs imageView and playButton bound before it runs, and a null item hides both of them.
	 */
	public void updateView()
	{
		if (beachMedia != null)
		{
			imageView.setVisibility(View.VISIBLE);
			// Drops the previous item's picture before the new URI is set.
			imageView.setImageDrawable(null);

			if (beachMedia instanceof BeachDetails.BeachImage)
			{
				// Images get a 240-sized URL from apiClient, and other media use their own URL
				// unchanged.
				imageView.setImageURI(apiClient.getImageUrlWithSize(beachMedia.getImageUrl(), 240));
			}
			else
			{
				imageView.setImageURI(beachMedia.getImageUrl());
			}

			// Only videos show the play button.
			if (beachMedia instanceof BeachDetails.BeachVideo)
			{
				playButton.setVisibility(View.VISIBLE);
			}
			else
			{
				playButton.setVisibility(View.GONE);
			}
		}
		else
		{
			imageView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
	}

}
