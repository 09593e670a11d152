/*
 * Robolectric tests of the LiteOS live view page, built on the LiveTestSupport helpers. reset and
 * close wrap every test; open creates the camera once, starts the page with its "uid" and waits in
 * playing until the stream runs. Each test then works one control (taps, pinches, the PTZ pad,
 * popups, snapshot, recording, audio) and checks the views, the stored files or the payloads sent
 * with sent and HiCamera.standInLastSent. Replies queued with HiCamera.standInReply before the
 * page or popup reads them decide what the controls show.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.camera;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.idle;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.playing;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.popup;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.sent;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.start;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.base.MyLiveViewGLMonitor;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.velrevia.control.HiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OsLiveViewActivityTest {
    private static final String UID = "ABCD-123456-EFGHI";
    /**
     * JUnit builds a new test object for every test, so this is null at the start of each and set
     * by open or by the test itself.
     */
    private MyCamera camera;

    @Before
    public void reset() {
        LiveTestSupport.reset();
    }

    @After
    public void close() {
        LiveTestSupport.close();
    }

    /** The LiteOS camera's live view with its "uid", once the stream plays. */
    private OsLiveViewActivity open() throws InterruptedException {
        // Reuses a camera a test already made, so its setup is not replaced.
        if (camera == null) camera = camera(UID, true);
        Intent intent = new Intent(LiveTestSupport.app(), OsLiveViewActivity.class).putExtra("uid", UID);
        OsLiveViewActivity live = start(OsLiveViewActivity.class, intent).get();
        // Waits until the stream plays, so controls that need video are ready.
        playing(camera);
        return live;
    }

    private static File[] files(String dir) {
        // listFiles returns null for a missing folder; the empty array keeps the length checks
        // working.
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void mainListOpensTheLiveViewWhichPlaysAndThePlainOneForOtherCameras() throws InterruptedException {
        // The menu must map this UID to OsLiveViewActivity; the camera is then taken from list
        // index 0.
        HiCamera.standInLiteOs(UID, false);
        Intent intent = CameraMenu.open(UID, R.string.live_view);
        assertEquals(OsLiveViewActivity.class.getName(), intent.getComponent().getClassName());
        camera = HiDataValue.CameraList.get(0);
        OsLiveViewActivity live = start(OsLiveViewActivity.class, intent).get();
        playing(camera);
        // Once playing, the loading icon is gone, snapshots are clickable and a frame is
        // available.
        assertEquals(View.GONE, live.findViewById(R.id.iv_loading2).getVisibility());
        assertTrue(live.findViewById(R.id.btn_live_snapshot).isClickable());
        assertNotNull(camera.getSnapshot());
        // A UID not set up as LiteOS opens the plain LiveViewActivity instead; that intent is only
        // checked, never started.
        assertEquals(LiveViewActivity.class.getName(), CameraMenu.open("PLAN-000001-AAAAA", R.string.live_view).getComponent().getClassName());
    }

    @Test
    public void asleepCameraIsWokenFirst() throws InterruptedException {
        // Made with false, the camera is not connected, so the page must show rl_percentage and
        // start the wake-up service.
        camera = camera(UID, false);
        Intent intent = new Intent(LiveTestSupport.app(), OsLiveViewActivity.class).putExtra("uid", UID);
        OsLiveViewActivity live = start(OsLiveViewActivity.class, intent).get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_percentage).getVisibility());
        Intent wake = shadowOf(live).getNextStartedService();
        assertEquals(UID, wake.getStringExtra("uid"));
        // Robolectric does not run the service itself, so it is created and given one start
        // command.
        Robolectric.buildService(WakeUpDevService.class, wake).create().startCommand(0, 1);
        idle(0);
        playing(camera);
        // After a further idle(600) the progress must have reached "100 %" and be hidden.
        idle(600);
        assertEquals(View.GONE, live.findViewById(R.id.rl_percentage).getVisibility());
        assertEquals("100 %", ((TextView) live.findViewById(R.id.tv_percentage)).getText().toString());
    }

    @Test
    public void aCameraNoLongerListedClosesThePage() {
        Intent intent = new Intent(LiveTestSupport.app(), OsLiveViewActivity.class).putExtra("uid", UID);
        // No camera was made, so the UID is not listed and the page must close.
        assertTrue(start(OsLiveViewActivity.class, intent).get().isFinishing());
    }

    @Test
    public void opensOnAWifiNamedLikeACameraWithoutItsNumber() throws InterruptedException {
        // The page must still open and play while on this Wi-Fi name.
        LiveTestSupport.wifi("IPCAM");
        open();
        assertNotNull(camera.getSnapshot());
    }

    @Test
    public void tapTogglesTheBars() throws InterruptedException {
        OsLiveViewActivity live = open();
        View decor = live.getWindow().getDecorView();
        View bar = live.findViewById(R.id.linearLayout1);
        // Each tap lands at one fifth of the width and half the height; the first tap hides
        // linearLayout1 and the second shows it again.
        float x = decor.getWidth() / 5f, y = decor.getHeight() / 2f;
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.GONE, bar.getVisibility());
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * Two pointers, ids 0 and 1, both at y = 100: one at x = 100, the other at x = 100 + spread,
     * so their distance is spread.
     */
    private static MotionEvent fingers(int action, float spread) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = c[0].y = c[1].y = 100;
        c[1].x = 100 + spread;
        // The fixed arguments are down and event time 0, no meta or button state, precision 1 for
        // x and y, and device, edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomAndAPinchBelowScreenSizeSnapsBack() throws InterruptedException {
        MyLiveViewGLMonitor monitor = open().findViewById(R.id.monitor_live_view);
        // Pointer index 1 goes down with spread 100, which sets the starting distance for the
        // pinch.
        monitor.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        monitor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 300));
        // Widening from 100 to 300 must make the picture screen_width + 150 wide, taller than the
        // screen and shifted left.
        assertTrue(monitor.screen_width > 0 && monitor.width == monitor.screen_width + 150);
        assertTrue(monitor.left < 0 && monitor.height > monitor.screen_height);
        // A further 10 px must leave the width unchanged.
        monitor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 310));
        assertEquals(monitor.screen_width + 150, monitor.width);
        // Narrowing to 260 must leave screen_width + 20.
        monitor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 260));
        assertEquals(monitor.screen_width + 20, monitor.width);
        // At 238 the picture would shrink below the screen, so it snaps back to screen size with
        // left at 0.
        monitor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 238));
        assertEquals(monitor.screen_width, monitor.width);
        assertEquals(0, monitor.left);
    }

    @Test
    public void ptzPadMovesUntilReleased() throws InterruptedException {
        View ptz = open().findViewById(R.id.ptz_view);
        // The pad gets a 300 by 300 size so touch positions fall in a known region; before layout
        // its size is zero.
        ptz.layout(0, 0, 300, 300);
        // A press near the bottom middle must send 4 at offset 4 of HI_P2P_PTZ_CONTROL.
        touch(ptz, MotionEvent.ACTION_DOWN, 150, 280);
        idle(0);
        assertEquals(4, sent(UID, OSCamHiDefines.HI_P2P_PTZ_CONTROL, 4));
        touch(ptz, MotionEvent.ACTION_UP, 150, 280);
        // A press near the left middle must send 1 at the same offset.
        touch(ptz, MotionEvent.ACTION_DOWN, 20, 150);
        idle(0);
        assertEquals(1, sent(UID, OSCamHiDefines.HI_P2P_PTZ_CONTROL, 4));
        idle(1000);
        touch(ptz, MotionEvent.ACTION_UP, 20, 150);
        // Sends are cleared after release; if another command arrived within 1000 ms, repeats
        // would still be running.
        HiCamera.standInReset();
        idle(1000);
        assertEquals(null, HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_PTZ_CONTROL));
        // a touch taken away, then the screen left, with the finger down
        touch(ptz, MotionEvent.ACTION_DOWN, 20, 150);
        // A cancelled touch must stop the movement just as a release does.
        touch(ptz, MotionEvent.ACTION_CANCEL, 20, 150);
        HiCamera.standInReset();
        idle(1000);
        assertEquals(null, HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_PTZ_CONTROL));
        touch(ptz, MotionEvent.ACTION_DOWN, 150, 280);
        // Closing the page with a finger still down must stop sending too.
        LiveTestSupport.close();
        HiCamera.standInReset();
        idle(1000);
        assertEquals(null, HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_PTZ_CONTROL));
    }

    @Test
    public void lensZoomsWhileHeld() throws InterruptedException {
        open().findViewById(R.id.btn_live_zoom_focus).performClick();
        View zoomIn = popup().getContentView().findViewById(R.id.btn_zoomin);
        touch(zoomIn, MotionEvent.ACTION_DOWN, 1, 1);
        // Pressing zoom-in sends 9 at offset 4 of HI_P2P_AF_CONTROL, and letting go sends 0.
        assertEquals(9, sent(UID, OSCamHiDefines.HI_P2P_AF_CONTROL, 4));
        touch(zoomIn, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(0, sent(UID, OSCamHiDefines.HI_P2P_AF_CONTROL, 4));
    }

    @Test
    public void snapshotIsSavedToAFile() throws InterruptedException {
        OsLiveViewActivity live = open();
        live.findViewById(R.id.btn_live_snapshot).performClick();
        assertEquals(live.getString(R.string.tips_snapshot_success), ShadowToast.getTextOfLatestToast());
        // A single non-empty file must be in the camera's snapshot folder.
        File[] files = files(HiDataValue.getPathCameraSnapshot(UID, live));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void recordingWritesAFileUntilStopped() throws InterruptedException {
        OsLiveViewActivity live = open();
        String dir = HiDataValue.getPathCameraVideoLocalRecord(UID, live);
        live.findViewById(R.id.btn_live_record).performClick();
        // Waits up to 300 rounds, each sleeping 10 ms and calling idle(200), until the recording
        // file appears.
        for (int i = 0; i < 300 && files(dir).length == 0; i++) {
            Thread.sleep(10);
            idle(200);
        }
        assertEquals(View.VISIBLE, live.findViewById(R.id.txt_recording).getVisibility());
        live.findViewById(R.id.btn_live_record).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.txt_recording).getVisibility());
        assertEquals(1, files(dir).length);
        // More than 1024 bytes must have been written before the recording stopped.
        assertTrue(files(dir)[0].length() > 1024);
    }

    @Test
    public void listensAndTalksWhileTheMicIsHeld() throws InterruptedException {
        OsLiveViewActivity live = open();
        live.findViewById(R.id.btn_live_listen).performClick();
        // HiCamera.standInAudio must move through "listen", "talk" while the mic is held, "listen"
        // again, and "off" when listening is turned off.
        assertEquals("listen", HiCamera.standInAudio(UID));
        View mic = live.findViewById(R.id.btn_microphone);
        assertEquals(View.VISIBLE, mic.getVisibility());
        touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("talk", HiCamera.standInAudio(UID));
        touch(mic, MotionEvent.ACTION_UP, 1, 1);
        assertEquals("listen", HiCamera.standInAudio(UID));
        live.findViewById(R.id.btn_live_listen).performClick();
        assertEquals("off", HiCamera.standInAudio(UID));
    }

    @Test
    public void resolutionSwitchIsStoredWithTheCameraButNotWhileListening() throws InterruptedException {
        OsLiveViewActivity live = open();
        live.findViewById(R.id.btn_live_listen).performClick();
        live.findViewById(R.id.resolution_ratio).performClick();
        // While listening the quality cannot change, and the page says so with
        // tip_not_switch_quality.
        assertEquals(live.getString(R.string.tip_not_switch_quality), ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btn_live_listen).performClick();
        live.findViewById(R.id.resolution_ratio).performClick();
        // Choosing ratio_fluent must set quality 1 on the camera and in the stored device row, and
        // the next frame must be 640 wide.
        popup().getContentView().findViewById(R.id.ratio_fluent).performClick();
        idle(0);
        assertEquals(1, camera.getVideoQuality());
        assertEquals(1, new DatabaseManager(live).getDevices().get(0).getVideoQuality());
        assertEquals(640, camera.getSnapshot().getWidth());
    }

    @Test
    public void mirrorAndFlipAreReadAndWritten() throws InterruptedException {
        OsLiveViewActivity live = open();
        // The reply is queued after open and before the popup reads it; the popup must show mirror
        // on and flip off.
        HiCamera.standInReply(UID, 12549, new byte[]{0, 0, 0, 0, 40, 0, 0, 0, 50, 0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0});
        live.findViewById(R.id.btn_live_mirror_flip).performClick();
        idle(0);
        View pop = popup().getContentView();
        assertTrue(((CompoundButton) pop.findViewById(R.id.toggle_mirror)).isChecked());
        assertFalse(((CompoundButton) pop.findViewById(R.id.toggle_flip)).isChecked());
        pop.findViewById(R.id.toggle_flip).performClick();
        idle(0);
        // After the flip click the payload must hold 1 at offset 20; offsets 24 and 4 must carry
        // the reply's own values there, 1 and 40.
        assertEquals(1, sent(UID, 12550, 20));
        assertEquals(1, sent(UID, 12550, 24));
        assertEquals(40, sent(UID, 12550, 4));
        assertEquals(View.GONE, live.findViewById(R.id.iv_loading2).getVisibility());
    }

    @Test
    public void lightModeIsReadAndWritten() throws InterruptedException {
        // With all-zero replies the popup must show rb_outo and rb_red checked.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM, new byte[16]);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_LIGHTS, new byte[8]);
        open().findViewById(R.id.btn_live_light).performClick();
        View pop = popup().getContentView();
        assertTrue(((CompoundButton) pop.findViewById(R.id.rb_outo)).isChecked());
        assertTrue(((CompoundButton) pop.findViewById(R.id.rb_red)).isChecked());
        // rb_close must send 2 at offset 0 of the infrared command, and rb_white 1 at offset 0 of
        // the lights command.
        pop.findViewById(R.id.rb_close).performClick();
        assertEquals(2, sent(UID, OSCamHiDefines.HI_P2P_SET_INFRARED_PARAM, 0));
        pop.findViewById(R.id.rb_white).performClick();
        assertEquals(1, sent(UID, OSCamHiDefines.HI_P2P_SET_LIGHTS, 0));
    }

    @Test
    public void smartTrackingIsReadAndWritten() throws InterruptedException {
        // With 1 as the reply the toggle starts on; turning it off must send 0 on 16751, and
        // afterwards the latest dialog must no longer be showing.
        HiCamera.standInReply(UID, 16752, new byte[]{1, 0, 0, 0});
        OsLiveViewActivity live = open();
        live.findViewById(R.id.iv_live_track).performClick();
        idle(0);
        CompoundButton track = popup().getContentView().findViewById(R.id.toggle_track);
        assertTrue(track.isChecked());
        track.performClick();
        assertEquals(0, sent(UID, 16751, 0));
        idle(0);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void presetIsSet() throws InterruptedException {
        OsLiveViewActivity live = open();
        live.findViewById(R.id.btn_live_preset).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_preset_num)).setText("3");
        pop.findViewById(R.id.btn_preset_set).performClick();
        idle(0);
        assertEquals(1, sent(UID, OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL, 4));
        assertEquals(3, sent(UID, OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL, 8));
        assertEquals(live.getString(R.string.tips_preset_set_btn), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts the four bytes from Packet.intToByteArray_Little for each value at offset 4*i of a
     * 44-byte array; the unused tail stays zero, and more than 11 values throw
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] ints(int... v) {
        byte[] b = new byte[44];
        for (int i = 0; i < v.length; i++) System.arraycopy(com.velrevia.tools.Packet.intToByteArray_Little(v[i]), 0, b, 4 * i, 4);
        return b;
    }

    @Test
    public void batteryAnd4GOfTheCameraAreShown() throws InterruptedException {
        HiCamera.standInLiteOs(UID, true);
        // The status reply must show "57%" in tv_percent and make the charge icon visible.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_DEV_STATUS, ints(0, 1, 57, 1, 0, 0));
        byte[] ext = ints(1, 1, 70);
        // The operator name is copied in at byte 12, just after three ints, in the platform's
        // default charset.
        System.arraycopy("Vodafone".getBytes(), 0, ext, 12, 8);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE, ext);
        OsLiveViewActivity live = open();
        assertEquals("57%", ((TextView) live.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_charge).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.wifi_info).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_signal).getVisibility());
        assertEquals("Vodafone", ((TextView) live.findViewById(R.id.tv_operator)).getText().toString());
    }

    @Test
    public void chineseLocaleNamesTheOperatorByCodeAndAsksOnceMoreWhenUnknown() throws InterruptedException {
        Locale saved = Locale.getDefault();
        // The default Locale is JVM-wide, so it is restored in finally.
        Locale.setDefault(Locale.CHINA);
        try {
            HiCamera.standInLiteOs(UID, true);
            // With the first reply the operator must read as R.string.none; after the reply
            // changes and idle(5000) runs, the page must have asked again and show cucc.
            HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE, ints(1, 0, 0, 7));
            OsLiveViewActivity live = open();
            assertEquals(live.getString(R.string.none), ((TextView) live.findViewById(R.id.tv_operator)).getText().toString());
            HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE, ints(1, 0, 0, 1));
            idle(5000);
            assertEquals(live.getString(R.string.cucc), ((TextView) live.findViewById(R.id.tv_operator)).getText().toString());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
