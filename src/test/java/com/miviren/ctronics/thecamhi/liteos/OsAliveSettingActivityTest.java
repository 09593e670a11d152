/*
 * Robolectric tests that open the LiteOS camera settings menu the way a user does, from the camera
 * list in MainActivity, and check where each row leads and how a camera that is not logged in gets
 * connected. reset rebuilds one camera in the static HiDataValue.CameraList and starts
 * MainActivity before each test. openSettings turns menu entry 0 into an intent and starts the
 * settings screen with it. runWakeUp takes the service intent that screen queued and runs
 * WakeUpDevService by hand, which is what moves a disconnected camera on to login or to the
 * password editor.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.EditCameraActivity;
import com.miviren.ctronics.thecamhi.activity.setting.AudioSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.EmailSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.FtpSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.PasswordSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.SDCardSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.SystemSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.TimeSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.VideoSettingActivity;
import com.miviren.ctronics.thecamhi.activity.setting.WifiSettingActivity;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.miviren.ctronics.velrevia.activity.RF.RFActivity;
import com.velrevia.control.HiCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class OsAliveSettingActivityTest {
    /**
     * The same UID goes to the camera, to HiCamera's per-UID calls and to every "uid" extra these
     * tests check.
     */
    private static final String UID = "ABCD-123456-EFGHI";
    private MyCamera camera;
    private MainActivity main;

    @Before
    public void reset() {
        // CameraList and HiCamera state are static and outlive a test, so both are reset first;
        // that leaves this camera alone at list index 0, the position openSettings picks.
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        HiCamera.standInLiteOs(UID, false);
        // The app holds "pw" as the password; wrongPasswordOpensTheCameraToEditThenConnects relies
        // on this when it makes the camera expect something else.
        camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", UID, "admin", "pw");
        HiDataValue.CameraList.add(camera);
        // setup() runs create, start and resume, so the main screen exists before CameraMenu.pick
        // is given it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** The camera list's settings entry, as a user opens it. */
    private OsAliveSettingActivity openSettings() {
        // Index 0 is the only listed camera; the returned intent is what the menu would start.
        Intent intent = CameraMenu.pick(main, 0, R.string.camera_setup);
        OsAliveSettingActivity settings = Robolectric.buildActivity(OsAliveSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Runs the wake-up service that the screen started, as Android would. */
    private void runWakeUp(Activity from) {
        // getNextStartedService removes the intent from the queue, so each screen's wake-up can be
        // run only once.
        Intent service = shadowOf(from).getNextStartedService();
        assertEquals(WakeUpDevService.class.getName(), service.getComponent().getClassName());
        assertEquals(UID, service.getStringExtra("uid"));
        // Robolectric does not run started services on its own, so the service is created and
        // given one start command (flags 0, startId 1).
        Robolectric.buildService(WakeUpDevService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuOpensEachEntry() {
        OsAliveSettingActivity settings = openSettings();
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so a new
        // menu entry needs a place in both at the same index.
        int[] rows = {R.id.modify_password, R.id.action_with_alarm, R.id.audio_setup, R.id.video_settings, R.id.wifi_settings,
                R.id.sd_card_set, R.id.equipment_time_setting, R.id.mailbox_settings, R.id.ftp_settings, R.id.system_settings,
                R.id.equipment_information, R.id.iv_rf, R.id.tv_os_set};
        Class<?>[] screens = {PasswordSettingActivity.class, OsAlarmActionActivity.class, AudioSettingActivity.class,
                VideoSettingActivity.class, WifiSettingActivity.class, SDCardSettingActivity.class, TimeSettingActivity.class,
                EmailSettingActivity.class, FtpSettingActivity.class, SystemSettingActivity.class, OsDeviceInfoActivity.class,
                RFActivity.class, OsSetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // performClick fires even on a hidden view, so visibility is checked on its own.
            assertEquals(View.VISIBLE, settings.findViewById(rows[i]).getVisibility());
            settings.findViewById(rows[i]).performClick();
            // Each read takes the intent off the queue, so every pass sees only the intent from
            // its own click.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(UID, intent.getStringExtra("uid"));
            // A non-null resolve means the target activity is declared in the manifest and would
            // really open.
            assertNotNull(settings.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void opensOnAWifiNamedLikeACameraWithoutItsNumber() {
        LiveTestSupport.wifi("IPCAM");
        // The screen must still be open after setup, not finishing.
        assertFalse(openSettings().isFinishing());
    }

    @Test
    public void cameraThatIsNotConnectedIsWokenAndConnectedFirst() {
        // With the camera disconnected, the screen must show rl_loading and disable its rows until
        // the wake-up service has run.
        camera.disconnect(0);
        OsAliveSettingActivity settings = openSettings();
        LinearLayout rows = settings.findViewById(R.id.ll_parent);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_loading).getVisibility());
        // The first child of ll_parent is checked as a sample of the rows.
        assertFalse(rows.getChildAt(0).isEnabled());

        runWakeUp(settings);
        assertEquals(HiCamera.CAMERA_CONNECTION_STATE_LOGIN, camera.getConnectState());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(rows.getChildAt(0).isEnabled());
    }

    @Test
    public void wrongPasswordOpensTheCameraToEditThenConnects() {
        // The camera now wants "secret" while the app still sends "pw", so the login after wake-up
        // fails.
        HiCamera.standInPassword(UID, "secret");
        camera.disconnect(0);
        OsAliveSettingActivity settings = openSettings();
        runWakeUp(settings);
        // On the failed login the settings screen closes and starts EditCameraActivity in its
        // place.
        assertTrue(settings.isFinishing());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditCameraActivity.class.getName(), intent.getComponent().getClassName());

        EditCameraActivity edit = Robolectric.buildActivity(EditCameraActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_password)).setText("secret");
        edit.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertEquals(HiCamera.CAMERA_CONNECTION_STATE_LOGIN, camera.getConnectState());
        assertEquals("secret", camera.getPassword());
    }
}
