// Stand-in for Google ads: an ad request with its test devices and targeting.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores its test devices and targeting but, unlike the Google ads request, offers no getters, so
 * nothing can read them back.
 */
public final class PublisherAdRequest {
    private final List<String> testDevices;
    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Builder builder) {
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
        customTargeting = Collections.unmodifiableMap(new HashMap<>(builder.customTargeting));
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
