package com.miviren.ctronics.velrevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch (a CompoundButton). */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
