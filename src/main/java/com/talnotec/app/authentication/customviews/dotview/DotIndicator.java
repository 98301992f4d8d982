/*
 * Draws three dots in a row, colouring the selected one with the theme accent and the rest light
 * grey. setSelectedItem remembers the previous index. When it animates, a 200 ms ValueAnimator
 * moves selectionFraction from 0 to 1, so onDraw fades the old dot out and the new dot in. Without
 * animation the fraction jumps straight to 1. onMeasure asks for three dots with a dot-wide gap
 * between each pair.
 */
package com.talnotec.app.authentication.customviews.dotview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

/**
 * A row of dots showing which step of a flow is shown.
 */
public class DotIndicator extends View {

    private static final int DOTS_COUNT = 3;
    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int unselectedColor = Color.LTGRAY;

    private int selectedItem = 0;
    /**
     * -1 matches no dot, so before the first change only the selected dot is coloured.
     */
    private int previousItem = -1;
    private float selectionFraction = 1f;
    private ValueAnimator animator;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = Utils.themeAttributeToColor(R.attr.colorAccent, context);
    }

    public void setVisibility(boolean visible) {
        // Hiding uses INVISIBLE, so the dots keep their space in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedItem(int index, boolean animate) {
        // Stopping a running fade keeps two animators from writing selectionFraction at once; the
        // new fade starts again from 0.
        if (animator != null)
            animator.cancel();
        previousItem = selectedItem;
        selectedItem = index;
        if (animate) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(animation -> {
                selectionFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            selectionFraction = 1f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int dotSize = (int) (8 * density);
        // Five dot-sized slots hold three dots and two gaps. With density 2 a dot is 16 px, so the
        // content is 80 by 16 px plus padding.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + dotSize * (DOTS_COUNT * 2 - 1);
        int desiredHeight = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Splits the width into five equal slots, and dot i sits in slot 2i. For 100 px of content
        // the spacing is 20, the centres fall at 10, 50 and 90, and the radius is half the smaller
        // of 20 and the height.
        float spacing = contentWidth / (float) (DOTS_COUNT * 2 - 1);
        float radius = Math.min(spacing, contentHeight) / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < DOTS_COUNT; i++) {
            float centerX = getPaddingLeft() + spacing * (i * 2) + spacing / 2f;
            paint.setColor(colorOf(i));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    private int colorOf(int index) {
        // Checked before previousItem, so the selected dot wins when both match.
        if (index == selectedItem)
            return blend(unselectedColor, selectedColor, selectionFraction);
        if (index == previousItem)
            return blend(selectedColor, unselectedColor, selectionFraction);
        return unselectedColor;
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is mixed linearly and truncated by the int cast; for example, from 0 to 255
        // at fraction 0.5 gives 127.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
