/*
 * A ViewPager with a flag that, when false, stops it from taking touches at all.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swipe can be turned off (setScanScroll(false)); pages still change in code. */
public class CloudNoSlidingViewPager extends ViewPager {
    private boolean scanScroll = true;

    public CloudNoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while swiping is off, the pager neither intercepts nor handles touch and
        // super is never called. No drag starts, and the events stay with other views.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
