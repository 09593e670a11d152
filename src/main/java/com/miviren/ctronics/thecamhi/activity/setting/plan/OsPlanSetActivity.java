/*
 * Lets the user pick a simple alarm plan, which is all day on every day, or open
 * OsPlanAlarmAdvancedActivity for an advanced plan. On each resume, if the camera supports the
 * schedule GET command, it shows a loading dialog and requests the schedule. The reply goes
 * through receiveIOCtrlData and mHandler to handIOCTRLSuccess, which parses it and ticks either
 * the simple or the advanced box. Choosing simple, after a confirm dialog, sends a schedule whose
 * first period for each day is 00:00-23:59. A disconnect closes the screen, and the listener and
 * pending messages are removed in onDestroy.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.customview.dialog.NiftyDialogBuilder;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class OsPlanSetActivity extends HiActivity implements ICameraIOSessionCallback, View.OnClickListener {

    private String uid;
    TitleView titleView;
    private MyCamera mMyCamera;
    private RelativeLayout rl_simple_set;
    private RelativeLayout rl_advanced_set;
    private CheckBox rb_simple_check;
    private CheckBox rb_advance_check;
    /**
     * Set to true before each schedule request and cleared by handData when a day's first period
     * does not cover the whole day.
     */
    private boolean isSimpleSet;
    private ArrayList<TimeArrayBean> mBeans = new ArrayList<>();
    /**
     * The last schedule read from the camera; the simple option does nothing until it is set.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME quantum_time;

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_set);

        // The camera is matched by uid with case ignored.
        uid = getIntent().getExtras().getString("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equalsIgnoreCase(camera.getUid())) {
                mMyCamera = camera;
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
        initView();
        setListeners();

    }

    private void initView() {
        titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.alarm_video_time_set));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(which -> {
            if (which == TitleView.NAVIGATION_BUTTON_LEFT) {  //back
                finish();
            }
        });
        rl_simple_set = findViewById(R.id.rl_simple_set);
        rl_advanced_set = findViewById(R.id.rl_advanced_set);
        rb_simple_check = findViewById(R.id.rb_simple_check);
        rb_advance_check = findViewById(R.id.rb_advance_check);

    }

    private void setListeners() {
        rl_simple_set.setOnClickListener(this);
        rl_advanced_set.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            mMyCamera.registerIOSessionListener(this);
            // The schedule is requested only when the camera reports support for the command;
            // otherwise no request is sent and neither box is set by code.
            if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME)) {
                isSimpleSet = true;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME, new byte[]{});
            }
        }

    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // State changes are passed to mHandler so that handSessionState runs on the main thread.
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Every reply is forwarded without checking which camera sent it; handIOCTRLSuccess then
        // picks the command types it handles.
        Bundle b = new Bundle();
        b.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048191:
                    handSessionState(msg);
                    break;
                case -1879048189:
                    // Result code 0 counts as success; any other code only closes the loading
                    // dialog.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }

    };

    /**
     * The loading dialog is dismissed here on success, and by handIOCTRLFail on a failed reply.
     */
    private void handIOCTRLSuccess(Message msg) {
        byte[] result = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME:
                dismissjuHuaDialog();
                if (mBeans != null) {
                    mBeans.clear();
                    handData(result);
                    handView();
                }
                break;
            case OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME:
                dismissjuHuaDialog();
                break;
        }

    }

    private void handView() {
        rb_simple_check.setChecked(isSimpleSet);
        rb_advance_check.setChecked(!isSimpleSet);
    }


    /**
     * Parses the reply and reads only the first 16-byte period of each day's slot. For example, a
     * day starting with 08:00-18:00 has start hour 8, not 0, so the plan counts as advanced; a day
     * whose first period is 00:00-23:59 counts as simple even if later periods follow.
     */
    private void handData(byte[] result) {
        quantum_time = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(result);
        for (byte[] arr : quantum_time.scheduleTime) {
            Log.e("test", Arrays.toString(arr));
            byte[] subArray = new byte[16];
            System.arraycopy(arr, 0, subArray, 0, 16);
            OSCamHiDefines.HI_SCHEDULE_TIME time = new OSCamHiDefines.HI_SCHEDULE_TIME(subArray);
            // any day whose first period is not the full day means an advanced plan
            if (time.u32StartHour != 0 || time.u32StartMin != 0 || time.u32StopHour != 23 || time.u32StopMin != 59) {
                isSimpleSet = false;
                break;
            }
        }
    }

    private void handIOCTRLFail(Message msg) {
        dismissjuHuaDialog();
    }

    /**
     * On a disconnect the loading dialog is closed and the screen is finished.
     */
    private void handSessionState(Message msg) {
        if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED) {
            dismissjuHuaDialog();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        // Drops pending messages so no reply is handled after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_simple_set:
                // Nothing happens if simple is already checked, or if the schedule has not been
                // read yet.
                if (rb_simple_check.isChecked()) {
                    return;
                }
                if (quantum_time == null) return;
                final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
                dialog.withMessageLayoutHWrapW(HiTools.dip2px(this, 280));
                dialog.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.clear_time));
                dialog.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
                dialog.show();
                dialog.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        handSimpleSet();

                    }
                });

                break;
            case R.id.rl_advanced_set:
                // The advanced screen edits the schedule itself; on return onResume requests it
                // again and refreshes the boxes.
                Intent intent = new Intent(this, OsPlanAlarmAdvancedActivity.class);
                intent.putExtra("uid", mMyCamera.getUid());
                startActivity(intent);
                break;
        }

    }

    /**
     * Builds a new schedule from empty bytes and copies the 00:00-23:59 record into the first 16
     * bytes of every day's slot, then sends it. The boxes are updated at once, without waiting for
     * the reply, and the loading dialog closes when the SET reply arrives or fails. quantum_time
     * is not updated here.
     */
    private void handSimpleSet() {
        showjuHuaDialog();
        OSCamHiDefines.HI_SCHEDULE_TIME param = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
        param.u32StartHour = 0;
        param.u32StartMin = 0;
        param.u32StopHour = 23;
        param.u32StopMin = 59;
        OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME quantum_time_sync = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(new byte[0]);
        for (byte[] arr : quantum_time_sync.scheduleTime) {
            System.arraycopy(param.parseContent(), 0, arr, 0, 16);
        }
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time_sync.parseContent());
        rb_simple_check.setChecked(true);
        rb_advance_check.setChecked(false);

    }
}
