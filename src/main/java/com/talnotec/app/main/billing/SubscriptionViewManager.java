/*
 * Declares one hook for refreshing views that depend on premium status.
 */
package com.talnotec.app.main.billing;

public interface SubscriptionViewManager {
    void updatePremiumViews();
}
