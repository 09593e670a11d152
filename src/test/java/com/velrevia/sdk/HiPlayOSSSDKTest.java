/*
 * Robolectric tests of HiPlayOSSSDK against a LocalOssServer that serves files from a temporary
 * folder. They cover signing in, fetching index and list objects, downloading any object or a
 * recording, checking that an object exists, playing a local recording with seek, speed, pause and
 * snapshot, reading its duration, and converting it to MP4. setUp points HiCloudSDK at the local
 * server with bucket "cloud-rec", binds the SDK to UID and registers a Recorder, which turns each
 * callback into a log line and collects data chunks and frame pts. Tests act, then wait with await
 * until a given log line appears.
 */
package com.velrevia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.velrevia.callback.PlayOSSFileCallback;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.control.LocalOssServer;
import com.velrevia.tools.HiCloudSDK;
import com.velrevia.tools.PlayLocalFile;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.VideoEncoder;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HiPlayOSSSDKTest {
    private static final String UID = "ABCD-123456-EFGHI";
    private static final String REC = UID + "/20240307/120000.hx";
    /**
     * Timestamp of the first frame written by writeRecording; each later frame adds 100, so the 30
     * frames run from FIRST to FIRST + 2900.
     */
    private static final int FIRST = 1_000_000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalOssServer server;
    private File bucket;
    private HiPlayOSSSDK sdk;
    private final Recorder rec = new Recorder();

    /** What the SDK reports: "req type result", "ocloud type result", "data state", "down state", "play state"; chunks and pts. */
    private static class Recorder implements PlayOSSFileCallback {
        /**
         * Concurrent collections are used because the test thread polls them while callbacks may
         * arrive from the SDK's own threads.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final Map<Integer, ByteArrayOutputStream> chunks = new ConcurrentHashMap<>();
        final List<Long> pts = new CopyOnWriteArrayList<>();
        final List<Long> ptsAt = new CopyOnWriteArrayList<>();

        public void callbackOSSData(int state, byte[] data, int len, int codefmt, int framerate, int width, int height, int bfin, String key) {
            // Bytes arrive with bfin 1 and are appended per state, while bfin 2 closes that state.
            // For example, state 5 ends with the log line "data 5 end", and its chunk then holds
            // the whole object.
            if (bfin == 1 && len > 0) chunks.computeIfAbsent(state, s -> new ByteArrayOutputStream()).write(data, 0, len);
            // State 2 logs len and codefmt as "<len>x<codefmt>"; the recording download checks
            // this as "data 2 64x48".
            log.add("data " + state + (bfin == 2 ? " end" : state == 2 ? " " + len + "x" + codefmt : ""));
        }

        public void callbackOSSReq(String host, int type, int result, int port, String key) {
            log.add("req " + type + " " + result);
        }

        public void callbackOSSOCloudReq(String host, int type, int result, int endTime, int gmtTime, String key) {
            log.add("ocloud " + type + " " + result);
        }

        public void CallBackOSSDownLoad(int state, int done, int total, String key) {
            log.add("down " + state);
        }

        public void CallBackOSSDownLoadExt(int state, long done, long total, String key) {
        }

        public void callbackplaylocalExt(int w, int h, int fileTime, long firstTime, long framePts, int audioType, int state, String path) {
            // Only state 2 reports frames; each one records its pts and the wall-clock time it
            // arrived, which the speed test uses to time steps.
            if (state == 2) {
                pts.add(framePts);
                ptsAt.add(System.currentTimeMillis());
            }
            // State 1 logs the first frame's pts.
            log.add("play " + state + (state == 1 ? " " + framePts : ""));
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server's root is the "oss" folder, so the "cloud-rec" folder beneath it is the
        // bucket and files under it are objects keyed by their relative path.
        bucket = tmp.newFolder("oss", "cloud-rec");
        server = new LocalOssServer(bucket.getParentFile());
        HiCloudSDK.standInOss(server.getEndpoint(), "cloud-rec");
        sdk = new HiPlayOSSSDK();
        sdk.SetContext(RuntimeEnvironment.getApplication(), UID);
        sdk.registerPlayOSSStateListener(rec);
    }

    @After
    public void tearDown() {
        // The SDK is stopped before the server so playback or download threads do not keep running
        // against a stopped endpoint.
        sdk.StopPlayLocal();
        sdk.StopDownOSS();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of idling the main looper, since callbacks may be posted there, plus a
        // 10 ms sleep, which gives roughly 15 seconds before the final assert fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void login() throws InterruptedException {
        sdk.GetOSSInfo("user", "pw", 1);
        // Sign-in is complete once "req 2 0" is logged.
        await(() -> rec.log.contains("req 2 0"));
    }

    private byte[] store(String key, byte[] data) throws Exception {
        File file = new File(bucket, key);
        // Slashes in the key become directories under the bucket.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    private static byte[] random(int n) {
        byte[] data = new byte[n];
        // Seeding with n makes the bytes reproducible for a given length.
        new Random(n).nextBytes(data);
        return data;
    }

    /**
     * A recording as a camera stores it, written with PlayLocalFile's writer: 30 blue frames of
     * 64x48 that jcodec encoded, 10 a second from pts FIRST with an I-frame each 5, each followed
     * by 20 ms of G.711 A-law audio, then the tail with the I-frame index.
     */
    private static byte[] writeRecording(File file) throws Exception {
        H264Encoder encoder = H264Encoder.createH264Encoder();
        // A key interval of 5 makes frames 0, 5, 10, 15, 20 and 25 I-frames, so the index ends up
        // with 6 entries.
        encoder.setKeyInterval(5);
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        ByteBuffer out = ByteBuffer.allocate(200000).order(ByteOrder.LITTLE_ENDIAN);
        // Five-int header, with the second and third ints giving the frame size 64x48.
        out.putInt(0x53565848).putInt(64).putInt(48).putInt(0).putInt(0);
        List<int[]> index = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Only the luma changes from frame to frame; the fixed chroma values give the blue
            // that the snapshot test checks.
            Arrays.fill(picture.getPlaneData(0), (byte) (i * 4 - 80));
            Arrays.fill(picture.getPlaneData(1), (byte) 100);
            Arrays.fill(picture.getPlaneData(2), (byte) -20);
            VideoEncoder.EncodedFrame frame = encoder.encodeFrame(picture, ByteBuffer.allocate(50000));
            byte[] data = NIOUtils.toArray(frame.getData());
            // The index stores each I-frame's pts with the offset of its video record, taken
            // before that record is written.
            if (frame.isKeyFrame()) index.add(new int[]{FIRST + i * 100, out.position()});
            // A video record is four ints (marker, data length, pts, key flag) followed by the
            // encoded data.
            out.putInt(0x46565848).putInt(data.length).putInt(FIRST + i * 100).putInt(frame.isKeyFrame() ? 1 : 0).put(data);
            // Each frame's audio record shares its pts and carries 160 bytes after five ints.
            out.putInt(0x46415848).putInt(164).putInt(FIRST + i * 100).putInt(0).putInt(0).put(new byte[160]);
        }
        // The second int, 12288, is the tail's size: the copy below cuts the buffer at tail +
        // 12288, and the still-zero bytes after the index fill it up.
        out.putInt(0x49465848).putInt(12288).putInt(0).putInt(0);
        int tail = out.position();
        out.putInt(3).putInt(10).putInt(index.size());
        for (int[] entry : index) out.putInt(entry[0]).putInt(entry[1]);
        byte[] bytes = Arrays.copyOf(out.array(), tail + 12288);
        file.getParentFile().mkdirs();
        // The file is written through PlayLocalFile's OSS writer, and the raw bytes are returned
        // so a download can be compared with them.
        PlayLocalFile.HiH264CreateWriteOSS(file.getPath());
        PlayLocalFile.HiH264WriteOSS(bytes, bytes.length, 0);
        PlayLocalFile.HiH264DestroyWriteOSS();
        return bytes;
    }

    private String localRecording() throws Exception {
        File file = new File(tmp.getRoot(), "120000.ch26x");
        writeRecording(file);
        return file.getPath();
    }

    @Test
    public void signsInPlainlyAndTheOCloudWay() throws Exception {
        sdk.GetOSSInfo("user", "pw", 0);
        await(() -> rec.log.contains("req 2 0"));
        // A plain sign-in logs "req 1 0" first and is done at "req 2 0"; the endpoint it reports
        // is the local server's.
        assertEquals("req 1 0", rec.log.get(0));
        assertTrue(sdk.GetOSSisInfo());
        assertEquals(server.getEndpoint(), sdk.getHiConfig().getOSS_ENDPOINT());

        // The OCloud sign-in uses a fresh SDK instance, so its success cannot come from the first
        // login, and it is done at "ocloud 4 0".
        HiPlayOSSSDK ocloud = new HiPlayOSSSDK();
        ocloud.SetContext(RuntimeEnvironment.getApplication(), UID);
        ocloud.registerPlayOSSStateListener(rec);
        ocloud.GetOSSInfoOCloud("user", "pw", null, 0, 1);
        await(() -> rec.log.contains("ocloud 4 0"));
        assertTrue(ocloud.GetOSSisInfo());
    }

    @Test
    public void fetchesTheDaysIndexAndOneDaysListAsRawChunks() throws Exception {
        byte[] days = store(UID + "/recdate.db", random(300));
        byte[] list = store(UID + "/20240307/recdata.db", random(450));
        login();
        sdk.GetOSSFileTime(1, 100);
        await(() -> rec.log.contains("data 24837 end"));
        // Both objects must come back byte for byte under their states, so the SDK passes them
        // through unparsed.
        assertArrayEquals(days, rec.chunks.get(24837).toByteArray());
        sdk.GetOSSFileList("20240307", 1, 100);
        await(() -> rec.log.contains("data 25093 end"));
        assertArrayEquals(list, rec.chunks.get(25093).toByteArray());
    }

    @Test
    public void downloadsAnyObjectInChunks() throws Exception {
        byte[] stored = store(UID + "/any.bin", random(5000));
        login();
        // 5000 bytes are requested with 1024 as the second argument, and the chunks gathered under
        // state 5 must equal the stored bytes.
        assertEquals(0, sdk.StartOSSDownCustomFile(UID + "/any.bin", 1024, 1));
        await(() -> rec.log.contains("data 5 end"));
        assertArrayEquals(stored, rec.chunks.get(5).toByteArray());
    }

    @Test
    public void checksWhetherAnObjectExists() throws Exception {
        store(UID + "/any.bin", random(10));
        login();
        sdk.GetOSSdoesObjectExt(UID + "/any.bin", 1);
        // An existing object and a missing one are reported with different req types.
        await(() -> rec.log.contains("req 28930 1"));
        sdk.GetOSSdoesObjectExt(UID + "/none.bin", 1);
        await(() -> rec.log.contains("req 28931 1"));
    }

    @Test
    public void aMissingObjectIsReported() throws Exception {
        login();
        sdk.StartOSSDownCustomFile(UID + "/none.bin", 0, 1);
        // A missing object is reported as result -1 rather than as an empty download.
        await(() -> rec.log.contains("req 26113 -1"));
    }

    @Test
    public void downloadsARecordingByItsThreeRanges() throws Exception {
        byte[] stored = writeRecording(new File(bucket, REC));
        login();
        File dir = tmp.newFolder("down");
        // The recording's full length is passed in, and the file saved in dir must match the
        // stored bytes exactly.
        sdk.OSSPlayDown(REC, dir.getPath() + "/", "120000.hx", stored.length, 1);
        await(() -> rec.log.contains("down 2"));
        assertTrue(rec.log.contains("data 2 64x48"));
        // header and tail first, so that playing can start while the middle comes
        assertTrue(rec.log.contains("data 4") && rec.log.indexOf("data 4") < rec.log.indexOf("down 2"));
        assertArrayEquals(stored, Files.readAllBytes(new File(dir, "120000.hx").toPath()));
    }

    @Test
    public void playsWithTheFirstFrameEveryPtsAndTheEnd() throws Exception {
        sdk.setLiveShowMonitor(new HiGLMonitor(RuntimeEnvironment.getApplication(), null));
        // a file that cannot be opened keeps no later start out
        assertEquals(-1, sdk.StartPlayLocal(new File(tmp.getRoot(), "none.hx").getPath()));
        assertEquals(0, sdk.StartPlayLocal(localRecording()));
        await(() -> rec.log.contains("play 3"));
        // Playback starts with "play 0", reports the first frame's pts with "play 1", and logs
        // "play 22" before the closing "play 3".
        assertEquals("play 0", rec.log.get(0));
        assertTrue(rec.log.contains("play 1 " + FIRST));
        assertTrue(rec.log.indexOf("play 22") < rec.log.indexOf("play 3"));
        List<Long> expected = new ArrayList<>();
        for (int i = 0; i < 30; i++) expected.add((long) FIRST + i * 100);
        // At normal speed all 30 frames are reported in order, 100 apart, with none skipped.
        assertEquals(expected, rec.pts);
    }

    @Test
    public void seeksChangesSpeedPausesAndResumes() throws Exception {
        sdk.StartPlayLocal(localRecording());
        await(() -> !rec.pts.isEmpty());
        sdk.PlayLocal_pause();
        // The first sleep lets a frame already in flight arrive; the count must then stay still
        // over the next 300 ms.
        Thread.sleep(300);
        int paused = rec.pts.size();
        Thread.sleep(300);
        assertEquals(paused, rec.pts.size());

        // speed 19: I-frames only, 200 ms apart at an interval of 200 (speed 18: 400 ms)
        sdk.PlayLocal_Speed(19, 200);
        sdk.PlayLocal_Seek(2, false);
        sdk.PlayLocal_Resume();
        await(() -> rec.log.contains("play 3"));
        // at most the frame taken before the pause, then the I-frames from 2 s
        int end = rec.pts.size();
        assertTrue(end - paused <= 3);
        // Seeking to 2 s and playing I-frames only leaves frames 20 and 25, so the last two pts
        // are FIRST + 2000 and FIRST + 2500.
        assertEquals(Arrays.asList(FIRST + 2000L, FIRST + 2500L), rec.pts.subList(end - 2, end));
        long span = rec.ptsAt.get(end - 1) - rec.ptsAt.get(end - 2);
        // Under 400 ms separates speed 19's 200 ms step from speed 18's 400 ms.
        assertTrue("a step took " + span + " ms", span < 400);
    }

    /** Robolectric's legacy graphics copy only 4-byte pixels; this adds the SDK's RGB565 (native graphics need x86). */
    @Implements(Bitmap.class)
    public static class ShadowRgb565Bitmap extends ShadowLegacyBitmap {
        @RealObject
        private Bitmap bitmap;

        @Implementation
        @Override
        protected void copyPixelsFromBuffer(Buffer src) {
            if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
                super.copyPixelsFromBuffer(src);
                return;
            }
            // Pixels are read as little-endian shorts, row by row. For example, 0xF800 gives red
            // 255, 0x07E0 gives green 255 and 0x001F gives blue 255; each field is scaled from its
            // 5 or 6 bits up to 255.
            ByteBuffer b = ((ByteBuffer) src).order(ByteOrder.LITTLE_ENDIAN);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int p = b.getShort() & 0xffff;
                    bitmap.setPixel(x, y, Color.rgb((p >> 11) * 255 / 31, (p >> 5 & 63) * 255 / 63, (p & 31) * 255 / 31));
                }
            }
        }
    }

    @Test
    @Config(shadows = ShadowRgb565Bitmap.class)
    public void takesASnapshotWhilePlaying() throws Exception {
        sdk.StartPlayLocal(localRecording());
        await(() -> !rec.pts.isEmpty());
        Bitmap snapshot = sdk.getSnapshot();
        // The snapshot has the recording's 64-pixel width.
        assertEquals(64, snapshot.getWidth());
        int pixel = snapshot.getPixel(32, 24);
        // At the centre pixel, blue must exceed red by more than 100, which shows the chroma
        // planes survived decoding.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > Color.red(pixel) + 100);
    }

    @Test
    public void givesTheDuration() throws Exception {
        // 30 frames 100 ms apart give 3 seconds.
        assertEquals(3, sdk.GetFileTime(localRecording()));
    }

    @Test
    public void convertsToAnMp4ThatJcodecReads() throws Exception {
        File mp4 = new File(tmp.getRoot(), "120000.mp4");
        assertEquals(0, sdk.Start2Mp4(localRecording(), mp4.getPath()));
        await(() -> rec.log.contains("play 13"));
        // Stop2Mp4 is called only after "play 13" marks the conversion done, so the MP4 is
        // complete before jcodec reads it.
        sdk.Stop2Mp4();
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4));
        DemuxerTrackMeta video = demuxer.getVideoTrack().getMeta();
        // The MP4 keeps all 30 frames over 3 seconds with one audio track, and the SDK reads the
        // same duration from it as from the source recording.
        assertEquals(30, video.getTotalFrames());
        assertEquals(3.0, video.getTotalDuration(), 0.01);
        assertEquals(1, demuxer.getAudioTracks().size());
        assertEquals(3, sdk.GetFileTime(mp4.getPath()));
    }
}
