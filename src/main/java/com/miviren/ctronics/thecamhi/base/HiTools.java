package com.miviren.ctronics.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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

    /** The phone's Wi-Fi IPv4 address as dotted text, or null when it has none. */
    public static String getIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) return null;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** A camera UID: letters, a dash, six digits, a dash, five letters (e.g. ABCD-123456-EFGHI). */
    public static boolean checkIsUid(String uid) {
        return uid != null && uid.matches("[A-Za-z]{3,6}-\\d{6}-[A-Za-z]{5}");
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
