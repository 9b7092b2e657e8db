/*
 * Fragment base that hands registered Rx subscriptions to its SubscriptionManager and calls
 * unsubscribeAll on it when destroyed, after super.onDestroy().
 */
package com.taltevio.util;

import android.support.v4.app.Fragment;

import rx.Subscription;

public class RxFragment extends Fragment {

    private final SubscriptionManager subscriptionManager;

    public RxFragment() {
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
