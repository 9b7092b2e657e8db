/*
 * Builds an ad request builder preset with the test-device IDs from a resource array and three
 * targeting keys: the default locale, the configured API area and the app's package name.
 */
package com.taltevio.util;

import android.content.Context;

import com.taltevio.fuerteventura.R;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Locale;

public class AdUtil {
    public static PublisherAdRequest.Builder createBuilder(Context context) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        String[] testDevices = context.getResources().getStringArray(R.array.config_ad_testdevices);
        for (String testDevice : testDevices) {
            builder.addTestDevice(testDevice);
        }
        builder.addCustomTargeting("locale", Locale.getDefault().toString());
        builder.addCustomTargeting("area", context.getResources().getString(R.string.config_api_area));
        builder.addCustomTargeting("applicationId", context.getPackageName());

        // Returned unbuilt, so callers can add more settings before calling build().
        return builder;
    }


}
