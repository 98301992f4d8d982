/*
 * Image view meant to draw its image with rounded corners. On Lollipop and later it draws normally
 * and turns on outline clipping, so the shape comes from the view's outline, such as a rounded
 * background. On older versions it clips the canvas to a rectangle with 7 px corners before
 * drawing.
 */
package com.talnotec.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImage extends AppCompatImageView {

    public RoundedImage(final Context context) {
        super(context);
    }

    public RoundedImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImage(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            setClipToOutline(true);
        } else {
            final Path path = new Path();
            final RectF rect = new RectF(canvas.getClipBounds());
            // 7 is the corner radius in pixels on both axes, fixed regardless of screen density.
            path.addRoundRect(rect, 7, 7, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        }


    }
}
