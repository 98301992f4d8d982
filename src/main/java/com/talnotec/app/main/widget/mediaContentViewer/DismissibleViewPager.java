/*
 * A ViewPager that ignores touch while disabled. When isEnabled() is false, neither method reaches
 * ViewPager, so the pager neither swipes pages nor intercepts its children's events.
 */
package com.talnotec.app.main.widget.mediaContentViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DismissibleViewPager extends ViewPager {

    public DismissibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
