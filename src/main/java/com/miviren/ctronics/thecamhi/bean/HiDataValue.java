package com.miviren.ctronics.thecamhi.bean;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's shared state: the cameras, and values that every screen reads. */
public class HiDataValue {
    public static final String tag = "IPCamera";
    public static final int ANDROID_VERSION = Build.VERSION.SDK_INT;
    public static String FcmToken;
    public static final List<MyCamera> CameraList = new ArrayList<>();

    /** The folder for the pictures downloaded from the card of camera uid: the camera's picture folder. */
    public static String getPathSDPicDownload(String uid, Context context) {
        return getPathCameraSnapshot(uid, context);
    }
    /** The camera groups, in memory and as stored: the same group at the same index of both. */
    public static final List<GroupBeanUse> groupListUse = new ArrayList<>();
    public static final List<GroupBeanSave> groupListSave = new ArrayList<>();
    /** The apps' own folders on external storage, ending with "/". */
    public static String sandboxPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

    /** The picture folder of camera uid: its snapshots and the pictures downloaded from its card. */
    public static String getPathCameraSnapshot(String uid, Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uid).getAbsolutePath();
    }

    public static String getPathCameraVideoLocalRecord(String uid, Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), uid).getAbsolutePath();
    }
}
