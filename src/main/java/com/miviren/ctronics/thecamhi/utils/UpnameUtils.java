package com.miviren.ctronics.thecamhi.utils;

import android.content.Context;

import com.miviren.ctronics.thecamhi.bean.MyCamera;

public class UpnameUtils {

    /** Keeps name as the camera's name in its alarm pushes (shown again on the alarm screen). */
    public static void upName(String name, Context context, MyCamera camera) {
        SharePreUtils.putString("upName", context, camera.getUid() + "upName", name);
    }
}
