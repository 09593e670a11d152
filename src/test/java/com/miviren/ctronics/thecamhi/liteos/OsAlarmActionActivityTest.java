/*
 * Exercises the alarm action screen for a liteos camera: push on and off, the push name, the alarm
 * settings read from and written to the camera, and paths where a request is refused. reset()
 * stores one camera in both the database and CameraList, lets MainActivity start so the camera
 * connects, then sets the camera's reply to each read the screen makes. open() must come after
 * that setup because the screen reads these values while starting. Values that are written are
 * checked from the last bytes sent for each command, read as ints at fixed offsets through
 * LiveTestSupport.sent.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.setting.plan.OsPlanSetActivity;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.Gestures;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.miviren.ctronics.thecamhi.utils.SharePreUtils;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OsAlarmActionActivityTest {
    private static final String UID = "ABCD-123456-EFGHI";
    private final Context app = RuntimeEnvironment.getApplication();
    private MyCamera camera;

    @Before
    public void reset() {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        HiCamera.standInLiteOs(UID, false);
        camera = new MyCamera(app, "Door", UID, "admin", "pw");
        new DatabaseManager(app).addDevice(camera);
        HiDataValue.CameraList.add(camera);
        Robolectric.buildActivity(MainActivity.class).setup(); // the start: connects and gets the push token
        ShadowLooper.idleMainLooper();
        // the camera's alarm settings
        VelreViaDefines.HI_P2P_S_ALARM_PARAM param = new VelreViaDefines.HI_P2P_S_ALARM_PARAM(new byte[0]);
        param.u32SDRec = 1;
        // With u32SDRec at 1, the SD recording switch is expected to show on and the time setting
        // row visible; the other fields stay 0.
        HiCamera.standInReply(UID, 20743, param.parseContent());
        OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD snap = new OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD(new byte[0]);
        snap.u32MailSnap = 1;
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SNAP_UPLOAD, snap.parseContent());
        // This sensitivity reply is expected to show as rb_middle, and choosing rb_hight later
        // sends 65.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_PIR_SENSI, new byte[]{58, 0, 0, 0, 0, 0, 0, 0});
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_ALARM_SMD_PARAM, new byte[16]);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_SNAP_INFO_GET, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(1, 0x13));
        // The leading 15 is expected to show as rb_15s; choosing rb_30s later sends 30.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_ALARM_REC_INFO, new byte[]{15, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_REC_CHN, new byte[16]);
        // A first byte of 1 is expected to show switch_btn_pir on; tapping it sends 0.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_PIR_PARAM, new byte[]{1, 0, 0, 0, 0, 0, 0, 0});
    }

    private OsAlarmActionActivity open() {
        // The screen finds its camera by the uid extra, and it finishes at once when no listed
        // camera matches.
        Intent intent = new Intent(app, OsAlarmActionActivity.class).putExtra("uid", UID).putExtra("isJuHe", true);
        OsAlarmActionActivity alarm = Robolectric.buildActivity(OsAlarmActionActivity.class, intent).setup().get();
        // Delivers the replies set in reset(), so the controls show them before any check.
        ShadowLooper.idleMainLooper();
        return alarm;
    }

    private static void click(OsAlarmActionActivity alarm, int... ids) {
        for (int id : ids) alarm.findViewById(id).performClick();
        // A single idle after all the taps runs the work they posted.
        ShadowLooper.idleMainLooper();
    }

    private static boolean checked(OsAlarmActionActivity alarm, int id) {
        return ((CompoundButton) alarm.findViewById(id)).isChecked();
    }

    @Test
    public void pushOnBindsAndRegistersTheTokenOffUnbinds() {
        OsAlarmActionActivity alarm = open();
        assertFalse(checked(alarm, R.id.alarm_push_push_tgbtn));
        click(alarm, R.id.alarm_push_push_tgbtn);
        // Binding stores a positive handle on the camera, and that handle is sent with 16690 at
        // offset 4.
        int handle = camera.getPushState();
        assertTrue(handle > 0);
        assertEquals(handle, LiveTestSupport.sent(UID, 16690, 4));
        assertEquals(1, LiveTestSupport.sent(UID, 16690, 12));
        assertEquals("127.0.0.1", Packet.getString(HiCamera.standInLastSent(UID, 16735)));
        // The handle is also saved to the database, so a fresh DatabaseManager read returns it.
        assertEquals(handle, new DatabaseManager(app).getDevices().get(0).getPushState());

        // A second tap unbinds: 16691 carries the same handle, the camera and the database hold 0,
        // and a newly opened screen shows push off.
        click(alarm, R.id.alarm_push_push_tgbtn);
        assertEquals(0, camera.getPushState());
        assertEquals(handle, LiveTestSupport.sent(UID, 16691, 4));
        assertEquals(0, new DatabaseManager(app).getDevices().get(0).getPushState());
        assertFalse(checked(open(), R.id.alarm_push_push_tgbtn));
    }

    @Test
    public void pushWaitsForTheNotificationGrantThenBindsOnce() {
        OsAlarmActionActivity alarm = open();
        // Binding and then unbinding first records the handle, so the later bind is expected to
        // give handle + 1.
        click(alarm, R.id.alarm_push_push_tgbtn);
        int handle = camera.getPushState();
        click(alarm, R.id.alarm_push_push_tgbtn);
        // With notifications off, the tap asks for POST_NOTIFICATIONS and leaves the switch off
        // until an answer comes.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        click(alarm, R.id.alarm_push_push_tgbtn);
        assertFalse(checked(alarm, R.id.alarm_push_push_tgbtn));
        String[] notify = {"android.permission.POST_NOTIFICATIONS"};
        assertEquals(notify[0], shadowOf(alarm).getLastRequestedPermission().requestedPermissions[0]);

        // an answer cut off by another pending request grants nothing
        alarm.onRequestPermissionsResult(1001, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        assertFalse(checked(alarm, R.id.alarm_push_push_tgbtn));
        assertEquals(0, camera.getPushState());
        assertEquals(alarm.getString(R.string.tips_no_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Once notifications are enabled and the permission granted, the pending bind runs once,
        // giving a handle one above the first.
        alarm.onRequestPermissionsResult(1001, notify, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(checked(alarm, R.id.alarm_push_push_tgbtn));
        assertEquals(handle + 1, camera.getPushState());
    }

    @Test
    public void pushNameIsSavedAndAnEmptyOneRefused() {
        OsAlarmActionActivity alarm = open();
        // Push is turned on first, then the name editor is opened.
        click(alarm, R.id.alarm_push_push_tgbtn, R.id.iv_up_name);
        ((EditText) alarm.findViewById(R.id.et_pushname)).setText("Garden");
        // The save stores the name on the camera, in the database and in shared preferences under
        // UID + "upName".
        click(alarm, R.id.ll_hand_edit);
        assertEquals("Garden", camera.getNikeName());
        assertEquals("Garden", new DatabaseManager(app).getDevices().get(0).getNikeName());
        assertEquals("Garden", SharePreUtils.getString("upName", app, UID + "upName"));

        click(alarm, R.id.iv_up_name);
        ((EditText) alarm.findViewById(R.id.et_pushname)).setText(" ");
        click(alarm, R.id.ll_hand_edit);
        assertEquals(alarm.getString(R.string.push_input_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Garden", camera.getNikeName());
    }

    @Test
    public void settingsAreReadFromTheCameraAndEachChangeSent() {
        OsAlarmActionActivity alarm = open();
        // These states all come from the replies set in reset().
        assertTrue(checked(alarm, R.id.alarm_push_sd_video_tgbtn));
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.rl_time_setting).getVisibility());
        assertFalse(checked(alarm, R.id.alarm_push_video_tgbtn));
        assertTrue(checked(alarm, R.id.alarm_push_email_alarm_tgbtn));
        assertFalse(checked(alarm, R.id.alarm_push_save_picture_tgbtn));
        assertTrue(checked(alarm, R.id.switch_btn_pir));
        assertTrue(checked(alarm, R.id.rb_middle));
        assertFalse(checked(alarm, R.id.switch_human_alarm));
        assertTrue(checked(alarm, R.id.radio_one));
        assertTrue(checked(alarm, R.id.rb_15s));
        assertTrue(checked(alarm, R.id.rb_first_stream));

        click(alarm, R.id.alarm_push_video_tgbtn);
        // Each change goes out alone with its own set command; the alarm param write keeps the
        // u32SDRec of 1 that was read.
        VelreViaDefines.HI_P2P_S_ALARM_PARAM sent = new VelreViaDefines.HI_P2P_S_ALARM_PARAM(HiCamera.standInLastSent(UID, 20744));
        assertEquals(1, sent.u32FtpRec);
        assertEquals(1, sent.u32SDRec);
        click(alarm, R.id.alarm_push_save_picture_tgbtn);
        assertEquals(1, new OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_SNAP_UPLOAD)).u32FtpSnap);
        // Five taps, five commands: PIR off sends 0, human alarm on sends 1, high sensitivity 65,
        // radio_there 3 and 30 s 30, each as the int at offset 0.
        click(alarm, R.id.switch_btn_pir, R.id.switch_human_alarm, R.id.rb_hight, R.id.radio_there, R.id.rb_30s);
        assertEquals(0, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_PIR_PARAM, 0));
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_ALARM_SMD_PARAM, 0));
        assertEquals(65, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_PIR_SENSI, 0));
        assertEquals(3, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SNAP_INFO_SET, 0));
        assertEquals(30, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_ALARM_REC_INFO, 0));

        // Changing the record stream asks for confirmation; after sure, the screen sends 1, sets
        // camera.isSystemState to 1 and starts MainActivity.
        click(alarm, R.id.rb_second_stream);
        Dialog ask = ShadowDialog.getLatestDialog();
        Gestures.clickText(ask.getWindow().getDecorView(), alarm.getString(R.string.sure));
        ShadowLooper.idleMainLooper();
        assertEquals(1, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_REC_CHN, 0));
        assertEquals(1, camera.isSystemState);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraNoLongerListedClosesThePage() {
        // Emptying the list after reset() leaves the screen no camera for its uid.
        HiDataValue.CameraList.clear();
        assertTrue(open().isFinishing());
    }

    @Test
    public void aRefusedSaveClosesTheLoadingAndARefusedSensitivityGoesBackWithoutAskingAgain() {
        // The camera is set to refuse both the alarm param write and the PIR sensitivity write.
        HiCamera.standInRefuse(UID, 20744);
        HiCamera.standInRefuse(UID, OSCamHiDefines.HI_P2P_SET_PIR_SENSI);
        OsAlarmActionActivity alarm = open();
        click(alarm, R.id.alarm_push_video_tgbtn);
        // The loading dialog shown for the save is closed, and a save-failed toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(alarm.getString(R.string.alarm_action_save_failed), ShadowToast.getTextOfLatestToast());

        alarm.findViewById(R.id.rb_hight).performClick();
        // runOneTask twice instead of a full idle, so only the tasks carrying the refusal run
        // before the checks.
        for (int i = 0; i < 2; i++) shadowOf(Looper.getMainLooper()).runOneTask(); // the refusal
        assertTrue(checked(alarm, R.id.rb_middle));
        // The choice falls back to rb_middle, and the last sensitivity send is still the refused
        // 65.
        assertEquals(65, LiveTestSupport.sent(UID, OSCamHiDefines.HI_P2P_SET_PIR_SENSI, 0));
    }

    @Test
    public void timePeriodRowOpensTheAlarmSchedule() {
        OsAlarmActionActivity alarm = open();
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.tv_time_period).getVisibility());
        click(alarm, R.id.tv_time_period);
        Intent intent = shadowOf(alarm).getNextStartedActivity();
        assertEquals(OsPlanSetActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the schedule screen from the row's intent makes it send the liteos schedule
        // read for this camera.
        Robolectric.buildActivity(OsPlanSetActivity.class, intent).setup();
        assertTrue(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME) != null);
    }
}
