package com.miviren.ctronics.thecamhi.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** Whether the app may read the pictures it saves (media images from Android 13 on). */
    public static boolean checkStoragePermission(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** An IPv4 address in dotted form, each of its four parts 0 to 255. */
    public static boolean isDns(String address) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }
}
