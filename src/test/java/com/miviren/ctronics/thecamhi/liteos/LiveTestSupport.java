package com.miviren.ctronics.thecamhi.liteos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.velrevia.control.HiCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live-video tests' shared steps: cameras in the list and the database, waiting for the stream, touches. */
public class LiveTestSupport {
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public static void reset() {
        // the screens' AsyncTasks (the thumbnail) run at once, so none ends in the next test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HiDataValue.CameraList.clear();
        HiDataValue.groupListUse.clear();
        HiDataValue.groupListSave.clear();
        HiCamera.standInReset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Shows the screen for intent; close() ends it after the test. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Ends the screens start showed, newest first, so that none stays in AppManager's list for the next test. */
    public static void close() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.remove(i).close();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A camera added as AddCameraActivity adds it; connected (logged in) or not. */
    public static MyCamera camera(String uid, boolean connect) {
        MyCamera camera = new MyCamera(app(), "Cam " + uid, uid, "admin", "pw");
        new DatabaseManager(app()).addDevice(camera);
        HiDataValue.CameraList.add(camera);
        if (connect) camera.connect();
        idle(0);
        return camera;
    }

    /** The phone joined to the Wi-Fi network named ssid. */
    public static void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** Runs the main thread for ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the stream that a thread of the screen started, then delivers its replies. */
    public static void playing(MyCamera camera) throws InterruptedException {
        for (int i = 0; i < 300 && camera.getSnapshot() == null; i++) Thread.sleep(10);
        idle(0);
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The int at off of what the app last sent the camera for cmd. */
    public static int sent(String uid, int cmd, int off) {
        return com.velrevia.tools.Packet.byteArrayToInt_Little(HiCamera.standInLastSent(uid, cmd), off);
    }
}
