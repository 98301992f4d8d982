/*
 * Linear layout manager whose vertical scrolling can be turned off through isScrollingEnabled;
 * horizontal scrolling is left unchanged.
 */
package com.talnotec.app.main.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLinearLayoutManager(context: Context, var isScrollingEnabled: Boolean = true) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return isScrollingEnabled && super.canScrollVertically()
    }

}
