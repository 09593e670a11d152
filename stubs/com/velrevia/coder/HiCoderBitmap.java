package com.velrevia.coder;

/** The vendor SDK's picture conversion (native in the SDK), in plain Java. */
public class HiCoderBitmap {

    /** An I420 picture (full-range BT.601) as RGB565, 2 bytes a pixel, little-endian, into rgb. */
    public static void YUVToRGB565(byte[] yuv, int width, int height, byte[] rgb) {
        int uStart = width * height;
        int vStart = uStart + uStart / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = y / 2 * (width / 2) + x / 2;
                int l = yuv[y * width + x] & 0xff;
                int u = (yuv[uStart + c] & 0xff) - 128;
                int v = (yuv[vStart + c] & 0xff) - 128;
                int r = clamp(l + (359 * v >> 8));
                int g = clamp(l - (88 * u + 183 * v >> 8));
                int b = clamp(l + (454 * u >> 8));
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                int i = (y * width + x) * 2;
                rgb[i] = (byte) pixel;
                rgb[i + 1] = (byte) (pixel >> 8);
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
