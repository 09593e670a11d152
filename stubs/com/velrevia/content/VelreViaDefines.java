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

    /** The alarm actions: record to the SD card, e-mail a snapshot, FTP a snapshot, FTP a recording (0/1 each). */
    public static class HI_P2P_S_ALARM_PARAM {
        public int u32SDRec;
        public int u32EmailSnap;
        public int u32FtpSnap;
        public int u32FtpRec;

        public HI_P2P_S_ALARM_PARAM(byte[] data) {
            if (data.length < 16) return;
            u32SDRec = Packet.byteArrayToInt_Little(data, 0);
            u32EmailSnap = Packet.byteArrayToInt_Little(data, 4);
            u32FtpSnap = Packet.byteArrayToInt_Little(data, 8);
            u32FtpRec = Packet.byteArrayToInt_Little(data, 12);
        }

        public byte[] parseContent() {
            byte[] out = new byte[16];
            int[] fields = {u32SDRec, u32EmailSnap, u32FtpSnap, u32FtpRec};
            for (int i = 0; i < fields.length; i++) System.arraycopy(Packet.intToByteArray_Little(fields[i]), 0, out, i * 4, 4);
            return out;
        }
    }

    /** Timed (plan) recording on or off. */
    public static class HI_P2P_S_REC_AUTO_PARAM {
        public int u32Enable;

        public HI_P2P_S_REC_AUTO_PARAM(byte[] data) {
            if (data.length >= 4) u32Enable = Packet.byteArrayToInt_Little(data, 0);
        }

        public byte[] parseContent() {
            return Packet.intToByteArray_Little(u32Enable);
        }
    }

    /** The camera's network: IP address, net mask, gateway and first DNS, a 32-byte C string each. */
    public static class HI_P2P_S_NET_PARAM {
        public byte[] strIPAddr = new byte[32];
        public byte[] strNetMask = new byte[32];
        public byte[] strGateWay = new byte[32];
        public byte[] strFDNSIP = new byte[32];

        public HI_P2P_S_NET_PARAM(byte[] data) {
            if (data.length < 128) return;
            System.arraycopy(data, 0, strIPAddr, 0, 32);
            System.arraycopy(data, 32, strNetMask, 0, 32);
            System.arraycopy(data, 64, strGateWay, 0, 32);
            System.arraycopy(data, 96, strFDNSIP, 0, 32);
        }
    }

    /**
     * The camera's identity: name, model and firmware version (64-byte C strings at 0, 64, 128),
     * network type at 192, connected users at 196; the motor firmware's date at 368..375.
     */
    public static class HI_P2P_GET_DEV_INFO_EXT {
        public byte[] aszSystemName = new byte[64];
        public byte[] aszSystemModel = new byte[64];
        public byte[] aszSystemSoftVersion = new byte[64];
        public int u32NetType;
        public int sUserNum;

        public HI_P2P_GET_DEV_INFO_EXT(byte[] data) {
            if (data.length < 200) return;
            System.arraycopy(data, 0, aszSystemName, 0, 64);
            System.arraycopy(data, 64, aszSystemModel, 0, 64);
            System.arraycopy(data, 128, aszSystemSoftVersion, 0, 64);
            u32NetType = Packet.byteArrayToInt_Little(data, 192);
            sUserNum = Packet.byteArrayToInt_Little(data, 196);
        }
    }

    /** The older device info: network type, connected users, firmware version (64-byte C string). */
    public static class HI_P2P_S_DEV_INFO {
        public int u32NetType;
        public int sUserNum;
        public byte[] strSoftVer = new byte[64];

        public HI_P2P_S_DEV_INFO(byte[] data) {
            if (data.length < 72) return;
            u32NetType = Packet.byteArrayToInt_Little(data, 0);
            sUserNum = Packet.byteArrayToInt_Little(data, 4);
            System.arraycopy(data, 8, strSoftVer, 0, 64);
        }
    }

    /** The maker's product name, a 64-byte C string. */
    public static class HI_P2P_S_VENDOR {
        public byte[] strProduct = new byte[64];

        public HI_P2P_S_VENDOR(byte[] data) {
            System.arraycopy(data, 0, strProduct, 0, Math.min(data.length, 64));
        }
    }

    /** Tells the camera to download and install firmware: a type, then the 128-byte URL. */
    public static class HI_P2P_S_SET_DOWNLOAD {
        public static byte[] parseContent(int type, byte[] url) {
            byte[] out = new byte[4 + 128];
            System.arraycopy(Packet.intToByteArray_Little(type), 0, out, 0, 4);
            System.arraycopy(url, 0, out, 4, Math.min(url.length, 128));
            return out;
        }
    }

    /** The alarm sound's type; the app only keeps a field of it. */
    public static class ALARMTOSOUND_TYPE {
    }
}
