/*
 * Map fragment base that hands registered Rx subscriptions to its SubscriptionManager and calls
 * unsubscribeAll on it when destroyed, after super.onDestroy().
 */
package com.taltevio.util;

import com.google.android.gms.maps.SupportMapFragment;

import rx.Subscription;

public class RxMapFragment extends SupportMapFragment {

    private final SubscriptionManager subscriptionManager;

    public RxMapFragment() {
        subscriptionManager = new SubscriptionManager();
    }

    protected void register(Subscription subscription) {
        subscriptionManager.register(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptionManager.unsubscribeAll();
    }
}
