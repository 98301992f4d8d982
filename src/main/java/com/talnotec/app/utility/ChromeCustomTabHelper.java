package com.talnotec.app.utility;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the browser that opens the Custom Tabs (presentChrome)
 */
public class ChromeCustomTabHelper {

    private static final List<String> CHROME_PACKAGES = Arrays.asList(
            "com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.google.android.apps.chrome");

    /**
     * The default browser when it supports Custom Tabs, else an installed Chrome that does; null when there is none
     */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, CHROME_PACKAGES);
    }
}
