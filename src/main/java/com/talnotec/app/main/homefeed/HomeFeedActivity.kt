/*
 * Hosts the home feed and is the entry point for links into posts. onCreate stops early when no
 * user hash is stored. Otherwise it creates the notifications provider, adds the single
 * HomeFeedFragment, registers for push notifications once (tracked by a preference flag) and
 * routes the launch intent. onCreate and onNewIntent route the same way: an "assetId" extra opens
 * that post's comments screen with the fragment's cache clearing turned off, and any other intent
 * goes to IntentHandler.
 */
package com.talnotec.app.main.homefeed

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.IntentHandler
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.notifications.NotificationMarker
import com.talnotec.app.main.notifications.NotificationsProvider
import com.talnotec.app.notifications.NotificationsProviderImpl
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale

/**
 * Represents the activity for Home Feed
 */

class HomeFeedActivity : BaseActivity(), NotificationMarker {
    override fun getChildFragmentTag(): String
        = BaseActivity.HOME_FEED_FRAGMENT_TAG

    /**
     * Created together with the activity so that onNewIntent and onIconClick reach the same
     * fragment instance that onCreate added.
     */
    internal val homeFeedFragment: HomeFeedFragment = HomeFeedFragment()

    /**
     * Assigned in onCreate, and only after the user hash check passes.
     */
    private lateinit var notificationsProvider: NotificationsProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no stored user hash, none of the fragment, provider, push or routing setup runs.
        if (TextUtils.isEmpty(AccountCredentials.getUserHash())) {
            return  // Halt any initialisation
        }

        // Initialise providers
        notificationsProvider = NotificationsProviderImpl()

        addFragment(homeFeedFragment, getChildFragmentTag())

        if (!PersistedPreferences.getInstance().getBooleanValue(this@HomeFeedActivity, "push_notification_enabled",
                        false)) {
            // Push notifications are not yet enabled so subscribe
            subscribeToPushNotifications()
        }

        // Check if there is an assetId
        val assetId = intent.getStringExtra("assetId")

        if (assetId != null) {
            homeFeedFragment.shouldClearCache = false
            handleAssetId(assetId)
            // Removing the extra means that a recreated activity, which receives the same intent
            // again, does not reopen the comments screen.
            intent?.removeExtra("assetId")
        } else {
            IntentHandler.handleIntentData(intent, this)
        }
    }

    private fun handleAssetId(assetId: String) {
        NavigationRouter.goToCommentsActivity(assetId, this, false)
    }

    override fun onDestroy() {
        LiveStreamManager.pauseCountdownIfNeeded(null)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            val assetId = intent.getStringExtra("assetId")

            if (assetId != null) {
                homeFeedFragment.shouldClearCache = false
                handleAssetId(assetId)
                intent.removeExtra("assetId")
            } else {
                IntentHandler.handleIntentData(intent, this)
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * Subscribes or re-subscribes the device to push notifications
     */
    private fun subscribeToPushNotifications() {
        // Write the indicator to shared preferences so that we don't re-subscribe again
        PersistedPreferences.getInstance().persistBoolean(this@HomeFeedActivity, "push_notification_enabled", true)

        // The flag is saved before this token request, so if fetching the token fails, the
        // subscription is not retried on later launches.
        val firebaseMessaging = FirebaseMessaging.getInstance()

        firebaseMessaging.token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    // token failed to obtain
                    return
                }
                // A successful task can still carry a null result, which is skipped; otherwise
                // FCMMain sends the token to the server.
                val token = task.result

                // Process the token
                if (token != null) {
                    val fcmMain = FCMMain(this@HomeFeedActivity)
                    fcmMain.sendRegistrationToServer(token)
                }
            }
        })
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_home).toUpperCase(Locale.ENGLISH)
    }

    override fun onIconClick() {
        // Tapping the toolbar icon scrolls the feed back to the top.
        homeFeedFragment.scrollToTop()
    }

    override fun markNotificationAsViewed(id: Int) {
        notificationsProvider.viewNotification(id, null)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 0
    }
}
