/*
 * Draws a circular pad of equal wedges around a centre disc and routes touches to them. The
 * selected index is the state that onTouchEvent and onDraw share: a press sets it through menuAt,
 * each event redraws, and the end of the touch clears it. The wedge geometry in onDraw and the
 * angle maths in menuAt must stay in step. If they drift apart, a press highlights and triggers a
 * different wedge from the one under the finger.
 */
package com.miviren.ctronics.thecamhi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ pad: a ring of move menus, in the order added clockwise from the bottom (down, left, up,
 * right as the live view adds them), around a centre menu. A press picks the menu under it, which
 * is drawn selected and gets every event of that touch through its onTouchListener.
 */
public class PTZControlView extends View {

    public static class MoveMenu {
        public int selectSolidColor, strokeColor, solidColor;
        public Bitmap icon, iconSelected;
        public View.OnTouchListener onTouchListener;
    }

    public static class FocusMenu {
        public int coreSelectSolidColor, coreSolidColor, coreStrokeColor;
        public Bitmap icon, iconSelected;
    }

    private final List<MoveMenu> menus = new ArrayList<>();
    /**
     * The centre disc has no listener, so a centre press is only drawn and never reported.
     */
    private FocusMenu core;
    /** The pressed menu: its index, menus.size() for the centre, -1 for none. */
    private int selected = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRoundMenu(MoveMenu menu) {
        menus.add(menu);
        invalidate();
    }

    public void addCoreMenus(FocusMenu menu) {
        core = menu;
        invalidate();
    }

    private float radius() {
        // Half the shorter side, so the pad fits a non-square view; the centre disc uses a third
        // of this.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), coreR = r / 3;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float sweep = menus.isEmpty() ? 0 : 360f / menus.size();
        for (int i = 0; i < menus.size(); i++) {
            MoveMenu m = menus.get(i);
            // Canvas angles run clockwise from three o'clock, so menu 0 is centred at 90°, the
            // bottom. With four menus each wedge spans 90°, and menu 0 covers 45° to 135°.
            float mid = 90 + i * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? m.selectSolidColor : m.solidColor);
            // Fill and outline are the same wedge drawn twice, with the paint style changed
            // between them.
            canvas.drawArc(oval, mid - sweep / 2, sweep, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(m.strokeColor);
            canvas.drawArc(oval, mid - sweep / 2, sweep, true, paint);
            Bitmap icon = i == selected ? m.iconSelected : m.icon;
            if (icon != null) {
                canvas.save();
                // Rotating the canvas lets the icon be placed on the positive x axis, halfway
                // between the disc edge and the rim, and turns it with its wedge.
                canvas.rotate(mid, cx, cy);
                canvas.drawBitmap(icon, cx + (r + coreR) / 2 - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, paint);
                canvas.restore();
            }
        }
        if (core != null) {
            boolean on = selected == menus.size();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(on ? core.coreSelectSolidColor : core.coreSolidColor);
            canvas.drawCircle(cx, cy, coreR, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(core.coreStrokeColor);
            canvas.drawCircle(cx, cy, coreR, paint);
            Bitmap icon = on ? core.iconSelected : core.icon;
            if (icon != null) canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, paint);
        }
    }

    /** The menu at (x, y): a ring index, menus.size() for the centre, -1 outside. */
    private int menuAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, r = radius();
        double d = Math.hypot(dx, dy);
        // A point outside the pad returns -1, and so does any point when there are no ring menus,
        // even if a centre disc is set.
        if (d > r || menus.isEmpty()) return -1;
        if (d < r / 3) return menus.size();
        // atan2 in screen coordinates also runs clockwise, so subtracting 90 puts the bottom at
        // 0°; rounding per wedge and floorMod then wrap the result. Example with four menus: a
        // touch straight up gives -180°, round(-2) = -2, floorMod gives 2, the third menu added.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - 90;
        return (int) Math.floorMod(Math.round(angle * menus.size() / 360), (long) menus.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) selected = menuAt(event.getX(), event.getY());
        // Read before the reset below, so that the UP or CANCEL event still reaches the pressed
        // menu's listener.
        int pressed = selected;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        }
        invalidate();
        if (pressed >= 0 && pressed < menus.size() && menus.get(pressed).onTouchListener != null) {
            menus.get(pressed).onTouchListener.onTouch(this, event);
        }
        // Returning false for a press outside every menu tells Android not to send the rest of
        // that gesture here.
        return pressed >= 0;
    }
}
