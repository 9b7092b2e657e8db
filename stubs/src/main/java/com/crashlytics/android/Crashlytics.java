// Stand-in for Crashlytics (a crash-report service, not here): a reported exception is written to
// the log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception reported", throwable);
    }
}
