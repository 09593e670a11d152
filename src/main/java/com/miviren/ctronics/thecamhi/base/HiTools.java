package com.miviren.ctronics.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.miviren.ctronics.thecamhi.bean.MyCamera;

public class HiTools {
    private static long lastClickTime;

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** True when a click came less than ms after the last one let through: a repeat, to ignore. */
    public static boolean isCustomFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < ms) return true;
        lastClickTime = now;
        return false;
    }

    /** Closes the screen when its camera is not in the list. */
    public static void cameraWhetherNull(Activity activity, MyCamera camera) {
        if (camera == null) activity.finish();
    }
}
