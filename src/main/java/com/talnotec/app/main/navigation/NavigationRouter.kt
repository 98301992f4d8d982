/*
 * Maps app URIs and deep links to screens, and starts individual activities with the intent extras
 * each one expects. routeTo trims the URI and classifies it with Routes.getRouteFrom. It splits
 * the path into asset/id pairs with getAssetsFrom, then starts a screen through goTo or goToHome,
 * hands off to a NavigationBridge implemented by the current activity, or signs the user out
 * through logOut. Its boolean result tells the caller whether the URI was consumed. Only an
 * unmatched URI that does not start with "/" can yield false, and only when it is not opened in a
 * Chrome tab. The remaining helpers pick a video player or offer external browsers, and none of
 * them keeps state between calls.
 */
package com.talnotec.app.main.navigation

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.fanwall.FanWallActivity
import com.talnotec.app.main.gigs.TicketsActivity
import com.talnotec.app.main.help.HelpActivity
import com.talnotec.app.main.homefeed.HomeFeedActivity
import com.talnotec.app.main.homefeed.WebViewActivity
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity
import com.talnotec.app.main.livearchive.LiveArchivesActivity
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.livestream.player.VodPlayerActivity
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.music.albums.AlbumsGridActivity
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity
import com.talnotec.app.main.notifications.NotificationsActivity
import com.talnotec.app.main.photos.DismissibleSinglePhotoViewActivity
import com.talnotec.app.main.photos.PhotosActivity
import com.talnotec.app.main.settings.SettingsActivity
import com.talnotec.app.main.subscriptions.SubscriptionActivity
import com.talnotec.app.main.videos.VideosActivity
import com.talnotec.app.main.vimeo.VimeoPlayerActivity
import com.talnotec.app.main.youtube.YoutubeActivity
import com.talnotec.app.main.youtube.YoutubeUtil
import com.talnotec.app.utility.CollectionUtils
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class NavigationRouter {
    companion object {
        /**
         * Passed to startActivityForResult in goToMakeAPostActivity, so the calling activity's
         * onActivityResult can recognise the post screen's result by this code.
         */
        const val MAKE_A_POST_REQUEST_CODE = 9
        /**
         * Extra key under which goToMakeAPostActivity nests the caller's whole Bundle instead of
         * copying its entries one by one.
         */
        const val MAKE_A_POST_BUNDLE = "MakeAPost"

        /**
         * Copies only String, Boolean, Int, Long and Double values into the intent, because the
         * when has no else branch; values of any other type are dropped without an error. A null
         * map starts the activity with no extras. Example: mapOf("assetId" to "42") becomes a
         * String extra "assetId" = "42".
         */
        fun <T> goTo(activity: Class<T>, current: FragmentActivity, extras: Map<String, Any>? = null) {
            val intent = Intent(current, activity)
            extras?.entries?.forEach {
                when(val value = it.value) {
                    is String -> intent.putExtra(it.key, value)
                    is Boolean -> intent.putExtra(it.key, value)
                    is Int -> intent.putExtra(it.key, value)
                    is Long -> intent.putExtra(it.key, value)
                    is Double -> intent.putExtra(it.key, value)
                }
            }
            current.startActivity(intent)
        }
        /**
         * Unlike goTo, it accepts any Serializable value. FLAG_ACTIVITY_CLEAR_TOP brings an
         * existing HomeFeedActivity in the task to the front and finishes the activities above it,
         * rather than stacking a second home screen.
         */
        fun goToHome(current: FragmentActivity, extras: Map<String, Serializable>? = null) {
            val intent = Intent(current, HomeFeedActivity::class.java)
            extras?.entries?.forEach {
                intent.putExtra(it.key, it.value)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            current.startActivity(intent)
        }

        fun logOut(current: FragmentActivity) {
            logOut(current, null)
        }

        /**
         * Tears down the session in a set order: push registration, the in-memory user, stored
         * credentials, then shown notifications. It then starts the splash screen with the
         * optional data Uri attached and finishes the current activity, so back does not return to
         * a signed-in screen.
         */
        fun logOut(current: FragmentActivity, data: Uri?) {
            FCMMain(current).unregisterDevice(null)
            UserDetails.clearInstance()
            AccountCredentials.clearAccountCredentials(current)
            Utils.cancelAllNotifications(current)
            val intent = Intent(current, SplashScreenActivity::class.java)
            intent.data = data
            current.startActivity(intent)
            current.finish()
        }

        /**
         * Passing 0, 0 suppresses the enter and exit animations of the pending transition. With
         * finish set to true, the current activity is also closed.
         */
        fun removeTransitionAnimation(current: Activity, finish: Boolean = false) {
            current.overridePendingTransition(0, 0)
            if (finish) {
                current.finish()
            }
        }
        // TODO: Replace below approach with Navigation Architecture Component
        fun goToCommentsActivity(postId: String, current: FragmentActivity, isFan: Boolean = false) {
            // The post id travels under "assetId", the same key routeTo uses for asset ids in the
            // extras it builds.
            val intent = Intent(current, CommentsActivity::class.java)
            intent.putExtra("assetId", postId)
            intent.putExtra("is_fan_extra", isFan)
            current.startActivity(intent)
        }

        fun goToMakeAPostActivity(bundle: Bundle, current: FragmentActivity) {
            val intent = Intent(current, MakeAPostActivity::class.java)
            intent.putExtra(MAKE_A_POST_BUNDLE, bundle)
            // Started for a result, so the caller must handle MAKE_A_POST_REQUEST_CODE to react
            // when the post screen returns.
            current.startActivityForResult(intent, MAKE_A_POST_REQUEST_CODE)
        }

        fun goToMusicAlbumActivity(albumId: Int, current: FragmentActivity) {
            val intent = Intent(current, MusicAlbumActivity::class.java)
            intent.putExtra("album_id", albumId)
            current.startActivity(intent)
        }

        fun goToSubscriptionActivity(context: Context) {
            context.startActivity(Intent(context, SubscriptionActivity::class.java))
        }

        fun openDismissibleSinglePhotoActivity(context: Context, imageUrl: String) {
            val intent = Intent(context, DismissibleSinglePhotoViewActivity::class.java)
            intent.putExtra("extra_image_url", imageUrl)
            context.startActivity(intent)
        }

        fun openVodPlayerActivity(context: Context, url: String) {
            val intent = Intent(context, VodPlayerActivity::class.java)
            intent.putExtra("url_to_play", url)
            context.startActivity(intent)
        }

        fun openVimeoActivity(context: Context, url: String) {
            val intent = Intent(context, VimeoPlayerActivity::class.java)
            intent.putExtra("url", url)
            // Assigning flags replaces any earlier flags. FLAG_ACTIVITY_NEW_TASK is what lets
            // startActivity succeed when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun openYoutubePlayerActivity(context: Context, url: String) {
            val intent = Intent(context, YoutubeActivity::class.java)
            // The player receives only the video id extracted from the URL, not the URL itself.
            intent.putExtra("videoId",  YoutubeUtil.getYoutubeVideoId(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun openWebViewActivity(url: String, title: String, context: Context) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        fun openUrlAsChromeTab(url: String, title: String, activity: FragmentActivity) {
            activity.presentChrome(title, url)
        }

        /**
         * Builds one VIEW intent per app that can open the URL, skipping this app's own package.
         * It then shows a chooser whose target is the first intent, with the rest as
         * EXTRA_INITIAL_INTENTS. Example: if browsers A and B and this app all resolve, A becomes
         * the chooser target, B an initial intent, and this app is left out. If nothing resolves,
         * or only this app does, it returns without showing anything.
         */
        fun openUrlInExternalBrowser(url: String?, context: Context) {
            val uri: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Offer every app that can view the url except this one
            var intents: MutableList<Intent> = mutableListOf()
            val resolveInfos: List<ResolveInfo?> = context.packageManager.queryIntentActivities(intent, 0)
            if (CollectionUtils.isEmpty(resolveInfos)) return
            resolveInfos.forEach { resolveInfo ->
                if(resolveInfo != null &&
                        resolveInfo.activityInfo != null &&
                        resolveInfo.activityInfo.packageName != null &&
                        context.packageName != resolveInfo.activityInfo.packageName) {
                    intents.add(Intent(Intent.ACTION_VIEW, uri).also {
                        it.setPackage(resolveInfo.activityInfo.packageName)
                    })
                }
            }
            if (CollectionUtils.isEmpty(intents)) return
            // removeAt(0) takes the first intent out of the list, so it is not offered a second
            // time among the initial intents.
            val openUrlIntent: Intent = Intent.createChooser(intents.removeAt(0), context.getString(R.string.open_with))
            val extra = intents.toTypedArray<Parcelable>()
            openUrlIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extra)
            // Verify that the intent will resolve to an activity
            if (openUrlIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(openUrlIntent)
            }
        }

        /**
         * Chooses a player by priority: static URL, then HLS, then YouTube, then Vimeo. Example: a
         * video with both hlsUrl and vimeoUrl set plays hlsUrl in VodPlayerActivity. If all four
         * are empty, nothing is started.
         */
        fun openVideoPlaybackActivity(context: Context, video: Video) {
            if (!TextUtils.isEmpty(video.staticUrl)) {
                openVodPlayerActivity(context, video.staticUrl)
            } else if (!TextUtils.isEmpty(video.hlsUrl)) {
                openVodPlayerActivity(context, video.hlsUrl)
            } else if (!TextUtils.isEmpty(video.youtubeUrl)) {
                openYoutubePlayerActivity(context, video.youtubeUrl)
            } else if (!TextUtils.isEmpty(video.vimeoUrl)) {
                openVimeoActivity(context, video.vimeoUrl)
            }
        }

        private fun isHomeActivity(activity: Activity) = activity is HomeFeedActivity || activity is FanWallActivity
        // returns is handled or not. true means we swallow the uri, false pass off to users default browser
        fun routeTo(uri: String, openUrlInApp: Boolean, activity: FragmentActivity): Boolean {
            // Logged-out users get true on most routes, so the URI is swallowed without any
            // navigation.
            val normalized = uri.trim()
            val loggedIn = UserDetails.getInstance().isLoggedIn
            // TODO: Pass complete uri to proper activity so that it can correctly route to asset if needed
            val (firstAsset, firstId) = getAssetsFrom(normalized)
            val extras: MutableMap<String, Any>? = null

            // Try to match a Talnotec URI. If there is a match, handle it in the app.
            when(Routes.getRouteFrom(normalized)) {
                // The bare root route is consumed without navigating anywhere.
                Routes.root -> return true
                Routes.wall -> {
                    if (!loggedIn) {
                        return true
                    }
                    // This pattern repeats for each content route. If the URI names the route's
                    // asset type with an id, the extras carry that id. Otherwise, if the user is
                    // already on that screen, the method returns without restarting it; if not,
                    // the screen opens with no extras. An asset of the right type but with no id
                    // also ends up at the already-on-screen check.
                    val wallExtras = when(firstAsset) {
                        Assets.post.rawValue -> firstId?.let { postId ->
                            mapOf("assetId" to postId, "uri" to normalized)
                        }
                        else -> null
                    } ?: if (activity is HomeFeedActivity) {
                        return true
                    } else null
                    // Goes through goToHome, so an existing home screen is reused via CLEAR_TOP
                    // instead of being stacked.
                    goToHome(activity, wallExtras)
                    return true
                }
                Routes.notifications -> {
                    if (!loggedIn) {
                        return true
                    }
                    // A notifications URI that arrives while on the notifications screen does
                    // nothing.
                    if (activity is NotificationsActivity) {
                        return true
                    }
                    goTo(NotificationsActivity::class.java, activity)
                    return true
                }
                Routes.liveVideo -> {
                    if (!loggedIn) {
                        return true
                    }
                    if (activity is LiveStreamFeedActivity) {
                        return true
                    }
                    // Live video is opened by the current activity through NavigationBridge. If
                    // the activity does not implement it, nothing happens, yet the URI is still
                    // reported as handled.
                    val navigationBridge =
                        activity as? NavigationBridge
                    navigationBridge?.liveVideoItemSelected()
                    return true
                }
                Routes.liveArchives -> {
                    if (!loggedIn) {
                        return true
                    }
                    // Archive entries are addressed with the "video" asset type, for example
                    // "/<route>/video/7".
                    var archiveExtras = when(firstAsset) {
                        Assets.video.rawValue -> firstId?.let {
                            mapOf("assetId" to it)
                        }
                        else -> null
                    } ?: if (activity is LiveArchivesActivity) {
                        return true
                    } else null
                    goTo(LiveArchivesActivity::class.java, activity, archiveExtras)
                    return true
                }
                Routes.fanwall -> {
                    if (!loggedIn) {
                        return true
                    }
                    val wallExtras = when(firstAsset) {
                        Assets.post.rawValue -> firstId?.let { postId ->
                            mapOf("assetId" to postId, "uri" to normalized)
                        }
                        else -> null
                    } ?: if (activity is FanWallActivity) {
                        return true
                    } else null
                    // Unlike the wall route, this uses goTo, so no CLEAR_TOP flag is set.
                    goTo(FanWallActivity::class.java, activity, wallExtras)
                    return true
                }
                Routes.tickets -> {
                    if (!loggedIn) {
                        return true
                    }
                    val gigExtras = when(firstAsset) {
                        // Ticket URIs identify their item with the "gig" asset type.
                        Assets.gig.rawValue -> firstId?.let {
                            mapOf("assetId" to it)
                        }
                        else -> null
                    } ?: if (activity is TicketsActivity) {
                        return true
                    } else null
                    goTo(TicketsActivity::class.java, activity, gigExtras)
                    return true
                }
                Routes.photos -> {
                    if (!loggedIn) {
                        return true
                    }
                    val photoExtras = when(firstAsset) {
                        Assets.photo.rawValue -> firstId?.let {
                            mapOf("assetId" to it)
                        }
                        else -> null
                    } ?: if (activity is PhotosActivity) {
                        return true
                    } else null
                    goTo(PhotosActivity::class.java, activity, photoExtras)
                    return true
                }
                Routes.videos -> {
                    if (!loggedIn) {
                        return true
                    }
                    val videoExtras = when(firstAsset) {
                        Assets.video.rawValue -> firstId?.let {
                            mapOf("assetId" to it)
                        }
                        else -> null
                    } ?: if (activity is VideosActivity) {
                        return true
                    } else null
                    goTo(VideosActivity::class.java, activity, videoExtras)
                    return true
                }
                Routes.music -> {
                    if (!loggedIn) {
                        return true
                    }
                    val artistExtras = when(firstAsset) {
                        // Music URIs expect the "album" asset type, and AlbumsGridActivity
                        // receives the id under "assetId".
                        Assets.album.rawValue -> firstId?.let {
                            mapOf("assetId" to it)
                        }
                        else -> null
                    } ?: if (activity is AlbumsGridActivity) {
                        return true
                    } else null
                    goTo(AlbumsGridActivity::class.java, activity, artistExtras)
                    return true
                }
                Routes.settings -> {
                    if (!loggedIn) {
                        return true
                    }
                    val userDetails = UserDetails.getInstance()
                    // wallet and subscription are only opened for users who are neither artist nor manager
                    val isFan = !userDetails.isArtistOrManager
                    // Takes the last non-blank segment. Example: "/settings/wallet/" splits to
                    // ["", "settings", "wallet", ""], giving "wallet". The wallet and subscription
                    // flags below become true only for users who are neither artist nor manager.
                    val lastPathComponent: String? = normalized.split("/").findLast { !it.isBlank() }
                    @Suppress("NAME_SHADOWING")
                    val wallet: Boolean = lastPathComponent == "wallet" && isFan
                    @Suppress("NAME_SHADOWING")
                    val subscription: Boolean = lastPathComponent == "subscription" && isFan
                    // A plain settings URI does nothing while already on settings. Wallet or
                    // subscription requests are still forwarded, so they can open from within
                    // settings.
                    if ((!wallet && !subscription) &&
                            activity is SettingsActivity) {
                        return true
                    }
                    val navigationBridge =
                        activity as? NavigationBridge
                    navigationBridge?.settingsItemSelected(wallet, subscription)
                    return true
                }
                // The only content route with no login check, so help opens even when logged out.
                Routes.help -> {
                    if (activity is HelpActivity) {
                        return true
                    }
                    goTo(HelpActivity::class.java, activity, extras)
                    return true
                }
                Routes.logout -> {
                    // The bridge can veto logout by returning false. If the activity does not
                    // implement NavigationBridge, allow is null, null != false holds, and logout
                    // goes ahead.
                    val allow =
                        activity as? NavigationBridge
                    if (allow?.logout() != false) {
                        logOut(activity)
                    }
                    return true
                }
                Routes.login -> {
                    // Cleans up wallet state and restarts at the splash screen without clearing
                    // stored credentials, unlike logOut.
                    WalletManager.cleanup()
                    activity.startActivity(Intent(activity, SplashScreenActivity::class.java))
                    activity.finish()
                    return true
                }
                Routes.signup,
                Routes.passwordReset -> {
                    // Query parameters come from the deep link, and absent ones are null. Example:
                    // "...?code=77" gives resetCode "77" and email null. The deep link itself
                    // reaches the splash screen as intent data through logOut.
                    val deepLink = Uri.parse(normalized)
                    val email = deepLink.getQueryParameter("email")
                    val resetCode = deepLink.getQueryParameter("code")
                    val intent = Intent(activity, ViewPagerActivity::class.java)
                    intent.putExtra("email", email)
                    intent.putExtra("code", resetCode)
                    intent.data = deepLink

                    // ask for confirmation before logging out the current user
                    if (UserDetails.getInstance().isLoggedIn) {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.logout_confirmation)
                        builder.setPositiveButton(R.string.continue_button_text) { _, _ -> logOut(activity, intent.data) }
                        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        val alertDialog: AlertDialog = builder.create()
                        alertDialog.show()
                    } else {
                        logOut(activity, intent.data)
                    }
                    return true
                }
                else -> {}
            }

            // no known route matched
            val encoded = try {
                URLEncoder.encode(normalized, "UTF-8")
            } catch (e: Exception) {
                null
            }
            // TODO: Confirm this is still true
            // not a path of this app
            if (!normalized.startsWith("/") && encoded != null) {
                // open the web contents in an in-app chrome tab
                if (openUrlInApp) {
                    openUrlAsChromeTab(normalized, "", activity)
                }
                return openUrlInApp
            }

            // route crazy data to notifications
            if (!loggedIn) {
                return true
            }
            goTo(NotificationsActivity::class.java, activity, extras)
            return true
        }
        /**
         * Parses the input as a URL to strip the scheme, host and query. If parsing throws
         * MalformedURLException, as a relative path like "/wall/post/12" does, the raw string is
         * split instead, and a query stays attached to the last segment. Segment 0 is the route, 1
         * and 2 the first asset and id, 3 and 4 the second. Example: "/wall/post/12/comment/5"
         * gives post, 12, comment, 5.
         */
        private fun getAssetsFrom(path: String): UriAsset {
            val normalized = path.trim()
            val url = try {
                URL(normalized)
            } catch (e: MalformedURLException) {
                null
            }

            val cleanPath = url?.path ?: normalized
            val assets = cleanPath.split("/").filter { !it.isBlank() }
            val firstAsset = assets.getOrNull(1)
            val secondAsset = assets.getOrNull(3)
            val firstId = assets.getOrNull(2)
            val secondId = assets.getOrNull(4)
            return UriAsset(firstAsset, firstId, secondAsset, secondId)
        }
    }
    /**
     * A field is null when the path has too few segments to reach its index.
     */
    data class UriAsset(val firstAsset: String?, val firstId: String?, val secondAsset: String?, val secondId: String?)
    /**
     * Each rawValue is compared with a path segment by exact, case-sensitive string equality.
     */
    enum class Assets(val rawValue: String) {
        post("post"),
        comment("comment"),
        gig("gig"),
        photo("photo"),
        video("video"),
        stream("stream"),
        album("album")
    }
}
