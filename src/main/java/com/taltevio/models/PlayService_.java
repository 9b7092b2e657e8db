package com.taltevio.models;

import android.content.Context;
import android.location.LocationManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayService_
    extends PlayService {

    private Context context_;
    private static PlayService_ instance_;

    private PlayService_(Context context) {
        super(context);
        context_ = context;
    }

    /**
     * Lazy singleton that keeps only the application context, so any activity passed in is not
     * retained.
     */
    public static PlayService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PlayService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
    }

}
