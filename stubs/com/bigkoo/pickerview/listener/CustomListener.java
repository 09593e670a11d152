package com.bigkoo.pickerview.listener;

import android.view.View;

/** Replacement for Android-PickerView's hook: binds the custom layout once it is inflated. */
public interface CustomListener {
    void customLayout(View v);
}
