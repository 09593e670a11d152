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
}
