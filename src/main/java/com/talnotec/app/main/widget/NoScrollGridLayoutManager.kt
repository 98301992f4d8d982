/*
 * Grid layout manager whose vertical scrolling can be turned off at runtime through
 * isScrollingEnabled; otherwise it defers to GridLayoutManager.
 */
package com.talnotec.app.main.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(context: Context, spanCount: Int, var isScrollingEnabled:Boolean = true) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return isScrollingEnabled && super.canScrollVertically()
    }

}
