package com.talnotec.app.main.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.subscriptions.ProductType;
import com.talnotec.app.main.subscriptions.Subscription;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Wraps one BillingClient and reports results to BillingUpdatesListener. The activity is held
 * weakly so the manager does not keep it alive. Lifecycle is construct, connect, then destroy.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Sentinel kept in mBillingClientResponseCode until the first setup callback stores a real
     * code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Subscription periods as returned by SkuDetails.getSubscriptionPeriod. Only these two values
     * map to a ProductType.
     */
    private static final String MONTHLY_SUBSCRIPTION_PERIOD = "P1M";
    private static final String YEARLY_SUBSCRIPTION_PERIOD = "P1Y";

    private final BillingUpdatesListener updatesListener;

    /**
     * Purchases from the last OK update that passed the account filter. Entries are removed by
     * token after a successful consume.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    private BillingClient billingClient;
    private WeakReference<Activity> weakActivity;

    private boolean mIsServiceConnected;

    /**
     * Throws NullPointerException for a null activity, because getActivity requires one.
     * updatesListener may be null, since every notify helper checks it.
     */
    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) throws NullPointerException {
        weakActivity = new WeakReference<>(activity);

        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        this.updatesListener = updatesListener;
    }

    /**
     * Connects to the billing service and notifies the listener of the result.
     */
    public void connect() {
        // The failure callback reads mBillingClientResponseCode, which is stored before either
        // callback runs.
        startServiceConnection(this::onBillingClientSetupFinished, this::onBillingClientSetupFailed);
    }

    public void setActivity(Activity activity) {
        weakActivity = new WeakReference<>(activity);
    }

    /**
     * Never returns null. Throws with a message once the activity has been collected or was never
     * set.
     */
    public Activity getActivity() throws NullPointerException {
        Activity activity = weakActivity.get();
        Objects.requireNonNull(activity, "Activity does not exist");
        return activity;
    }

    /**
     * Called when the user purchases or when there was a problem in the purchasing process. This means
     * that a subscription that is currently active is restored as well.
     * Purchases made under another account id are left out.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int billingResultCode = billingResult.getResponseCode();
        // Any non-OK code, including a user cancel, is mapped to IapResponse and reported as an
        // error.
        if(billingResultCode == BillingClient.BillingResponseCode.OK) {

            // Cleared even when the new list is null or empty. In that case the listener is not
            // notified.
            mPurchases.clear();
            if(purchases != null && !purchases.isEmpty()) {

                for(Purchase purchase : purchases) {
                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

                    if(accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId()) || UserDetails.getInstance().getId().equals(accountIdentifiers.getObfuscatedAccountId())) {
                        mPurchases.add(purchase);
                    }
                }
                // Passes mPurchases itself, so its contents change on later updates and consumes.
                onPurchasesUpdated(mPurchases);
            }
        } else {
            IapResponse responseType = Utils.billingResponseCodeToEnum(billingResultCode);
            errorProcessingPurchase(responseType);
        }
    }

    /**
     * Start a connection to the app's service that is responsible for the InApp purchases etc.
     *
     * @param executeOnSuccess The operation to execute if the connection is success
     * @param executeOnFailure The operation to execute if the connection fails
     */
    public void startServiceConnection(@Nullable final Runnable executeOnSuccess, final Runnable executeOnFailure) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                TalnoTecLogger.d(TAG, "Setup finished. Response code: " + responseCode);

                // Stored before the callbacks run so onBillingClientSetupFailed can tell
                // BILLING_UNAVAILABLE apart from other failures.
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    mIsServiceConnected = false;
                    if(executeOnFailure != null) {
                        executeOnFailure.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag. The next executeServiceRequest starts the reconnection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Start a purchase flow for a subscription.
     *
     * @param productId The subscription product to purchase
     * @throws NullPointerException Thrown if the Activity does not exist anymore
     */
    public void purchaseSubscription(String productId) throws NullPointerException {
        initiateSubscriptionPurchaseFlow(productId, BillingClient.SkuType.SUBS);
    }

    /**
     * Start a purchase flow.
     *
     * @param skuId The product's/subscription's SKU
     * @param billingSkuType Specifies the type of SKU: SUBS if the SKU is a subscription, otherwise INAPP
     */
    void initiateSubscriptionPurchaseFlow(final String skuId, final String billingSkuType) throws NullPointerException {
        // May be deferred until a reconnection succeeds, and is dropped if that reconnection
        // fails.
        executeServiceRequest(() -> {
            // Getting the subscription SkuProductDetails from Google Play
            final List<String> skuList = new ArrayList<>();
            skuList.add(skuId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(billingSkuType);
            billingClient.querySkuDetailsAsync(params.build(),
                    (billingResult1, skuDetailsList) -> {
                        int responseCode = billingResult1.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Process the result.
                            SkuDetails skuDetails = skuDetailsList.get(0);

                            // Attempting to launch a purchase flow with the SkuProductDetails
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(UserDetails.getInstance().getId())
                                    .setSkuDetails(skuDetails);

                            // Runs when the details arrive, so the activity may be gone by then
                            // and getActivity then throws.
                            billingClient.launchBillingFlow(getActivity(), builder.build());
                        } else {
                            // A failed lookup is only logged to Crashlytics; the listener is not
                            // notified.
                            FirebaseCrashlytics.getInstance().log("Failed to get subscription SKU " + skuId + " details: " + billingResult1.getDebugMessage());
                        }
                    });
        });
    }

    /**
     * Start a purchase flow for a consumable in-app item.
     *
     * @param skuDetails Details of the item to be purchased
     */
    void initiateConsumablePurchaseFlow(final SkuDetails skuDetails) {
        // Uses SkuDetails fetched earlier, so no details query happens here.
        executeServiceRequest(() -> {
            TalnoTecLogger.d(TAG, "Launching consumable in-app purchase flow");
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(UserDetails.getInstance().getId())
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(getActivity(), purchaseParams);
        });
    }

    /**
     * Gets all purchases of the specified skuType, as well as their status, and passes them on
     * to the purchase update handling.
     *
     * @param skuType Type of the SKU
     */
    public void queryPurchases(String skuType) {
        executeServiceRequest(() -> {
            // Returns its result directly, with no callback.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
            onQueryPurchasesFinished(purchasesResult);
        });
    }

    /**
     * Checks the billing client connection. If it works, executes the specified operation.
     * If no connection, tries to reconnect.
     *
     * @param runnable The operation to execute
     */
    private void executeServiceRequest(Runnable runnable) {
        // When disconnected, the request runs only after a successful reconnect. On failure no
        // callback is passed, so the request is dropped.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable, null); // Try to restart the connection and run the request once connected
            // The listener hears this right after the reconnection starts, before its outcome is
            // known.
            onServiceRestarted();
        }
    }

    /**
     * Starts an async call to get product details from Google Play by the specified skuType.
     *
     * @param skuType Type of the SKU
     * @param skuList List of the SKUs
     * @param listener A callback for the retrieved details
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(),
                    (billingResult2, skuDetailsList) -> listener.onSkuDetailsResponse(billingResult2, skuDetailsList));
        });
    }

    /**
     * Retrieve available subscriptions or products from Google Play store.
     *
     * @param skuType Type of the SKU
     * @param skuList List of the SKUs
     * @param listener A callback for the retrieved data
     */
    public void queryStoreForAvailableProducts(String skuType, List<String> skuList, final SubscriptionsResponseListener listener) {
        // SUBS results are converted to Subscription objects. Any other type is passed on as raw
        // SkuDetails.
        querySkuDetailsAsync(skuType, skuList, (billingResult, skuDetailsList) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuType.equals(BillingClient.SkuType.SUBS)) {
                    listener.onSubscriptionsRetrieved(skuDetailsToSubscriptions(skuDetailsList));
                } else {
                    listener.onProductsRetrieved(skuDetailsList);
                }
            } else {
                IapResponse responseType = Utils.billingResponseCodeToEnum(responseCode);
                listener.onErrorResponse(responseType);
            }
        });
    }

    /**
     * Only P1M and P1Y SKUs are kept. For example, a P3M SKU is skipped, so three inputs can yield
     * two subscriptions.
     */
    private List<Subscription> skuDetailsToSubscriptions(List<SkuDetails> skuDetailsList) {
        List<Subscription> subscriptions = new ArrayList<>(skuDetailsList.size());
        for (SkuDetails skuDetails : skuDetailsList) {
            switch (skuDetails.getSubscriptionPeriod()) { // Switch the SkuProductDetails to match the current app's values
                case MONTHLY_SUBSCRIPTION_PERIOD:
                    subscriptions.add(new Subscription(skuDetails, ProductType.SUBSCRIPTION_MONTHLY));
                    break;
                case YEARLY_SUBSCRIPTION_PERIOD:
                    subscriptions.add(new Subscription(skuDetails, ProductType.SUBSCRIPTION_YEARLY));
                    break;
            }
        }
        return subscriptions;
    }

    /**
     * Handle a purchasesResult from queryPurchases and notify listeners.
     *
     * @param purchasesResult purchase(s) made
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult purchasesResult) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit.
        if (billingClient == null || purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            TalnoTecLogger.w(TAG, "Billing client was null or result code (" + purchasesResult.getResponseCode() + ") was bad - quitting");
            return;
        }

        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        // Goes through the same handler as live updates, so the account filter applies here too.
        onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
    }

    /**
     * Removes the first match only. With no match, remove(null) leaves the list unchanged.
     */
    private void removePurchaseWithToken(String token) {
        Purchase purchaseToRemove = null;
        for(Purchase purchase : mPurchases) {
            if(purchase.getPurchaseToken().equals(token)) {
                purchaseToRemove = purchase;
                break;
            }
        }
        mPurchases.remove(purchaseToRemove);
    }

    /**
     * Ends the connection only when the client is ready. Otherwise the client and the connected
     * flag are kept. Once billingClient is null, later requests need a new BillingManager.
     */
    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
            mIsServiceConnected = false;
        }
    }

    private void onPurchasesUpdated(List<Purchase> purchases) {
        if(updatesListener != null) {
            updatesListener.onPurchasesUpdated(purchases);
        }
    }

    private void errorProcessingPurchase(IapResponse responseType) {
        if(updatesListener != null) {
            updatesListener.errorProcessingPurchase(responseType);
        }
    }

    private void onServiceRestarted() {
        if(updatesListener != null) {
            updatesListener.onServiceRestarted();
        }
    }

    private void onBillingClientSetupFinished() {
        if(updatesListener != null) {
            updatesListener.onBillingClientSetupFinished();
        }
    }

    private void onBillingClientSetupFailed() {
        if(updatesListener != null) {
            String message;
            // Depends on the code stored by the setup callback.
            if(mBillingClientResponseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                message = "Billing is unavailable.";
            } else {
                message = "Could not connect to Billing Services";
            }

            updatesListener.onBillingClientSetupFailed(message);
        }
    }

    /**
     * Consume an in-app item. This allows the item to be purchased and paid for more than once.
     *
     * @param purchaseToken The purchase token of the consumable item
     */
    void consumePurchase(final String purchaseToken) {
        // Calls billingClient directly, without the reconnect done by executeServiceRequest.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, (billingResult, outToken) -> {
            // Success needs both OK and a returned token. Only then is the local purchase removed.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && outToken != null) {
                Log.d(TAG, "onConsumeResponse: Consumed purchase. The product is ready to be bought again!");
                removePurchaseWithToken(purchaseToken);
            } else {
                Log.e(TAG, "onConsumeResponse: Failed to consume purchase. | Message: " + billingResult.getDebugMessage() + " | ResponseCode: " + billingResult.getResponseCode());
                FirebaseCrashlytics.getInstance().log("onConsumeResponse: Failed to consume purchase. | Message: " + billingResult.getDebugMessage() + " | ResponseCode: " + billingResult.getResponseCode());
            }
        });
    }
}
