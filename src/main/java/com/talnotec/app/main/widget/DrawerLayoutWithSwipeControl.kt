/*
 * DrawerLayout that can stop swipe gestures from opening the left drawer, while still handling
 * touches normally once that drawer is visible.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity.LEFT
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

class DrawerLayoutWithSwipeControl : DrawerLayout {

    /**
     * When false, touches are refused by both the intercept and the touch handler until the left
     * drawer is visible; true restores normal swiping.
     */
    var isSwipeOpenEnabled = true

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){}

    /**
     * Ignores touch gestures while swipe-to-open is disabled and the left drawer is not visible
     * */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!isSwipeOpenEnabled && !(isDrawerVisible(LEFT))) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (!isSwipeOpenEnabled && !(isDrawerVisible(LEFT))) false else super.onTouchEvent(ev)
    }
}
