/*
 * Resets the gift price view once its fade-and-slide animation ends, then runs the optional
 * completion callback.
 */
package com.talnotec.app.main.livestream

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class PriceAnimationEndListener(private val holder: LiveCommentsAdapter.LiveCommentViewHolder,private val originalPriceXPosition:Float, private val completion: (() -> Unit)?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Hide the gift price text view once fade and translate animation completes
        holder.giftPriceTextView.alpha = 1f
        holder.giftPriceTextView.visibility = View.GONE
        // Restoring alpha and the saved translation lets the next run start from the original
        // position, not from where the slide ended.
        holder.giftPriceTextView.translationX = originalPriceXPosition
        completion?.invoke()
    }
}
