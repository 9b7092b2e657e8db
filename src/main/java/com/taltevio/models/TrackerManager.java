/*
 * Logs each screen view through slf4j at info level, tagged with the application's package name
 * from the context held since construction; nothing else is recorded or sent anywhere.
 */
package com.taltevio.models;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records screen views. Each view is written to the log.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TrackerManager {

    private static final Logger logger = LoggerFactory.getLogger(TrackerManager.class);

    private final Context context;

    public TrackerManager(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        logger.info("Screen view: {} ({})", screenName, context.getPackageName());
    }
}
