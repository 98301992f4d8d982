/*
 * Base for clickable text spans that paint their text in one fixed color without the default
 * underline; subclasses supply onClick.
 */
package com.talnotec.app.main.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColoredClickableSpan extends ClickableSpan {

    private final int colorInt;

    public ColoredClickableSpan(int color) {
        colorInt = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(colorInt);
        ds.setUnderlineText(false);

    }
}
