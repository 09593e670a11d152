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

    /** A picture file on the camera's card: 24 bytes, its start time first (the rest is not read here). */
    public static class HI_P2P_FILE_INFO {
        public STimeDay sStartTime;

        public HI_P2P_FILE_INFO(byte[] data) {
            sStartTime = new STimeDay(data, 0);
        }

        public static int sizeof() {
            return 24;
        }
    }

    /** A month of the card: year, month (1-12) as ints. */
    public static class SD_YEARMONTH {
        public static byte[] parseContent(int year, int month) {
            byte[] out = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(year), 0, out, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(month), 0, out, 4, 4);
            return out;
        }
    }

    /** The days of a month that hold pictures: num, year, month as ints, then day[n] = 1 where day n+1 does. */
    public static class SD_FILEDAY {
        public int num;
        public int year;
        public int month;
        public byte[] day = new byte[31];

        public SD_FILEDAY(byte[] data) {
            if (data.length < 12 + 31) return;
            num = Packet.byteArrayToInt_Little(data, 0);
            year = Packet.byteArrayToInt_Little(data, 4);
            month = Packet.byteArrayToInt_Little(data, 8);
            System.arraycopy(data, 12, day, 0, 31);
        }
    }

    /** The card's state: u32Status, 0 = no card. */
    public static class SD_STATE {
        public int u32Status;

        public SD_STATE(byte[] data) {
            if (data.length >= 4) u32Status = Packet.byteArrayToInt_Little(data, 0);
        }
    }

    /** The card's information, as older cameras give it: u32Status first, 0 = no card. */
    public static class HI_P2P_S_SD_INFO {
        public int u32Status;

        public HI_P2P_S_SD_INFO(byte[] data) {
            if (data.length >= 4) u32Status = Packet.byteArrayToInt_Little(data, 0);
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

    private static int intAt(byte[] data, int off) {
        return data != null && data.length >= off + 4 ? Packet.byteArrayToInt_Little(data, off) : 0;
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) System.arraycopy(Packet.intToByteArray_Little(values[i]), 0, out, i * 4, 4);
        return out;
    }

    /** The siren: enable (4 bytes). */
    public static class HI_P2P_RING_Fun {
        public int enable;

        public HI_P2P_RING_Fun(byte[] data) {
            enable = intAt(data, 0);
        }

        public static byte[] parseContent(int enable) {
            return ints(enable);
        }
    }

    /** The picture: channel, brightness, contrast, saturation, sharpness, flip, mirror (7 ints). */
    public static class HI_P2P_S_DISPLAY {
        public int u32Channel, u32Brightness, u32Contrast, u32Saturation, u32Sharpness, u32Flip, u32Mirror;

        public HI_P2P_S_DISPLAY(byte[] data) {
            u32Channel = intAt(data, 0);
            u32Brightness = intAt(data, 4);
            u32Contrast = intAt(data, 8);
            u32Saturation = intAt(data, 12);
            u32Sharpness = intAt(data, 16);
            u32Flip = intAt(data, 20);
            u32Mirror = intAt(data, 24);
        }

        public byte[] parseContent() {
            return ints(u32Channel, u32Brightness, u32Contrast, u32Saturation, u32Sharpness, u32Flip, u32Mirror);
        }
    }

    /** Audio: channel, enable, stream, audio type, input mode, input and output volume (7 ints). */
    public static class HI_P2P_S_AUDIO_ATTR {
        public int u32Enable, u32Stream, u32AudioType, u32InMode, u32InVol, u32OutVol;

        public HI_P2P_S_AUDIO_ATTR(byte[] data) {
            u32Enable = intAt(data, 4);
            u32Stream = intAt(data, 8);
            u32AudioType = intAt(data, 12);
            u32InMode = intAt(data, 16);
            u32InVol = intAt(data, 20);
            u32OutVol = intAt(data, 24);
        }

        public static byte[] parseContent(int chn, int enable, int stream, int audioType, int inMode, int inVol, int outVol) {
            return ints(chn, enable, stream, audioType, inMode, inVol, outVol);
        }
    }

    /** A PTZ or lens command: channel, ctrl (0 stop, 1-4 left/right/up/down, 9-12 zoom/focus), mode, step, speed. */
    public static class HI_P2P_S_PTZ_CTRL {
        public static byte[] parseContent(int chn, int ctrl, int mode, short step, short speed) {
            byte[] out = new byte[16];
            System.arraycopy(ints(chn, ctrl, mode), 0, out, 0, 12);
            System.arraycopy(Packet.shortToByteArray_Little(step), 0, out, 12, 2);
            System.arraycopy(Packet.shortToByteArray_Little(speed), 0, out, 14, 2);
            return out;
        }
    }

    /** A preset: channel, action (0 call, 1 set), number (3 ints). */
    public static class HI_P2P_S_PTZ_PRESET {
        public static final int HI_P2P_PTZ_PRESET_ACT_CALL = 0;
        public static final int HI_P2P_PTZ_PRESET_ACT_SET = 1;

        public static byte[] parseContent(int chn, int act, int number) {
            return ints(chn, act, number);
        }
    }

    /** Smart tracking on (1) or off (0), 4 bytes. */
    public static class HI_P2P_SMART_MOTO {
        public int bSmartTrack;

        public HI_P2P_SMART_MOTO(byte[] data) {
            bSmartTrack = intAt(data, 0);
        }

        public static byte[] parseContent(int enable) {
            return ints(enable);
        }
    }

    /** The white light's mode; no field of it is read here. */
    public static class HI_P2P_WHITE_LIGHT_INFO {
        public HI_P2P_WHITE_LIGHT_INFO(byte[] data) {
        }
    }

    public static class HI_P2P_WHITE_LIGHT_INFO_EXT {
        public HI_P2P_WHITE_LIGHT_INFO_EXT(byte[] data) {
        }
    }

    public static class ABSOLUTE_LIGHT_TYPE {
        public ABSOLUTE_LIGHT_TYPE(byte[] data) {
        }
    }

    /** The alarm schedule: u32QtType, then 7 days (0 = Sunday) of 48 half-hour slots, 0x50 on, 0x4E off. */
    public static class HI_P2P_QUANTUM_TIME {
        public int u32QtType;
        public byte[][] sDayData = new byte[7][48];

        public HI_P2P_QUANTUM_TIME(byte[] data) {
            if (data.length < 4 + 7 * 48) return;
            u32QtType = Packet.byteArrayToInt_Little(data, 0);
            for (int i = 0; i < 7; i++) System.arraycopy(data, 4 + i * 48, sDayData[i], 0, 48);
        }

        public byte[] parseContent() {
            byte[] out = new byte[4 + 7 * 48];
            System.arraycopy(Packet.intToByteArray_Little(u32QtType), 0, out, 0, 4);
            for (int i = 0; i < 7; i++) System.arraycopy(sDayData[i], 0, out, 4 + i * 48, 48);
            return out;
        }
    }

    /** The alarm parameter: the motion sensitivity (1..100) first. */
    public static class HI_P2P_S_ALM_PARAM {
        public int sensi;

        public HI_P2P_S_ALM_PARAM(byte[] data) {
            if (data.length >= 4) sensi = Packet.byteArrayToInt_Little(data, 0);
        }
    }
}
