/*
 * Centered text view that draws a full background ring and, over it, a clockwise arc from the top
 * whose sweep follows progress 0..100. Colors and stroke width come from XML attributes, with
 * theme colorPrimary, a gray resource and 10 px as defaults. They are held in two Paints that
 * before() creates. Each setter restyles the Paints through restylePaint and then invalidates, so
 * onDraw repaints with the new values.
 */
package com.talnotec.app.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

/**
 * Text view drawing a circular progress ring around its text.
 */
public class ProgressTextView extends AppCompatTextView {

    private static final float DEFAULT_STROKE_SIZE = 10f;
    private static final int MAX_PROGRESS = 100;

    private RectF oval;

    private Paint colorStroke;
    private Paint grayStroke;

    private int progress;

    private float angle;

    private int fillProgressColor;
    private int backProgressColor;

    private float strokeWidth;

    public ProgressTextView(Context context) {
        super(context);
        // Without attributes initColor is skipped, so both colors and the stroke width keep their
        // field default of 0 until a setter changes them.
        before();
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initColor must run before before(), which styles the paints from the fields it fills.
        initColor(context, attrs);
        before();
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor(context, attrs);
        before();
    }

    private void initColor(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ProgressTextView, 0, 0);
        fillProgressColor = array.getColor(R.styleable.ProgressTextView_fill_color,
                Utils.themeAttributeToColor(R.attr.colorPrimary, context));
        backProgressColor = array.getColor(R.styleable.ProgressTextView_back_color,
                ContextCompat.getColor(context, R.color.grayDarkColor));
        // getDimension returns pixels, and the default of 10 is likewise taken as raw pixels.
        strokeWidth = array.getDimension(R.styleable.ProgressTextView_stroke_width, DEFAULT_STROKE_SIZE);
    }


    /**
     * Initialises the drawing state and paints.
     */
    private void before() {
        setGravity(Gravity.CENTER);
        angle = 0;
        progress = 0;
        // init objects
        colorStroke = new Paint();
        grayStroke = new Paint();
        oval = new RectF();

        restylePaint(colorStroke, Paint.Style.STROKE, fillProgressColor, strokeWidth);

        restylePaint(grayStroke, Paint.Style.STROKE, backProgressColor, strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centered on the oval's edge, so insetting by the full stroke width keeps the
        // whole ring inside the view.
        oval.set(strokeWidth,
                strokeWidth,
                getWidth() - strokeWidth,
                getHeight() - strokeWidth);

        // The background ring is drawn first so that the progress arc paints over it.
        canvas.drawArc(oval, 0, 360, false, grayStroke);
        // Canvas angles start at 3 o'clock and grow clockwise, so 270 starts the arc at the top.
        canvas.drawArc(oval, 270, angle, false, colorStroke);
    }

    //---------------
    //  setter/getter
    //---------------

    /**
     * Return current progress.
     *
     * @return current progress (0..100)
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set current progress.
     *
     * @param progress new progress (0..100)
     */
    public void setProgress(int progress) {
        // Out-of-range values reset progress to 0 rather than clamping it, e.g. 120 gives 0.
        if (progress < 0 || progress > MAX_PROGRESS) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        // E.g. progress 25 gives 25 / 100 * 360 = 90 degrees, a quarter of the ring.
        angle = (this.progress / (float) MAX_PROGRESS) * 360;
        invalidate();
    }

    /**
     * Return current fill progress color.
     *
     * @return color in RGB
     */
    public int getFillProgressColor() {
        return fillProgressColor;
    }

    /**
     * Set current fill progress color (RGB).
     *
     * @param fillProgressColor R.color.type
     */
    public void setFillProgressColor(int fillProgressColor) {
        // Takes a color resource id, not a color value; the resolved color is stored and returned
        // by the getter.
        this.fillProgressColor = getResources().getColor(fillProgressColor);
        restylePaint(colorStroke, Paint.Style.STROKE, this.fillProgressColor, strokeWidth);
        invalidate();
    }

    /**
     * Return background progress color.
     *
     * @return color in RGB
     */
    public int getBackProgressColor() {
        return backProgressColor;
    }

    /**
     * Set current empty progress color (RGB).
     *
     * @param backProgressColor R.color.type
     */
    public void setBackProgressColor(int backProgressColor) {
        // Like setFillProgressColor, expects a color resource id and stores the resolved color.
        this.backProgressColor = getResources().getColor(backProgressColor);
        restylePaint(grayStroke, Paint.Style.STROKE, this.backProgressColor, strokeWidth);
        invalidate();
    }

    /**
     * Return width of progress ring.
     *
     * @return width (in pixels).
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Set new stroke width for progress.
     *
     * @param strokeWidth width (in pixels).
     */
    public void setStrokeWidth(float strokeWidth) {
        // Both paints are restyled so that the two rings keep the same width, and the next onDraw
        // insets the oval by the new width.
        this.strokeWidth = strokeWidth;
        restylePaint(colorStroke, Paint.Style.STROKE, this.fillProgressColor, this.strokeWidth);
        restylePaint(grayStroke, Paint.Style.STROKE, this.backProgressColor, this.strokeWidth);
        invalidate();
    }

    /**
     * Setting some properties for paint of canvas.
     */
    private void restylePaint(Paint paint, Paint.Style style, int color, float strokeWidth) {
        paint.setStyle(style);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

}
