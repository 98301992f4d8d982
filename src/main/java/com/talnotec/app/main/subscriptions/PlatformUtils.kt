/*
 * Keeps the subscription platforms in shared static state and maps an API platform string to one
 * of them. The Apple and woo entries are built eagerly, but the Play Store and paywhirl entries
 * need a Context, so initialize must run before getPlatform.
 */
package com.talnotec.app.main.subscriptions

import android.content.Context
import com.talnotec.app.R
import com.talnotec.app.utility.Utils

class PlatformUtils {
    companion object{
        /**
         * Reading either lateinit entry before initialize throws
         * UninitializedPropertyAccessException.
         */
        lateinit var playStore: Platform
        lateinit var paywhirl: Platform
        val appStore = Platform("Apple","apple","https://apps.apple.com/account/subscriptions", "Manage your Apple Subscriptions, with the same Apple ID used to subscribe")
        val woo = Platform("","woo","https://shop.vendor.example/my-account/", "Manage your Subscription, by logging in to shop.vendor")

        fun initialize(context: Context){
            playStore = Platform("Google","google","https://play.google.com/store/account/subscriptions?package="+context.getString(R.string.app), "Manage your Google Subscriptions, with the same Google account used to subscribe")
            paywhirl = Platform("","paywhirl","https://"+Utils.artistSlug(context)+".portal.example/web/settings/subscription", "Manage your Subscription, by logging in to the webApp")
        }

        // Unknown or missing platform strings fall back to the Play Store
        fun getPlatform(platformString: String?): Platform{
            // Checks run in order, so any string other than "apple", null included, reads paywhirl
            // and fails if initialize has not run.
            return when {
                platformString == appStore.apiString -> appStore
                platformString == paywhirl.apiString -> paywhirl
                platformString == woo.apiString -> woo
                else -> playStore
            }
        }
    }
}
