/*
 * Settings screen for one camera's power behaviour: it reads the work or power mode,
 * timed-recording length and switch, recording stream, LED switch and indoor/outdoor scene from
 * the device and sends changes back as IO control commands. onCreate finds the camera by uid,
 * shows only the rows whose commands the camera reports support for, and sends the GET requests.
 * Replies come in through the session callbacks, are wrapped into Messages and handled on
 * mHandler, which parses the bytes into the struct fields and sets the widgets. User edits change
 * those same structs in place and send them back with the matching SET command. Several listeners
 * are attached only after a reply has set the widget, so the first display does not send anything.
 */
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


    /**
     * Shows the recording file length, which is the seek bar progress plus 15.
     */
    TextView tv_sensitivity_rate;
    LinearLayout ll_plan_video_content;
    private LinearLayout ll_scene_mode;
    private RadioGroup rg_scene_mode_set;
    private RadioButton rb_mode_indoor;
    private RadioButton rb_mode_outdoor;
    LinearLayout ll_record_time;

    /**
     * Last scene-mode reply; setDoorType edits it and sends it back, and does nothing while it is
     * null.
     */
    private OSCamHiDefines.HI_P2P_S_SCENE_MODE_PARAM sceneModeParam;

    private int mDoorType;
    private MyCamera mMyCamera;
    private TitleView title;

    private RadioGroup rg_power_model;
    private RadioButton rb_lite_os;
    private RadioButton rb_all_work;
    private SwitchButton switch_record;
    private SwitchButton switch_led;

    private SeekBar sb_sensitivity;
    /**
     * Filled from the GET_PLAN_REC_INFO reply; the seek bar and the record switch change its
     * fields and resend the whole struct.
     */
    private OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO rec_param;  //录像模式
    private OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM powerMode; // 休眠设置参数
    private OSCamHiDefines.HI_P2P_S_LED_SWITCH ledSwitch; //LED灯状态
    private OSCamHiDefines.HI_P2P_S_REC_CHANNEL rec_channel;
    /**
     * Stream channel the device last reported (0 first, 1 second); the stream radio cases compare
     * against it, and the dialog's cancel button restores it.
     */
    private int mReportedStream;//码流信息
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
    /**
     * True when the camera reports HI_P2P_DEV_DISENABLE_POWERMODE; set once in initView.
     */
    private boolean devPowerModeDisEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_os_setting);
        // The order matters: getIntentData sets mMyCamera, which initView and initData both query
        // for capabilities, and setListeners runs last.
        getIntentData();
        initView();
        initData();
        setListeners();
    }

    private void setListeners() {
        switch_record.setOnCheckedChangeListener(this);
        rg_power_model.setOnCheckedChangeListener(this);
        switch_led.setOnCheckedChangeListener(this::onCheckedChanged);
        // The bar runs from 0 to 585 and stands for 15 to 600, because every read adds 15 and
        // every write subtracts it; progress 45 means 60.
        sb_sensitivity.setMax(600 - 15);
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label on each step, so the shown value follows the thumb while
                // dragging, but nothing is sent.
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
                // Converts back to the device value: progress 45 becomes u32FileLen 60.
                rec_param.u32FileLen = seekBar.getProgress() + 15;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO, rec_param.parseContent());
            }
        });
    }

    private void initData() {
        // The dialog is closed by the reply, or the failure, of whichever mode request below is
        // sent.
        showjuHuaDialog();
        // Only one of the two mode requests is sent, so only one of work_mode_params or powerMode
        // gets filled; the mode handlers check each for null and send whichever exists.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE)) {
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE, new byte[0]);
        } else {
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_POWER_MODE, new byte[0]);
        }

        // The stream row appears only on support; its radio listener is attached when the reply
        // arrives.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_REC_CHN)) {
            ll_stream.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_REC_CHN, new byte[0]);
        }
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_LED_SWITCH)) {
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_LED_SWITCH, new byte[0]);
        }
        // The scene row is revealed and queried only when the command is supported; its listener
        // is attached in the reply handler.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SCENE_MODE)) {
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SCENE_MODE, new byte[0]);
            ll_scene_mode.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        rg_stream_set = findViewById(R.id.rg_stream_set);

       /*
       * 自己设备手动休眠设置的View
       * */

        rg_power_model = findViewById(R.id.rg_power_model);
        rb_lite_os = findViewById(R.id.rb_lite_os);
        rb_all_work = findViewById(R.id.rb_all_work);
        rb_first_stream = findViewById(R.id.rb_first_stream);
        rb_second_stream = findViewById(R.id.rb_second_stream);
        switch_record = findViewById(R.id.switch_record);
        sb_sensitivity = findViewById(R.id.sb_sensitivity);
        rl_power_work_model = findViewById(R.id.rl_power_work_model);
        rl_open_record = findViewById(R.id.rl_open_record);
        ll_stream = findViewById(R.id.ll_stream);
        ll_record_time = findViewById(R.id.ll_record_time);
        tv_sensitivity_rate = findViewById(R.id.tv_sensitivity_rate);
        ll_plan_video_content = findViewById(R.id.ll_plan_video_content);
        switch_led = findViewById(R.id.switch_led);
        rl_open_led = findViewById(R.id.rl_open_led);
        ll_scene_mode = findViewById(R.id.ll_scene_mode);
        rg_scene_mode_set = findViewById(R.id.rg_scene_mode_set);
        rb_mode_indoor = findViewById(R.id.rb_mode_indoor);
        rb_mode_outdoor = findViewById(R.id.rb_mode_outdoor);

        /*
        * 电池设备手动休眠或者低电量设置
        * */
        rl_low_power_open_os = findViewById(R.id.rl_low_power_open_os);
        tv_dev_is_in_os = findViewById(R.id.tv_dev_is_in_os);
        switch_low_power_open_os = findViewById(R.id.switch_low_power_open_os);


        // The record row starts dimmed whenever a mode command exists; its alpha doubles as the
        // flag that the record switch checks, and it is raised to 1 only when all-work mode is
        // confirmed.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_POWER_MODE)||mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE)) {
            rl_power_work_model.setVisibility(View.VISIBLE);
            rl_open_record.setAlpha(0.4f);
        }
        // Without plan-recording support the record row keeps its layout visibility.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO)) {
            rl_open_record.setVisibility(View.VISIBLE);
        }
        // The LED row is shown only when the camera supports reading the LED switch.
        if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_LED_SWITCH)) {
            rl_open_led.setVisibility(View.VISIBLE);
        }
        title.setTitle(getString(R.string.low_power_setting));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                }
            }
        });

        //设备声明禁用电源模式设置时，锁定相关选项
        devPowerModeDisEnable = mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_DEV_DISENABLE_POWERMODE);
        if (devPowerModeDisEnable) {
            // Dimming only changes the look; the setEnabled calls below are what block taps on the
            // radios and the record switch.
            rl_power_work_model.setAlpha(0.4f);
            rb_lite_os.setEnabled(false);
            rb_all_work.setEnabled(false);
            switch_record.setEnabled(false);
        }
    }

    /**
     * Takes the first camera in HiDataValue.CameraList whose uid matches the "uid" extra; when the
     * extra is empty or nothing matches, mMyCamera keeps its earlier value.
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
        // Callbacks arrive only between onResume and onPause.
        if (mMyCamera != null)
            mMyCamera.registerIOSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null)
            mMyCamera.unregisterIOSessionListener(this);
        // Drops replies that are queued but not yet handled, so a reply that lands while paused is
        // lost; the requests are not re-sent on resume.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

    }


    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Passes the state to mHandler under its own message tag, so handling happens on the
        // handler's thread whatever thread the camera calls back on.
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] resultData, int resultCode) {
        //回调的类型   回调返回的数据 回调的结果码信息  0 成功 其他失败
        Bundle data = new Bundle();
        // The reply bytes travel in the Message bundle, the command type in arg1 and the result
        // code in arg2.
        data.putByteArray("data", resultData);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Created during activity construction, so it uses the main looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048191:
                    //断线异常等处理
                    handSessionState(msg);
                    break;
                case -1879048189:
                    // A result code of 0 counts as success; any other code goes to the failure
                    // path.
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
        // Only a disconnect is acted on: the waiting dialog closes and the screen finishes, while
        // other states are ignored.
        if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED) {
            HiToast.showToast(this, getString(R.string.disconnect));
            dismissjuHuaDialog();
            finish();
        }
    }

    //指令执行失败
    private void handIOCTRLFail(Message msg) {
        // Failures listed here only close the waiting dialog; failures of other commands, such as
        // GET_REC_CHN, change nothing.
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_POWER_MODE:
            case OSCamHiDefines.HI_P2P_SET_POWER_MODE:
            case OSCamHiDefines.HI_P2P_SET_DEV_WORK_MODE:
            case OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO:
            case OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE:
            case OSCamHiDefines.HI_P2P_SET_REC_CHN:
            case OSCamHiDefines.HI_P2P_SET_SCENE_MODE:
            case OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE:
                dismissjuHuaDialog();
                break;
            case OSCamHiDefines.HI_P2P_LOG_QUERY:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.netword_abnormal));
                break;
        }
    }

    //指令执行成功
    private void handIOCTRLSuccess(Message msg) {
        // May be null; only the work-mode case checks it before parsing.
        byte[] data = msg.getData().getByteArray("data");

        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_POWER_MODE:
                dismissjuHuaDialog();
                powerMode = new OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM(data);
                Log.i("tedu", "--电源模式--：" + powerMode.u32PowerMode);
                // Stored from the reply; this screen does not read it again.
                mPowerSupplyType = powerMode.u32PowerType;
                Log.i("tedu", "--电源供电类型--：" + powerMode.u32PowerType);
                // Mode 1 checks the all-work radio, raises the record row to full alpha and asks
                // for recording info. Mode 0 checks lite and dims the row. Any other value checks
                // no radio, so the first user tap on the group is consumed by the isModeShown
                // guard.
                if (powerMode.u32PowerMode == 1) {
                    rb_all_work.setChecked(true);
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO)) {
                        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                } else if (powerMode.u32PowerMode == 0) {
                    rb_lite_os.setChecked(true);
                    rl_open_record.setAlpha(0.4f);
                }
                break;
            case OSCamHiDefines.HI_P2P_GET_DEVICE_WORKING_MODE:
                dismissjuHuaDialog();
                if (data == null) {
                    return;
                }
                work_mode_params = new OSCamHiDefines.HI_P2P_S_DEV_WORK_MODE_PARAM(data);
                Log.e("AAA", work_mode_params.toString());
                // The listener is attached only after this setChecked, so showing the device value
                // does not send a SET; it is attached again on each later reply.
                switch_low_power_open_os.setChecked(work_mode_params.u32LowPowerSwitch == 1);
                switch_low_power_open_os.setOnCheckedChangeListener(this::onCheckedChanged);
                //全天工作模式下 根据低电量休眠开关和实际工作模式决定是否显示休眠提示
                if (work_mode_params.u32ManualWorkMode == 1) {
                    // The sleeping hint shows only when all three hold: manual mode 1, low-power
                    // switch 1 and real mode 0; for example 1/1/0 shows it, and 1/0/0 hides it.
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
                    if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO)) {
                        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO, new byte[0]);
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
            case OSCamHiDefines.HI_P2P_SET_POWER_MODE:
                dismissjuHuaDialog();
                // Reads the powerMode that was edited before sending, not a fresh reply, so the
                // screen shows what was requested.
                if (powerMode.u32PowerMode == 1) {
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO)) {
                        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                }
                break;
            case OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE:
                dismissjuHuaDialog();
                // Like the power-mode case, this uses the locally edited struct; it runs after the
                // mode radios and after the low-power switch, and only manual mode 1 updates the
                // views.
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
                    if (mMyCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO)) {
                        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                    if (rl_low_power_open_os.getVisibility() != View.VISIBLE) {
                        rl_low_power_open_os.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case OSCamHiDefines.HI_P2P_GET_PLAN_REC_INFO:
                // This reply does not close the waiting dialog, so it depends on the mode reply
                // that came before it to do so.
                rec_param = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO(data);
                Log.e("===44==receive", rec_param.u32FileLen + "");
                // Inverse of the seek bar mapping: u32FileLen 60 sets progress 45.
                sb_sensitivity.setProgress(rec_param.u32FileLen - 15);
                tv_sensitivity_rate.setText(rec_param.u32FileLen + "");

                // Only an enabled reply expands the content; a disabled one leaves its visibility
                // as it is.
                if (rec_param.u32Enable == 1) {
                    showViewContent();
                }

                // The listener is removed around setChecked so showing the device value does not
                // run the alpha check or send a SET back.
                switch_record.setOnCheckedChangeListener(null);
                switch_record.setChecked(rec_param.u32Enable == 1);
                switch_record.setOnCheckedChangeListener(this);
                break;
            case OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO:
            case OSCamHiDefines.HI_P2P_SET_AWAKEN_MODE_PARAM:
            case OSCamHiDefines.HI_P2P_SET_LED_SWITCH:
                dismissjuHuaDialog();
                break;
            case OSCamHiDefines.HI_P2P_SET_REC_CHN:
                dismissjuHuaDialog();
                // After the device accepts the new stream, the camera's isSystemState is set to 1
                // and MainActivity is started.
                mMyCamera.isSystemState = 1;
                startActivity(new Intent(this, MainActivity.class));
                break;
            case OSCamHiDefines.HI_P2P_GET_REC_CHN:
                rec_channel = new OSCamHiDefines.HI_P2P_S_REC_CHANNEL(data);
                mReportedStream = rec_channel.u32RecChn;
                // Values other than 0 or 1 are stored but check neither radio.
                if (rec_channel.u32RecChn == 1) {
                    rb_second_stream.setChecked(true);
                } else if (rec_channel.u32RecChn == 0) {
                    rb_first_stream.setChecked(true);
                }
                // Attached after the radio is set, so the first check from the reply opens no
                // dialog.
                rg_stream_set.setOnCheckedChangeListener(this);
                break;
            case OSCamHiDefines.HI_P2P_GET_LED_SWITCH:
                ledSwitch = new OSCamHiDefines.HI_P2P_S_LED_SWITCH(data);

                switch_led.setOnCheckedChangeListener(null);
                // The switch is inverted: u8LedSwitch 0 shows as on, 1 as off.
                switch_led.setChecked(ledSwitch.u8LedSwitch == 0);
                switch_led.setOnCheckedChangeListener(this);
                break;
            case OSCamHiDefines.HI_P2P_GET_SCENE_MODE:
                sceneModeParam = new OSCamHiDefines.HI_P2P_S_SCENE_MODE_PARAM(data);
                mDoorType = sceneModeParam.u8SceneMode;
                if (sceneModeParam.u8SceneMode == 1) {
                    rb_mode_indoor.setChecked(true);
                } else if (sceneModeParam.u8SceneMode == 0) {
                    rb_mode_outdoor.setChecked(true);
                }
                // As with the stream group, the listener comes after the reply's check so loading
                // sends no scene command.
                rg_scene_mode_set.setOnCheckedChangeListener(this::onCheckedChanged);
                break;
            case OSCamHiDefines.HI_P2P_SET_SCENE_MODE:
                dismissjuHuaDialog();
                break;
        }

    }

    private void showViewContent() {
        ll_plan_video_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        NiftyDialogBuilder dialog;
        switch (checkedId) {
            case R.id.rb_lite_os: // 轻智能模式
                // isModeShown swallows the first mode check, which comes from the device reply
                // (18439 or 65590) setting the radio programmatically, so loading the page sends
                // nothing. isLiteCheckByUser swallows one more check: the all-work dialog's cancel
                // clears it before re-checking rb_lite_os, so reverting the radio does not send a
                // lite command.
                if (!isModeShown) {
                    isModeShown = !isModeShown;
                } else {
                    if (!isLiteCheckByUser) {
                        isLiteCheckByUser = true;
                    } else {
                        // Each struct is sent only if its GET reply filled it, so normally only
                        // one of the two commands goes out.
                        if (powerMode != null) {
                            powerMode.u32PowerMode = 0;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_POWER_MODE, powerMode.parseContent());
                        }
                        //手动睡眠模式切换
                        if (work_mode_params != null) {
                            work_mode_params.u32ManualWorkMode = 0;
                            work_mode_params.u32RealWorkMode = 0;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, work_mode_params.parseContent());
                            if (rl_low_power_open_os.getVisibility() == View.VISIBLE) {
                                rl_low_power_open_os.setVisibility(View.GONE);
                            }
                            if (tv_dev_is_in_os.getVisibility() == View.VISIBLE) {
                                tv_dev_is_in_os.setVisibility(View.GONE);
                            }
                        }
                        // Lite mode turns recording off only on screen: the switch is cleared
                        // without its listener and no plan-recording command is sent, and the dim
                        // alpha then makes the switch refuse taps.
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
                // The first all-work check also comes from the device reply and only sets
                // isModeShown, so the confirmation dialog appears only for later user taps.
                if (!isModeShown) {
                    isModeShown = true;
                } else {
                    // The all-work radio stays checked while the dialog is open, and the mode is
                    // sent only on confirm.
                    dialog = NiftyDialogBuilder.getInstance(this);
                    dialog.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
                    dialog.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.tip_switch_lite));
                    dialog.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
                    dialog.isCancelableOnTouchOutside(false);
                    dialog.isCancelable(false);
                    // Cancel restores the lite radio. Clearing isLiteCheckByUser first keeps that
                    // re-check from sending a mode change.
                    dialog.setButton1Click(v -> {
                        dialog.dismiss();
                        isLiteCheckByUser = false;
                        rb_lite_os.setChecked(true);
                    });
                    dialog.setButton2Click(v -> {
                        dialog.dismiss();
                        // Confirming sets both the requested and the real mode to 1; the SET
                        // success handler then raises the record row and requests recording info.
                        if (powerMode != null) {
                            powerMode.u32PowerMode = 1;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_POWER_MODE, powerMode.parseContent());
                        }
                        if (work_mode_params!=null) {
                            work_mode_params.u32ManualWorkMode = 1;
                            work_mode_params.u32RealWorkMode = 1;
                            showjuHuaDialog();
                            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, work_mode_params.parseContent());
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rb_first_stream:
                // The mReportedStream guard lets the cancel button re-check the old channel without
                // reopening the dialog.
                if (mReportedStream != 0)
                    setRec_channel(0);
                break;
            case R.id.rb_second_stream:
                if (mReportedStream != 1)
                    setRec_channel(1);
                break;
            // Scene changes have no confirmation; the value goes out at once, with 1 for indoor
            // and 0 for outdoor.
            case R.id.rb_mode_indoor:
                setDoorType(1);
                break;
            case R.id.rb_mode_outdoor:
                setDoorType(0);
                break;

        }
    }

    private void setDoorType(int type) {
        // Taps before the scene reply arrives change the radio but send nothing.
        if (sceneModeParam == null)
            return;
        sceneModeParam.u8SceneMode = type;
        showjuHuaDialog();
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_SCENE_MODE, sceneModeParam.parseContent());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_record:
                // Alpha below 1 means the camera is not in all-work mode; setting the switch back
                // to false re-enters this method with false and shows the toast there too.
                if (rl_open_record.getAlpha() != 1f) {
                    switch_record.setChecked(false);
                    HiToast.showToast(this, getString(R.string.open_all_work_first));
                    return;
                }
                if (isChecked) {
                    // The content is shown or hidden before the null check, so the screen changes
                    // even when rec_param has not arrived and nothing is sent.
                    showViewContent();
                } else {
                    disMissViewContent();
                }
                Log.e("==setRecordStatus", "onCheckedChanged: ");
                if (rec_param == null) {
                    return;
                }
                // Unlike the seek bar path, this send shows no waiting dialog.
                rec_param.u32Enable = isChecked ? 1 : 0;
                mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PLAN_REC_INFO, rec_param.parseContent());
                break;
            case R.id.switch_led:
                if (ledSwitch == null)
                    return;
                // Same inversion as the read: checked sends 0, unchecked sends 1.
                ledSwitch.u8LedSwitch = isChecked ? 0 : 1;
                mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_LED_SWITCH, ledSwitch.parseContent());
                break;
            case R.id.switch_low_power_open_os:
                // Reads the switch state itself rather than the isChecked argument; both are the
                // same value.
                setLowPowerOpenOS(switch_low_power_open_os.isChecked());
                break;
        }


    }


    /**
     * Sent without a waiting dialog; the SET_DEVICE_WORKING_MODE success handler still runs and
     * refreshes the sleeping hint from these edited fields.
     */
    private void setLowPowerOpenOS(boolean open) {
        if (work_mode_params == null) {
            return;
        }
        // Turning it on changes only the switch field, so with manual mode 1 and real mode 0 the
        // hint appears after success; turning it off also sets real mode 1, which hides the hint.
        if (open) {
            // 开启低电量休眠
            work_mode_params.u32LowPowerSwitch = 1;
        } else {
            // 低电量休眠取消勾选后 手动休眠切换到手动开机
            work_mode_params.u32RealWorkMode = 1;
            work_mode_params.u32LowPowerSwitch = 0;
        }
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_DEVICE_WORKING_MODE, work_mode_params.parseContent());
    }

    /**
     * Starts false so that the first mode-radio callback, the one caused by the device reply,
     * sends nothing; after that it stays true.
     */
    private boolean isModeShown = false;
    /**
     * Starts true so user taps on lite send at once; only the all-work cancel path sets it false,
     * for a single callback.
     */
    private boolean isLiteCheckByUser = true;

    private void setRec_channel(final int channel) {
        // Asks before changing the recording stream; confirming sends the new channel and, on
        // success, moves to MainActivity.
        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
        dialog.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
        dialog.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.change_bit_hint));
        dialog.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
        dialog.isCancelableOnTouchOutside(false);
        dialog.setButton1Click(v -> {
            dialog.dismiss();
            // Cancel re-checks the channel the device last reported, and the mReportedStream guard
            // keeps that from reopening this dialog.
            if (mReportedStream == 1) {
                rb_second_stream.setChecked(true);
            } else if (mReportedStream == 0) {
                rb_first_stream.setChecked(true);
            }
        });
        // Writes the chosen channel into the rec_channel struct from the GET reply and sends it;
        // mReportedStream is not changed here.
        dialog.setButton2Click(v -> {
            dialog.dismiss();
            rec_channel.u32RecChn = channel;
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_REC_CHN, rec_channel.parseContent());
            showjuHuaDialog();
        });
        dialog.show();
    }

    /**
     * Counterpart of showViewContent; used when recording is switched off or lite mode is chosen.
     */
    private void disMissViewContent() {
        ll_plan_video_content.setVisibility(View.GONE);
    }

}
