/*
 * Builds a BeachMediaThumbnailView in code. The constructor fetches the ApiClient instance, and
 * build then forces onFinishInflate, which inflates beach_media_thumbnail_view into this frame and
 * notifies onViewChanged. onViewChanged looks up the image and play button and calls updateView,
 * so a fresh view with no media starts with both hidden.
 */
package com.taltevio.views.beachdetail;

import android.content.Context;
import android.view.View;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BeachMediaThumbnailView_
	extends BeachMediaThumbnailView
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * A view created with new is never finished by an inflater, so build calls onFinishInflate
	 * itself.
	 */
	public static BeachMediaThumbnailView build(Context context)
	{
		BeachMediaThumbnailView_ instance = new BeachMediaThumbnailView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate()
	{
		// The flag keeps the layout from being inflated twice if onFinishInflate runs again.
		if (!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.beach_media_thumbnail_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public BeachMediaThumbnailView_(Context context)
	{
		super(context);
		init_();
	}

	private void init_()
	{
		// This view's notifier is current only while registering, so onViewChanged attaches to it,
		// and the previous notifier is restored afterwards.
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
		playButton = hasViews.internalFindViewById(R.id.play_button);
		imageView = hasViews.internalFindViewById(android.support.design.R.id.image);
		updateView();
	}

}
