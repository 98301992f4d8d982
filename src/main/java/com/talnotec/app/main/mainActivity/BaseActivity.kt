/*
 * Shared base for the app's main screens: it lays out a common toolbar, a navigation drawer, a
 * live-stream countdown banner, a no-network notice and a floating music button, and it runs the
 * music browser connection and the wallet callbacks. onCreate inflates activity_main, injects,
 * binds views and builds the drawer. onStart connects the music service and refreshes the banner
 * from LiveStreamManager. onResume subscribes to network changes, registers both broadcast
 * receivers, authorizes and starts billing, and onPause and onStop undo these steps. Subclasses
 * supply the title, drawer item and child fragment tag, and may override the open hooks such as
 * onCountDown, playLiveBroadcast and onBackPressedInternal.
 */
package com.talnotec.app.main.mainActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import butterknife.BindView
import butterknife.ButterKnife

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.splashscreen.SplashProvider
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.fcm.FCMDatabaseObserver
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.fcm.LiveStreamTimestampListener
import com.talnotec.app.TAG
import com.talnotec.app.isSubscription
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent
import com.talnotec.app.main.homefeed.HomeFeedActivity
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.livestream.artist.LiveStreamingActivity
import com.talnotec.app.main.livestream.user.StreamStateWatcher
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.music.player.util.MusicFloatingButtonTouchListener
import com.talnotec.app.main.navigation.NavigationBridge
import com.talnotec.app.main.navigation.NavigationDrawerFragment
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.navigation.SettingsState
import com.talnotec.app.main.navigation.ToolbarControl
import com.talnotec.app.main.navigation.ToolbarView
import com.talnotec.app.main.settings.SettingsActivity
import com.talnotec.app.main.settings.wallet.WalletPresenter
import com.talnotec.app.main.subscriptions.SubscriptionFragment
import com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl
import com.talnotec.app.music.MediaBrowserConnection
import com.talnotec.app.music.MediaConnectionProvider
import com.talnotec.app.music.MediaPlaybackProvider
import com.talnotec.app.music.MusicService
import com.talnotec.app.network.NetworkStateObserver
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utilities
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.HttpURLConnection

import javax.inject.Inject

/**
 * Base class for main activities.
 */
abstract class BaseActivity : FragmentActivity(),
        ToolbarView.ToolbarAction,
        MusicControl,
        NetworkStateObserver.NetworkStateListener,
        NavigationBridge,
        ToolbarControl,
        MediaConnectionProvider,
        MediaPlaybackProvider,
        StreamStateWatcher,
        WalletPresenter {

    /**
     * Looked up by R.id.navigation_drawer in onCreate. onStart, onBackPressed and menuIconClicked
     * all use it, so it has to be set before they run.
     */
    lateinit var navigationDrawerFragment: NavigationDrawerFragment

    /**
     * Filled in by the Dagger component in onCreate. authorizeUser calls it in every onResume.
     */
    @Inject
    lateinit var splashProvider: SplashProvider

    /**
     * The floating music card that holds the touch and click listeners. setMusicGifVisibility sets
     * its visibility to match musicPlayerButton.
     */
    @BindView(R.id.music_playing_container)
    lateinit var musicPlayerContainer: CardView

    /**
     * Its background has to be an AnimationDrawable, because onCreate casts it to one for
     * musicGifDrawable.
     */
    @BindView(R.id.music_playing_image_view_activity)
    lateinit var musicPlayerButton: ImageView

    @BindView(R.id.toolbar_title)
    lateinit var toolbarTitleTextView: TextView

    @BindView(R.id.fan_post_button)
    lateinit var fanPostTextView: TextView

    @BindView(R.id.home_feed_drawer_layout)
    lateinit var drawerLayout: DrawerLayoutWithSwipeControl

    @BindView(R.id.toolbar_layout)
    lateinit var toolbar: ToolbarView

    /**
     * The live banner. It shows either the countdown or the live-now text, is hidden while
     * offline, and opens the live stream feed when clicked.
     */
    @BindView(R.id.live_stream_will_begin_text_view)
    lateinit var countDownView: TextView

    /**
     * While this is visible, updateCountDown ignores countdown broadcasts.
     */
    @BindView(R.id.no_internet_connection_text)
    lateinit var noNetworkView: TextView

    /**
     * addLiveNotificationListener creates and registers a new instance in every onResume, and
     * onPause unregisters it, so these two calls must stay paired.
     */
    private lateinit var updateUIReceiver: BroadcastReceiver

    /**
     * Does the user need to log in?
     */
    open var shouldAuthorizeUser: Boolean = false

    /**
     * Holds at most one dialog. showErrorDialog dismisses the previous one before it creates
     * another.
     */
    private var errorDialog: ErrorDialog? = null

    /**
     * Restored in onCreate and saved in onSaveInstanceState under KEY_FETCHED_LIVESTREAM_URL. It
     * is false on a first launch.
     */
    var fetchedLiveStreamUrl: Boolean = false
    private lateinit var networkObserver: NetworkStateObserver
    /**
     * Created in initMediaService but connected only in onStart. The playback controls use safe
     * calls, so they do nothing while it is null.
     */
    protected var mediaBrowserConnection: MediaBrowserConnection? = null
    /**
     * Set to true when onStart asks to connect and cleared by either connection callback. This
     * keeps a second connect call from being made while one is pending.
     */
    var connecting: Boolean = false
    /**
     * Assigned in onCreate. getAppEnvironment needs it, so that call may only follow onCreate.
     */
    lateinit var mEnvironmentProvider: EnvironmentProvider
        private set
    var liveStreamEnded: Boolean = false

    /**
     * Started and stopped by setMusicGifVisibility. It stays null if onCreate returns early.
     */
    private var musicGifDrawable: AnimationDrawable? = null

    /**
     * Registered with LocalBroadcastManager for "broadcast_aplication_data" only between onResume
     * and onPause. A missing "extra_command" reads as 0, which matches no branch, so the broadcast
     * is ignored.
     */
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Get extra data included in the Intent
            val command: Int? = intent?.getIntExtra("extra_command", 0)

            if (command != null) {
                when (command) {
                    // Only this command reads further data: updateCountDown takes the minutes and
                    // seconds from the intent's bundle.
                    1000 -> {
                        updateCountDown(intent!!)
                    }
                    1001 -> {
                        displayLiveStreamBanner()
                    }
                    1002 -> {
                        onBroadcastingNow()
                    }
                }
            }
        }
    }

    /**
     * Subscribed when the browser connects and unsubscribed when it disconnects. Each playback
     * change updates the gif and is re-sent as a local broadcast.
     */
    private val mMediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            showMusicGifByState(state)
            notifyMusicStateChanged(state!!)
        }
    }

    /**
     * Subclasses supply a fragment tag, a toolbar title and the drawer item id. onCreate reads the
     * title and the item id once.
     */
    abstract fun getChildFragmentTag(): String

    abstract fun getToolbarTitle(): String

    abstract fun getNavigationDrawerItemId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TalnoTecApp.CurrentContext = this
        // With no user hash the user is logged out and onCreate returns before the layout,
        // injection or any views are set up.
        if (TextUtils.isEmpty(AccountCredentials.getUserHash())) {
            FirebaseCrashlytics.getInstance().log("No userHash, log out user")
            NavigationRouter.logOut(this, intent.data)
            return
        }

        // savedInstanceState is null on a first launch, so the flag falls back to false.
        fetchedLiveStreamUrl = savedInstanceState?.getBoolean(KEY_FETCHED_LIVESTREAM_URL) ?: false

        this.setContentView(this.getLayoutResourceId())

        DaggerDataAccessComponent.builder().build().inject(this)

        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated activity_main layout.
        ButterKnife.bind(this)

        if (!TextUtils.isEmpty(AccountCredentials.getUserHash())) {
            mEnvironmentProvider = EnvironmentProviderImpl()

            initMediaService()

            // If false is returned, then the flag is not present (normal case)
            openFuzzy = intent.getBooleanExtra("open_fuzzy_screen", false)

            toolbar.setToolbarActionsListener(this)

            // The cast throws if the view with that id holds a fragment of another type.
            navigationDrawerFragment = (supportFragmentManager.findFragmentById(R.id.navigation_drawer)) as NavigationDrawerFragment
            navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout)

            toolbarTitleTextView.text = getToolbarTitle()

            navigationDrawerFragment.selectItem(getNavigationDrawerItemId())

            attachClickListenerOnLiveBanner()

            // The cast throws unless the button's background is an AnimationDrawable.
            musicGifDrawable = musicPlayerButton.background as AnimationDrawable
            networkObserver = NetworkStateObserver(this)
            initMusicFloatingButton()
        }
        // Device registration runs once a user hash exists, after the view setup above.
        FCMMain(this).registerDeviceIfNeeded()

        Utilities.logScreen(this)
    }

    open fun clearAssetId() {
        intent?.let {
            val extras = it.extras
            extras?.let {
                it.remove("assetId")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FETCHED_LIVESTREAM_URL, fetchedLiveStreamUrl)
    }

    /**
     * Only builds the connection and its callback. The connect call itself is made in onStart.
     */
    private fun initMediaService() {
        mediaBrowserConnection = MediaBrowserConnection(this, MusicService::class.java)
        mediaBrowserConnection?.setConnectionCallback(ConnectionCallback())
    }

    private var openFuzzy: Boolean = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openFuzzy = intent?.getBooleanExtra("open_fuzzy_screen", false)!!
    }

    /**
     * Each start resumes the countdown, attaches a new stream-status listener and redraws the
     * banner from LiveStreamManager before the music connection is requested.
     */
    override fun onStart() {
        super.onStart()

        LiveStreamManager.resumeCountdownIfNeeded(this)
        FCMDatabaseObserver.getInstance().attachListenerToStreamStatus(createLiveStreamTimestampListener())

        handleStreamStatus()
        navigationDrawerFragment.setPreviousNotificationsCount()

        if (!connecting) {
            mediaBrowserConnection?.connect()
            connecting = true
        }
    }

    /**
     * The browser is disconnected before super.onStop, and then the countdown is paused until the
     * next onStart.
     */
    override fun onStop() {
        mediaBrowserConnection?.disconnect()
        super.onStop()

        LiveStreamManager.pauseCountdownIfNeeded(this)
    }

    /**
     * Runs in order: network subscription, the local and global receivers, authorization, then
     * billing setup, which makes this activity the wallet presenter.
     */
    override fun onResume() {
        super.onResume()

        networkObserver.subscribe(this)

        registerResultsReceiver()
        addLiveNotificationListener()

        authorizeUser()

        initializeBillingLibrary()
    }

    /**
     * Reverses onResume: the network subscription ends before super.onPause, and then both
     * receivers are unregistered.
     */
    override fun onPause() {
        networkObserver.unSubscribe(this)
        super.onPause()

        unregisterResultsReceiver()

        this.unregisterReceiver(updateUIReceiver)
    }

    /**
     * An open drawer takes the back press and only closes. Otherwise the default handling runs
     * first and the subclass hook runs after it.
     */
    override fun onBackPressed() {
        if (navigationDrawerFragment.isNavigationDrawerOpen()) {
            navigationDrawerFragment.closeDrawer()
            return
        }

        super.onBackPressed()

        onBackPressedInternal()
    }

    /**
     * Returns false while LiveStreamManager.appEnvironment is still null.
     */
    fun canAllFanUsersPost(): Boolean {
        // If the app environment has not been resolved, this condition is not met.
        if (LiveStreamManager.appEnvironment?.canAllFanUsersPost() == true) {
            return true
        }

        return false
    }

    /**
     * On a settings screen the lambda goes home. If shouldLeaveSettingsWithDialog returns false,
     * home opens at once. HomeFeedActivity ignores the click.
     */
    override fun onIconClick() {
        if (this is SettingsState) {
            if (!this.shouldLeaveSettingsWithDialog {
                NavigationRouter.goToHome(this)
            }) {
                NavigationRouter.goToHome(this)
            }
        } else if (this !is HomeFeedActivity) {
            NavigationRouter.goToHome(this)
        }
    }

    override fun menuIconClicked() {
        navigationDrawerFragment.toggleDrawer()
        Utils.hideSoftInput(this)
    }

    /**
     * The callback runs only from onResult, even when the response has no data. The early return,
     * onNoNetwork and onError never invoke it.
     */
    fun getAppEnvironment(callback: (() -> Unit)? = null) {
        // An already loaded environment is only fetched again when Utils.shouldFetchAppEnvironment says so.
        if (LiveStreamManager.appEnvironment != null && !Utils.shouldFetchAppEnvironment(this)) {
            return
        }

        mEnvironmentProvider.getAppEnvironment("API_KEY_PLACEHOLDER", object : EnvironmentProviderResponse.Callback<AppEnvironmentResponse> {
            override fun onNoNetwork() {
            }

            override fun onError(error: Throwable) {
            }

            override fun onResult(response: AppEnvironmentResponse?) {

                // The environment and its timestamp are stored only when data arrives, so an empty
                // response changes neither.
                if (response?.data != null) {
                    LiveStreamManager.appEnvironment = response.data
                    PersistedPreferences.getInstance().setLastAppEnvTimestamp(this@BaseActivity)
                }
                callback?.invoke()

            }
        })
    }

    /**
     * Runs on every resume and again after a subscription purchase is consumed following an HTTP
     * 400 validation error.
     */
    open fun authorizeUser() {
        splashProvider.authorise(BaseActivityAuthorizeUserClosure(this))
    }

    /**
     * If a fragment with this tag already exists, it is shown and the passed fragment is not used.
     * The fade transition applies only when adding.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val existingFragment = supportFragmentManager.findFragmentByTag(fragmentTag)

        if (existingFragment == null) {
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTag)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commit()
        } else {
            fragmentTransaction.show(existingFragment).commit()
        }
    }

    fun getFragmentWithTag(tag: String): Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Going offline hides the banner and shows the notice. Coming back online refetches the
     * environment and shows the banner only if a broadcast is live. A running countdown returns
     * with its next broadcast through updateCountDown.
     */
    override fun onNetworkStateChanged(isConnected: Boolean) {
        if (!isConnected) {
            countDownView.visibility = View.GONE
            noNetworkView.visibility = View.VISIBLE
        } else {
            noNetworkView.visibility = View.GONE
            getAppEnvironment()
            if (LiveStreamManager.broadcastingNow) {
                displayLiveStreamBanner()
                displayLiveNow()
            }
        }
    }

    /**
     * Checks whether a user is currently broadcasting, and depending on that, it displays
     * the live banner, or the live stream countdown.
     */
    internal open fun handleStreamStatus() {
        // A live broadcast takes precedence over a countdown. When neither is active, the banner
        // is hidden.
        if (LiveStreamManager.broadcastingNow) {
            displayLiveStreamBanner()
            displayLiveNow()
        } else if (LiveStreamManager.isCounting) {
            displayLiveStreamBanner()
            // The banner first shows the remaining time stored in LiveStreamManager, and then the
            // subclass hook runs.
            setCountDownText(LiveStreamManager.countDownMinutes, LiveStreamManager.countDownSeconds)
            onCountDown()
        } else {
            hideLiveStreamBanner()
        }
    }

    private fun displayLiveNow() {
        countDownView.text = resources.getString(R.string.banner_live_stream_available_now)
    }

    private fun displayLiveStreamBanner() {
        countDownView.visibility = View.VISIBLE
    }

    open fun hideLiveStreamBanner() {
        countDownView.visibility = View.GONE
    }

    /**
     * Skipped while the no-network text is visible, or when the bundle is missing. For example, a
     * bundle with minutes 4 and seconds 30 shows the banner filled with 4 and 30.
     */
    private fun updateCountDown(intent: Intent) {
        if (noNetworkView.visibility != View.VISIBLE) {
            val bundle = intent.getBundleExtra("extra_service_bundle")
            if (bundle != null) {
                displayLiveStreamBanner()
                setCountDownText(bundle.getLong("extra_minutes"), bundle.getLong("extra_seconds"))
            }
        }
    }

    /**
     * Both values are Long and are passed in the order minutes, then seconds, so the string
     * resource's placeholders must accept two integers in that order.
     */
    private fun setCountDownText(minutes: Long, seconds: Long) {
        val rawString = resources.getString(R.string.banner_live_video_starts_in_future)
        countDownView.text = String.format(rawString, minutes, seconds)
    }

    private fun createLiveStreamTimestampListener(): LiveStreamTimestampListener {
        return BaseActivityCreateLiveStreamTimestampListenerClosure(this)
    }

    private fun registerResultsReceiver() {
        // Used to receive messages when activity is visible
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, IntentFilter("broadcast_aplication_data"))
    }

    private fun unregisterResultsReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver)
    }

    /**
     * Unlike resultReceiver, this registers with the activity itself for the
     * "notification_ui_change" action, not with LocalBroadcastManager.
     */
    private fun addLiveNotificationListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("notification_ui_change")
        updateUIReceiver = BaseActivityAddLiveNotificationListenerClosure(this)
        registerReceiver(updateUIReceiver, intentFilter)
    }

    private fun attachClickListenerOnLiveBanner() {
        countDownView.setOnClickListener { onBannerClicked() }
    }

    /**
     * A settings screen may take over when shouldLeaveSettingsWithDialog returns true. The live
     * stream feed ignores clicks on its own banner.
     */
    private fun onBannerClicked() {
        if (this is SettingsState) {
            if (this.shouldLeaveSettingsWithDialog {
                this@BaseActivity.onClickAction()
            }) {
                return
            }
        }

        if (this is LiveStreamFeedActivity) {
            return
        }

        onClickAction()
    }

    private fun onClickAction() {
        NavigationRouter.goTo(LiveStreamFeedActivity::class.java, this)
    }

    /**
     * Artists and managers go to LiveStreamingActivity and other users go to
     * LiveStreamFeedActivity, with the same settings-screen interception as the banner click.
     */
    override fun liveVideoItemSelected() {
        val liveScreen = if (UserDetails.getInstance().isArtistOrManager) LiveStreamingActivity::class.java else LiveStreamFeedActivity::class.java
        if (this is SettingsState) {
            if (this.shouldLeaveSettingsWithDialog {
                NavigationRouter.goTo(liveScreen, this@BaseActivity)
            }) {
                return
            }
        }

        NavigationRouter.goTo(liveScreen, this)
    }

    /**
     * Tab indexes depend on has_inapp. When it is true, the wallet is tab 1 and subscriptions tab
     * 2. When it is false, the wallet is tab 0 and subscriptions tab 1. On a settings screen with
     * both flags false, nothing changes.
     */
    override fun settingsItemSelected(showWallet: Boolean, showSubscription: Boolean) {
        if (this is SettingsState) {
            val walletTab = if (resources.getBoolean(R.bool.has_inapp)) 1 else 0
            if (showWallet) {
                this.showSettingsTabAt(walletTab)
            } else if (showSubscription) {
                val subscriptionTab = if (walletTab != 0) 2 else 1
                this.showSettingsTabAt(subscriptionTab)
            }
        } else {
            val params = mapOf("show_wallet" to showWallet, "show_subscription" to showSubscription)
            NavigationRouter.goTo(SettingsActivity::class.java, this, params)
        }
    }

    /**
     * Runs when the local broadcast carries command 1002. It shows the live-now banner and then
     * calls the playLiveBroadcast hook.
     */
    open fun onBroadcastingNow() {
        displayLiveStreamBanner()
        displayLiveNow()
        playLiveBroadcast()
    }

    open fun onCountDown() {
        // Optional
    }

    open fun playLiveBroadcast() {
        // Optional
    }

    override fun pauseMedia() {
        // TODO Does it need implementation? remove interface method
    }

    override fun playMedia() {
        // TODO Does it need implementation? remove interface method
    }

    override fun onFanPostClicked() {
        // TODO Does it need implementation? remove interface method
    }

    override fun onNoNetworkConnection() {
    }

    /**
     * Both the touch listener and the click listener go on the container card, not on the image
     * inside it.
     */
    private fun initMusicFloatingButton() {
        setMusicPlayerButtonOnTouchListener()
        setMusicPlayerImageViewAction()
    }

    private fun setMusicPlayerButtonOnTouchListener() {
        musicPlayerContainer.setOnTouchListener(
                MusicFloatingButtonTouchListener(this))
    }

    private fun setMusicPlayerImageViewAction() {
        musicPlayerContainer.setOnClickListener(BaseActivitySetMusicPlayerImageViewActionClosure(this))
    }

    /**
     * Opens the album of the track currently held by the player, if there is one.
     */
    internal fun goToMusicAlbumActivity() {
        // NO_ALBUM_ID (-1) means no album could be read, and then nothing opens.
        val albumId = getCurrentAlbumId()
        if (albumId != NO_ALBUM_ID) {
            NavigationRouter.goToMusicAlbumActivity(albumId, this)
        }
    }

    /**
     * Reads "album_id" from the current metadata. For example, "42" gives 42, while a null
     * connection, missing metadata or an empty value gives NO_ALBUM_ID.
     */
    private fun getCurrentAlbumId(): Int {
        val metaData = mediaBrowserConnection?.getMetaData()
        metaData?.getString("album_id")?.let {
            if (!it.isNullOrEmpty()) {
                return it.toInt()
            }
        }

        return NO_ALBUM_ID
    }

    override fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    override fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    override fun isCountDownStarted(): Boolean {
        return LiveStreamManager.isCounting
    }

    /**
     * A null connection is logged and recorded to Crashlytics, but null is still returned, so
     * callers must handle it.
     */
    override fun getMediaConnection(): MediaBrowserConnection? {
        if (mediaBrowserConnection == null) {
            // A screen log of 1800 characters or more is cut to a slice near its end, followed by
            // "...". For 2000 characters, indexes 200 to 1998 are kept.
            val logMessage = "{ UserId: ${UserDetails.getInstance().id}, " +
                    "UserRole: ${UserDetails.getInstance().roleId}, " +
                    "UserHashIsNull: ${AccountCredentials.getUserHash().isNullOrBlank()}, " +
                    "Class: ${this::class.java.simpleName} }, " +
                    "Screen Log: ${Utilities.getScreenLog(this).let {
                        if (it.count() >= 1800) it.subSequence(it.length - 1800, it.length - 1).toString() + "..." else it
                    }}"
            Log.e(TAG, "getMediaConnection: ", NullMediaBrowserException("Media browser connection was null for user: $logMessage"))
            FirebaseCrashlytics.getInstance().recordException(NullMediaBrowserException("Media browser connection was null for user: $logMessage"))
        }
        return mediaBrowserConnection
    }

    open fun onServiceConnected() {
        TalnoTecLogger.d(TAG, "onServiceConnected")
    }

    open fun onServiceDisconnected() {
        TalnoTecLogger.d(TAG, "onServiceDisconnected")
    }

    private fun getPlaybackState(): PlaybackStateCompat? {
        return mediaBrowserConnection?.playbackState
    }

    /**
     * The gif shows only when the state is STATE_PLAYING and the subclass allows it.
     */
    private fun showMusicGifByState(state: PlaybackStateCompat?) {
        setMusicGifVisibility(isPlaying(state) && shouldDisplayMusicGif())
    }

    /**
     * The container copies the button's visibility, so the whole floating card hides with it.
     */
    open fun setMusicGifVisibility(isVisible: Boolean) {
        musicPlayerButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        musicPlayerContainer.visibility = musicPlayerButton.visibility
        if (isVisible) {
            musicGifDrawable?.start()
        } else {
            musicGifDrawable?.stop()
        }
    }

    /**
     * Whether the [musicPlayerContainer] gif should be visible on this screen.
     */
    open fun shouldDisplayMusicGif(): Boolean {
        return true
    }

    /**
     * A null state counts as not playing.
     */
    private fun isPlaying(state: PlaybackStateCompat?) : Boolean {
        return state?.state == PlaybackStateCompat.STATE_PLAYING
    }

    /**
     * Sends the raw state int under "extra_music_state" to local listeners.
     */
    private fun notifyMusicStateChanged(state: PlaybackStateCompat) {
        val intent = Intent("broadcast_music_playback_state_change")
        intent.putExtra("extra_music_state", state.state)
        LocalBroadcastManager.getInstance(this@BaseActivity).sendBroadcast(intent)
    }

    private fun goToMusicIfRequired(intent: Intent) {
        goToMusicAlbumActivityFromIntent(intent)
    }

    /**
     * Extracts the album id from the sent intent and opens the album.
     */
    private fun goToMusicAlbumActivityFromIntent(intent: Intent?) {
        val albumId = intent?.getStringExtra("album_id")

        if (albumId == null || TextUtils.isEmpty(albumId)) {
            // Continue on normal app flow. This is a normal app open
            return
        }
        intent?.removeExtra("album_id")
        NavigationRouter.goToMusicAlbumActivity(albumId.toInt(), this)
    }

    /**
     * The earlier dialog is dismissed even when no new one is shown because the activity is
     * finishing.
     */
    override fun showErrorDialog(message: String) {
        errorDialog?.dismiss()

        if (isFinishing) {
            return
        }

        errorDialog = ErrorDialog.newInstance(this)
        errorDialog?.displayError(message)
    }

    /**
     * Shows an alert dialog.
     */
    open fun showAlertDialog(title: String, message: String, cancellable: Boolean = true,
                              okCallback: DialogInterface.OnClickListener? = null) {
        AlertDialog
                .Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okCallback)
                .setCancelable(cancellable)
                .show()
    }

    /**
     * Stops playback before returning true.
     */
    override fun logout(): Boolean {
        forceStopMusic()
        return true
    }

    /**
     * Copied to a local val so the smart cast after the isConnected check holds. The stop command
     * is sent only while connected.
     */
    private fun forceStopMusic() {
        val mediaBrowserConnection = this.mediaBrowserConnection
        if (mediaBrowserConnection?.isConnected == true) {
            mediaBrowserConnection.sendCommand("command-force-stop")
        }
    }

    override fun onAuthenticationError(error: String?) {
        // Optional
    }

    /**
     * This and the three controls below do nothing while the connection or its controls are null.
     */
    override fun playForItem(item: MediaBrowserCompat.MediaItem) {
        mediaBrowserConnection?.controls()?.playFromMediaId(item.mediaId, null)
    }

    override fun pause() {
        mediaBrowserConnection?.controls()?.pause()
    }

    override fun seekTo(position: Long) {
        mediaBrowserConnection?.controls()?.seekTo(position)
    }

    override fun play() {
        mediaBrowserConnection?.controls()?.play()
    }

    /**
     * Called after the default back handling has run.
     */
    open fun onBackPressedInternal() {
        // Optional
    }

    /**
     * Sets this activity as the wallet presenter and initializes the billing helper.
     */
    open fun initializeBillingLibrary() {
        // Assigned on each resume, so the last activity to resume receives the wallet callbacks.
        WalletManager.presenter = this
        WalletManager.initBillingHelper(this, purchaseProductCallback, false)
    }

    /**
     * Built once per activity and passed to WalletManager.initBillingHelper.
     * onPaymentValidationReceived also calls it directly.
     */
    val purchaseProductCallback: (purchase: Purchase, token: String?, error: Throwable?, onUpdateButtonCallback: DialogInterface.OnClickListener?) -> Unit = BaseActivityPurchaseProductCallbackClosure(this)

    /**
     * On success, the purchase is consumed and reported with the message as the token. On an HTTP
     * 400 error, it is still consumed, and subscriptions trigger a new authorization. Any other
     * error reports a failed validation. Every path then drops the pending purchase id.
     */
    override fun onPaymentValidationReceived(purchase: Purchase, message: String?, error: Throwable?) {
        if (error == null) {
            WalletManager.consumePurchase(this, purchase)
            purchaseProductCallback.invoke(purchase, message, null, null)
        } else {
            val errorMessage = Utils.errorMessage(error)
            if (errorMessage != null) {
                showErrorDialog(errorMessage)
            }

            if (Utils.checkRequestStatusCode(error, HttpURLConnection.HTTP_BAD_REQUEST)) {
                WalletManager.consumePurchase(this, purchase)

                // Do initial authorization if the user just subscribed successfully
                if (purchase.isSubscription(this)) {
                    authorizeUser()
                }
            } else {
                WalletManager.failedToValidatePayment()
            }
        }

        PersistedPreferences.getInstance().removePendingPurchaseId(this, purchase)
    }

    /**
     * The settings screen forwards to its pager. Other screens notify a SubscriptionFragment found
     * under SUBSCRIPTION_FRAGMENT_TAG, if one exists.
     */
    override fun onSubscriptionsReceived() {
        if (this is SettingsActivity) {
            this.settingsPagerFragment.notifySubscriptionFragment()
        } else {
            (getFragmentWithTag(SUBSCRIPTION_FRAGMENT_TAG) as? SubscriptionFragment)?.subscriptionsReceived()
        }
    }

    override fun onProductsReceived(products: List<SkuDetails>) {
        // Optional
    }

    /**
     * Skips an acknowledged subscription when the user is not free. Any other purchase, such as an
     * unacknowledged one, is sent to the server as pending.
     */
    override fun onPurchaseUpdated(purchase: Purchase) {
        if (purchase.isAcknowledged && purchase.isSubscription(this) && !UserDetails.getInstance().isFree) {
            return
        }
        WalletManager.sendPendingPurchaseToServer(purchase)
    }

    override fun onBalanceReceived(balance: Int, errorMessage: String?) {
        // Optional
    }

    override fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long) {
        // Optional
    }

    /**
     * Resolves the resource to text and reuses the string overload, including its finishing check.
     */
    override fun showErrorDialog(messageStringResourceId: Int) {
        val message = getString(messageStringResourceId)
        showErrorDialog(message)
    }

    override fun showToast(messageStringResourceId: Int) {
        Utils.displayToastMessage(this, messageStringResourceId)
    }

    override fun unSubscribe() {
        WalletManager.provider.unSubscribe()
    }

    override fun provideContext(): Context? {
        return this
    }

    /**
     * The result is first forwarded to any subscription fragment. Request code 3 with
     * "open_subscriptions" set to true then opens the subscription screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val subscriptionFragment = getFragmentWithTag(SUBSCRIPTION_FRAGMENT_TAG)
        subscriptionFragment?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3
                && data?.getBooleanExtra("open_subscriptions", false) == true) {
            NavigationRouter.goToSubscriptionActivity(this)
        }
    }

    private fun getLayoutResourceId(): Int = R.layout.activity_main

    /**
     * KEY_FETCHED_LIVESTREAM_URL keys the saved-state flag. The tag constants are used with
     * addFragment and getFragmentWithTag.
     */
    companion object {
        const val KEY_FETCHED_LIVESTREAM_URL = "FETCHED_LIVESTREAM_URL"
        private const val NO_ALBUM_ID = -1
        @JvmStatic val VIDEOS_FRAGMENT_TAG = "videosFragment"
        @JvmStatic val HOME_FEED_FRAGMENT_TAG = "homeFeedFragment"
        @JvmStatic val FANWALL_FRAGMENT_TAG = "fanWallFragment"
        @JvmStatic val MAKE_POST_FRAGMENT_TAG = "makePostFragment"
        @JvmStatic val PHOTOS_FRAGMENT_TAG = "photosFragment"
        @JvmStatic val SHOP_FRAGMENT_TAG = "shopFragment"
        @JvmStatic val HELP_FRAGMENT_TAG = "helpFragment"
        @JvmStatic val NOTIFICATIONS_FRAGMENT_TAG = "notificationsFragment"
        @JvmStatic val MUSIC_ALBUM_FRAGMENT_TAG = "musicAlbumFragment"
        @JvmStatic val ALBUMS_GRID_FRAGMENT_TAG = "albumsGridFragment"
        @JvmStatic val WEB_VIEW_FRAGMENT_TAG = "webViewFragment"
        @JvmStatic val GIGS_FRAGMENT_TAG = "gigsFragment"
        @JvmStatic val LIVE_ARCHIVES_FRAGMENT_TAG = "liveArchivesFragment"
        @JvmStatic val COMMENTS_FRAGMENT_TAG = "commentsFragment"
        @JvmStatic val SUBSCRIPTION_FRAGMENT_TAG = "subscriptionFragment"
        @JvmStatic val SETTINGS_FRAGMENT_TAG = "settingsFragment"
    }

    /**
     * On connect, the pending flag is cleared, playback changes are subscribed, the gif is synced
     * with the current state and the intent is checked for an album to open. On disconnect, the
     * same steps run in reverse.
     */
    private inner class ConnectionCallback : MediaBrowserConnection.ConnectionCallback {
        override fun onConnected() {
            connecting = false

            mediaBrowserConnection?.subscribe(mMediaControllerCallback)

            onServiceConnected()

            showMusicGifByState(getPlaybackState())

            goToMusicIfRequired(intent)
        }

        override fun onDisconnected() {
            connecting = false
            onServiceDisconnected()

            showMusicGifByState(getPlaybackState())

            mediaBrowserConnection?.unSubscribe(mMediaControllerCallback)
        }
    }

    /**
     * Created only to carry the diagnostic message into Log.e and Crashlytics in
     * getMediaConnection.
     */
    private class NullMediaBrowserException(errorMessage: String) : Exception(errorMessage)
}
