package com.velrevia.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the vendor SDK's video renderer (an OpenGL view), which is not rebuilt here:
 * a plain view that takes the decoded frames and keeps the size of the last one, and keeps the
 * zoom matrix and the fisheye settings it is given. It takes the whole touch, from the press on.
 */
public class HiGLMonitor extends View {
    protected int frameWidth;
    protected int frameHeight;
    protected int state;
    protected int[] matrix = new int[4];
    protected float[] circle = new float[3];
    protected int viewType, fishModType, screenMode, screenWidth, screenHeight;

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

    /** The shown part of the frame: its left and bottom offset and its size, in view pixels. */
    public void setMatrix(int left, int bottom, int width, int height) {
        matrix = new int[]{left, bottom, width, height};
        postInvalidate();
    }

    /** 0 shows the whole frame, 1 the zoomed matrix. */
    public void setState(int state) {
        this.state = state;
    }

    public void SetCirInfo(float x, float y, float r) {
        circle = new float[]{x, y, r};
    }

    public void SetViewType(int type) {
        viewType = type;
    }

    public void SetViewType_EXT(int type, int fishModType) {
        viewType = type;
        this.fishModType = fishModType;
    }

    public void SetShowScreenMode(int mode, int unused) {
        screenMode = mode;
    }

    public void SetScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** Lets the frame go. */
    public void FreeMonitor() {
        frameWidth = 0;
        frameHeight = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
