/*
 * A Switch that remembers its change listener, so it can detach the listener and put it back
 * around a programmatic setChecked.
 */
package com.miviren.ctronics.velrevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch (a CompoundButton). */
public class SwitchButton extends Switch {
    /**
     * Kept here because CompoundButton offers no way to read its listener back.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without telling the listener. */
    public void setCheckedNoEvent(boolean checked) {
        // Detach, set, reattach: the restore registers the listener set last, or null if none was
        // set.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
