package com.velrevia.coder;

import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the vendor SDK's MP4 muxer and reader (native), handing on to jcodec: H.264
 * video (Annex B frames, pts in ms) and 8 kHz 16-bit mono PCM into an MP4; the reader gives a
 * file's picture size, duration (ms) and frame rate.
 */
public class EncMp4 {
    private static final Map<Long, Writer> writers = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();
    private static FileChannelWrapper readChannel;

    private static class Writer {
        FileChannelWrapper channel;
        MP4Muxer muxer;
        MuxerTrack video;
        PCMMP4MuxerTrack audio;
        Packet pending;
        long firstPts = -1;
        long lastDuration;
    }

    public static int HIEncMp4init(long[] handle, int width, int height, String path, int flag) {
        Writer writer = new Writer();
        try {
            writer.channel = NIOUtils.writableChannel(new File(path));
            writer.muxer = MP4Muxer.createMP4MuxerToChannel(writer.channel);
            writer.video = writer.muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420));
            writer.audio = writer.muxer.addPCMAudioTrack(AudioFormat.MONO_S16_LE(8000));
        } catch (IOException e) {
            return -1;
        }
        handle[0] = handles.incrementAndGet();
        writers.put(handle[0], writer);
        return 0;
    }

    /** Writes one frame: type 0 an I-frame, 1 a P-frame, 2 PCM. A video frame is held until the next one gives its duration. */
    public static void HIEncMp4write(long handle, byte[] data, int len, int type, int pts) {
        Writer writer = writers.get(handle);
        if (writer == null) return;
        ByteBuffer frame = ByteBuffer.wrap(Arrays.copyOf(data, len));
        try {
            if (type == 2) {
                writer.audio.addSamples(frame);
                return;
            }
            if (writer.firstPts < 0) writer.firstPts = pts;
            long time = pts - writer.firstPts;
            if (writer.pending != null) {
                writer.lastDuration = time - writer.pending.getPts();
                writer.pending.setDuration(writer.lastDuration);
                writer.video.addFrame(writer.pending);
            }
            writer.pending = Packet.createPacket(frame, time, 1000, 0, 0,
                    type == 0 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
        } catch (IOException ignored) {
            // the frame is lost; the file goes on
        }
    }

    public static void HIEncMp4deinit(long handle) {
        Writer writer = writers.remove(handle);
        if (writer == null) return;
        try {
            if (writer.pending != null) {
                writer.pending.setDuration(writer.lastDuration);
                writer.video.addFrame(writer.pending);
            }
            writer.muxer.finish();
        } catch (IOException ignored) {
            // an unfinished file
        } finally {
            NIOUtils.closeQuietly(writer.channel);
        }
    }

    /** Opens an MP4: info[0] width, [1] height, [2] duration in ms, [3] frames a second; 0, or -1 when it can't be read. */
    public static int HIEncMp4CreateReader2(String path, int[] info) {
        try {
            readChannel = NIOUtils.readableChannel(new File(path));
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(readChannel).getVideoTrack().getMeta();
            Size size = meta.getVideoCodecMeta().getSize();
            info[0] = size.getWidth();
            info[1] = size.getHeight();
            info[2] = (int) (meta.getTotalDuration() * 1000);
            info[3] = (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration());
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    public static int HIEncMp4DestroyReader2() {
        NIOUtils.closeQuietly(readChannel);
        readChannel = null;
        return 0;
    }
}
