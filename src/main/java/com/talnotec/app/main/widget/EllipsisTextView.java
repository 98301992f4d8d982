/*
 * Text view that, once its text fills the maximum number of lines, cuts the text and appends a
 * colored, clickable label whose clicks go to SpanClickCallback. The label text, its color and a
 * length limit come from XML attributes or resource defaults. Each setter re-sets the current text
 * so that layout runs again. The trimming happens in onLayout: getSpannedText measures the last
 * allowed line against the view width and the label width. setText is called only when the result
 * differs, and a later pass finds the label already present and returns the text unchanged.
 */
package com.talnotec.app.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talnotec.app.R;

public class EllipsisTextView extends AppCompatTextView {

    private static final int DEFAULT_TEXT_LENGTH = 150;

    /**
     * Character count checked by isEllipsis; defaults to 150.
     */
    private int ellipsisTextLengthLimit;
    private String ellipsisText;
    @ColorInt
    private int ellipsisTextColor;

    private SpanClickCallback callback;


    public EllipsisTextView(Context context) {
        super(context);
        init(null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            ellipsisTextLengthLimit = DEFAULT_TEXT_LENGTH;
            ellipsisTextColor = ContextCompat.getColor(getContext(), R.color.grayColor);
            ellipsisText = getContext().getString(R.string.ellipsis_text);
        } else {
            TypedArray array = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.EllipsisTextView, 0, 0);
            ellipsisTextLengthLimit = array.getInt(R.styleable.EllipsisTextView_ets_max_length, DEFAULT_TEXT_LENGTH);
            ellipsisTextColor = array.getColor(R.styleable.EllipsisTextView_ets_color, ContextCompat.getColor(getContext(), R.color.grayColor));
            ellipsisText = array.getString(R.styleable.EllipsisTextView_ets_text);
            // A missing or empty attribute falls back to the string resource, so ellipsisText is
            // not null after init.
            ellipsisText = (TextUtils.isEmpty(ellipsisText)) ? getContext().getString(R.string.ellipsis_text) : ellipsisText;
            // recycle must come after every read from the array.
            array.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        CharSequence text = getText();
        CharSequence modifiedText = getSpannedText(getText());
        // Calling setText only when the text changed stops an endless cycle of layout passes, each
        // setting the same text again.
        if (!text.equals(modifiedText)) {
            setText(modifiedText);
        }
    }

    private CharSequence getSpannedText(CharSequence spannedText) {
        if (!TextUtils.isEmpty(spannedText) &&
                getLineCount() >= getMaxLines()) {

            // This check stops the label from being appended a second time once it is already in
            // the text.
            if (!spannedText.toString().contains(ellipsisText)) {
                SpannableString span = new SpannableString(ellipsisText);
                span.setSpan(new ClickableSpanHandler(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (getLineCount() >= getMaxLines()) {
                    // Character bounds of the last allowed line, index maxLines - 1, in the
                    // current layout.
                    int lineEndIndex = getLayout().getLineEnd(getMaxLines() - 1);
                    int lineStartIndex = getLayout().getLineStart(getMaxLines() - 1);

                    float lineEndTextWidth = getPaint().measureText(spannedText, lineStartIndex, lineEndIndex);

                    float ellipsisTextWidth = getPaint().measureText(ellipsisText, 0, ellipsisText.length());

                    int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

                    // If the whole last line plus the label fits, only the line's final character
                    // is dropped before the label is appended.
                    if (lineEndTextWidth + ellipsisTextWidth < availableWidth) {
                        return TextUtils.concat(spannedText.subSequence(0, lineEndIndex - 1), span);
                    }

                    // Shorten the last line until the ellipsis fits
                    while (lineEndTextWidth + ellipsisTextWidth > availableWidth) {
                        // Each pass drops one trailing character and measures again, e.g. with 400
                        // px available, a 60 px label and a 380 px line, characters come off until
                        // the line measures 340 px or less.
                        lineEndTextWidth = getPaint().measureText(spannedText, lineStartIndex, --lineEndIndex);
                    }

                    return TextUtils.concat(spannedText.subSequence(0, lineEndIndex), span);
                } else {
                    if (spannedText.length() > ellipsisTextLengthLimit) {
                        int endIndex = ellipsisTextLengthLimit - ellipsisText.length();
                        return TextUtils.concat(spannedText.subSequence(0, endIndex));
                    }
                }
            }
        }

        return spannedText;
    }

    public void setEllipsisText(String thisMoreText) {
        this.ellipsisText = thisMoreText;
        // Re-setting the same text requests a new layout, so onLayout trims again with the new
        // label.
        setText(getText());
    }

    public void setEllipsisTextColor(@ColorInt int ellipsisTextColor) {
        this.ellipsisTextColor = ellipsisTextColor;
        setText(getText());
    }

    public void setEllipsisTextLengthLimit(int ellipsisTextLimit) {
        this.ellipsisTextLengthLimit = ellipsisTextLimit;
        setText(getText());
    }

    public void setSpanClickCallback(SpanClickCallback callback) {
        this.callback = callback;
    }

    public boolean isEllipsis() {
        // Counts raw characters rather than lines; with the default limit of 150, text of 150 or
        // more characters counts.
        return !TextUtils.isEmpty(getText()) && getText().toString().length() >= ellipsisTextLengthLimit;
    }

    /**
     * Reads callback and ellipsisTextColor when it is clicked or drawn, so later setter calls take
     * effect on the existing span.
     */
    private class ClickableSpanHandler extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (callback != null) {
                callback.onSpanClicked(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ellipsisTextColor);
        }
    }

    public interface SpanClickCallback {
        void onSpanClicked(View view);
    }
}
