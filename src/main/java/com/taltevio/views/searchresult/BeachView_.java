/*
 * Builds BeachView instances either in code through build or from XML through the attribute
 * constructors. Each constructor runs init_, which fetches the ApiClient, DistanceFormatter and
 * FavoritesManager instances. Inflating beach_view in onFinishInflate then notifies onViewChanged,
 * which binds the card's views and calls onAfterViews. Unlike the other cards, nothing is drawn
 * until setBeach is called.
 */
package com.taltevio.views.searchresult;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient_;
import com.taltevio.models.DistanceFormatter_;
import com.taltevio.models.FavoritesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reusable view for showing a single beach
 */
public final class BeachView_ extends BeachView implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


	/**
	 * Code-created views are never finished by an inflater, so build runs onFinishInflate to
	 * attach the layout.
	 */
	public static BeachView build(Context context)
	{
		BeachView_ instance = new BeachView_(context);
		instance.onFinishInflate();
		return instance;
	}


	@Override
	public void onFinishInflate()
	{
		// When the view comes from XML, the framework calls onFinishInflate itself, and the flag
		// still limits inflation to once.
		if (!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.beach_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public BeachView_(Context context)
	{
		super(context);
		init_();
	}

	public BeachView_(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init_();
	}

	public BeachView_(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * The services are assigned before the layout is inflated, so they are in place by the time
	 * setBeach can run.
	 */
	private void init_()
	{
		// Only this view's notifier is current while registering, and the previous one is restored
		// so other views keep theirs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		apiClient = ApiClient_.getInstance_(getContext());
		distanceFormatter = DistanceFormatter_.getInstance_(getContext());
		favoritesManager = FavoritesManager_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		familyIcon = hasViews.internalFindViewById(R.id.ic_family);
		sportsIcon = hasViews.internalFindViewById(R.id.ic_sports);
		titleView = hasViews.internalFindViewById(android.support.design.R.id.title);
		distanceView = hasViews.internalFindViewById(R.id.distance);
		relaxIcon = hasViews.internalFindViewById(R.id.ic_relax);
		quoteView = hasViews.internalFindViewById(R.id.statement);
		partyIcon = hasViews.internalFindViewById(R.id.ic_party);
		highlightBadge = hasViews.internalFindViewById(R.id.badge_highlight);
		badgeCont = hasViews.internalFindViewById(R.id.badge_cont);
		insiderBadge = hasViews.internalFindViewById(R.id.badge_insider);
		favoriteButton = hasViews.internalFindViewById(R.id.favorite_button);
		cityView = hasViews.internalFindViewById(R.id.city);
		imageView = hasViews.internalFindViewById(android.support.design.R.id.image);
		inspectorView = hasViews.internalFindViewById(R.id.inspector);
		clickArea = hasViews.internalFindViewById(R.id.click_area);
		rightBadgeCont = hasViews.internalFindViewById(R.id.right_badge_cont);
		// Wires the favorite toggle and click area once every view reference is set.
		onAfterViews();
	}

}
