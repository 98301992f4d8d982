/*
 * Sits between the screens and BillingManager. It queries the store for subscription and
 * consumable details, files subscription results into its SubscriptionsProvider before notifying
 * the BillingListener, and forwards purchase, query and consume calls. setupBillingManager must
 * run before setActivity, queryPurchases and the request, purchase and consume methods, since they
 * call billingManager without a null check. Failed store queries become a toast on the manager's
 * current Activity.
 */
package com.talnotec.app.main.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.talnotec.app.R;
import com.talnotec.app.main.subscriptions.Subscription;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class BillingProvider {
    private BillingManager billingManager;
    private SubscriptionsProvider subscriptionsProvider;
    private BillingListener billingListener;
    /**
     * Becomes true only in the success callback, so a failed query leaves it false and the next
     * request tries again.
     */
    private boolean haveRequestedSubscriptions;

    public BillingProvider() {
        subscriptionsProvider = new SubscriptionsProvider();
    }

    public void setupBillingManager(Activity activity, BillingUpdatesListener updatesListener) throws NullPointerException {
        // Set the default state for the subscriptions request. This is done to ensure that the subscriptions
        // request is done every time after the BillingManager has been recreated
        // as otherwise no requesting will be done
        haveRequestedSubscriptions = false;

        // Create the BillingManager for handling subscriptions
        billingManager = new BillingManager(activity, updatesListener);
        // Calls made before this connection is ready start their own connection attempt inside
        // BillingManager and run once that attempt succeeds.
        billingManager.connect();
    }

    public void setActivity(Activity activity) {
        billingManager.setActivity(activity);
    }

    public SubscriptionsProvider getSubscriptionsProvider() {
        return subscriptionsProvider;
    }

    public void setBillingListener(BillingListener billingListener) {
        this.billingListener = billingListener;
    }

    public boolean haveRequestedSubscriptions() {
        return haveRequestedSubscriptions;
    }

    public void queryPurchases(String skuType) {
        billingManager.queryPurchases(skuType);
    }

    public void requestSubscriptions() {
        // Only retrieve subscriptions once to avoid list duplication
        if(!haveRequestedSubscriptions) {
            billingManager.queryStoreForAvailableProducts(BillingClient.SkuType.SUBS, subscriptionsProvider.getCompleteSkuList(), new SubscriptionsResponseListener() {

                @Override
                public void onProductsRetrieved(List<SkuDetails> skuDetailsList) {
                }

                @Override
                public void onSubscriptionsRetrieved(List<Subscription> response) {
                    // Only monthly and yearly entries arrive here, because BillingManager drops
                    // SKUs whose period is neither P1M nor P1Y.
                    subscriptionsProvider.addAndSortSubscriptions(response);

                    if(billingListener != null) {
                        billingListener.onSubscriptionsReceived();
                    }

                    haveRequestedSubscriptions = true;
                }

                @Override
                public void onErrorResponse(IapResponse errorCode) {
                    // The toast shows the billing setup failure string whatever the IapResponse
                    // code was.
                    if(billingManager.getActivity() != null) {
                        Utils.displayToastMessage(billingManager.getActivity(), R.string.could_not_setup_billing_services);
                    }
                }
            });
        }
    }

    public void requestInAppPurchases() {
        // Consumable SKUs are queried as INAPP on every call, with no guard flag, and the raw
        // SkuDetails go straight to the listener.
        billingManager.queryStoreForAvailableProducts(BillingClient.SkuType.INAPP, subscriptionsProvider.getProductsSkuList(), new SubscriptionsResponseListener() {
            @Override
            public void onSubscriptionsRetrieved(List<Subscription> response) {
            }

            @Override
            public void onProductsRetrieved(List<SkuDetails> response) {
                if(billingListener != null) {
                    billingListener.onProductsReceived(response);
                }
            }

            @Override
            public void onErrorResponse(IapResponse errorCode) {
                if(billingManager.getActivity() != null) {
                    Utils.displayToastMessage(billingManager.getActivity(), R.string.could_not_setup_billing_services);
                }
            }
        });
    }

    public void purchaseSubscription(Subscription subscription) throws NullPointerException {
        // BillingManager first looks up this SKU's details as SUBS, then launches the flow on its
        // current Activity, tagged with the user's id.
        billingManager.purchaseSubscription(subscription.getSKU());
    }

    public void purchaseConsumable(SkuDetails skuDetails) {
        billingManager.initiateConsumablePurchaseFlow(skuDetails);
    }

    public void destroy() {
        if(billingManager != null) {
            billingManager.destroy();
        }

        subscriptionsProvider = null;
        // Callbacks still in flight check for null, so they no longer reach the screen.
        billingListener = null;
    }

    /**
     * Consuming the token lets the same item be bought again. On success, BillingManager also
     * removes the matching purchase from its cached list.
     */
    public void consumePurchase(String purchaseToken) {
        billingManager.consumePurchase(purchaseToken);
    }
}
