/*
 * Shows the given text as a short Android toast from the given context.
 */
package com.miviren.ctronics.thecamhi.base;

import android.content.Context;
import android.widget.Toast;

public class HiToast {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
