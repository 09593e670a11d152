package com.miviren.ctronics.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.miviren.ctronics.thecamhi.bean.MyCamera;
import android.Manifest;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;


import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    public static void hideVirtualKey(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A tall screen (19:9 or longer), whose monitor gets the whole display. */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) >= 1.97f * Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isSDCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space on external storage, in MB. */
    public static long getAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / (1024 * 1024);
    }

    /** Whether className is the activity in front. */
    public static boolean isForeground(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** A file name from the time now: 0 a picture (.jpg), 1 a video (.mp4). */
    public static String getFileNameWithTime(int type) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return type == 0 ? "IMG_" + time + ".jpg" : "VIDEO_" + time + ".mp4";
    }

    public static boolean saveImage(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveImage(path, bitmap);
    }

    public static boolean isFastClick() {
        return isCustomFastClick(1000);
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
