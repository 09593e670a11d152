/*
 * A title bar built in code as a horizontal row: a back button, a title that takes the spare
 * width, and a right button. Both buttons stay hidden until setButton shows them. A click on
 * either button goes to the one registered listener, with a number saying which button was
 * pressed. The right button reports the number setButton last gave it, either 1 or 4.
 */
package com.miviren.ctronics.thecamhi.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.ctronics.R;

/** The title bar: a back button (0), the title and a right button (1, or 4 as a text button). */
public class TitleView extends LinearLayout {
    public static final int NAVIGATION_BUTTON_LEFT = 0;
    public static final int NAVIGATION_BUTTON_RIGHT = 1;
    public static final int NAVIGATION_BUTTON_RIGHT_TEXT = 4;

    public interface NavigationBarButtonListener {
        void OnNavigationButtonClick(int which);
    }

    private final Button btnBack;
    private final Button btnRight;
    private final TextView tvTitle;
    private NavigationBarButtonListener listener;
    /**
     * Starts at 1; setButton(4) changes what the right button reports to 4.
     */
    private int rightWhich = NAVIGATION_BUTTON_RIGHT;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_theme_blue, null));
        // Views are added in creation order, which sets the row order: back button, title, right
        // button.
        btnBack = button(context, context.getString(R.string.back), NAVIGATION_BUTTON_LEFT);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnRight = button(context, "", NAVIGATION_BUTTON_RIGHT);
    }

    private Button button(Context context, String text, int which) {
        Button b = new Button(context);
        b.setText(text);
        // INVISIBLE rather than GONE, so a hidden button still keeps its space in the row.
        b.setVisibility(View.INVISIBLE);
        b.setOnClickListener(v -> {
            // The back button always reports 0. The right button reads rightWhich when clicked, so
            // a later setButton changes what an already-registered listener receives.
            if (listener != null) listener.OnNavigationButtonClick(which == NAVIGATION_BUTTON_LEFT ? which : rightWhich);
        });
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the back button (0) or the right button (1 or 4; its clicks report that number). */
    public void setButton(int which) {
        // Any value other than 0 counts as the right button; for example, setButton(4) shows it
        // and makes its clicks report 4.
        if (which != NAVIGATION_BUTTON_LEFT) rightWhich = which;
        (which == NAVIGATION_BUTTON_LEFT ? btnBack : btnRight).setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        btnRight.setText(resId);
    }

    public void setRightBtnTextBackround(int drawableId) {
        btnRight.setBackgroundResource(drawableId);
    }

    /**
     * One listener serves both buttons; clicks made before it is set are ignored.
     */
    public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
        this.listener = listener;
    }
}
