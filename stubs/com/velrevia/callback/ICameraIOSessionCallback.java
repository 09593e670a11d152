package com.velrevia.callback;

import com.velrevia.control.HiCamera;

/** Stand-in for the vendor SDK's session listener: the camera's session state and its command replies. */
public interface ICameraIOSessionCallback {
    void receiveSessionState(HiCamera camera, int state);

    void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);
}
