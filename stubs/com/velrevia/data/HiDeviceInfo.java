package com.velrevia.data;

/** Stand-in for the vendor SDK's device info: what the camera reported about itself (its firmware version). */
public class HiDeviceInfo {
    public byte[] aszSystemSoftVersion = new byte[64];
}
