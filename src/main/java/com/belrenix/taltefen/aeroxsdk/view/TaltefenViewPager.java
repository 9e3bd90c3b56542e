package com.belrenix.taltefen.aeroxsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Tutorial pager of the enrolment wizard; swiping can be switched off while a page must stay.
 */
public class TaltefenViewPager extends ViewPager {
    private boolean enableSwipe = true;

    public TaltefenViewPager(Context context) {
        super(context);
    }

    public TaltefenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwipe && super.onTouchEvent(ev);
    }
}
