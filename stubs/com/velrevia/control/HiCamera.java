package com.velrevia.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.velrevia.callback.ICameraDownloadCallback;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.tools.Packet;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.data.HiDeviceInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor SDK's camera and its P2P link, a device that can't be had here.
 * connect() logs in against the camera this class plays (state 4, or 3 on a wrong password);
 * sendIOCtrl answers each listener, posted to the main thread, with the reply a run stored for
 * that command, else with the request's own bytes, and result 0 unless a run has the camera
 * refuse that command. The static standIn* calls are for runs and tests only: they play the
 * device.
 * The camera's SD card holds the pictures a run gives it: the commands for its months (16821), a
 * month's days (16818) and a day's pictures (16820) are answered from them, unless a reply is
 * stored for the command, and startDownLoadSnap writes one of them to a file.
 * The live stream: startLiveShow/ChangeStream answer with the 4097 reply (width at 4, height at 8)
 * and play state 0, and hand the monitor one YUV420 frame (a grey ramp; 1280x720 at quality 0,
 * else 640x352); getSnapshot gives that frame as a Bitmap and startRecording writes it to the file.
 */
public class HiCamera {
    public static final int CAMERA_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CAMERA_CONNECTION_STATE_WRONG_PASSWORD = 3;
    public static final int CAMERA_CONNECTION_STATE_LOGIN = 4;

    private static final Map<String, Map<Integer, byte[]>> replies = new HashMap<>();
    private static final Map<String, Set<Integer>> unsupported = new HashMap<>();
    private static final Map<String, Set<Integer>> refused = new HashMap<>();
    private static final Map<String, Map<Integer, byte[]>> sent = new HashMap<>();
    private static final Map<String, String> devicePasswords = new HashMap<>();
    private static final Map<String, TreeMap<String, byte[]>> cards = new HashMap<>();
    private static final Map<String, Boolean> liteOsDevices = new HashMap<>();
    private static final Map<String, String> audio = new HashMap<>();

    protected final Context mContext;
    private String uid;
    private String username;
    private String password;
    private volatile int connectState = CAMERA_CONNECTION_STATE_DISCONNECTED;
    private final List<ICameraIOSessionCallback> ioListeners = new CopyOnWriteArrayList<>();
    private final List<ICameraDownloadCallback> downloadListeners = new CopyOnWriteArrayList<>();
    private Runnable download;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ICameraPlayStateCallback> playListeners = new CopyOnWriteArrayList<>();
    private volatile HiGLMonitor monitor;
    private volatile byte[] frame;
    private volatile int frameWidth, frameHeight;
    private FileOutputStream recording;
    /** A LiteOS (low-power) device, as the device reports its kind. */
    public boolean mIsLiteOs;
    private final boolean is4G;
    private boolean receiveLoginIsCanSetTimer = true;
    private int reconnectTimes;
    private final HiDeviceInfo deviceInfo = new HiDeviceInfo();

    public HiCamera(Context context, String uid, String username, String password) {
        this.mContext = context;
        this.uid = uid;
        this.username = username;
        this.password = password;
        synchronized (HiCamera.class) {
            Boolean g4 = liteOsDevices.get(uid);
            mIsLiteOs = g4 != null;
            is4G = g4 != null && g4;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void registerIOSessionListener(ICameraIOSessionCallback listener) {
        if (listener != null && !ioListeners.contains(listener)) ioListeners.add(listener);
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
        ioListeners.remove(listener);
    }

    public void connect() {
        String devicePassword = devicePasswords.get(uid);
        setState(devicePassword == null || devicePassword.equals(password)
                ? CAMERA_CONNECTION_STATE_LOGIN : CAMERA_CONNECTION_STATE_WRONG_PASSWORD);
    }

    public void disconnect(int reason) {
        setState(CAMERA_CONNECTION_STATE_DISCONNECTED);
    }

    public int getConnectState() {
        return connectState;
    }

    private void setState(int state) {
        connectState = state;
        handler.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveSessionState(this, state);
        });
    }

    public void sendIOCtrl(int type, byte[] data) {
        if (answerFromCard(type, data == null ? new byte[0] : data.clone())) return;
        byte[] request = data == null ? new byte[0] : data.clone();
        byte[] reply;
        int result;
        synchronized (HiCamera.class) {
            sent.computeIfAbsent(uid, k -> new HashMap<>()).put(type, request);
            Map<Integer, byte[]> stored = replies.get(uid);
            reply = stored != null && stored.containsKey(type) ? stored.get(type).clone() : request;
            result = refused.getOrDefault(uid, new HashSet<>()).contains(type) ? -1 : 0;
        }
        if (type == 16663) {
            deviceInfo.aszSystemSoftVersion = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(reply).aszSystemSoftVersion;
        }
        handler.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, type, reply, result);
        });
    }

    /** A card command with no stored reply: answered, in one or more packets, from the pictures on the card. */
    private boolean answerFromCard(int type, byte[] request) {
        List<byte[]> packets = new ArrayList<>();
        synchronized (HiCamera.class) {
            Map<Integer, byte[]> stored = replies.get(uid);
            if (stored != null && stored.containsKey(type)) return false;
            TreeMap<String, byte[]> card = cards.getOrDefault(uid, new TreeMap<>());
            if (type == 16821) {
                // the months holding pictures: count, then yyyyMM each
                Set<Integer> months = new TreeSet<>();
                for (String time : card.keySet()) months.add(Integer.parseInt(time.substring(0, 4) + time.substring(5, 7)));
                ByteBuffer b = ByteBuffer.allocate(4 + 4 * months.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(months.size());
                for (int month : months) b.putInt(month);
                packets.add(b.array());
            } else if (type == 16818) {
                // VelreViaDefines.SD_FILEDAY for the month asked (SD_YEARMONTH)
                int year = Packet.byteArrayToInt_Little(request, 0);
                int month = Packet.byteArrayToInt_Little(request, 4);
                byte[] days = new byte[31];
                for (String time : card.keySet())
                    if (time.startsWith(String.format(Locale.US, "%04d-%02d-", year, month)))
                        days[Integer.parseInt(time.substring(8, 10)) - 1] = 1;
                int num = 0;
                for (byte day : days) num += day;
                packets.add(ByteBuffer.allocate(12 + 31).order(ByteOrder.LITTLE_ENDIAN).putInt(num).putInt(year).putInt(month).put(days).array());
            } else if (type == 16820) {
                // the day's pictures, oldest first: the first packet (marker 2) lists them, the last (marker 1) ends the list
                String day = new VelreViaDefines.STimeDay(request, 0).toString().substring(0, 10);
                List<String> times = new ArrayList<>();
                for (String time : card.keySet()) if (time.startsWith(day)) times.add(time);
                packets.add(filePacket(2, times));
                packets.add(filePacket(1, new ArrayList<>()));
            } else {
                return false;
            }
            sent.computeIfAbsent(uid, k -> new HashMap<>()).put(type, request);
        }
        handler.post(() -> {
            for (byte[] packet : packets)
                for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, type, packet, 0);
        });
        return true;
    }

    /** 12 header bytes (marker at 8, count at 10), then a VelreViaDefines.HI_P2P_FILE_INFO per time. */
    private static byte[] filePacket(int marker, List<String> times) {
        int size = VelreViaDefines.HI_P2P_FILE_INFO.sizeof();
        ByteBuffer b = ByteBuffer.allocate(12 + size * times.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.put(8, (byte) marker).putShort(10, (short) times.size());
        for (int i = 0; i < times.size(); i++) {
            String t = times.get(i);
            VelreViaDefines.STimeDay start = new VelreViaDefines.STimeDay(new byte[0], 0);
            start.year = Short.parseShort(t.substring(0, 4));
            start.month = Byte.parseByte(t.substring(5, 7));
            start.day = Byte.parseByte(t.substring(8, 10));
            start.hour = Byte.parseByte(t.substring(11, 13));
            start.minute = Byte.parseByte(t.substring(14, 16));
            start.second = Byte.parseByte(t.substring(17, 19));
            b.position(12 + size * i);
            b.put(start.parseContent());
        }
        return b.array();
    }

    public void registerDownloadListener(ICameraDownloadCallback listener) {
        if (listener != null && !downloadListeners.contains(listener)) downloadListeners.add(listener);
    }

    public void unregisterDownloadListener(ICameraDownloadCallback listener) {
        downloadListeners.remove(listener);
    }

    /** Writes the card's picture taken at time to path, then reports status 2 (done), or -1 when there is none or it can't be written. */
    public void startDownLoadSnap(VelreViaDefines.STimeDay time, String path) {
        byte[] picture;
        synchronized (HiCamera.class) {
            picture = cards.getOrDefault(uid, new TreeMap<>()).get(time.toString());
        }
        download = () -> {
            int status = -1;
            if (picture != null) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(picture);
                    status = 2;
                } catch (IOException e) {
                    status = -1;
                }
            }
            byte[] data = status == 2 ? picture : new byte[0];
            for (ICameraDownloadCallback l : downloadListeners) l.callbackDownloadSnapData(this, 0, data, data.length, status);
        };
        handler.post(download);
    }

    /** Stops a snapshot download that has not run yet. */
    public void StopDownLoadSnap(VelreViaDefines.STimeDay time) {
        handler.removeCallbacks(download);
    }

    public boolean getCommandFunction(int cmd) {
        synchronized (HiCamera.class) {
            Set<Integer> off = unsupported.get(uid);
            return off == null || !off.contains(cmd);
        }
    }

    public boolean getIsLiteOs() {
        return mIsLiteOs;
    }

    public boolean getIs_4G() {
        return is4G;
    }

    public int getChipVersion() {
        return 0;
    }

    public void setReceiveLoginIsCanSetTimer(boolean canSet) {
        receiveLoginIsCanSetTimer = canSet;
    }

    public void registerPlayStateListener(ICameraPlayStateCallback listener) {
        if (listener != null && !playListeners.contains(listener)) playListeners.add(listener);
    }

    public void unregisterPlayStateListener(ICameraPlayStateCallback listener) {
        playListeners.remove(listener);
    }

    public void setLiveShowMonitor(HiGLMonitor monitor) {
        this.monitor = monitor;
        byte[] yuv = frame;
        if (monitor != null && yuv != null) monitor.setYuvFrameData(yuv, frameWidth, frameHeight);
    }

    public void startLiveShow(int quality, HiGLMonitor monitor) {
        setLiveShowMonitor(monitor);
        ChangeStream(quality);
    }

    /** Plays the stream at quality 0 (high) or 1; without a login the 4097 reply reports failure. */
    public void ChangeStream(int quality) {
        if (connectState != CAMERA_CONNECTION_STATE_LOGIN) {
            handler.post(() -> {
                for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, 4097, new byte[12], -1);
            });
            return;
        }
        int w = quality == 0 ? 1280 : 640, h = quality == 0 ? 720 : 352;
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) yuv[i] = (byte) (i % w * 255 / w);
        Arrays.fill(yuv, w * h, yuv.length, (byte) 128);
        frameWidth = w;
        frameHeight = h;
        frame = yuv;
        HiGLMonitor m = monitor;
        if (m != null) m.setYuvFrameData(yuv, w, h);
        byte[] reply = new byte[12];
        System.arraycopy(Packet.intToByteArray_Little(w), 0, reply, 4, 4);
        System.arraycopy(Packet.intToByteArray_Little(h), 0, reply, 8, 4);
        handler.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, 4097, reply, 0);
            for (ICameraPlayStateCallback l : playListeners) l.callbackState(this, 0, w, h);
        });
    }

    public void stopLiveShow() {
        frame = null;
    }

    /** The current frame as a grey Bitmap (its luma), or null when no stream plays. */
    public Bitmap getSnapshot() {
        byte[] yuv = frame;
        int w = frameWidth, h = frameHeight;
        if (yuv == null) return null;
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) argb[i] = 0xff000000 | (yuv[i] & 0xff) * 0x010101;
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getSnapshot_EXT(int type, int width, int height) {
        Bitmap bitmap = getSnapshot();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the stream's frames to path until stopRecording; a write error is record state 5. */
    public synchronized void startRecording(String path) {
        stopRecording();
        try {
            recording = new FileOutputStream(path);
            byte[] yuv = frame;
            if (yuv != null) recording.write(yuv);
        } catch (IOException e) {
            for (ICameraPlayStateCallback l : playListeners) l.callbackRecordState(this, 5, 0, 0, path);
        }
    }

    public synchronized void stopRecording() {
        if (recording == null) return;
        try {
            recording.close();
        } catch (IOException ignored) {
        }
        recording = null;
    }

    public void startListening() {
        setAudio("listen");
    }

    public void stopListening() {
        setAudio("off");
    }

    public void PausePlayAudio() {
        setAudio("pause");
    }

    public void ResumePlayAudio() {
        setAudio("listen");
    }

    public void startTalk() {
        setAudio("talk");
    }

    public void stopTalk() {
        setAudio("off");
    }

    private void setAudio(String state) {
        synchronized (HiCamera.class) {
            audio.put(uid, state);
        }
    }

    /** Stand-in only: the camera uid is a LiteOS (low-power) device, 4G or not; for cameras made after. */
    public static synchronized void standInLiteOs(String uid, boolean is4G) {
        liteOsDevices.put(uid, is4G);
    }

    /** Stand-in only: the audio of the camera uid: "listen", "pause", "talk", "off", or null. */
    public static synchronized String standInAudio(String uid) {
        return audio.get(uid);
    }

    /** How often the link is tried again after it drops. */
    public void setReconnectTimes(int times) {
        reconnectTimes = times;
    }

    /** What the camera reported about itself (its device info reply, 16663). */
    public HiDeviceInfo getDeciveInfo() {
        return deviceInfo;
    }

    /** Stand-in only: what the camera uid answers to cmd. */
    public static synchronized void standInReply(String uid, int cmd, byte[] reply) {
        replies.computeIfAbsent(uid, k -> new HashMap<>()).put(cmd, reply);
    }

    /** Stand-in only: the camera uid does not support cmd. */
    public static synchronized void standInUnsupported(String uid, int cmd) {
        unsupported.computeIfAbsent(uid, k -> new HashSet<>()).add(cmd);
    }

    /** Stand-in only: the camera uid refuses cmd, answering it with result -1 (0 is success). */
    public static synchronized void standInRefuse(String uid, int cmd) {
        refused.computeIfAbsent(uid, k -> new HashSet<>()).add(cmd);
    }

    /** Stand-in only: the last payload the app sent to uid for cmd, or null. */
    public static synchronized byte[] standInLastSent(String uid, int cmd) {
        Map<Integer, byte[]> m = sent.get(uid);
        return m == null ? null : m.get(cmd);
    }

    /** Stand-in only: the password the camera uid accepts (any, until one is set). */
    public static synchronized void standInPassword(String uid, String password) {
        devicePasswords.put(uid, password);
    }

    /** Stand-in only: the camera uid holds picture on its card, taken at time ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void standInPicture(String uid, String time, byte[] picture) {
        cards.computeIfAbsent(uid, k -> new TreeMap<>()).put(time, picture);
    }

    /** Stand-in only: forgets every played camera. */
    public static synchronized void standInReset() {
        replies.clear();
        unsupported.clear();
        refused.clear();
        sent.clear();
        devicePasswords.clear();
        cards.clear();
        liteOsDevices.clear();
        audio.clear();
    }
}
