package com.velrevia.tools;

import java.nio.charset.StandardCharsets;

/** Stand-in for the vendor SDK's byte packing: little-endian numbers, C strings and hex. */
public class Packet {

    public static int byteArrayToInt_Little(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public static long readUnsignedInt(byte[] b, int off) {
        return byteArrayToInt_Little(b, off) & 0xffffffffL;
    }

    /** A zeroed buffer of n bytes, or null when memory runs out. */
    public static byte[] MallocByte(int n) {
        try {
            return new byte[n];
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static short byteArrayToShort_Little(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
    }

    public static byte[] intToByteArray_Little(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static byte[] shortToByteArray_Little(short v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    public static byte[] shortToByteArray_Big(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** The C string at the start of b: up to its first zero byte. */
    public static String getString(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** s as a zero-padded C string of len bytes (cut to len - 1). */
    public static byte[] stringToBytes(String s, int len) {
        byte[] out = new byte[len];
        byte[] in = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, len - 1));
        return out;
    }

    /** The first len bytes as two-digit hex, separated by single spaces ("07 e8 0c"). */
    public static String getHex(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(i == 0 ? "" : " ").append(String.format("%02x", b[i] & 0xff));
        return sb.toString();
    }
}
