/*
 * Two bitmap helpers, each returning a new bitmap: a centred square crop and a copy with rounded
 * corners.
 */
package com.miviren.ctronics.thecamhi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /** The centred square of the picture (a fisheye's circle). */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        // The offsets centre the square: a 640x480 picture gives side 480 and origin (80, 0).
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /** The picture with its corners rounded to radius pixels. */
    public static Bitmap setRoundedCorner(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is painted through a shader into a blank ARGB_8888 bitmap, so only the
        // rounded rectangle is filled and the cut corners stay transparent.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
