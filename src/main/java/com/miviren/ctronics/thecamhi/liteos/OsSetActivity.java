package com.miviren.ctronics.thecamhi.liteos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.customview.dialog.NiftyDialogBuilder;
import com.miviren.ctronics.velrevia.widget.SwitchButton;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.main.MainActivity;

public class OsSetActivity extends HiActivity implements ICameraIOSessionCallback,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {


    TextView tv_sensitivity_rate;
    LinearLayout ll_plan_video_content;
    private LinearLayout ll_scene_mode;
    private RadioGroup rg_scene_mode_set;
    private RadioButton rb_mode_indoor;
    private RadioButton rb_mode_outdoor;
    LinearLayout ll_record_time;

    private OSCamHiDefines.HI_P2P_S_SCENE_MODE_PARAM hi_p2P_s_scene_mode_param;

    private int mDoorType;
    private MyCamera mMyCamera;
    private TitleView title;

    private RadioGroup rg_power_model;
    private RadioButton rb_lite_os;
    private RadioButton rb_all_work;
    private SwitchButton switch_record;
    private SwitchButton switch_led;

    private SeekBar sb_sensitivity;
    private OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO rec_param;  //录像模式
    private OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM powerMode; // 休眠设置参数
    private OSCamHiDefines.HI_P2P_S_LED_SWITCH hiP2PSLedSwitch; //LED灯状态
    private OSCamHiDefines.HI_P2P_S_REC_CHANNEL rec_channel;
    private int mGetStream;//码流信息
    private RadioGroup rg_stream_set;
    private RadioButton rb_first_stream;
    private RadioButton rb_second_stream;
    private RelativeLayout rl_power_work_model;
    private RelativeLayout rl_open_record;
    private RelativeLayout rl_open_led;

    private int mPowerSupplyType = 1;
    private LinearLayout ll_stream;
    private TextView tv_dev_is_in_os;
    private RelativeLayout rl_low_power_open_os;

    /*
     * 智能电池相关
     * */
    private OSCamHiDefines.HI_P2P_S_DEV_WORK_MODE_PARAM work_mode_params;
    private SwitchButton switch_low_power_open_os;
    private boolean devPowerModeDisEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_os_setting);
        // This must run before initView, which queries mMyCamera for supported commands.
        getIntentData();
        initView();
        initData();
        setListeners();
    }

    private void setListeners() {
        switch_record.setOnCheckedChangeListener(this);
        rg_power_model.setOnCheckedChangeListener(this);
        switch_led.setOnCheckedChangeListener(this::onCheckedChanged);
        // The seek bar starts at 0, so the file length is progress + 15. Max 585 gives a range of
        // 15 to 600. For example, progress 45 means 60.
        sb_sensitivity.setMax(600 - 15);
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_sensitivity_rate.setText((progress + 15) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the drag ends, not on every progress step, and
                // nothing is sent until rec_param exists.
                if (rec_param == null) return;
                rec_param.u32FileLen = seekBar.getProgress() + 15;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(65545, rec_param.parseContent());
            }
        });
    }

    private void initData() {
        showjuHuaDialog();
        // 65590 is preferred over 18439 when supported, and only one of them is requested. Both
        // replies drive the same mode radios.
        if (mMyCamera.appGetCommandFunction(65590)) {
            mMyCamera.sendIOCtrl(65590, new byte[0]);
        } else {
            mMyCamera.sendIOCtrl(18439, new byte[0]);
        }

        if (mMyCamera.appGetCommandFunction(65550)) {
            ll_stream.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(65550, new byte[0]);
        }
        if (mMyCamera.appGetCommandFunction(65583)) {
            mMyCamera.sendIOCtrl(65583, new byte[0]);
        }
        if (mMyCamera.appGetCommandFunction(65588)) {
            mMyCamera.sendIOCtrl(65588, new byte[0]);
            ll_scene_mode.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title = (TitleView) findViewById(R.id.title);
        rg_stream_set = (RadioGroup) findViewById(R.id.rg_stream_set);

       /*
       * 自己设备手动休眠设置的View
       * */

        rg_power_model = (RadioGroup) findViewById(R.id.rg_power_model);
        rb_lite_os = (RadioButton) findViewById(R.id.rb_lite_os);
        rb_all_work = (RadioButton) findViewById(R.id.rb_all_work);
        rb_first_stream = (RadioButton) findViewById(R.id.rb_first_stream);
        rb_second_stream = (RadioButton) findViewById(R.id.rb_second_stream);
        switch_record = (SwitchButton) findViewById(R.id.switch_record);
        sb_sensitivity = (SeekBar) findViewById(R.id.sb_sensitivity);
        rl_power_work_model = (RelativeLayout) findViewById(R.id.rl_power_work_model);
        rl_open_record = (RelativeLayout) findViewById(R.id.rl_open_record);
        ll_stream = (LinearLayout) findViewById(R.id.ll_stream);
        ll_record_time = (LinearLayout) findViewById(R.id.ll_record_time);
        tv_sensitivity_rate = (TextView) findViewById(R.id.tv_sensitivity_rate);
        ll_plan_video_content = (LinearLayout) findViewById(R.id.ll_plan_video_content);
        switch_led = (SwitchButton) findViewById(R.id.switch_led);
        rl_open_led = (RelativeLayout) findViewById(R.id.rl_open_led);
        ll_scene_mode = (LinearLayout) findViewById(R.id.ll_scene_mode);
        rg_scene_mode_set = (RadioGroup) findViewById(R.id.rg_scene_mode_set);
        rb_mode_indoor = (RadioButton) findViewById(R.id.rb_mode_indoor);
        rb_mode_outdoor = (RadioButton) findViewById(R.id.rb_mode_outdoor);

        /*
        * 电池设备手动休眠或者低电量设置
        * */
        rl_low_power_open_os = (RelativeLayout) findViewById(R.id.rl_low_power_open_os);
        tv_dev_is_in_os = (TextView) findViewById(R.id.tv_dev_is_in_os);
        switch_low_power_open_os = (SwitchButton) findViewById(R.id.switch_low_power_open_os);


        // When a power-mode command exists, the record row starts dimmed (locked) until a reply
        // reports all-work mode.
        if (mMyCamera.appGetCommandFunction(18439)||mMyCamera.appGetCommandFunction(65590)) {
            rl_power_work_model.setVisibility(View.VISIBLE);
            rl_open_record.setAlpha(0.4f);
        }
        if (mMyCamera.appGetCommandFunction(65546)) {
            rl_open_record.setVisibility(View.VISIBLE);
        }
        if (mMyCamera.appGetCommandFunction(65583)) {
            rl_open_led.setVisibility(View.VISIBLE);
        }
        title.setTitle(getString(R.string.low_power_setting));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case 0:
                        finish();
                        break;
                }
            }
        });

        //设备声明禁用电源模式设置时，锁定相关选项
        devPowerModeDisEnable = mMyCamera.appGetCommandFunction(65595);
        if (devPowerModeDisEnable) {
            rl_power_work_model.setAlpha(0.4f);
            rb_lite_os.setEnabled(false);
            rb_all_work.setEnabled(false);
            switch_record.setEnabled(false);
        }
    }

    /**
     * Leaves mMyCamera unset when the "uid" extra is empty or matches no camera in
     * HiDataValue.CameraList.
     */
    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid))
            return;
        for (MyCamera myCamera : HiDataValue.CameraList) {
            if (uid.equals(myCamera.getUid())) {
                mMyCamera = myCamera;
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null)
            mMyCamera.registerIOSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null)
            mMyCamera.unregisterIOSessionListener(this);
        // Drop queued device replies so none are applied to the views while the page is paused.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Session and IO callbacks are re-posted to mHandler so that all view updates run on the main
     * thread.
     */
    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] resultData, int resultCode) {
        //回调的类型   回调返回的数据 回调的结果码信息  0 成功 其他失败
        Bundle data = new Bundle();
        data.putByteArray("data", resultData);
        Message msg = mHandler.obtainMessage();
        // The message carries type in arg1 and result code in arg2, where 0 is success. The
        // payload travels in the Bundle under "data".
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048191:
                    //断线异常等处理
                    handSessionState(msg);
                    break;
                case -1879048189:
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //连接状态处理  sessionState 
    private void handSessionState(Message msg) {
        // A state of 0 is treated as disconnected: close the loading dialog and leave the page.
        if (msg.arg1 == 0) {
            HiToast.showToast(this, getString(R.string.disconnect));
            dismissjuHuaDialog();
            finish();
        }
    }

    //指令执行失败
    private void handIOCTRLFail(Message msg) {
        // Failures only close the loading dialog for the commands that opened it. 18460 also
        // reports a network problem.
        switch (msg.arg1) {
            case 18439:
            case 18440:
            case 18442:
            case 65545:
            case 65590:
            case 65549:
            case 65589:
            case 65591:
                dismissjuHuaDialog();
                break;
            case 18460:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.netword_abnormal));
                break;
        }
    }

    //指令执行成功
    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");

        switch (msg.arg1) {
            case 18439:
                dismissjuHuaDialog();
                powerMode = new OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM(data);
                Log.i("tedu", "--电源模式--：" + powerMode.u32PowerMode);
                mPowerSupplyType = powerMode.u32PowerType;
                Log.i("tedu", "--电源供电类型--：" + powerMode.u32PowerType);
                // Power mode 1 is all-work and 0 is lite. Recording info is fetched only in
                // all-work mode, and the time row is hidden when 65546 is unsupported.
                if (powerMode.u32PowerMode == 1) {
                    rb_all_work.setChecked(true);
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(65546)) {
                        mMyCamera.sendIOCtrl(65546, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                } else if (powerMode.u32PowerMode == 0) {
                    rb_lite_os.setChecked(true);
                    rl_open_record.setAlpha(0.4f);
                }
                break;
            case 65590:
                dismissjuHuaDialog();
                if (data == null) {
                    return;
                }
                // A null payload leaves work_mode_params null, so the later 65591 sends and the
                // low-power switch do nothing.
                work_mode_params = new OSCamHiDefines.HI_P2P_S_DEV_WORK_MODE_PARAM(data);
                Log.e("AAA", work_mode_params.toString());
                switch_low_power_open_os.setChecked(work_mode_params.u32LowPowerSwitch == 1);
                // Attach the listener after setting the initial state, so showing the device value
                // does not send 65591.
                switch_low_power_open_os.setOnCheckedChangeListener(this::onCheckedChanged);
                //全天工作模式下 根据低电量休眠开关和实际工作模式决定是否显示休眠提示
                if (work_mode_params.u32ManualWorkMode == 1) {
                    // Under manual all-work mode, the hint shows only when low-power sleep is on
                    // and the real work mode is 0.
                    if (work_mode_params.u32LowPowerSwitch == 1 && work_mode_params.u32RealWorkMode == 0) {
                        if (tv_dev_is_in_os.getVisibility() != View.VISIBLE) {
                            tv_dev_is_in_os.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tv_dev_is_in_os.getVisibility() == View.VISIBLE) {
                            tv_dev_is_in_os.setVisibility(View.GONE);
                        }
                    }
                    rb_all_work.setChecked(true);
                    if (rl_low_power_open_os.getVisibility() != View.VISIBLE) {
                        rl_low_power_open_os.setVisibility(View.VISIBLE);
                    }
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(65546)) {
                        mMyCamera.sendIOCtrl(65546, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }

                } else if (work_mode_params.u32ManualWorkMode == 0) {
                    rb_lite_os.setChecked(true);
                    if (rl_low_power_open_os.getVisibility() == View.VISIBLE) {
                        rl_low_power_open_os.setVisibility(View.GONE);
                    }
                }
                break;
            case 18440:
                dismissjuHuaDialog();
                // powerMode already holds the mode that was just sent. Only all-work mode enables
                // the record row and fetches recording info.
                if (powerMode.u32PowerMode == 1) {
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(65546)) {
                        mMyCamera.sendIOCtrl(65546, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                }
                break;
            case 65591:
                dismissjuHuaDialog();
                // Redraw from the locally edited work_mode_params, which now holds what was just
                // sent and accepted.
                if (work_mode_params.u32ManualWorkMode == 1) {
                    if (work_mode_params.u32LowPowerSwitch == 1 && work_mode_params.u32RealWorkMode == 0) {
                        if (tv_dev_is_in_os.getVisibility() != View.VISIBLE) {
                            tv_dev_is_in_os.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tv_dev_is_in_os.getVisibility() == View.VISIBLE) {
                            tv_dev_is_in_os.setVisibility(View.GONE);
                        }
                    }
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(65546)) {
                        mMyCamera.sendIOCtrl(65546, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                    if (rl_low_power_open_os.getVisibility() != View.VISIBLE) {
                        rl_low_power_open_os.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 65546:
                rec_param = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO(data);
                Log.e("===44==receive", rec_param.u32FileLen + "");
                // This is the inverse of the +15 offset. For example, a file length of 60 puts the
                // bar at 45. SeekBar clamps lengths under 15 to progress 0.
                sb_sensitivity.setProgress(rec_param.u32FileLen - 15);
                tv_sensitivity_rate.setText(rec_param.u32FileLen + "");

                if (rec_param.u32Enable == 1) {
                    showViewContent();
                }

                // Detach the listener while mirroring the device state, or setChecked would send
                // 65545 straight back to the device.
                switch_record.setOnCheckedChangeListener(null);
                switch_record.setChecked(rec_param.u32Enable == 1);
                switch_record.setOnCheckedChangeListener(this);
                break;
            case 65545:
            case 18452:
            case 65584:
                dismissjuHuaDialog();
                break;
            case 65549:
                dismissjuHuaDialog();
                // Once the stream change is accepted, mark the camera's system state as 1 and
                // return to MainActivity.
                mMyCamera.isSystemState = 1;
                startActivity(new Intent(this, MainActivity.class));
                break;
            case 65550:
                rec_channel = new OSCamHiDefines.HI_P2P_S_REC_CHANNEL(data);
                mGetStream = rec_channel.u32RecChn;
                if (rec_channel.u32RecChn == 1) {
                    rb_second_stream.setChecked(true);
                } else if (rec_channel.u32RecChn == 0) {
                    rb_first_stream.setChecked(true);
                }
                // Attach the listener only after the initial radio is set from the reply, so
                // showing the current channel does not open the change dialog.
                rg_stream_set.setOnCheckedChangeListener(this);
                break;
            case 65583:
                hiP2PSLedSwitch = new OSCamHiDefines.HI_P2P_S_LED_SWITCH(data);

                switch_led.setOnCheckedChangeListener(null);
                // The LED switch is inverted: it shows checked when u8LedSwitch is 0. The toggle
                // handler writes the same inversion back.
                switch_led.setChecked(hiP2PSLedSwitch.u8LedSwitch == 0);
                switch_led.setOnCheckedChangeListener(this);
                break;
            case 65588:
                hi_p2P_s_scene_mode_param = new OSCamHiDefines.HI_P2P_S_SCENE_MODE_PARAM(data);
                mDoorType = hi_p2P_s_scene_mode_param.u8SceneMode;
                if (hi_p2P_s_scene_mode_param.u8SceneMode == 1) {
                    rb_mode_indoor.setChecked(true);
                } else if (hi_p2P_s_scene_mode_param.u8SceneMode == 0) {
                    rb_mode_outdoor.setChecked(true);
                }
                // Attach the listener after the reply is applied so the initial check does not
                // send 65589 back. Indoor is 1 and outdoor is 0.
                rg_scene_mode_set.setOnCheckedChangeListener(this::onCheckedChanged);
                break;
            case 65589:
                dismissjuHuaDialog();
                break;
        }

    }

    private void showViewContent() {
        ll_plan_video_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        NiftyDialogBuilder d;
        switch (checkedId) {
            case R.id.rb_lite_os: // 轻智能模式
                // isChec swallows the first mode check, which comes from the device reply (18439
                // or 65590) setting the radio programmatically, so loading the page sends nothing.
                // isCheck swallows one more check: the all-work dialog's cancel clears it before
                // re-checking rb_lite_os, so reverting the radio does not send a lite command.
                if (!isChec) {
                    isChec = !isChec;
                } else {
                    if (!isCheck) {
                        isCheck = true;
                    } else {
                        // Both the 18440 and 65591 paths may send, depending on which parameter
                        // set the device returned. Each is skipped while its reply is missing.
                        if (powerMode != null) {
                            powerMode.u32PowerMode = 0;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(18440, powerMode.parseContent());
                        }
                        //手动睡眠模式切换
                        if (work_mode_params != null) {
                            work_mode_params.u32ManualWorkMode = 0;
                            work_mode_params.u32RealWorkMode = 0;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(65591, work_mode_params.parseContent());
                            if (rl_low_power_open_os.getVisibility() == View.VISIBLE) {
                                rl_low_power_open_os.setVisibility(View.GONE);
                            }
                            if (tv_dev_is_in_os.getVisibility() == View.VISIBLE) {
                                tv_dev_is_in_os.setVisibility(View.GONE);
                            }
                        }
                        // Lite mode forces recording off locally without sending 65545, then dims
                        // the row to lock it.
                        if (switch_record.isChecked()) {
                            disMissViewContent();
                        }
                        switch_record.setOnCheckedChangeListener(null);
                        switch_record.setChecked(false);
                        switch_record.setOnCheckedChangeListener(this);
                        rl_open_record.setAlpha(0.4f);
                    }
                }
                break;

            case R.id.rb_all_work: // 全智能模式
                // The first all-work check also comes from the device reply and only arms isChec,
                // so the confirmation dialog appears only for later user taps.
                if (!isChec) {
                    isChec = true;
                } else {
                    d = NiftyDialogBuilder.getInstance(this);
                    d.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
                    d.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.tip_switch_lite));
                    d.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
                    d.isCancelableOnTouchOutside(false);
                    d.isCancelable(false);
                    // Cancel restores the lite radio. Clearing isCheck first keeps that re-check
                    // from sending a mode change.
                    d.setButton1Click(v -> {
                        d.dismiss();
                        isCheck = false;
                        rb_lite_os.setChecked(true);
                    });
                    d.setButton2Click(v -> {
                        d.dismiss();
                        if (powerMode != null) {
                            powerMode.u32PowerMode = 1;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(18440, powerMode.parseContent());
                        }
                        if (work_mode_params!=null) {
                            work_mode_params.u32ManualWorkMode = 1;
                            work_mode_params.u32RealWorkMode = 1;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(65591, work_mode_params.parseContent());
                        }
                    });
                    d.show();
                }
                break;
            case R.id.rb_first_stream:
                // The mGetStream guard lets the cancel button re-check the old channel without
                // reopening the dialog.
                if (mGetStream != 0)
                    setRec_channel(0);
                break;
            case R.id.rb_second_stream:
                if (mGetStream != 1)
                    setRec_channel(1);
                break;
            case R.id.rb_mode_indoor:
                setDoorType(1);
                break;
            case R.id.rb_mode_outdoor:
                setDoorType(0);
                break;

        }
    }

    private void setDoorType(int type) {
        if (hi_p2P_s_scene_mode_param == null)
            return;
        hi_p2P_s_scene_mode_param.u8SceneMode = type;
        showjuHuaDialog();
        mMyCamera.sendIOCtrl(65589, hi_p2P_s_scene_mode_param.parseContent());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_record:
                // The alpha of rl_open_record doubles as the mode flag: 1f only after the device
                // reports or accepts all-work mode. Any change to the alpha values elsewhere
                // changes whether recording may be enabled here.
                if (rl_open_record.getAlpha() != 1f) {
                    switch_record.setChecked(false);
                    HiToast.showToast(this, getString(R.string.open_all_work_first));
                    return;
                }
                if (isChecked) {
                    showViewContent();
                } else {
                    disMissViewContent();
                }
                Log.e("==setRecordStatus", "onCheckedChanged: ");
                // The local view toggles even before recording info arrives, but nothing is sent
                // until rec_param exists.
                if (rec_param == null) {
                    return;
                }
                rec_param.u32Enable = isChecked ? 1 : 0;
                mMyCamera.sendIOCtrl(65545, rec_param.parseContent());
                break;
            case R.id.switch_led:
                if (hiP2PSLedSwitch == null)
                    return;
                // Checked maps to 0, mirroring how the 65583 reply is displayed.
                hiP2PSLedSwitch.u8LedSwitch = isChecked ? 0 : 1;
                mMyCamera.sendIOCtrl(65584, hiP2PSLedSwitch.parseContent());
                break;
            case R.id.switch_low_power_open_os:
                setLowPowerOpenOS(switch_low_power_open_os.isChecked());
                break;
        }


    }


    /**
     * This is skipped until the 65590 reply has filled work_mode_params.
     */
    private void setLowPowerOpenOS(boolean b) {
        if (work_mode_params == null) {
            return;
        }
        if (b) {
            // 开启低电量休眠
            work_mode_params.u32LowPowerSwitch = 1;
        } else {
            // 低电量休眠取消勾选后 手动休眠切换到手动开机
            work_mode_params.u32RealWorkMode = 1;
            work_mode_params.u32LowPowerSwitch = 0;
        }
        mMyCamera.sendIOCtrl(65591, work_mode_params.parseContent());
    }

    private boolean isChec = false;
    private boolean isCheck = true;

    private void setRec_channel(final int channel) {
        NiftyDialogBuilder d = NiftyDialogBuilder.getInstance(this);
        d.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
        d.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.change_bit_hint));
        d.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
        d.isCancelableOnTouchOutside(false);
        d.setButton1Click(v -> {
            d.dismiss();
            // Cancel re-checks the channel the device last reported, and the mGetStream guard
            // keeps that from reopening this dialog.
            if (mGetStream == 1) {
                rb_second_stream.setChecked(true);
            } else if (mGetStream == 0) {
                rb_first_stream.setChecked(true);
            }
        });
        d.setButton2Click(v -> {
            d.dismiss();
            rec_channel.u32RecChn = channel;
            mMyCamera.sendIOCtrl(65549, rec_channel.parseContent());
            showjuHuaDialog();
        });
        d.show();
    }

    private void disMissViewContent() {
        ll_plan_video_content.setVisibility(View.GONE);
    }

}
