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
}
