/*
 * Classifies a purchasable product by its billing period, or as a one-off consumable.
 */
package com.talnotec.app.main.subscriptions;

public enum ProductType {
    SUBSCRIPTION_MONTHLY,
    SUBSCRIPTION_YEARLY,
    CONSUMABLE
}
