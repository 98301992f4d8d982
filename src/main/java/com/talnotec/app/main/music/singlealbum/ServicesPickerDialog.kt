/*
 * Shows a bottom sheet with one button per streaming service for a media item, and opens the
 * matching app or a browser. Callers fill the service URIs with setServicesUri, then call show.
 * show inflates a fresh sheet, hides each button whose URI is empty, and binds the external
 * buttons to the URIs as they stand at that moment. The in-app button gets its listener only from
 * setPlayInAppButtonListener, which must follow show. Dismissing the sheet clears all four URIs,
 * so they must be set again before the next show.
 */
package com.talnotec.app.main.music.singlealbum

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.talnotec.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Extends LinearLayout with the standard view constructors; its context is what the sheet and the
 * launched intents are built from.
 */
class ServicesPickerDialog : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The item and position are passed unchanged to the in-app callback when its button is tapped.
     */
    private var mediaItem: MediaBrowserCompat.MediaItem? = null
    private lateinit var spotifyButton: Button
    private lateinit var appleButton: Button
    private lateinit var googleButton: Button
    private lateinit var talnotecButton: Button
    private lateinit var cancelDialogButton: Button
    private lateinit var alertDialog: BottomSheetDialog
    private lateinit var playInAppCallback: PlayInAppCallback
    var appleServiceUri: String = ""
    var talnotecServiceUri: String = ""
    var googleServiceUri: String = ""
    var spotifyServiceUri: String = ""
    var position = 0

    fun getMediaItem() = mediaItem
    fun setMediaItem(mediaItem: MediaBrowserCompat.MediaItem?) {
        this.mediaItem = mediaItem
    }

    /**
     * Each call inflates a new layout and replaces alertDialog, so listeners from an earlier show
     * do not carry over. The URIs are passed in as arguments here, so later changes to the fields
     * do not affect an open sheet's buttons.
     */
    private fun createAlertDialogForView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_service_items, null, false)
        this.initViews(view)
        alertDialog = BottomSheetDialog(context)
        alertDialog.setContentView(view)
        this.handleButtonsVisibility()
        this.setOnDismissListener()
        this.setSpotifyButtonClickListeners(spotifyServiceUri)
        this.setAppleMusicButtonClickListeners(appleServiceUri)
        this.setGoogleMusicButtonClickListeners(googleServiceUri)
        this.setCancelButtonClickListener()
    }

    fun show() {
        val context = super.getContext()
        this.createAlertDialogForView(context)
        alertDialog.show()
    }

    private fun initViews(view: View) {
        appleButton = view.findViewById(R.id.appleButton)
        talnotecButton = view.findViewById(R.id.talnotecButton)
        googleButton = view.findViewById(R.id.googleButton)
        spotifyButton = view.findViewById(R.id.spotifyButton)
        cancelDialogButton = view.findViewById(R.id.cancelDialogButton)
    }

    private fun handleButtonsVisibility() {
        setViewVisibility(appleButton, appleServiceUri.isNotEmpty())
        setViewVisibility(talnotecButton, talnotecServiceUri.isNotEmpty())
        setViewVisibility(googleButton, googleServiceUri.isNotEmpty())
        setViewVisibility(spotifyButton, spotifyServiceUri.isNotEmpty())
    }

    private fun setViewVisibility(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Clearing on dismiss keeps a later show, for an item lacking some services, from reusing the
     * previous item's links.
     */
    private fun setOnDismissListener(){
        alertDialog.setOnDismissListener {
            appleServiceUri = ""
            talnotecServiceUri = ""
            googleServiceUri = ""
            spotifyServiceUri = ""
        }
    }

    /**
     * Throws if called before show, because talnotecButton is assigned only during inflation. It
     * must be called again after each show, since every show creates new buttons.
     */
    fun setPlayInAppButtonListener(playInAppCallback: PlayInAppCallback) {
        talnotecButton.setOnClickListener {
            this.playInAppCallback = playInAppCallback
            playInAppCallback.playInApp(getMediaItem(), position)
            alertDialog.dismiss()
        }
    }

    private fun setSpotifyButtonClickListeners(uri: String) {
        spotifyButton.setOnClickListener {
            openTrackInSpotifyApp(uri)
            alertDialog.dismiss()
        }
    }

    private fun setAppleMusicButtonClickListeners(uri: String) {
        appleButton.setOnClickListener {
            openTrackInAppleMusicApp(uri)
            alertDialog.dismiss()
        }
    }

    private fun setGoogleMusicButtonClickListeners(uri: String) {
        googleButton.setOnClickListener {
            openTrackInGoogleMusicApp(uri)
            alertDialog.dismiss()
        }
    }

    private fun setCancelButtonClickListener() {
        cancelDialogButton.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Uses the app's own URI scheme when its package is installed, and otherwise opens the web URI
     * in a browser.
     */
    private fun openTrackInSpotifyApp(trackUri: String) {
        val packageManager = context.packageManager
        val appPackageName = "com.spotify.music"
        when {
            isPackageInstalled(appPackageName, packageManager) -> launchThirdPartyAppActivity(
                trackUri,
                "spotify"
            )
            else -> openBrowserActivity(
                trackUri
            )
        }
    }

    private fun openTrackInAppleMusicApp(trackUri: String) {
        openBrowserActivity(trackUri)
    }

    private fun openTrackInGoogleMusicApp(trackUri: String) {
        val packageManager = context.packageManager
        val appPackageName = "com.google.android.store"
        when {
            isPackageInstalled(appPackageName, packageManager) -> launchThirdPartyAppActivity(
                trackUri,
                "google"
            )
            else -> openBrowserActivity(
                trackUri
            )
        }
    }

    private fun launchThirdPartyAppActivity(
        trackUri: String,
        appName: String
    ) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("$appName:album:" + getAlbumIdSubStringFromUri(trackUri))
        // NEW_TASK lets the start succeed from a context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(super.getContext(), intent, null)
    }

    private fun isPackageInstalled(
        packageName: String,
        packageManager: PackageManager
    ): Boolean {
        // getPackageInfo throws NameNotFoundException for an absent package, so catching it yields
        // the not-installed result.
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun openBrowserActivity(uri: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            uri.toUri()
        )
        ContextCompat.startActivity(super.getContext(), intent, null)
    }

    /**
     * Takes the text after the last slash of the path. For '/album/abc123' the last slash is at 6,
     * so substring(7) gives 'abc123'. A path with no slash gives the whole path, and a URI without
     * a path gives null.
     */
    private fun getAlbumIdSubStringFromUri(trackUri: String): String? {
        val albumId: String?
        val uri = trackUri.toUri()
        albumId = uri.path?.run {
            val lastSlash = lastIndexOf('/') + 1
            substring(lastSlash)
        }
        return albumId
    }

    /**
     * Only keys present in the extras overwrite a URI, so a service missing from the item keeps
     * the field's current value. The extras bundle must be non-null or the !! throws.
     */
    fun setServicesUri(mediaItem: MediaBrowserCompat.MediaItem) {
        if (mediaItem.description.extras!!.getString("Apple Music") != null) {
            appleServiceUri = mediaItem.description.extras?.getString("Apple Music") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Talnotec") != null) {
            talnotecServiceUri = mediaItem.description.extras?.getString("Talnotec") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Google Music") != null) {
            googleServiceUri = mediaItem.description.extras?.getString("Google Music") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Spotify") != null) {
            spotifyServiceUri = mediaItem.description.extras?.getString("Spotify") ?: ""
        }
    }

}
