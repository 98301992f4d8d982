/*
 * Holds a SubscriptionConfig for monthly, yearly and consumable products and builds the SKU lists
 * used for store queries. The subscription list is the monthly SKUs followed by the yearly SKUs,
 * built once in the constructor; the consumable list comes from its own config. Store results come
 * in through addAndSortSubscriptions, which files each Subscription under its period and then
 * sorts both configs.
 */
package com.talnotec.app.main.billing;

import com.talnotec.app.main.subscriptions.ProductType;
import com.talnotec.app.main.subscriptions.Subscription;
import com.talnotec.app.main.subscriptions.SubscriptionConfig;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsProvider {
    private final SubscriptionConfig monthlySubscriptions;
    private final SubscriptionConfig yearlySubscriptions;

    private final List<String> productsSkuList;

    /**
     * This is a separate copy made at construction, so any later change to a config's SKU list
     * does not show up here.
     */
    private List<String> completeSkuList;

    public SubscriptionsProvider() {
        monthlySubscriptions = new SubscriptionConfig(ProductType.SUBSCRIPTION_MONTHLY);
        yearlySubscriptions = new SubscriptionConfig(ProductType.SUBSCRIPTION_YEARLY);

        SubscriptionConfig productsSubscriptionsConfig = new SubscriptionConfig(ProductType.CONSUMABLE);
        productsSkuList = productsSubscriptionsConfig.getSkuList();

        provideCompleteSkuList();
    }

    private void provideCompleteSkuList() {
        // Sizes the list to the exact sum: for example, 2 monthly plus 3 yearly SKUs gives a
        // capacity of 5.
        int skuListSize = monthlySubscriptions.getSkuList().size() + yearlySubscriptions.getSkuList().size();
        completeSkuList = new ArrayList<>(skuListSize);
        completeSkuList.addAll(monthlySubscriptions.getSkuList());
        completeSkuList.addAll(yearlySubscriptions.getSkuList());
    }

    public List<String> getCompleteSkuList() {
        return completeSkuList;
    }

    public List<String> getProductsSkuList() {
        return productsSkuList;
    }

    public SubscriptionConfig getMonthlyConfig() {
        return monthlySubscriptions;
    }

    public SubscriptionConfig getYearlyConfig() {
        return yearlySubscriptions;
    }

    public void addAndSortSubscriptions(List<Subscription> subscriptions) {
        splitSubscriptionsBasedOnPeriod(subscriptions);
        // Sort available subscriptions in ascending price order
        sortSubscriptionsAscending();
    }

    // Split the subscriptions into their respective SubscriptionConfigs based on their type
    private void splitSubscriptionsBasedOnPeriod(List<Subscription> subscriptions) {
        for(Subscription subscription : subscriptions) {
            // Any other type, such as CONSUMABLE, matches no case and is skipped without error.
            switch(subscription.getType()) {
                case SUBSCRIPTION_MONTHLY:
                    monthlySubscriptions.addSubscription(subscription);
                    break;

                case SUBSCRIPTION_YEARLY:
                    yearlySubscriptions.addSubscription(subscription);
                    break;
            }
        }
    }

    private void sortSubscriptionsAscending() {
        // Each config sorts only its own list, so the order is kept within each period separately.
        monthlySubscriptions.sortSubscriptionsAscending();
        yearlySubscriptions.sortSubscriptionsAscending();
    }
}
