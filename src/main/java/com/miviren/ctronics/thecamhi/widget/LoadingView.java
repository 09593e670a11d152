/*
 * A ProgressBar under its own class name, built from layout attributes and adding no behaviour.
 */
package com.miviren.ctronics.thecamhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinning loading indicator. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
