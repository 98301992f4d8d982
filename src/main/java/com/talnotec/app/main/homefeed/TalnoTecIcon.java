/*
 * Layout that, when inflated from XML, builds an icon: an image drawable on a rounded-corner
 * background, wrapped in a child layout whose background is a second drawable. Both drawables come
 * from resource attributes, and nothing is built unless both are set.
 */
package com.talnotec.app.main.homefeed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.talnotec.app.R;
import com.talnotec.app.main.widget.RoundedImage;

public class TalnoTecIcon extends LinearLayout {

    private Context context;

    /**
     * Created from code, no attributes are read, so the view starts with no children.
     */
    public TalnoTecIcon(Context context) {
        super(context);
        this.context = context;
    }

    public TalnoTecIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(attributeSet);
    }

    public TalnoTecIcon(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        init(attributeSet);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TalnoTecIcon);
        // Indices 0 and 1 of the styleable array. getResourceId returns the default 0 when an
        // attribute is absent, and the check below rejects that.
        int imageId = typedArray.getResourceId(0, 0);
        int backgroundId = typedArray.getResourceId(1, 0);

        if(imageId > 0 && backgroundId > 0) {
            createAppIcon(imageId, backgroundId);
        }

        // recycle returns the TypedArray for reuse and must come after the last read.
        typedArray.recycle();
    }

    private void createAppIcon(Integer imageId, Integer backgroundId) {
        RoundedImage iconImage = new RoundedImage(context);
        iconImage.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner));
        iconImage.setImageDrawable(ContextCompat.getDrawable(context, imageId));

        LinearLayout backgroundLayout = new LinearLayout(context);
        backgroundLayout.setBackground(ContextCompat.getDrawable(context, backgroundId));
        backgroundLayout.addView(iconImage);
        addView(backgroundLayout);
    }

}
