/*
 * Callback that receives the subscription the user chose to buy.
 */
package com.talnotec.app.main.subscriptions;

public interface SubscriptionSelectionListener {
    void subscriptionSelected(Subscription subscription);
}
