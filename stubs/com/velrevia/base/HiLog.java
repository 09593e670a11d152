package com.velrevia.base;

import android.util.Log;

/** Stand-in for the vendor SDK's logger, on android.util.Log. */
public class HiLog {
    private static final String TAG = "HiSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, int type, int level) {
        Log.e(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
