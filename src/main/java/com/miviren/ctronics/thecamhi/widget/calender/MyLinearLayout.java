/*
 * A LinearLayout that records the raw screen coordinates of each ACTION_DOWN and stores the
 * location array and move distance passed to setLocations. Touch handling itself is unchanged:
 * every event goes to the superclass, and the superclass's result is returned.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context) {
        super(context);
    }

    private int[] mLocations;
    private int mMoveDis;
    private int mToMoveDis;
    private float mDownX,mDownY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they do not depend on where this layout or
                // its children sit.
                mDownX = ev.getRawX();
                mDownY= ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void setLocations(int[] locations,int toMoveDis) {
        mLocations = locations;
        mToMoveDis = toMoveDis;
        // Both distances start at the value given.
        mMoveDis = toMoveDis;
    }
}
