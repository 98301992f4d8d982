/*
 * Routes an incoming Intent for a BaseActivity to a screen. An intent with a data URI takes the
 * deep-link path. Otherwise its extras are read either as a push notification or as an album
 * request. A push is marked viewed and routed by its "uri" through NavigationRouter, or by its
 * "type" when it has no uri; some types first ask a SettingsState activity whether leaving
 * settings needs a dialog. Deep links on the universal-links host open a post's comments or start
 * a logout for password reset and signup, and they also turn off cache clearing on a
 * HomeFeedActivity's feed fragment.
 */
package com.talnotec.app.main.navigation

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.talnotec.app.R
import com.talnotec.app.fcm.PushNotificationAsset
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.homefeed.HomeFeedActivity
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.notifications.NotificationMarker
import com.talnotec.app.main.notifications.NotificationsActivity
import com.talnotec.app.utility.UserDetails
import com.google.gson.GsonBuilder

import java.util.Locale

/**
 * Handles different types of intents (deep links, notifications, etc.)
 */
class IntentHandler {
    companion object {
        /**
         * Data takes precedence over extras. Because isPushNotificationData rejects any bundle
         * holding "album_id", the album branch can be reached even though it is checked second.
         * For example, extras {album_id: "12"} open album 12.
         */
        fun handleIntentData(intent: Intent, activity: BaseActivity) {
            if (intent.data != null) {
                handleDeepLink(intent, activity)
            } else {
                if (isPushNotificationData(intent.extras)) {
                    // Handle notification
                    handleNotification(intent.extras, activity)
                    // Clear extras to prevent repeated handling
                    intent.replaceExtras(Bundle())
                } else if (intent.hasExtra("album_id")) {
                    // Navigate to album activity
                    intent.getStringExtra("album_id")?.let { albumId ->
                        if (albumId.isNotEmpty()) {
                            // The album id arrives as a string and is turned into an Int here. An
                            // empty value skips navigation entirely.
                            NavigationRouter.goToMusicAlbumActivity(
                                albumId.toInt(),
                                activity as androidx.fragment.app.FragmentActivity
                            )
                        }
                        // The key is blanked instead of removed. The bundle therefore still fails
                        // isPushNotificationData on a later pass, and the empty value means the
                        // intent opens no album again.
                        intent.putExtra("album_id", "")
                    } ?: intent.putExtra("album_id", "")
                }
            }
        }

        /**
         * Handles push notification intent data.
         */
        private fun handleNotification(extras: Bundle?, activity: BaseActivity) {
            // The notification id is marked viewed only when it parses as an Int and the activity
            // implements NotificationMarker.
            val uri: String? = extras?.getString("uri")

            // Mark notification as viewed if it implements NotificationMarker
            extras?.getString("id")?.toIntOrNull()?.let { id ->
                (activity as? NotificationMarker)?.markNotificationAsViewed(id)
            }

            // A non-empty uri wins over the type and is routed with the flag set to true. A bundle
            // with neither a uri nor a "type" key navigates nowhere.
            if (!uri.isNullOrEmpty()) {
                NavigationRouter.routeTo(uri, true, activity as androidx.fragment.app.FragmentActivity)
            } else if (extras?.containsKey("type") == true) {
                // a push without a uri is routed by its type
                checkNotificationExtras(extras, activity)
            }
        }

        /**
         * Routes to the screen matching the notification type.
         */
        private fun processNotificationExtras(extras: Bundle, activity: BaseActivity) {
            // Only the type-based path reaches this method, so the uri read here is null or empty
            // when it is called from handleNotification.
            val pushNotificationType: String? = extras.getString("type")
            val stringAsset: String? = extras.getString("asset")
            val notificationId: String? = extras.getString("id")
            val uriString: String? = extras.getString("uri")

            TalnoTecLogger.d("MainActivity", "push notification $pushNotificationType $stringAsset")

            // checkNotificationExtras runs only when a "type" key exists. However, a null or
            // non-String value under that key still reads as null and falls back to the home
            // screen.
            if (pushNotificationType == null) {
                NavigationRouter.goToHome(activity as androidx.fragment.app.FragmentActivity)
                return
            }
            when (pushNotificationType) {
                "like", "post", "comment", "mention" -> {
                    // For these four types nothing happens when the "asset" extra is missing.
                    stringAsset?.let {
                        // The asset is JSON parsed into PushNotificationAsset, and its id is used
                        // as the target of the comments screen.
                        val asset = getAsset(it)
                        // A null uri counts as not a fan-wall post.
                        val isFanWall = uriString?.contains("fanwall") ?: false
                        NavigationRouter.goToCommentsActivity(
                            asset.id,
                            activity as androidx.fragment.app.FragmentActivity,
                            isFanWall
                        )

                        if (activity is NotificationMarker) {
                            notificationId?.toIntOrNull()?.let {
                                activity.markNotificationAsViewed(it)
                            }
                        }
                    }
                }
                "live" -> {
                    activity.liveVideoItemSelected()
                }
                "coins_credited" -> {
                    // The two flags choose what settings shows: coins_credited asks for the
                    // wallet, account_upgraded for the subscription.
                    activity.settingsItemSelected(true, false)
                }
                "account_upgraded" -> {
                    activity.settingsItemSelected(false, true)
                }
                "live_abort" -> {
                    activity.hideLiveStreamBanner()
                }
                "unknown" -> {
                    // An "unknown" type opens the full notifications list rather than one item.
                    NavigationRouter.goTo(
                        NotificationsActivity::class.java,
                        activity as androidx.fragment.app.FragmentActivity
                    )
                }
                else -> {
                    // Any type not listed above, for example "follow", lands on the home screen.
                    NavigationRouter.goToHome(activity as androidx.fragment.app.FragmentActivity)
                }
            }
        }

        /**
         * A new Gson is built on each call, and malformed JSON makes fromJson throw.
         */
        private fun getAsset(json: String): PushNotificationAsset {
            val gson = GsonBuilder().create()
            return gson.fromJson(json, PushNotificationAsset::class.java)
        }

        /**
         * Checks notification extras and shows dialog if leaving settings.
         */
        private fun checkNotificationExtras(extras: Bundle, activity: BaseActivity) {
            val pushNotificationType: String? = extras.getString("type")

            // Only these four types consult the settings state. The types "comment", "mention",
            // "coins_credited" and the rest are processed at once.
            if (pushNotificationType == "post" ||
                pushNotificationType == "like" ||
                pushNotificationType == "live" ||
                pushNotificationType == "unknown"
            ) {
                // Check if we're leaving settings - show dialog if needed
                if ((activity as? SettingsState)?.shouldLeaveSettingsWithDialog {
                        // This lambda is the deferred action a SettingsState runs once the user
                        // has answered its dialog.
                        processNotificationExtras(extras, activity)
                    } != true
                ) {
                    // The result counts as "waiting" only when it is exactly true. A false result,
                    // or an activity that is not a SettingsState (null), processes the extras
                    // right away.
                    processNotificationExtras(extras, activity)
                }
            } else {
                processNotificationExtras(extras, activity)
            }
        }

        /**
         * Handles deep link intents.
         */
        private fun handleDeepLink(intent: Intent, activity: BaseActivity) {
            (activity as? HomeFeedActivity)?.homeFeedFragment?.shouldClearCache = false

            // The non-null assertion relies on handleIntentData calling this method only when
            // intent.data is not null.
            val uri: Uri = intent.data!!
            val uriString: String = uri.toString()

            // Handle universal links
            if (uriString.contains(
                    activity.resources.getString(R.string.universal_links_host),
                    ignoreCase = true
                )
            ) {
                // The lowercased copy is used only for the "post" test. The auth test below uses
                // the original string and is case-sensitive, so "PASSWORD_RESET" does not match.
                val uriPath: String = uriString.lowercase(Locale.ROOT)

                when {
                    // "post" may appear anywhere in the URL and is tested first, so a URL holding
                    // both "post" and "signup" opens the post.
                    uriPath.contains("post") -> {
                        // POST ACTION
                        uri.lastPathSegment?.let {
                            // The last path segment is taken as the post id. Given ".../post/42"
                            // it opens comments for "42"; an empty segment or "-1" is ignored.
                            if (!TextUtils.isEmpty(it) && !it.equals("-1", true)) {
                                NavigationRouter.goToCommentsActivity(
                                    it,
                                    activity as androidx.fragment.app.FragmentActivity
                                )
                            }
                        }
                    }
                    // shouldAuthorizeUser is cleared before any dialog appears, so authorization
                    // stays held back while the user decides.
                    uriString.contains("password_reset") || uriString.contains("signup") -> {
                        // AUTH ACTION
                        activity.shouldAuthorizeUser = false
                        // A logged-in user must confirm the logout first. Logged-out users go
                        // straight to the logout route with the link.
                        if (UserDetails.getInstance().isLoggedIn) {
                            val logoutConfirmationBuilder = AlertDialog.Builder(activity)
                            logoutConfirmationBuilder.setTitle(R.string.logout_confirmation)
                                .setPositiveButton(R.string.continue_button_text) { paramDialog, _ ->
                                    paramDialog.dismiss()
                                    // The logout route runs only when the activity's logout
                                    // reports success. The deep-link URI is passed along to it.
                                    if (activity.logout()) {
                                        NavigationRouter.logOut(
                                            activity as androidx.fragment.app.FragmentActivity,
                                            intent.data
                                        )
                                    }
                                }
                                .setNegativeButton(R.string.cancel) { paramDialog, _ ->
                                    paramDialog.dismiss()
                                    // Cancelling restores the flag and runs authorization again,
                                    // undoing the suppression set above.
                                    activity.shouldAuthorizeUser = true
                                    activity.authorizeUser()
                                }
                                .create().show()
                        } else {
                            // With no session to end, the link is forwarded to the logout route
                            // directly.
                            NavigationRouter.logOut(
                                activity as androidx.fragment.app.FragmentActivity,
                                intent.data
                            )
                        }
                    }
                }
            }
        }

        /**
         * Validates if a bundle contains push notification data.
         * Bundles with special flags for non-push navigation are ignored.
         */
        private fun isPushNotificationData(bundle: Bundle?): Boolean {
            // A null bundle is never treated as a push.
            bundle ?: return false
            // These keys mark extras that are meant for navigation other than push notifications.
            if (bundle.containsKey("live_stream_ended") ||
                bundle.containsKey("open_fuzzy_screen") ||
                bundle.containsKey("postId") ||
                bundle.containsKey("album_id")
            ) {
                return false
            }
            // Any other bundle counts as push data, even an empty one. An emptied bundle that
            // comes back here therefore reaches handleNotification, finds no uri or type, and does
            // nothing.
            return true
        }
    }
}
