package com.taltevio.models;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackerManager_
		extends TrackerManager
{

	private static TrackerManager_ instance_;
	private Context context_;

	private TrackerManager_(
			Context context)
	{
		super(context);
		context_ = context;
	}

	/**
	 * Lazily created singleton; only the first caller's application context is kept and later
	 * Context arguments are ignored.
	 */
	public static TrackerManager_ getInstance_(
			Context context)
	{
		if (instance_ == null) {
			// The view notifier is cleared during construction and restored afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TrackerManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
