/*
 * Draws a 24-hour timeline bar. Along the top is a row of hour labels. Below it is a grey band
 * with filled rectangles for the chosen time ranges and three white lines that split the band into
 * quarters. drawTimeDomain turns a TimeArrayBean into rectangles in array_rect and calls
 * invalidate, and onDraw paints whatever array_rect holds at that moment. The rectangles are sized
 * from getWidth() when drawTimeDomain runs, so it has to be called after the view has been laid
 * out; a width of 0 collapses every rectangle to x = 0.
 */
package com.miviren.ctronics.thecamhi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeDomainView extends View {
    /**
     * Colour of the selected ranges; the fillColor attribute replaces it in the two-argument
     * constructor.
     */
    private int mFillColor = Color.parseColor("#45A7E6");
    private Paint mPaint;
    /**
     * Taken from getWidth() on the first onDraw that sees a nonzero width, then kept, so later
     * size changes do not resize the grey band.
     */
    private int mFirstWidth = 0;
    /**
     * Reused in onDraw: first one fifth of the view width for placing labels, then one quarter of
     * the band width for the grid lines.
     */
    private int mAverage;
    /**
     * Pixels per minute of the day, getWidth() / 1440, set in drawTimeDomain.
     */
    private float mAverage_time;
    private int mDp_10, mDp_15, mDp_1;
    private Context mContext;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private ArrayList<RectF> array_rect = new ArrayList<RectF>();

    private int screenW;
    private int screenH;
    public TimeDomainView(Context context) {
        this(context, null);
    }

    /**
     * Sets up the paint and the dp sizes. It casts the context to Activity,
     * so the view has to be inflated from an Activity context.
     */
    public TimeDomainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mDp_1 = HiTools.dip2px(context,1);
        mDp_10 = HiTools.dip2px(context,10);
        mDp_15 = HiTools.dip2px(context,15);
        // attrs is null when the one-argument constructor is used, and then the default colour
        // stays.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.TimeDomainView);

            mFillColor = typedArray.getColor(R.styleable.TimeDomainView_fillColor,
                    Color.parseColor("#45A7E6"));
            typedArray.recycle();
        }

        //屏幕实际像素
        Activity activity = (Activity)context;
        // Display size in pixels; onDraw compares its height-to-width ratio with a constant to
        // choose extra label offsets.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenW = dm.widthPixels;
        this.screenH = dm.heightPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mAverage = getWidth()/5;
        //画时间刻度
        mPaint.setColor(Color.parseColor("#888888"));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(R.dimen.sp_13));
        // Example: a width of 1000 px with 1 dp = 3 px gives mAverage 200, so the labels start at
        // x = 203, 457, 714 and 920.
        int positionx_06 = mAverage + mDp_1;
        int positionx_12 = 2 * mAverage + mDp_15 + mDp_1 * 4;
        int positionx_18 = 3 * mAverage + 2 * mDp_15  + mDp_1 * 8;
        int positionx_24 = 4 * mAverage + 2 * mDp_15  + mDp_1 * 10 ;

        // With a navigation bar, the 12:00, 18:00 and 23:59 labels move left by 3, 6 and 8 dp.
        if(HiTools.checkDeviceHasNavigationBar(mContext)){
            positionx_12 = positionx_12 - mDp_1 * 3;
            positionx_18 = positionx_18 - mDp_1 * 6;
            positionx_24 = positionx_24 - mDp_1 * 8;
        }
        //按屏幕宽高比调节时间轴
        if ((float)screenH/screenW == 2.0444446F){
            positionx_06 = positionx_06 - mDp_1*2;
            positionx_12 = positionx_12 - mDp_1*3;
            positionx_18 = positionx_18 - mDp_1*6;
            positionx_24 = positionx_24 - mDp_1*8;
        }

        // The text baseline at 11 dp keeps the labels above the band, which starts at 15 dp.
        canvas.drawText("00:00", 0, mDp_10+mDp_1, mPaint);
        canvas.drawText("06:00", positionx_06, mDp_10+mDp_1, mPaint);
        canvas.drawText("12:00", positionx_12, mDp_10+mDp_1, mPaint);
        canvas.drawText("18:00", positionx_18, mDp_10+mDp_1, mPaint);
        canvas.drawText("23:59", positionx_24, mDp_10+mDp_1, mPaint);
        //画背景底色
        if(mFirstWidth == 0){
            mFirstWidth = getWidth();
        }
        RectF background = new RectF(0, mDp_15, mFirstWidth, getHeight());
        mPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRect(background, mPaint);
        //画选中时间段
        mPaint.setColor(mFillColor);

        mPaint.setStyle(Paint.Style.FILL);
        if (array_rect.size() > 0) {
            for (RectF period : array_rect) {
                canvas.drawRect(period, mPaint);
            }
        }
        //画刻线
        mAverage = (int)(background.width()/4);
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStrokeWidth(mDp_1);
        canvas.drawLine(mAverage, mDp_15, mAverage, getHeight(), mPaint);
        canvas.drawLine(mAverage * 2, mDp_15, mAverage * 2, getHeight(), mPaint);
        canvas.drawLine(mAverage * 3, mDp_15, mAverage * 3, getHeight(), mPaint);
    }

    /**
     * Example: a width of 1440 px gives 1 px per minute, so "08:30-12:00" becomes a rectangle from
     * x = 510 to x = 720.
     */
    public void drawTimeDomain(TimeArrayBean timeBean) {
        // The all-day branch adds one full-width rectangle to the existing list; only the other
        // branch clears the list first.
        if (timeBean.mIsAllDay) {
            RectF period = new RectF(0, mDp_15, getWidth(), getHeight());
            array_rect.add(period);
        } else {
            mAverage_time = getWidth() / 1440f;
            array_rect.clear();
            for (String range : timeBean.getArrs()) {
                // Each entry must look like "HH:mm-HH:mm". Without a '-', bounds[1] throws, and
                // that exception is not caught here; a ParseException only skips the entry.
                String[] bounds = range.split("-");
                String start = bounds[0];
                String end = bounds[1];

                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = sdf.parse(start);
                    endDate = sdf.parse(end);
                    int startMin = startDate.getHours() * 60 + startDate.getMinutes();
                    int endMin = endDate.getHours() * 60 + endDate.getMinutes();
                    RectF period = new RectF((int) (startMin * mAverage_time), mDp_15, (int) (endMin * mAverage_time), getHeight());
                    array_rect.add(period);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        invalidate();
    }
}
