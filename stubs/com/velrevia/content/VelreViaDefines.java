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
