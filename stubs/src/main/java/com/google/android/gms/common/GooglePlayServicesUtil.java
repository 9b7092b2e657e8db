// Stand-in for Google Play services (common). The licences live in the Play services app, which
// is not on this machine, so there are none to show.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return null;
    }
}
