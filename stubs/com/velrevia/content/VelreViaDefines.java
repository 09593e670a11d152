package com.velrevia.content;

import com.velrevia.tools.Packet;

import java.util.Locale;

/** Stand-in for the vendor SDK's command structs: each decodes and encodes its little-endian wire form. */
public class VelreViaDefines {

    /** A date and time: year (2 bytes), month, day, week day, hour, minute, second. */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data, int off) {
            if (data.length - off < 8) return;
            year = Packet.byteArrayToShort_Little(data, off);
            month = data[off + 2];
            day = data[off + 3];
            wday = data[off + 4];
            hour = data[off + 5];
            minute = data[off + 6];
            second = data[off + 7];
        }

        public byte[] parseContent() {
            return new byte[]{(byte) year, (byte) (year >> 8), month, day, wday, hour, minute, second};
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        }
    }

    /** A byte range of a recording to download: start and end (8 bytes). */
    public static class HI_Oss_DownLoad2File {
        public int u32Start;
        public int u32End;

        public HI_Oss_DownLoad2File() {
        }

        public HI_Oss_DownLoad2File(byte[] data) {
            u32Start = Packet.byteArrayToInt_Little(data, 0);
            u32End = Packet.byteArrayToInt_Little(data, 4);
        }

        public static byte[] parseContent(int start, int end) {
            byte[] out = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(start), 0, out, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(end), 0, out, 4, 4);
            return out;
        }
    }

    /** A frame's head: flag, data length, pts and frame type (16 bytes). */
    public static class HI_P2P_S_AVFrame {
        public static byte[] parseContent(int u32AVFrameFlag, int u32AVFrameLen, int u32AVFramePTS, int u32VFrameType) {
            byte[] out = new byte[16];
            int[] fields = {u32AVFrameFlag, u32AVFrameLen, u32AVFramePTS, u32VFrameType};
            for (int i = 0; i < 4; i++) System.arraycopy(Packet.intToByteArray_Little(fields[i]), 0, out, i * 4, 4);
            return out;
        }
    }
}
