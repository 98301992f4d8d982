/*
 * Callbacks that BillingProvider uses to report fetched in-app products and loaded subscriptions.
 */
package com.talnotec.app.main.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingListener {
    void onProductsReceived(List<SkuDetails> products);
    void onSubscriptionsReceived();
}
