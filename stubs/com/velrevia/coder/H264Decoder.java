package com.velrevia.coder;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the vendor SDK's video decoder (native), handing on to jcodec's H.264 decoder:
 * H.264 frames (Annex B) to I420. jcodec has no H.265 decoder, so codec 5 fails to open. The
 * mode (software or hardware) makes no difference here.
 */
public class H264Decoder {
    private static final Map<Long, org.jcodec.codecs.h264.H264Decoder> decoders = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    /** Opens a decoder for codec 4 (H.264) into handle[0]; -1 for other codecs. */
    public static int HIH264Dec_init(long[] handle, int mode, int codec) {
        if (codec != 4) return -1;
        handle[0] = handles.incrementAndGet();
        decoders.put(handle[0], new org.jcodec.codecs.h264.H264Decoder());
        return 0;
    }

    /** Decodes one frame into yuv (I420, width*height*3/2 bytes); 0 when a picture came out, else -1. */
    public static int HIH264Dec_decoder(long handle, byte[] data, int len, int width, int height, byte[] yuv, boolean isIFrame) {
        org.jcodec.codecs.h264.H264Decoder decoder = decoders.get(handle);
        if (decoder == null) return -1;
        Picture picture;
        try {
            byte[][] buffer = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J).getData();
            picture = decoder.decodeFrame(ByteBuffer.wrap(data, 0, len), buffer);
        } catch (RuntimeException e) {
            return -1;
        }
        if (picture == null) return -1;
        int out = 0;
        for (int plane = 0; plane < 3; plane++) {
            int w = plane == 0 ? width : width / 2;
            int h = plane == 0 ? height : height / 2;
            byte[] pixels = picture.getPlaneData(plane);
            int stride = picture.getPlaneWidth(plane);
            // jcodec keeps samples less 128
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) yuv[out++] = (byte) (pixels[y * stride + x] + 128);
            }
        }
        return 0;
    }

    public static void HIH264Dec_uninit(long handle) {
        decoders.remove(handle);
    }
}
