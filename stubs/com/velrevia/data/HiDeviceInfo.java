package com.velrevia.data;

/**
 * Stand-in for the vendor SDK's device info: what the camera reported about itself (its firmware
 * version), and whether the phone decodes H.265 in hardware, cleared after a hardware decode fails.
 */
public class HiDeviceInfo {
    public byte[] aszSystemSoftVersion = new byte[64];
    private boolean deviceDecode5 = true;

    public boolean getDeviceDecode5() {
        return deviceDecode5;
    }

    public void setDeviceDecode5(boolean deviceDecode5) {
        this.deviceDecode5 = deviceDecode5;
    }
}
