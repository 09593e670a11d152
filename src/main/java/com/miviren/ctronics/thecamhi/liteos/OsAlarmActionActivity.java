/*
 * Shows and edits what one camera does when an alarm fires: push binding, SD and FTP recording,
 * email and FTP snapshots, PIR and human detection, sensitivity, clip length, snapshot count and
 * recording stream. onCreate finds the camera by uid, builds the views and sends a GET request for
 * each feature the camera reports through appGetCommandFunction. Replies come in through
 * receiveIOCtrlData, are posted to handler and parsed on the main thread into cached parameter
 * objects that set the switches and radios. Each control gets its listener only after its value is
 * set, so filling in the screen sends nothing back. A user change edits the cached object and
 * sends it with the matching SET type, while push binding goes through bindPushState and
 * bindPushResult.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.customview.dialog.NiftyDialogBuilder;
import com.miviren.ctronics.velrevia.activity.AlarmSoundTimeActivity;
import com.miviren.ctronics.velrevia.activity.AlarmVoiceTypeActivity;
import com.miviren.ctronics.velrevia.widget.SwitchButton;
import com.miviren.ctronics.thecamhi.activity.setting.plan.OsPlanSetActivity;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.miviren.ctronics.thecamhi.utils.NotificationsUtils;
import com.miviren.ctronics.thecamhi.utils.NotifyManagerUtils;
import com.miviren.ctronics.thecamhi.utils.SharePreUtils;
import com.miviren.ctronics.thecamhi.utils.UpnameUtils;

import java.util.regex.Pattern;

public class OsAlarmActionActivity extends HiActivity implements ICameraIOSessionCallback, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private SwitchButton alarm_push_email_alarm_tgbtn;
    private SwitchButton alarm_push_save_picture_tgbtn;
    /**
     * Read from the "isJuHe" intent extra; together with HI_P2P_GET_REC_CHN support it decides
     * whether the stream row is shown and requested.
     */
    boolean isJuHe;
    private LinearLayout llHandEdit;

    private ImageView ivUpName;

    private SwitchButton alarm_push_sd_video_tgbtn;
    private SwitchButton alarm_push_video_tgbtn;
    /**
     * Last stream channel the camera reported, 0 or 1; the stream radio listener and the cancel
     * button of the confirmation dialog compare against it.
     */
    private int mReportedStream;
    private EditText etPushName;
    private SwitchButton alarm_push_push_tgbtn;

    private LinearLayout ll_stream_setting;

    /**
     * Filled by the HI_P2P_GET_ALARM_REC_INFO reply and then edited in place by the 15 s and 30 s
     * radios before each SET is sent.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_REC_INFO os_rec_param;

    /**
     * Not read or written by any method in this class.
     */
    private VelreViaDefines.ALARMTOSOUND_TYPE mAlarmToSoundType;

    LinearLayout action_alarm_picture_num_ll;
    private TextView tvOpenBattery;
    private TextView tvOpenNotif;
    private String uid;
    private MyCamera mCamera;
    /**
     * Snapshot count chosen by the picture radios, 1 to 3, and sent with HI_P2P_SNAP_INFO_SET.
     */
    private int mPictureNum = 1;

    private RadioGroup mRgPictureNum;
    private int mVoiceType = 0;
    private int mTime = 0;
    private int mEnable = 0;
    /**
     * Starts at 50 and is set to 110 in sendIoandShowView when the stream row is shown.
     */
    private int alarmToSDCardValue = 50;

    /**
     * Filled by the HI_P2P_GET_SNAP_UPLOAD reply; the email and picture switches change one field
     * of it and send the whole object back. It stays null when the camera does not report that
     * command.
     */
    private OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD snap_param;
    /**
     * Filled by the reply to type 20743 and sent back as type 20744 by sendFTPSetting; it stays
     * null until that reply has come.
     */
    private VelreViaDefines.HI_P2P_S_ALARM_PARAM alarm_param;

    /**
     * what codes for push bind and unbind results; they differ from the -1879048189 code that
     * receiveIOCtrlData uses for device replies.
     */
    private static final int HANDLE_MESSAGE_BIND_SUCCESS = 0x80000001;
    private static final int HANDLE_MESSAGE_BIND_FAIL = 0x80000002;
    private static final int HANDLE_MESSAGE_UNBIND_SUCCESS = 0x80000003;
    private static final int HANDLE_MESSAGE_UNBIND_FAIL = 0x80000004;

    /**
     * Filled by a reply of type 24837; when its u32Enable is 1 it is passed to closePlanRecord.
     */
    private VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;
    /**
     * Filled by the HI_P2P_GET_PIR_PARAM reply; a null reply leaves it null, and then the PIR
     * switch sends nothing.
     */
    private OSCamHiDefines.HI_P2P_S_PIR_PARAM pir_param;
    /**
     * Filled by the HI_P2P_GET_PIR_SENSI reply; the sensitivity radios overwrite s32PirSensi in
     * place before each SET.
     */
    private OSCamHiDefines.HI_P2P_S_PIR_SENSI_PARAM sensi_param;
    /**
     * Filled by the HI_P2P_GET_ALARM_SMD_PARAM reply; the human alarm switch sends it back with
     * u32SMDEnable changed.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_SMD_PARAM smd_param;

    RelativeLayout rl_alarm_save_to_email;
    RelativeLayout save_picture_to_ftp_ll;

    /**
     * Bind results may come off the main thread, so each callback only posts a message to handler.
     * Only onBindSuccess passes the camera in obj, because only the bind success branch needs it
     * for sendServer.
     */
    private MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {
        @Override
        public void onBindSuccess(final MyCamera obj) {
            Message message = handler.obtainMessage();
            message.what = HANDLE_MESSAGE_BIND_SUCCESS;
            message.obj = obj;
            handler.sendMessage(message);
        }

        @Override
        public void onBindFail(final MyCamera obj) {
            Message message = handler.obtainMessage();
            message.what = HANDLE_MESSAGE_BIND_FAIL;
            handler.sendMessage(message);
        }

        @Override
        public void onUnBindSuccess(final MyCamera obj) {
            Log.e("==push", "A  解绑 result: su");
            Message message = handler.obtainMessage();
            message.what = HANDLE_MESSAGE_UNBIND_SUCCESS;
            handler.sendMessage(message);
        }

        @Override
        public void onUnBindFail(final MyCamera obj) {
            Log.e("==push", "A  解绑 result: fail");
            Message message = handler.obtainMessage();
            message.what = HANDLE_MESSAGE_UNBIND_FAIL;
            handler.sendMessage(message);
        }
    };

    /**
     * Built with no looper during activity construction, which runs on the main thread, so every
     * case below may touch views. It handles both device replies, with what -1879048189, and the
     * four push bind results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Messages come from receiveIOCtrlData: arg1 holds the command type, arg2 the
                // result, and the payload sits in the Bundle under "data"; arg2 0 takes the
                // success branch.
                case -1879048189: // 设备IO回调数据
                    if (msg.arg2 == 0) {
                        byte[] data = msg.getData().getByteArray("data");
                        switch (msg.arg1) {
                            case 20743: {
                                // Both switches are set before their listener is attached, so
                                // these setChecked calls do not reach sendFTPSetting and send the
                                // same values straight back.
                                alarm_param = new VelreViaDefines.HI_P2P_S_ALARM_PARAM(data);
                                alarm_push_sd_video_tgbtn.setChecked(alarm_param.u32SDRec == 1);
                                alarm_push_sd_video_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this);
                                alarm_push_video_tgbtn.setChecked(alarm_param.u32FtpRec == 1);
                                alarm_push_video_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this);
                                // The record settings row is shown when SD recording is on; when
                                // it is off, the row keeps whatever visibility the layout gave it.
                                if (alarm_param.u32SDRec == 1) {
                                    rl_time_setting.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                            case 20744:
                                // 20744 is the type sendFTPSetting sends; on success the camera is
                                // saved and the dialog opened there is closed.
                                mCamera.updateInDatabase(OsAlarmActionActivity.this);
                                dismissjuHuaDialog();
                                break;
                            case 16657:
                            case 16720:
                                dismissjuHuaDialog();
                                break;
                            case 16774:
                            case OSCamHiDefines.HI_P2P_SET_PIR_PARAM: {
                                Log.i("tedu", "---HI_P2P_SET_ALARMTOSOUND-\ufffd\u0279\ufffd-");
                                dismissjuHuaDialog();

                                break;
                            }
                            case OSCamHiDefines.HI_P2P_SNAP_INFO_GET: {
                                OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP snap = new OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP(data);
                                ((RadioButton) mRgPictureNum.getChildAt(snap.sSnapNum - 1)).setChecked(true);
                                mRgPictureNum.setOnCheckedChangeListener(OsAlarmActionActivity.this);
                                break;
                            }
                            case 24837:
                                rec_param = new VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM(data);
                                // Auto record on means u32Enable is 1; closePlanRecord then sends
                                // the same object back with it set to 0.
                                if (rec_param.u32Enable == 1) {
                                    closePlanRecord(rec_param); // 自动关闭
                                }
                                break;
                            case OSCamHiDefines.HI_P2P_GET_PIR_PARAM:
                                dismissjuHuaDialog();
                                // The dialog is closed before this check, so a null payload still
                                // leaves the screen usable, only with the PIR switch unset and
                                // without a listener.
                                if (data == null) return;
                                pir_param = new OSCamHiDefines.HI_P2P_S_PIR_PARAM(data);
                                switch_btn_pir.setChecked(pir_param.u32PirEnable == 1);
                                // The method reference picks the CompoundButton overload of
                                // onCheckedChanged from the listener type.
                                switch_btn_pir.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                setTimePeriod();
                                break;
                            case OSCamHiDefines.HI_P2P_GET_PIR_SENSI:
                                sensi_param = new OSCamHiDefines.HI_P2P_S_PIR_SENSI_PARAM(data);
                                // Only 50, 58 and 65 map to a radio; any other value leaves all
                                // three unchecked, but the listener is still attached below.
                                switch (sensi_param.s32PirSensi) {
                                    case 50: //低灵敏度
                                        rb_low.setChecked(true);
                                        break;
                                    case 58: //中灵敏度
                                        rb_middle.setChecked(true);
                                        break;
                                    case 65: //大灵敏度
                                        rb_hight.setChecked(true);
                                        break;
                                }
                                // From here on any radio change sends a SET, and the
                                // onCheckedChanged cases for the sensitivity radios rely on
                                // sensi_param being non-null.
                                rg_switch_sensi.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            case OSCamHiDefines.HI_P2P_SET_PIR_SENSI:
                                Log.e("OsAlarm", "设置灵敏度成功");
                                break;
                            case OSCamHiDefines.HI_P2P_GET_ALARM_SMD_PARAM:
                                smd_param = new OSCamHiDefines.HI_P2P_S_ALARM_SMD_PARAM(data);
                                switch_human_alarm.setChecked(smd_param.u32SMDEnable == 1);
                                switch_human_alarm.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                // Called after the human alarm switch is set so the schedule link
                                // matches both switches.
                                setTimePeriod();
                                //显示人形报警布防时间
                                break;
                            case OSCamHiDefines.HI_P2P_GET_ALARM_REC_INFO:
                                os_rec_param = new OSCamHiDefines.HI_P2P_S_ALARM_REC_INFO(data);
                                // Only 15 and 30 seconds have radios; any other length leaves both
                                // unchecked until the user picks one.
                                switch (os_rec_param.u32FileLen) {
                                    case 15:
                                        rb_15s.setChecked(true);
                                        break;
                                    case 30:
                                        rb_30s.setChecked(true);
                                        break;
                                }
                                rg_switch_alarm_time.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            case OSCamHiDefines.HI_P2P_GET_SNAP_UPLOAD:
                                snap_param = new OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD(data);
                                alarm_push_save_picture_tgbtn.setChecked(snap_param.u32FtpSnap == 1);
                                alarm_push_email_alarm_tgbtn.setChecked(snap_param.u32MailSnap == 1);
                                alarm_push_email_alarm_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                alarm_push_save_picture_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);

                                break;
                            case OSCamHiDefines.HI_P2P_GET_REC_CHN:
                                rec_channel = new OSCamHiDefines.HI_P2P_S_REC_CHANNEL(data);
                                // mReportedStream keeps the device value so the stream radios can skip
                                // a no-op change and restore it on cancel. 1 checks
                                // rb_second_stream and 0 checks rb_first_stream.
                                mReportedStream = rec_channel.u32RecChn;
                                if (rec_channel.u32RecChn == 1) {
                                    //主码流
                                    rb_second_stream.setChecked(true);
                                } else if (rec_channel.u32RecChn == 0) {
                                    //子码流
                                    rb_first_stream.setChecked(true);
                                }
                                rg_stream_set.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            // After the stream change succeeds, isSystemState is set to 1 on the
                            // camera and MainActivity is started over this screen.
                            case OSCamHiDefines.HI_P2P_SET_REC_CHN:
                                mCamera.isSystemState = 1;
                                dismissjuHuaDialog();
                                Intent intent = new Intent(OsAlarmActionActivity.this, MainActivity.class);
                                OsAlarmActionActivity.this.startActivity(intent);
                                break;
                        }
                    } else { //接收到异常数据
                        switch (msg.arg1) {
                            case OSCamHiDefines.HI_P2P_SET_PIR_PARAM:
                            case OSCamHiDefines.HI_P2P_GET_PIR_PARAM:
                            case OSCamHiDefines.HI_P2P_SET_REC_CHN:
                                dismissjuHuaDialog();
                                break;
                            case 20744:
                                dismissjuHuaDialog();
                                // 20744 failures come from sendFTPSetting, whose dialog is still
                                // open here; the switches keep the value the user chose.
                                HiToast.showToast(OsAlarmActionActivity.this, getResources().getString(R.string.alarm_action_save_failed));
                                break;
                            case OSCamHiDefines.HI_P2P_SET_PIR_SENSI:
                                dismissjuHuaDialog();
                                HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.application_fail));
                                // preSensi was saved before the failed 65541 request, so the radio
                                // and sensi_param are moved back to the last value, with the
                                // listener off so that no new request is sent.
                                sensi_param.s32PirSensi = preSensi;
                                rg_switch_sensi.setOnCheckedChangeListener(null);
                                switch (preSensi) {
                                    case 50: //低灵敏度
                                        rb_low.setChecked(true);
                                        break;
                                    case 58: //中灵敏度
                                        rb_middle.setChecked(true);
                                        break;
                                    case 65: //大灵敏度
                                        rb_hight.setChecked(true);
                                        break;
                                }
                                rg_switch_sensi.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                        }
                    }
                    break;
                case HANDLE_MESSAGE_BIND_SUCCESS:
                    // Only this branch reads msg.obj, which onBindSuccess fills with the bound
                    // camera.
                    MyCamera boundCamera = (MyCamera) msg.obj;
                    dismissjuHuaDialog();
                    // The server address from the push object is stored first, so sendServer finds
                    // server data already set and skips its fallback lookup.
                    if (boundCamera.push != null)
                        boundCamera.setServerData(boundCamera.push.getPushServer());
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    sendServer(boundCamera);
                    // sendRegister returns at once when the push state is 1 or the camera does not
                    // report command 16690.
                    sendRegister();
                    break;
                case HANDLE_MESSAGE_BIND_FAIL:
                    HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.tip_open_faild));
                    // The flag makes the next onCheckedChanged for the push switch return early,
                    // so turning it back off here does not start an unbind.
                    mIgnoreNextPushChange = true;
                    alarm_push_push_tgbtn.setChecked(false);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;
                case HANDLE_MESSAGE_UNBIND_SUCCESS:
                    // sendUnRegister runs before setPushState(0) because it returns early when the
                    // push state is 0; in the opposite order the request would never be sent.
                    sendUnRegister();
                    mCamera.setPushState(0);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;
                case HANDLE_MESSAGE_UNBIND_FAIL:
                    HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.tip_close_failed));
                    // Same flag as in the bind failure branch, so turning the switch back on does
                    // not start another bind.
                    mIgnoreNextPushChange = true;
                    alarm_push_push_tgbtn.setChecked(true);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;
            }
        }
    };
    /**
     * Each radio group gets its listener only in the handler, after the matching GET reply has set
     * its radio.
     */
    RadioGroup rg_switch_alarm_time;
    RadioGroup rg_switch_sensi;
    RadioGroup rg_stream_set;
    RadioButton rb_hight;
    RadioButton rb_low;
    RadioButton rb_middle;
    RadioButton rb_15s;
    RadioButton rb_30s;
    private TextView tv_time_period;
    RadioButton rb_first_stream;
    RadioButton rb_second_stream;
    SwitchButton switch_btn_pir;
    SwitchButton switch_human_alarm;
    RelativeLayout rl_adjust_pir;
    RelativeLayout rl_human_alarm;
    RelativeLayout rl_time_setting;
    private OSCamHiDefines.HI_P2P_S_REC_CHANNEL rec_channel;
    /**
     * Sensitivity before the last user change, kept so that a failed HI_P2P_SET_PIR_SENSI can put
     * the radio back.
     */
    private int preSensi;

    /**
     * Only the schedule link is wired here; the switches and radio groups get their listeners in
     * initView or in the handler.
     */
    private void setListeners() {
        tv_time_period.setOnClickListener(this);
    }

    /**
     * The schedule link is shown when PIR or human alarm is on and the camera reports
     * HI_P2P_GET_ALARM_SCHEDTIME, and hidden when both are off. When one is on but the command is
     * missing, the link keeps its current visibility.
     */
    private void setTimePeriod() {
        boolean visible = switch_btn_pir.isChecked() || switch_human_alarm.isChecked();
        if (visible) {
            if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME)) {
                tv_time_period.setVisibility(View.VISIBLE);
            }
        } else {
            tv_time_period.setVisibility(View.GONE);
        }
    }

    /**
     * mCamera stays null when no camera in CameraList matches the uid; the screen then finishes.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_action_with_alarm);
        // Expects a non-null "uid" extra; the loop takes the first camera in
        // HiDataValue.CameraList whose uid matches.
        uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mCamera);
        if (mCamera == null) return;
        // initView must come first, because sendIoandShowView changes the visibility of views it
        // finds and the replies write to them.
        initView();
        sendIoandShowView();
        setListeners();
    }

    private void initView() {
        // The keyboard stays hidden on entry and pans the window instead of resizing it when it
        // opens for the name field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        isJuHe = getIntent().getBooleanExtra("isJuHe", false);
        // The saved push name is kept under a key made of the camera uid plus "upName"; when it is
        // empty the camera nickname is shown instead.
        String upName = SharePreUtils.getString("upName", this, mCamera.getUid() + "upName");
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getResources().getString(R.string.item_action_with_alarm));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });
        alarm_push_push_tgbtn = findViewById(R.id.alarm_push_push_tgbtn);
        if (mCamera != null) {
            // Push is shown as on for any push state above 0; the listener is attached only after
            // this, so the initial state does not start a bind.
            if (mCamera.getPushState() > 0) {
                alarm_push_push_tgbtn.setChecked(true);
            } else {
                alarm_push_push_tgbtn.setChecked(false);
            }
        }
        alarm_push_push_tgbtn.setOnCheckedChangeListener(this);
        alarm_push_sd_video_tgbtn = findViewById(R.id.alarm_push_sd_video_tgbtn);
        alarm_push_email_alarm_tgbtn = findViewById(R.id.alarm_push_email_alarm_tgbtn);
        alarm_push_save_picture_tgbtn = findViewById(R.id.alarm_push_save_picture_tgbtn);

        alarm_push_video_tgbtn = findViewById(R.id.alarm_push_video_tgbtn);

        initRGPicView();

        action_alarm_picture_num_ll = findViewById(R.id.action_alarm_picture_num_ll);

        //获取后台权限
        tvOpenBattery = findViewById(R.id.tv_open_battery);
        tvOpenNotif = findViewById(R.id.tv_open_notice);
        tvOpenBattery.setOnClickListener(this);
        tvOpenNotif.setOnClickListener(this);

        etPushName = findViewById(R.id.et_pushname);
        ivUpName = findViewById(R.id.iv_up_name);
        llHandEdit = findViewById(R.id.ll_hand_edit);
        ivUpName.setOnClickListener(this);
        llHandEdit.setOnClickListener(this);

        if (!TextUtils.isEmpty(upName)) {
            etPushName.setText(upName);
        } else {
            etPushName.setText(mCamera.getNikeName());
        }
        rl_adjust_pir = findViewById(R.id.rl_adjust_pir);//报警灵敏度
        rg_switch_sensi = findViewById(R.id.rg_switch_sensi);
        rb_hight = findViewById(R.id.rb_hight);
        rb_low = findViewById(R.id.rb_low);
        rb_middle = findViewById(R.id.rb_middle);
        switch_btn_pir = findViewById(R.id.switch_btn_pir);

        rl_human_alarm = findViewById(R.id.rl_human_alarm);//人形检测
        switch_human_alarm = findViewById(R.id.switch_human_alarm);

        rl_time_setting = findViewById(R.id.rl_time_setting);//录像设置
        rg_switch_alarm_time = findViewById(R.id.rg_switch_alarm_time);
        rb_15s = findViewById(R.id.rb_15s);
        rb_30s = findViewById(R.id.rb_30s);
        rl_alarm_save_to_email = findViewById(R.id.rl_alarm_save_to_email);
        save_picture_to_ftp_ll = findViewById(R.id.save_picture_to_ftp_ll);

        ll_stream_setting = findViewById(R.id.ll_stream_setting);//码流
        rg_stream_set = findViewById(R.id.rg_stream_set);
        rb_first_stream = findViewById(R.id.rb_first_stream);//子码流
        rb_second_stream = findViewById(R.id.rb_second_stream);//主码流
        tv_time_period = findViewById(R.id.tv_time_period);
        // Html.fromHtml wraps the label in underline tags so it reads as a link; its click opens
        // OsPlanSetActivity.
        tv_time_period.setText(Html.fromHtml("<u>" + getString(R.string.alarm_video_time_set) + "</u>"));

    }

    /**
     * PIR parameters are requested from every camera; each other GET is sent, and its row shown,
     * only when the camera reports that command. The stream row also needs the isJuHe extra.
     * Replies arrive later through receiveIOCtrlData.
     */
    private void sendIoandShowView() {
        if (mCamera.appGetCommandFunction(20743)) {
            mCamera.sendIOCtrl(20743, new byte[0]);
        }
        mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PIR_PARAM, new byte[0]);
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PIR_SENSI)) { //灵敏度调整
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PIR_SENSI, new byte[0]);
            rl_adjust_pir.setVisibility(View.VISIBLE);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_ALARM_SMD_PARAM)) {//人形报警
            rl_human_alarm.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_SMD_PARAM, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_SNAP_INFO_GET)) {//抓图参数
            action_alarm_picture_num_ll.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SNAP_INFO_GET, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_ALARM_REC_INFO)) {//录像时长
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_REC_INFO, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SNAP_UPLOAD)) {//联动
            rl_alarm_save_to_email.setVisibility(View.VISIBLE);
            save_picture_to_ftp_ll.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SNAP_UPLOAD, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_REC_CHN) && isJuHe) {//码流
            alarmToSDCardValue = 110;
            ll_stream_setting.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_REC_CHN, new byte[0]);
        }
    }

    private void initRGPicView() {
        mRgPictureNum = findViewById(R.id.radioGroup_alarm_action);
    }

    /**
     * Sends the push token record with command 16690 unless the push state is 1 or the camera
     * lacks the command. The third value is whole hours since the epoch: 7,200,000 ms becomes
     * 7,200 s, then 2 hours. The last value is 1 whenever the push state is above 0.
     */
    private void sendRegister() {
        HiLog.e("mCamera.getPushState()==" + mCamera.getPushState());
        if (mCamera.getPushState() == 1) return;
        if (!mCamera.getCommandFunction(16690)) return;
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), mCamera.getPushState() > 0 ? 1 : 0);
        mCamera.sendIOCtrl(16690, data);
    }

    /**
     * Mirror of sendRegister with command 16691; it returns when the push state is already 0,
     * which is why the unbind handler calls it before clearing that state.
     */
    private void sendUnRegister() {
        if (mCamera.getPushState() == 0) return;
        if (!mCamera.getCommandFunction(16691)) return;
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), mCamera.getPushState() > 0 ? 1 : 0);
        mCamera.sendIOCtrl(16691, data);
    }

    /**
     * Does nothing until the 20743 reply has filled alarm_param.
     */
    public void sendFTPSetting() {
        if (alarm_param == null) return;
        // The switches are copied in, so the email and picture switches are also sent here, not
        // only the one that changed; those two only once the 65561 reply has set them, else the
        // device's own values stay.
        alarm_param.u32SDRec = alarm_push_sd_video_tgbtn.isChecked() ? 1 : 0;
        if (snap_param != null) {
            alarm_param.u32EmailSnap = alarm_push_email_alarm_tgbtn.isChecked() ? 1 : 0;//0表示不开启邮件报警
            alarm_param.u32FtpSnap = alarm_push_save_picture_tgbtn.isChecked() ? 1 : 0;
        }
        alarm_param.u32FtpRec = alarm_push_video_tgbtn.isChecked() ? 1 : 0;
        showjuHuaDialog();
        // The dialog is closed by the 20744 reply in either branch of the handler; a failure also
        // shows a toast.
        mCamera.sendIOCtrl(20744, alarm_param.parseContent());
    }


    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
        }
    }

    /**
     * Set just before the push switch is changed by code after a failed bind or unbind; the next
     * push switch change clears it and returns.
     */
    private boolean mIgnoreNextPushChange = false;

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.alarm_push_push_tgbtn:
                if (mIgnoreNextPushChange) {
                    mIgnoreNextPushChange = false;
                    return;
                }
                // These requests use code 0, which onRequestPermissionsResult does not handle, so
                // binding goes on whatever the user answers.
                if (HiDataValue.ANDROID_VERSION >= 23 && !HiTools.checkStoragePermission(this)) {
                    if (HiDataValue.ANDROID_VERSION >= 33) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                    } else if (HiDataValue.ANDROID_VERSION < 33 && HiDataValue.ANDROID_VERSION >= 23) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }
                //校验fcmToken
                if (TextUtils.isEmpty(HiDataValue.FcmToken)) {
                    // With no FCM token the switch is put back to its previous state and nothing
                    // is bound.
                    buttonView.setChecked(!buttonView.isChecked());
                    HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.tip_open_faild));
                    return;
                }
                //通知权限
                if (!NotifyManagerUtils.isNotifyEnabled(this) && isChecked) {
                    buttonView.setChecked(false);
                    if (HiDataValue.ANDROID_VERSION >= 33) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.tips_no_permission));
                        DialogInterface.OnClickListener clickListener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (HiDataValue.ANDROID_VERSION >= 23) {
                                            Intent intent = new Intent();
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setAction("android.settings" +
                                                    ".APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package",
                                                    getPackageName(), null));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(
                                                    "android.settings.APPLICATION_SETTINGS");
                                            startActivity(intent);
                                        }
                                    }
                                };
                        builder.setPositiveButton(getString(R.string.setting), clickListener);
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        builder.show();
                    }
                    return;
                }
                if (!isChecked) {
                    // The saved push name is removed when push is turned off, so initView falls
                    // back to the camera nickname next time.
                    SharePreUtils.removeKey("upName", this, mCamera.getUid() + "upName");
                }
                showjuHuaDialog();
                // The dialog stays open until one of the bindPushResult callbacks reaches handler.
                mCamera.bindPushState(buttonView.isChecked(), bindPushResult);
                break;
            case R.id.alarm_push_sd_video_tgbtn:
                // The record length row follows the SD switch only on cameras that report
                // HI_P2P_GET_ALARM_REC_INFO.
                if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_ALARM_REC_INFO)) { //录像时长设置
                    rl_time_setting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                sendFTPSetting();
                break;
            case R.id.alarm_push_email_alarm_tgbtn:
                // Sends nothing until the snapshot upload reply has set snap_param; the same value
                // is copied into alarm_param on the next sendFTPSetting.
                if (snap_param != null) {
                    snap_param.u32MailSnap = isChecked ? 1 : 0;
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_SNAP_UPLOAD, snap_param.parseContent());
                }
                break;
            case R.id.alarm_push_save_picture_tgbtn:
                if (snap_param != null) {
                    snap_param.u32FtpSnap = isChecked ? 1 : 0;
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_SNAP_UPLOAD, snap_param.parseContent());
                }
                break;
            case R.id.alarm_push_video_tgbtn:
                sendFTPSetting();
                break;
            // Sends nothing until the PIR reply has set pir_param; the dialog is closed by the
            // HI_P2P_SET_PIR_PARAM reply, whether it succeeds or fails.
            case R.id.switch_btn_pir:
                if (pir_param != null) {
                    // isChecked already holds the new state here, so the schedule link updates
                    // before the request is sent.
                    setTimePeriod();
                    pir_param.u32PirEnable = isChecked ? 1 : 0;
                    showjuHuaDialog();
                    //人体红外被动传感器 PIR (Passive Infrared Detector ,PID) 设置
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PIR_PARAM, pir_param.parseContent());
                }
                break;
            case R.id.switch_human_alarm:
                // No dialog is shown for the human alarm, and the handler has no case for its SET
                // reply.
                if (smd_param != null) {
                    setTimePeriod();
                    smd_param.u32SMDEnable = isChecked ? 1 : 0;
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SMD_PARAM, smd_param.parseContent());
                }
                break;
        }
    }

    /**
     * 忽略电池优化
     */
    public void ignoreBatteryOptimization(Activity activity) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        boolean hasIgnored = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  判断当前app是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Edits the passed object in place and sends it as 24838; the toast is shown right away,
     * without waiting for a reply.
     */
    private void closePlanRecord(VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM param) {
        param.u32Enable = 0;
        mCamera.sendIOCtrl(24838, param.parseContent());
        HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.closed_plan_record));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_15s:
                os_rec_param.u32FileLen = 15;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_REC_INFO, os_rec_param.parseContent());
                break;
            case R.id.rb_30s:
                os_rec_param.u32FileLen = 30;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_REC_INFO, os_rec_param.parseContent());
                break;
            case R.id.rb_low: //低灵敏度
                // The old value is saved before it is overwritten, so the error branch of the
                // handler can put it back; the same is done in each sensitivity case.
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 50;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PIR_SENSI, sensi_param.parseContent());
                break;
            case R.id.rb_middle: //中灵敏度
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 58;

                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PIR_SENSI, sensi_param.parseContent());
                break;
            case R.id.rb_hight: //大灵敏度
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 65;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PIR_SENSI, sensi_param.parseContent());
                break;
            case R.id.radio_one:
                mPictureNum = 1;
                // The chosen count is sent together with the fixed second value 0x13.
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SNAP_INFO_SET, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 0x13));
                break;
            case R.id.radio_two:
                mPictureNum = 2;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SNAP_INFO_SET, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 0x13));
                break;
            case R.id.radio_there:
                mPictureNum = 3;
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SNAP_INFO_SET, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 0x13));
                break;
            case R.id.rb_first_stream:
                // Needed because the cancel button of setRec_channel checks the reported radio
                // again; the listener then fires with the value already on the device and must not
                // reopen the dialog.
                if (mReportedStream == 0) {
                    return;
                }
                setRec_channel(0);
                break;
            case R.id.rb_second_stream:
                if (mReportedStream == 1) {
                    return;
                }
                setRec_channel(1);
                break;
        }
    }

    /**
     * Asks for confirmation before changing the stream. channel is 0 for rb_first_stream and 1
     * for rb_second_stream.
     */
    private void setRec_channel(int channel) {
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        // The message area is 260 dp wide, converted to pixels for this screen.
        dialogBuilder.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
        dialogBuilder.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.change_bit_hint));
        dialogBuilder.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
        // The dialog can only be closed with a button, so the radio is never left on a channel
        // that was neither confirmed nor put back.
        dialogBuilder.isCancelableOnTouchOutside(false);
        // On cancel the radio goes back to the device value in mReportedStream.
        dialogBuilder.setButton1Click((view) -> {
            dialogBuilder.dismiss();
            if (mReportedStream == 1) {
                //主码流
                rb_second_stream.setChecked(true);
            } else if (mReportedStream == 0) {
                //子码流
                rb_first_stream.setChecked(true);
            }
        });
        dialogBuilder.setButton2Click((view) -> {
            // On confirm the change is sent and a dialog shown; the HI_P2P_SET_REC_CHN reply
            // closes it, and on success the handler opens MainActivity.
            dialogBuilder.dismiss();
            rec_channel.u32RecChn = channel;
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_REC_CHN, rec_channel.parseContent());
            showjuHuaDialog();
        });
        dialogBuilder.show();
    }

    /**
     * Works on the camera passed from the bind result, not the mCamera field.
     */
    protected void sendServer(MyCamera camera) {
        // With no stored server, the address from getPushAddressByUID is stored and saved; the
        // bind success handler usually sets it just before this call.
        if (camera.getServerData() == null) {
            camera.setServerData(camera.getPushAddressByUID());
            camera.updateServerInDatabase(this);
        }
        if (!camera.getCommandFunction(16735)) return;

        if (camera.push != null) {
            // The push server is sent with command 16735 only when it splits on dots into exactly
            // four parts that each pass isInteger; a name with letters in any part, or fewer than
            // four parts, sends nothing.
            String[] address = camera.push.getPushServer().split("\\.");

            if (address.length == 4) {
                if (!(isInteger(address[0]) && isInteger(address[1]) && isInteger(address[2]) && isInteger(address[3])))
                    return;
            } else {
                return;
            }

            byte[] data = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer());
            camera.sendIOCtrl(16735, data);
        }
    }

    /**
     * Matches an optional plus or minus sign followed by digits: "+12" and "7" pass, "1a" fails.
     */
    public static boolean isInteger(String value) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    @Override
    public void onClick(View view) {
        // While the name field has focus, any click except btn_return first commits the name
        // through handDown and stops there.
        if (etPushName.hasFocus()) {
            if (view.getId() != R.id.btn_return) {
                handDown();
                return;
            } else {
                finish();
            }
        }
        switch (view.getId()) {
            case R.id.iv_up_name:
                handIvEditName();
                break;
            case R.id.ll_alarm_time:
                // Opened with request code 119, while the voice type screen uses 110;
                // onActivityResult reads back only 110.
                Intent intent = new Intent(this, AlarmSoundTimeActivity.class);
                intent.putExtra("mTime", mTime);
                startActivityForResult(intent, 119);
                break;
            case R.id.ll_alarm_voice_type:
                intent = new Intent(this, AlarmVoiceTypeActivity.class);
                intent.putExtra("mVoiceType", mVoiceType);
                intent.putExtra("uid", uid);
                startActivityForResult(intent, 110);
                break;
            case R.id.tv_open_battery:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.tv_open_notice:
                NotificationsUtils.OpenNotifi(this);
                break;
            case R.id.tv_time_period:
                // The schedule screen gets the uid in a Bundle, the same key this screen reads in
                // onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("uid", mCamera.getUid());

                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, OsPlanSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Makes the name field editable, moves the cursor to the end of any existing text and forces
     * the keyboard open; handDown reverses this.
     */
    private void handIvEditName() {
        etPushName.setFocusable(true);
        etPushName.setFocusableInTouchMode(true);
        etPushName.requestFocus();
        if (!TextUtils.isEmpty(etPushName.getText().toString())) {
            etPushName.setSelection(etPushName.getText().toString().length());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPushName, InputMethodManager.SHOW_FORCED);

    }

    /**
     * An empty trimmed name shows an alert and returns true without saving. Otherwise the name
     * becomes the camera nickname, is saved to the database and, when push is on, is uploaded with
     * UpnameUtils.
     */
    private boolean handDown() {
        etPushName.clearFocus();
        etPushName.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPushName.getWindowToken(), 0); //隐藏键盘

        String nickname = etPushName.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showAlert(getText(R.string.push_input_error));
            return true;
        } else { //保存设备Name
            mCamera.setNikeName(nickname);
            mCamera.updateInDatabase(this);
            if (!TextUtils.isEmpty(nickname.trim())) {
                //保存到服务器
                if (mCamera.getPushState() > 0) {
                    UpnameUtils.upName(nickname, this, mCamera);
                }
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is handled: the chosen voice type is kept and passed back as an
        // extra the next time that screen opens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    mVoiceType = data.getIntExtra("mVoiceType", 0);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array (the request was cut off, as when another one is still
        // pending) is no grant.
        boolean hasAllGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = false;
                break;
            }
        }
        // Only code 1001, the notification request made by the push switch, is handled; the
        // storage requests with code 0 are not.
        if (requestCode == 1001) {
            if (hasAllGranted) {
                // Turns the switch back on, which was reset when notifications were off; its
                // listener binds.
                alarm_push_push_tgbtn.setChecked(true);
            } else {
                // When the request is denied, the same dialog as in onCheckedChanged offers the
                // app details settings screen, or the general application settings below API 23.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.tips_no_permission));
                DialogInterface.OnClickListener clickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (HiDataValue.ANDROID_VERSION >= 23) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings" +
                                            ".APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",
                                            getPackageName(), null));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            "android.settings.APPLICATION_SETTINGS");
                                    startActivity(intent);
                                }
                            }
                        };
                builder.setPositiveButton(getString(R.string.setting), clickListener);
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
            }
        }

    }
}
