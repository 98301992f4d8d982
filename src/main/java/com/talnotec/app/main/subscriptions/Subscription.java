/*
 * Snapshot of a billing SkuDetails plus a fixed ProductType. The constructor copies the SKU id,
 * amount, currency code, formatted price and a display text of the free trial.
 * configureSubscriptionFromSkaDetails can run again to refresh these fields, while the type stays
 * as it was constructed.
 */
package com.talnotec.app.main.subscriptions;

import com.android.billingclient.api.SkuDetails;
import com.talnotec.app.ExtensionsKt;

public class Subscription {
    private String SKU;
    /**
     * Price in millionths of the currency unit, as SkuDetails reports it; 4990000 means 4.99.
     */
    private long amountInMicros;
    private String currency;
    private String price;
    private String freeTrialPeriod;
    private final ProductType type;


    public Subscription(SkuDetails inSKU, ProductType subscriptionType){
        type = subscriptionType;
        configureSubscriptionFromSkaDetails(inSKU);
    }

    public void configureSubscriptionFromSkaDetails(SkuDetails inSKU){
        SKU = inSKU.getSku();
        amountInMicros = inSKU.getPriceAmountMicros();
        currency = inSKU.getPriceCurrencyCode();
        price = inSKU.getPrice();
        // Only the converted display text is kept; the raw trial period string is not stored.
        freeTrialPeriod = ExtensionsKt.getFreeTrialPeriodText(inSKU.getFreeTrialPeriod());
    }

    public ProductType getType() {
        return type;
    }

    public String getCurrency() {
        return currency;
    }

    public long getAmountInMicros() {
        return amountInMicros;
    }

    public String getPrice() {
        return price;
    }

    public String getSKU() {
        return SKU;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
