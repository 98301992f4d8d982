/*
 * Span that applies its typeface to the paint both when text is measured and when it is drawn.
 */
package com.talnotec.app.utility.customviews

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        ds?.typeface = typeface
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = typeface
    }

}
