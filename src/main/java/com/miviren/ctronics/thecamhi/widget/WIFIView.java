/*
 * Draws a Wi-Fi signal icon: a filled wedge and three arcs above it, all sweeping 90° from -135°,
 * so the icon points upward. onSizeChanged sets the icon size to the smaller side of the view.
 * setWiFiSignal stores a level and posts a redraw, and onDraw lights each arc white or leaves it
 * in NORMAL_COLOR according to that level.
 */
package com.miviren.ctronics.thecamhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WIFIView extends View {
    private Paint paint;
    private int wifiLength;
    private float startAngle = -135;
    private float sweepAngle = 90;
    private int signalSize = 4;
    private float currentSignalSize = 0;
    private boolean isDetached;
    /**
     * Colour of the arcs that the current level does not light.
     */
    private static final int NORMAL_COLOR = 0x70E6E6E6;

    public WIFIView(Context context) {
        this(context, null);
    }

    public WIFIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WIFIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wifiLength = Math.min(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //移动画布
        canvas.save();
        // Example: wifiLength 200 gives 200/2/4 = 25 in integer arithmetic, and the canvas then
        // moves 50 px down.
        float width = wifiLength / 2 / signalSize;
        canvas.translate(0, width * 2);

        //画信号从中心向外扩散
        for (int i = 0; i < signalSize; i++) {
            // The ovals shrink as i grows: with a step of 25 the radii are 0, 30, 60 and 90,
            // giving ovals 200, 140, 80 and 20 px wide. i = 0 is therefore the outermost arc.
            float radius = i * width*1.2f;

            RectF oval = new RectF(radius, radius, wifiLength - radius, wifiLength - radius);
            int twoLevelColor = NORMAL_COLOR;
            int oneLevelColor = NORMAL_COLOR;
            int nonConnectColor = NORMAL_COLOR;
            // Level 2 lights all three arcs, 1 lights the inner two (i = 1, 2), 0 lights only the
            // innermost, and a negative level lights none. Levels above 2 act like 1, because the
            // outermost arc needs exactly 2.
            if (i < signalSize - 1) {
                //画圆弧
                //根据当前信号的强弱，将对应的弧设置成白色
                switch (i) {
                    case 0:
                        if(currentSignalSize == 2){
                            nonConnectColor = Color.WHITE;
                        }
                        paint.setColor(nonConnectColor);
                        break;
                    case 1:
                        if(currentSignalSize >= 1){
                            oneLevelColor = Color.WHITE;
                        }
                        paint.setColor(oneLevelColor);
                        break;
                    case 2:
                        if(currentSignalSize >= 0){
                            twoLevelColor = Color.WHITE;
                        }
                        paint.setColor(twoLevelColor);
                        break;
                    default:
                        paint.setColor(Color.WHITE);
                        break;
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
            } else {
                //画实心扇形（最外面的扇形）
                    paint.setColor(Color.WHITE);
                // The smallest oval (i = 3) is drawn as a filled wedge to its centre, and it is
                // white at every level.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setWiFiSignal(int signal) {
        currentSignalSize = signal;
        postInvalidate();
    }
}
