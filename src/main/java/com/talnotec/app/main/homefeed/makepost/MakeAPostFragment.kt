/*
 * Composes a post in the shared NewPost object and hands it to MakeAPostPresenter. On a first
 * creation, onCreate loads the arguments into NewPost; after recreation only the flags are
 * restored. Media reaches NewPost in four ways: from the app's screens (checked in onResume), from
 * the gallery or camera (onActivityResult), as a YouTube link, or by removal. publishPost builds
 * the request parameters and, for a new local file, compresses it first. sendPost then creates or
 * edits the post, and the presenter reports back through the MakeAPostView callbacks until
 * finishWithResult clears NewPost.
 */
package com.talnotec.app.main.homefeed.makepost

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.drawee.view.SimpleDraweeView
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.livearchive.LiveArchivesActivity
import com.talnotec.app.main.mediapicker.MediaPickerRequest
import com.talnotec.app.main.photos.PhotosActivity
import com.talnotec.app.main.videos.VideosActivity
import com.talnotec.app.main.youtube.YoutubeUtil
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.CompressionCallback
import com.talnotec.app.utility.MediaUtils
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget
import java.io.File

/**
 * Makes a new post or edits one: text, a photo or a video (from the app's media, the gallery or the camera),
 * or a YouTube link; uploads it with its progress, or deletes the post
 */
class MakeAPostFragment : BaseFragment(), MakeAPostView, CompressionCallback {

    @BindView(R.id.post_message_edit_text)
    lateinit var postMessage: EditTextOutputControllerWidget

    @BindView(R.id.input_text_chars_left)
    lateinit var inputFieldCharsLeftText: TextView

    @BindView(R.id.make_a_post_image)
    lateinit var postImageView: SimpleDraweeView

    @BindView(R.id.done_post_button)
    lateinit var donePostButton: TextView

    @BindView(R.id.youtube_drawee_view)
    lateinit var youTubeThumbnailView: SimpleDraweeView

    @BindView(R.id.make_a_post_media_info_text_view)
    lateinit var inputMedia: TextView

    @BindView(R.id.post_to_wall_text_view)
    lateinit var postToWallEditText: TextView

    @BindView(R.id.replace_a_post_media_info_text_view)
    lateinit var replaceMedia: TextView

    @BindView(R.id.make_a_post_image_background)
    lateinit var postImageBackground: ImageView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.new_youtube_url)
    lateinit var newVideoUrl: EditText

    @BindView(R.id.done_new_youtube_url)
    lateinit var doneNewYoutubeUrl: Button

    @BindView(R.id.replace_video_in_post)
    lateinit var replaceYoutubeUrl: RelativeLayout

    @BindView(R.id.youtube_video_player_layout)
    lateinit var youtubePlayerLayout: RelativeLayout

    @BindView(R.id.delete_button_text_view)
    lateinit var deletePostButton: TextView

    private lateinit var makeAPostPresenter: MakeAPostPresenter
    /**
     * Taken from the "is_fan_extra" argument. It is passed to the presenter, picks the wall label
     * and hides the app-media options.
     */
    private var isFan = false
    /**
     * Sent unchanged as the "rate" parameter of every publish, "0" when the caller gave none.
     */
    private var rate = "0"
    /**
     * Only when true are media parameters added and a local file compressed and uploaded, so an
     * edit that keeps its media leaves the server's media alone.
     */
    private var isMediaChanged = false
    /**
     * True from publishPost until success, an error, a lost connection or a cancel. A compression
     * result that arrives while it is false is dropped.
     */
    private var isUploading = false
    /**
     * Set while an app media screen is open; onResume consumes it once to check whether that
     * screen changed NewPost.
     */
    private var awaitingAppMedia = false
    /**
     * The mediaID before an app media screen opened, so onResume can tell a new pick from an
     * unchanged one.
     */
    private var previousMediaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFan = arguments?.getBoolean(IS_FAN_EXTRA, false) ?: false
        rate = arguments?.getString("rate") ?: "0"
        makeAPostPresenter = MakeAPostPresenterImpl(this, isFan)

        // Only a first creation reloads NewPost from the arguments. After recreation the shared
        // NewPost is left as it is, so the draft survives, and only the local flags come back from
        // the bundle.
        if (savedInstanceState == null) {
            readArguments()
        } else {
            isMediaChanged = savedInstanceState.getBoolean(KEY_MEDIA_CHANGED)
            awaitingAppMedia = savedInstanceState.getBoolean(KEY_AWAITING_APP_MEDIA)
            previousMediaId = savedInstanceState.getString(KEY_PREVIOUS_MEDIA_ID)
        }
    }

    private fun readArguments() {
        val newPost = NewPost.getInstance()
        // Cleared first so nothing from an earlier post leaks in. With no arguments at all, the
        // post stays empty.
        newPost.clear()
        val arguments = arguments ?: return
        newPost.postId = arguments.getString("postId")
        newPost.description = arguments.getString("msg")
        newPost.setMediaUrl(arguments.getString("url"))
        newPost.mediaID = arguments.getString("id")
        newPost.setThumbUrl(arguments.getString("thumbnail"))
        // Missing extras fall back to no media and a ratio of 0.
        newPost.source = arguments.getInt("type", NewPost.TYPE_NO_NEW_MEDIA)
        newPost.ratio = arguments.getFloat("ratio", 0f)
        newPost.setFileType(NewPost.NO_FORMAT)
        // media handed over by the photos, videos or live archives screens is new to the post
        isMediaChanged = newPost.postId == null && newPost.source != NewPost.TYPE_NO_NEW_MEDIA
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_make_a_post, container, false)
        ButterKnife.bind(this, view)

        // The text is taken from NewPost, so a recreated view shows the draft rather than the
        // argument text.
        postMessage.setText(NewPost.getInstance().description)
        postMessage.setTextController(textController, MAX_POST_LENGTH, true)
        postToWallEditText.setText(if (isFan) R.string.make_a_post_to_fan_wall else R.string.make_a_post_to_wall)
        // Delete is offered only when editing an existing post, that is, when a postId is set.
        deletePostButton.visibility = if (NewPost.getInstance().postId != null) View.VISIBLE else View.GONE
        doneNewYoutubeUrl.setOnClickListener { addYoutubeUrl() }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The app's photo, video and live archive screens write their pick straight into NewPost,
        // so the result is read here instead of in onActivityResult. Example: previousMediaId "a"
        // and mediaID now "b" marks the media changed; "a" again or null leaves everything as it
        // was.
        if (awaitingAppMedia) {
            awaitingAppMedia = false
            val newPost = NewPost.getInstance()
            if (newPost.mediaID != null && newPost.mediaID != previousMediaId) {
                isMediaChanged = true
                // Drops any earlier local file so publishPost sends the picked media id and does
                // not compress a stale file.
                newPost.mediaUri = null
                if (newPost.source == NewPost.TYPE_LIVE_VIDEO) {
                    // A live video takes its ratio from the "MEDIA_RATIO" preference, 0 when
                    // unset.
                    newPost.ratio = PersistedPreferences.getInstance().getFloatValue(activity, "MEDIA_RATIO", 0f)
                }
            }
        }
        // Runs on every resume so the views match NewPost, even when it was changed while the
        // screen was away.
        updateMediaViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the flags are saved; NewPost holds the rest of the draft.
        outState.putBoolean(KEY_MEDIA_CHANGED, isMediaChanged)
        outState.putBoolean(KEY_AWAITING_APP_MEDIA, awaitingAppMedia)
        outState.putString(KEY_PREVIOUS_MEDIA_ID, previousMediaId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's work so its callbacks do not reach a destroyed fragment.
        makeAPostPresenter.unSubscribe()
    }

    override fun onNetworkAlive() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to whoever started them.
        if (requestCode != REQUEST_GALLERY_PHOTO && requestCode != REQUEST_GALLERY_VIDEO && requestCode != REQUEST_CAMERA) {
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled or empty result shows an error only when the picker put one in the data;
            // a plain cancel with no data is silent.
            data?.let { MediaPickerRequest.getError(it) }?.let { showError(it) }
            return
        }

        // A result without a URI changes nothing.
        val uri = MediaPickerRequest.getResult(data) ?: return
        val newPost = NewPost.getInstance()
        newPost.mediaUri = uri
        newPost.fileName = uri.lastPathSegment
        // The local file replaces any server media, so the URL, id and thumbnail are cleared and
        // the file itself becomes the upload.
        newPost.setMediaUrl(null)
        newPost.mediaID = null
        newPost.setThumbUrl(null)
        when (requestCode) {
            REQUEST_GALLERY_VIDEO -> {
                newPost.source = NewPost.TYPE_VIDEO_FROM_GALLERY
                newPost.setFileType(NewPost.VIDEO_FORMAT)
            }
            // Camera shots count as gallery photos for display and parameters but keep a bitmap
            // file type, while gallery photos keep an image file type.
            REQUEST_CAMERA -> {
                newPost.source = NewPost.TYPE_PHOTO_FROM_GALLERY
                newPost.setFileType(NewPost.BITMAP_FORMAT)
            }
            else -> {
                newPost.source = NewPost.TYPE_PHOTO_FROM_GALLERY
                newPost.setFileType(NewPost.IMAGE_FORMAT)
            }
        }
        isMediaChanged = true
        updateMediaViews()
    }

    private val textController = object : EditTextOutputControllerWidget.TextControlEventDispatcher {
        override fun characterCount(textLength: Int) {
            // Shows the characters left. Example: 940 typed of 1000 shows "60", and going over
            // shows a negative number.
            inputFieldCharsLeftText.text = (MAX_POST_LENGTH - textLength).toString()
        }

        override fun showCounter() {
            inputFieldCharsLeftText.visibility = View.VISIBLE
        }

        override fun hideCounter() {
            inputFieldCharsLeftText.visibility = View.GONE
        }

        override fun displayStandardCounterColor() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayColor))
        }

        override fun displayColoredCounter() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(requireContext(), R.color.redColor))
        }

        // The controller enables and disables the post button, so an invalid text cannot be
        // published from the button.
        override fun validateSendButton() {
            postToWallEditText.isEnabled = true
        }

        override fun invalidateSendButton() {
            postToWallEditText.isEnabled = false
        }

        override fun onBackPressed() {
            donePostButton.visibility = View.GONE
        }
    }

    // Bound click and text listeners

    fun setEditTextOnClickListener() {
        // Shows the done button while the text field is being edited; setDoneOnClickListener and
        // the controller's back handling hide it again.
        donePostButton.visibility = View.VISIBLE
    }

    fun descriptionChanged(editable: Editable) {
        NewPost.getInstance().description = editable.toString()
    }

    fun setInputMediaButtonOnClickListener() {
        // The add-media prompt, the image background and the replace button all open the same
        // chooser.
        showMediaChooser()
    }

    fun setImageBackgroundOnClickListener() {
        showMediaChooser()
    }

    fun setReplaceMediaButtonOnClickListener() {
        showMediaChooser()
    }

    fun setDoneOnClickListener() {
        // Hiding the keyboard and clearing focus ends editing without leaving the screen.
        activity?.let { Utils.hideSoftInput(it) }
        postMessage.clearFocus()
        donePostButton.visibility = View.GONE
    }

    fun setPostToWallOnClickListener() {
        publishPost()
    }

    fun setDeleteOnClickListener() {
        // Without a postId there is nothing on the server to delete.
        val postId = NewPost.getInstance().postId ?: return
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.make_a_post_delete_confirmation)
                .setPositiveButton(R.string.make_a_post_delete) { dialog, _ ->
                    dialog.dismiss()
                    // Deletion starts only after confirmation; its result comes back through
                    // onPostDeleted.
                    makeAPostPresenter.deletePost(postId)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    fun setCancelOnClickListener() {
        // During an upload, cancel stops the work and keeps the screen open; otherwise it closes
        // without publishing.
        if (isUploading) {
            cancelUpload()
        } else {
            activity?.finish()
        }
    }

    // Media

    private fun hasMedia(): Boolean {
        val source = NewPost.getInstance().source
        // A removed media counts as none, so the add-media prompt shows again after a removal.
        return source != NewPost.TYPE_NO_NEW_MEDIA && source != NewPost.TYPE_MEDIA_REMOVED
    }

    private fun updateMediaViews() {
        val newPost = NewPost.getInstance()
        val hasMedia = hasMedia()
        // Both photo sources show in the image view. Every other media source shows as a thumbnail
        // in the video layout.
        val isPhoto = newPost.source == NewPost.TYPE_PHOTO_FROM_APP || newPost.source == NewPost.TYPE_PHOTO_FROM_GALLERY

        inputMedia.visibility = if (hasMedia) View.GONE else View.VISIBLE
        replaceMedia.visibility = if (hasMedia) View.VISIBLE else View.GONE
        youtubePlayerLayout.visibility = if (hasMedia && !isPhoto) View.VISIBLE else View.GONE

        // A local file is preferred over the server URL, so a new pick shows before it is
        // uploaded.
        val mediaUri: Uri? = newPost.mediaUri ?: newPost.media?.let { Uri.parse(it) }
        postImageView.setImageURI(if (hasMedia && isPhoto) mediaUri else null)
        // A gallery video has no thumbnail URL, since onActivityResult cleared it, so the video
        // URI itself is shown.
        val thumbnailUri: Uri? = if (newPost.source == NewPost.TYPE_VIDEO_FROM_GALLERY) newPost.mediaUri
                else newPost.thumbUrl?.let { Uri.parse(it) }
        // Passing null clears any image left from an earlier pick.
        youTubeThumbnailView.setImageURI(if (hasMedia && !isPhoto) thumbnailUri else null)
    }

    private fun showMediaChooser() {
        // The list holds string resource ids, which serve both as labels and as keys:
        // options[which] maps the tapped row back to its option. Example: a fan with no media sees
        // four rows, and row 0 is the gallery photo.
        val options = ArrayList<Int>()
        // The app's photos, videos and live archives are offered only to an artist or manager who
        // is not posting to the fan wall.
        if (UserDetails.getInstance().isArtistOrManager && !isFan) {
            options.add(R.string.make_a_post_media_photos)
            options.add(R.string.make_a_post_media_videos)
            options.add(R.string.make_a_post_media_live_archives)
        }
        options.add(R.string.make_a_post_media_gallery_photo)
        options.add(R.string.make_a_post_media_gallery_video)
        options.add(R.string.make_a_post_media_camera)
        options.add(R.string.make_a_post_media_youtube)
        if (hasMedia()) {
            options.add(R.string.make_a_post_media_remove)
        }

        AlertDialog.Builder(requireContext())
                .setItems(options.map { getString(it) }.toTypedArray()) { dialog, which ->
                    dialog.dismiss()
                    onMediaOptionSelected(options[which])
                }
                .show()
    }

    private fun onMediaOptionSelected(option: Int) {
        when (option) {
            R.string.make_a_post_media_photos -> openAppMedia(PhotosActivity::class.java)
            R.string.make_a_post_media_videos -> openAppMedia(VideosActivity::class.java)
            R.string.make_a_post_media_live_archives -> openAppMedia(LiveArchivesActivity::class.java)
            // Each picker uses its own request code so onActivityResult can tell photo, video and
            // camera results apart.
            R.string.make_a_post_media_gallery_photo -> MediaPickerRequest(2).start(this, REQUEST_GALLERY_PHOTO)
            R.string.make_a_post_media_gallery_video -> MediaPickerRequest(1).start(this, REQUEST_GALLERY_VIDEO)
            R.string.make_a_post_media_camera -> MediaPickerRequest(3).start(this, REQUEST_CAMERA)
            R.string.make_a_post_media_youtube -> {
                // Only shows the link field; NewPost changes once the link is confirmed in
                // addYoutubeUrl.
                replaceYoutubeUrl.visibility = View.VISIBLE
                newVideoUrl.requestFocus()
            }
            R.string.make_a_post_media_remove -> removeMedia()
        }
    }

    private fun openAppMedia(activityClass: Class<out Activity>) {
        // Records the current id and sets the flag that onResume checks when this screen returns.
        previousMediaId = NewPost.getInstance().mediaID
        awaitingAppMedia = true
        val intent = Intent(activity, activityClass)
        intent.putExtra("fromPost", true)
        startActivity(intent)
    }

    private fun removeMedia() {
        val newPost = NewPost.getInstance()
        newPost.setMediaUrl(null)
        newPost.mediaID = null
        newPost.mediaUri = null
        newPost.setThumbUrl(null)
        // Marked as removed rather than as no media, so addMediaParams sends "removeMedia" and the
        // server drops the post's existing media.
        newPost.source = NewPost.TYPE_MEDIA_REMOVED
        newPost.setFileType(NewPost.NO_FORMAT)
        isMediaChanged = true
        updateMediaViews()
    }

    private fun addYoutubeUrl() {
        val url = newVideoUrl.text.toString().trim()
        // An invalid link only marks the field with an error and leaves NewPost unchanged.
        if (!YoutubeUtil.isYoutubeVideoLink(url)) {
            newVideoUrl.error = getString(R.string.make_a_post_invalid_youtube_url)
            return
        }
        val newPost = NewPost.getInstance()
        newPost.setMediaUrl(url)
        // With no media id, addMediaParams sends the link itself as the "youtube" parameter.
        newPost.mediaID = null
        newPost.mediaUri = null
        // The thumbnail URL is built from the video id taken from the link.
        newPost.setThumbUrl("https://img.youtube.com/vi/" + YoutubeUtil.getYoutubeVideoId(url) + "/hqdefault.jpg")
        newPost.source = NewPost.TYPE_YOUTUBE_VIDEO
        newPost.setFileType(NewPost.NO_FORMAT)
        isMediaChanged = true

        newVideoUrl.setText("")
        replaceYoutubeUrl.visibility = View.GONE
        activity?.let { Utils.hideSoftInput(it) }
        updateMediaViews()
    }

    // Publishing

    private fun publishPost() {
        val newPost = NewPost.getInstance()
        // The trimmed text is stored before validation, so the check sees what will be sent.
        newPost.description = postMessage.text.toString().trim()
        if (!newPost.currentPostIsValid()) {
            showError(getString(R.string.make_a_post_empty))
            return
        }
        activity?.let { Utils.hideSoftInput(it) }

        // Emptied first so parameters from an earlier failed attempt are not sent again. "msg" and
        // "rate" are always sent, and "id" only when editing.
        newPost.map.clear()
        newPost.addParam("msg", newPost.description)
        newPost.addParam("rate", rate)
        newPost.postId?.let { newPost.addParam("id", it) }
        if (isMediaChanged) {
            addMediaParams(newPost)
        }

        isUploading = true
        val mediaUri = newPost.mediaUri
        // A new local file is compressed first, and the upload continues in
        // onCompressionCompleted. Everything else is sent at once. Example: a YouTube link has no
        // mediaUri and goes straight to sendPost(null).
        if (isMediaChanged && mediaUri != null) {
            showTranscodingProgress()
            // Only gallery videos go through video compression; gallery and camera photos use
            // image compression.
            if (newPost.source == NewPost.TYPE_VIDEO_FROM_GALLERY) {
                MediaUtils.compressVideo(requireContext(), mediaUri, REQUEST_GALLERY_VIDEO, this)
            } else {
                MediaUtils.compressImageFile(requireContext(), mediaUri, REQUEST_GALLERY_PHOTO, this)
            }
        } else {
            sendPost(null)
        }
    }

    private fun addMediaParams(newPost: NewPost) {
        val mediaId = newPost.mediaID
        // Example: an app photo with id "p1" adds mediaId=p1 and mediaType=photo. Gallery sources
        // add nothing here because the file carries the media.
        when (newPost.source) {
            NewPost.TYPE_PHOTO_FROM_APP -> addMediaIdParams(newPost, mediaId, "photo")
            NewPost.TYPE_LIVE_VIDEO -> addMediaIdParams(newPost, mediaId, "liveVideo")
            NewPost.TYPE_YOUTUBE_VIDEO, NewPost.TYPE_VIMEO_VIDEO ->
                if (mediaId != null) addMediaIdParams(newPost, mediaId, "video") else newPost.addParam("youtube", newPost.media)
            NewPost.TYPE_MEDIA_REMOVED -> newPost.addParam("removeMedia", "1")
        }
    }

    private fun addMediaIdParams(newPost: NewPost, mediaId: String?, mediaType: String) {
        // A missing id is sent as an empty string, not left out.
        newPost.addParam("mediaId", mediaId ?: "")
        newPost.addParam("mediaType", mediaType)
    }

    private fun sendPost(fileUri: Uri?) {
        val newPost = NewPost.getInstance()
        // No postId means a new post (setPost); otherwise the post is edited (modPost). The null
        // cast picks the overload without a file.
        if (newPost.postId == null) {
            if (fileUri != null) makeAPostPresenter.setPost(fileUri, newPost.fileName, newPost.map)
            else makeAPostPresenter.setPost(null as File?, newPost.map)
        } else {
            if (fileUri != null) makeAPostPresenter.modPost(fileUri, newPost.fileName, newPost.map)
            else makeAPostPresenter.modPost(null as File?, newPost.map)
        }
    }

    private fun showError(message: String?) {
        // Nothing is shown once the fragment has no activity; an empty message falls back to
        // something_went_wrong.
        val activity = activity ?: return
        ErrorDialog.newInstance(activity)
                .displayError(Utils.getErrorMessageOrDefault(message, R.string.something_went_wrong, activity))
    }

    private fun finishWithResult() {
        val newPost = NewPost.getInstance()
        // NewPost is reset and flagged new before the screen closes, so the next composer starts
        // empty; the caller gets RESULT_OK.
        newPost.clear()
        newPost.isNewPost = true
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun setInputEnabled(enabled: Boolean) {
        // Locks the publish, delete and media controls while work is in progress.
        postToWallEditText.isEnabled = enabled
        deletePostButton.isEnabled = enabled
        postImageView.isEnabled = enabled
        postImageBackground.isEnabled = enabled
        replaceMedia.isEnabled = enabled
    }

    // CompressionCallback

    override fun onCompressionCompleted(compressedFile: Uri, requestCode: Int) {
        // A cancel can come while compression is still running, so a late result is dropped
        // instead of uploaded.
        if (!isUploading) {
            return
        }
        // The upload takes its file name from the compressed file rather than from the picked one.
        NewPost.getInstance().fileName = compressedFile.lastPathSegment
        sendPost(compressedFile)
    }

    override fun onTranscodingCancelled() {
        isUploading = false
        hideProgress()
    }

    override fun onTranscodingProgress(progress: Int) {
        progressBar.progress = progress
    }

    // MakeAPostView

    override fun onError(error: String?) {
        // Resetting the flag lets cancel close the screen again and lets the user publish again.
        isUploading = false
        showError(error)
    }

    override fun onNoNetworkConnection() {
        isUploading = false
        Toast.makeText(requireContext(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        // Indeterminate for requests without a known size, such as deletion.
        progressBar.isIndeterminate = true
        progressBar.visibility = View.VISIBLE
        setInputEnabled(false)
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
        setInputEnabled(true)
    }

    override fun onPostDeleted(response: DeletePostResponse) {
        // The postId is read before finishWithResult clears NewPost, so the local copy of the
        // deleted post is removed first.
        NewPost.getInstance().postId?.let { DatabaseHelper.getInstance().deletePost(it) }
        finishWithResult()
    }

    override fun showUploadingProgress() {
        // Determinate from 0, so compression and upload progress fill the same bar.
        progressBar.isIndeterminate = false
        progressBar.progress = 0
        progressBar.visibility = View.VISIBLE
        setInputEnabled(false)
    }

    override fun showTranscodingProgress() = showUploadingProgress()

    override fun hideProgress() {
        progressBar.visibility = View.GONE
        setInputEnabled(true)
    }

    override fun onPostCreated(response: SetPostResponse) {
        isUploading = false
        finishWithResult()
    }

    override fun onUploadProgress(percentage: Int, adjustedPercentage: Int) {
        // The bar shows the adjusted percentage the presenter computes, not the raw one.
        progressBar.progress = adjustedPercentage
    }

    override fun cancelUpload() {
        // The flag is cleared before compression is cancelled, so a compression that still
        // finishes is dropped.
        isUploading = false
        MediaUtils.cancelCompressionJobs()
        makeAPostPresenter.cancelUpload()
        hideProgress()
    }

    companion object {
        private const val IS_FAN_EXTRA = "is_fan_extra"
        private const val KEY_MEDIA_CHANGED = "media_changed"
        private const val KEY_AWAITING_APP_MEDIA = "awaiting_app_media"
        private const val KEY_PREVIOUS_MEDIA_ID = "previous_media_id"
        /**
         * Limit for the post text, used by the text controller and the remaining-character count.
         */
        private const val MAX_POST_LENGTH = 1000
        /**
         * The three request codes must differ so onActivityResult can tell which picker answered.
         */
        private const val REQUEST_GALLERY_PHOTO = 11
        private const val REQUEST_GALLERY_VIDEO = 12
        private const val REQUEST_CAMERA = 13
    }
}
