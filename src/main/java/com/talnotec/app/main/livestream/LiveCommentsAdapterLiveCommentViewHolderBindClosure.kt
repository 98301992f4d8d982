/*
 * Click listener that replays the holder's gift Lottie animation each time the view is tapped.
 */
package com.talnotec.app.main.livestream

import android.view.View

internal class LiveCommentsAdapterLiveCommentViewHolderBindClosure(private val holder: LiveCommentsAdapter.LiveCommentViewHolder) : View.OnClickListener {


    override fun onClick(v: View?) {
        holder.giftLottieView.playAnimation()
    }
}
