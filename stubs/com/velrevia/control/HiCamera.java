package com.velrevia.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.data.HiDeviceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor SDK's camera and its P2P link, a device that can't be had here.
 * connect() logs in against the camera this class plays (state 4, or 3 on a wrong password);
 * sendIOCtrl answers each listener, posted to the main thread, with the reply a run stored for
 * that command, else with the request's own bytes. The static standIn* calls are for runs and
 * tests only: they play the device.
 */
public class HiCamera {
    public static final int CAMERA_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CAMERA_CONNECTION_STATE_WRONG_PASSWORD = 3;
    public static final int CAMERA_CONNECTION_STATE_LOGIN = 4;

    private static final Map<String, Map<Integer, byte[]>> replies = new HashMap<>();
    private static final Map<String, Set<Integer>> unsupported = new HashMap<>();
    private static final Map<String, Map<Integer, byte[]>> sent = new HashMap<>();
    private static final Map<String, String> devicePasswords = new HashMap<>();
    private static final Map<String, Boolean> liteOsDevices = new HashMap<>();

    protected final Context mContext;
    private String uid;
    private String username;
    private String password;
    private volatile int connectState = CAMERA_CONNECTION_STATE_DISCONNECTED;
    private final List<ICameraIOSessionCallback> ioListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** A LiteOS (low-power) device, as the device reports its kind. */
    public boolean mIsLiteOs;
    private final boolean is4G;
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
        byte[] request = data == null ? new byte[0] : data.clone();
        byte[] reply;
        synchronized (HiCamera.class) {
            sent.computeIfAbsent(uid, k -> new HashMap<>()).put(type, request);
            Map<Integer, byte[]> stored = replies.get(uid);
            reply = stored != null && stored.containsKey(type) ? stored.get(type).clone() : request;
        }
        if (type == 16663) {
            deviceInfo.aszSystemSoftVersion = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(reply).aszSystemSoftVersion;
        }
        handler.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, type, reply, 0);
        });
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

    /** How often the link is tried again after it drops. */
    public void setReconnectTimes(int times) {
        reconnectTimes = times;
    }

    /** What the camera reported about itself (its device info reply, 16663). */
    public HiDeviceInfo getDeciveInfo() {
        return deviceInfo;
    }

    /** Stand-in only: the camera uid is a LiteOS (low-power) device, 4G or not; for cameras made after. */
    public static synchronized void standInLiteOs(String uid, boolean is4G) {
        liteOsDevices.put(uid, is4G);
    }

    /** Stand-in only: what the camera uid answers to cmd. */
    public static synchronized void standInReply(String uid, int cmd, byte[] reply) {
        replies.computeIfAbsent(uid, k -> new HashMap<>()).put(cmd, reply);
    }

    /** Stand-in only: the camera uid does not support cmd. */
    public static synchronized void standInUnsupported(String uid, int cmd) {
        unsupported.computeIfAbsent(uid, k -> new HashSet<>()).add(cmd);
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

    /** Stand-in only: forgets every played camera. */
    public static synchronized void standInReset() {
        replies.clear();
        unsupported.clear();
        sent.clear();
        devicePasswords.clear();
        liteOsDevices.clear();
    }
}
