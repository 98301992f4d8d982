/*
 * Frame layout that lets the user drag a child downward through ViewDragHelper and reports start,
 * progress, finish and cancel through DragCallback. Both touch methods hand events to the helper.
 * Its inner callback keeps the child from moving above the top and decides on release whether the
 * drag finished or the child slides back to (0, 0). computeScroll drives that slide-back animation
 * one frame at a time. setEnabled only switches a private flag that gates both touch methods.
 */
package com.talnotec.app.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class DragLayout extends FrameLayout {

    /**
     * Passed to ViewDragHelper as sensitivity; the helper divides its touch slop by it, so 0.125
     * makes the slop eight times larger before a drag starts.
     */
    private static final float DRAG_SENSITIVITY = 0.125f;
    private static final int DEFAULT_LEFT_COORDINATE = 0;
    private static final int DEFAULT_TOP_COORDINATE = 0;

    private boolean isEnabled;

    private ViewDragHelper dragHelper;
    private DragCallback callback;
    private int minimumVelocity;

    public DragLayout(Context context) {
        super(context);
        initDragging();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragging();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragging();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragging();
    }

    private void initDragging() {
        isEnabled = true;
        dragHelper = ViewDragHelper.create(this, DRAG_SENSITIVITY, new DragCallbackHandler());
        minimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // continueSettling stays true while a smoothSlideViewTo animation is still moving the
        // child; posting another invalidation keeps this method called each frame until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnDragListener(DragCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // super is not called, so the view's own enabled state is unchanged; only dragging is
        // switched on or off.
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled) {
            return false;
        }

        int action = ev.getActionMasked();

        // Cancelling on up or cancel resets the helper so the next gesture starts from a clean
        // state.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled) return false;
        dragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallbackHandler extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Only the top is bounded: the child cannot go above 0 but can move down without
            // limit; the default horizontal clamp keeps left at 0.
            return Math.max(DEFAULT_TOP_COORDINATE, top);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero vertical range lets the helper capture vertical drags even on children
            // that consume clicks.
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (callback != null) {
                callback.onStartDragging();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Progress is the child's top over the layout height, e.g. 300 px down in a 1200 px
            // layout gives 0.25.
            float progress = (float) top / getHeight();
            if (callback != null) {
                callback.onDragProgress(progress);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int refHeight = getHeight() / 2;
            int refHeightVelocity = getHeight() / 3;

            // A downward fling faster than the system minimum lowers the threshold from half to a
            // third of the height, e.g. for height 900 it is 450 slowly and 300 when flung.
            int pointToCompare = (yvel > minimumVelocity) ? refHeightVelocity : refHeight;

            // With no callback set this branch is never taken, and the child always slides back.
            if (pointToCompare <= releasedChild.getTop() && callback != null) {
                callback.onFinishedDragging();
            } else {
                if (callback != null) {
                    callback.onCancelDragging();
                }
                // smoothSlideViewTo only starts the animation; invalidate leads to computeScroll,
                // which advances it.
                dragHelper.smoothSlideViewTo(releasedChild, DEFAULT_LEFT_COORDINATE, DEFAULT_TOP_COORDINATE);
                invalidate();

            }
        }
    }

    public interface DragCallback {
        void onDragProgress(float progress);

        void onStartDragging();

        void onFinishedDragging();

        void onCancelDragging();
    }
}
