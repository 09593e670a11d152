package com.velrevia.data;

/** The vendor SDK's device info; here whether the phone decodes H.265 in hardware, cleared after a hardware decode fails. */
public class HiDeviceInfo {
    private boolean deviceDecode5 = true;

    public boolean getDeviceDecode5() {
        return deviceDecode5;
    }

    public void setDeviceDecode5(boolean deviceDecode5) {
        this.deviceDecode5 = deviceDecode5;
    }
}
