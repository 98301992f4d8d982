/*
 * Opens the system share chooser with a plain-text link, either to the app itself or to one post.
 */
package com.talnotec.app.utility.sharing

import android.content.Context
import android.content.Intent
import com.talnotec.app.R
import com.talnotec.app.utility.Utils
import kotlin.jvm.JvmStatic

object ShareManager {
    /**
     * Concatenates the scheme and host string resources into one link, with nothing placed between
     * them.
     */
    private fun getShareAppUrl(context: Context) =
        Utils.getStringValue(R.string.url_scheme, context) + Utils.getStringValue(
            R.string.share_url_host,
            context
        )

    fun shareApp(context: Context) {
        val uri = getShareAppUrl(context)

        showNativeShareDialog(context, uri)
    }


    @JvmStatic
    fun sharePost(context: Context, postId: String?) {
        val uri = Utils.getPostUrlLink(context, postId)

        showNativeShareDialog(context, uri)
    }

    /**
     * ACTION_SEND with text/plain lets any app that accepts text receive the link; the chooser
     * title comes from resources.
     */
    private fun showNativeShareDialog(context: Context, uri: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, uri)

        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)))
    }
}
