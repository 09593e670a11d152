package com.velrevia.callback;

import com.velrevia.control.HiCamera;

/** Stand-in for the vendor SDK's play listener: the live stream's state (0 = playing) and recording events. */
public interface ICameraPlayStateCallback {
    void callbackState(HiCamera camera, int state, int width, int height);

    void callbackPlayUTC(HiCamera camera, int time);

    void callbackRecordState(HiCamera camera, int state, int startTime, int endTime, String file);
}
