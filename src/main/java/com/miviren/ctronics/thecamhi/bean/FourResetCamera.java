package com.miviren.ctronics.thecamhi.bean;

/** Event: the four-camera grid has let this camera go. */
public class FourResetCamera {
    public final MyCamera camera;

    public FourResetCamera(MyCamera camera) {
        this.camera = camera;
    }
}
