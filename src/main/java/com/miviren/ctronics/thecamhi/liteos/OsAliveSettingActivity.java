/*
 * Shows the settings menu for the camera named by the "uid" extra, and each tapped row opens a
 * sub-screen that is passed the same uid. onCreate finds the camera in HiDataValue.CameraList and
 * builds the rows. When the phone is on the camera's own hotspot, it also checks the device's run
 * mode over HTTP, and it starts WakeUpDevService if the camera is not logged in. Session-state
 * callbacks come in through receiveSessionState and are posted to mHandler, which enables or
 * disables every child of ll_parent, hides the loading overlay and decides whether the OS setting
 * row shows. The listener is registered in onResume and removed in onPause, so state changes
 * during a pause reach this screen only through the check in onResume.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.HiLitosSDK;
import com.miviren.ctronics.R;
import com.miviren.ctronics.velrevia.activity.RF.RFActivity;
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
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.miviren.ctronics.thecamhi.utils.BitmapUtils;
import com.miviren.ctronics.thecamhi.utils.SsidUtils;
import com.miviren.ctronics.thecamhi.widget.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class OsAliveSettingActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {
    /**
     * Shared by most onClick cases and overwritten on each tap, so it only ever holds the last
     * intent built there.
     */
    private Intent intent;
    private MyCamera mCamera;
    /**
     * Static reference to the live instance, set in onCreate once a camera is found and cleared
     * when that instance is destroyed.
     */
    public static Activity mActivity;
    private ImageView mIvRF;
    private LinearLayout ll_parent;
    RelativeLayout rl_loading;
    LoadingView loadView;

    /**
     * Set to true when the camera does not report command HI_P2P_GET_POWER_MODE, never reset to
     * false, and forwarded to OsAlarmActionActivity.
     */
    private boolean isJuHe;
    private HiLitosSDK hiLitosSDK;
    TextView tvOsSet;
    /**
     * Created with no Looper argument while the activity is constructed, so it binds to the main
     * thread's looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // session state change
            if (msg.what == -1879048191) {
                // wrong password: let the user edit the camera
                if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD) {
                    // The activity finishes here but the method does not return, so the next check
                    // still runs and disables every row for this state.
                    HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.tips_old_password_is_wrong));
                    OsAliveSettingActivity.this.startActivity(new Intent(OsAliveSettingActivity.this, EditCameraActivity.class).putExtra("uid", mCamera.getUid()));
                    OsAliveSettingActivity.this.finish();
                }
                // Only these two states disable the rows; any state other than these and login
                // leaves the rows as they were.
                if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED || msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD) {
                    for (int i = 0; i < ll_parent.getChildCount(); i++) {
                        ll_parent.getChildAt(i).setEnabled(false);
                    }
                } else if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                    // The power-mode capability decides whether the OS setting row appears;
                    // without it, isJuHe becomes true and is sent to the alarm-action screen on
                    // the next tap.
                    if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_POWER_MODE)) {
                        tvOsSet.setVisibility(View.VISIBLE);
                    } else {
                        tvOsSet.setVisibility(View.GONE);
                        isJuHe = true;
                    }
                    // The overlay shown by WakeUp is hidden only here, so it stays up until a
                    // login state arrives.
                    rl_loading.setVisibility(View.GONE);
                    for (int i = 0; i < ll_parent.getChildCount(); i++) {
                        ll_parent.getChildAt(i).setEnabled(true);
                    }
                }
            }
        }
    };
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.os_alive_setting_activity);
    String uid = getIntent().getStringExtra("uid");
    // Linear search by uid; the first camera with a matching uid is used.
    for (MyCamera camera : HiDataValue.CameraList) {
        if (uid.equals(camera.getUid())) {
            mCamera = camera;
            break;
        }
    }
    // Without a matching camera the screen closes before any view is set up or mActivity is
    // assigned, so the return is needed to skip initView and the later calls.
    if (mCamera == null) {
        finish();
        HiToast.showToast(this, getString(R.string.disconnect));
        return;
    }
    mActivity = this;
    initView();
    // Runs whatever the connection state is; it only does work when the phone is on this camera's
    // hotspot.
    getDevRunMode();
    // A camera that is not logged in gets the loading overlay and a wake-up request; a logged-in
    // one is handled by initView and onResume.
    if (mCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) WakeUp();
}

/**
 * Compares the second dash-separated field of the SSID with that of the camera uid. For example,
 * SSID "IPCAM-123456" and uid "AAAA-123456-BBBB" both give "123456" and match, so the run-mode
 * query is sent.
 */
private void getDevRunMode() {
    String ssid = SsidUtils.getSSID(OsAliveSettingActivity.this);
    if (HiTools.isWifiConnected(OsAliveSettingActivity.this) && !TextUtils.isEmpty(ssid) && ssid.startsWith("IPCAM")) {
        String[] ssids = ssid.split("-");
        String[] uids = mCamera.getUid().split("-");
        // only when connected to this camera's own hotspot
        if (ssids.length > 1 && ssids[1].equals(uids[1])) {
            hiLitosSDK = new HiLitosSDK((message, uid, netip, netport) -> {
                // An empty reply or one with fewer than four CRLF-separated lines counts as no
                // valid answer, and the mode is set anyway.
                if (TextUtils.isEmpty(message) || !(message.split("\r\n").length > 3)) {
                    setDevRunMode();
                    return;
                }
                String[] lines = message.split("\r\n");
                // Only the last line is parsed as JSON. The code expects header lines before it,
                // and the length check above ensures there are at least four lines.
                String content = lines[lines.length - 1];
                try {
                    JSONObject object = new JSONObject(content);
                    JSONObject devinfo = object.getJSONObject("devinfo");
                    String mode = devinfo.getString("mode");
                    // Any devinfo mode other than "1" triggers setDevRunMode. A JSON error is only
                    // printed, and then no mode request follows.
                    if (!mode.equals("1")) {
                        setDevRunMode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo", 5, 5);
        }
    }
}

/**
 * Replaces hiLitosSDK with a new instance whose callback applies the same reply-length test. A
 * long enough reply marks the camera with setIsAPRunMode(true), and a short or empty one only
 * shows the network-abnormal toast.
 */
private void setDevRunMode() {
    hiLitosSDK = new HiLitosSDK((message, uid, netip, netport) -> {
        if (TextUtils.isEmpty(message) || !(message.split("\r\n").length > 3)) {
            HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.netword_abnormal));
        } else mCamera.setIsAPRunMode(true);
    });
    hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);
}

/**
 * Shows the overlay before starting the service; the result arrives later as a session state
 * through receiveSessionState.
 */
private void WakeUp() {
    rl_loading.setVisibility(View.VISIBLE);
    wakeUpAndConnect(mCamera);
}

private void wakeUpAndConnect(MyCamera camera) {
    Intent intent = new Intent(this, WakeUpDevService.class);
    intent.putExtra("uid", camera.getUid());
    // Only the uid is passed; the service is expected to look up the camera by that uid.
    startService(intent);
}

@Override
protected void onResume() {
    super.onResume();
    if (mCamera != null) {
        ((TextView) findViewById(R.id.nickname_alive_setting)).setText(mCamera.getNikeName());
        // Registered again on every resume because onPause unregisters it.
        mCamera.registerIOSessionListener(this);
    }
    // State changes during the pause were not delivered, so on return the rows are disabled again
    // unless the state is 4, which is handled as if it had just been reported.
    if (mCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
        for (int i = 0; i < ll_parent.getChildCount(); i++) {
            ll_parent.getChildAt(i).setEnabled(false);
        }
    } else receiveSessionState(mCamera, HiCamera.CAMERA_CONNECTION_STATE_LOGIN);
}

@Override
protected void onPause() {
    super.onPause();
    // Unregistering here is why onResume must re-read the connection state itself.
    if (mCamera != null) mCamera.unregisterIOSessionListener(this);
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Clears the static field only when it still points to this instance, so a newer instance's
    // reference survives this one's destroy.
    if (mActivity == this) mActivity = null;
}

private void initView() {
    TitleView title_top = findViewById(R.id.title_top);
    title_top.setTitle(getString(R.string.camera_setup));
    title_top.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
    title_top.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
        @Override
        public void OnNavigationButtonClick(int which) {
            OsAliveSettingActivity.this.finish();
        }
    });
    ImageView iv_snapshot = findViewById(R.id.snapshot_alive_setting);
    if (mCamera != null) {
        // The snapshot is drawn with rounded corners of radius 50 only when the camera has one.
        if (mCamera.snapshot != null) iv_snapshot.setImageBitmap(BitmapUtils.setRoundedCorner(mCamera.snapshot, 50.0f));
        ((TextView) findViewById(R.id.nickname_alive_setting)).setText(mCamera.getNikeName());
        ((TextView) findViewById(R.id.uid_alive_setting)).setText(mCamera.getUid());
    }
    TextView tvRF = findViewById(R.id.tv_rf);
    ImageView imRF = findViewById(R.id.iv_rf);
    findViewById(R.id.modify_password).setOnClickListener(this);
    findViewById(R.id.action_with_alarm).setOnClickListener(this);
    findViewById(R.id.audio_setup).setOnClickListener(this);
    findViewById(R.id.video_settings).setOnClickListener(this);
    TextView tv_wifi_settings = findViewById(R.id.wifi_settings);
    tv_wifi_settings.setOnClickListener(this);
    findViewById(R.id.sd_card_set).setOnClickListener(this);
    findViewById(R.id.equipment_time_setting).setOnClickListener(this);
    TextView tv_mailbox_settings = findViewById(R.id.mailbox_settings);
    tv_mailbox_settings.setOnClickListener(this);
    findViewById(R.id.ftp_settings).setOnClickListener(this);
    findViewById(R.id.system_settings).setOnClickListener(this);
    findViewById(R.id.equipment_information).setOnClickListener(this);
    mIvRF = findViewById(R.id.iv_rf);
    mIvRF.setOnClickListener(this);
    ll_parent = findViewById(R.id.ll_parent);
    // 4G cameras hide the Wi-Fi settings row.
    boolean is_4G = mCamera.getIs_4G();
    tv_wifi_settings.setVisibility(is_4G ? View.GONE : View.VISIBLE);
    rl_loading = findViewById(R.id.rl_loading);
    loadView = findViewById(R.id.loadView);
    tvOsSet = findViewById(R.id.tv_os_set);
    // Goes through the same onClick switch as the other rows, under the tv_os_set case.
    tvOsSet.setOnClickListener(this::onClick);
    // The mailbox row is only ever made visible here. Without HI_P2P_GET_SNAP_UPLOAD it keeps the
    // visibility set in the layout.
    if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SNAP_UPLOAD)) {
        tv_mailbox_settings.setVisibility(View.VISIBLE);
    }
    // Same decision as the handler's login branch, for a camera already logged in when the screen
    // opens. Otherwise the row waits for the login state in mHandler.
    if (mCamera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_POWER_MODE)) {
            tvOsSet.setVisibility(View.VISIBLE);
        } else {
            tvOsSet.setVisibility(View.GONE);
            isJuHe = true;
        }
    }

}

/**
 * Each case opens one settings screen and passes the camera uid. Only the alarm-action screen also
 * receives isJuHe, with its value at the moment of the tap.
 */
@Override
public void onClick(View v) {
    int id = v.getId();
    switch (id) {
        case R.id.modify_password:
            Intent modify_password_intent = new Intent(this, PasswordSettingActivity.class);
            modify_password_intent.putExtra("uid", mCamera.getUid());
            startActivity(modify_password_intent);
            break;
        case R.id.action_with_alarm:
            Intent alarm_action_intent = new Intent(this, OsAlarmActionActivity.class);
            alarm_action_intent.putExtra("uid", mCamera.getUid());
            alarm_action_intent.putExtra("isJuHe", isJuHe);
            startActivity(alarm_action_intent);
            break;
        case R.id.audio_setup:
            Intent audio_setup_intent = new Intent(this, AudioSettingActivity.class);
            audio_setup_intent.putExtra("uid", mCamera.getUid());
            startActivity(audio_setup_intent);
            break;
        case R.id.video_settings:
            intent = new Intent(this, VideoSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.wifi_settings:
            intent = new Intent(this, WifiSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.sd_card_set:
            intent = new Intent(this, SDCardSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.equipment_time_setting:
            intent = new Intent(this, TimeSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.mailbox_settings:
            intent = new Intent(this, EmailSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.ftp_settings:
            intent = new Intent(this, FtpSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.system_settings:
            intent = new Intent(this, SystemSettingActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.equipment_information:
            intent = new Intent(this, OsDeviceInfoActivity.class);
            intent.putExtra("uid", mCamera.getUid());
            startActivity(intent);
            break;
        case R.id.iv_rf:
            Intent rf = new Intent(this, RFActivity.class);
            rf.putExtra("uid", mCamera.getUid());
            startActivity(rf);
            break;
        case R.id.tv_os_set:
            Intent os_set_intent = new Intent(this, OsSetActivity.class);
            os_set_intent.putExtra("uid", mCamera.getUid());
            startActivity(os_set_intent);
            break;
    }
}

/**
 * IO control replies are ignored; only session states matter to this screen.
 */
@Override
public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] bytes, int result) {

}

/**
 * Moves the callback onto mHandler's thread. arg1 carries the state, and obj carries the camera,
 * which the handler does not read.
 */
@Override
public void receiveSessionState(HiCamera camera, int sessionState) {
    Message msg = Message.obtain();
    msg.what = -1879048191;
    msg.obj = camera;
    msg.arg1 = sessionState;
    mHandler.sendMessage(msg);
}
}
