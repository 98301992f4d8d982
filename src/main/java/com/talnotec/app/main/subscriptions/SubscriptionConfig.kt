/*
 * Loads the product identifiers for one product type from resources and collects the Subscription
 * objects built for them. Callers add subscriptions, may sort them by price, and then read the
 * first one for display and for its trial text.
 */
package com.talnotec.app.main.subscriptions

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

class SubscriptionConfig(val type: ProductType) {
    val subscriptions: MutableList<Subscription> = ArrayList()
    /**
     * Filled once during construction from the array that matches type.
     */
    val skuList: List<String> = loadSkuArray()

    private fun loadSkuArray(): List<String> {
        return when (type) {
            ProductType.SUBSCRIPTION_MONTHLY -> Utils.getArrayValue(R.array.monthly_products_identifiers, TalnoTecApp.getInstance())
            ProductType.SUBSCRIPTION_YEARLY -> Utils.getArrayValue(R.array.yearly_products_identifiers, TalnoTecApp.getInstance())
            ProductType.CONSUMABLE -> Utils.getArrayValue(R.array.in_app_purchases, TalnoTecApp.getInstance())
        }
    }

    /**
     * Counts configured identifiers, while haveSingleTier counts the subscriptions added so far.
     */
    fun haveSingleSubscription(): Boolean = skuList.size == 1

    fun getSubscriptionToDisplay(): Subscription? = subscriptions.firstOrNull()

    fun addSubscription(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    fun getSubscriptionAt(position: Int): Subscription? = subscriptions.getOrNull(position)

    /**
     * Sorts in place, so 4990000 micros comes before 9990000 and the cheapest becomes the
     * displayed one.
     */
    fun sortSubscriptionsAscending() = subscriptions.sortBy { it.amountInMicros }

    fun haveSingleTier(): Boolean = subscriptions.size == 1

    fun getTrialText(): String {
        val subscription = getSubscriptionToDisplay()
        // Returns empty text when no subscription exists or it has no trial period.
        subscription?.freeTrialPeriod?.let { return it }
        return ""
    }
}
