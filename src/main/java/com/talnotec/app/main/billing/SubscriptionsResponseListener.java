/*
 * Result callback for a store query: subscriptions arrive as Subscription objects, consumables as
 * raw SkuDetails and failures as an IapResponse.
 */
package com.talnotec.app.main.billing;

import com.android.billingclient.api.SkuDetails;
import com.talnotec.app.main.subscriptions.Subscription;

import java.util.List;

public interface SubscriptionsResponseListener {
    void onErrorResponse(IapResponse errorCode);
    void onSubscriptionsRetrieved(List<Subscription> response);
    void onProductsRetrieved(List<SkuDetails> response);
}
