package com.taltevio.util;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Collects the subscriptions of one screen so they can be ended together.
 */
public class SubscriptionManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void register(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Ends every registered subscription; the manager stays usable for new ones.
     */
    public void unsubscribeAll() {
        subscriptions.clear();
    }
}
