package com.talnotec.app.main.livestream

import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LiveCommentsAdapterLiveCommentViewHolderPlayEntryAnimationClosure(
    private val holder: LiveCommentsAdapter.LiveCommentViewHolder,
    private val giftBackgroundAnimation: SpringAnimation,
    private val commentAnimation: SpringAnimation,
    private val giftAnimationX: SpringAnimation,
    private val giftAnimationY: SpringAnimation,
    private val priceAnimationX: SpringAnimation,
    private val priceAnimationY: SpringAnimation,
    private val completion: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * All launched steps run at once and count their delays from this call. The comment starts at
     * 50 ms, the gift at 300 ms, the price at 500 ms, and the fade at 1700 ms, ending near 2300
     * ms. If the scope is cancelled first, completion never runs.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Set alpha of gift container back to 1
        holder.giftContainerView.alpha = 1f

        // Animate gift container background into place
        giftBackgroundAnimation.animateToFinalPosition(0f)

        // Animate the comment TextView if it contains any text
        if (!holder.liveComment?.msg.isNullOrBlank()) {
            scope.launch {
                delay(50)
                holder.commentTextView.alpha = 1f
                commentAnimation.animateToFinalPosition(0f)
            }
        }

        // Animate gift icon appearance with delay
        scope.launch {
            delay(300)
            holder.giftLottieView.visibility = View.VISIBLE
            giftAnimationX.animateToFinalPosition(1f)
            giftAnimationY.animateToFinalPosition(1f)
        }

        // Animate price text appearance with delay, and then translate it to the right
        scope.launch {
            delay(500)
            holder.giftPriceTextView.visibility = View.VISIBLE
            priceAnimationX.animateToFinalPosition(1f)
            priceAnimationY.animateToFinalPosition(1f)

            // Wait, then fade the price text out while translating it to the right
            delay(1200)
            // Saved before the shift so the end listener can put the view back for reuse.
            val originalXPosition = holder.giftPriceTextView.translationX
            holder.giftPriceTextView
                .animate()
                .setDuration(600)
                .alpha(0f)
                .translationXBy(holder.containerView.measuredWidth / 4f)
                .setListener(PriceAnimationEndListener(holder, originalXPosition, completion))
        }
    }
}
