/*
 * Custom view that draws a bitmap filling the whole view inside a rounded rectangle, with an
 * optional stroke along the same outline. The image comes from android:src in XML,
 * setImageResource or setImageBitmap. It is installed as a BitmapShader whose local matrix scales
 * and centres it to cover the view, and onSizeChanged recomputes that matrix. Fill and stroke
 * share one corner radius, taken as a fraction of the view width. The stroke setters rebuild
 * strokePaint and redraw.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import com.talnotec.app.R

class RoundedImageView : View {

    companion object {
        const val NO_RESOURCE_ID = -1
        const val DEFAULT_STROKE_COLOR = -0xffff01
        /**
         * Used when no strokeWidth attribute is set; getDimension gives pixels, so this default is
         * also read as pixels.
         */
        const val DEFAULT_STROKE_WIDTH = 5f
        /**
         * Fraction of the view width, not pixels: a 200 px wide view gets a 30 px corner radius.
         */
        const val DEFAULT_CORNER_RADIUS = 0.15f
    }

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bitmap: Bitmap? = null
    private val shaderMatrix: Matrix = Matrix()

    /**
     * Set only from android:src during init and read once there to load the initial image.
     */
    @DrawableRes
    private var resourceId: Int = NO_RESOURCE_ID

    /**
     * Assigned from XML during init too, so the setter already configures strokePaint before the
     * first draw.
     */
    var strokeColor: Int = DEFAULT_STROKE_COLOR
        set(value) {
            field = value
            setupStrokePaint()
            invalidate()
        }

    var strokeWidth: Float = DEFAULT_STROKE_WIDTH
        set(value) {
            field = value
            setupStrokePaint()
            invalidate()
        }

    var shouldDrawStroke: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    var cornerRadius: Float = DEFAULT_CORNER_RADIUS
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(attributeSet)
    }

    private fun init(attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.RoundedImageView, 0, 0)
            try {
                strokeColor = typedArray.getColor(R.styleable.RoundedImageView_strokeColor, DEFAULT_STROKE_COLOR)
                strokeWidth = typedArray.getDimension(R.styleable.RoundedImageView_strokeWidth, DEFAULT_STROKE_WIDTH)
                shouldDrawStroke = typedArray.getBoolean(R.styleable.RoundedImageView_shouldDrawStroke, true)
                resourceId = typedArray.getResourceId(R.styleable.RoundedImageView_android_src, NO_RESOURCE_ID)
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }

        if (resourceId != NO_RESOURCE_ID) {
            setImageResource(resourceId)
        }

        // Runs on every constructor path; without attributes the stroke setters never ran, so
        // setupStrokePaint is needed here as well.
        setupBitmapPaint()
        setupStrokePaint()
    }

    fun setImageBitmap(image: Bitmap) {
        bitmap = image

        val bitmapShader = BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // During init the view is still 0x0, so the scale comes out as zero; onSizeChanged
        // recomputes it once the real size is known.
        scaleAndTranslateBitmap(image, bitmapShader)
        bitmapPaint.shader = bitmapShader
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only reruns the fit when an image and its shader are both present; otherwise there is
        // nothing to rescale.
        bitmap?.let { image -> bitmapPaint.shader?.let { scaleAndTranslateBitmap(image, it) } }
    }

    fun setImageResource(@DrawableRes resId: Int) {
        // decodeResource returns null for drawables that are not bitmap files, such as vector
        // drawables, which are then rasterised instead.
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, resId) ?: drawableToBitmap(resId)
        setImageBitmap(bitmap)
    }

    private fun drawableToBitmap(@DrawableRes resId: Int): Bitmap {
        val drawable = context.resources.getDrawable(resId, context.theme)
        // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects non-positive
        // sizes, so each side is at least 1 px.
        val result = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return result
    }

    private fun setupBitmapPaint() {
        bitmapPaint.style = Paint.Style.FILL
    }

    private fun setupStrokePaint() {
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            drawBitmap(this)
            if (shouldDrawStroke) {
                drawStroke(this)
            }
        }

    }

    /**
     * Draws nothing until an image is set; the shader supplies the pixels for the rounded
     * rectangle.
     */
    private fun drawBitmap(canvas: Canvas) {
        if (bitmap != null) {
            val bitmapRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val cornerRadius = width * this.cornerRadius

            canvas.drawRoundRect(bitmapRect, cornerRadius, cornerRadius, bitmapPaint)
        }
    }

    private fun drawStroke(canvas: Canvas) {
        // The stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view.
        val rectF = RectF(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f)
        val cornerRadius: Float = width * this.cornerRadius

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint)
    }

    private fun scaleAndTranslateBitmap(bitmap: Bitmap, shader: Shader) {
        shaderMatrix.reset()

        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width

        val heightFactor = height.toFloat() / bitmapHeight
        val widthFactor = width.toFloat() / bitmapWidth
        // Takes the larger factor so the image covers the view and crops any overflow. Example:
        // view 200x100, bitmap 100x100 gives factors 2 and 1; at scale 2 the image is 200x200 and
        // is cropped.
        val biggest = widthFactor.coerceAtLeast(heightFactor)

        shaderMatrix.setScale(biggest, biggest)

        val horizontalOffset = (width - bitmapWidth * biggest) / 2f
        // Centres the scaled image; in the 200x100 example the vertical offset is (100 - 200) / 2
        // = -50, so 50 px are cut from the top and the bottom.
        val verticalOffset = (height - bitmapHeight * biggest) / 2f

        shaderMatrix.postTranslate(horizontalOffset, verticalOffset)
        shader.setLocalMatrix(shaderMatrix)
    }
}
