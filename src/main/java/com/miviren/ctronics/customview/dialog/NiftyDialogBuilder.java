/*
 * Builds a plain Android dialog in code: a vertical layout holding a title, a message and a row of
 * two equal-width buttons, set as the content view in the constructor. Each with-, is- and
 * set-method changes one of those views or one dialog setting and returns the same instance, so
 * the calls can be chained after getInstance and before show(). A button does nothing on click
 * until setButton1Click or setButton2Click gives it a listener. No code here dismisses the dialog
 * when a button is clicked.
 */
package com.miviren.ctronics.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, a message and two buttons: 1 (cancel) and 2 (sure), or only one. */
public class NiftyDialogBuilder extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final Button button1;
    private final Button button2;

    public NiftyDialogBuilder(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels using the screen density, truncated toward zero; at density 2.0
        // this gives 32 px of padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvMessage = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        button1 = new Button(context);
        button2 = new Button(context);
        // Each button has width 0 and weight 1, so the two split the row evenly; when
        // withButOnlyOne makes button 1 GONE, button 2 gets the whole row.
        buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tvTitle);
        root.addView(tvMessage);
        root.addView(buttons);
        setContentView(root);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    /**
     * Sets only a minimum width, in pixels, on the message; the text view can still grow wider to
     * fit longer text.
     */
    public NiftyDialogBuilder withMessageLayoutHWrapW(int width) {
        tvMessage.setMinWidth(width);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        tvMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2TextColor(int color) {
        button2.setTextColor(color);
        return this;
    }

    /** One button only, in the given colour and text size (sp); its click is button 2's. */
    public NiftyDialogBuilder withButOnlyOne(CharSequence text, int color, int textSize) {
        // GONE rather than INVISIBLE, so the hidden button gives up its half of the row.
        button1.setVisibility(View.GONE);
        button2.setText(text);
        button2.setTextColor(color);
        button2.setTextSize(textSize);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** The live view's dialog, over a landscape full screen: it keeps the screen's full-screen flag. */
    public void setOsLive(boolean osLive) {
        // Passing false changes nothing, so a full-screen flag added by an earlier true call stays
        // on the window.
        if (osLive) getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Replaces any earlier listener. The listener runs on click but the dialog stays open unless
     * it calls dismiss() itself.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }
}
