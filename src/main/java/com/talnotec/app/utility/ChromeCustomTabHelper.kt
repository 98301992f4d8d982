/*
 * Opens a URL in a Custom Tab that shows the page title, either from an Activity or from a
 * Fragment through its host activity.
 */
package com.talnotec.app.utility

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment

fun Activity.presentChrome(title: String, url: String) {

    var urlString = url

    if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
        urlString = "http://$urlString"
    }

    // create the Custom Tabs intent
    val intentBuilder = CustomTabsIntent.Builder()

    // show the page title in the toolbar
    intentBuilder.setShowTitle(true)
    val customTabsIntent = intentBuilder.build()

    // Any exception while choosing the package or launching the tab is logged and not rethrown.
    try {
        val packageName = ChromeCustomTabHelper.getPackageNameToUse(this)
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(this, Uri.parse(urlString))
    } catch (e: Exception) {
        Log.e("ChromeCustomTabs", "Could not show Chrome CustomTab. Failed to parse URL: $url", e)
    }
}

fun Fragment.presentChrome(title: String, url: String) {
    // If the fragment has no activity, nothing is opened.
    activity?.presentChrome(title, url)
}
