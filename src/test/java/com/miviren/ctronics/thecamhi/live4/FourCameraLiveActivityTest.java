/*
 * Plays a stored four-pane group reached as a user reaches it, from MainActivity through the group
 * list. It then checks each pane's controls and the round trip to a single-camera full screen and
 * back. openGrid() fills slot 1 with a plain camera and slot 3 with a LiteOS camera, leaves slots
 * 2 and 4 empty, and calls playing() for both; close() calls LiveTestSupport.close after each
 * test. Audio state is read back through HiCamera.standInAudio as "off", "listen" or "talk". A
 * full-screen trip keeps a fixed order: pause the grid, start the full screen from the recorded
 * intent, go back, hand the result to the grid, and resume it.
 */
package com.miviren.ctronics.thecamhi.live4;

import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.app;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.camera;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.idle;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.playing;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.start;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.liteos.LiveTestSupport;
import com.miviren.ctronics.thecamhi.liteos.OsLiveViewActivity;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.control.HiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FourCameraLiveActivityTest {
    /**
     * The two cameras differ by the flag passed to camera(...): only LITEOS is built as a LiteOS
     * camera.
     */
    private static final String PLAIN = "AAAA-000001-AAAAA", LITEOS = "AAAA-000002-AAAAA";
    private MyCamera plain, liteOs;
    private ActivityController<FourCameraLiveActivity> controller;
    private FourCameraLiveActivity grid;

    /** A stored group of a plain camera in slot 1 and a LiteOS camera in slot 3, opened in the grid from the start's groups. */
    @Before
    public void openGrid() throws InterruptedException {
        LiveTestSupport.reset();
        HiCamera.standInLiteOs(LITEOS, false);
        plain = camera(PLAIN, false);
        liteOs = camera(LITEOS, true);
        // Array entries 0 and 2 hold the cameras, so they land in panes 1 and 3; the nulls are
        // empty panes.
        new DatabaseManager(app()).addGroup(new GroupBeanSave("1", "G", new String[]{PLAIN, null, LITEOS, null}));
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.btn_groups).performClick();
        // Each screen is started from the intent the previous one recorded, so the path matches
        // real taps through the app.
        FourGroupActivity groups = start(FourGroupActivity.class, shadowOf(main).getNextStartedActivity()).get();
        shadowOf((ListView) groups.findViewById(R.id.lv_group)).performItemClick(0);
        controller = start(FourCameraLiveActivity.class, shadowOf(groups).getNextStartedActivity());
        grid = controller.get();
        playing(liteOs);
        playing(plain);
    }

    @After
    public void close() {
        LiveTestSupport.close();
    }

    private int visibility(int id) {
        return grid.findViewById(id).getVisibility();
    }

    @Test
    public void playsTheGroupsCameras() {
        // Both filled panes have stopped loading. The empty pane 2 keeps its status text while
        // pane 1 hides it, and only the LiteOS pane shows a battery.
        assertEquals(View.GONE, visibility(R.id.iv_loading1));
        assertEquals(View.GONE, visibility(R.id.iv_loading3));
        assertEquals(View.GONE, visibility(R.id.tv_camera1_status));
        assertEquals(View.VISIBLE, visibility(R.id.tv_camera2_status));
        assertEquals(View.VISIBLE, visibility(R.id.ll_camera3_battery));
        assertEquals(View.GONE, visibility(R.id.ll_camera1_battery));
    }

    @Test
    public void aPaneListensAndTalksAndOnlyOnePaneListens() {
        // A touch on pane 1 opens its menu, which holds the listen button and the microphone.
        touch(grid.findViewById(R.id.live_monitor1), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, visibility(R.id.ll_menu_camera1));
        grid.findViewById(R.id.iv_camera1_listen).performClick();
        assertEquals("listen", HiCamera.standInAudio(PLAIN));
        View mic = grid.findViewById(R.id.microphone1);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // Holding the microphone switches the camera from listening to talking, and releasing it
        // switches back to listening.
        touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("talk", HiCamera.standInAudio(PLAIN));
        touch(mic, MotionEvent.ACTION_UP, 1, 1);
        assertEquals("listen", HiCamera.standInAudio(PLAIN));
        // Turning on listening in pane 3 turns pane 1's audio off, so only one pane listens at a
        // time.
        grid.findViewById(R.id.iv_camera3_listen).performClick();
        assertEquals("listen", HiCamera.standInAudio(LITEOS));
        assertEquals("off", HiCamera.standInAudio(PLAIN));
    }

    @Test
    public void aPaneRecordsToAFileAndTakesAScreenshot() {
        // The first click starts recording and shows the indicator; the second click stops it.
        grid.findViewById(R.id.iv_camera1_record).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_recording1));
        grid.findViewById(R.id.iv_camera1_record).performClick();
        File[] videos = new File(HiDataValue.getPathCameraVideoLocalRecord(PLAIN, grid)).listFiles();
        // The stopped recording leaves exactly one file in the camera's local video folder, larger
        // than 1024 bytes.
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 1024);
        // A screenshot shows the success toast and leaves one file in the camera's snapshot
        // folder.
        grid.findViewById(R.id.iv_camera1_screenshot).performClick();
        assertEquals(grid.getString(R.string.tips_snapshot_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(HiDataValue.getPathCameraSnapshot(PLAIN, grid)).listFiles().length);
    }

    @Test
    public void liteOsPaneGoesFullScreenAndComesBackListening() throws InterruptedException {
        grid.findViewById(R.id.iv_camera3_listen).performClick();
        grid.findViewById(R.id.rl_camera3_fullscreen).performClick();
        // The grid starts the full screen for a result; for the LiteOS pane that is
        // OsLiveViewActivity, and isListen tells it that pane 3 was listening.
        ShadowActivity.IntentForResult full = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(OsLiveViewActivity.class.getName(), full.intent.getComponent().getClassName());
        assertTrue(full.intent.getBooleanExtra("isListen", false));
        // Going full screen from pane 3 has taken no snapshot of the plain camera.
        assertNull(plain.getSnapshot());
        // Pausing matches the grid going to the background while the full screen is on top.
        controller.pause();
        OsLiveViewActivity live = start(OsLiveViewActivity.class, full.intent).get();
        idle(0);
        // The full screen takes over the listening state and shows its microphone button.
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_microphone).getVisibility());
        live.onBackPressed();
        // The two activities are driven separately, so the full screen's result code and intent
        // are handed to the grid by hand before it resumes.
        shadowOf(grid).receiveResult(full.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        controller.resume();
        // Once resumed, pane 1 plays again without its spinner, and pane 3 is still listening.
        playing(plain);
        assertTrue(grid.findViewById(R.id.iv_camera3_listen).isSelected());
        assertEquals("listen", HiCamera.standInAudio(LITEOS));
        assertEquals(View.GONE, visibility(R.id.iv_loading1));
    }

    @Test
    public void plainPaneGoesFullScreenAndComesBackRecording() throws InterruptedException {
        // Recording starts on pane 1 before the trip, so the return can check that it is still
        // running.
        grid.findViewById(R.id.iv_camera1_record).performClick();
        grid.findViewById(R.id.rl_camera1_fullscreen).performClick();
        ShadowActivity.IntentForResult full = shadowOf(grid).getNextStartedActivityForResult();
        // A plain pane opens LiveViewActivity instead of the LiteOS screen.
        assertEquals(LiveViewActivity.class.getName(), full.intent.getComponent().getClassName());
        controller.pause();
        LiveViewActivity live = start(LiveViewActivity.class, full.intent).get();
        live.onBackPressed();
        shadowOf(grid).receiveResult(full.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        controller.resume();
        playing(liteOs);
        // Back in the grid, the record button is still selected and the recording indicator still
        // shows.
        assertTrue(grid.findViewById(R.id.iv_camera1_record).isSelected());
        assertEquals(View.VISIBLE, visibility(R.id.ll_recording1));
        assertEquals(View.GONE, visibility(R.id.iv_loading1));
    }
}
