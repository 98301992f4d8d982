/*
 * RecyclerView decoration that, after the items are drawn, draws a divider under each attached
 * child across the width between the parent's paddings. Flags can leave out the divider for
 * adapter position 0 and for the last child.
 */
package com.talnotec.app.main.widget

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class Separator(
    private var mDivider: Drawable?,
    private var skipFirstSeparator: Boolean = false,
    private var skipLastSeparator: Boolean = true
) :
    RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // Drops the last attached child in layout order, which is the last visible row and not
        // necessarily the adapter's final item.
        val childCount = parent.childCount - if (skipLastSeparator) 1 else 0
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val adapterPosition = parent.getChildAdapterPosition(child)
            if (skipFirstSeparator && adapterPosition == 0) continue

            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding translationY keeps the divider attached to items while they are animated.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            val bottom = top + (mDivider?.intrinsicHeight ?: 0)
            mDivider?.setBounds(left, top, right, bottom)
            mDivider?.draw(canvas)
        }
    }
}
