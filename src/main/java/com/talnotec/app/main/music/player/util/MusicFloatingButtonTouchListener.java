/*
 * Drags a view inside its parent by changing its translation. ACTION_DOWN records the raw pointer
 * position and the starting translation. Once a move passes the touch slop, the listener enters
 * dragging, cancels the view's own press and then follows the pointer, clamped to the parent's
 * bounds. isDragging decides whether up, cancel and other events are consumed.
 */
package com.talnotec.app.main.music.player.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talnotec.app.main.mainActivity.BaseActivity;

/**
 * Lets the user drag the floating music button around its parent. A touch that does not move
 * beyond the touch slop is left to the button, so its click still opens the playing album.
 */
public class MusicFloatingButtonTouchListener implements View.OnTouchListener {

    /**
     * Distance in pixels, scaled for the display, that the pointer must travel before a touch
     * counts as a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean isDragging;

    public MusicFloatingButtonTouchListener(BaseActivity activity) {
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                isDragging = false;
                // Returning false lets the view's own touch handling see the down and start its
                // press.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves while dragging;
                // view-relative coordinates would shift with each translation.
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                // With a slop of 8, a move of (5, 6) has a length of about 7.8 and stays a tap,
                // while (6, 8) has a length of 10 and starts a drag.
                if (!isDragging && Math.hypot(deltaX, deltaY) > touchSlop) {
                    isDragging = true;
                    // Sent once, at the moment the drag starts, so the view drops its pressed
                    // state and fires no click on release.
                    cancelClick(view, event);
                }
                if (isDragging) {
                    moveWithinParent(view, startTranslationX + deltaX, startTranslationY + deltaY);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consuming the up after a drag keeps it from becoming a click; after a plain tap,
                // false lets the click through.
                boolean consumed = isDragging;
                isDragging = false;
                return consumed;
            default:
                return isDragging;
        }
    }

    private void cancelClick(View view, MotionEvent event) {
        // A copy is altered so the caller's event stays intact, and the copy is recycled after
        // use.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        view.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void moveWithinParent(View view, float translationX, float translationY) {
        View parent = (View) view.getParent();
        // A view without a parent is not moved.
        if (parent == null) return;
        // Limits are in translation units measured from the layout position. For example, with
        // left 100 and right 200 in a parent 1080 wide, translationX is clamped to the range -100
        // to 880.
        float minX = -view.getLeft();
        float maxX = parent.getWidth() - view.getRight();
        float minY = -view.getTop();
        float maxY = parent.getHeight() - view.getBottom();
        view.setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        view.setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }
}
