package com.taltevio;

import android.app.Application;

import com.orm.SugarContext;
import com.taltevio.models.FavoritesManager_;
import com.taltevio.views.PicassoImageView;

/**
 * Starts the favourites' database and loads the saved favourites once per process.
 */
public class BeachGuideApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new PicassoImageView.LifecycleCallbacks());
        SugarContext.init(this);
        FavoritesManager_.getInstance_(this).init();
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
