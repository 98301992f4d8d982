/*
 * Item decoration that spaces a grid with a fixed number of columns. Every row after the first
 * gets sizeGridSpacingPx above it. Left and right insets are chosen per column so that the outer
 * edges stay flush and the cells stay equal in width. The second column reads mNeedLeftSpacing,
 * which the call for the first column sets.
 */
package com.talnotec.app.main.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int sizeGridSpacingPx;
    private int gridSize;

    private boolean mNeedLeftSpacing = false;

    public GridItemDecoration(int sizeGridSpacingPx, int gridSize) {
        this.sizeGridSpacingPx = sizeGridSpacingPx;
        this.gridSize = gridSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // frameWidth is a cell's width once gridSize - 1 gaps are removed, and padding is what
        // each equal share must give up; e.g. width 1000, 3 columns, spacing 30 give frameWidth
        // 313 and padding 333 - 313 = 20.
        int frameWidth = (int) ((parent.getWidth() - (float) sizeGridSpacingPx * (gridSize - 1)) / gridSize);
        int padding = parent.getWidth() / gridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Items in the first row, positions below gridSize, get no top gap.
        if (itemPosition < gridSize) {
            outRect.top = 0;
        } else {
            outRect.top = sizeGridSpacingPx;
        }
        if (itemPosition % gridSize == 0) {
            outRect.left = 0;
            outRect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % gridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = padding;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            // Second column: left is spacing minus padding, e.g. 30 - 20 = 10, so the gap after
            // the first column is 20 + 10 = 30.
            outRect.left = sizeGridSpacingPx - padding;
            if ((itemPosition + 2) % gridSize == 0) {
                outRect.right = sizeGridSpacingPx - padding;
            } else {
                outRect.right = sizeGridSpacingPx / 2;
            }
        } else if ((itemPosition + 2) % gridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = sizeGridSpacingPx / 2;
            outRect.right = sizeGridSpacingPx - padding;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = sizeGridSpacingPx / 2;
            outRect.right = sizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
