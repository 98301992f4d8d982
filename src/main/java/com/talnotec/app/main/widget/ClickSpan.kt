package com.talnotec.app.main.widget

import android.graphics.Typeface
import android.text.TextPaint
import android.view.View

/**
 * Class representing the clickable span with color and bold settings
 */
class ClickSpan internal constructor(
    color: Int,
    val url: String,
    /** Lambda receiving a web URL when clicking on this particular span */
    val onUrlClick: (String) -> Unit
) : ColoredClickableSpan(color) {
    /**
     * Only hands the stored url to the callback; the caller decides what opening it means.
     */
    override fun onClick(widget: View) {
        onUrlClick(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Bold is derived from the current typeface so its family is kept. A null typeface falls
        // back to the default family.
        ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
    }

}
