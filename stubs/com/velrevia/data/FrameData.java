package com.velrevia.data;

import com.velrevia.tools.Packet;

import java.util.Arrays;

/** The vendor SDK's frame holder (plain Java here): one audio or video frame: the 16-byte HI_P2P_S_AVFrame head (flag, length, pts, frame type) and a copy of its data. */
public class FrameData {
    public byte[] frmData;
    private final int frameFlag;
    private final int timeStamp;
    private final int frameType;

    public FrameData(byte[] buf, int totalLen) {
        frameFlag = Packet.byteArrayToInt_Little(buf, 0);
        timeStamp = Packet.byteArrayToInt_Little(buf, 8);
        frameType = Packet.byteArrayToInt_Little(buf, 12);
        frmData = Arrays.copyOfRange(buf, 16, totalLen);
    }

    public int getFrmSize() {
        return frmData.length;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getFrameFlag() {
        return frameFlag;
    }

    public boolean isIFrame() {
        return frameType == 1;
    }
}
