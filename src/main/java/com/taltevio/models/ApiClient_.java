package com.taltevio.models;

import android.app.ActivityManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiClient_
    extends ApiClient
{

    private Context context_;
    private static ApiClient_ instance_;

    private ApiClient_(Context context) {
        super(context);
        context_ = context;
    }

    /**
     * Created once per process, bound to the application context rather than the caller's.
     */
    public static ApiClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while injecting and restored afterwards.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        activityManager = ((ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE));
        playService = PlayService_.getInstance_(context_);
        onAfterInject();
    }

}
