package com.velrevia.tools;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the vendor SDK's recording container (native in the SDK), in plain file I/O.
 * A recording ("HX" file, little-endian) is:
 * - a 20-byte header: codec tag ("HXVS" H.264, "HXVT" H.265), width, height, audio type, stamp;
 * - frames, each a 16-byte head (flag "HXVF" video or "HXAF" audio, data length, pts in ms,
 *   frame type, 1 for an I-frame) and its data (audio data starts with a 4-byte prefix);
 * - a tail of 12288+16 bytes, the file's last: a head with flag "HXFI" and length 12288, then
 *   the index: duration in s, frames a second, the I-frame count and, per I-frame, its pts and
 *   the position of its head.
 * A download that fetched the header and the tail first can already be opened and sought.
 * The writer writes bytes where it is told; one writer and one reader at a time.
 */
public class PlayLocalFile {
    private static final int HXVT = 0x54565848;
    private static final int HXFI = 0x49465848;
    private static final int INDEX = 12288;
    private static RandomAccessFile writer;
    private static RandomAccessFile reader;
    private static long readPos;
    private static RandomAccessFile avi;

    public static synchronized int HiH264CreateWriteOSS(String path) {
        try {
            writer = new RandomAccessFile(path, "rw");
            writer.setLength(0);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes len bytes of buf at offset, or where the last write ended when offset is 0. */
    public static synchronized int HiH264WriteOSS(byte[] buf, int len, int offset) {
        if (writer == null) return -1;
        try {
            if (offset != 0) writer.seek(offset);
            writer.write(buf, 0, len);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int HiH264DestroyWriteOSS() {
        try {
            if (writer != null) writer.close();
        } catch (IOException ignored) {
        }
        writer = null;
        return 0;
    }

    /** Opens a recording for reading at its first frame. */
    public static synchronized int HiH264CreateReaderOSS(String path) {
        HiH264DestroyReaderOSS();
        try {
            reader = new RandomAccessFile(path, "r");
            readPos = 20;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int HiH264DestroyReaderOSS() {
        try {
            if (reader != null) reader.close();
        } catch (IOException ignored) {
        }
        reader = null;
        return 0;
    }

    /** info: [0] width, [1] height, [2] duration in s, [3] frames a second, [4] audio type, [5] 5 for H.265 else 4; -1 without header and tail. */
    public static synchronized int HiH264GetInfoOSSExt(String path, int[] info) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[20];
            byte[] tail = new byte[28];
            file.readFully(head);
            file.seek(file.length() - INDEX - 16);
            file.readFully(tail);
            if (Packet.byteArrayToInt_Little(tail, 0) != HXFI) return -1;
            info[0] = Packet.byteArrayToInt_Little(head, 4);
            info[1] = Packet.byteArrayToInt_Little(head, 8);
            info[2] = Packet.byteArrayToInt_Little(tail, 16);
            info[3] = Packet.byteArrayToInt_Little(tail, 20);
            info[4] = Packet.byteArrayToInt_Little(head, 12);
            info[5] = Packet.byteArrayToInt_Little(head, 0) == HXVT ? 5 : 4;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The I-frame to play from at time s after the first one (-1: the first I-frame): out[0] the
     * position of its head, [1] its time in s, [2] its pts. -1 when the index has none.
     */
    public static synchronized int HiH264FindIFrameOSS(int time, long[] out) {
        if (reader == null) return -1;
        try {
            byte[] index = new byte[INDEX];
            reader.seek(reader.length() - INDEX);
            reader.readFully(index);
            int count = Packet.byteArrayToInt_Little(index, 8);
            if (count <= 0) return -1;
            long first = Packet.readUnsignedInt(index, 12);
            int found = 0;
            for (int i = 1; i < count && time >= 0; i++) {
                if (Packet.readUnsignedInt(index, 12 + i * 8) - first > time * 1000L) break;
                found = i;
            }
            out[2] = Packet.readUnsignedInt(index, 12 + found * 8);
            out[0] = Packet.readUnsignedInt(index, 16 + found * 8);
            out[1] = (out[2] - first) / 1000;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Moves the reader to the I-frame that HiH264FindIFrameOSS gives for time. */
    public static synchronized int HiH264SeekOSS(int time) {
        long[] found = new long[3];
        if (HiH264FindIFrameOSS(time, found) != 0) return -1;
        readPos = found[0];
        return 0;
    }

    /** Reads the 16-byte head of the next frame, without moving past it. */
    public static synchronized int HiH264ReadFrameOSSHead(byte[] head) {
        if (reader == null) return -1;
        try {
            reader.seek(readPos);
            reader.readFully(head, 0, 16);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Reads the data of the frame whose head was read into out and moves past it. info: [0] and
     * [1] the pts in ms as pts / 10000 and pts % 10000, [4] data length, [5] flag, [6] frame type.
     */
    public static synchronized int HiH264ReadFrameOSSData(byte[] out, int[] info, byte[] head) {
        int len = Packet.byteArrayToInt_Little(head, 4);
        if (reader == null || len < 0 || len > out.length) return -1;
        try {
            reader.seek(readPos + 16);
            reader.readFully(out, 0, len);
        } catch (IOException e) {
            return -1;
        }
        readPos += 16 + len;
        long pts = Packet.readUnsignedInt(head, 8);
        info[0] = (int) (pts / 10000);
        info[1] = (int) (pts % 10000);
        info[4] = len;
        info[5] = Packet.byteArrayToInt_Little(head, 0);
        info[6] = Packet.byteArrayToInt_Little(head, 12);
        return 0;
    }

    /** Opens an AVI file; -1 when it is not one. */
    public static synchronized int HiAVICreateReader(String path) {
        HiAVIDestroyReader();
        try {
            avi = new RandomAccessFile(path, "r");
            byte[] riff = new byte[12];
            avi.readFully(riff);
            if (new String(riff, 0, 4).equals("RIFF") && new String(riff, 8, 4).equals("AVI ")) return 0;
        } catch (IOException ignored) {
        }
        HiAVIDestroyReader();
        return -1;
    }

    /** From the AVI main header: info[0] width, [1] height, [2] duration in s, [3] frames a second. */
    public static synchronized int HiAVIGetInfo(String path, int[] info) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[256];
            file.readFully(head);
            int at = new String(head, "ISO-8859-1").indexOf("avih") + 8;
            if (at < 8) return -1;
            int usPerFrame = Packet.byteArrayToInt_Little(head, at);
            if (usPerFrame <= 0) return -1;
            info[0] = Packet.byteArrayToInt_Little(head, at + 32);
            info[1] = Packet.byteArrayToInt_Little(head, at + 36);
            info[2] = (int) ((long) Packet.byteArrayToInt_Little(head, at + 16) * usPerFrame / 1000000);
            info[3] = 1000000 / usPerFrame;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int HiAVIDestroyReader() {
        try {
            if (avi != null) avi.close();
        } catch (IOException ignored) {
        }
        avi = null;
        return 0;
    }
}
