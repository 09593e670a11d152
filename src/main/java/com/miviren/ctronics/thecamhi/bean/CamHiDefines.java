package com.miviren.ctronics.thecamhi.bean;

import com.velrevia.tools.Packet;

import java.util.Arrays;

/** The app's own camera command codes and structs, beside the SDK's VelreViaDefines. */
public class CamHiDefines {

    /** A time as VelreViaDefines.STimeDay's 8 bytes: year (2), month (1-12), day, week day, hour, minute, second. */
    public static byte[] picLoadParseContent(int year, int month, int day, int wday, int hour, int min, int sec) {
        byte[] y = Packet.shortToByteArray_Little((short) year);
        return new byte[]{y[0], y[1], (byte) month, (byte) day, (byte) wday, (byte) hour, (byte) min, (byte) sec};
    }

    /** The request for one day's pictures on the card (16820): that day as a time. */
    public static class HI_P2P_GET_CAPTURE_ALLFILE_ONEDAY {
        public byte[] parseContent(int year, int month, int day) {
            return picLoadParseContent(year, month, day, 0, 0, 0, 0);
        }
    }

    /** The months that hold pictures on the card (16821): total, then date, total ints of the form yyyyMM. */
    public static class HI_P2P_CAPTURE_LIST_RESP {
        public int total;
        public byte[] date = new byte[0];

        public HI_P2P_CAPTURE_LIST_RESP(byte[] data) {
            if (data.length < 4) return;
            total = Packet.byteArrayToInt_Little(data, 0);
            date = Arrays.copyOfRange(data, 4, data.length);
        }
    }
}
