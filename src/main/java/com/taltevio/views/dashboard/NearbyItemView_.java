/*
 * Assembles a NearbyItemView built in code. The constructor looks up the ApiClient instance, and
 * build forces onFinishInflate to inflate dashboard_fragment_nearby_item into this frame. The
 * notifier then calls onViewChanged, which binds the title, image, distance and badge views and
 * draws the card.
 */
package com.taltevio.views.dashboard;

import android.content.Context;
import android.view.View;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyItemView_ extends NearbyItemView implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


	/**
	 * A view made with new is never finished by an inflater, so build triggers onFinishInflate
	 * itself.
	 */
	public static NearbyItemView build(Context context)
	{
		NearbyItemView_ instance = new NearbyItemView_(context);
		instance.onFinishInflate();
		return instance;
	}


	@Override
	public void onFinishInflate()
	{
		// The guard makes repeated onFinishInflate calls inflate the layout only once.
		if (!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.dashboard_fragment_nearby_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public NearbyItemView_(Context context)
	{
		super(context);
		init_();
	}

	private void init_()
	{
		// Swaps in this view's notifier just long enough to register as its listener, then
		// restores the one that was current.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		apiClient = ApiClient_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		titleView = hasViews.internalFindViewById(android.support.design.R.id.title);
		insiderBadge = hasViews.internalFindViewById(R.id.badge_insider);
		highlightBadge = hasViews.internalFindViewById(R.id.badge_highlight);
		partyBadge = hasViews.internalFindViewById(R.id.ic_party);
		familyBadge = hasViews.internalFindViewById(R.id.ic_family);
		relaxBadge = hasViews.internalFindViewById(R.id.ic_relax);
		imageView = hasViews.internalFindViewById(android.support.design.R.id.image);
		sportsBadge = hasViews.internalFindViewById(R.id.ic_sports);
		distanceView = hasViews.internalFindViewById(R.id.distance);
		// With no beach set yet, this clears the image and hides the title and distance.
		updateView();
	}

}
