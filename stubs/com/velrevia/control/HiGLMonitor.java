package com.velrevia.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the vendor SDK's video renderer (an OpenGL view), which is not rebuilt here:
 * a plain view that takes the decoded frames and keeps the size of the last one.
 */
public class HiGLMonitor extends View {
    protected int frameWidth;
    protected int frameHeight;

    public HiGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes one YUV420 frame; 0 when taken, -1 when the buffer is smaller than the frame. */
    public int setYuvFrameData(byte[] yuv, int width, int height) {
        if (yuv == null || yuv.length < width * height * 3 / 2) return -1;
        frameWidth = width;
        frameHeight = height;
        postInvalidate();
        return 0;
    }
}
