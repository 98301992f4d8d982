/*
 * Lets the user pinch-zoom the image between 1x and 4x and drag it while zoomed, by drawing
 * through zoomMatrix. Each touch event goes to a scale detector and a pan detector. Each detector
 * edits the matrix, pulls the image back so it covers the view, and redraws. onDraw applies the
 * matrix around the normal drawing. An optional callback hears each zoom step and each return to
 * 1x.
 */
package com.talnotec.app.main.widget.mediaContentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableImage extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final RectF zoomedBounds = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;
    private OnImageScaleCallback scaleCallback;

    /**
     * Mirrors the scale held in zoomMatrix; onScale keeps it within MIN_SCALE and MAX_SCALE.
     */
    private float currentScale = MIN_SCALE;

    public ZoomableImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
        panDetector = new GestureDetector(context, new PanHandler());
    }

    public void setOnImageScaleListener(OnImageScaleCallback callback) {
        this.scaleCallback = callback;
    }

    private boolean isZoomed() {
        return currentScale > MIN_SCALE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);

        // While the image is zoomed, or several fingers are down, the parent is barred from
        // intercepting the rest of the gesture, so the parent cannot take over a pan or pinch.
        if (getParent() != null && (isZoomed() || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Shifts the image so no gap shows at an edge. For example, if the mapped bounds have left at
     * 20, dx is -20; if right is at 900 in a 1000-wide view, dx is 100.
     */
    private void keepImageInBounds() {
        zoomedBounds.set(0, 0, getWidth(), getHeight());
        zoomMatrix.mapRect(zoomedBounds);

        float dx = 0;
        float dy = 0;
        if (zoomedBounds.left > 0) {
            dx = -zoomedBounds.left;
        } else if (zoomedBounds.right < getWidth()) {
            dx = getWidth() - zoomedBounds.right;
        }
        if (zoomedBounds.top > 0) {
            dy = -zoomedBounds.top;
        } else if (zoomedBounds.bottom < getHeight()) {
            dy = getHeight() - zoomedBounds.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    private void resetZoom() {
        currentScale = MIN_SCALE;
        zoomMatrix.reset();
        invalidate();

        if (scaleCallback != null) {
            scaleCallback.onReset();
        }
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the running scale and applies only the ratio. For example, at 3.5x a gesture
            // factor of 1.5 gives 4, so the matrix scales by 4/3.5.
            float newScale = Math.max(MIN_SCALE, Math.min(currentScale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / currentScale;
            currentScale = newScale;

            // Back at 1x, the matrix is reset rather than scaled, which also drops any pan offset.
            if (!isZoomed()) {
                resetZoom();
                return true;
            }

            zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepImageInBounds();
            invalidate();

            if (scaleCallback != null) {
                scaleCallback.onZoom(currentScale);
            }
            return true;
        }
    }

    private class PanHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isZoomed()) {
                return false;
            }

            // distanceX and distanceY are the old position minus the new one, hence the negation,
            // which moves the image with the finger.
            zoomMatrix.postTranslate(-distanceX, -distanceY);
            keepImageInBounds();
            invalidate();
            return true;
        }
    }

    public interface OnImageScaleCallback {
        void onZoom(float scale);

        void onReset();
    }
}
