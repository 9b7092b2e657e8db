/*
 * Search-result card for one beach, with title, city, quote, images, distance, category and
 * highlight badges, and a favorite toggle that writes through FavoritesManager. BeachView_ binds
 * the views and services and calls onAfterViews. setBeach then fills the card, setLocation
 * refreshes only the distance, and setBeachType only reorders the category icons. User toggles are
 * reported to an optional BeachViewListener, while updateFavoriteButton keeps its own refresh from
 * being reported.
 */
package com.taltevio.views.searchresult;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.Beach;
import com.taltevio.models.BeachType;
import com.taltevio.models.DistanceFormatter;
import com.taltevio.models.FavoritesManager;
import com.taltevio.models.Util;
import com.taltevio.views.CheckableImageView;
import com.taltevio.views.PicassoImageView;
import com.squareup.picasso.Picasso;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reusable view for showing a single beach
 */
public class BeachView extends FrameLayout implements CheckableImageView.OnCheckedChangeListener
{

	private static final Logger logger = LoggerFactory.getLogger(BeachView.class);

	protected ImageView familyIcon;
	protected ImageView sportsIcon;
	protected TextView titleView;
	protected TextView distanceView;
	protected ImageView relaxIcon;
	protected TextView quoteView;
	protected ImageView partyIcon;
	protected View highlightBadge;
	protected ViewGroup badgeCont;
	protected View insiderBadge;
	protected CheckableImageView favoriteButton;
	protected TextView cityView;
	protected PicassoImageView imageView;
	protected ImageView inspectorView;
	protected View clickArea;
	protected ViewGroup rightBadgeCont;

	protected ApiClient apiClient;
	protected DistanceFormatter distanceFormatter;
	protected FavoritesManager favoritesManager;

	protected Beach beach;

	private Location location;
	private BeachType beachType;
	private BeachViewListener listener;
	/**
	 * Set only around programmatic setChecked calls, so onCheckedChanged can tell them apart from
	 * user taps.
	 */
	private boolean listenerCallbacksPaused;
	/**
	 * Only updateView reads this, so it must be set before setBeach to affect the layout.
	 */
	private boolean mapMode;

	public boolean isMapMode()
	{
		return mapMode;
	}

	public void setMapMode(boolean mapMode)
	{
		this.mapMode = mapMode;
	}


	public BeachView(Context context)
	{
		super(context);
	}

	public BeachView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BeachView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}



	/**
	 * Must run after the views are bound. The click handler reads beach when tapped, so setBeach
	 * must have been called first.
	 */
	public void onAfterViews()
	{
		this.favoriteButton.setOnCheckedChangeListener(this);
		this.clickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BeachDetailActivity_.intent(getContext())
						.beachId(beach.getRemoteId())
						.start();
			}
		});
	}

	public void setBeach(Beach beach)
	{
		// Setting an equal beach only updates its favorite button, so rebinding the same beach
		// does not reload its images.
		if (this.beach == null || !this.beach.equals(beach))
		{
			this.beach = beach;

			updateView();
			updateDistance();
		}
		else
		{
			// Its favorite state may have changed since, as when undo restores a removed row.
			updateFavoriteButton();
		}
	}

	public Beach getBeach()
	{
		return beach;
	}

	protected void updateView()
	{
		// Map mode lifts the right badges by 70dp, converted to pixels for this screen, for
		// example 140 px at density 2.
		if (isMapMode()) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightBadgeCont.getLayoutParams();
			lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		}

		// A null beach leaves every view unchanged.
		if (beach != null)
		{
			logger.debug("Updating beach view for beach: " + beach.getRemoteId());

			titleView.setText(beach.getTitle());
			adjustTextSize(titleView);
			cityView.setText(getResources().getString(R.string.beach_city, beach.getCity()));
			quoteView.setVisibility(VISIBLE);
			// The cleaned quote is wrapped in typographic quotation marks.
			quoteView.setText(String.format("“%s”", Util.cleanup(beach.getQuote())));
			loadImages();

			highlightBadge.setVisibility(beach.isHighlight() ? VISIBLE : GONE);
			insiderBadge.setVisibility(beach.isInsider() ? VISIBLE : GONE);
			partyIcon.setVisibility(beach.isPartyBeach() ? VISIBLE : GONE);
			relaxIcon.setVisibility(beach.isRelaxBeach() ? VISIBLE : GONE);
			sportsIcon.setVisibility(beach.isSportsBeach() ? VISIBLE : GONE);
			familyIcon.setVisibility(beach.isFamilyBeach() ? VISIBLE : GONE);

			// Reorders the icons after their visibilities are set, then syncs the toggle with the
			// stored favorite state.
			updateBadgeOrder();
			updateFavoriteButton();
		}
	}

	private void updateFavoriteButton()
	{
		// If setChecked fires onCheckedChanged, the favorites manager still adds or removes the
		// beach, but the listener is not told.
		listenerCallbacksPaused = true;
		favoriteButton.setChecked(favoritesManager.isFavorite(beach));
		listenerCallbacksPaused = false;
	}

	/**
	 * Titles over 25 characters use 30dp text and others use 36dp, so a 26-character title gets
	 * 30dp and a 25-character one gets 36dp.
	 */
	public static void adjustTextSize(TextView textView)
	{
		if (textView.getText().length() > 25)
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}
		else
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
	}

	/**
	 * The inspector photo loads through Picasso, cropped to the view's size, with a placeholder
	 * until it arrives; the main image uses a 500-sized URL from apiClient.
	 */
	public void loadImages()
	{
		if (beach != null)
		{
			Picasso.with(getContext())
					.load(beach.getInspectorImageUrl())
					.fit()
					.centerCrop()
					.placeholder(R.drawable.inspector_placeholder)
					.into(inspectorView);
			imageView.setImageURI(apiClient.getImageUrlWithSize(beach.getImageUrl(), 500));
		}
	}

	protected void updateDistance()
	{
		// Needs the device location, the beach and the beach's location; otherwise the distance is
		// hidden.
		if (location != null && beach != null && beach.getLocation() != null)
		{
			float distance = location.distanceTo(beach.getLocation());
			// Distances in metres up to the config_min_distance resource are shown. Farther ones
			// are hidden with INVISIBLE, which keeps their space.
			if (distance <= getResources().getInteger(R.integer.config_min_distance))
			{
				String distStr = distanceFormatter.format(distance);
				distanceView.setText(distStr);
				distanceView.setVisibility(VISIBLE);
			}
			else
			{
				distanceView.setVisibility(INVISIBLE);
			}
		}
		else
		{
			distanceView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Moves the icon for the chosen type to the front of badgeCont. An icon moved for an earlier
	 * type stays where it was put, and types without a case change nothing.
	 */
	protected void updateBadgeOrder()
	{
		if (beachType != null)
		{
			View view  = null;
			switch (beachType) {
				case Family:
					view = familyIcon;
					break;
				case Party:
					view = partyIcon;
					break;
				case Relax:
					view = relaxIcon;
					break;
				case Sport:
					view  = sportsIcon;
					break;
				default:
					break;
			}
			if (view != null) {
				badgeCont.removeView(view);
				badgeCont.addView(view, 0);
			}
		}
	}

	public void setLocation(Location location)
	{
		this.location = location;
		updateDistance();
	}

	/**
	 * Changes the order only; visibility still follows the beach's flags.
	 */
	public void setBeachType(BeachType beachType)
	{
		this.beachType = beachType;
		updateBadgeOrder();
	}

	/**
	 * Stores the new state in FavoritesManager, then notifies the listener unless the change came
	 * from updateFavoriteButton.
	 */
	@Override
	public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
		if (isChecked) {
			favoritesManager.addFavorite(beach);
			if (listener != null && !listenerCallbacksPaused) {
				listener.onFavorited(this, true);
			}
		} else {
			favoritesManager.removeFavorite(beach);
			if (listener != null && !listenerCallbacksPaused) {
				listener.onFavorited(this, false);
			}
		}
	}

	public void setListener(BeachViewListener listener)
	{
		this.listener = listener;
	}



	/**
	 * Told when the user toggles a beach's favorite state.
	 */
	public interface BeachViewListener
	{

		public void onFavorited(BeachView view, boolean favorited);

	}

}
