package com.miviren.ctronics.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.miviren.ctronics.thecamhi.bean.MyCamera;

public class HiTools {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    private static long lastClickTime;

    /** A screen opened for a camera that is not in the list closes. */
    public static void cameraWhetherNull(Activity activity, MyCamera camera) {
        if (camera == null) activity.finish();
    }

    /** True for a click that comes less than ms after the one before. */
    public static boolean isCustomFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isCustomFastClick(1000);
    }
}
