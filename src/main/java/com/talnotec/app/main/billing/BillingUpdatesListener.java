/*
 * Receives BillingManager events: the setup result with a failure message, reconnect attempts,
 * account-filtered purchase lists and purchase error codes.
 */
package com.talnotec.app.main.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();
    void onServiceRestarted();
    void errorProcessingPurchase(IapResponse responseType);
    void onPurchasesUpdated(List<Purchase> purchases);
    void onBillingClientSetupFailed(String message);
}
