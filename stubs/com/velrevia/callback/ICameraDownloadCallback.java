package com.velrevia.callback;

import com.velrevia.control.HiCamera;

/** Stand-in for the vendor SDK's download listener: file downloads, and snapshots from the camera's card (status last: 2 done, -1 failed). */
public interface ICameraDownloadCallback {
    void callbackDownloadState(HiCamera camera, int downloadType, int progress, int len, String fileName);

    void callbackDownloadSnapData(HiCamera camera, int bps, byte[] picData, int len, int status);
}
