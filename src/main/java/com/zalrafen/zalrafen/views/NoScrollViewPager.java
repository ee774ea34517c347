/*
 * A ViewPager whose swipe paging is controlled by a single flag set through setScroll. isScroll
 * starts false, so swiping is off until setScroll(true) is called.
 */
package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A custom ViewPager whose swiping can be switched off
 *
 */
public class NoScrollViewPager extends ViewPager {

    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false never steals touches, so child pages still receive them.
        return isScroll ? super.onInterceptTouchEvent(event) : false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch without paging, so the gesture does not fall through
        // to views behind.
        return isScroll ? super.onTouchEvent(ev) : true;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
