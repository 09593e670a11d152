package com.miviren.ctronics.thecamhi.base;

import android.content.Context;
import android.util.AttributeSet;

import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.velrevia.control.HiGLMonitor;

/**
 * The live video view: the SDK's renderer with the zoom matrix that the screens edit (left, bottom,
 * width, height against the screen size) and the kind of the current touch (0 tap, 1 drag, 2 pinch).
 */
public class MyLiveViewGLMonitor extends HiGLMonitor {
    /** The step sent with PTZ and lens commands. */
    public static int PTZ_STEP = 50;
    public int screen_width, screen_height;
    public int left, bottom, width, height;
    private int touchMove;
    private MyCamera camera;

    public MyLiveViewGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(MyCamera camera) {
        this.camera = camera;
    }

    public void setTouchMove(int touchMove) {
        this.touchMove = touchMove;
    }

    public int getTouchMove() {
        return touchMove;
    }
}
