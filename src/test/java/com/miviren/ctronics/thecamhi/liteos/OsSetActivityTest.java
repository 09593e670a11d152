/*
 * Checks the LiteOS device settings screen in both directions. reset() registers a reply for each
 * settings query, opens the screen for a connected camera, and idles so the replies reach the
 * widgets. Tests then read the widgets or change them and inspect the request last sent for each
 * set command. The steps in sendsEachChange build on one another, because each click leaves the
 * screen in the state the next step starts from. Switching to rb_all_work or rb_second_stream
 * opens a dialog that sure() confirms.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.Gestures;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OsSetActivityTest {
    private static final String UID = "ABCD-123456-EFGHI";
    private MyCamera camera;
    /**
     * Built in reset(); lengthDraggedBeforeTheRecordingInfoSendsNothing replaces it with a freshly
     * opened screen.
     */
    private OsSetActivity set;

    private static byte[] ints(int... values) {
        // Packs up to four little-endian ints into 16 zero-filled bytes; for example, ints(60, 1)
        // puts 60 in bytes 0-3 and 1 in bytes 4-7. A fifth value would copy past the end and
        // throw.
        byte[] out = new byte[16];
        for (int i = 0; i < values.length; i++) System.arraycopy(Packet.intToByteArray_Little(values[i]), 0, out, i * 4, 4);
        return out;
    }

    @Before
    public void reset() {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", UID, "admin", "pw");
        // The camera is connected and added to HiDataValue.CameraList before the screen is built
        // from its uid.
        camera.connect();
        HiDataValue.CameraList.add(camera);
        // the camera: always on (manual 1, real 1), no low-power sleep; timed recording of 60 s;
        // sub stream; status light on; indoor
        HiCamera.standInUnsupported(UID, OSCamHiDefines.HI_P2P_DEV_DISENABLE_POWERMODE);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE, ints(1, 0, 1, 0));
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO, ints(60, 1));
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_REC_CHN, ints(0));
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_LED_SWITCH, new byte[8]);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SCENE_MODE, new byte[]{1, 0, 0, 0, 0, 0, 0, 0});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsSetActivity.class).putExtra("uid", UID);
        set = Robolectric.buildActivity(OsSetActivity.class, intent).setup().get();
        // Lets the replies to the queries sent at start be handled before any test reads the
        // widgets.
        ShadowLooper.idleMainLooper();
    }

    private boolean checked(int id) {
        return ((CompoundButton) set.findViewById(id)).isChecked();
    }

    private void click(int id) {
        set.findViewById(id).performClick();
        // Idling after the click finishes work the click posted, so the asserts see its request.
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the latest dialog with its OK button. */
    private void sure() {
        // Finds the OK button by its text in the latest dialog's view tree.
        Gestures.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.sure));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void readsEachSettingFromTheCamera() {
        assertTrue(checked(R.id.rb_all_work));
        assertEquals(View.VISIBLE, set.findViewById(R.id.rl_low_power_open_os).getVisibility());
        assertFalse(checked(R.id.switch_low_power_open_os));
        assertTrue(checked(R.id.switch_record));
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_plan_video_content).getVisibility());
        // The length shows the camera's 60 while the seek bar sits at 45, so the bar runs 15 below
        // the value; 105 sending 120 below shows the same offset.
        assertEquals("60", ((TextView) set.findViewById(R.id.tv_sensitivity_rate)).getText().toString());
        assertEquals(45, ((SeekBar) set.findViewById(R.id.sb_sensitivity)).getProgress());
        assertTrue(checked(R.id.rb_first_stream));
        assertTrue(checked(R.id.switch_led));
        assertTrue(checked(R.id.rb_mode_indoor));
    }

    @Test
    public void lengthDraggedBeforeTheRecordingInfoSendsNothing() {
        // With the recording-info query refused, the screen never gets the current plan, and a
        // finished drag then sends no SET_PLAN_REC_INFO.
        HiCamera.standInRefuse(UID, OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO);
        set = Robolectric.buildActivity(OsSetActivity.class, set.getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        click(R.id.switch_record);
        SeekBar length = set.findViewById(R.id.sb_sensitivity);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_plan_video_content).getVisibility());
        // Ends a drag directly through the bar's listener without moving the bar.
        shadowOf(length).getOnSeekBarChangeListener().onStopTrackingTouch(length);
        assertNull(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO));
    }

    @Test
    public void sendsEachChange() {
        click(R.id.switch_low_power_open_os);
        // The low-power switch sets byte 12 of the working-mode request, the fourth int, to 1.
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, 12));
        SeekBar length = set.findViewById(R.id.sb_sensitivity);
        length.setProgress(105);
        shadowOf(length).getOnSeekBarChangeListener().onStopTrackingTouch(length);
        // Progress 105 sends a length of 120 in the first int.
        assertEquals(120, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO, 0));
        click(R.id.switch_record);
        // Turning recording off sends 0 in the second int, where the query had reported 1.
        assertEquals(0, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO, 4));
        click(R.id.switch_led);
        // The LED and scene changes each send a one-byte flag: the light switch sends 1, and
        // outdoor sends 0 where indoor was read as 1.
        assertEquals(1, HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_LED_SWITCH)[0]);
        click(R.id.rb_mode_outdoor);
        assertEquals(0, HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_SCENE_MODE)[0]);

        // The lite mode is sent with no dialog, as 0 in the first and third ints; rb_all_work
        // sends 1 in both only after sure().
        click(R.id.rb_lite_os);
        assertEquals(0, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, 0));
        assertEquals(0, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, 8));
        click(R.id.rb_all_work);
        sure();
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, 0));
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, 8));

        click(R.id.rb_second_stream);
        sure();
        // A confirmed stream change sends 1, sets the camera's isSystemState to 1 and returns to
        // MainActivity.
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_REC_CHN, 0));
        assertEquals(1, camera.isSystemState);
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
