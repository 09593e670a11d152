/*
 * Draws a battery icon sized to the view: a white outline over the left 90% of the width, a white
 * terminal nub on the right, and a fill whose length follows power; setPower stores the level and
 * redraws.
 */
package com.miviren.ctronics.thecamhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to the power level, 0 to 1: green, or red at 0.2 and below. */
public class BatteryView extends View {
    private float power;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setPower(float power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), body = w * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Inset by one pixel so the 2-pixel stroke stays inside the view.
        canvas.drawRect(1, 1, body - 1, h - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(body, h / 3, w, h * 2 / 3, paint);
        paint.setColor(power <= 0.2f ? Color.RED : Color.GREEN);
        // The fill sits 3 pixels inside the outline; with width 100 the body is 90, so power 0.5
        // fills from x 3 to 45.
        canvas.drawRect(3, 3, 3 + (body - 6) * power, h - 3, paint);
    }
}
