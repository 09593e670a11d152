/*
 * Shows full-screen landscape live video from the camera whose uid arrives in the intent, either
 * on its own or opened from the four-view screen. It also runs snapshots, split local recording,
 * listening and push-to-talk, PTZ moves, zoom and focus, and the light, image, volume, mirror/flip
 * and alarm settings. Camera callbacks are re-posted to handler, which sorts play-state,
 * session-state and IO-control replies. Most settings follow a query-then-build pattern: a click
 * sends a get command, and its reply caches the parameters and builds the popup or side page.
 * Fields such as display_param, infrared_param, lights_params, mRecordingState and mVoiceIsTran
 * carry state from clicks to replies. In four-view mode, listening, recording and quality state
 * come in through intent extras and go back through setResult in finishAc or handDisConnect.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.HiLitosSDK;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.customview.dialog.NiftyDialogBuilder;
import com.miviren.ctronics.velrevia.widget.SwitchButton;
import com.miviren.ctronics.thecamhi.activity.EditCameraActivity;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.MyLiveViewGLMonitor;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.LowElectricBean;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.live4.FourCameraLiveActivity;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.model.OsLiveViewModel;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.miviren.ctronics.thecamhi.utils.AppManager;
import com.miviren.ctronics.thecamhi.utils.SsidUtils;
import com.miviren.ctronics.thecamhi.utils.SystemUtils;
import com.miviren.ctronics.thecamhi.widget.BatteryView;
import com.miviren.ctronics.thecamhi.widget.PTZControlView;
import com.miviren.ctronics.thecamhi.widget.WIFIView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OsLiveViewActivity extends HiActivity implements ICameraIOSessionCallback,
        ICameraPlayStateCallback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Message codes for moveHandler. A pending message for a direction also serves as the "button
     * held" flag that the PTZ menu listeners check before starting a new direction.
     */
    private static final int MOVE_UP = 0x7D69;
    private static final int MOVE_DOWN = 0x7D6A;
    private static final int MOVE_LEFT = 0x7D6B;
    private static final int MOVE_RIGHT = 0x7D6C;
    /**
     * Battery, charging and Wi-Fi widgets. They are filled only by the HI_P2P_GET_DEV_STATUS
     * reply, or by its failure branch, which draws the battery at 10 %.
     */
    BatteryView batterview;
    LinearLayout ll_battery;
    TextView tv_percent;
    WIFIView wifi_info;
    ImageView iv_charge;
    private MyCamera mCamera;
    /**
     * Listening state toggled at the end of clickListen. It drives the speaker icon and the
     * microphone button, makes the 4097 reply restart listening, and blocks resolution switching
     * in onClick.
     */
    private boolean isListening = false;
    private boolean isTalking = false;

    /**
     * HTTP helper for the local run-mode check; setDevRunMode replaces it with a new instance for
     * the follow-up request.
     */
    private HiLitosSDK hiLitosSDK;
    private LinearLayout ll_4g_signal;
    private LinearLayout ll_signal;
    private TextView tv_operator;
    private TextView tv_signal;
    private ImageView iv_signal;
    /**
     * Recording states. clickRecording moves between NONE and ING, and a play-state 5 (recording
     * error) drops back to NONE.
     */
    private static final int RECORDING_STATUS_NONE = 0;
    private static final int RECORDING_STATUS_LOADING = 1;
    private static final int RECORDING_STATUS_ING = 2;
    private int mRecordingState = RECORDING_STATUS_NONE;


    /**
     * 录像时的状态提示
     */
    private ImageView mIvRecording;
    private ImageView mIvLoading2;
    private ImageView img_shade;
    private ImageView resolution_ratio;
    private ImageView btn_microphone;
    private TextView txt_recording;
    private RelativeLayout rl_percentage;
    private TextView tv_percentage;

    private MyLiveViewGLMonitor mMonitor;
    /**
     * Holds the opposite of the last value passed to setViewVisible, so passing it back on a tap
     * toggles the toolbars. It starts false, so the first tap hides them.
     */
    private boolean visible = false;
    FrameLayout live_view_screen = null;
    private int video_width;
    private int video_height;
    /**
     * Milliseconds recorded, increased by 1000 on each 110 tick of mHandler. It is returned to the
     * four-view screen as mStartRecordTime when recording is active.
     */
    private int mStartRecordTime;/*录像时间*/
    private ImageView btn_live_snapshot;
    private ImageView btn_live_record;
    private ImageView btn_live_listen;
    public LinearLayout lay_live_tools_bottom;
    private int monitor_width;
    private int monitor_height;
    /**
     * timer and timerTask drive the 10-minute recording splits. timer1001 and timerTask1001 drive
     * the 10-second watchdog that waits for the 4097 reply after a switch to quality 0 in
     * four-view mode.
     */
    private Timer timer, timer1001;
    private TimerTask timerTask, timerTask1001;
    /**
     * Quality the stream is on while in four-view mode. It can differ from the camera's stored
     * quality until a successful 4097 reply copies the stored value back into it.
     */
    private int videoQuality_four;
    /**
     * Flags read from the four-view intent by handFourData; initView uses them to restore the
     * listening, recording and voice state.
     */
    private boolean isFourLive;
    private boolean isListen;
    private boolean isRecord;
    private boolean fourmVoiceIsTran;
    private ImageView ivBack;
    public LinearLayout ll_alarm;
    private ImageView iv_alarm;
    private ImageView iv_alarm_mark;
    private ImageView iv_placeholder_rotate;


    /**
     * Compared with 1 to 4 in handReceiveIoCtrlSuccess to decide which white-light or alarm reply
     * is kept; a reply for another mode returns early.
     */
    private int lightModel = 0;

    private LinearLayout ll_light;

    private LinearLayout ll_focus;
    private LinearLayout ll_track;
    private SwitchButton swiBtnTrack;
    private LinearLayout ll_preset;
    private LinearLayout linearLayout1;
    public LinearLayout btn_live_light_layout;
    private ImageView btn_live_mirror_flip;
    private ImageView btn_live_zoom_focus;
    private ImageView btn_live_light;
    private ImageView iv_live_track;
    private ImageView btn_live_exit;
    private ImageView btn_live_preset;
    /**
     * Set by isShowByCommandFunction; setViewVisible shows or hides the PTZ pad only when this is
     * true.
     */
    private boolean supportPTZ;
    private PTZControlView ptzControlView;
    /* 是否打开语音 */
    private boolean mVoiceIsTran = false;
    /**
     * Quality requested by the last switch. The 4097 success branch compares it with the stored
     * quality to decide whether to flip and save the stored value.
     */
    private int mCameraVideoQuality;
    /**
     * 0 makes onPause finish the screen, and in four-view mode also kill FourCameraLiveActivity.
     * The exit button, back key and four-view disconnect set it to 1, so they finish without that
     * kill.
     */
    private int action = 0;
    /**
     * Alarm state flipped by each 16758 reply and by a 16759 reply with enable 1. onPause sends
     * 16758 with 0 while it is true.
     */
    private boolean isRing = false;

    /**
     * Set when the picture-settings button finds HI_P2P_GET_LIGHTS supported; handHMSZ then swaps
     * the light row's label.
     */
    private boolean isSupportLightSelect;

    private VelreViaDefines.ABSOLUTE_LIGHT_TYPE abs_light;
    private VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO_EXT audible_alarm;
    private VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO_EXT light_info_ext;
    private VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO light_info;

    private VelreViaDefines.HI_P2P_S_AUDIO_ATTR audio_attr;
    private OSCamHiDefines.HI_P2P_S_WDR_PARMA wdr_param;
    private OSCamHiDefines.HI_P2P_S_IMAGR_MODE_INFO model_info;
    private OSCamHiDefines.HI_P2P_S_INFRARED_PARMA infrared_param;
    private OSCamHiDefines.HI_P2P_S_LIGHTS lights_params;
    /* 分辨率切换的状态值 */
    private boolean mIsSwitchResolution = false;
    /**
     * Every toast from clickSnapshot is kept in one of these lists by outcome, so onPause can
     * cancel any that are still showing.
     */
    private List<Toast> toastList1 = new ArrayList<>();
    private List<Toast> toastList2 = new ArrayList<>();
    private List<Toast> toastList3 = new ArrayList<>();
    private int mPercentage = 0;
    /*控制点击*/
    private long oldClickTime;
    private int mSidePanelWidth = 0;
    private ProgressBar prs_loading;
    /**
     * Commands queried by the picture-settings button, in send order. The WDR reply builds the
     * page only when WDR is the last entry.
     */
    private List<Integer> hmsz_fuc_num = new ArrayList<>();
    /**
     * Chooses, inside handDisplayParam, between the brightness, contrast and saturation page
     * (true) and the mirror/flip page (false).
     */
    private boolean mIsTXTJ = false;
    private SeekBar sb_brightness, sb_contrast, sb_saturation;
    private TextView tv_brightness, tv_contrast, tv_saturation;
    /**
     * Volume slider maxima. Both are 100 by default, and handAudioAttr lowers them to 16 and 13
     * for chip version 1.
     */
    private int maxInputValue = 100;
    private int maxOutputValue = 100;
    /**
     * True between a mirror or flip toggle in the popup and the 12549 reply that follows. While
     * true, the reply writes the new values back instead of opening the popup.
     */
    private boolean isMF = false;
    /**
     * Milliseconds already recorded on the four-view screen. TimerRecording subtracts it from the
     * first split delay, and each new segment resets it to 0.
     */
    private int isRecordTime = 0;
    /**
     * Makes getOneMoreTime retry the 4G query only once per screen, even if the operator stays
     * unknown.
     */
    private boolean reGetSignal;
    /**
     * Listener that does nothing; it is attached to the resolution popup.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }
    };


    /**
     * Everything from initView on dereferences mCamera, so without a camera in
     * HiDataValue.CameraList for the uid extra the screen finishes before it. EventBus is
     * registered first and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        HiTools.hideVirtualKey(this);
        // Keeps the display on while video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String uid = bundle.getString("uid");
            /* 增加四画面通道传递过来的参数 */
            handFourData(bundle);

            // Linear search of the global camera list; the first camera whose uid matches wins.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (camera.getUid().equals(uid)) {
                    mCamera = camera;
                    // Starting with the stored quality means a 4097 reply that arrives without a
                    // switch leaves the stored quality unchanged.
                    mCameraVideoQuality = camera.getVideoQuality();
                    break;
                }
            }
        }
        HiTools.cameraWhetherNull(this, mCamera);
        if (mCamera == null) return;

        // initView must run first: it creates mMonitor, which startLiveShow renders into, and
        // binds the listeners that later steps rely on.
        this.initView();
        this.getDevRunMode();
        // A camera that is not logged in is woken through the service, and the LOGIN session state
        // later calls startLiveShow(false). A logged-in camera starts at once, and only the
        // standalone mode shows the spinner.
        if (mCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
            WakeUp();
        } else {
            startLiveShow(isFourLive);
            if (!isFourLive) {
                showLoadingView();
            }
        }

        // Registered after the start calls; onPause unregisters both listeners.
        this.mCamera.registerPlayStateListener(this);
        this.mCamera.registerIOSessionListener(this);
    }

    private void handFourData(Bundle bundle) {
        // Missing extras default to false or 0, so a plain launch behaves as standalone with
        // nothing to restore.
        isFourLive = bundle.getBoolean("fourLive", false);
        isListen = bundle.getBoolean("isListen", false);
        isRecord = bundle.getBoolean("isRecord", false);
        isRecordTime = bundle.getInt("isRecordTime", 0);
        fourmVoiceIsTran = bundle.getBoolean("mVoiceIsTran", false);
        Log.e("test", "4画面数据" + isListen + isRecord + isRecordTime + ">>" + fourmVoiceIsTran);
    }

    /**
     * 隐藏底部虚拟按键
     */
    private void handNaBar() {
        // Makes the window full screen and then sizes the monitor to the whole display, recording
        // that size in screen_width and screen_height for pinch zoom.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The boolean from hideBottomUIMenu picks the sizing branch below.
        boolean bottomVisible = hideBottomUIMenu();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mMonitor.screen_height = dm.heightPixels;
        FrameLayout.LayoutParams params;
        if (bottomVisible) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The monitor fills its parent, and its logical width includes the navigation bar. For
            // example, a 2200 px wide display with a 130 px bar gives screen_width 2330.
            mMonitor.screen_width = dm.widthPixels + HiTools.getNavigationBarHeight(this);
        } else {
            params = new FrameLayout.LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth(),
                    this.getWindowManager().getDefaultDisplay().getHeight());
            mMonitor.screen_width = dm.widthPixels;
        }
        mMonitor.setLayoutParams(params);
    }

    /**
     * Runs only on Wi-Fi with a known SSID that starts with "IPCAM". The second dash-separated
     * part of the SSID must equal the second part of the uid. For example, "IPCAM-123456" and
     * "AAAA-123456-BBBBB" both give "123456". An SSID without that second part is not the
     * camera's; split("-")[1] throws if the uid has no dash.
     */
    private void getDevRunMode() {

        String ssid = SsidUtils.getSSID(this);
        if (!HiTools.isWifiConnected(this) || TextUtils.isEmpty(ssid)) {
            return;
        }
        if (ssid.startsWith("IPCAM") && ssid.split("-").length > 1) {
            String ssid_prefix = ssid.split("-")[1];
            String uid_prefix = mCamera.getUid().split("-")[1];
            if (ssid_prefix.equals(uid_prefix)) {
                // The reply must have more than three CRLF-separated lines; the last line is
                // parsed as JSON and devinfo.mode is read. Any mode other than "1", or an empty or
                // short reply, calls setDevRunMode; a JSON error only prints its trace.
                hiLitosSDK = new HiLitosSDK((reply, uid, netip, netport) -> {
                    if (!TextUtils.isEmpty(reply) && reply.split("\r\n").length > 3) {
                        String[] lines = reply.split("\r\n");
                        String jsonStr = lines[lines.length - 1];
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            JSONObject devinfo = jsonObject.getJSONObject("devinfo");
                            String mode = devinfo.getString("mode");
                            if (!mode.equals("1")) {
                                setDevRunMode();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setDevRunMode();
                    }
                });
                // Asks the device at its fixed local address for its info; the result arrives in
                // the lambda above.
                hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo", 5, 5);

            }

        }

    }

    /**
     * Asks the device to switch to mode 1. A reply of more than three lines marks the camera as
     * running in AP mode; anything shorter shows a network-abnormal toast.
     */
    private void setDevRunMode() {
        hiLitosSDK = new HiLitosSDK((reply, uid, netip, netport) -> {
            if (!TextUtils.isEmpty(reply) && reply.split("\r\n").length > 3) {
                mCamera.setIsAPRunMode(true);
            } else {
                HiToast.showToast(this, getString(R.string.netword_abnormal));
            }
        });
        hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);
    }


    private void startLiveShow(boolean isFour) {
        // Standalone: mCamera.startLiveShow runs on a new thread instead of the UI thread, with
        // the stored quality and this screen's monitor.
        if (!isFour) {
            new Thread() {
                @Override
                public void run() {
                    mCamera.startLiveShow(mCamera.getVideoQuality(),
                            mMonitor);
                }
            }.start();
        } else {
            // Four-view with stored quality 0: switch the stream to 0, arm the 10-second watchdog,
            // and show the last snapshot as the monitor background until setViewWhetherClick
            // clears it.
            if (mCamera.getVideoQuality() == 0) {
                mCamera.ChangeStream(0);
                handFastEvent();

                if (mCamera.snapshot != null) {
                    mMonitor.setBackground(new BitmapDrawable(getResources(), mCamera.snapshot));
                }
                mCameraVideoQuality = 0;
                videoQuality_four = 0;
            } else {
                // Four-view at any other quality only asks for battery and 4G status.
                handPowerAndG4();
            }
        }
        // initView also runs this, so these capability checks and queries go out again on each
        // start.
        isShowByCommandFunction();
    }


    /**
     * 开始倒计时快速关闭画面
     */
    private void handFastEvent() {

        // receive1001 goes false first, so finishAc in four-view mode refuses to leave until the
        // 4097 reply sets it back or the watchdog fires.
        receive1001 = false;
        if (timer1001 != null) {
            timer1001.cancel();
            timer1001 = null;
        }
        if (timerTask1001 != null) {
            timerTask1001.cancel();
            timerTask1001 = null;
        }

        timer1001 = new Timer();
        timerTask1001 = new TimerTask() {
            @Override
            public void run() {
                if (receive1001) {
                    return;
                }
                // No 4097 reply within 10 s: this screen and the four-view screen both close. The
                // task runs on the Timer's own thread.
                OsLiveViewActivity.this.finish();
                AppManager.getInstance().killActivity(FourCameraLiveActivity.class);
            }
        };
        timer1001.schedule(timerTask1001, 10000);
    }

    /***
     * 关闭倒计时
     */
    private void cancelTask1001() {
        if (timer1001 != null) {
            timer1001.cancel();
            timer1001 = null;
        }
        if (timerTask1001 != null) {
            timerTask1001.cancel();
            timerTask1001 = null;
        }
    }

    /**
     * Disables the controls and starts the wake-up service. The fake percentage starts after 100
     * ms, and the rotating placeholder shows until play-state 0.
     */
    private void WakeUp() {
        this.setViewWhetherClick(false);
        this.wakeUpAndConnect(mCamera);
        // The first 0x49C tick shows 1 %, and each later tick adds one per second.
        this.mAnimHandler.sendEmptyMessageDelayed(0x49C, 100);
        tv_percentage.setVisibility(View.VISIBLE);
        rl_percentage.setVisibility(View.VISIBLE);
        showPlaceLoadingView();
    }


    private void handPowerAndG4() {
        // The battery query goes out only if the device lists it; getG4Info applies its own
        // checks.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_DEV_STATUS)) {
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_DEV_STATUS, new byte[0]);
        }
        getG4Info();
    }

    private void handPercentageView() {
        // Stops the percentage ticks, shows 100 % and hides the percentage views 500 ms later.
        mAnimHandler.removeMessages(0x49C);
        tv_percentage.setText(100 + " %");
        mAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_percentage.setVisibility(View.GONE);
                rl_percentage.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void getG4Info() {
        if (mCamera == null) {
            return;
        }
        // Chinese locale uses the LITE query, whose reply carries an operator code. Other locales
        // use the EXT query, whose reply carries the operator name as bytes. Both need a 4G camera
        // that supports the command.
        if (SystemUtils.isZh()) {
            if (mCamera.getIs_4G() && mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE)) {
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE, new byte[0]);
            }
        } else {
            if (mCamera.getIs_4G() && mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE)) {
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE, new byte[0]);
            }

        }
    }

    private void startFrameAnimation(ImageView img_shade) {
        // Five alarm frames of 100 ms each, looping, give a 500 ms cycle.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.alarm_1), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.alarm_2), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.alarm_3), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.alarm_4), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.alarm_5), 100);
        img_shade.setBackground(animationDrawable);
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    private void setViewVisible(boolean show) {
        // Toggles the top bar, the bottom tools and, when supported, the PTZ pad together.
        linearLayout1.setVisibility(show ? View.VISIBLE : View.GONE);
        lay_live_tools_bottom.setVisibility(show ? View.VISIBLE : View.GONE);
        if (supportPTZ) {
            ptzControlView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        visible = !show;
    }

    /**
     * Requires mCamera. mSidePanelWidth holds 300 dp in pixels and is used as the slide distance
     * and base width of the landscape side panel.
     */
    private void initView() {
        setContentView(R.layout.activity_os_live_view_landscape);

        this.mMonitor = this.findViewById(R.id.monitor_live_view);
        mMonitor.setOnTouchListener(this);
        // Camera and monitor are bound both ways, so frames and the zoom matrix refer to the same
        // view.
        mMonitor.setCamera(mCamera);
        mSidePanelWidth = HiTools.dip2px(this, 300);

        mCamera.setLiveShowMonitor(mMonitor);

        lay_live_tools_bottom = this.findViewById(R.id.lay_live_tools_bottom);

        this.btn_live_snapshot = this.findViewById(R.id.btn_live_snapshot);
        btn_live_snapshot.setOnClickListener(this);
        this.btn_live_record = this.findViewById(R.id.btn_live_record);
        btn_live_record.setOnClickListener(this);
        this.txt_recording = this.findViewById(R.id.txt_recording);
        this.mIvRecording = this.findViewById(R.id.iv_recording);
        this.btn_live_listen = this.findViewById(R.id.btn_live_listen);
        this.btn_live_listen.setOnClickListener(this);
        this.btn_microphone = this.findViewById(R.id.btn_microphone);
        // Push-to-talk is handled in onTouch; the button stays hidden until listening is turned
        // on.
        btn_microphone.setOnTouchListener(this);
        btn_microphone.setVisibility(View.GONE);

        this.resolution_ratio = this.findViewById(R.id.resolution_ratio);
        resolution_ratio.setOnClickListener(this);

        this.img_shade = this.findViewById(R.id.img_shade);
        this.mIvLoading2 = this.findViewById(R.id.iv_loading2);
        ll_alarm = this.findViewById(R.id.ll_alarm);
        iv_alarm = this.findViewById(R.id.iv_alarm);
        iv_alarm.setOnClickListener(this);
        iv_alarm_mark = this.findViewById(R.id.iv_alarm_mark);
        ll_4g_signal = this.findViewById(R.id.ll_4g_signal);
        ll_signal = this.findViewById(R.id.ll_signal);
        tv_operator = this.findViewById(R.id.tv_operator);
        tv_signal = this.findViewById(R.id.tv_signal);
        iv_signal = this.findViewById(R.id.iv_signal);
        ll_battery = this.findViewById(R.id.ll_battery);
        batterview = this.findViewById(R.id.batterview);
        wifi_info = this.findViewById(R.id.wifi_info);
        tv_percent = this.findViewById(R.id.tv_percent);
        iv_charge = this.findViewById(R.id.iv_charge);

        rl_percentage = this.findViewById(R.id.rl_percentage);
        tv_percentage = this.findViewById(R.id.tv_percentage);
        /*返回键*/
        ivBack = this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        iv_placeholder_rotate = this.findViewById(R.id.iv_placeholder_rotate);

        ll_focus = this.findViewById(R.id.ll_focus);
        ll_light = this.findViewById(R.id.ll_light);
        ll_track = this.findViewById(R.id.ll_track);
        ll_preset = this.findViewById(R.id.ll_preset);
        linearLayout1 = findViewById(R.id.linearLayout1);
        btn_live_mirror_flip = findViewById(R.id.btn_live_mirror_flip);
        btn_live_zoom_focus = findViewById(R.id.btn_live_zoom_focus);
        btn_live_light = findViewById(R.id.btn_live_light);
        iv_live_track = findViewById(R.id.iv_live_track);
        btn_live_exit = findViewById(R.id.btn_live_exit);
        btn_live_preset = findViewById(R.id.btn_live_preset);
        btn_live_mirror_flip.setOnClickListener(this::onClick);
        btn_live_zoom_focus.setOnClickListener(this::onClick);
        btn_live_light.setOnClickListener(this::onClick);
        iv_live_track.setOnClickListener(this::onClick);
        btn_live_exit.setOnClickListener(this::onClick);
        btn_live_preset.setOnClickListener(this::onClick);
        ptzControlView = findViewById(R.id.ptz_view);
        initPtzView();

        isShowByCommandFunction();

        // Four-view quality starts at the stored value and is updated by switches and 4097
        // replies.
        videoQuality_four = mCamera.getVideoQuality();
        // Restores only the listening flag and the UI. No startListening is called here; the 4097
        // reply calls it when isListening is true.
        if (isListen) {
            isListening = isListen;
            btn_live_listen.setImageResource(R.drawable.camhi_live_select_speaker);
            btn_microphone.setVisibility(View.VISIBLE);
        }
        // Restores recording that was running on the four-view screen. Counting resumes from
        // isRecordTime, and the blink ticker starts at once.
        if (isRecord) {
            btn_live_record.setImageResource(R.drawable.camhi_live_select_recording);
            mRecordingState = RECORDING_STATUS_ING;
            txt_recording.setVisibility(View.VISIBLE);
            mIvRecording.setVisibility(View.VISIBLE);
            mStartRecordTime = isRecordTime;
            TimerRecording(isFourLive);
            mHandler.sendEmptyMessage(110);
        }
        if (fourmVoiceIsTran) {
            mVoiceIsTran = true;
        }

        // On all-screen devices, the zoom matrix is reset to the full display, with the navigation
        // bar height added to the width when hideBottomUIMenu returns true; other devices get the
        // full-screen monitor of handNaBar, whose size the pinch zoom needs.
        if (!HiTools.isAllScreenDevice(this)) handNaBar();
        if (HiTools.isAllScreenDevice(this)) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            mMonitor.screen_height = dm.heightPixels;
            mMonitor.screen_width = dm.widthPixels;
            boolean bottomVisible = hideBottomUIMenu();
            if (bottomVisible) {
                mMonitor.screen_width = mMonitor.screen_width + HiTools.getNavigationBarHeight(this);
            }
            // Resets the zoom to left 0, bottom 0 and full size. State 0 matches
            // resetMonitorSize's value for a picture no wider than the screen.
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
            mMonitor.setState(0);
            mMonitor.setMatrix(mMonitor.left, mMonitor.bottom, mMonitor.width, mMonitor.height);

        }
    }

    private void initPtzView() {
        // Adds four move menus in the order down, left, up and right, each with the same icon
        // bitmap, plus a centre menu without a listener.
        PTZControlView.MoveMenu downMenu = new PTZControlView.MoveMenu();
        downMenu.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_select);
        downMenu.strokeColor = ContextCompat.getColor(this, R.color.ptz_normal);
        downMenu.solidColor = ContextCompat.getColor(this, R.color.ptz_normal);
        Resources resources = getResources();
        Drawable downIcon = resources.getDrawable(R.drawable.ptz_move_white);
        downMenu.icon = ((BitmapDrawable) downIcon).getBitmap();
        downMenu.iconSelected = ((BitmapDrawable) downIcon).getBitmap();
        downMenu.onTouchListener = (view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press starts a repeating move only if no direction is repeating, so two
                // directions are never driven at once. ACTION_UP or ACTION_CANCEL removes only
                // this menu's own direction.
                if (!moveHandler.hasMessages(MOVE_UP) && !moveHandler.hasMessages(MOVE_DOWN) && !moveHandler.hasMessages(MOVE_LEFT) && !moveHandler.hasMessages(MOVE_RIGHT)) {
                    // Starts the repeat; moveHandler resends the move every 400 ms until release.
                    moveHandler.sendEmptyMessage(MOVE_DOWN);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    moveHandler.removeMessages(MOVE_DOWN);
                }
            }
            return true;
        };
        ptzControlView.addRoundMenu(downMenu);
        PTZControlView.MoveMenu leftMenu = new PTZControlView.MoveMenu();
        leftMenu.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_select);
        leftMenu.strokeColor = ContextCompat.getColor(this, R.color.ptz_normal);
        leftMenu.solidColor = ContextCompat.getColor(this, R.color.ptz_normal);
        Drawable leftIcon = resources.getDrawable(R.drawable.ptz_move_white);
        leftMenu.icon = ((BitmapDrawable) leftIcon).getBitmap();
        leftMenu.iconSelected = ((BitmapDrawable) leftIcon).getBitmap();
        leftMenu.onTouchListener = (view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!moveHandler.hasMessages(MOVE_UP) && !moveHandler.hasMessages(MOVE_DOWN) && !moveHandler.hasMessages(MOVE_LEFT) && !moveHandler.hasMessages(MOVE_RIGHT)) {
                    moveHandler.sendEmptyMessage(MOVE_LEFT);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    moveHandler.removeMessages(MOVE_LEFT);
                }
            }
            return true;
        };
        ptzControlView.addRoundMenu(leftMenu);
        PTZControlView.MoveMenu upMenu = new PTZControlView.MoveMenu();
        upMenu.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_select);
        upMenu.strokeColor = ContextCompat.getColor(this, R.color.ptz_normal);
        upMenu.solidColor = ContextCompat.getColor(this, R.color.ptz_normal);
        Drawable upIcon = resources.getDrawable(R.drawable.ptz_move_white);
        upMenu.icon = ((BitmapDrawable) upIcon).getBitmap();
        upMenu.iconSelected = ((BitmapDrawable) upIcon).getBitmap();
        upMenu.onTouchListener = (view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!moveHandler.hasMessages(MOVE_UP) && !moveHandler.hasMessages(MOVE_DOWN) && !moveHandler.hasMessages(MOVE_LEFT) && !moveHandler.hasMessages(MOVE_RIGHT)) {
                    moveHandler.sendEmptyMessage(MOVE_UP);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    moveHandler.removeMessages(MOVE_UP);
                }
            }
            return true;
        };
        ptzControlView.addRoundMenu(upMenu);
        PTZControlView.MoveMenu rightMenu = new PTZControlView.MoveMenu();
        rightMenu.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_select);
        rightMenu.strokeColor = ContextCompat.getColor(this, R.color.ptz_normal);
        rightMenu.solidColor = ContextCompat.getColor(this, R.color.ptz_normal);
        Drawable rightIcon = resources.getDrawable(R.drawable.ptz_move_white);
        rightMenu.icon = ((BitmapDrawable) rightIcon).getBitmap();
        rightMenu.iconSelected = ((BitmapDrawable) rightIcon).getBitmap();
        rightMenu.onTouchListener = (view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!moveHandler.hasMessages(MOVE_UP) && !moveHandler.hasMessages(MOVE_DOWN) && !moveHandler.hasMessages(MOVE_LEFT) && !moveHandler.hasMessages(MOVE_RIGHT)) {
                    moveHandler.sendEmptyMessage(MOVE_RIGHT);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    moveHandler.removeMessages(MOVE_RIGHT);
                }
            }
            return true;
        };
        ptzControlView.addRoundMenu(rightMenu);
        PTZControlView.FocusMenu focusMenu = new PTZControlView.FocusMenu();
        focusMenu.coreSelectSolidColor = ContextCompat.getColor(this, R.color.white);
        focusMenu.coreSolidColor = ContextCompat.getColor(this, R.color.white);
        focusMenu.coreStrokeColor = ContextCompat.getColor(this, R.color.white);
        Drawable coreIcon = resources.getDrawable(R.drawable.ptz_core);
        focusMenu.icon = ((BitmapDrawable) coreIcon).getBitmap();
        focusMenu.iconSelected = ((BitmapDrawable) coreIcon).getBitmap();
        ptzControlView.addCoreMenus(focusMenu);
    }

    /**
     * Shows each control row only when the device lists its command. The light, infrared and 16752
     * checks also send their get queries, so replies can fill infrared_param, lights_params and
     * trackParam.
     */
    private void isShowByCommandFunction() {
        if (mCamera == null) {
            return;
        }
        // Zoom and focus row.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_AF_CONTROL)) {
            ll_focus.setVisibility(View.VISIBLE);
        }
        // The infrared and lights checks both reveal the same light row; either one is enough.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM)) {
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM, null);
            ll_light.setVisibility(View.VISIBLE);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_LIGHTS)) {
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_LIGHTS, null);
            ll_light.setVisibility(View.VISIBLE);
        }
        // 16752 is also what the track button sends; its reply builds trackParam and opens the
        // track popup.
        if (mCamera.appGetCommandFunction(16752)) {
            mCamera.sendIOCtrl(16752, new byte[0]);
            ll_track.setVisibility(View.VISIBLE);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL)) {
            ll_preset.setVisibility(View.VISIBLE);
        }
        // The assignment keeps the capability in supportPTZ for setViewVisible.
        if ((supportPTZ = mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_PTZ_CONTROL))) {
            ptzControlView.setVisibility(View.VISIBLE);
        }
    }

    public void showPlaceLoadingView() {
        // Rotating placeholder shown while the camera wakes.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        iv_placeholder_rotate.setVisibility(View.VISIBLE);
        iv_placeholder_rotate.startAnimation(rotate);
    }

    public void dismissPlaceLoadingView() {

        // Fades only the alpha over 500 ms and leaves visibility as it is. A second call does
        // nothing, because the alpha is no longer exactly 1.
        if (iv_placeholder_rotate.getAlpha() == 1) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(iv_placeholder_rotate, "Alpha", 1.0f, 0);
            fadeOut.setDuration(500);
            fadeOut.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Toasts, ringing, recording timers, listeners, the standalone stream and the monitor are
        // all released here, because the screen is finished below unless action is 1.
        cancelToast(toastList1);
        cancelToast(toastList2);
        cancelToast(toastList3);
        super.onPause();
        mVoiceIsTran = false;
        // Turns the alarm off on the device before leaving; isRing itself is not reset here.
        if (isRing) {
            mCamera.sendIOCtrl(16758, VelreViaDefines.HI_P2P_RING_Fun.parseContent(0));
        }
        // Cancels the recording split timer; a segment already started is not stopped here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Listeners are removed first, so no reply is delivered to this screen after it pauses.
        if (mCamera != null) {
            mCamera.unregisterPlayStateListener(this);
            mCamera.unregisterIOSessionListener(this);
            // Four-view keeps the stream and audio running for the four-view screen; only
            // standalone stops them.
            if (!isFourLive) {
                mCamera.stopListening();
                mCamera.stopLiveShow();
            }
        }
        // Releases the monitor's rendering resources.
        if (mMonitor != null) {
            mMonitor.FreeMonitor();
        }

        // action 0 means the screen was left some other way than exit, back or a four-view
        // disconnect, so it finishes. In four-view mode it also closes FourCameraLiveActivity.
        if (action == 0) {
            if (!isFourLive) {
                finish();
            } else {
                finish();
                AppManager.getInstance().killActivity(FourCameraLiveActivity.class);
            }
        }

        // Pending percentage ticks and the recording counter are dropped. handler and moveHandler
        // are cleared in onDestroy.
        if (mAnimHandler != null) {
            mAnimHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Cancels every toast still in the list; the entries themselves are kept.
     */
    private void cancelToast(List<Toast> toastList) {
        if (toastList.size() > 0) {
            for (int i = 0; i < toastList.size(); i++) {
                if (toastList.get(i) != null) {
                    toastList.get(i).cancel();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // All three handlers are cleared so no delayed start, tick or PTZ move runs after
        // destruction. EventBus is unregistered to match onCreate, and the watchdog is cancelled.
        super.onDestroy();
        mVoiceIsTran = false;
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        moveHandler.removeCallbacksAndMessages(null);
        HiLog.e("----------------------OsLiveViewActivity onDestroy--------------------------");
        // A popup left open would leak the window, so it is dismissed first.
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        cancelTask1001();
    }

    @Override
    public void onBackPressed() {
        // action 1 stops onPause from killing the four-view screen, and finishAc returns the
        // four-view result.
        action = 1;
        finishAc();
    }


    /**
     * 更新截图。
     */
    private boolean isSaveSnapshot;

    private void updateSnapshot() {
        // Runs at most once until isSaveSnapshot is cleared again, which finishAc and
        // handDisConnect do in high quality.
        if (!isSaveSnapshot) {
            Bitmap snapshot = null;
            try {
                // Takes a 640×352 snapshot; any exception leaves it null, so nothing is saved and
                // the flag stays false.
                snapshot = mCamera != null ? mCamera.getSnapshot_EXT(1, 640, 352) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (snapshot != null) {
                saveSnapshot(snapshot);
                isSaveSnapshot = true;
            }
        }
    }

    protected int flipChecked;
    protected int mirrorChecked;
    VelreViaDefines.HI_P2P_S_DISPLAY display_param = null;

    /**
     * Requires display_param from an earlier 12549 reply. Toggling a switch only stores the wanted
     * value in flipChecked or mirrorChecked, sets isMF and asks again with 12549. The reply merges
     * these values into fresh parameters before writing, so other display settings are not
     * replaced by old cached values.
     */
    private void clickMirrorFlip(ImageView view) {
        if (display_param == null) {
            return;
        }
        // Opens the mirror/flip popup from the cached values. Its switches only store the wanted
        // value and re-query, and the 12549 reply writes them.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popview_mirror_flip, null, false);
        mPopupWindow = new PopupWindow(layout);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = HiTools.dip2px(this, 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = HiTools.dip2px(this, 90);
        // x is the button's left edge, and y is 90 dp minus the button's screen y. For example, 90
        // dp at density 3 is 270 px, so a button at y 40 gives y 230.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - x, y - location[1]);

        final SwitchButton toggleFilp = layout.findViewById(R.id.toggle_flip);
        toggleFilp.setChecked(display_param.u32Flip == 1);
        toggleFilp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                OsLiveViewActivity.this.flipChecked = isChecked ? 1 : 0;
                // The spinner is cleared when the 12549 reply reaches the isMF branch.
                mCamera.sendIOCtrl(12549, null);
                showLoadingView();
                isMF = true;

            }
        });

        final SwitchButton toggleMirror = layout.findViewById(R.id.toggle_mirror);
        toggleMirror.setChecked(display_param.u32Mirror == 1);
        toggleMirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                OsLiveViewActivity.this.mirrorChecked = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(12549, null);
                showLoadingView();
                isMF = true;
            }
        });
    }

    private void handHMSZ(View view) {

        // Each row and its divider are hidden when its parameters never arrived, so the page lists
        // only the settings that have cached values.
        RelativeLayout rl_wdr_param = view.findViewById(R.id.rl_wdr_param);
        RelativeLayout rl_infrared_param = view.findViewById(R.id.rl_infrared_param);
        RelativeLayout rl_pic_param = view.findViewById(R.id.rl_pic_param);
        RelativeLayout rl_exposure_param = view.findViewById(R.id.rl_exposure_param);
        RelativeLayout rl_light_choose = view.findViewById(R.id.rl_light_choose);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        View line3 = view.findViewById(R.id.line3);
        View line4 = view.findViewById(R.id.line4);
        View line5 = view.findViewById(R.id.line5);
        // The light row and line2 go with lights_params.
        if (lights_params == null) {
            rl_light_choose.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        TextView tv_light_control = view.findViewById(R.id.tv_light_control);
        // The label changes only when HI_P2P_GET_LIGHTS was seen as supported when the page was
        // requested.
        if (isSupportLightSelect) {
            tv_light_control.setText(getString(R.string.Light_control));
        }
        if (wdr_param == null) {
            rl_wdr_param.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (infrared_param == null) {
            rl_infrared_param.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
        }
        if (model_info == null) {
            rl_pic_param.setVisibility(View.GONE);
            rl_exposure_param.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
        //补光灯 切换
        if (lights_params != null) {
            RadioGroup rg_light_choose = view.findViewById(R.id.rg_light_choose);
            RadioButton rb_red_light = view.findViewById(R.id.rb_red_light);
            RadioButton rb_white_light = view.findViewById(R.id.rb_white_light);
            // 0 checks red and 1 checks white; any other value leaves both unchecked. The check
            // happens before the listener is set, so opening the page sends nothing.
            if (lights_params.u32Lights == 0) {
                rb_red_light.setChecked(true);
            } else if (lights_params.u32Lights == 1) {
                rb_white_light.setChecked(true);
            }
            // Writes the whole cached lights_params with the new value; HI_P2P_SET_LIGHTS's reply
            // clears the spinner.
            rg_light_choose.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_red_light:
                        lights_params.u32Lights = 0;
                        break;
                    case R.id.rb_white_light:
                        lights_params.u32Lights = 1;
                        break;
                }
                showLoadingView();
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_LIGHTS, lights_params.parseContent());
            });
        }

        //kdt state  open
        if (wdr_param != null) {
            SwitchButton kdt = view.findViewById(R.id.switch_kdt);
            // setCheckedNoEvent sets the initial state without firing the listener, so opening the
            // page does not write WDR.
            kdt.setCheckedNoEvent(wdr_param.u32WdrMode == 1);
            kdt.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    wdr_param.u32WdrMode = 1;
                } else {
                    wdr_param.u32WdrMode = 0;
                }
                showLoadingView();
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_WDR_PARAM, wdr_param.parseContent());
            });
        }

        //exposure  mode
        if (model_info != null) {
            RadioButton rb_expose_auto = view.findViewById(R.id.rb_expose_auto);
            RadioButton rb_expose_indoor = view.findViewById(R.id.rb_expose_indoor);
            RadioButton rb_expose_outside = view.findViewById(R.id.rb_expose_outside);
            // AE mode 0, 1 and 2 check auto, indoor and outside. Other values leave none checked,
            // and the check comes before the listener is attached.
            switch (model_info.u32AeMode) {
                case 0:
                    rb_expose_auto.setChecked(true);
                    break;
                case 1:
                    rb_expose_indoor.setChecked(true);
                    break;
                case 2:
                    rb_expose_outside.setChecked(true);
                    break;

            }
            // Each choice changes one field and sends the whole cached model_info; the image-mode
            // reply clears the spinner.
            RadioGroup rg_expose_mode = view.findViewById(R.id.rg_expose_mode);
            rg_expose_mode.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_expose_auto:
                        model_info.u32AeMode = 0;
                        break;
                    case R.id.rb_expose_indoor:
                        model_info.u32AeMode = 1;
                        break;
                    case R.id.rb_expose_outside:
                        model_info.u32AeMode = 2;
                        break;
                }
                showLoadingView();
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_IMAGE_MODE_INFO, model_info.parseContent());
            });
            //ImageMode priority
            RadioGroup rg_priority_mode = view.findViewById(R.id.rg_priority_mode);
            RadioButton rb_frame_rate = view.findViewById(R.id.rb_frame_rate);
            RadioButton rb_image = view.findViewById(R.id.rb_image);
            // Image mode 0 is frame-rate priority and 1 is image priority; both write through the
            // same image-mode command.
            if (model_info.u32ImgMode == 0) {
                rb_frame_rate.setChecked(true);
            } else if (model_info.u32ImgMode == 1) {
                rb_image.setChecked(true);
            }
            rg_priority_mode.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_frame_rate:
                        model_info.u32ImgMode = 0;
                        break;
                    case R.id.rb_image:
                        model_info.u32ImgMode = 1;
                        break;
                }
                showLoadingView();
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_IMAGE_MODE_INFO, model_info.parseContent());
            });
        }

        if (infrared_param != null) {
            RadioGroup rg_ircut = view.findViewById(R.id.rg_ircut);
            RadioButton rb_ircut_auto = view.findViewById(R.id.rb_ircut_auto);
            RadioButton rb_ircut_open = view.findViewById(R.id.rb_ircut_open);
            RadioButton rb_ircut_close = view.findViewById(R.id.rb_ircut_close);
            // Infrared mode 0, 1 and 2 check auto, open and close, before the listener exists.
            switch (infrared_param.s32Infrared) {
                case 0:
                    rb_ircut_auto.setChecked(true);
                    break;
                case 1:
                    rb_ircut_open.setChecked(true);
                    break;
                case 2:
                    rb_ircut_close.setChecked(true);
                    break;
            }
            // Each choice rewrites the cached infrared_param and sends it.
            rg_ircut.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_ircut_auto:
                        infrared_param.s32Infrared = 0;
                        break;
                    case R.id.rb_ircut_open:
                        infrared_param.s32Infrared = 1;
                        break;
                    case R.id.rb_ircut_close:
                        infrared_param.s32Infrared = 2;
                        break;
                }
                showLoadingView();
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_INFRARED_PARAM, infrared_param.parseContent());
            });
        }
    }

    private void handAudioAttr(byte[] data) {
        // A null 12561 reply builds no page.
        if (data == null) {
            return;
        }
        audio_attr = new VelreViaDefines.HI_P2P_S_AUDIO_ATTR(data);
        // Only 0 and 1 change the input method; other values keep the previous mInputMethod.
        if (audio_attr.u32InMode == 0) {
            mInputMethod = 0;
        } else if (audio_attr.u32InMode == 1) {
            mInputMethod = 1;
        }
        View view = View.inflate(this, R.layout.view_land_volume, null);
        handLandShowContent(view);

        // Chip version 1 lowers the sliders to 16 and 13 steps.
        if (mCamera.getChipVersion() == 1) {
            maxInputValue = 16;
            maxOutputValue = 13;
        }
        seekbar_input = view.findViewById(R.id.seekbar_input);
        @SuppressLint("CutPasteId") final TextView txt_input_value = view.findViewById(R.id.txt_input_value);
        if (audio_attr != null) {
            // Progress is the volume minus 1, so volumes 1..max map to 0..max-1. For example,
            // u32InVol 50 gives progress 49 and label "50".
            seekbar_input.setProgress(audio_attr.u32InVol - 1);
            txt_input_value.setText(String.valueOf(audio_attr.u32InVol));
        }

        // The slider's maximum is set to the volume maximum minus one.
        seekbar_input.setMax(maxInputValue - 1);
        seekbar_input.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_input_value.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                txt_input_value.setText(String.valueOf(seekBar.getProgress() + 1));
                // Only release writes to the device; dragging only updates the label.
                sendToDevice();
            }
        });

        seekbar_output = view.findViewById(R.id.seekbar_output);
        @SuppressLint("CutPasteId") final TextView txt_output_value = view.findViewById(R.id.txt_output_value);
        if (audio_attr != null) {
            seekbar_output.setProgress(audio_attr.u32OutVol - 1);
            txt_output_value.setText(String.valueOf(audio_attr.u32OutVol));
        }

        seekbar_output.setMax(maxOutputValue - 1);
        seekbar_output.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_output_value.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                txt_output_value.setText(String.valueOf(seekBar.getProgress() + 1));
                sendToDevice();
            }
        });
    }

    private SeekBar seekbar_input;
    private SeekBar seekbar_output;
    private int mInputMethod;


    private void sendToDevice() {
        // Needs the cached audio attributes from the 12561 reply, whose enable, stream and type
        // values are sent back unchanged.
        if (audio_attr == null) {
            return;
        }

        // Volumes are progress plus 1. For example, progress 87 and 40 give input 88 and output
        // 41.
        int inputVol = seekbar_input.getProgress() + 1;
        int outVol = seekbar_output.getProgress() + 1;
        showLoadingView();
        // HsEV devices accept an input volume of at most 88
        if (mCamera.isHsEV && inputVol > 88) {
            inputVol = 88;
        }
        // The 12562 reply clears the spinner.
        mCamera.sendIOCtrl(12562, VelreViaDefines.HI_P2P_S_AUDIO_ATTR.parseContent(0, audio_attr.u32Enable, audio_attr.u32Stream, audio_attr.u32AudioType, mInputMethod, inputVol, outVol));

    }

    private LinearLayout ll_pup_content;
    private LinearLayout ll_pup_main;


    private void handDisplayParam(byte[] data) {
        // The parsed parameters are cached even when no side panel is open.
        display_param = new VelreViaDefines.HI_P2P_S_DISPLAY(data);
        // Pages are built only inside the side panel that handLandMore creates.
        if (ll_pup_main == null || ll_pup_content == null) {
            return;
        }

        // If the picture page is already on screen, only its sliders and labels are refreshed;
        // otherwise the page is built.
        if (mIsTXTJ) {
            // A refresh keeps the existing views and listeners, so a 12807 reset followed by a
            // re-query updates in place.
            if (ll_pup_content.getChildCount() > 0) {
                if (sb_brightness != null) {
                    sb_brightness.setProgress(display_param.u32Brightness);
                }
                if (tv_brightness != null) {
                    tv_brightness.setText("" + display_param.u32Brightness);
                }
                if (sb_contrast != null) {
                    sb_contrast.setProgress(display_param.u32Contrast);

                }
                if (tv_contrast != null) {
                    tv_contrast.setText("" + display_param.u32Contrast);
                }

                if (sb_saturation != null) {
                    sb_saturation.setProgress(display_param.u32Saturation);
                }
                if (tv_saturation != null) {
                    tv_saturation.setText("" + display_param.u32Saturation);
                }
            } else {
                // Builds the picture page. The activity listens to all three sliders:
                // onProgressChanged updates the labels and onStopTrackingTouch writes 12550.
                View view = View.inflate(this, R.layout.view_land_txtj, null);
                handLandShowContent(view);

                sb_brightness = view.findViewById(R.id.sb_brightness);
                // Brightness and contrast range over 0..100.
                sb_brightness.setMax(100);
                sb_brightness.setProgress(display_param.u32Brightness);

                sb_brightness.setOnSeekBarChangeListener(this);
                tv_brightness = view.findViewById(R.id.tv_brightness);
                tv_brightness.setText("" + display_param.u32Brightness);

                sb_contrast = view.findViewById(R.id.sb_contrast);
                sb_contrast.setMax(100);
                sb_contrast.setProgress(display_param.u32Contrast);
                sb_contrast.setOnSeekBarChangeListener(this);

                tv_contrast = view.findViewById(R.id.tv_contrast);
                tv_contrast.setText("" + display_param.u32Contrast);

                sb_saturation = view.findViewById(R.id.sb_saturation);
                // Saturation ranges over 0..255, unlike the other two sliders.
                sb_saturation.setMax(255);
                sb_saturation.setProgress(display_param.u32Saturation);
                sb_saturation.setOnSeekBarChangeListener(this);

                tv_saturation = view.findViewById(R.id.tv_saturation);
                tv_saturation.setText("" + display_param.u32Saturation);

                TextView tv_restore_default = view.findViewById(R.id.tv_restore_default);
                // Restore-default asks for confirmation first.
                tv_restore_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(OsLiveViewActivity.this);

                        dialog.withMessageLayoutHWrapW(HiTools.dip2px(OsLiveViewActivity.this, 280));
                        dialog.withTitle(OsLiveViewActivity.this.getString(R.string.restore_param)).withMessage(OsLiveViewActivity.this.getString(R.string.hint_restore_param));
                        dialog.withButton1Text(OsLiveViewActivity.this.getString(R.string.cancel)).withButton2TextColor(OsLiveViewActivity.this.getResources().getColor(R.color.colorRed)).withButton2Text(OsLiveViewActivity.this.getString(R.string.confirm_restore));
                        dialog.setOsLive(true);
                        dialog.setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                OsLiveViewActivity.this.showLoadingView();
                                // Sends 12807. Its reply clears the spinner and sends a new 12549
                                // query to refresh the values.
                                OsLiveViewActivity.this.mCamera.sendIOCtrl(12807, new byte[0]);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        } else {
            View view = View.inflate(this, R.layout.view_land_mirror_flip, null);
            handLandShowContent(view);

            handMirrorFlip(view);
        }
    }

    private void getOneMoreTime() {
        // The first unknown operator schedules one more 4G query 5 s later; later unknowns do
        // nothing.
        if (!reGetSignal) {
            reGetSignal = true;
            if (mHandler != null) {
                mHandler.postDelayed(() -> getG4Info(),5000);
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void handLandShowContent(View view) {
        // Replaces any sub-page with the new view, so only one sub-page is shown at a time. It
        // slides in from mSidePanelWidth to 0 over 300 ms.
        ll_pup_main.setVisibility(View.GONE);
        ll_pup_content.setVisibility(View.VISIBLE);
        ll_pup_content.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_pup_content.addView(view, layoutParams);
        // The start offset equals the panel width, so the page enters from just off the panel's
        // right edge.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", mSidePanelWidth, 0);
        slideIn.setDuration(300);
        slideIn.start();
        // A view that has ll_land_mirror_flip uses it as the way back: it slides out over 300 ms,
        // then the main menu fades in over 200 ms.
        LinearLayout ll_land_mirror_flip = view.findViewById(R.id.ll_land_mirror_flip);
        if (ll_land_mirror_flip != null) {
            ll_land_mirror_flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", 0, mSidePanelWidth);
                    slideOut.setDuration(300);
                    slideOut.start();
                    slideOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ll_pup_content.setVisibility(View.GONE);

                            ll_pup_content.removeAllViews();
                            ll_pup_main.setVisibility(View.VISIBLE);


                            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ll_pup_main, "Alpha", 0, 1.0f);
                            fadeIn.setDuration(200);
                            fadeIn.start();

                        }
                    });
                }
            });
        }


    }

    private void handMirrorFlip(View view) {
        if (display_param == null) {
            return;
        }
        // Side-panel mirror and flip switches write 12550 at once with the cached display_param,
        // unlike the popup, which re-queries first.
        SwitchButton sb_mirror = view.findViewById(R.id.switch_btn_mirror);
        sb_mirror.setChecked(display_param.u32Mirror == 1);
        sb_mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OsLiveViewActivity.this.mirrorChecked = isChecked ? 1 : 0;
                display_param.u32Mirror = mirrorChecked;
                // The 12550 reply clears the spinner.
                mCamera.sendIOCtrl(12550, display_param.parseContent());
                showLoadingView();
            }
        });

        SwitchButton sb_flip = view.findViewById(R.id.switch_btn_flip);
        sb_flip.setChecked(display_param.u32Flip == 1);
        sb_flip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OsLiveViewActivity.this.flipChecked = isChecked ? 1 : 0;
                display_param.u32Flip = flipChecked;
                mCamera.sendIOCtrl(12550, display_param.parseContent());
                showLoadingView();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void saveSnapshot(Bitmap bitmap) {
        // Kept in memory on the camera at once; the disk write runs in the background.
        mCamera.snapshot = bitmap;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Nothing is written when external storage is not mounted, but the broadcast below
                // is still sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File sdcardDir = new File(sdcard + "/");
                    File thumbnailDir;
                    // Android R and newer write under the app sandbox path; older versions write
                    // under external storage android/data/<app name>.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        thumbnailDir = new File(HiDataValue.sandboxPath + "com.miviren.ctronics/Thumbnail");
                    } else {
                        thumbnailDir = new File(sdcardDir.getAbsolutePath() + "/android/data/" + OsLiveViewActivity.this.getResources().getString(R.string.app_name));
                    }
                    if (!sdcardDir.exists()) {
                        sdcardDir.mkdirs();
                    }
                    if (!thumbnailDir.exists()) {
                        thumbnailDir.mkdirs();
                    }
                    // The file is named by the camera uid only, so each save replaces the last
                    // one.
                    HiTools.saveBitmap(bitmap, thumbnailDir.getAbsolutePath() + "/" + mCamera.getUid());
                    HiLog.v(thumbnailDir.getAbsolutePath() + "/" + mCamera.getUid());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Sent from onPostExecute on the main thread after the write attempt.
                Intent intent = new Intent();
                intent.setAction("camera_init_end");
                sendBroadcast(intent);
                super.onPostExecute(result);
            }
        }.execute();
    }


    float lastX, lastY;
    private float action_down_x, action_down_y;
    float move_x, move_y;
    public float left, bottom;
    public float width, height;

    private void resetMonitorSize(boolean isLarge, double nLenStart) {
        // A zero-size matrix is first reset to the full screen.
        if ((mMonitor.height == 0) && (mMonitor.width == 0)) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        // The step comes from the whole new finger distance, not from its change. For example, on
        // a 2000×1000 screen a distance of 400 gives moveX 200 and moveY 100.
        moveX = (int) (nLenStart / 2);
        moveY = (int) (nLenStart * mMonitor.screen_height / mMonitor.screen_width / 2);
        if (isLarge) {
            HiLog.e(" larger and larger ");
            // Growing stops once width or height would exceed twice the screen. Each step moves
            // the origin by half the step, so the zoom stays centred; in the example, left
            // decreases by 100 and width grows by 200.
            if (mMonitor.width <= 2 * mMonitor.screen_width && mMonitor.height <= 2 * mMonitor.screen_height) {
                mMonitor.left -= moveX / 2;
                mMonitor.bottom -= moveY / 2;
                mMonitor.width += moveX;
                mMonitor.height += moveY;
            }
        } else {
            HiLog.e(" smaller and smaller ");
            mMonitor.left += moveX / 2;
            mMonitor.bottom += moveY / 2;
            mMonitor.width -= moveX;
            mMonitor.height -= moveY;
        }
        // Any gap at the left or bottom, or a picture smaller than the screen, snaps back to
        // full-screen size, so zooming out never goes below 1×.
        if (mMonitor.left > 0 || mMonitor.width < mMonitor.screen_width || mMonitor.height < mMonitor.screen_height || mMonitor.bottom > 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        HiLog.e("mMonitor.left=" + mMonitor.left + " mMonitor.bottom=" + mMonitor.bottom + "\n" +
                " mMonitor.width=" + mMonitor.width + " mMonitor.height=" + mMonitor.height);

        // State 1 while the picture is wider than the screen, otherwise 0.
        if (mMonitor.width > mMonitor.screen_width) {
            mMonitor.setState(1);
        } else {
            mMonitor.setState(0);
        }
        mMonitor.setMatrix(mMonitor.left, mMonitor.bottom, mMonitor.width, mMonitor.height);
    }


    private void initMatrix(int screen_width, int screen_height) {
        // Full-screen, unzoomed matrix.
        mMonitor.left = 0;
        mMonitor.bottom = 0;
        mMonitor.width = screen_width;
        mMonitor.height = screen_height;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_live_exit:
                action = 1;
                finishAc();
                break;
            case R.id.btn_live_light:
                showLight((ImageView) v);
                break;
            case R.id.btn_live_zoom_focus:
                clickZoomFocus((ImageView) v);
                break;
            case R.id.btn_live_mirror_flip:
                // Only queries; the 12549 reply opens the mirror/flip popup because isMF is false.
                mCamera.sendIOCtrl(12549, null);
                break;
            case R.id.iv_live_track:
                // Only queries; the 16752 reply opens the track popup.
                mCamera.sendIOCtrl(16752, new byte[0]);
                break;
            case R.id.iv_alarm:
                // Sends the opposite of the current state; isRing flips only when the 16758 reply
                // arrives.
                int setAlarm = (isRing ? 0 : 1);
                mCamera.sendIOCtrl(16758, VelreViaDefines.HI_P2P_RING_Fun.parseContent(setAlarm));
                break;
            case R.id.btn_live_preset:
                setUpPreset((ImageView) v);
                break;
            case R.id.iv_back:
                // Leaves action at 0, so onPause in four-view mode also closes
                // FourCameraLiveActivity and no result is set.
                finish();
                break;
            case R.id.btn_live_snapshot:
                // Snapshot and recording both need storage permission; without it a dialog offers
                // the settings screen.
                if (!HiTools.checkStoragePermission(this)) {
                    showAlertDialog();
                    return;
                }
                clickSnapshot();
                break;
            case R.id.btn_live_record:
                if (!HiTools.checkStoragePermission(this)) {
                    showAlertDialog();
                    return;
                }
                clickRecording((ImageView) v);
                break;
            case R.id.resolution_ratio:
                // Quality cannot change while listening, and only a logged-in camera opens the
                // popup.
                if (isListening) {
                    HiToast.showToast(this, getString(R.string.tip_not_switch_quality));
                    return;
                }
                if (mCamera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                    clickRatio((ImageView) v);
                }
                break;
            case R.id.btn_live_listen:
                clickListen((ImageView) v);
                break;
        }
    }

    private void setUpPreset(ImageView view) {
        // Preset popup 200 dp wide; its key handling is passed to OsLiveViewModel.
        View layout = getLayoutInflater().inflate(R.layout.popup_preset_key, null);
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setContentView(layout);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(HiTools.dip2px(this, 200));
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int x = HiTools.dip2px(this, 20);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = HiTools.dip2px(this, 90);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - x, y - location[1]);
        // OsLiveViewModel's mFlagPreset decides which preset toast the handler shows on success or
        // failure.
        OsLiveViewModel.getInstance().handKeyBoard(this, layout, mCamera);
    }

    /**
     * 横版更多处理
     */
    private void handLandMore() {
        // Full-height side panel mSidePanelWidth + 10 dp wide. Every opening replaces
        // ll_pup_content and ll_pup_main with this layout's views. Most items only send a query;
        // the page is built by the matching reply.
        View layout = View.inflate(this, R.layout.pup_os_landscape_more, null);
        mPopupWindow = new PopupWindow(layout);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setWidth(mSidePanelWidth + HiTools.dip2px(this, 10));
        /**
         * 设置popupwindow的动画
         */
        mPopupWindow.setAnimationStyle(R.style.AnimTopRight);
        mPopupWindow.showAtLocation(layout, Gravity.CENTER, getWindowManager().getDefaultDisplay().getWidth(), 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Stored in fields so handLandShowContent and the reply handlers can add sub-pages to this
        // panel.
        ll_pup_content = layout.findViewById(R.id.ll_pup_content);
        ll_pup_main = layout.findViewById(R.id.ll_pup_main);
        LinearLayout ll_focus_set = layout.findViewById(R.id.ll_focus_set);
        LinearLayout ll_speed_set = layout.findViewById(R.id.ll_speed_set);

        // Focus and speed items appear only when the device lists their commands.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_AF_CONTROL)) {
            ll_focus_set.setVisibility(View.VISIBLE);
            ll_focus_set.setClickable(true);
        }
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_PTZ_SPEED)) {
            ll_speed_set.setVisibility(View.VISIBLE);
            ll_speed_set.setClickable(true);
        }

        ImageView iv_mirror_flip = layout.findViewById(R.id.land_iv_mirror_flip);
        iv_mirror_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mIsTXTJ makes handDisplayParam choose the mirror/flip page.
                mIsTXTJ = false;
                mCamera.sendIOCtrl(12549, null);

            }
        });

        ImageView iv_zoom_focus = layout.findViewById(R.id.land_iv_focusing);
        iv_zoom_focus.setOnClickListener(outView -> {

            // Zoom and focus need no query: the page is built at once, with the focus row hidden
            // and self-check shown.
            View viewInflate = View.inflate(this, R.layout.view_land_zoom_focus, null);
            LinearLayout ll_focus = viewInflate.findViewById(R.id.ll_focus);
            TextView tv_self_check = viewInflate.findViewById(R.id.tv_self_check);
            ll_focus.setVisibility(View.GONE);
            tv_self_check.setVisibility(View.VISIBLE);
            handLandShowContent(viewInflate);

            handZoomAndFocus(viewInflate);
        });
        ImageView iv_speed = layout.findViewById(R.id.land_iv_speed);
        iv_speed.setOnClickListener(view -> {
            // The HI_P2P_GET_PTZ_SPEED reply builds the speed page.
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_PTZ_SPEED, null);
        });
        ImageView iv_volume = layout.findViewById(R.id.land_iv_volume);
        iv_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 12561 reply goes to handAudioAttr, which builds the volume page.
                mCamera.sendIOCtrl(12561, null);
            }
        });
        ImageView iv_txtj = layout.findViewById(R.id.iv_txtj_land);
        iv_txtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsTXTJ = true;
                // Setting mIsTXTJ makes handDisplayParam choose the brightness, contrast and
                // saturation page.
                mCamera.sendIOCtrl(12549, null);
            }
        });
        ImageView iv_hmsz = layout.findViewById(R.id.iv_hmsz_land);
        iv_hmsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner shows until a reply builds the page or a set reply clears it.
                OsLiveViewActivity.this.showLoadingView();

                // Queries go out in the order WDR, infrared, image mode, lights, and each one is
                // appended to hmsz_fuc_num.
                if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_WDR_PARAM)) {
                    hmsz_fuc_num.add(OSCamHiDefines.HI_P2P_GET_WDR_PARAM);
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_WDR_PARAM, null);
                }
                if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM)) {
                    hmsz_fuc_num.add(OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM);
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM, null);
                }
                if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_IMAGE_MODE_INFO)) {
                    hmsz_fuc_num.add(OSCamHiDefines.HI_P2P_GET_IMAGE_MODE_INFO);
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_IMAGE_MODE_INFO, null);
                }
                if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_LIGHTS)) {
                    isSupportLightSelect = true;
                    hmsz_fuc_num.add(OSCamHiDefines.HI_P2P_GET_LIGHTS);
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_LIGHTS, null);
                }
            }
        });

    }

    /**
     * 变倍聚焦点击处理
     *
     * @param view
     */
    private void handZoomAndFocus(View view) {

        if (view == null) {
            return;
        }
        // Press sends the action code and release sends 0 to stop. The codes are 9 zoom in, 10
        // zoom out, 11 focus in and 12 focus out, with self-check 23 on click.
        TextView textView_zoomin = view.findViewById(R.id.tv_zoomin);
        textView_zoomin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 9, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                // Returning false leaves the touch to the view's normal handling.
                return false;
            }
        });

        TextView btn_zoomout = view.findViewById(R.id.tv_zoomout);
        btn_zoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 10, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });

        TextView btn_self_check = view.findViewById(R.id.tv_self_check);
        // Self-check is a single click, with no stop message.
        btn_self_check.setOnClickListener(view1 -> {
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 23, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
        });

        TextView btn_focusin = view.findViewById(R.id.tv_focusin);
        btn_focusin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 11, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });
        TextView btn_focusout = view.findViewById(R.id.tv_focusout);
        btn_focusout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 12, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });

    }

    /**
     * 创建警告提示框
     */
    private void showAlertDialog() {
        // The settings button opens this app's details on API 23 and up, otherwise the general
        // application list.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.tips_no_permission));
        alertDialog.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // HiDataValue.ANDROID_VERSION stands in for Build.VERSION.SDK_INT here.
                if (HiDataValue.ANDROID_VERSION >= 23) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    /**
                     * 跳转到应用设置界面
                     */
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    /**
                     * 只是跳转到应用列表界面
                     */
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                }
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private boolean checkPermission(String permission) {
        // True only when the permission is granted.
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }


    private PopupWindow mPopupWindow;
    int moveX;
    int moveY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.monitor_live_view) {
            // Monitor touches: a two-finger pinch zooms, and a single tap without dragging toggles
            // the toolbars.
            int pointCount = event.getPointerCount();
            // The second finger going down records the starting finger gap; touch move 2 stops the
            // later ACTION_UP from toggling the toolbars.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointCount) {

                mMonitor.setTouchMove(2);
                for (int i = 0; i < pointCount; i++) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    Point point = new Point((int) x, (int) y);
                }
                // For example, fingers 300 px apart horizontally and level give nLenStart 300.
                xlenOld = Math.abs((int) event.getX(0) - (int) event.getX(1));
                ylenOld = Math.abs((int) event.getY(0) - (int) event.getY(1));
                nLenStart = Math.sqrt(1.0 * xlenOld * xlenOld + 1.0 * ylenOld * ylenOld);
            } else {
                if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) && 2 == pointCount) {
                    mMonitor.setTouchMove(2);
                    for (int i = 0; i < pointCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point point = new Point((int) x, (int) y);
                    }
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    int distanceX = Math.abs(xlen - xlenOld);
                    int distanceY = Math.abs(ylen - ylenOld);

                    double nLenStartNew = Math.sqrt(1.0 * xlen * xlen + 1.0 * ylen * ylen);

                    // Moves under 20 px on both axes are ignored, so the baseline is kept until
                    // the fingers move far enough.
                    if (distanceX < 20 && distanceY < 20) {
                        return false;
                    }

                    // A larger gap zooms in and a smaller one zooms out. For example, going from
                    // 300 to 330 zooms in with 330.
                    if (nLenStartNew > nLenStart) {
                        resetMonitorSize(true, nLenStartNew);
                    } else {
                        resetMonitorSize(false, nLenStartNew);
                    }
                    // The baseline moves forward only after a zoom step.
                    xlenOld = xlen;
                    ylenOld = ylen;
                    nLenStart = nLenStartNew;
                    return true;
                } else {
                    // Single finger: remember where it went down, mark a drag once it moves more
                    // than 40 px, and toggle the toolbars on release only if no drag or pinch
                    // happened.
                    if (pointCount == 1) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {

                                action_down_x = event.getRawX();
                                action_down_y = event.getRawY();
                                lastX = action_down_x;
                                lastY = action_down_y;
                                mMonitor.setTouchMove(0);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // Touch move 0 means no drag or pinch since the press.
                                if (mMonitor.getTouchMove() == 0) {
                                    setViewVisible(visible);
                                    HiTools.hideVirtualKey(this);
                                }

                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // Once a drag is marked, it stays marked until the next
                                // ACTION_DOWN.
                                if (mMonitor.getTouchMove() == 0) {

                                    move_x = event.getRawX();
                                    move_y = event.getRawY();

                                    // 40 px on either axis separates a drag from a tap.
                                    if (Math.abs(move_x - action_down_x) > 40 || Math.abs(move_y - action_down_y) > 40) {
                                        mMonitor.setTouchMove(1);
                                    }
                                }

                                break;
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.btn_microphone) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // From API 23 the microphone permission must be granted, or a settings dialog
                    // shows and nothing else happens.
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {
                        if (!HiTools.checkPermission(OsLiveViewActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog();
                            return true;
                        }
                    }
                    // Other controls are disabled while talking, so quality, recording and exit
                    // cannot change mid-talk.
                    btn_live_listen.setClickable(false);
                    btn_live_snapshot.setClickable(false);
                    btn_live_record.setClickable(false);
                    resolution_ratio.setClickable(false);
                    btn_live_exit.setClickable(false);
                    // Only the local alarm UI and flag are reset; no 16758 command is sent.
                    if (isRing) {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                        isRing = !isRing;
                    }
                    btn_live_listen.setClickable(false);
                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);
                    // A press within 1000 ms of the last accepted one does not start talking.
                    if (System.currentTimeMillis() - oldClickTime >= 1000) {
                        oldClickTime = System.currentTimeMillis();
                        // While recording, playback audio is only paused, so the recorded audio
                        // track keeps going; otherwise listening stops before talking.
                        if (mRecordingState == RECORDING_STATUS_ING) {
                            mCamera.PausePlayAudio();
                        } else {
                            mCamera.stopListening();
                            mVoiceIsTran = false;
                        }

                        mCamera.startTalk();
                        isTalking = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Release always stops talk and restores the controls, even when the press was
                    // debounced.
                    btn_live_listen.setClickable(true);
                    btn_live_snapshot.setClickable(true);
                    btn_live_record.setClickable(true);
                    resolution_ratio.setClickable(true);
                    btn_live_exit.setClickable(true);
                    btn_live_listen.setImageResource(R.drawable.camhi_live_select_speaker);
                    // Recording resumes its paused audio; otherwise listening restarts and
                    // mVoiceIsTran is set.
                    mCamera.stopTalk();
                    if (mRecordingState == RECORDING_STATUS_ING) {
                        mCamera.ResumePlayAudio();
                    } else {
                        mCamera.startListening();
                        mVoiceIsTran = true;
                    }
                    isTalking = false;
                    break;
            }
        }
        return false;
    }


    int xlenOld;
    int ylenOld;
    double nLenStart = 0;

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {

        if (camera != mCamera) {
            return;
        }
        // Forwarded to handler with the type in arg1, the result in arg2 and the payload in a
        // bundle, so replies are handled on the handler's thread.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        // Replies for other cameras were already dropped above.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_IOCTRL_DATA;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {

        if (mCamera != camera) {
            return;
        }
        // The session state goes in arg1, and the handler acts on it.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_SESSION_STATE;
        msg.arg1 = state;
        msg.obj = camera;
        handler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void clickSnapshot() {

        if (mCamera != null) {
            // Each camera uid has its own snapshot folder, created when missing.
            if (HiTools.isSDCardValid()) {
                File filePath = new File(HiDataValue.getPathCameraSnapshot(mCamera.getUid(), this));
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // The name comes from the current time with mode 0.
                String fileName = HiTools.getFileNameWithTime(0);
                String saveFile = filePath.getAbsoluteFile() + "/" + fileName;

                Bitmap snap = mCamera != null ? mCamera.getSnapshot() : null;
                // A gallery copy is made only after a successful save; a null frame or a failed
                // write shows the failure toast.
                if (snap != null && HiTools.saveImage(saveFile, snap)) {
                    SaveToPhone(saveFile, fileName);
                    Toast toast = Toast.makeText(this, getText(R.string.tips_snapshot_success), Toast.LENGTH_SHORT);
                    toast.show();
                    toastList1.add(toast);
                } else {
                    Toast toast = Toast.makeText(this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT);
                    toast.show();
                    toastList2.add(toast);
                }
            } else {
                Toast toast = Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT);
                toast.show();
                toastList3.add(toast);
            }

        }
    }

    private void SaveToPhone(final String path, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The gallery insert and the scan broadcast run on a new thread; an insert failure
                // only prints its trace, and the scan broadcast is still sent.
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), path, fileName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the saved file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            }
        }).start();
    }

    /**
     * 分辨率切换
     */
    private void clickRatio(ImageView view) {

        View layout = getLayoutInflater().inflate(R.layout.popview_resolution_ratio, null, false);

        mPopupWindow = new PopupWindow(layout);
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int xOffset = HiTools.dip2px(this, 8);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup sits 100 dp above the button and 8 dp to its left.
        int yOffset = HiTools.dip2px(this, 100);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - xOffset, location[1] - yOffset);
        final TextView ratio_high = layout.findViewById(R.id.ratio_high);
        final TextView ratio_fluent = layout.findViewById(R.id.ratio_fluent);
        int video_quality = mCamera.getVideoQuality();
        // In four-view mode the selected item shows videoQuality_four when it differs from the
        // stored quality, since the stream may run at a quality that is not stored. 0 is high and
        // 1 is fluent.
        if (isFourLive && video_quality != videoQuality_four) {
            if (videoQuality_four == 0) {
                ratio_high.setSelected(true);
                ratio_fluent.setSelected(false);
            } else if (videoQuality_four == 1) {
                ratio_fluent.setSelected(true);
                ratio_high.setSelected(false);
            }
        } else {
            if (video_quality == 0) {
                ratio_high.setSelected(true);
                ratio_fluent.setSelected(false);
            } else if (video_quality == 1) {
                ratio_fluent.setSelected(true);
                ratio_high.setSelected(false);
            }
        }
        ratio_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then newSwitchQuality does the switch.
                mPopupWindow.dismiss();
                ratio_high.setSelected(true);
                ratio_fluent.setSelected(false);
                newSwitchQuality(0);
            }
        });
        ratio_fluent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
                ratio_fluent.setSelected(true);
                ratio_high.setSelected(false);
                newSwitchQuality(1);
            }
        });

    }

    /**
     * 分辨率切换逻辑处理
     *
     * @param index
     */
    private void newSwitchQuality(int index) {

        if (mCamera == null) {
            return;
        }
        // Choosing the quality already in use does nothing. Standalone compares with the stored
        // quality, four-view with videoQuality_four.
        if (!isFourLive) {
            if (index == mCamera.getVideoQuality()) {
                return;
            }
        } else {
            if (index == videoQuality_four) {
                return;
            }
        }
        /* 切换分辨率时，初始化页面数据 */
        setViewWhetherClick(false);
        // A recording file of 1024 bytes or less at recordFile is deleted.
        if (!TextUtils.isEmpty(recordFile)) {
            File file = new File(this.recordFile);
            long fileSize = file.length();
            if (fileSize <= 1024 && file.isFile() && file.exists()) {
                file.delete();
            }
        }
        // mIsSwitchResolution tells the 4097 reply to commit the switch, and the failure branch to
        // revert it.
        mIsSwitchResolution = true;
        mVoiceIsTran = false;
        mCamera.ChangeStream(index);
        mCameraVideoQuality = index;
        // A four-view switch to high quality arms the 10-second watchdog, as at start.
        if (isFourLive && index == 0) {
            handFastEvent();
        }
    }

    /**
     * 灯光弹窗
     *
     * @param view
     */
    private void showLight(ImageView view) {
        // Nothing opens until at least one of the infrared or lights replies has been cached.
        if (infrared_param == null && lights_params == null) {
            return;
        }
        View layout;
        // The layout depends on whether light-type parameters exist.
        if (lights_params != null) {
            layout = getLayoutInflater().inflate(R.layout.popview_light_osset, null, false);
        } else {
            layout = getLayoutInflater().inflate(R.layout.popview_lightc_osset, null, false);
        }
        mPopupWindow = new PopupWindow(layout);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        RadioButton[] rbs = new RadioButton[3];
        RadioGroup rgLight = layout.findViewById(R.id.rg_light);
        RadioGroup rgLightType = layout.findViewById(R.id.rg_light_type);
        if (infrared_param != null) {
            rgLight.setVisibility(View.VISIBLE);
            rbs[0] = layout.findViewById(R.id.rb_outo);
            rbs[1] = layout.findViewById(R.id.rb_open);
            rbs[2] = layout.findViewById(R.id.rb_close);

            // s32Infrared values 0, 1 and 2 map to auto, open and close; 3 and above leave none
            // checked. The check comes before the listener, so opening sends nothing.
            if (infrared_param != null && infrared_param.s32Infrared < 3) {
                rbs[infrared_param.s32Infrared].setChecked(true);
            }

            // Changes here write at once, with no spinner.
            rgLight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (infrared_param == null) {
                        return;
                    }

                    switch (checkedId) {
                        case R.id.rb_outo:
                            infrared_param.s32Infrared = 0;
                            break;
                        case R.id.rb_open:
                            infrared_param.s32Infrared = 1;
                            break;
                        case R.id.rb_close:
                            infrared_param.s32Infrared = 2;
                            break;
                    }
                    // Sends the whole cached infrared_param with the new mode.
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_INFRARED_PARAM, infrared_param.parseContent());
                }
            });
        }
        //白光灯跟指示灯
        if (lights_params != null) {
            rgLightType.setVisibility(View.VISIBLE);
            RadioButton rbRed = layout.findViewById(R.id.rb_red);
            RadioButton rbWhite = layout.findViewById(R.id.rb_white);

            // Light type 0 checks red and 1 checks white, before the listener is attached.
            if (lights_params.u32Lights == 0) {
                rbRed.setChecked(true);
            } else if (lights_params.u32Lights == 1) {
                rbWhite.setChecked(true);
            }
            rgLightType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (lights_params == null) {
                        return;
                    }

                    switch (checkedId) {
                        case R.id.rb_red:
                            lights_params.u32Lights = 0;
                            break;
                        case R.id.rb_white:
                            lights_params.u32Lights = 1;
                            break;
                    }
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_LIGHTS, lights_params.parseContent());
                }
            });
        }

        // The popup sits 20 dp left of the button, and y is 82 dp minus the button's screen y.
        int x = HiTools.dip2px(this, 20);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = HiTools.dip2px(this, 82);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - x, y - location[1]);
    }

    /**
     * 显示变倍聚焦界面
     *
     * @param view
     */
    private void clickZoomFocus(ImageView view) {
        View layout = getLayoutInflater().inflate(R.layout.popview_zoom_focus, null, false);
        mPopupWindow = new PopupWindow(layout);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = HiTools.dip2px(this, 10);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = HiTools.dip2px(this, 90);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - x, y - location[1]);

        // The focus row is hidden in this popup; only the zoom and focus buttons below are wired.
        LinearLayout ll_pop_focus = layout.findViewById(R.id.ll_pop_focus);
        ll_pop_focus.setVisibility(View.GONE);
        /**
         * 变倍大+
         */
        TextView btn_zoomin = layout.findViewById(R.id.btn_zoomin);
        btn_zoomin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same codes as the side panel: 9 on press and 0 on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 9, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });

        /**
         * 变倍小-
         */
        TextView btn_zoomout = layout.findViewById(R.id.btn_zoomout);
        btn_zoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 10, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });

        /**
         * 前景对焦
         */
        TextView btn_focusin = layout.findViewById(R.id.btn_focusin);
        btn_focusin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 11, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });

        /**
         * 后景对焦
         */
        TextView btn_focusout = layout.findViewById(R.id.btn_focusout);
        btn_focusout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 12, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_AF_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                }
                return false;
            }
        });
    }

    /**
     * 录像
     *
     * @param view
     */
    private void clickRecording(ImageView view) {
        // Starting: TimerRecording(false) runs its first task at once, and that task starts the
        // first file 1 s later. The button, label and blink ticker switch on right away.
        if (mRecordingState == RECORDING_STATUS_NONE) {
            // The counter restarts at 0 for a new recording.
            mStartRecordTime = 0;
            TimerRecording(false);
            btn_live_record.setImageResource(R.drawable.camhi_live_select_recording);
            Log.i("tedu", "--本地录像开始--");
            mRecordingState = RECORDING_STATUS_ING;
            txt_recording.setVisibility(View.VISIBLE);
            mIvRecording.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(110);
        } else if (mRecordingState == RECORDING_STATUS_ING) {
            // Audio that is on while the microphone button is hidden is turned off together with
            // recording.
            if (mVoiceIsTran && btn_microphone.getVisibility() == View.GONE) {
                mCamera.stopListening();
                mVoiceIsTran = false;
            }
            mCamera.stopRecording();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            btn_live_record.setImageResource(R.drawable.camhi_live_normal_recording);
            Log.i("tedu", "--本地录像结束--");
            mRecordingState = RECORDING_STATUS_NONE;
            txt_recording.setVisibility(View.GONE);
            mIvRecording.setVisibility(View.GONE);
            mHandler.removeCallbacksAndMessages(null);
            // A file of 1 KB or less is deleted as empty.
            if (!TextUtils.isEmpty(recordFile)) {
                File file = new File(recordFile);
                long fileSize = file.length();
                if (fileSize <= 1024 && file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    protected String recordFile;

    private void TimerRecording(boolean fromFourView) {
        // Any earlier split schedule is cancelled first, so only one timer ever drives recording.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // The per-camera recording folder is created when missing.
        final File filePath = new File(HiDataValue.getPathCameraVideoLocalRecord(mCamera.getUid(), this));
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("test", "--timerTask 第一次走了  run--");
                // Each run ends the current segment before starting the next, giving a new file
                // every 10 minutes.
                if (mRecordingState == RECORDING_STATUS_ING) {
                    Log.i("test", "--1111--stopRecording--");
                    mCamera.stopRecording();
                }

                // recordFile is replaced before the space check, so a later stop or error checks
                // the new path.
                recordFile = filePath.getAbsoluteFile() + "/" + HiTools.getFileNameWithTime(1);
                long availableSize = HiTools.getAvailableSize();

                // Free space between 1 and 99 makes mHandler 2457 show a recording failure and
                // skips the start; 0 or less is not treated as low.
                if (availableSize < 100 && availableSize > 0) {
                    mHandler.sendEmptyMessage(2457);
                    Log.i("test", "--000000--return 了了--");
                    return;
                }
                // The start is posted to handler 1 s later; the counters reset when the new file
                // starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("test", "--2222--startRecording--");
                        mStartRecordTime = 0;
                        isRecordTime = 0;
                        mCamera.startRecording(recordFile);
                    }
                }, 1000);
            }
        };
        // With fromFourView true, the time already recorded in four-view mode shortens the first
        // split. For example, isRecordTime 120 000 gives a first split after 480 000 ms and then one
        // every 600 000 ms (10 min). isRecordTime must not exceed 600 000, because Timer.schedule
        // throws on a negative delay.
        if (fromFourView) {
            timer.schedule(timerTask, 600000 - isRecordTime, 600000);
        } else {
            timer.schedule(timerTask, 0, 600000);
        }
    }

    private void handRecordingSwitch() {
        // Same split task as TimerRecording, but the first split comes after 10 minutes. It runs
        // when playback restarts during recording, so the current file keeps going.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        final File filePath = new File(HiDataValue.getPathCameraVideoLocalRecord(mCamera.getUid(), this));
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("test", "--timerTask 第一次走了  run--");
                if (mRecordingState == RECORDING_STATUS_ING) {
                    Log.i("test", "--1111--stopRecording--");
                    mCamera.stopRecording();
                }

                recordFile = filePath.getAbsoluteFile() + "/" + HiTools.getFileNameWithTime(1);
                long availableSize = HiTools.getAvailableSize();

                if (availableSize < 100 && availableSize > 0) {
                    mHandler.sendEmptyMessage(2457);
                    Log.i("test", "--000000--return 了了--");
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("test", "--2222--startRecording--");
                        mStartRecordTime = 0;
                        isRecordTime = 0;
                        mCamera.startRecording(recordFile);
                    }
                }, 1000);
            }
        };
        // The first split and every split after it come 600 000 ms apart.
        timer.schedule(timerTask, 600000, 600000);
    }

    /**
     * 监听
     *
     * @param view
     */
    private void clickListen(ImageView view) {
        Log.e("AAA", ">>" + receive1001 + ">>" + mVoiceIsTran);
        // While recording, turning listening on for the first time stops the current file and
        // starts a new one with audio, resetting the counter. If audio is already on, it is only
        // paused.
        if (mRecordingState == RECORDING_STATUS_ING) {
            if (mVoiceIsTran) {
                mCamera.PausePlayAudio();
            } else {
                // Restarting through TimerRecording(false) begins the new file about 1 s later.
                mCamera.stopRecording();
                mCamera.startListening();
                Log.e("AAA", "startListening");
                mVoiceIsTran = true;
                mStartRecordTime = 0;
                TimerRecording(false);
            }

            // Turning listening off keeps playback paused; turning it on resumes the pause made
            // just above.
            if (isListening) {
                view.setImageResource(R.drawable.camhi_live_normal_speaker);
                btn_microphone.setVisibility(View.GONE);
                if (mVoiceIsTran) {
                    mCamera.PausePlayAudio();
                }
            } else {
                view.setImageResource(R.drawable.camhi_live_select_speaker);
                btn_microphone.setVisibility(View.VISIBLE);
                if (mVoiceIsTran) {
                    mCamera.ResumePlayAudio();
                }
            }
        } else {
            // Not recording: listening simply starts or stops, and mVoiceIsTran follows it.
            if (isListening) {
                view.setImageResource(R.drawable.camhi_live_normal_speaker);
                mCamera.stopListening();
                mVoiceIsTran = false;
                btn_microphone.setVisibility(View.GONE);
            } else {
                view.setImageResource(R.drawable.camhi_live_select_speaker);
                btn_microphone.setVisibility(View.VISIBLE);
                mCamera.startListening();
                mVoiceIsTran = true;
            }
        }
        // The flag flips only after all branches, so the checks above read the state from before
        // the click.
        isListening = !isListening;
    }

    public String getTimeForNow() {
        // Formats the current date as yyyy-MM-dd with the default locale.
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return form.format(date);
    }

    /**
     * Distinct what values that let handler tell play-state, session-state and IO-control messages
     * apart.
     */
    private static final int HANDLE_MESSAGE_PLAY_STATE = -2147483647;

    private static final int HANDLE_MESSAGE_SESSION_STATE = -1879048191;
    private static final int HANDLE_MESSAGE_IOCTRL_DATA = -1879048189;
    /**
     * Starts true, so finishAc works at once. handFastEvent clears it and the 4097 reply sets it
     * again.
     */
    private boolean receive1001 = true;
    /**
     * Created while the activity is built, so its messages run on the main thread, where the views
     * are touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both callbackState and callbackRecordState arrive here, and their command values
                // share this switch.
                case HANDLE_MESSAGE_PLAY_STATE: {
                    Bundle playStateData = msg.getData();

                    // Command 0 means playback started, 3 to 5 are recording events, and -5, -4
                    // and 6 are failures that close the screen.
                    int cmd = playStateData.getInt("command");
                    Log.e("tedu", "HANDLE_MESSAGE_PLAY_STATE>>>" + cmd);
                    switch (cmd) {
                        // Playback started: controls on, spinners and percentage cleared, battery
                        // and 4G queried, frame size stored, and one snapshot saved.
                        case 0: {
                            setViewWhetherClick(true);
                            dismissLoadingView();
                            dismissPlaceLoadingView();

                            handPercentageView();
                            handPowerAndG4();
                            video_width = playStateData.getInt("width");

                            video_height = playStateData.getInt("height");
                            updateSnapshot();
                            // If recording was already running, the counter restarts and
                            // handRecordingSwitch schedules the next split after a full 10
                            // minutes.
                            if (mRecordingState == RECORDING_STATUS_ING) {
                                mHandler.removeMessages(110);
                                mStartRecordTime = 0;
                                mHandler.sendEmptyMessage(110);
                                handRecordingSwitch();
                                Log.e("tedu", "--播放时候录像中 重新计时处理文件--");
                            }
                            Log.e("tedu", "--开始播放--");

                            break;
                        }
                        case 3: {
                            Log.e("tedu", "--本地录像开始--");
                            break;
                        }
                        case 4: {
                            Log.e("tedu", "--本地录像结束--");

                            break;
                        }
                        // Recording error: state and UI reset, and a file of 1 KB or less is
                        // removed.
                        case 5: {
                            Log.i("tedu", "--本地录像错误--");
                            mRecordingState = RECORDING_STATUS_NONE;
                            txt_recording.setVisibility(View.GONE);
                            mIvRecording.setVisibility(View.GONE);
                            mHandler.removeCallbacksAndMessages(null);
                            if (!TextUtils.isEmpty(recordFile)) {
                                File file = new File(recordFile);
                                long fileSize = file.length();
                                if (fileSize <= 1024 && file.isFile() && file.exists()) {
                                    file.delete();
                                }
                            }
                            break;
                        }
                        // Open failures finish the screen with a toast.
                        case -5:
                        case -4:
                        case 6: {
                            finish();
                            HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_open_video_fail));
                            break;
                        }
                    }
                    break;
                }
                // Connection changes for this camera only.
                case HANDLE_MESSAGE_SESSION_STATE: {
                    switch (msg.arg1) {
                        case HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED: {
                            // While the wake-up placeholder is still visible, a disconnect waits
                            // 10 s and closes only if the camera is still not logged in.
                            if (iv_placeholder_rotate.getVisibility() == View.VISIBLE) {
                                mHandler.postDelayed(() -> {
                                    if (mCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                                        HiToast.showToast(getApplicationContext(), getString(R.string.netword_abnormal));
                                        finish();
                                    }
                                }, 10000);
                            } else {
                                // Standalone closes at once; four-view returns an all-off result
                                // through handDisConnect.
                                if (!isFourLive) {
                                    HiToast.showToast(getApplicationContext(), getString(R.string.netword_abnormal));
                                    finish();
                                } else {
                                    handDisConnect();
                                }
                            }
                            // The stream stops, and listening is marked off in the UI.
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);
                                    btn_microphone.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        // Opens the edit screen for this uid so the password can be corrected.
                        case HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD: {
                            HiToast.showToast(getApplicationContext(), getString(R.string.tips_old_password_is_wrong));
                            Intent oldPwdIntent = new Intent(OsLiveViewActivity.this, EditCameraActivity.class);
                            oldPwdIntent.putExtra("uid", mCamera.getUid());
                            startActivity(oldPwdIntent);
                            break;
                        }
                        // Always restarts in standalone mode, with false.
                        case HiCamera.CAMERA_CONNECTION_STATE_LOGIN: {
                            startLiveShow(false);
                            break;
                        }
                        // Session state 5 stops the stream and clears listening without closing
                        // the screen.
                        case 5: {
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);
                                    btn_microphone.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }

                case HANDLE_MESSAGE_IOCTRL_DATA:
                    // Result 0 is success; -1 handles the failures below, and any other result is
                    // ignored.
                    if (msg.arg2 == 0) {
                        handReceiveIoCtrlSuccess(msg);

                    } else if (msg.arg2 == -1) {
                        switch (msg.arg1) {
                            // 4097 failed.
                            case 4097: {
                                // Not switching: standalone closes, and four-view drops to quality
                                // 1 and clears the snapshot background.
                                if (!mIsSwitchResolution) {
                                    if (!isFourLive) {
                                        finish();
                                        HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_open_video_fail));
                                    } else {
                                        // The fallback sets only the four-view fields; the stored
                                        // quality is not changed or saved.
                                        mCamera.ChangeStream(1);
                                        mMonitor.setBackground(null);
                                        videoQuality_four = 1;
                                        mCameraVideoQuality = 1;
                                    }
                                } else {
                                    // Switching: the stream returns to the stored quality and the
                                    // switch flag clears.
                                    HiToast.showToast(OsLiveViewActivity.this, "check fail");
                                    mCamera.ChangeStream(mCamera.getVideoQuality());
                                    mIsSwitchResolution = false;
                                }
                                break;
                            }
                            // A failed battery query still shows the battery, at 10 %.
                            case OSCamHiDefines.HI_P2P_GET_DEV_STATUS:
                                ll_battery.setVisibility(View.VISIBLE);
                                batterview.setPower(0.1f);
                                break;
                            // The preset failure toast shows only when mFlagPreset is 1.
                            case OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL:
                                if (OsLiveViewModel.getInstance().mFlagPreset == 1) {
                                    HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tip_preset_fail));
                                }
                                break;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        // Dispatches successful replies by command type. The raw payload is in the bundle under
        // "data" and may be null.
        private void handReceiveIoCtrlSuccess(Message msg) {
            Bundle bundle = msg.getData();
            byte[] resp = bundle.getByteArray("data");
            switch (msg.arg1) {
                // Reply to the mirror/flip query.
                case 12549: {

                    // The toolbar path opens the popup from the fresh values.
                    if (!isMF) {
                        if (resp != null) {
                            display_param = new VelreViaDefines.HI_P2P_S_DISPLAY(resp);
                        }
                        OsLiveViewActivity.this.mirrorChecked = display_param.u32Mirror;
                        OsLiveViewActivity.this.flipChecked = display_param.u32Flip;
                        clickMirrorFlip(btn_live_mirror_flip);
                    } else {
                        // The write path overlays the wanted values on the fresh parameters and
                        // sends them with 12550.
                        if (display_param != null) {
                            dismissLoadingView();
                            display_param = new VelreViaDefines.HI_P2P_S_DISPLAY(resp);
                            display_param.u32Mirror = mirrorChecked;
                            display_param.u32Flip = flipChecked;
                            mCamera.sendIOCtrl(12550, display_param.parseContent());
                        }
                    }
                    // Cleared on every 12549 reply, so the next query opens the popup again.
                    isMF = false;


                    break;
                }
                // Set replies only clear the spinner; cached values were already changed before
                // sending.
                case 12550:
                case 12562:
                case OSCamHiDefines.HI_P2P_SET_WDR_PARAM:
                case OSCamHiDefines.HI_P2P_SET_INFRARED_PARAM:
                case OSCamHiDefines.HI_P2P_SET_IMAGE_MODE_INFO:
                case OSCamHiDefines.HI_P2P_SET_LIGHTS:
                    dismissLoadingView();
                    break;
                // Reply to the track switch; closes the busy dialog that the switch opened.
                case 16751: {
                    dismissjuHuaDialog();
                    break;
                }
                // Caches the track parameters and opens the track popup.
                case 16752: {
                    trackParam = new VelreViaDefines.HI_P2P_SMART_MOTO(resp);
                    clickTrack(iv_live_track);
                    break;
                }
                case 12561:
                    handAudioAttr(resp);
                    break;
                // After a reset to defaults, the display parameters are fetched again.
                case 12807: {
                    mCamera.sendIOCtrl(12549, new byte[0]);
                    dismissLoadingView();
                    break;
                }
                // Stream reply: width is a little-endian int at byte offset 4 and height at offset
                // 8.
                case 4097: {
                    // The size is also kept in monitor_width and monitor_height.
                    int width = Packet.byteArrayToInt_Little(resp, 4);
                    int height = Packet.byteArrayToInt_Little(resp, 8);
                    monitor_width = Packet.byteArrayToInt_Little(resp, 4);
                    monitor_height = Packet.byteArrayToInt_Little(resp, 8);
                    // Sizes outside 1..5000 on either axis close the screen with a toast; the rest
                    // of this case still runs.
                    if (width <= 0 || height <= 0 || width > 5000 || height > 5000) {
                        finish();
                        HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_open_video_fail));
                    }
                    // The watchdog is cancelled, so four-view can leave again.
                    receive1001 = true;
                    cancelTask1001();
                    setViewWhetherClick(true);
                    // Listening restarts after any stream change, because the stream restart does
                    // not restore it.
                    if (isListening) {
                        mCamera.startListening();
                    }
                    // Commits a switch. If the requested quality differs from the stored one, the
                    // stored value flips between 0 and 1 and is saved. For example, stored 0 with
                    // request 1 becomes 1, and both quality fields then copy it.
                    if (mIsSwitchResolution && mCamera != null) {
                        int quality = mCamera.getVideoQuality() == 0 ? 1 : 0;
                        if (mCameraVideoQuality != mCamera.getVideoQuality()) {
                            mCamera.setVideoQuality(quality);
                            mCamera.updateInDatabase(OsLiveViewActivity.this);
                        }
                        mIsSwitchResolution = false;
                        videoQuality_four = mCamera.getVideoQuality();
                        mCameraVideoQuality = mCamera.getVideoQuality();
                        Log.e("tedu", "--切换清晰度--" + quality + ">>:" + videoQuality_four + ">>>" + videoQuality_four);
                    }
                    break;
                }
                // Caches WDR. The picture page is built from all cached values only when WDR was
                // the last query sent.
                case OSCamHiDefines.HI_P2P_GET_WDR_PARAM: {
                    wdr_param = new OSCamHiDefines.HI_P2P_S_WDR_PARMA(resp);
                    // The list's last entry is compared, so the page is built only when WDR was
                    // queried last.
                    if (hmsz_fuc_num.size() > 0 && hmsz_fuc_num.get(hmsz_fuc_num.size() - 1) == OSCamHiDefines.HI_P2P_GET_WDR_PARAM) {
                        dismissLoadingView();
                        View view = View.inflate(OsLiveViewActivity.this, R.layout.view_land_hmsz, null);
                        handLandShowContent(view);
                        handHMSZ(view);
                    }
                    break;
                }
                // Cached for the picture page and its exposure and priority rows; building the
                // page is left to the WDR reply.
                case OSCamHiDefines.HI_P2P_GET_IMAGE_MODE_INFO:
                    model_info = new OSCamHiDefines.HI_P2P_S_IMAGR_MODE_INFO(resp);
                    break;
                case OSCamHiDefines.HI_P2P_GET_LIGHTS:
                    lights_params = new OSCamHiDefines.HI_P2P_S_LIGHTS(resp);
                    break;
                case OSCamHiDefines.HI_P2P_GET_INFRARED_PARAM:
                    infrared_param = new OSCamHiDefines.HI_P2P_S_INFRARED_PARMA(resp);
                    break;
                // The four light replies are kept only when lightModel matches their mode;
                // otherwise the handler returns.
                case 16678: {
                    if (lightModel != 2) {
                        return;
                    }

                    light_info = new VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO(resp);
                    break;
                }
                case 16682: {
                    if (lightModel != 1) {
                        return;
                    }

                    light_info_ext = new VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO_EXT(resp);
                    break;
                }
                case 16790: {
                    if (lightModel != 4) {
                        return;
                    }
                    audible_alarm = new VelreViaDefines.HI_P2P_WHITE_LIGHT_INFO_EXT(resp);

                    break;
                }
                case 16766: {
                    if (lightModel != 3) {
                        return;
                    }

                    abs_light = new VelreViaDefines.ABSOLUTE_LIGHT_TYPE(resp);
                    break;
                }
                // Speed page: progress is the speed minus the minimum. For example, min 1, max 10
                // and speed 5 give a maximum of 9 and progress 4, with label "5".
                case OSCamHiDefines.HI_P2P_GET_PTZ_SPEED: {

                    OSCamHiDefines.HI_P2P_S_PTZ_SPEED_PARAM ptz_speed = new OSCamHiDefines.HI_P2P_S_PTZ_SPEED_PARAM(resp);
                    final View view = View.inflate(OsLiveViewActivity.this, R.layout.view_land_speed, null);
                    handLandShowContent(view);
                    SeekBar seekbar_speed = view.findViewById(R.id.seekbar_speed);
                    final TextView txt_speed_value = view.findViewById(R.id.txt_speed_value);
                    // Progress is set before the maximum.
                    seekbar_speed.setProgress(ptz_speed.u8Speed - ptz_speed.u8MinSpeed);
                    txt_speed_value.setText(String.valueOf(ptz_speed.u8Speed));

                    // The range spans max minus min speed.
                    seekbar_speed.setMax(ptz_speed.u8MaxSpeed - ptz_speed.u8MinSpeed);
                    seekbar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            txt_speed_value.setText(String.valueOf(progress + ptz_speed.u8MinSpeed));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            txt_speed_value.setText(String.valueOf(seekBar.getProgress() + ptz_speed.u8MinSpeed));
                            // Release writes the new speed right away. For example, progress 7
                            // with min 1 sends 8.
                            ptz_speed.u8Speed = (seekBar.getProgress() + ptz_speed.u8MinSpeed);
                            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_PTZ_SPEED, ptz_speed.parseContent());
                        }
                    });
                    break;
                }
                // Alarm status reply: enable 1 flips isRing and starts the blinking mark;
                // otherwise the mark is hidden.
                case 16759: {
                    VelreViaDefines.HI_P2P_RING_Fun ring_fun = new VelreViaDefines.HI_P2P_RING_Fun(resp);

                    // isRing is flipped rather than set to true.
                    if (ring_fun.enable == 1) {
                        isRing = !isRing;
                        iv_alarm_mark.setVisibility(View.VISIBLE);
                        startFrameAnimation(iv_alarm_mark);
                        iv_alarm.setSelected(true);
                    } else {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                    }
                    break;
                }
                // Each 16758 reply flips isRing and shows or hides the blinking mark to match.
                case 16758: {
                    isRing = !isRing;

                    if (isRing) {
                        iv_alarm_mark.setVisibility(View.VISIBLE);
                        startFrameAnimation(iv_alarm_mark);
                        iv_alarm.setSelected(true);
                    } else {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                    }
                    break;
                }
                case OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL: {
                    if (OsLiveViewModel.getInstance().mFlagPreset == 1) {
                        HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_preset_set_btn));

                    }
                    break;
                }
                // 4G reply with an operator code. The signal box shows when either the name or the
                // signal is enabled.
                case OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE: {
                    CamHiDefines.HI_P2P_SIGNAL_OPERATOR signalOperator = new CamHiDefines.HI_P2P_SIGNAL_OPERATOR(resp);
                    Log.e("4g", "cn:" + signalOperator.toString());
                    // Both flags 0 hide the whole 4G box.
                    if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                        ll_4g_signal.setVisibility(View.VISIBLE);
                    } else {
                        ll_4g_signal.setVisibility(View.GONE);
                    }

                    if (signalOperator.s32ShowSignal == 1) {
                        // Quality 0 or below leaves the signal row as it was.
                        if (signalOperator.s32SignalQuality > 0) {
                            ll_signal.setVisibility(View.VISIBLE);

                            // Bands are 1–40 signal_2, 41–60 signal_3, 61–80 signal_4, and above
                            // 80 signal_5.
                            if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                                iv_signal.setImageResource(R.drawable.signal_2);
                            } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                                iv_signal.setImageResource(R.drawable.signal_3);
                            } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                                iv_signal.setImageResource(R.drawable.signal_4);
                            } else {
                                iv_signal.setImageResource(R.drawable.signal_5);
                            }
                        }
                    }

                    if (signalOperator.s32ShowName == 1) {
                        tv_operator.setVisibility(View.VISIBLE);
                        String name;
                        // Operator codes 0, 1 and 2 pick fixed strings.
                        switch (signalOperator.s32OperatorName) {
                            case 0:
                                name = getString(R.string.cmcc);
                                break;
                            case 1:
                                name = getString(R.string.cucc);
                                break;
                            case 2:
                                name = getString(R.string.ctcc);
                                break;

                            // An unknown code shows the "none" string and asks once more 5 s
                            // later.
                            default:
                                name = getString(R.string.none);
                                getOneMoreTime();
                                break;
                        }
                        tv_operator.setText(name);
                    }
                    break;

                }
                // 4G reply with the operator name as text; the signal bands match the LITE reply.
                case OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE: {

                    CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT signalOperatorExt = new CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT(resp);
                    Log.e("4g", "cn:" + signalOperatorExt.toString());
                    if (signalOperatorExt.s32ShowName == 1 || signalOperatorExt.s32ShowSignal == 1) {
                        ll_4g_signal.setVisibility(View.VISIBLE);
                    } else {
                        ll_4g_signal.setVisibility(View.GONE);
                    }
                    if (signalOperatorExt.s32ShowSignal == 1) {

                        if (signalOperatorExt.s32SignalQuality > 0) {
                            ll_signal.setVisibility(View.VISIBLE);

                            if (signalOperatorExt.s32SignalQuality >= 0 && signalOperatorExt.s32SignalQuality <= 40) {
                                iv_signal.setImageResource(R.drawable.signal_2);
                            } else if (signalOperatorExt.s32SignalQuality > 40 && signalOperatorExt.s32SignalQuality <= 60) {
                                iv_signal.setImageResource(R.drawable.signal_3);
                            } else if (signalOperatorExt.s32SignalQuality > 60 && signalOperatorExt.s32SignalQuality <= 80) {
                                iv_signal.setImageResource(R.drawable.signal_4);
                            } else {
                                iv_signal.setImageResource(R.drawable.signal_5);
                            }
                        }
                    }
                    if (signalOperatorExt.s32ShowName == 1) {
                        tv_operator.setVisibility(View.VISIBLE);
                        // Decoded with the platform default charset and trimmed.
                        String operatorName = new String(signalOperatorExt.s32OperatorName).trim();
                        // An empty name becomes "unknown" and triggers one retry.
                        if (operatorName.equals("") || TextUtils.isEmpty(operatorName)) {
                            operatorName = "unknown";
                        }

                        tv_operator.setVisibility(View.VISIBLE);
                        tv_operator.setText(operatorName);
                        if (operatorName.equals("unknown")) {
                            getOneMoreTime();
                        }
                    }


                }
                break;

                // Battery and network status.
                case OSCamHiDefines.HI_P2P_GET_DEV_STATUS: {
                    OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP dev_status = new OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP(resp);
                    // sChargState 0 shows the charging icon.
                    if (dev_status.sChargState == 0) {
                        iv_charge.setVisibility(View.VISIBLE);
                    } else {
                        iv_charge.setVisibility(View.GONE);
                    }

                    ll_battery.setVisibility(View.VISIBLE);
                    tv_percent.setText(dev_status.u32BatteryLevel + "%");
                    float percent;
                    // 0 % is drawn as 0.1 so the bar is not empty; other levels divide by 100, for
                    // example 45 gives 0.45.
                    if (dev_status.u32BatteryLevel == 0) {
                        percent = 0.1f;
                    } else {
                        percent = dev_status.u32BatteryLevel / 100f;
                    }
                    batterview.setPower(percent);
                    // Wi-Fi bars show only for net type 1 with a known intensity.
                    if (dev_status.u32NetType == 1 && dev_status.sSignalIntensity != -1) {
                        // Intensity maps in reverse: 0 gives 2, 1 gives 1 and 2 gives 0.
                        switch (dev_status.sSignalIntensity) {
                            case 0:
                                wifi_info.setWiFiSignal(2);
                                break;

                            case 1:
                                wifi_info.setWiFiSignal(1);
                                break;

                            case 2:
                                wifi_info.setWiFiSignal(0);
                                break;

                            case -1:
                                wifi_info.setWiFiSignal(0);
                                break;
                        }
                        wifi_info.setVisibility(View.VISIBLE);
                    } else {
                        wifi_info.setVisibility(View.GONE);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /* 录像时间的递增对象 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the recording tick and the recording-failure message.
            switch (msg.what) {
                // Each tick toggles the red dot, adds 1000 ms and reschedules itself; it stops
                // only when the messages are removed.
                case 110:
                    if (mIvRecording.getVisibility() == View.GONE) {
                        mIvRecording.setVisibility(View.VISIBLE);
                    } else {
                        mIvRecording.setVisibility(View.GONE);
                    }
                    // Counts in milliseconds, matching isRecordTime from four-view.
                    mStartRecordTime += 1000;
                    Log.e("test", "Live rec tiem:" + mStartRecordTime);
                    mHandler.sendEmptyMessageDelayed(110, 1000);
                    break;
                // Low space: the ticker stops and the button and label are reset; mRecordingState
                // is left unchanged.
                case 2457:
                    mStartRecordTime = 0;
                    mIvRecording.setVisibility(View.GONE);
                    txt_recording.setVisibility(View.GONE);
                    btn_live_record.setImageResource(R.drawable.camhi_live_normal_recording);
                    mHandler.removeMessages(110);
                    HiToast.showToast(OsLiveViewActivity.this, getString(R.string.failed_recording));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fake wake-up progress.
     */
    private Handler mAnimHandler = new Handler() {
        /** 百分比显示 */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x49C:
                    // Rises 1 % per second up to 99 and then stops; handPercentageView jumps to
                    // 100.
                    mPercentage++;
                    if (mPercentage < 100) {
                        tv_percentage.setText(mPercentage + "%");
                        mAnimHandler.sendEmptyMessageDelayed(0x49C, 1000);
                    } else {
                        mAnimHandler.removeMessages(0x49C);
                    }
                    break;
            }
        }
    };
    /**
     * Each direction resends its move every 400 ms until its menu's ACTION_UP or ACTION_CANCEL, or
     * onDestroy, removes the pending message.
     */
    public Handler moveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOVE_UP:
                    // Direction codes are 3 up, 4 down, 1 left and 2 right, each sent with
                    // PTZ_STEP and 20; the 400 ms resend keeps the move going while held.
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 3, 1, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 20));
                    moveHandler.sendEmptyMessageDelayed(MOVE_UP, 400);
                    break;
                case MOVE_DOWN:
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 4, 1, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 20));
                    moveHandler.sendEmptyMessageDelayed(MOVE_DOWN, 400);
                    break;
                case MOVE_LEFT:
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 1, 1, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 20));
                    moveHandler.sendEmptyMessageDelayed(MOVE_LEFT, 400);
                    break;
                case MOVE_RIGHT:
                    mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_CONTROL, VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 2, 1, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 20));
                    moveHandler.sendEmptyMessageDelayed(MOVE_RIGHT, 400);
                    break;
            }
        }
    };

    /**
     * 显示加载布丁
     */

    private void showLoadingView() {
        // The small spinner shown while a setting is written or a page is loading.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mIvLoading2.setVisibility(View.VISIBLE);
        mIvLoading2.startAnimation(operatingAnim);
    }

    /**
     * 不显示加载布丁
     */

    private void dismissLoadingView() {

        // Clears the animation before hiding, so the view stops rotating.
        mIvLoading2.clearAnimation();
        mIvLoading2.setVisibility(View.GONE);

    }

    public void wakeUpAndConnect(MyCamera camera) {
        // Waking and connecting happen in WakeUpDevService; this screen learns the result through
        // receiveSessionState.
        Intent intent = new Intent(OsLiveViewActivity.this, WakeUpDevService.class);
        intent.putExtra("uid", camera.getUid());
        startService(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Updates labels live while dragging on the picture page; device writes wait for release.
        switch (seekBar.getId()) {
            case R.id.sb_brightness:
                if (tv_brightness != null) {
                    tv_brightness.setText("" + seekBar.getProgress());
                }
                break;
            case R.id.sb_contrast:
                if (tv_contrast != null) {
                    tv_contrast.setText("" + seekBar.getProgress());
                }
                break;
            case R.id.sb_saturation:
                if (tv_saturation != null) {
                    tv_saturation.setText("" + seekBar.getProgress());
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Release writes the whole cached display_param with the new field, and the 12550 reply
        // clears the spinner.
        switch (seekBar.getId()) {
            case R.id.sb_brightness:
                // Brightness, contrast and saturation write the same way, each through one field.
                display_param.u32Brightness = seekBar.getProgress();
                showLoadingView();
                mCamera.sendIOCtrl(12550, display_param.parseContent());
                break;
            case R.id.sb_contrast:
                display_param.u32Contrast = seekBar.getProgress();
                showLoadingView();
                mCamera.sendIOCtrl(12550, display_param.parseContent());
                break;
            case R.id.sb_saturation:
                display_param.u32Saturation = seekBar.getProgress();
                showLoadingView();
                mCamera.sendIOCtrl(12550, display_param.parseContent());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getIsLowEletrice(LowElectricBean msg) {
        // Low-power events for other cameras are ignored.
        if (mCamera == null || !mCamera.getUid().equals(msg.getUid())) {
            return;
        }
        // The dialog appears only when this activity is in the foreground.
        if (!HiTools.isForeground(this, this.getClass().getName())) {
            return;
        }
        // One-button dialog naming the camera and its uid.
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(OsLiveViewActivity.this);
        dialog.withMessageLayoutHWrapW(HiTools.dip2px(OsLiveViewActivity.this, 300));
        dialog.withTitle(getString(R.string.tip_reminder))
                .withMessage(mCamera.getNikeName() + "(" + mCamera.getUid() + ")" + getString(R.string.dev_low_power_hint));
        dialog.withButOnlyOne(getString(R.string.tip_knows), getResources().getColor(R.color.color_theme_blue), 18);
        dialog.show();

        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Track parameters from the last 16752 reply.
     */
    protected VelreViaDefines.HI_P2P_SMART_MOTO trackParam;

    private void clickTrack(ImageView view) {
        // Track popup at the button's x, with y 90 dp minus the button's screen y.
        View layout = View.inflate(this, R.layout.popup_track, null);
        mPopupWindow = new PopupWindow(layout);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = HiTools.dip2px(this, 90);

        swiBtnTrack = layout.findViewById(R.id.toggle_track);
        // A nonzero bSmartTrack means on; the state is set before the listener, so opening sends
        // nothing.
        swiBtnTrack.setChecked(trackParam.bSmartTrack != 0);
        // Toggling shows the busy dialog and sends 16751 with 1 or 0; its reply closes the dialog.
        swiBtnTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showjuHuaDialog();
                if (trackParam != null) {
                    trackParam.bSmartTrack = isChecked ? 1 : 0;
                    // The cached value changes before the device confirms it.
                    mCamera.sendIOCtrl(16751, VelreViaDefines.HI_P2P_SMART_MOTO.parseContent(isChecked ? 1 : 0));
                }
            }
        });
        // Shown after the switch is wired.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], y - location[1]);
    }

    private void finishAc() {
        // Four-view returns its state to the four-view screen; standalone just finishes.
        if (isFourLive) {
            // While the watchdog waits for the 4097 reply, leaving is refused.
            if (!receive1001) {
                return;
            }
            boolean isRecording = false;
            if (mRecordingState == RECORDING_STATUS_ING) {
                isRecording = true;
            }
            boolean isHighQuality = false;
            // High quality means the four-view screen must switch back, so a fresh snapshot is
            // saved first for its tile.
            if (videoQuality_four == 0) {
                isHighQuality = true;
            }
            if (isHighQuality) {
                isSaveSnapshot = false;
                updateSnapshot();
            }

            Intent intent = new Intent();
            // mIsSwitchResolution is true when leaving at high quality.
            intent.putExtra("mIsSwitchResolution", isHighQuality);
            intent.putExtra("isListen", isListening);
            intent.putExtra("isRecord", isRecording);
            // Voice goes back as off when leaving at high quality.
            if (isHighQuality) {
                intent.putExtra("mVoiceIsTran", false);
            } else {
                intent.putExtra("mVoiceIsTran", mVoiceIsTran);
            }

            // The elapsed recording time goes back only while recording.
            if (isRecording) {
                intent.putExtra("mStartRecordTime", mStartRecordTime);
            }
            Log.e("test", "回传4画面data:" + isListening + ">>>" + isRecording + "::" + mStartRecordTime + "：：mVoiceIsTran：：" + mVoiceIsTran);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void handDisConnect() {
        // Four-view disconnect: everything goes back as off, and action 1 keeps onPause from
        // closing the four-view screen.
        if (isFourLive) {
            // Set before finish, so onPause sees it.
            action = 1;
            boolean isRecording = false;
            if (mRecordingState == RECORDING_STATUS_ING) {
                isRecording = true;
            }
            boolean isHighQuality = false;
            if (videoQuality_four == 0) {
                isHighQuality = true;
            }
            if (isHighQuality) {
                isSaveSnapshot = false;
                updateSnapshot();
            }
            // Listening, recording and voice all return false, and the recording time returns 0.
            Intent intent = new Intent();
            intent.putExtra("mIsSwitchResolution", isHighQuality);
            intent.putExtra("isListen", false);
            intent.putExtra("isRecord", false);
            intent.putExtra("mVoiceIsTran", false);
            if (isRecording) {
                intent.putExtra("mStartRecordTime", 0);
            }
            Log.e("test", "回传4画面data:" + isListening + ">>>" + isRecording + "::" + mStartRecordTime + "：：mVoiceIsTran：：" + mVoiceIsTran);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void callbackPlayUTC(HiCamera hiCamera, int time) {

    }

    @Override
    public void callbackState(HiCamera hiCamera, int cmd, int width, int height) {

        // Play-state callbacks for other cameras are ignored.
        if (mCamera != hiCamera) {
            return;
        }
        Log.e("tedu", "old callback cmd::" + cmd);
        // The command and frame size go to handler as a play-state message.
        Bundle bundle = new Bundle();

        bundle.putInt("command", cmd);

        bundle.putInt("width", width);

        bundle.putInt("height", height);

        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_PLAY_STATE;

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void callbackRecordState(HiCamera hiCamera, int cmd, int startTime, int endTime, String filename) {

        if (mCamera != hiCamera) {
            return;
        }
        Log.e("tedu", "new callback  cmd::" + cmd + ">>name::" + filename);
        // Record callbacks reuse the play-state message, with the start and end times in the width
        // and height keys; the filename is only logged.
        Bundle bundle = new Bundle();

        bundle.putInt("command", cmd);

        // startTime and endTime travel in the width and height slots.
        bundle.putInt("width", startTime);

        bundle.putInt("height", endTime);

        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_PLAY_STATE;

        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * 控制视图的点击，在分辨率切换时，不可点。
     *
     * @param isClick
     */
    private void setViewWhetherClick(boolean isClick) {
        // Toggles the clickable state of these controls together; the exit button is not included.
        btn_live_light.setClickable(isClick);
        btn_live_zoom_focus.setClickable(isClick);
        btn_live_mirror_flip.setClickable(isClick);
        btn_live_listen.setClickable(isClick);
        btn_live_snapshot.setClickable(isClick);
        btn_live_record.setClickable(isClick);
        resolution_ratio.setClickable(isClick);
        // Clearing the background also removes any snapshot placeholder set when four-view starts
        // at high quality.
        mMonitor.setBackground(null);
    }
}
