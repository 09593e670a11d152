package com.miviren.ctronics.thecamhi.bean;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** The app's shared state: the cameras, and values that every screen reads. */
public class HiDataValue {
    public static final String tag = "IPCamera";
    public static final int ANDROID_VERSION = Build.VERSION.SDK_INT;
    public static String FcmToken;
    public static final List<MyCamera> CameraList = new ArrayList<>();
}
