/*
 * Builds a two-button AlertDialog in chained steps. Title and message go straight into the Android
 * builder, while button texts and listeners are held until build(). build() adds a button only for
 * a text that was set. Once the dialog shows, it replaces each button's click handling so that the
 * dialog is dismissed before the caller's listener runs.
 */
package com.miviren.ctronics.thecamhi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A tip dialog built in steps: title, message, a sure and a cancel button with their listeners. */
public class DialogUtils {
    private final AlertDialog.Builder builder;
    private View.OnClickListener sureListener;
    private View.OnClickListener cancelListener;
    private String sureText;
    private String cancelText;

    public DialogUtils(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogUtils title(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public DialogUtils message(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public DialogUtils sureText(String text) {
        sureText = text;
        return this;
    }

    public DialogUtils cancelText(String text) {
        cancelText = text;
        return this;
    }

    public DialogUtils setSureOnClickListener(View.OnClickListener listener) {
        sureListener = listener;
        return this;
    }

    public DialogUtils setCancelOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public AlertDialog build() {
        // Buttons are added here with no listener; the real handlers are attached in the show
        // listener, because the button views exist only once the dialog is shown.
        if (sureText != null) builder.setPositiveButton(sureText, null);
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            bind(dialog, DialogInterface.BUTTON_POSITIVE, sureListener);
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, cancelListener);
        });
        return dialog;
    }

    private static void bind(AlertDialog dialog, int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // A button that getButton does not return is skipped, so nothing is bound for it.
        if (button == null) return;
        button.setOnClickListener(v -> {
            // Dismisses first and then calls the listener, which may be null; v is the pressed
            // button view.
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        });
    }
}
