package com.miviren.ctronics.thecamhi.bean;

/** Event: the camera at this index of HiDataValue.CameraList is shown in the four-camera grid. */
public class CameraIndex {
    public final int index;

    public CameraIndex(int index) {
        this.index = index;
    }
}
