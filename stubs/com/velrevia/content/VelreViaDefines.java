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
}
