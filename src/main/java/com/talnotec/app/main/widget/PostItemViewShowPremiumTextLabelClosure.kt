/*
 * Animator listener that, once the premium text label's show animation ends, waits 2.7 seconds in
 * a coroutine on the main thread and then asks the PostItemView to hide that label.
 */
package com.talnotec.app.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PostItemViewShowPremiumTextLabelClosure(private val view: PostItemView): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Hide the label again a while after the show animation has finished
        GlobalScope.launch(Dispatchers.Main) {
            delay(2700)
            view.hidePremiumTextLabel()
        }
    }
}
