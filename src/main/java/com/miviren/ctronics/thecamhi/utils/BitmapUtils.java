package com.miviren.ctronics.thecamhi.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** The centred square of the picture (a fisheye's circle). */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
