/*
 * Activity base that hands registered Rx subscriptions to its SubscriptionManager and calls
 * unsubscribeAll on it when destroyed, after super.onDestroy() has run.
 */
package com.taltevio.util;

import android.support.v7.app.AppCompatActivity;

import rx.Subscription;

public class RxActivity extends AppCompatActivity {

    private final SubscriptionManager subscriptionManager;

    public RxActivity() {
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
