/*
 * Item decoration that spaces grid cells evenly across spanCount columns and skips the first
 * headerNum adapter positions.
 */
package com.talnotec.app.main.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacingPx: Int,
    private val includeEdge: Boolean,
    private val headerNum: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions are counted after the headers; header rows get zero offsets on all sides.
        val position = parent.getChildAdapterPosition(view) - headerNum
        if (position >= 0) {
            val column = position % spanCount

            // With includeEdge, the outer edges get the full spacing as well. For example,
            // spanCount 3 and spacing 30 give left/right offsets of 30/10, 20/20 and 10/30, so
            // each gap between cells adds up to 30.
            if (includeEdge) {
                outRect.left = spacingPx - column * spacingPx / spanCount
                outRect.right = (column + 1) * spacingPx / spanCount
                if (position < spanCount) {
                    outRect.top = spacingPx
                }

                outRect.bottom = spacingPx
            } else {
                // Without edges, only the inner gaps are spaced: the same numbers give 0/20, 10/10
                // and 20/0, and top spacing starts from the second row.
                outRect.left = column * spacingPx / spanCount
                outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
                if (position >= spanCount) {
                    outRect.top = spacingPx
                }
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
