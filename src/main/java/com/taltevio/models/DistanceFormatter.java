/*
 * Turns a distance in meters into short text with a unit, choosing metric or imperial once at
 * construction. The SIM country decides when it is available, and the default locale decides
 * otherwise. The chosen strategy is kept in a field, and every later format call delegates to it.
 */
package com.taltevio.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.NumberFormat;
import java.util.Locale;

public class DistanceFormatter {

    private interface Formatter {
        public String format(float meters);
    }

    private Formatter formatter;

    public DistanceFormatter(Context context) {
        String countryCode = null;
        // Any failure while getting the telephony service or its SIM country leaves countryCode
        // null, so the locale check decides.
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Throwable ignore) {}

        // A null or empty SIM country falls back to the default locale. Any other code except us
        // means metric.
        if (countryCode == null || countryCode.isEmpty()) {
            // Check system settings
            if (Locale.getDefault().getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country())) {
                formatter = new ImperialFormatter();
            } else {
                formatter = new MetricFormatter();
            }
        } else if ("us".equalsIgnoreCase(countryCode)) {
            formatter = new ImperialFormatter();
        } else {
            formatter = new MetricFormatter();
        }
    }

    public String format(float meters) {
        return formatter.format(meters);
    }

    private static class MetricFormatter implements Formatter {

        public String format(float meters) {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(0);
            // Below 1000 m whole meters are shown, otherwise kilometers with no decimals: 1234 m
            // becomes 1.234 and prints "1km". Digit grouping follows the default locale.
            return meters < 1000 ? String.format("%sm", format.format(meters)) : String.format("%skm", format.format(meters / 1000));
        }

    }

    private static class ImperialFormatter implements Formatter {

        private static final float METERS_TO_FEET = 3.28084f;

        public String format(float meters) {
            // 528 ft is a tenth of a mile and 5280 ft is a mile. 100 m is 328.084 ft and prints
            // "328ft". 500 m is 1640.42 ft, which is 0.31 mi and prints "0.3mi". 2000 m is 6561.68
            // ft, which is 1.24 mi and prints "1mi".
            float feet = meters * METERS_TO_FEET;

            if (feet < 528) { // under a tenth of a mile: feet
                NumberFormat format = NumberFormat.getInstance();
                format.setMaximumFractionDigits(0);
                return String.format("%sft", format.format(feet));
            } else if (feet < 5280) { // under a mile: miles with one decimal
                NumberFormat format = NumberFormat.getInstance();
                format.setMaximumFractionDigits(1);
                return String.format("%smi", format.format(feet / 5280));
            } else { // a mile or more: whole miles
                NumberFormat format = NumberFormat.getInstance();
                format.setMaximumFractionDigits(0);
                return String.format("%smi", format.format(feet / 5280));
            }
        }

    }

}
