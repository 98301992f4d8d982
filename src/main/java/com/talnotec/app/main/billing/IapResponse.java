/*
 * Maps each billing library response code that the app handles to an enum constant holding that
 * library's integer value. getCode returns the integer, so a constant can be compared with a raw
 * code from the billing client.
 */
package com.talnotec.app.main.billing;

import com.android.billingclient.api.BillingClient;

/**
 * The billing library's response codes, as the app handles them
 */
public enum IapResponse {
    SERVICE_TIMEOUT(BillingClient.BillingResponseCode.SERVICE_TIMEOUT),
    FEATURE_NOT_SUPPORTED(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED),
    SERVICE_DISCONNECTED(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED),
    OK(BillingClient.BillingResponseCode.OK),
    USER_CANCELED(BillingClient.BillingResponseCode.USER_CANCELED),
    SERVICE_UNAVAILABLE(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE),
    BILLING_UNAVAILABLE(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
    ITEM_UNAVAILABLE(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE),
    DEVELOPER_ERROR(BillingClient.BillingResponseCode.DEVELOPER_ERROR),
    ERROR(BillingClient.BillingResponseCode.ERROR),
    ITEM_ALREADY_OWNED(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED),
    ITEM_NOT_OWNED(BillingClient.BillingResponseCode.ITEM_NOT_OWNED);

    /**
     * The ordinal is not the billing code (OK has ordinal 3), so comparisons should go through
     * getCode, not ordinal().
     */
    private final int code;

    IapResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
