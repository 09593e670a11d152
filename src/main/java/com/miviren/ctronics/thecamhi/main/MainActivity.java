/*
 * Lists every camera in HiDataValue.CameraList with its nickname, uid and connection state, and
 * opens the other screens. On create it fills the shared list from the database if that list is
 * empty, listens to each camera's session and connects any camera not logged in. Session callbacks
 * then redraw the list on the UI thread. Tapping a camera opens a menu of per-camera screens, and
 * the sensitivity screen's answer is stored per uid. The groups button rebuilds the shared group
 * lists before it opens the group screen.
 */
package com.miviren.ctronics.thecamhi.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.AddCameraActivity;
import com.miviren.ctronics.thecamhi.activity.DevScanQRActivity;
import com.miviren.ctronics.thecamhi.activity.PicOnlineActivity;
import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;
import com.miviren.ctronics.thecamhi.activity.setting.SensitivityActivity;
import com.miviren.ctronics.thecamhi.activity.setting.plan.OsPlanSetActivity;
import com.miviren.ctronics.thecamhi.activity.setting.plan.PlanSetActivity;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.GroupBeanUse;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.liteos.OsLogActivity;
import com.miviren.ctronics.thecamhi.liteos.OsLiveViewActivity;
import com.miviren.ctronics.thecamhi.live4.FourGroupActivity;
import com.miviren.ctronics.thecamhi.liteos.OsAliveSettingActivity;
import com.push.PushTokenService;
import com.miviren.ctronics.thecamhi.utils.SharePreUtils;
import com.miviren.ctronics.thecamhi.utils.SsidUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

import java.util.ArrayList;
import java.util.List;

/** The camera list, the app's start: each camera with its state, and the entries to the other screens. */
public class MainActivity extends HiActivity implements ICameraIOSessionCallback {
    private ArrayAdapter<MyCamera> adapter;
    /**
     * Used when no sensitivity is stored for a camera, and passed to the sensitivity screen as its
     * default.
     */
    private static final int DEF_SENSITIVITY = 50;
    /**
     * Uid of the camera whose menu was opened last; onActivityResult stores the returned
     * sensitivity under this uid, not under one taken from the result.
     */
    private String menuUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.app_name));
        // Loaded only when empty, so a recreated screen keeps the existing camera objects and
        // their sessions instead of adding duplicates.
        if (HiDataValue.CameraList.isEmpty()) {
            HiDataValue.CameraList.addAll(new DatabaseManager(this).getDevices());
        }
        for (MyCamera camera : HiDataValue.CameraList) {
            camera.registerIOSessionListener(this);
            // Cameras already logged in keep their session; every other state, including a wrong
            // password, starts a new connect.
            if (camera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) camera.connect();
        }
        // Backed directly by the shared list, so notifyDataSetChanged shows cameras that were
        // added or removed elsewhere.
        adapter = new ArrayAdapter<MyCamera>(this, R.layout.item_main_camera, R.id.tv_nickname, HiDataValue.CameraList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base view inflates the row and puts the camera's toString into tv_nickname,
                // which is overwritten just below.
                View row = super.getView(position, convertView, parent);
                MyCamera camera = getItem(position);
                ((TextView) row.findViewById(R.id.tv_nickname)).setText(camera.getNikeName());
                ((TextView) row.findViewById(R.id.tv_uid)).setText(camera.getUid());
                ((TextView) row.findViewById(R.id.tv_state)).setText(stateText(camera.getConnectState()));
                return row;
            }
        };
        ListView list = findViewById(R.id.lv_camera);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openCameraMenu(adapter.getItem(position)));
        findViewById(R.id.btn_add_camera).setOnClickListener(v -> startActivity(new Intent(this, AddCameraActivity.class)));
        findViewById(R.id.btn_add_by_qr).setOnClickListener(v -> addByQr());
        findViewById(R.id.btn_groups).setOnClickListener(v -> {
            loadGroups();
            startActivity(new Intent(this, FourGroupActivity.class));
        });
        // The token arrives asynchronously; until it does, HiDataValue.FcmToken keeps its earlier
        // value, and MyCamera.bindPushState passes that value to the push client.
        PushTokenService.getToken(token -> HiDataValue.FcmToken = token);
    }

    private String stateText(int state) {
        switch (state) {
            case HiCamera.CAMERA_CONNECTION_STATE_LOGIN:
                return getString(R.string.connected);
            case HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD:
                return getString(R.string.wrong_password);
            case HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED:
                return getString(R.string.disconnected);
            // Any state not listed above shows as connecting.
            default:
                return getString(R.string.connecting);
        }
    }

    /** Asks the password of the phone's Wi-Fi, then shows both to the camera as a QR code. */
    private void addByQr() {
        // The current Wi-Fi name becomes the dialog title and is passed on, with the typed
        // password, as the extras ssid and psw.
        String ssid = SsidUtils.getSSID(this);
        EditText psw = new EditText(this);
        psw.setHint(R.string.wifi_password);
        new AlertDialog.Builder(this).setTitle(ssid).setView(psw).setPositiveButton(android.R.string.ok, (dialog, which) ->
                startActivity(new Intent(this, DevScanQRActivity.class).putExtra("ssid", ssid).putExtra("psw", psw.getText().toString()))).show();
    }

    /** The screens that take this camera's "uid"; each comes with its screen. */
    private void openCameraMenu(MyCamera camera) {
        List<String> names = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        names.add(getString(R.string.dev_log));
        intents.add(new Intent(this, OsLogActivity.class).putExtra("uid", camera.getUid()));
        names.add(getString(R.string.title_picture_fragment));
        intents.add(new Intent(this, PicOnlineActivity.class).putExtra("uid", camera.getUid()));
        names.add(getString(R.string.live_view));
        // LiteOS cameras get their own live view and plan screens; the choice is made when the
        // menu opens.
        intents.add(new Intent(this, camera.getIsLiteOs() ? OsLiveViewActivity.class : LiveViewActivity.class).putExtra("uid", camera.getUid()));
        names.add(getString(R.string.alarm_video_time_set));
        intents.add(new Intent(this, camera.getIsLiteOs() ? OsPlanSetActivity.class : PlanSetActivity.class).putExtra("uid", camera.getUid()));
        names.add(getString(R.string.ai_ad_sen));
        // Hands in the sensitivity stored for this uid, or DEF_SENSITIVITY when none is saved.
        intents.add(new Intent(this, SensitivityActivity.class).putExtra("uid", camera.getUid()).putExtra("Sensitivity",
                SharePreUtils.getInt("sensitivity", this, camera.getUid(), DEF_SENSITIVITY)).putExtra("defSensitivity", DEF_SENSITIVITY));
        names.add(getString(R.string.camera_setup));
        intents.add(new Intent(this, OsAliveSettingActivity.class).putExtra("uid", camera.getUid()));
        menuUid = camera.getUid();
        // started for a result: the sensitivity screen answers with the chosen "rate"
        new AlertDialog.Builder(this).setTitle(camera.getNikeName())
                .setItems(names.toArray(new String[0]), (dialog, which) -> startActivityForResult(intents.get(which), which)).show();
    }

    /** The groups from the database, each with its cameras looked up by uid (none for "", null or unknown). */
    private void loadGroups() {
        // Both lists are cleared and refilled together, so each group keeps the same index in
        // both.
        HiDataValue.groupListUse.clear();
        HiDataValue.groupListSave.clear();
        for (GroupBeanSave save : new DatabaseManager(this).getGroups()) {
            // Four slots per group; a slot stays null when its uid matches no camera: stored ["A",
            // "", "X", null] with only camera A known gives [A, null, null, null].
            MyCamera[] cameras = new MyCamera[4];
            for (int i = 0; i < 4; i++) {
                // equals(null) is false, so a null slot matches nothing; if two cameras shared a
                // uid, the later one in the list would win.
                for (MyCamera c : HiDataValue.CameraList) if (c.getUid().equals(save.getCameraArray()[i])) cameras[i] = c;
            }
            HiDataValue.groupListSave.add(save);
            HiDataValue.groupListUse.add(new GroupBeanUse(save.getGroupId(), save.getGroupName(), cameras));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry a rate are saved; results from the other menu screens are
        // ignored, whatever their request code.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("rate")) {
            SharePreUtils.putInt("sensitivity", this, menuUid, data.getIntExtra("rate", DEF_SENSITIVITY));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with every camera now in the list, including any added while another screen
        // was in front, then redraws to show states that changed meanwhile.
        for (MyCamera camera : HiDataValue.CameraList) camera.registerIOSessionListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks into this screen once it is gone; nothing here disconnects the cameras.
        for (MyCamera camera : HiDataValue.CameraList) camera.unregisterIOSessionListener(this);
        super.onDestroy();
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // The refresh is posted to the UI thread, because the adapter may only be touched there.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
    }
}
