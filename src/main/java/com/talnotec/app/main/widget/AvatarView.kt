/*
 * Compound avatar widget that inflates R.layout.avatar_view into itself and exposes its profile
 * picture ImageView and a user-type indicator view for callers to fill. Every constructor calls
 * init, which inflates the layout and finds both child views before it reads the optional
 * cornerRadius attribute.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.talnotec.app.R

class AvatarView : FrameLayout {
    /**
     * Assigned in initViews during construction, so it is set before any caller can reach it.
     */
    lateinit var profilePicture: ImageView
    lateinit var userIndicatorView: View
    /**
     * Starts at DEFAULT_CORNER_RADIUS and is replaced only when attributes are supplied.
     */
    private var cornerRadius: Float = DEFAULT_CORNER_RADIUS

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        setupProfilePictureCorners()
    }

    private fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.avatar_view, this, true)
        initViews(view)
        // The one-argument constructor passes null, so views created in code keep the default
        // radius and read no styled attributes.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0)
            try {
                val cornerRadius = typedArray.getDimension(R.styleable.AvatarView_cornerRadius, DEFAULT_CORNER_RADIUS)
                setCornerRadius(cornerRadius)
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading the dimension
                // throws.
                typedArray.recycle()
            }
        }
    }

    private fun initViews(view: View) {
        profilePicture = view.findViewById(R.id.profile_picture)
        userIndicatorView = view.findViewById(R.id.user_indicator_type)
        setupProfilePictureCorners()
    }

    private fun setupProfilePictureCorners() {
    }

    /**
     * Expects a resolved color int, not a color resource id.
     */
    fun setUserTypeColor(@ColorInt color: Int) {
        userIndicatorView.setBackgroundColor(color)
    }

    companion object {
        /**
         * Used as the raw getDimension fallback, so its value is in pixels, not dp.
         */
        const val DEFAULT_CORNER_RADIUS = 16F
    }
}
