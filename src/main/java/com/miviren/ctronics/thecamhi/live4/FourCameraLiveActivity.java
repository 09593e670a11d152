/*
 * Shows live video from up to four cameras of one group in four panes, each with listen, talk,
 * record, snapshot and full-screen controls. getIntentData fills camera1 to camera4 from the
 * group's array. startLive, run on every resume, registers this activity as each camera's listener
 * and either opens the stream or connects first. Camera callbacks only post Messages; handler code
 * finds the pane by uid and updates it. The listen and record toggles go through resetOtherCamera,
 * because the record counter, its ticker and recordFile are shared. Opening full screen sets
 * goLive so onPause keeps the activity, and onActivityResult restores the returned pane.
 */
package com.miviren.ctronics.thecamhi.live4;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.velrevia.activity.FishEye.FishEyeLandActivity;
import com.miviren.ctronics.velrevia.activity.WallMounted.WallMountedActivity;
import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.MyLiveViewGLMonitor;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.CameraIndex;
import com.miviren.ctronics.thecamhi.bean.FourResetCamera;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.liteos.OsLiveViewActivity;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.miviren.ctronics.thecamhi.utils.BitmapUtils;
import com.miviren.ctronics.thecamhi.utils.SharePreUtils;
import com.miviren.ctronics.thecamhi.utils.SystemUtils;
import com.miviren.ctronics.thecamhi.widget.BatteryView;
import com.miviren.ctronics.thecamhi.widget.WIFIView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click and touch listener for every pane control and as IO-session and play-state
 * callback for every camera. The callback methods only wrap their arguments into Messages, so pane
 * state changes happen in handler code on the looper the handlers were built on.
 */
public class FourCameraLiveActivity extends HiActivity implements View.OnClickListener, View.OnTouchListener,ICameraIOSessionCallback, ICameraPlayStateCallback {
    /**
     * Used only by setTime. The pattern yields a 19-character local date and time with a 24-hour
     * hour field, formatted in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Slot array indexed 0 to 3. The uid lookups in handSessionState, handIOCTRLSuccess and
     * handIOCTRLFail search it, so slot i corresponds to pane i + 1 and to the camera field of
     * that number. getIntentData replaces this default array with the group's own array.
     */
    private MyCamera[] cameraList = new MyCamera[4];

    /**
     * Per-pane aliases of cameraList[0] to cameraList[3]. A field stays null when its slot is
     * empty or no group position was passed, and startLive, setListener, onPause, onDestroy and
     * quitActivity skip null ones.
     */
    private MyCamera camera1, camera2, camera3, camera4;
    /**
     * Labels loaded from R.array.connect_state in initView; only index 0 is read, as the status
     * text shown after a disconnect.
     */
    private String[] str_state;
    /**
     * The listen toggles as the user sees them. They decide the listen icon state, whether
     * resetTalkView shows the pane's microphone, and whether handListen restarts listening after a
     * stream opens.
     */
    private boolean isListen1, isListen2, isListen3, isListen4;
    /**
     * Record toggles per pane. dealWithListen and dealWithRecord call resetOtherCamera, which
     * clears the toggles of the other panes, so the shared counter and recordFile refer to the one
     * pane still set.
     */
    private boolean isRecord1, isRecord2, isRecord3, isRecord4;
    /**
     * Written true on a talk press and false on its release in onTouch.
     */
    private boolean isTalk1, isTalk2, isTalk3, isTalk4;
    /**
     * Epoch milliseconds from System.currentTimeMillis. oldClickTime rate-limits talk presses and
     * clickTime rate-limits doubleClickFullscreen, each against a 1000 ms window.
     */
    private long oldClickTime, clickTime;
    /**
     * Once a pane's flag is true, getOneMoreTime schedules no more operator retries for it.
     * Nothing in this class sets them back to false, so each pane gets at most one retry per
     * activity instance.
     */
    private boolean reGetSignal1, reGetSignal2, reGetSignal3, reGetSignal4;
    /**
     * Make handSnapshot save one thumbnail per pane on the first playing event. dealWithFullscreen
     * clears the pane's flag so that opening full screen or the next playing event saves a fresh
     * one.
     */
    private boolean isSaveSnapshotCamera1, isSaveSnapshotCamera2, isSaveSnapshotCamera3, isSaveSnapshotCamera4;
    /**
     * Shared by all panes. Each recording start writes a new path here, and each stop reads it to
     * delete a file of 1024 bytes or less.
     */
    private String recordFile;//录像时的录像文件路径
    /**
     * Gate checked by dealWithFullscreen. startLive clears all four, dismissLoadingView sets a
     * pane's flag, and startLive sets the returned full-screen pane's flag directly because no
     * spinner is shown for it.
     */
    public boolean canClick1, canClick2, canClick3, canClick4;
    /**
     * Last pane pressed, 1 to 4. It is written on ACTION_DOWN even when that pane's spinner is
     * still showing.
     */
    public int monitor_position;

    LinearLayout ll_content;
    RelativeLayout rl_camera1_bg;
    RelativeLayout rl_camera2_bg;
    RelativeLayout rl_camera3_bg;
    RelativeLayout rl_camera4_bg;
    /**
     * Per-pane button bars. A press on the pane toggles its bar, and a status tap, handDisconnect,
     * a talk press and dealWithFullscreen hide them.
     */
    public LinearLayout ll_menu_camera1, ll_menu_camera2, ll_menu_camera3, ll_menu_camera4;
    ImageView iv_camera1_listen,iv_camera2_listen,iv_camera3_listen,iv_camera4_listen;
    ImageView iv_camera1_record,iv_camera2_record,iv_camera3_record,iv_camera4_record;
    ImageView iv_camera1_screenshot,iv_camera2_screenshot,iv_camera3_screenshot,iv_camera4_screenshot;

    LinearLayout rl_camera1_fullscreen;
    LinearLayout rl_camera2_fullscreen;
    LinearLayout rl_camera3_fullscreen;
    LinearLayout rl_camera4_fullscreen;

    /**
     * Per-pane spinners. While one is visible, pressing that pane opens no menu and onClick
     * ignores its full-screen button.
     */
    public ImageView iv_loading1, iv_loading2, iv_loading3, iv_loading4;
    /**
     * Recording badges. showRecordTime makes at most one visible and dismissRecordTime hides all
     * four.
     */
    LinearLayout ll_recording1, ll_recording2, ll_recording3, ll_recording4;
    TextView tv_record_time1, tv_record_time2, tv_record_time3, tv_record_time4;
    private ImageView iv_recording1,iv_recording2,iv_recording3,iv_recording4;
    private ImageView microphone1, microphone2, microphone3, microphone4;

    /**
     * Render targets handed to each camera with setLiveShowMonitor or startLiveShow. startLive
     * sets fisheye geometry on them, handMsgPlayState clears their placeholder background and
     * onDestroy frees them.
     */
    MyLiveViewGLMonitor live_monitor1, live_monitor2, live_monitor3, live_monitor4;
    /**
     * Clock views. handTimePowerG4Info shows them only for fisheye or wall-mounted cameras that
     * are logged in, and resetCamera hides them.
     */
    private TextView tv_camera1_time, tv_camera2_time, tv_camera3_time, tv_camera4_time;

    /**
     * Battery rows. handPower shows them from a device status reply, and resetCamera and
     * dealWithFullscreen hide them.
     */
    private LinearLayout ll_camera1_battery, ll_camera2_battery, ll_camera3_battery, ll_camera4_battery;
    private BatteryView camera1_batterview, camera2_batterview, camera3_batterview, camera4_batterview;
    private WIFIView wifi_camera1_info, wifi_camera2_info, wifi_camera3_info, wifi_camera4_info;
    private ImageView iv_camera1_charge, iv_camera2_charge, iv_camera3_charge, iv_camera4_charge;

    /**
     * Signal rows. The outer 4g container shows when either show flag in the reply is 1; the inner
     * signal row appears only when the reported quality is above 0.
     */
    private LinearLayout ll_camera1_4g_signal, ll_camera2_4g_signal, ll_camera3_4g_signal, ll_camera4_4g_signal;
    private LinearLayout ll_camera1_signal, ll_camera2_signal, ll_camera3_signal, ll_camera4_signal;
    private TextView tv_camera1_operator, tv_camera2_operator, tv_camera3_operator, tv_camera4_operator;
    private ImageView iv_camera1_signal, iv_camera2_signal, iv_camera3_signal, iv_camera4_signal;

    /**
     * Back bar. A tap on a visible status view toggles it and dealWithFullscreen hides it.
     */
    public RelativeLayout rl_back;
    ImageView iv_back;
    public TextView tv_camera1_status, tv_camera2_status, tv_camera3_status, tv_camera4_status;//断开连接状态和“未添加”状态

    /**
     * Copies of the full-screen page's result extras. onActivityResult reads them and handFourData
     * applies them to the returned pane; mIsSwitchResolution also sends that pane down startLive's
     * ChangeStream path.
     */
    private boolean isListen, isRecord, mIsSwitchResolution, mVoiceIsTran_live;
    private int mStartRecordTime_Live;

    /**
     * Recording clock in milliseconds for whichever pane records. Each 1110 tick adds 1000, and
     * reaching 600000 triggers the automatic split into a new file.
     */
    private int mStartRecordTime;
    /**
     * Set while listening runs on the camera, which can differ from the listen toggle. While
     * recording, turning listen off only pauses playback and leaves this flag set.
     */
    private boolean mVoiceIsTran1, mVoiceIsTran2, mVoiceIsTran3, mVoiceIsTran4;
    /**
     * Request code for the full-screen page; onActivityResult applies only results returned under
     * this code.
     */
    public static final int FOUR_CODE = 0x110;

    private int golive_pos = -1;//点击哪个监控全屏

    /**
     * Drives the recording badge. Message 1110 with arg1 set to the pane blinks that pane's dot,
     * advances the counter and re-posts itself a second later, so only removeMessages(1110) or
     * removeCallbacksAndMessages ends the chain. getOneMoreTime and the automatic split also post
     * runnables here, so clearing all callbacks cancels those too.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1110 is the only message this handler handles; postDelayed runnables bypass
            // handleMessage.
            if (msg.what == 1110) {
                int pane = msg.arg1;
                // showRecordTime sends the first tick with no delay, so the counter reads 1000
                // right after a start and (n + 1) * 1000 after n seconds.
                mStartRecordTime += 1000;
                switch (pane) {
                    case 1:
                        // Flipping the visibility on every tick shows the dot for one second and
                        // hides it for the next.
                        if (iv_recording1.getVisibility()==View.GONE){
                            iv_recording1.setVisibility(View.VISIBLE);
                        }else {
                            iv_recording1.setVisibility(View.GONE);
                        }
                        // 600000 ms is reached on the 600th tick, about 599 seconds after the
                        // start. The camera stops now, and one second later the flag is cleared
                        // and dealWithRecord takes its start branch, which opens a new file and
                        // zeroes the counter, splitting long sessions into parts.
                        if (mStartRecordTime >= (10 * 60 * 1000)) {//十分钟挂断录像
                            camera1.stopRecording();
                            mTimeHandler.postDelayed(() -> {
                                isRecord1 = false;
                                dealWithRecord(1);
                            }, 1000);
                        }
                        break;
                    case 2:
                        if (iv_recording2.getVisibility()==View.GONE){
                            iv_recording2.setVisibility(View.VISIBLE);
                        }else {
                            iv_recording2.setVisibility(View.GONE);
                        }
                        if (mStartRecordTime >= (10 * 60 * 1000)) {//十分钟挂断录像
                            camera2.stopRecording();
                            mTimeHandler.postDelayed(() -> {
                                isRecord2 = false;
                                dealWithRecord(2);
                            }, 1000);
                        }
                        break;
                    case 3:
                        if (iv_recording3.getVisibility()==View.GONE){
                            iv_recording3.setVisibility(View.VISIBLE);
                        }else {
                            iv_recording3.setVisibility(View.GONE);
                        }
                        if (mStartRecordTime >= (10 * 60 * 1000)) {//十分钟挂断录像
                            camera3.stopRecording();
                            mTimeHandler.postDelayed(() -> {
                                isRecord3 = false;
                                dealWithRecord(3);
                            }, 1000);
                        }
                        break;
                    case 4:
                        if (iv_recording4.getVisibility()==View.GONE){
                            iv_recording4.setVisibility(View.VISIBLE);
                        }else {
                            iv_recording4.setVisibility(View.GONE);
                        }
                        if (mStartRecordTime >= (10 * 60 * 1000)) {//十分钟挂断录像
                            camera4.stopRecording();
                            mTimeHandler.postDelayed(() -> {
                                isRecord4 = false;
                                dealWithRecord(4);
                            }, 1000);
                        }
                        break;
                }
                // The next tick is re-armed for the same pane even on the tick that stopped
                // recording. When the delayed restart runs, its showRecordTime call removes any
                // pending 1110 message and begins a new chain.
                Message timeMessage = Message.obtain();
                timeMessage.what = 1110;
                timeMessage.arg1 = pane;
                mTimeHandler.sendMessageDelayed(timeMessage, 1000);
            }
        }
    };

    /**
     * Brings SDK session and IO-control callbacks onto the main thread, because the handler is
     * created when the activity is built. msg.obj is the camera. For IO-control messages, arg1 is
     * the command and arg2 the result; 0 takes the success path.
     */
    private Handler mIOHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                case -1879048191://通道连接状态
                    handSessionState(msg, camera);
                    break;
                case -1879048189:
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg, camera);
                    } else {
                        handIOCTRLFail(msg, camera);
                    }
                    break;
            }
        }
    };

    /**
     * Target for both play-state callbacks. The state is carried in the bundle under "command" and
     * the uid under "uid"; handMsgPlayState matches the uid against the four camera fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2147483647://传递播放状态
                    handMsgPlayState(msg);
                    break;
            }
        }
    };

    /**
     * Repaints a pane's clock. Message what 1 to 4 calls setTime for that pane, and setTime
     * re-sends the same what with no delay, so the loop runs on each pass of the main queue until
     * resetCamera, onPause or dealWithFullscreen removes it.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setTime(1);
                    break;
                case 2:
                    setTime(2);
                    break;
                case 3:
                    setTime(3);
                    break;
                case 4:
                    setTime(4);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_four_camera_live);
        // initView must run first, because getIntentData writes to the status views of empty
        // slots.
        initView();
        // getIntentData comes before setListener, which binds only non-null cameras to their
        // monitors and would skip cameras not yet assigned.
        getIntentData();

        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested on every resume, including the return from the full-screen page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // For LiteOs cameras the login timer flag is turned off and a CameraIndex event carries
        // the camera's position in HiDataValue.CameraList, which List.indexOf reports as -1 when
        // the camera is absent. quitActivity and dealWithFullscreen set the flag back to true and
        // post FourResetCamera.
        if (camera1 != null && camera1.getIsLiteOs()) {
            camera1.setReceiveLoginIsCanSetTimer(false);
            EventBus.getDefault().post(new CameraIndex(HiDataValue.CameraList.indexOf(camera1)));
        }
        if (camera2 != null && camera2.getIsLiteOs()) {
            camera2.setReceiveLoginIsCanSetTimer(false);
            EventBus.getDefault().post(new CameraIndex(HiDataValue.CameraList.indexOf(camera2)));
        }
        if (camera3 != null && camera3.getIsLiteOs()) {
            camera3.setReceiveLoginIsCanSetTimer(false);
            EventBus.getDefault().post(new CameraIndex(HiDataValue.CameraList.indexOf(camera3)));
        }
        if (camera4 != null && camera4.getIsLiteOs()) {
            camera4.setReceiveLoginIsCanSetTimer(false);
            EventBus.getDefault().post(new CameraIndex(HiDataValue.CameraList.indexOf(camera4)));
        }
        // startLive runs on every resume. Android delivers onActivityResult before onResume, so on
        // the return from full screen golive_pos and the restored flags are already in place when
        // startLive reads them.
        startLive();

    }

    private void wakeUp(MyCamera myCamera) {
        wakeUpAndConnect(myCamera);
    }

    /**
     * Passes the uid to WakeUpDevService instead of calling connect. startLive and handReConnect
     * take this path for LiteOs cameras, and the outcome returns through receiveSessionState.
     */
    public void wakeUpAndConnect(MyCamera myCamera) {
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", myCamera.getUid());
        startService(intent);
    }

    /**
     * All four panes start unclickable. dismissLoadingView re-enables each when its stream plays,
     * fails to open or disconnects, and the returned full-screen pane is re-enabled directly in
     * its branch below.
     */
    private void startLive() {//开始预览视频
        canClick1 = false;
        canClick2 = false;
        canClick3 = false;
        canClick4 = false;

        if (camera1 != null) {
            // dealWithFullscreen unregisters every camera before opening the full-screen page, so
            // each resume registers them again here.
            camera1.registerIOSessionListener(this);
            camera1.registerPlayStateListener(this);
            // Placeholder until the first playing event, when handMsgPlayState removes it: the
            // held snapshot when there is one, otherwise the videoc drawable.
            setMonitorBackground(1);

            //获也保存在本地的灵动镜头矫正后的圆参数：圆心坐标和半径
            float cenx = SharePreUtils.getFloat("chche", this, camera1.getUid() + "xcircle");
            float ceny = SharePreUtils.getFloat("chche", this, camera1.getUid() + "ycircle");
            float cen_radius = SharePreUtils.getFloat("chche", this, camera1.getUid() + "rcircle");
            // Three cases: fisheye and wall-mounted uses the extended view type with the camera's
            // fish mode and screen mode 2, plain fisheye uses the stored install mode, and any
            // other camera gets no geometry setup. Each fisheye pane is sized to half the display
            // each way, for example 960 by 540 on a 1920 by 1080 display.
            if (camera1.isFishEye() && camera1.isWallMounted) {
                live_monitor1.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor1.SetViewType_EXT(1, camera1.getFishModType());
                live_monitor1.SetShowScreenMode(2, 1);
                live_monitor1.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
            } else if (camera1.isFishEye()) {
                // The stored install mode is copied onto the camera. Only 0 selects screen mode 0;
                // every other stored value selects 4.
                camera1.mInstallMode = SharePreUtils.getInt("mInstallMode", this, camera1.getUid());
                live_monitor1.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor1.SetViewType(1);
                live_monitor1.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
                if (camera1.mInstallMode == 0) {//地面安装
                    live_monitor1.SetShowScreenMode(0, 1);
                } else {//墙面安装
                    live_monitor1.SetShowScreenMode(4, 1);
                }
            }
            // The returned full-screen pane keeps its current picture, so only the other panes
            // show a spinner at this point.
            if (golive_pos != 1)
                showLoadingView(1);
            // A camera that is already logged in gets its stream here. Otherwise the spinner shows
            // and a connection starts, and handSessionState opens the stream when the LOGIN state
            // arrives.
            if (camera1.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {//连接成功
                tv_camera1_status.setVisibility(View.GONE);
                // After a resolution switch on the full-screen page, the returned pane asks for
                // stream 1 and reattaches its monitor instead of reopening the stream. canClick1
                // is not set in this branch; a later playing event sets it through
                // dismissLoadingView.
                if (mIsSwitchResolution && golive_pos == 1) {
                    camera1.ChangeStream(1);//切换分辩率时
                    camera1.setLiveShowMonitor(live_monitor1);
                } else {
                    // Other panes open a fresh stream. dealWithFullscreen did not stop the
                    // returned pane's stream when leaving, so that pane only reattaches its
                    // monitor, drops the placeholder and re-enables its click gate.
                    if (golive_pos != 1) {
                        startLiveShow(camera1, live_monitor1, 1);
                    } else {
                        camera1.setLiveShowMonitor(live_monitor1);
                        removeBackground(1);
                        canClick1 = true;
                    }

                }
            } else {//连接失败
                // When the camera is not logged in, the spinner is shown even for the returned
                // pane.
                showLoadingView(1);
                // LiteOs cameras are woken through WakeUpDevService; others call connect directly.
                // Either way the new state comes back through receiveSessionState.
                if (camera1.getIsLiteOs()) {
                    wakeUp(camera1);
                } else {
                    camera1.connect();
                }
            }
        }

        // Pane 2 repeats pane 1's sequence with its own monitor, status view and click flag.
        if (camera2 != null) {
            camera2.registerIOSessionListener(this);
            camera2.registerPlayStateListener(this);
            setMonitorBackground(2);

            //获也保存在本地的灵动镜头矫正后的圆参数：圆心坐标和半径
            float cenx = SharePreUtils.getFloat("chche", this, camera2.getUid() + "xcircle");
            float ceny = SharePreUtils.getFloat("chche", this, camera2.getUid() + "ycircle");
            float cen_radius = SharePreUtils.getFloat("chche", this, camera2.getUid() + "rcircle");
            if (camera2.isFishEye() && camera2.isWallMounted) {
                live_monitor2.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor2.SetViewType_EXT(1, camera2.getFishModType());
                live_monitor2.SetShowScreenMode(2, 1);
                live_monitor2.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
            } else if (camera2.isFishEye()) {
                camera2.mInstallMode = SharePreUtils.getInt("mInstallMode", this, camera2.getUid());
                live_monitor2.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor2.SetViewType(1);
                live_monitor2.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
                if (camera2.mInstallMode == 0) {//地面安装
                    live_monitor2.SetShowScreenMode(0, 1);
                } else {//墙面安装
                    live_monitor2.SetShowScreenMode(4, 1);
                }
            }
            if (golive_pos != 2)
                showLoadingView(2);
            // Same login test as pane 1; golive_pos 2 marks this pane as the one back from full
            // screen.
            if (camera2.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                tv_camera2_status.setVisibility(View.GONE);
                if (mIsSwitchResolution && golive_pos == 2) {
                    camera2.ChangeStream(1);//切换分辩率时
                    camera2.setLiveShowMonitor(live_monitor2);
                } else {
                    if (golive_pos != 2) {
                        startLiveShow(camera2, live_monitor2, 1);
                    } else {
                        camera2.setLiveShowMonitor(live_monitor2);
                        removeBackground(2);
                        canClick2 = true;
                    }

                }
            } else {
                showLoadingView(2);
                if (camera2.getIsLiteOs()) {
                    wakeUp(camera2);
                } else {
                    camera2.connect();
                }
            }
        }

        // Pane 3 repeats pane 1's sequence with its own monitor, status view and click flag.
        if (camera3 != null) {
            camera3.registerIOSessionListener(this);
            camera3.registerPlayStateListener(this);
            setMonitorBackground(3);

            //获也保存在本地的灵动镜头矫正后的圆参数：圆心坐标和半径
            float cenx = SharePreUtils.getFloat("chche", this, camera3.getUid() + "xcircle");
            float ceny = SharePreUtils.getFloat("chche", this, camera3.getUid() + "ycircle");
            float cen_radius = SharePreUtils.getFloat("chche", this, camera3.getUid() + "rcircle");
            if (camera3.isFishEye() && camera3.isWallMounted) {
                live_monitor3.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor3.SetViewType_EXT(1, camera3.getFishModType());
                live_monitor3.SetShowScreenMode(2, 1);
                live_monitor3.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
            } else if (camera3.isFishEye()) {
                camera3.mInstallMode = SharePreUtils.getInt("mInstallMode", this, camera3.getUid());
                live_monitor3.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor3.SetViewType(1);
                live_monitor3.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
                if (camera3.mInstallMode == 0) {//地面安装
                    live_monitor3.SetShowScreenMode(0, 1);
                } else {//墙面安装
                    live_monitor3.SetShowScreenMode(4, 1);
                }
            }
            if (golive_pos != 3)
                showLoadingView(3);
            if (camera3.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                tv_camera3_status.setVisibility(View.GONE);
                if (mIsSwitchResolution && golive_pos == 3) {
                    camera3.ChangeStream(1);//切换分辩率时
                    camera3.setLiveShowMonitor(live_monitor3);
                } else {
                    if (golive_pos != 3) {
                        startLiveShow(camera3, live_monitor3, 1);
                    } else {
                        camera3.setLiveShowMonitor(live_monitor3);
                        removeBackground(3);
                        canClick3 = true;
                    }

                }
            } else {
                showLoadingView(3);
                if (camera3.getIsLiteOs()) {
                    wakeUp(camera3);
                } else {
                    camera3.connect();
                }
            }
        }

        // Pane 4 repeats pane 1's sequence. In its returned-pane branch the background is removed
        // before the monitor is attached.
        if (camera4 != null) {
            camera4.registerIOSessionListener(this);
            camera4.registerPlayStateListener(this);
            setMonitorBackground(4);

            //获也保存在本地的灵动镜头矫正后的圆参数：圆心坐标和半径
            float cenx = SharePreUtils.getFloat("chche", this, camera4.getUid() + "xcircle");
            float ceny = SharePreUtils.getFloat("chche", this, camera4.getUid() + "ycircle");
            float cen_radius = SharePreUtils.getFloat("chche", this, camera4.getUid() + "rcircle");
            if (camera4.isFishEye() && camera4.isWallMounted) {
                live_monitor4.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor4.SetViewType_EXT(1, camera4.getFishModType());
                live_monitor4.SetShowScreenMode(2, 1);
                live_monitor4.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
            } else if (camera4.isFishEye()) {
                camera4.mInstallMode = SharePreUtils.getInt("mInstallMode", this, camera4.getUid());
                live_monitor4.SetCirInfo(cenx, ceny, cen_radius);
                live_monitor4.SetViewType(1);
                live_monitor4.SetScreenSize(getWindowManager().getDefaultDisplay().getWidth() / 2, getWindowManager().getDefaultDisplay().getHeight() / 2);
                if (camera4.mInstallMode == 0) {//地面安装
                    live_monitor4.SetShowScreenMode(0, 1);
                } else {//墙面安装
                    live_monitor4.SetShowScreenMode(4, 1);
                }
            }
            if (golive_pos != 4)
                showLoadingView(4);
            if (camera4.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                tv_camera4_status.setVisibility(View.GONE);
                if (mIsSwitchResolution && golive_pos == 4) {
                    camera4.ChangeStream(1);//切换分辩率时
                    camera4.setLiveShowMonitor(live_monitor4);
                } else {
                    if (golive_pos != 4) {
                        startLiveShow(camera4, live_monitor4, 1);
                    } else{
                        removeBackground(4);
                        camera4.setLiveShowMonitor(live_monitor4);
                        canClick4 = true;
                    }

                }
            } else {
                showLoadingView(4);
                if (camera4.getIsLiteOs()) {
                    wakeUp(camera4);
                } else {
                    camera4.connect();
                }
            }
        }

    }

    /**
     * The stream is opened on a new thread, so this method returns before the stream starts.
     * Fisheye cameras pass 0 and others 1 as the first argument. A successful start shows up later
     * as play state 0 in handMsgPlayState.
     */
    private void startLiveShow(MyCamera camera, MyLiveViewGLMonitor monitor, int mPos) {
        if (camera == null)
            return;
        new Thread() {
            @Override
            public void run() {
                if (camera.isFishEye()) {
                    camera.startLiveShow(0, monitor);
                } else {
                    camera.startLiveShow(1, monitor);
                }
            }
        }.start();
    }

    /**
     * Without a groupPosition extra the method returns at once, so all four camera fields stay
     * null and every later per-pane step is skipped. Otherwise the group's array is read at
     * indexes 0 to 3, so it must hold at least four entries.
     */
    private void getIntentData() {
        int groupPosition = getIntent().getIntExtra("groupPosition", -1);
        if (groupPosition == -1) return;

        // The default four-slot array is replaced by the group's own array, so the uid lookups
        // search it directly.
        cameraList = HiDataValue.groupListUse.get(groupPosition).getCameraList();

        if (cameraList[0] != null) {
            camera1 = cameraList[0];
        } else {
            // Empty slot: the status view becomes visible over the videoc drawable with no text.
            // Tapping it only toggles the back bar and closes the menus.
            tv_camera1_status.setText("");
            tv_camera1_status.setVisibility(View.VISIBLE);
            tv_camera1_status.setBackgroundResource(R.drawable.videoc);

        }
        if (cameraList[1] != null) {
            camera2 = cameraList[1];
        } else {
            tv_camera2_status.setText("");
            tv_camera2_status.setVisibility(View.VISIBLE);
            tv_camera2_status.setBackgroundResource(R.drawable.videoc);

        }

        if (cameraList[2] != null) {
            camera3 = cameraList[2];
        } else {
            tv_camera3_status.setText("");
            tv_camera3_status.setVisibility(View.VISIBLE);
            tv_camera3_status.setBackgroundResource(R.drawable.videoc);

        }

        if (cameraList[3] != null) {
            camera4 = cameraList[3];
        } else {
            tv_camera4_status.setText("");
            tv_camera4_status.setVisibility(View.VISIBLE);
            tv_camera4_status.setBackgroundResource(R.drawable.videoc);

        }

    }

    /**
     * Only binds view fields and loads the state labels; no listener or camera work happens here.
     */
    private void initView() {
        str_state = getResources().getStringArray(R.array.connect_state);

        ll_menu_camera1 = findViewById(R.id.ll_menu_camera1);
        ll_menu_camera2 = findViewById(R.id.ll_menu_camera2);
        ll_menu_camera3 = findViewById(R.id.ll_menu_camera3);
        ll_menu_camera4 = findViewById(R.id.ll_menu_camera4);

        rl_back = findViewById(R.id.rl_back);
        iv_back = findViewById(R.id.iv_back);
        live_monitor1 = findViewById(R.id.live_monitor1);
        live_monitor2 = findViewById(R.id.live_monitor2);
        live_monitor3 = findViewById(R.id.live_monitor3);
        live_monitor4 = findViewById(R.id.live_monitor4);

        tv_camera1_status = findViewById(R.id.tv_camera1_status);
        tv_camera2_status = findViewById(R.id.tv_camera2_status);
        tv_camera3_status = findViewById(R.id.tv_camera3_status);
        tv_camera4_status = findViewById(R.id.tv_camera4_status);

        iv_camera1_listen = findViewById(R.id.iv_camera1_listen);
        iv_camera2_listen = findViewById(R.id.iv_camera2_listen);
        iv_camera3_listen = findViewById(R.id.iv_camera3_listen);
        iv_camera4_listen = findViewById(R.id.iv_camera4_listen);

        microphone1 = findViewById(R.id.microphone1);
        microphone2 = findViewById(R.id.microphone2);
        microphone3 = findViewById(R.id.microphone3);
        microphone4 = findViewById(R.id.microphone4);

        iv_camera1_record = findViewById(R.id.iv_camera1_record);
        iv_camera2_record = findViewById(R.id.iv_camera2_record);
        iv_camera3_record = findViewById(R.id.iv_camera3_record);
        iv_camera4_record = findViewById(R.id.iv_camera4_record);

        iv_camera1_screenshot = findViewById(R.id.iv_camera1_screenshot);
        iv_camera2_screenshot = findViewById(R.id.iv_camera2_screenshot);
        iv_camera3_screenshot = findViewById(R.id.iv_camera3_screenshot);
        iv_camera4_screenshot = findViewById(R.id.iv_camera4_screenshot);

        rl_camera1_fullscreen = findViewById(R.id.rl_camera1_fullscreen);
        rl_camera2_fullscreen = findViewById(R.id.rl_camera2_fullscreen);
        rl_camera3_fullscreen = findViewById(R.id.rl_camera3_fullscreen);
        rl_camera4_fullscreen = findViewById(R.id.rl_camera4_fullscreen);

        iv_loading1 = findViewById(R.id.iv_loading1);
        iv_loading2 = findViewById(R.id.iv_loading2);
        iv_loading3 = findViewById(R.id.iv_loading3);
        iv_loading4 = findViewById(R.id.iv_loading4);
        ll_recording1 = findViewById(R.id.ll_recording1);
        ll_recording2 = findViewById(R.id.ll_recording2);
        ll_recording3 = findViewById(R.id.ll_recording3);
        ll_recording4 = findViewById(R.id.ll_recording4);

        tv_record_time1 = findViewById(R.id.tv_record_time1);
        tv_record_time2 = findViewById(R.id.tv_record_time2);
        tv_record_time3 = findViewById(R.id.tv_record_time3);
        tv_record_time4 = findViewById(R.id.tv_record_time4);

        iv_recording1 = findViewById(R.id.iv_recording1);
        iv_recording2 = findViewById(R.id.iv_recording2);
        iv_recording3 = findViewById(R.id.iv_recording3);
        iv_recording4 = findViewById(R.id.iv_recording4);

        rl_camera1_bg = findViewById(R.id.rl_camera1_bg);
        rl_camera2_bg = findViewById(R.id.rl_camera2_bg);
        rl_camera3_bg = findViewById(R.id.rl_camera3_bg);
        rl_camera4_bg = findViewById(R.id.rl_camera4_bg);

        tv_camera1_time = findViewById(R.id.tv_camera1_time);
        tv_camera2_time = findViewById(R.id.tv_camera2_time);
        tv_camera3_time = findViewById(R.id.tv_camera3_time);
        tv_camera4_time = findViewById(R.id.tv_camera4_time);

        ll_camera1_battery = findViewById(R.id.ll_camera1_battery);
        ll_camera2_battery = findViewById(R.id.ll_camera2_battery);
        ll_camera3_battery = findViewById(R.id.ll_camera3_battery);
        ll_camera4_battery = findViewById(R.id.ll_camera4_battery);

        camera1_batterview = findViewById(R.id.camera1_batterview);
        camera2_batterview = findViewById(R.id.camera2_batterview);
        camera3_batterview = findViewById(R.id.camera3_batterview);
        camera4_batterview = findViewById(R.id.camera4_batterview);

        wifi_camera1_info = findViewById(R.id.wifi_camera1_info);
        wifi_camera2_info = findViewById(R.id.wifi_camera2_info);
        wifi_camera3_info = findViewById(R.id.wifi_camera3_info);
        wifi_camera4_info = findViewById(R.id.wifi_camera4_info);

        iv_camera1_charge = findViewById(R.id.iv_camera1_charge);
        iv_camera2_charge = findViewById(R.id.iv_camera2_charge);
        iv_camera3_charge = findViewById(R.id.iv_camera3_charge);
        iv_camera4_charge = findViewById(R.id.iv_camera4_charge);

        ll_camera1_4g_signal = findViewById(R.id.ll_camera1_4g_signal);
        ll_camera2_4g_signal = findViewById(R.id.ll_camera2_4g_signal);
        ll_camera3_4g_signal = findViewById(R.id.ll_camera3_4g_signal);
        ll_camera4_4g_signal = findViewById(R.id.ll_camera4_4g_signal);

        ll_camera1_signal = findViewById(R.id.ll_camera1_signal);
        ll_camera2_signal = findViewById(R.id.ll_camera2_signal);
        ll_camera3_signal = findViewById(R.id.ll_camera3_signal);
        ll_camera4_signal = findViewById(R.id.ll_camera4_signal);

        tv_camera1_operator = findViewById(R.id.tv_camera1_operator);
        tv_camera2_operator = findViewById(R.id.tv_camera2_operator);
        tv_camera3_operator = findViewById(R.id.tv_camera3_operator);
        tv_camera4_operator = findViewById(R.id.tv_camera4_operator);

        iv_camera1_signal = findViewById(R.id.iv_camera1_signal);
        iv_camera2_signal = findViewById(R.id.iv_camera2_signal);
        iv_camera3_signal = findViewById(R.id.iv_camera3_signal);
        iv_camera4_signal = findViewById(R.id.iv_camera4_signal);

    }

    private void setListener() {
        // Monitor presses go to onTouch, whose ACTION_DOWN branch selects the pane and toggles its
        // menu.
        live_monitor1.setOnTouchListener(this);
        live_monitor2.setOnTouchListener(this);
        live_monitor3.setOnTouchListener(this);
        live_monitor4.setOnTouchListener(this);

        // Microphones get a touch listener, which carries push-to-talk, and a click listener;
        // onClick has no case for the microphone ids, so their clicks change nothing there.
        microphone1.setOnTouchListener(this::onTouch);
        microphone2.setOnTouchListener(this::onTouch);
        microphone3.setOnTouchListener(this::onTouch);
        microphone4.setOnTouchListener(this::onTouch);

        // Each camera's output is bound to its monitor here; startLive later passes the same
        // monitor again on each resume.
        if (camera1 != null)
            camera1.setLiveShowMonitor(live_monitor1);
        if (camera2 != null)
            camera2.setLiveShowMonitor(live_monitor2);
        if (camera3 != null)
            camera3.setLiveShowMonitor(live_monitor3);
        if (camera4 != null)
            camera4.setLiveShowMonitor(live_monitor4);

        // Each status view is given onClick twice below; the later call replaces the earlier one.
        iv_back.setOnClickListener(this);
        tv_camera1_status.setOnClickListener(this::onClick);
        tv_camera2_status.setOnClickListener(this::onClick);
        tv_camera3_status.setOnClickListener(this::onClick);
        tv_camera4_status.setOnClickListener(this::onClick);

        tv_camera1_status.setOnClickListener(this::onClick);
        tv_camera2_status.setOnClickListener(this::onClick);
        tv_camera3_status.setOnClickListener(this::onClick);
        tv_camera4_status.setOnClickListener(this::onClick);

        iv_camera1_listen.setOnClickListener(this::onClick);
        microphone1.setOnClickListener(this::onClick);
        iv_camera1_record.setOnClickListener(this::onClick);
        iv_camera1_screenshot.setOnClickListener(this::onClick);
        rl_camera1_fullscreen.setOnClickListener(this::onClick);

        iv_camera2_listen.setOnClickListener(this::onClick);
        microphone2.setOnClickListener(this::onClick);
        iv_camera2_record.setOnClickListener(this::onClick);
        iv_camera2_screenshot.setOnClickListener(this::onClick);
        rl_camera2_fullscreen.setOnClickListener(this::onClick);

        iv_camera3_listen.setOnClickListener(this::onClick);
        microphone3.setOnClickListener(this::onClick);
        iv_camera3_record.setOnClickListener(this::onClick);
        iv_camera3_screenshot.setOnClickListener(this::onClick);
        rl_camera3_fullscreen.setOnClickListener(this::onClick);

        iv_camera4_listen.setOnClickListener(this::onClick);
        microphone4.setOnClickListener(this::onClick);
        iv_camera4_record.setOnClickListener(this::onClick);
        iv_camera4_screenshot.setOnClickListener(this::onClick);
        rl_camera4_fullscreen.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                quitActivity();
                break;

            case R.id.iv_camera1_listen:
                dealWithListen(1);
                break;
            case R.id.iv_camera1_record:
                dealWithRecord(1);
                break;
            case R.id.iv_camera1_screenshot:
                dealWithScreenshot(1);
                break;
            // Full screen is refused while the pane's spinner is visible, and dealWithFullscreen
            // also checks canClick1.
            case R.id.rl_camera1_fullscreen:
                if (iv_loading1.getVisibility() == View.GONE) dealWithFullscreen(camera1, 1);
                break;

            case R.id.iv_camera2_listen:
                dealWithListen(2);
                break;
            case R.id.iv_camera2_record:
                dealWithRecord(2);
                break;
            case R.id.iv_camera2_screenshot:
                dealWithScreenshot(2);
                break;
            case R.id.rl_camera2_fullscreen:
                if (iv_loading2.getVisibility() == View.GONE) dealWithFullscreen(camera2, 2);
                break;

            case R.id.iv_camera3_listen:
                dealWithListen(3);
                break;
            case R.id.iv_camera3_record:
                dealWithRecord(3);
                break;
            case R.id.iv_camera3_screenshot:
                dealWithScreenshot(3);
                break;
            case R.id.rl_camera3_fullscreen:
                if (iv_loading3.getVisibility() == View.GONE) dealWithFullscreen(camera3, 3);
                break;

            case R.id.iv_camera4_listen:
                dealWithListen(4);
                break;
            case R.id.iv_camera4_record:
                dealWithRecord(4);
                break;
            case R.id.iv_camera4_screenshot:
                dealWithScreenshot(4);
                break;
            case R.id.rl_camera4_fullscreen:
                if (iv_loading4.getVisibility() == View.GONE) dealWithFullscreen(camera4, 4);
                break;

            // A status view acts only while visible. If it shows the open-video-fail text, the tap
            // shows the spinner, retries the stream and hides the text. It then toggles the back
            // bar and closes every pane menu.
            case R.id.tv_camera1_status:
                if (tv_camera1_status.getVisibility() == View.VISIBLE) {
                    if (tv_camera1_status.getText().equals(getResources().getString(R.string.tips_open_video_fail))) {
                        showLoadingView(1);
                        startLiveShow(camera1, live_monitor1, 0);
                        tv_camera1_status.setVisibility(View.GONE);
                    }
                    boolean isShow = rl_back.getVisibility() != View.VISIBLE;
                    rl_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (ll_menu_camera1.getVisibility()==View.VISIBLE)ll_menu_camera1.setVisibility(View.GONE);
                    if (ll_menu_camera2.getVisibility()==View.VISIBLE)ll_menu_camera2.setVisibility(View.GONE);
                    if (ll_menu_camera3.getVisibility()==View.VISIBLE)ll_menu_camera3.setVisibility(View.GONE);
                    if (ll_menu_camera4.getVisibility()==View.VISIBLE)ll_menu_camera4.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_camera2_status:
                if (tv_camera2_status.getVisibility() == View.VISIBLE) {
                    if (tv_camera2_status.getText().equals(getResources().getString(R.string.tips_open_video_fail))) {
                        showLoadingView(2);
                        startLiveShow(camera2, live_monitor2, 0);
                        tv_camera2_status.setVisibility(View.GONE);
                    }
                    boolean isShow = rl_back.getVisibility() != View.VISIBLE;
                    rl_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (ll_menu_camera1.getVisibility()==View.VISIBLE)ll_menu_camera1.setVisibility(View.GONE);
                    if (ll_menu_camera2.getVisibility()==View.VISIBLE)ll_menu_camera2.setVisibility(View.GONE);
                    if (ll_menu_camera3.getVisibility()==View.VISIBLE)ll_menu_camera3.setVisibility(View.GONE);
                    if (ll_menu_camera4.getVisibility()==View.VISIBLE)ll_menu_camera4.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_camera3_status:
                if (tv_camera3_status.getVisibility() == View.VISIBLE) {
                    if (tv_camera3_status.getText().equals(getResources().getString(R.string.tips_open_video_fail))) {
                        showLoadingView(3);
                        startLiveShow(camera3, live_monitor3, 0);
                        tv_camera3_status.setVisibility(View.GONE);
                    }
                    boolean isShow = rl_back.getVisibility() != View.VISIBLE;
                    rl_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (ll_menu_camera1.getVisibility()==View.VISIBLE)ll_menu_camera1.setVisibility(View.GONE);
                    if (ll_menu_camera2.getVisibility()==View.VISIBLE)ll_menu_camera2.setVisibility(View.GONE);
                    if (ll_menu_camera3.getVisibility()==View.VISIBLE)ll_menu_camera3.setVisibility(View.GONE);
                    if (ll_menu_camera4.getVisibility()==View.VISIBLE)ll_menu_camera4.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_camera4_status:
                if (tv_camera4_status.getVisibility() == View.VISIBLE) {
                    if (tv_camera4_status.getText().equals(getResources().getString(R.string.tips_open_video_fail))) {
                        showLoadingView(4);
                        startLiveShow(camera4, live_monitor4, 0);
                        tv_camera4_status.setVisibility(View.GONE);
                    }
                    boolean isShow = rl_back.getVisibility() != View.VISIBLE;
                    rl_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (ll_menu_camera1.getVisibility()==View.VISIBLE)ll_menu_camera1.setVisibility(View.GONE);
                    if (ll_menu_camera2.getVisibility()==View.VISIBLE)ll_menu_camera2.setVisibility(View.GONE);
                    if (ll_menu_camera3.getVisibility()==View.VISIBLE)ll_menu_camera3.setVisibility(View.GONE);
                    if (ll_menu_camera4.getVisibility()==View.VISIBLE)ll_menu_camera4.setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * Accepts at most one call per 1000 ms: with clickTime at 5000, a call at 5800 returns at once
     * and a call at 6100 opens full screen for the pane.
     */
    public void doubleClickFullscreen(int pane) {//双击全屏
        if ((System.currentTimeMillis() - clickTime) < 1000) {
            return;
        }
        clickTime = System.currentTimeMillis();
        switch (pane) {
            case 1:
                dealWithFullscreen(camera1, 1);
                break;
            case 2:
                dealWithFullscreen(camera2, 2);
                break;
            case 3:
                dealWithFullscreen(camera3, 3);
                break;
            case 4:
                dealWithFullscreen(camera4, 4);
                break;
        }

    }

    /**
     * Saves the camera's current frame under its snapshot folder and copies it to the gallery. A
     * null camera does nothing; no valid SD card, a null frame or a failed save each show a toast
     * instead.
     */
    public void clickSnapshot(MyCamera camera) {
        if (camera != null) {
            String path = null;
            if (HiTools.isSDCardValid()) {
                path = HiDataValue.getPathCameraSnapshot(camera.getUid(), this);
                File filedir = new File(path);
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }
                // getFileNameWithTime(0) names pictures; dealWithRecord passes 1 for videos.
                String picName = HiTools.getFileNameWithTime(0);
                String filepath = filedir.getAbsoluteFile() + "/" + picName;

                Bitmap bitmap = null;
                if (camera != null) {
                    bitmap = camera.getSnapshot();
                }
                // SaveToPhone runs only after the local file has been written, because it reads
                // from filepath.
                if (bitmap != null && HiTools.saveImage(filepath, bitmap)) {
                    SaveToPhone(filepath, picName);
                    Toast.makeText(this, getText(R.string.tips_snapshot_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on its own thread. It inserts the saved file into MediaStore images with pictureName as
     * title, then broadcasts a media scan for the same path. A failed insert is only printed, and
     * the scan broadcast is still sent.
     */
    private void SaveToPhone(String fileName, String pictureName) {
        new Thread(() -> {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), fileName, pictureName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + fileName)));
        }).start();
    }

    /**
     * Storage permission is checked before any camera work; without it the settings dialog opens
     * and nothing is saved.
     */
    private void dealWithScreenshot(int pane) {
        if (!HiTools.checkStoragePermission(this)) {
            showAlertDialog();
            return;
        }
        switch (pane) {
            case 1:
                clickSnapshot(camera1);
                break;
            case 2:
                clickSnapshot(camera2);
                break;
            case 3:
                clickSnapshot(camera3);
                break;
            case 4:
                clickSnapshot(camera4);
                break;

        }
    }

    /**
     * Toggles recording for one pane. Permission and free space are checked first, and both checks
     * stop a start and a stop alike.
     */
    private void dealWithRecord(int pane) {//录像
        if (!HiTools.checkStoragePermission(this)) {
            showAlertDialog();
            return;
        }

        String path;
        // A size from 1 to 99 returns with a toast; 0, negative values and 100 or more go on, in
        // whatever unit getAvailableSize reports.
        long availableSize = HiTools.getAvailableSize();
        if (availableSize < 100 && availableSize > 0) {
            HiToast.showToast(this, getString(R.string.failed_recording));
            return;
        }

        switch (pane) {
            case 1:
                // Start branch. resetOtherCamera runs first because the counter, badge and
                // recordFile are shared. Then the counter is zeroed, the ticker starts and the
                // camera writes to a new time-named file in its local record folder.
                if (!isRecord1) {
                    resetOtherCamera(1);
                    mStartRecordTime = 0;
                    showRecordTime(1);
                    path = HiDataValue.getPathCameraVideoLocalRecord(camera1.getUid(), FourCameraLiveActivity.this);
                    File filedir = new File(path);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    String videoName = HiTools.getFileNameWithTime(1);
                    recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                    camera1.startRecording(recordFile);
                    isRecord1 = true;
                    iv_camera1_record.setSelected(true);
                } else {
                    // Stop branch. While recording, turning listen off only pauses playback and
                    // keeps listening running; a hidden microphone is taken here as listen being
                    // off, so that listening is stopped along with the recording.
                    if (mVoiceIsTran1) {
                        if (microphone1.getVisibility() == View.GONE) {
                            camera1.stopListening();
                            mVoiceIsTran1 = false;
                        }
                    }
                    camera1.stopRecording();
                    dismissRecordTime();
                    iv_camera1_record.setSelected(false);
                    isRecord1 = false;
                    // Clears every pending mTimeHandler item, which also cancels a scheduled
                    // operator retry or an automatic restart.
                    mTimeHandler.removeCallbacksAndMessages(null);
                    // Files of 1024 bytes or less are deleted, so an 800-byte file goes and a
                    // 2048-byte one stays. Only the latest recordFile is checked.
                    if (!TextUtils.isEmpty(recordFile)) {
                        File file = new File(recordFile);
                        if (file.length() <= 1024 && file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 2:
                // Pane 2 start: the same steps as pane 1 with camera2 and its record icon.
                if (!isRecord2) {
                    resetOtherCamera(2);
                    mStartRecordTime = 0;
                    showRecordTime(2);
                    path = HiDataValue.getPathCameraVideoLocalRecord(camera2.getUid(), FourCameraLiveActivity.this);
                    File filedir = new File(path);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    String videoName = HiTools.getFileNameWithTime(1);
                    recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                    camera2.startRecording(recordFile);
                    isRecord2 = true;
                    iv_camera2_record.setSelected(true);
                } else {
                    // Pane 2 stop: same listening check and small-file cleanup as pane 1.
                    if (mVoiceIsTran2) {
                        if (microphone2.getVisibility() == View.GONE) {
                            camera2.stopListening();
                            mVoiceIsTran2 = false;
                        }
                    }
                    camera2.stopRecording();
                    dismissRecordTime();
                    iv_camera2_record.setSelected(false);
                    isRecord2 = false;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(recordFile)) {
                        File file = new File(recordFile);
                        if (file.length() <= 1024 && file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 3:
                // Pane 3 start: the same steps as pane 1 with camera3 and its record icon.
                if (!isRecord3) {
                    resetOtherCamera(3);
                    mStartRecordTime = 0;
                    showRecordTime(3);
                    path = HiDataValue.getPathCameraVideoLocalRecord(camera3.getUid(), FourCameraLiveActivity.this);
                    File filedir = new File(path);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    String videoName = HiTools.getFileNameWithTime(1);
                    recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                    camera3.startRecording(recordFile);
                    isRecord3 = true;
                    iv_camera3_record.setSelected(true);
                } else {
                    if (mVoiceIsTran3) {
                        if (microphone3.getVisibility() == View.GONE) {
                            camera3.stopListening();
                            mVoiceIsTran3 = false;
                        }
                    }
                    camera3.stopRecording();
                    dismissRecordTime();
                    iv_camera3_record.setSelected(false);
                    isRecord3 = false;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(recordFile)) {
                        File file = new File(recordFile);
                        if (file.length() <= 1024 && file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }

                }
                break;
            case 4:
                // Pane 4 start: the same steps as pane 1 with camera4 and its record icon.
                if (!isRecord4) {
                    resetOtherCamera(4);
                    mStartRecordTime = 0;
                    showRecordTime(4);
                    path = HiDataValue.getPathCameraVideoLocalRecord(camera4.getUid(), FourCameraLiveActivity.this);
                    File filedir = new File(path);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    String videoName = HiTools.getFileNameWithTime(1);
                    recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                    camera4.startRecording(recordFile);
                    isRecord4 = true;
                    iv_camera4_record.setSelected(true);
                } else {
                    if (mVoiceIsTran4) {
                        if (microphone4.getVisibility() == View.GONE) {
                            camera4.stopListening();
                            mVoiceIsTran4 = false;
                        }
                    }
                    camera4.stopRecording();
                    dismissRecordTime();

                    iv_camera4_record.setSelected(false);
                    isRecord4 = false;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(recordFile)) {
                        File file = new File(recordFile);
                        if (file.length() <= 1024 && file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Removes any pending tick first, so only one ticker chain runs. It shows only this pane's
     * badge and sends the first tick with no delay.
     */
    private void showRecordTime(int pane) {
        mTimeHandler.removeMessages(1110);
        ll_recording1.setVisibility(pane == 1 ? View.VISIBLE : View.GONE);
        ll_recording2.setVisibility(pane == 2 ? View.VISIBLE : View.GONE);
        ll_recording3.setVisibility(pane == 3 ? View.VISIBLE : View.GONE);
        ll_recording4.setVisibility(pane == 4 ? View.VISIBLE : View.GONE);
        Message message = new Message();
        message.what = 1110;
        message.arg1 = pane;
        mTimeHandler.sendMessage(message);
    }

    /**
     * Stops the ticker and zeroes the shared counter. Unlike removeCallbacksAndMessages, it leaves
     * posted runnables such as an operator retry in place.
     */
    private void dismissRecordTime() {
        ll_recording1.setVisibility(View.GONE);
        ll_recording2.setVisibility(View.GONE);
        ll_recording3.setVisibility(View.GONE);
        ll_recording4.setVisibility(View.GONE);
        mStartRecordTime = 0;
        mTimeHandler.removeMessages(1110);
    }


    /**
     * Toggles listen for one pane, then resetOtherCamera stops listening and recording on the
     * others. While the pane records, audio playback is paused or resumed rather than stopped, so
     * listening on the camera continues.
     */
    private void dealWithListen(int pane) {//监听
        switch (pane) {
            case 1:
                Log.e("AAA", "isListen1>>" + isListen1);
                // Recording without listening running: the current recording stops, listening
                // starts, and a new file begins with the counter reset and the badge restarted.
                if (isRecord1) {
                    Log.e("REC", "正在录像中");
                    // Listening already runs: playback is paused first, and the block below
                    // resumes it if listen is being turned on.
                    if (mVoiceIsTran1) {
                        camera1.PausePlayAudio();
                        Log.e("AAA", "正在录像中》》暂停播放" + mVoiceIsTran1);
                    } else {
                        camera1.stopRecording();
                        camera1.startListening();
                        Log.e("AAA", "打开监听》》");
                        mVoiceIsTran1 = true;
                        mStartRecordTime = 0;
                        mTimeHandler.removeCallbacksAndMessages(null);
                        showRecordTime(1);
                        String path = HiDataValue.getPathCameraVideoLocalRecord(camera1.getUid(), FourCameraLiveActivity.this);
                        File filedir = new File(path);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        String videoName = HiTools.getFileNameWithTime(1);
                        recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                        camera1.startRecording(recordFile);
                        isRecord1 = true;
                        iv_camera1_record.setSelected(true);
                    }
                    // isListen1 still holds the old value here; it is flipped after these
                    // branches.
                    if (isListen1) {
                        iv_camera1_listen.setSelected(false);
                        microphone1.setVisibility(View.GONE);
                        if (mVoiceIsTran1)
                            camera1.PausePlayAudio();
                    } else {
                        iv_camera1_listen.setSelected(true);
                        microphone1.setVisibility(View.VISIBLE);
                        if (mVoiceIsTran1)
                            camera1.ResumePlayAudio();
                    }
                } else {
                    // Not recording: the toggle maps directly to stopping or starting listening on
                    // the camera.
                    if (isListen1) {
                        camera1.stopListening();
                        mVoiceIsTran1 = false;
                        iv_camera1_listen.setSelected(false);
                        microphone1.setVisibility(View.GONE);
                    } else {
                        iv_camera1_listen.setSelected(true);
                        microphone1.setVisibility(View.VISIBLE);
                        camera1.startListening();
                        mVoiceIsTran1 = true;
                    }
                }
                // The flip comes after the branches, which all read the old value.
                isListen1 = !isListen1;
                // Runs after the toggle, so turning listen on here also ends any recording on
                // another pane.
                resetOtherCamera(1);
                break;
            case 2:
                // Pane 2 follows pane 1's listen logic without the log output.
                if (isRecord2) {
                    if (mVoiceIsTran2) {
                        camera2.PausePlayAudio();
                    } else {
                        camera2.stopRecording();
                        camera2.startListening();
                        mVoiceIsTran2 = true;
                        mStartRecordTime = 0;
                        mTimeHandler.removeCallbacksAndMessages(null);
                        showRecordTime(2);
                        String path = HiDataValue.getPathCameraVideoLocalRecord(camera2.getUid(), FourCameraLiveActivity.this);
                        File filedir = new File(path);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        String videoName = HiTools.getFileNameWithTime(1);
                        recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                        camera2.startRecording(recordFile);
                        isRecord2 = true;
                        iv_camera2_record.setSelected(true);
                    }
                    if (isListen2) {
                        iv_camera2_listen.setSelected(false);
                        microphone2.setVisibility(View.GONE);
                        if (mVoiceIsTran2)
                            camera2.PausePlayAudio();
                    } else {
                        iv_camera2_listen.setSelected(true);
                        microphone2.setVisibility(View.VISIBLE);
                        if (mVoiceIsTran2)
                            camera2.ResumePlayAudio();
                    }
                } else {
                    if (isListen2) {
                        camera2.stopListening();
                        mVoiceIsTran2 = false;
                        iv_camera2_listen.setSelected(false);
                        microphone2.setVisibility(View.GONE);
                    } else {
                        iv_camera2_listen.setSelected(true);
                        microphone2.setVisibility(View.VISIBLE);
                        camera2.startListening();
                        mVoiceIsTran2 = true;
                    }
                }
                isListen2 = !isListen2;
                resetOtherCamera(2);
                break;
            case 3:
                // Pane 3 follows pane 1's listen logic.
                if (isRecord3) {
                    if (mVoiceIsTran3) {
                        camera3.PausePlayAudio();
                    } else {
                        camera3.stopRecording();
                        camera3.startListening();
                        mVoiceIsTran3 = true;
                        mStartRecordTime = 0;
                        mTimeHandler.removeCallbacksAndMessages(null);
                        showRecordTime(3);
                        String path = HiDataValue.getPathCameraVideoLocalRecord(camera3.getUid(), FourCameraLiveActivity.this);
                        File filedir = new File(path);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        String videoName = HiTools.getFileNameWithTime(1);
                        recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                        camera3.startRecording(recordFile);
                        isRecord3 = true;
                        iv_camera3_record.setSelected(true);
                    }
                    if (isListen3) {
                        iv_camera3_listen.setSelected(false);
                        microphone3.setVisibility(View.GONE);
                        if (mVoiceIsTran3)
                            camera3.PausePlayAudio();
                    } else {
                        iv_camera3_listen.setSelected(true);
                        microphone3.setVisibility(View.VISIBLE);
                        if (mVoiceIsTran3)
                            camera3.ResumePlayAudio();
                    }
                } else {
                    if (isListen3) {
                        camera3.stopListening();
                        mVoiceIsTran3 = false;
                        iv_camera3_listen.setSelected(false);
                        microphone3.setVisibility(View.GONE);
                    } else {
                        iv_camera3_listen.setSelected(true);
                        microphone3.setVisibility(View.VISIBLE);
                        camera3.startListening();
                        mVoiceIsTran3 = true;
                    }
                }
                isListen3 = !isListen3;
                resetOtherCamera(3);
                break;
            case 4:
                // Pane 4 follows pane 1's listen logic.
                if (isRecord4) {
                    if (mVoiceIsTran4) {
                        camera4.PausePlayAudio();
                    } else {
                        camera4.stopRecording();
                        camera4.startListening();
                        mVoiceIsTran4 = true;
                        mStartRecordTime = 0;
                        mTimeHandler.removeCallbacksAndMessages(null);
                        showRecordTime(4);
                        String path = HiDataValue.getPathCameraVideoLocalRecord(camera4.getUid(), FourCameraLiveActivity.this);
                        File filedir = new File(path);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        String videoName = HiTools.getFileNameWithTime(1);
                        recordFile = filedir.getAbsoluteFile() + "/" + videoName;
                        camera4.startRecording(recordFile);
                        isRecord4 = true;
                        iv_camera4_record.setSelected(true);
                    }
                    if (isListen4) {
                        iv_camera4_listen.setSelected(false);
                        microphone4.setVisibility(View.GONE);
                        if (mVoiceIsTran4)
                            camera4.PausePlayAudio();
                    } else {
                        iv_camera4_listen.setSelected(true);
                        microphone4.setVisibility(View.VISIBLE);
                        if (mVoiceIsTran4)
                            camera4.ResumePlayAudio();
                    }
                } else {
                    if (isListen4) {
                        camera4.stopListening();
                        mVoiceIsTran4 = false;
                        iv_camera4_listen.setSelected(false);
                        microphone4.setVisibility(View.GONE);
                    } else {
                        iv_camera4_listen.setSelected(true);
                        microphone4.setVisibility(View.VISIBLE);
                        camera4.startListening();
                        mVoiceIsTran4 = true;
                    }
                }
                isListen4 = !isListen4;
                resetOtherCamera(4);
                break;
        }
    }

    /**
     * Callers are handDisconnect and dealWithFullscreen, for each pane other than the one opened.
     * Unlike handStreamError, it sends stopListening and stopRecording to the camera.
     */
    private void resetCamera(int pane) {//重置监听、录像和状态显示
        switch (pane) {
            case 1:
                if (isListen1) {
                    camera1.stopListening();
                    isListen1 = false;
                    mVoiceIsTran1 = false;
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }
                if (isRecord1) {
                    camera1.stopRecording();
                    // dismissRecordTime zeroes the shared counter; since resetOtherCamera clears
                    // the other panes when a recording starts, that counter belongs to this pane.
                    dismissRecordTime();
                    isRecord1 = false;
                    iv_camera1_record.setSelected(false);
                }
                ll_camera1_battery.setVisibility(View.GONE);
                ll_camera1_4g_signal.setVisibility(View.GONE);
                // Removing message what 1 ends the clock loop that setTime keeps re-sending for
                // pane 1.
                timeHandler.removeMessages(1);
                tv_camera1_time.setVisibility(View.GONE);
                break;
            case 2:
                if (isListen2) {
                    camera2.stopListening();
                    isListen2 = false;
                    mVoiceIsTran2 = false;
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);
                }
                if (isRecord2) {
                    camera2.stopRecording();
                    dismissRecordTime();
                    isRecord2 = false;
                    iv_camera2_record.setSelected(false);
                }
                ll_camera2_battery.setVisibility(View.GONE);
                ll_camera2_4g_signal.setVisibility(View.GONE);
                timeHandler.removeMessages(2);
                tv_camera2_time.setVisibility(View.GONE);
                break;
            case 3:
                if (isListen3) {
                    camera3.stopListening();
                    isListen3 = false;
                    mVoiceIsTran3 = false;
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);
                }
                if (isRecord3) {
                    camera3.stopRecording();
                    dismissRecordTime();
                    isRecord3 = false;
                    iv_camera3_record.setSelected(false);
                }

                ll_camera3_battery.setVisibility(View.GONE);
                ll_camera3_4g_signal.setVisibility(View.GONE);
                timeHandler.removeMessages(3);
                tv_camera3_time.setVisibility(View.GONE);
                break;
            case 4:
                if (isListen4) {
                    camera4.stopListening();
                    isListen4 = false;
                    mVoiceIsTran4 = false;
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }
                if (isRecord4) {
                    camera4.stopRecording();
                    dismissRecordTime();
                    isRecord4 = false;
                    iv_camera4_record.setSelected(false);
                }
                ll_camera4_battery.setVisibility(View.GONE);
                ll_camera4_4g_signal.setVisibility(View.GONE);
                timeHandler.removeMessages(4);
                tv_camera4_time.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps at most one active pane. It stops listening and recording on the three panes other
     * than the given pane. dismissRecordTime runs for each because the counter and indicators are
     * shared.
     */
    private void resetOtherCamera(int pane) {
        switch (pane) {
            // For each other pane, listening is stopped before recording. Each stopped recording
            // also calls dismissRecordTime, which hides every badge and zeroes the counter before
            // the caller starts its own.
            case 1:
                if (isListen2) {
                    camera2.stopListening();
                    isListen2 = false;
                    mVoiceIsTran2 = false;
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);

                }
                if (isListen3) {
                    camera3.stopListening();
                    isListen3 = false;
                    mVoiceIsTran3 = false;
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);

                }

                if (isListen4) {
                    camera4.stopListening();
                    isListen4 = false;
                    mVoiceIsTran4 = false;
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }

                if (isRecord2) {
                    dismissRecordTime();
                    camera2.stopRecording();
                    isRecord2 = false;
                    iv_camera2_record.setSelected(false);
                }
                if (isRecord3) {
                    dismissRecordTime();
                    camera3.stopRecording();
                    isRecord3 = false;
                    iv_camera3_record.setSelected(false);
                }
                if (isRecord4) {
                    dismissRecordTime();
                    camera4.stopRecording();
                    isRecord4 = false;
                    iv_camera4_record.setSelected(false);
                }
                break;
            case 2:
                if (isListen1) {
                    camera1.stopListening();
                    isListen1 = false;
                    mVoiceIsTran1 = false;
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }
                if (isListen3) {
                    camera3.stopListening();
                    isListen3 = false;
                    mVoiceIsTran3 = false;
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);
                }
                if (isListen4) {
                    camera4.stopListening();
                    isListen4 = false;
                    mVoiceIsTran4 = false;
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }
                if (isRecord1) {
                    dismissRecordTime();
                    camera1.stopRecording();
                    isRecord1 = false;
                    iv_camera1_record.setSelected(false);
                }
                if (isRecord3) {
                    dismissRecordTime();
                    camera3.stopRecording();
                    isRecord3 = false;
                    iv_camera3_record.setSelected(false);
                }
                if (isRecord4) {
                    dismissRecordTime();
                    camera4.stopRecording();
                    isRecord4 = false;
                    iv_camera4_record.setSelected(false);
                }
                break;
            case 3:
                if (isListen2) {
                    camera2.stopListening();
                    isListen2 = false;
                    mVoiceIsTran2 = false;
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);
                }

                if (isListen1) {
                    camera1.stopListening();
                    isListen1 = false;
                    mVoiceIsTran1 = false;
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }
                if (isListen4) {
                    camera4.stopListening();
                    isListen4 = false;
                    mVoiceIsTran4 = false;
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }
                if (isRecord2) {
                    dismissRecordTime();
                    camera2.stopRecording();
                    isRecord2 = false;
                    iv_camera2_record.setSelected(false);
                }
                if (isRecord1) {
                    dismissRecordTime();
                    camera1.stopRecording();
                    isRecord1 = false;
                    iv_camera1_record.setSelected(false);
                }
                if (isRecord4) {
                    dismissRecordTime();
                    camera4.stopRecording();
                    isRecord4 = false;
                    iv_camera4_record.setSelected(false);
                }
                break;
            case 4:
                if (isListen2) {
                    camera2.stopListening();
                    isListen2 = false;
                    mVoiceIsTran2 = false;
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);
                }
                if (isListen3) {
                    camera3.stopListening();
                    isListen3 = false;
                    mVoiceIsTran3 = false;
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);

                }
                if (isListen1) {
                    camera1.stopListening();
                    isListen1 = false;
                    mVoiceIsTran1 = false;
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }
                if (isRecord2) {
                    dismissRecordTime();
                    camera2.stopRecording();
                    isRecord2 = false;
                    iv_camera2_record.setSelected(false);
                }
                if (isRecord3) {
                    dismissRecordTime();
                    camera3.stopRecording();
                    isRecord3 = false;
                    iv_camera3_record.setSelected(false);
                }
                if (isRecord1) {
                    dismissRecordTime();
                    camera1.stopRecording();
                    isRecord1 = false;
                    iv_camera1_record.setSelected(false);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending ticks, retries, clock loops and queued IO messages are dropped on every pause,
        // including the move to full screen. mHandler's queue is left as it is.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        if (mIOHandler != null) {
            mIOHandler.removeCallbacksAndMessages(null);
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // Unless full screen is opening, each camera stops playback, stream and listening, this
        // activity unregisters, and the activity finishes instead of staying paused.
        if (!goLive) {//不进入全屏页时

            if (camera1 != null) {
                camera1.PausePlayAudio();
                camera1.stopLiveShow();
                camera1.stopListening();
                camera1.unregisterIOSessionListener(this);
                camera1.unregisterPlayStateListener(this);
            }

            if (camera2 != null) {
                camera2.PausePlayAudio();
                camera2.stopLiveShow();
                camera2.stopListening();
                camera2.unregisterIOSessionListener(this);
                camera2.unregisterPlayStateListener(this);
            }

            if (camera3 != null) {
                camera3.PausePlayAudio();
                camera3.stopLiveShow();
                camera3.stopListening();
                camera3.unregisterIOSessionListener(this);
                camera3.unregisterPlayStateListener(this);
            }

            if (camera4 != null) {
                camera4.PausePlayAudio();
                camera4.stopLiveShow();
                camera4.stopListening();
                camera4.unregisterIOSessionListener(this);
                camera4.unregisterPlayStateListener(this);
            }
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops each camera's stream again and frees its monitor; monitors of empty slots are not
        // freed here.
        super.onDestroy();
        if (camera1 != null) {
            camera1.stopLiveShow();
            if (live_monitor1 != null)
                live_monitor1.FreeMonitor();
        }
        if (camera2 != null) {
            camera2.stopLiveShow();
            if (live_monitor2 != null)
                live_monitor2.FreeMonitor();
        }
        if (camera3 != null) {
            camera3.stopLiveShow();
            if (live_monitor3 != null)
                live_monitor3.FreeMonitor();
        }
        if (camera4 != null) {
            camera4.stopLiveShow();
            if (live_monitor4 != null)
                live_monitor4.FreeMonitor();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Camera callback for session state. The camera and state are forwarded to mIOHandler, and
     * handSessionState does the pane work.
     */
    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // obtainMessage takes a pooled Message already targeted at mIOHandler.
        Message msg = mIOHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = camera;
        mIOHandler.sendMessage(msg);


    }

    /**
     * Forwards an IO-control reply with the command type in arg1, the result in arg2 and the
     * payload in the bundle under "data".
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {//返回指令信息
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mIOHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mIOHandler.sendMessage(msg);

    }

    /**
     * Finds the 0-based slot by uid, -1 when the camera is not in cameraList. Only command 4097 is
     * handled.
     */
    private void handIOCTRLFail(Message msg, MyCamera camera) {
        if (camera == null)
            return;
        int slot = -1;
        for (int i = 0; i < cameraList.length; i++) {
            if (cameraList[i] != null && cameraList[i].getUid().equals(camera.getUid())) {
                slot = i;
                break;
            }
        }
        switch (msg.arg1) {
            case 4097://开始监控 失败
                // handStreamError stops the stream and clears listen and record; handOpenLiveError
                // then swaps the spinner for the failure text, which a tap on the status view can
                // retry.
                handStreamError(camera, slot);
                handOpenLiveError(camera, slot);
                break;
        }
    }

    /**
     * slot is 0-based, from the uid lookup; -1 matches no case.
     */
    private void handOpenLiveError(MyCamera camera, int slot) {
        String stateStr = getResources().getString(R.string.tips_open_video_fail);
        switch (slot) {
            case 0:
                dismissLoadingView(1);
                setStatusAndBackground(tv_camera1_status, 0, stateStr);
                break;
            case 1:
                dismissLoadingView(2);
                setStatusAndBackground(tv_camera2_status, 1, stateStr);
                break;
            case 2:
                dismissLoadingView(3);
                setStatusAndBackground(tv_camera3_status, 2, stateStr);
                break;
            case 3:
                dismissLoadingView(4);
                setStatusAndBackground(tv_camera4_status, 3, stateStr);
                break;
        }
    }

    /**
     * Shows the status text over the camera's last snapshot, or the placeholder when there is
     * none. slot is 0-based here.
     */
    private void setStatusAndBackground(TextView tv, int slot, String desc) {
        Bitmap snapshot = null;
        switch (slot) {
            case 0:
                if (camera1 != null)
                    snapshot = camera1.snapshot;
                break;
            case 1:
                if (camera2 != null)
                    snapshot = camera2.snapshot;
                break;
            case 2:
                if (camera3 != null)
                    snapshot = camera3.snapshot;
                break;
            case 3:
                if (camera4 != null)
                    snapshot = camera4.snapshot;
                break;
        }

        tv.setVisibility(View.VISIBLE);
        tv.setText(desc);
        tv.setBackground(snapshot != null ? new BitmapDrawable(getResources(), snapshot) : getResources().getDrawable(R.drawable.videoc));
    }

    private void handIOCTRLSuccess(Message msg, MyCamera camera) {
        if (camera == null) return;
        int slot = -1;
        for (int i = 0; i < cameraList.length; i++) {
            if (cameraList[i] != null && cameraList[i].getUid().equals(camera.getUid())) {
                slot = i;
                break;
            }
        }
        // The payload travels in the Message bundle under "data", set by receiveIOCtrlData.
        Bundle bundle = msg.getData();
        byte[] buf = bundle.getByteArray("data");
        switch (msg.arg1) {
            case 4097:
                // Command 4097 replies carry little-endian ints at byte offsets 4 and 8, stored as
                // width and height; bytes 80 07 00 00 at offset 4 give 1920. The pane's listening
                // then restarts if its listen flag is on.
                int videoWidth = Packet.byteArrayToInt_Little(buf, 4);
                int videoHeight = Packet.byteArrayToInt_Little(buf, 8);
                camera.setVideo_width(videoWidth);
                camera.setVideo_height(videoHeight);
                handListen(slot);
                break;

            // Device status replies, which getPowerInfo requests only from LiteOs cameras.
            case OSCamHiDefines.HI_P2P_GET_DEV_STATUS:
                handPower(slot, new OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP(buf));
                break;

            // getG4Info sends these when SystemUtils.isZh() is true; this reply holds an integer
            // operator code.
            case OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE:
            case 16805:
                handG4Operator(slot, new CamHiDefines.HI_P2P_SIGNAL_OPERATOR(buf));
                break;
            // getG4Info sends these when isZh() is false; this reply holds the operator name as
            // bytes.
            case OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE:
            case 16806:
                handG4OperatorExt(slot, new CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT(buf));
                break;


        }
    }

    /**
     * Called after a stream opens. It restarts listening on the camera for a pane whose listen
     * flag is still on, and slot -1 does nothing.
     */
    private void handListen(int slot) {
        switch (slot) {
            case 0:
                if (isListen1) {
                    camera1.startListening();
                }
                break;
            case 1:
                if (isListen2) {
                    camera2.startListening();
                }
                break;
            case 2:
                if (isListen3) {
                    camera3.startListening();
                }
                break;
            case 3:
                if (isListen4) {
                    camera4.startListening();
                }
                break;
        }
    }


    /**
     * Updates one pane's charge icon, battery level and Wi-Fi bars from a device status reply; a
     * null reply or slot -1 changes nothing.
     */
    private void handPower(int slot, OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP sDevStatusResp) {
        if (sDevStatusResp == null) {
            return;
        }
        switch (slot) {
            case 0:
                // sChargState 0 shows the charge icon; any other value hides it.
                if (sDevStatusResp.sChargState == 0) {
                    iv_camera1_charge.setVisibility(View.VISIBLE);
                } else {
                    iv_camera1_charge.setVisibility(View.GONE);
                }
                ll_camera1_battery.setVisibility(View.VISIBLE);
                // Level 75 gives 0.75 to setPower; a level of 0 is drawn as 0.1 instead.
                float power1 = 0.1f;
                if (sDevStatusResp.u32BatteryLevel != 0) {
                    power1 = sDevStatusResp.u32BatteryLevel / 100.0f;
                }
                camera1_batterview.setPower(power1);

                // The Wi-Fi view shows only for u32NetType 1 with an intensity other than -1. The
                // intensity maps in reverse: 0 gives 2, 1 gives 1 and 2 gives 0; any other value
                // keeps the previous level but still shows the view.
                if (sDevStatusResp.u32NetType == 1 && sDevStatusResp.sSignalIntensity != -1) {
                    if (sDevStatusResp.sSignalIntensity != -1)
                        switch (sDevStatusResp.sSignalIntensity) {
                            case 0:
                                wifi_camera1_info.setWiFiSignal(2);
                                break;
                            case 1:
                                wifi_camera1_info.setWiFiSignal(1);
                                break;
                            case 2:
                                wifi_camera1_info.setWiFiSignal(0);
                                break;
                        }
                    else
                        wifi_camera1_info.setWiFiSignal(0);
                    wifi_camera1_info.setVisibility(View.VISIBLE);
                } else {
                    wifi_camera1_info.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Pane 2 applies the same charge, battery and Wi-Fi rules as pane 1.
                if (sDevStatusResp.sChargState == 0) {
                    iv_camera2_charge.setVisibility(View.VISIBLE);
                } else {
                    iv_camera2_charge.setVisibility(View.GONE);
                }
                ll_camera2_battery.setVisibility(View.VISIBLE);
                float power2 = 0.1f;
                if (sDevStatusResp.u32BatteryLevel != 0) {
                    power2 = sDevStatusResp.u32BatteryLevel / 100.0f;
                }
                camera2_batterview.setPower(power2);

                if (sDevStatusResp.u32NetType == 1 && sDevStatusResp.sSignalIntensity != -1) {
                    if (sDevStatusResp.sSignalIntensity != -1)
                        switch (sDevStatusResp.sSignalIntensity) {
                            case 0:
                                wifi_camera2_info.setWiFiSignal(2);
                                break;
                            case 1:
                                wifi_camera2_info.setWiFiSignal(1);
                                break;
                            case 2:
                                wifi_camera2_info.setWiFiSignal(0);
                                break;
                        }
                    else
                        wifi_camera2_info.setWiFiSignal(0);
                    wifi_camera2_info.setVisibility(View.VISIBLE);
                } else {
                    wifi_camera2_info.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Pane 3 applies the same charge, battery and Wi-Fi rules as pane 1.
                if (sDevStatusResp.sChargState == 0) {
                    iv_camera3_charge.setVisibility(View.VISIBLE);
                } else {
                    iv_camera3_charge.setVisibility(View.GONE);
                }
                ll_camera3_battery.setVisibility(View.VISIBLE);
                float power3 = 0.1f;
                if (sDevStatusResp.u32BatteryLevel != 0) {
                    power3 = sDevStatusResp.u32BatteryLevel / 100.0f;
                }
                camera3_batterview.setPower(power3);

                if (sDevStatusResp.u32NetType == 1 && sDevStatusResp.sSignalIntensity != -1) {
                    if (sDevStatusResp.sSignalIntensity != -1)
                        switch (sDevStatusResp.sSignalIntensity) {
                            case 0:
                                wifi_camera3_info.setWiFiSignal(2);
                                break;
                            case 1:
                                wifi_camera3_info.setWiFiSignal(1);
                                break;
                            case 2:
                                wifi_camera3_info.setWiFiSignal(0);
                                break;
                        }
                    else
                        wifi_camera3_info.setWiFiSignal(0);
                    wifi_camera3_info.setVisibility(View.VISIBLE);
                } else {
                    wifi_camera3_info.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Pane 4 applies the same charge, battery and Wi-Fi rules as pane 1.
                if (sDevStatusResp.sChargState == 0) {
                    iv_camera4_charge.setVisibility(View.VISIBLE);
                } else {
                    iv_camera4_charge.setVisibility(View.GONE);
                }
                ll_camera4_battery.setVisibility(View.VISIBLE);
                float power4 = 0.1f;
                if (sDevStatusResp.u32BatteryLevel != 0) {
                    power4 = sDevStatusResp.u32BatteryLevel / 100.0f;
                }
                camera4_batterview.setPower(power4);

                if (sDevStatusResp.u32NetType == 1 && sDevStatusResp.sSignalIntensity != -1) {
                    if (sDevStatusResp.sSignalIntensity != -1)
                        switch (sDevStatusResp.sSignalIntensity) {
                            case 0:
                                wifi_camera4_info.setWiFiSignal(2);
                                break;
                            case 1:
                                wifi_camera4_info.setWiFiSignal(1);
                                break;
                            case 2:
                                wifi_camera4_info.setWiFiSignal(0);
                                break;
                        }
                    else
                        wifi_camera4_info.setWiFiSignal(0);
                    wifi_camera4_info.setVisibility(View.VISIBLE);
                } else {
                    wifi_camera4_info.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows a pane's signal bars and operator name from a reply whose name arrives as bytes; a
     * null reply or slot -1 changes nothing.
     */
    private void handG4OperatorExt(int slot, CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT signalOperator) {
        if (signalOperator == null) {
            return;
        }
        switch (slot) {
            case 0:
                // The container shows when either show flag is 1 and hides when both are not.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera1_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera1_4g_signal.setVisibility(View.GONE);
                }
                // Quality must be above 0: 1 to 40 gives signal_2, 41 to 60 signal_3, 61 to 80
                // signal_4 and above 80 signal_5, so 55 shows signal_3. At 0 or below, the signal
                // row keeps its previous visibility and image.
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera1_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera1_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera1_operator.setVisibility(View.VISIBLE);
                    // new String decodes with the platform default charset, and trim removes
                    // leading and trailing characters up to U+0020, NUL included. An empty result
                    // becomes "unknown" and schedules one retry through getOneMoreTime.
                    String operator = new String(signalOperator.s32OperatorName);
                    operator = operator.trim();
                    if (operator.equals("") || TextUtils.isEmpty(operator)) {
                        operator = "unknown";
                    }
                    tv_camera1_operator.setVisibility(View.VISIBLE);
                    tv_camera1_operator.setText(operator);
                    if (operator.equals("unknown")) {
                        getOneMoreTime(1);
                    }
                }
                break;
            case 1:
                // Pane 2 applies the same signal and operator rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera2_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera2_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera2_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera2_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera2_operator.setVisibility(View.VISIBLE);
                    String operator = new String(signalOperator.s32OperatorName);
                    operator = operator.trim();
                    if (operator.equals("") || TextUtils.isEmpty(operator)) {
                        operator = "unknown";
                    }
                    tv_camera2_operator.setVisibility(View.VISIBLE);
                    tv_camera2_operator.setText(operator);
                    if (operator.equals("unknown")) {
                        getOneMoreTime(2);
                    }
                }
                break;
            case 2:
                // Pane 3 applies the same signal and operator rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera3_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera3_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera3_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera3_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera3_operator.setVisibility(View.VISIBLE);
                    String operator = new String(signalOperator.s32OperatorName);
                    operator = operator.trim();
                    if (operator.equals("") || TextUtils.isEmpty(operator)) {
                        operator = "unknown";
                    }
                    tv_camera3_operator.setVisibility(View.VISIBLE);
                    tv_camera3_operator.setText(operator);
                    if (operator.equals("unknown")) {
                        getOneMoreTime(3);
                    }
                }
                break;
            case 3:
                // Pane 4 applies the same signal and operator rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera4_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera4_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera4_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera4_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera4_operator.setVisibility(View.VISIBLE);
                    String operator = new String(signalOperator.s32OperatorName);
                    operator = operator.trim();
                    if (operator.equals("") || TextUtils.isEmpty(operator)) {
                        operator = "unknown";
                    }
                    tv_camera4_operator.setVisibility(View.VISIBLE);
                    tv_camera4_operator.setText(operator);
                    if (operator.equals("unknown")) {
                        getOneMoreTime(4);
                    }
                }
                break;
        }
    }

    /**
     * Same layout rules as handG4OperatorExt, but the operator comes as an integer code.
     */
    private void handG4Operator(int slot, CamHiDefines.HI_P2P_SIGNAL_OPERATOR signalOperator) {
        if (signalOperator == null) {
            return;
        }
        switch (slot) {
            case 0:
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera1_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera1_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera1_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera1_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera1_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera1_operator.setVisibility(View.VISIBLE);
                    String operator;
                    // Codes 0, 1 and 2 pick the cmcc, cucc and ctcc strings; any other code shows
                    // the none string and schedules one retry for the pane.
                    switch (signalOperator.s32OperatorName) {
                        case 0://移动
                            operator = getString(R.string.cmcc);
                            break;
                        case 1://联通
                            operator = getString(R.string.cucc);
                            break;
                        case 2://电信
                            operator = getString(R.string.ctcc);
                            break;
                        default://"None"
                            operator = getString(R.string.none);
                            getOneMoreTime(1);
                            break;
                    }
                    tv_camera1_operator.setText(operator);
                }
                break;
            case 1:
                // Pane 2 applies the same signal and operator-code rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera2_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera2_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera2_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera2_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera2_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera2_operator.setVisibility(View.VISIBLE);
                    String operator;
                    switch (signalOperator.s32OperatorName) {
                        case 0://移动
                            operator = getString(R.string.cmcc);
                            break;
                        case 1://联通
                            operator = getString(R.string.cucc);
                            break;
                        case 2://电信
                            operator = getString(R.string.ctcc);
                            break;
                        default://"None"
                            operator = getString(R.string.none);
                            getOneMoreTime(2);
                            break;
                    }
                    tv_camera2_operator.setText(operator);
                }
                break;
            case 2:
                // Pane 3 applies the same signal and operator-code rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera3_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera3_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera3_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera3_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera3_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera3_operator.setVisibility(View.VISIBLE);
                    String operator;
                    switch (signalOperator.s32OperatorName) {
                        case 0://移动
                            operator = getString(R.string.cmcc);
                            break;
                        case 1://联通
                            operator = getString(R.string.cucc);
                            break;
                        case 2://电信
                            operator = getString(R.string.ctcc);
                            break;
                        default://"None"
                            operator = getString(R.string.none);
                            getOneMoreTime(3);
                            break;
                    }
                    tv_camera3_operator.setText(operator);
                }
                break;
            case 3:
                // Pane 4 applies the same signal and operator-code rules as pane 1.
                if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                    ll_camera4_4g_signal.setVisibility(View.VISIBLE);
                } else {
                    ll_camera4_4g_signal.setVisibility(View.GONE);
                }
                if (signalOperator.s32ShowSignal == 1) {
                    if (signalOperator.s32SignalQuality > 0) {
                        ll_camera4_signal.setVisibility(View.VISIBLE);

                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_camera4_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_camera4_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                }
                if (signalOperator.s32ShowName == 1) {
                    tv_camera4_operator.setVisibility(View.VISIBLE);
                    String operator;
                    switch (signalOperator.s32OperatorName) {
                        case 0://移动
                            operator = getString(R.string.cmcc);
                            break;
                        case 1://联通
                            operator = getString(R.string.cucc);
                            break;
                        case 2://电信
                            operator = getString(R.string.ctcc);
                            break;
                        default://"None"
                            operator = getString(R.string.none);
                            getOneMoreTime(4);
                            break;
                    }
                    tv_camera4_operator.setText(operator);
                }
                break;
        }
    }

    /**
     * Schedules a single getG4Info call 5000 ms later for the pane, once per activity instance.
     * The runnable sits on mTimeHandler, so a recording stop, handRestTimes, onPause or
     * dealWithFullscreen cancels it if it is still pending.
     */
    private void getOneMoreTime(int pane) {

        switch (pane) {
            case 1:
                if (!reGetSignal1) {
                    reGetSignal1 = true;
                    if (mTimeHandler != null)
                        mTimeHandler.postDelayed(() -> getG4Info(camera1), 1000 * 5);
                }
                break;
            case 2:
                if (!reGetSignal2) {
                    reGetSignal2 = true;
                    if (mTimeHandler != null)
                        mTimeHandler.postDelayed(() -> getG4Info(camera2), 1000 * 5);
                }
                break;

            case 3:
                if (!reGetSignal3) {
                    reGetSignal3 = true;
                    if (mTimeHandler != null)
                        mTimeHandler.postDelayed(() -> getG4Info(camera3), 1000 * 5);
                }
                break;
            case 4:
                if (!reGetSignal4) {
                    reGetSignal4 = true;
                    if (mTimeHandler != null)
                        mTimeHandler.postDelayed(() -> getG4Info(camera4), 1000 * 5);
                }
                break;
        }
    }

    private void handSessionState(Message msg, MyCamera camera) {
        if (camera == null)
            return;
        // Same uid lookup as the IO-control paths; -1 leaves every slot switch below without a
        // match.
        int slot = -1;
        for (int i = 0; i < cameraList.length; i++) {
            if (cameraList[i] != null && cameraList[i].getUid().equals(camera.getUid())) {
                slot = i;
                break;
            }
        }
        switch (msg.arg1) {
            case HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED://断开连接
                // A disconnect shows the first connect_state label and reconnects at once; a wrong
                // password shows its own message and does not reconnect.
                handDisconnect(camera, slot, str_state[0]);
                handReConnect(camera);
                break;
            case 1://重连中
                handReConnecting(camera, slot);
                break;
            case HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD://密码错误
                handDisconnect(camera, slot, getString(R.string.tips_old_password_is_wrong));
                break;
            case HiCamera.CAMERA_CONNECTION_STATE_LOGIN://连接成功
                // Login opens the stream, and success then arrives as play state 0.
                handLogin(slot);
                break;
            case 5://数据流错误
                handStreamError(camera, slot);
                break;

        }
    }

    /**
     * Stops the stream and clears this pane's listen and record flags, icons and the shared
     * counter. Apart from stopLiveShow it sends no stop call to the camera, unlike resetCamera.
     */
    private void handStreamError(MyCamera camera, int slot) {
        if (camera != null)
            camera.stopLiveShow();
        switch (slot) {
            case 0:
                if (isListen1) {
                    isListen1 = false;
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }
                if (isRecord1) {
                    isRecord1 = false;
                    iv_camera1_record.setSelected(false);
                    dismissRecordTime();
                }
                break;
            case 1:
                if (isListen2) {
                    isListen2 = false;
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);
                }
                if (isRecord2) {
                    isRecord2 = false;
                    iv_camera2_record.setSelected(false);
                    dismissRecordTime();
                }
                break;
            case 2:
                if (isListen3) {
                    isListen3 = false;
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);
                }
                if (isRecord3) {
                    isRecord3 = false;
                    iv_camera3_record.setSelected(false);
                    dismissRecordTime();
                }
                break;
            case 3:
                if (isListen4) {
                    isListen4 = false;
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }
                if (isRecord4) {
                    isRecord4 = false;
                    iv_camera4_record.setSelected(false);
                    dismissRecordTime();
                }
                break;
        }
    }

    /**
     * Hides any status text and shows the spinner while reconnecting. canClick is left as it was,
     * so the spinner check in onClick is what blocks full screen.
     */
    private void handReConnecting(MyCamera camera, int slot) {
        switch (slot) {
            case 0:
                showLoadingView(1);
                tv_camera1_status.setVisibility(View.GONE);
                break;
            case 1:
                showLoadingView(2);
                tv_camera2_status.setVisibility(View.GONE);
                break;
            case 2:
                showLoadingView(3);
                tv_camera3_status.setVisibility(View.GONE);
                break;
            case 3:
                showLoadingView(4);
                tv_camera4_status.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Works from the camera rather than the slot, so it reconnects even when the slot lookup found
     * nothing.
     */
    private void handReConnect(MyCamera camera) {
        if (camera.getIsLiteOs()) {
            wakeUp(camera);
        } else {
            camera.connect();
        }
    }

    /**
     * Hides the status text and opens the stream for the slot's pane; slot 0 is pane 1.
     */
    private void handLogin(int slot) {
        switch (slot) {
            case 0:
                tv_camera1_status.setVisibility(View.GONE);
                startLiveShow(camera1, live_monitor1, 1);
                break;
            case 1:
                tv_camera2_status.setVisibility(View.GONE);
                startLiveShow(camera2, live_monitor2, 2);
                break;
            case 2:
                tv_camera3_status.setVisibility(View.GONE);
                startLiveShow(camera3, live_monitor3, 3);
                break;
            case 3:
                tv_camera4_status.setVisibility(View.GONE);
                startLiveShow(camera4, live_monitor4, 4);
                break;
        }
    }

    /**
     * Stops the stream, closes the pane's menu, shows desc over the last snapshot, removes the
     * spinner, and resets listen, record, battery, signal and clock. camera must not be null;
     * handSessionState checks that first.
     */
    private void handDisconnect(MyCamera camera, int slot, String desc) {
        camera.stopLiveShow();
        switch (slot) {
            case 0:
                if (ll_menu_camera1.getVisibility() == View.VISIBLE) ll_menu_camera1.setVisibility(View.GONE);
                setStatusAndBackground(tv_camera1_status, 0, desc);
                dismissLoadingView(1);
                resetCamera(1);
                break;
            case 1:
                if (ll_menu_camera2.getVisibility() == View.VISIBLE) ll_menu_camera2.setVisibility(View.GONE);
                setStatusAndBackground(tv_camera2_status, 1, desc);
                dismissLoadingView(2);
                resetCamera(2);
                break;
            case 2:
                if (ll_menu_camera3.getVisibility() == View.VISIBLE) ll_menu_camera3.setVisibility(View.GONE);
                setStatusAndBackground(tv_camera3_status, 2, desc);
                dismissLoadingView(3);
                resetCamera(3);
                break;
            case 3:
                if (ll_menu_camera4.getVisibility() == View.VISIBLE) ll_menu_camera4.setVisibility(View.GONE);
                setStatusAndBackground(tv_camera4_status, 3, desc);
                dismissLoadingView(4);
                resetCamera(4);
                break;
        }
    }


    /**
     * Only the state and uid are forwarded; width and height are dropped.
     */
    @Override
    public void callbackState(HiCamera camera, int state, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("command", state);
        bundle.putString("uid", camera.getUid());
        Message msg = mHandler.obtainMessage();
        msg.what = -2147483647;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Record-state events share the message id and handler with play-state events, so a record
     * state numbered 0 is handled like playing.
     */
    @Override
    public void callbackRecordState(HiCamera camera, int state, int startTime, int endTime, String file) {
        Bundle bundle = new Bundle();
        bundle.putInt("command", state);
        bundle.putString("uid", camera.getUid());
        Message msg = mHandler.obtainMessage();
        msg.what = -2147483647;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Only state 0 is handled. Each pane whose camera uid matches gets the same steps, so a uid
     * present in two panes updates both: spinner off, clock and status requests, a one-time
     * thumbnail, a counter restart when recording, and removal of the placeholder.
     */
    private void handMsgPlayState(Message msg) {
        Bundle bundle = msg.getData();
        int state = bundle.getInt("command");
        String uid = bundle.getString("uid");
        switch (state) {
            case 0://播放中
                if (uid != null && camera1 != null) {
                    if (uid.equals(camera1.getUid())) {
                        dismissLoadingView(1);
                        handTimePowerG4Info(1);
                        handSnapshot(camera1, 1);
                        handRestTimes(1);
                        removeBackground(1);
                    }
                }
                if (uid != null && camera2 != null) {
                    if (uid.equals(camera2.getUid())) {
                        dismissLoadingView(2);
                        handTimePowerG4Info(2);
                        handSnapshot(camera2, 2);
                        handRestTimes(2);
                        removeBackground(2);
                    }
                }
                if (uid != null && camera3 != null) {
                    if (uid.equals(camera3.getUid())) {
                        dismissLoadingView(3);
                        handTimePowerG4Info(3);
                        handSnapshot(camera3, 3);
                        handRestTimes(3);
                        removeBackground(3);
                    }
                }
                if (uid != null && camera4 != null) {
                    if (uid.equals(camera4.getUid())) {
                        dismissLoadingView(4);
                        handTimePowerG4Info(4);
                        handSnapshot(camera4, 4);
                        handRestTimes(4);
                        removeBackground(4);
                    }
                }
                break;
        }
    }

    /**
     * Clears the placeholder drawable set by setMonitorBackground so the rendered video shows.
     */
    private void removeBackground(int pane) {
        switch (pane) {
            case 1:
                live_monitor1.setBackground(null);
                break;
            case 2:
                live_monitor2.setBackground(null);
                break;
            case 3:
                live_monitor3.setBackground(null);
                break;
            case 4:
                live_monitor4.setBackground(null);
                break;
        }
    }

    /**
     * Placeholder from the camera's held snapshot, falling back to videoc; an empty slot is
     * skipped.
     */
    private void setMonitorBackground(int pane) {
        switch (pane) {
            case 1:
                if (camera1 != null)
                    live_monitor1.setBackground(camera1.snapshot != null ? new BitmapDrawable(getResources(), camera1.snapshot) : getResources().getDrawable(R.drawable.videoc));
                break;
            case 2:
                if (camera2 != null)
                    live_monitor2.setBackground(camera2.snapshot != null ? new BitmapDrawable(getResources(), camera2.snapshot) : getResources().getDrawable(R.drawable.videoc));
                break;
            case 3:
                if (camera3 != null)
                    live_monitor3.setBackground(camera3.snapshot != null ? new BitmapDrawable(getResources(), camera3.snapshot) : getResources().getDrawable(R.drawable.videoc));
                break;
            case 4:
                if (camera4 != null)
                    live_monitor4.setBackground(camera4.snapshot != null ? new BitmapDrawable(getResources(), camera4.snapshot) : getResources().getDrawable(R.drawable.videoc));
                break;
        }
    }

    /**
     * When the pane is recording as playing resumes, the counter restarts from zero and the ticker
     * restarts, clearing all other mTimeHandler work too. After a reconnect the ten-minute split
     * counts from that restart.
     */
    private void handRestTimes(int pane) {
        switch (pane) {
            case 1:
                if (isRecord1) {
                    mStartRecordTime = 0;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    showRecordTime(1);
                }
                break;
            case 2:
                if (isRecord2) {
                    mStartRecordTime = 0;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    showRecordTime(2);
                }
                break;
            case 3:
                if (isRecord3) {
                    mStartRecordTime = 0;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    showRecordTime(3);
                }
                break;
            case 4:
                if (isRecord4) {
                    mStartRecordTime = 0;
                    mTimeHandler.removeCallbacksAndMessages(null);
                    showRecordTime(4);
                }
                break;
        }
    }

    /**
     * Saves at most one thumbnail per pane until dealWithFullscreen clears the flag.
     */
    private void handSnapshot(MyCamera camera, int pane) {
        switch (pane) {
            case 1:
                if (!isSaveSnapshotCamera1) {
                    saveSnapshotByCameraType(camera);
                    isSaveSnapshotCamera1 = true;
                }
                break;
            case 2:
                if (!isSaveSnapshotCamera2) {
                    saveSnapshotByCameraType(camera);
                    isSaveSnapshotCamera2 = true;
                }
                break;
            case 3:
                if (!isSaveSnapshotCamera3) {
                    saveSnapshotByCameraType(camera);
                    isSaveSnapshotCamera3 = true;
                }
                break;
            case 4:
                if (!isSaveSnapshotCamera4) {
                    saveSnapshotByCameraType(camera);
                    isSaveSnapshotCamera4 = true;
                }
                break;
        }
    }

    /**
     * Takes a 640 by 352 frame with getSnapshot_EXT(1, ...). Plain fisheye frames are cropped with
     * BitmapUtils.ImageCrop before saving; wall-mounted fisheye and ordinary cameras are saved as
     * taken. A thrown exception or a null frame saves nothing.
     */
    private void saveSnapshotByCameraType(MyCamera camera) {
        if (camera.isFishEye() && camera.isWallMounted) {

            Bitmap bitmap = null;
            if (camera != null) {
                try {
                    bitmap = camera.getSnapshot_EXT(1, 640, 352);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (bitmap != null) {//保存图片，以更新截图
                saveSnapshot(camera, bitmap);
            }

        } else {
            if (camera.isFishEye()) {

                Bitmap bitmap = null;
                if (camera != null) {
                    try {
                        bitmap = camera.getSnapshot_EXT(1, 640, 352);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (bitmap != null) {//保存图片，以更新截图
                    bitmap = BitmapUtils.ImageCrop(bitmap);
                    saveSnapshot(camera, bitmap);
                }
            } else {
                Bitmap bitmap = null;
                if (camera != null) {
                    try {
                        bitmap = camera.getSnapshot_EXT(1, 640, 352);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (bitmap != null) {//保存图片，以更新截图
                    saveSnapshot(camera, bitmap);
                }

            }
        }
    }

    /**
     * Writes a thumbnail file named after the camera uid, so each save replaces that camera's
     * previous file.
     */
    private static class SaveThumbnailTask extends AsyncTask<Void, Void, Void> {
        private MyCamera camera;
        private Bitmap frame;
        private Context context;
        /**
         * The weak reference lets onPostExecute check for a gone activity without holding it.
         */
        private WeakReference<FourCameraLiveActivity> weakActivity;

        SaveThumbnailTask(FourCameraLiveActivity activity, MyCamera camera, Bitmap bitmap, Context context) {
            this.weakActivity = new WeakReference<>(activity);
            this.camera = camera;
            this.frame = bitmap;
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Nothing is written unless external storage reports MEDIA_MOUNTED.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/");
                File vFile;
                // On VERSION_CODES.R and later the folder is the Thumbnail path under
                // HiDataValue.sandboxPath; before that it is android/data plus the app name under
                // the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    vFile = new File(HiDataValue.sandboxPath + "com.miviren.ctronics/Thumbnail");
                } else {
                    vFile = new File(file.getAbsolutePath() + "/android/data/"
                            + context.getResources().getString(R.string.app_name));
                }

                if (!file.exists()) {
                    file.mkdirs();
                }

                if (!vFile.exists()) {
                    vFile.mkdirs();

                }
                HiTools.saveBitmap(frame, vFile.getAbsolutePath() + "/"
                        + camera.getUid());
                HiLog.v(vFile.getAbsolutePath() + "/" + camera.getUid());
            }

            return null;
        }

        /**
         * Only checks that the activity is still alive, then returns; no result reaches the UI.
         */
        @Override
        public void onPostExecute(Void nothing) {
            FourCameraLiveActivity activity = weakActivity.get();
            if (activity == null
                    || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }
        }
    }

    /**
     * The clock shows only for fisheye or wall-mounted cameras that are connected. 4G and power
     * info are requested for every camera type. pane is 1-based and that pane's camera must
     * not be null.
     */
    private void handTimePowerG4Info(int pane) {
        switch (pane) {
            case 1:
                if (camera1.isFishEye() || camera1.isWallMounted) {
                    if (camera1.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                        setTime(1);
                    } else {
                        tv_camera1_time.setVisibility(View.GONE);
                    }
                }

                getG4Info(camera1);
                getPowerInfo(camera1);
                break;
            case 2:
                if (camera2.isFishEye() || camera2.isWallMounted) {
                    if (camera2.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                        setTime(2);
                    } else {
                        tv_camera2_time.setVisibility(View.GONE);
                    }
                }

                getG4Info(camera2);
                getPowerInfo(camera2);
                break;
            case 3:
                if (camera3.isFishEye() || camera3.isWallMounted) {
                    if (camera3.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                        setTime(3);
                    } else {
                        tv_camera3_time.setVisibility(View.GONE);
                    }
                }

                getG4Info(camera3);
                getPowerInfo(camera3);
                break;
            case 4:
                if (camera4.isFishEye() || camera4.isWallMounted) {
                    if (camera4.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                        setTime(4);
                    } else {
                        tv_camera4_time.setVisibility(View.GONE);
                    }
                }
                getG4Info(camera4);
                getPowerInfo(camera4);
                break;
        }
    }


    /**
     * Only LiteOs cameras that report support for HI_P2P_GET_DEV_STATUS get the request, with an
     * empty payload; the reply comes back through receiveIOCtrlData to handPower.
     */
    private void getPowerInfo(MyCamera camera) {
        if (camera == null) {
            return;
        } else if (camera.getIsLiteOs()) {
            if (camera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_DEV_STATUS)) {
                camera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_DEV_STATUS, new byte[0]);
            }
        }
    }

    /**
     * LiteOs cameras must report getIs_4G and support for the chosen command; others need support
     * for command 16802 or 16814. When isZh() is true the request is the variant answered with an
     * operator code (handG4Operator), otherwise the one answered with a name (handG4OperatorExt).
     */
    private void getG4Info(MyCamera camera) {
        if (camera == null) {
            return;
        } else if (camera.getIsLiteOs()) {
            if (SystemUtils.isZh()) {
                if (camera.getIs_4G()) {
                    if (camera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE)) {
                        camera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_LITE, new byte[0]);
                    }
                }

            } else {
                if (camera.getIs_4G()) {//4G相机
                    if (camera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE)) {
                        camera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE, new byte[0]);
                    }
                }

            }
        } else {
            if (camera.appGetCommandFunction(16802) || camera.appGetCommandFunction(16814)) {
                if (SystemUtils.isZh()) {
                    camera.sendIOCtrl(16805, new byte[0]);
                } else {
                    camera.sendIOCtrl(16806, new byte[0]);
                }
            }
        }
    }

    /**
     * Shows the current time on the pane's clock view, then re-sends timeHandler's message for
     * that pane, which calls back here with no delay between passes.
     */
    private void setTime(int pane) {// 时间设置
        String curTime = sdf.format(new Date());
        switch (pane) {
            case 1:
                tv_camera1_time.setVisibility(View.VISIBLE);
                tv_camera1_time.setText(curTime);
                timeHandler.sendEmptyMessage(1);
                break;
            case 2:
                tv_camera2_time.setVisibility(View.VISIBLE);
                tv_camera2_time.setText(curTime);
                timeHandler.sendEmptyMessage(2);
                break;
            case 3:
                tv_camera3_time.setVisibility(View.VISIBLE);
                tv_camera3_time.setText(curTime);
                timeHandler.sendEmptyMessage(3);
                break;
            case 4:
                tv_camera4_time.setVisibility(View.VISIBLE);
                tv_camera4_time.setText(curTime);
                timeHandler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * Loads a fresh rotate animation on each call and starts it on the pane's spinner. It does not
     * clear canClick; startLive does that.
     */
    private void showLoadingView(int pane) {
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        switch (pane) {
            case 1:
                iv_loading1.setVisibility(View.VISIBLE);
                iv_loading1.startAnimation(mAnimation);
                break;
            case 2:
                iv_loading2.setVisibility(View.VISIBLE);
                iv_loading2.startAnimation(mAnimation);
                break;
            case 3:
                iv_loading3.setVisibility(View.VISIBLE);
                iv_loading3.startAnimation(mAnimation);
                break;
            case 4:
                iv_loading4.setVisibility(View.VISIBLE);
                iv_loading4.startAnimation(mAnimation);
                break;
        }
    }

    /**
     * Stops the spinner and enables full screen for the pane. It is called when a stream plays,
     * fails to open or disconnects.
     */
    private void dismissLoadingView(int pane) {
        switch (pane) {
            case 1:
                iv_loading1.clearAnimation();
                iv_loading1.setVisibility(View.GONE);
                canClick1 = true;
                break;
            case 2:
                iv_loading2.clearAnimation();
                iv_loading2.setVisibility(View.GONE);
                canClick2 = true;
                break;
            case 3:
                iv_loading3.clearAnimation();
                iv_loading3.setVisibility(View.GONE);
                canClick3 = true;
                break;
            case 4:
                iv_loading4.clearAnimation();
                iv_loading4.setVisibility(View.GONE);
                canClick4 = true;
                break;
        }

    }

    /**
     * The bitmap is kept on the camera for pane backgrounds, then written to disk by SaveThumbnailTask.
     */
    private void saveSnapshot(MyCamera camera, Bitmap bitmap) {
        camera.snapshot = bitmap;
        new SaveThumbnailTask(this, camera, bitmap, this).execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on a pane selects it: its menu toggles, the other menus close, its frame turns
        // red and the others black, and only its microphone may show. A pane with a visible
        // spinner is recorded in monitor_position but otherwise ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//展开

            switch (v.getId()) {
                case R.id.live_monitor1:
                    monitor_position = 1;
                    if(iv_loading1.getVisibility()!=View.GONE){
                        break;
                    }
                    ll_menu_camera1.setVisibility(ll_menu_camera1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ll_menu_camera2.setVisibility(View.GONE);
                    ll_menu_camera3.setVisibility(View.GONE);
                    ll_menu_camera4.setVisibility(View.GONE);

                    rl_camera1_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                    rl_camera2_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera3_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera4_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

                    resetTalkView(1);

                    break;
                case R.id.live_monitor2:
                    monitor_position = 2;
                    if(iv_loading2.getVisibility()!=View.GONE){
                        break;
                    }
                    ll_menu_camera2.setVisibility(ll_menu_camera2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ll_menu_camera1.setVisibility(View.GONE);
                    ll_menu_camera3.setVisibility(View.GONE);
                    ll_menu_camera4.setVisibility(View.GONE);
                    rl_camera1_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera2_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                    rl_camera3_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera4_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

                    resetTalkView(2);

                    break;
                case R.id.live_monitor3:
                    monitor_position = 3;
                    if(iv_loading3.getVisibility()!=View.GONE){
                        break;
                    }
                    ll_menu_camera3.setVisibility(ll_menu_camera3.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ll_menu_camera1.setVisibility(View.GONE);
                    ll_menu_camera2.setVisibility(View.GONE);
                    ll_menu_camera4.setVisibility(View.GONE);
                    rl_camera1_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera2_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera3_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                    rl_camera4_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

                    resetTalkView(3);

                    break;
                case R.id.live_monitor4:
                    monitor_position = 4;
                    if(iv_loading4.getVisibility()!=View.GONE){
                        break;
                    }
                    ll_menu_camera4.setVisibility(ll_menu_camera4.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ll_menu_camera1.setVisibility(View.GONE);
                    ll_menu_camera2.setVisibility(View.GONE);
                    ll_menu_camera3.setVisibility(View.GONE);
                    rl_camera1_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera2_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera3_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    rl_camera4_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));

                    resetTalkView(4);

                    break;
            }
        }


        // Push-to-talk for pane 1. A press hides the menu and stops the other buttons taking
        // clicks; the release brings them back.
        if (v.getId() == R.id.microphone1) {//设备1的说话键
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下按钮
                    // On VERSION_CODES.M and later the record-audio permission is checked first;
                    // without it the settings dialog opens and the touch is consumed.
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {

                        if (!HiTools.checkPermission(FourCameraLiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog();
                            return true;
                        }
                    }
                    ll_menu_camera1.setVisibility(View.GONE);
                    iv_camera1_listen.setSelected(false);
                    iv_camera1_listen.setClickable(false);
                    iv_camera1_record.setClickable(false);
                    iv_camera1_screenshot.setClickable(false);
                    rl_camera1_fullscreen.setClickable(false);
                    // A press within 1000 ms of the last accepted one returns here with the
                    // buttons already disabled; the release event re-enables them.
                    if (System.currentTimeMillis() - oldClickTime < 1000) {
                        return false;
                    }
                    oldClickTime = System.currentTimeMillis();
                    // While recording, only playback is paused so listening continues on the
                    // camera; otherwise listening stops for the talk.
                    if (isRecord1) {
                        camera1.PausePlayAudio();
                    } else {
                        camera1.stopListening();
                        mVoiceIsTran1 = false;
                    }
                    camera1.startTalk();
                    isTalk1 = true;
                    break;
                // The release ends the talk and brings back playback or listening to match the
                // press branch, and marks listen as selected again.
                case MotionEvent.ACTION_UP:
                    ll_menu_camera1.setVisibility(View.VISIBLE);
                    iv_camera1_listen.setSelected(true);
                    iv_camera1_listen.setClickable(true);
                    iv_camera1_record.setClickable(true);
                    iv_camera1_screenshot.setClickable(true);
                    rl_camera1_fullscreen.setClickable(true);
                    camera1.stopTalk();
                    if (isRecord1) {
                        camera1.ResumePlayAudio();
                    } else {
                        camera1.startListening();
                        mVoiceIsTran1 = true;
                    }
                    isTalk1 = false;
                    break;

            }
        } else if (v.getId() == R.id.microphone2) {//设备2的说话键
            // Pane 2 push-to-talk, same steps as pane 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下按钮
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {

                        if (!HiTools.checkPermission(FourCameraLiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog();
                            return true;
                        }
                    }
                    ll_menu_camera2.setVisibility(View.GONE);
                    iv_camera2_listen.setSelected(false);
                    iv_camera2_listen.setClickable(false);
                    iv_camera2_record.setClickable(false);
                    iv_camera2_screenshot.setClickable(false);
                    rl_camera2_fullscreen.setClickable(false);
                    if (System.currentTimeMillis() - oldClickTime < 1000) {
                        return false;
                    }
                    oldClickTime = System.currentTimeMillis();
                    if (isRecord2) {
                        camera2.PausePlayAudio();
                    } else {
                        camera2.stopListening();
                        mVoiceIsTran2 = false;
                    }
                    camera2.startTalk();
                    isTalk2 = true;
                    break;
                case MotionEvent.ACTION_UP:
                    ll_menu_camera2.setVisibility(View.VISIBLE);
                    iv_camera2_listen.setSelected(true);
                    iv_camera2_listen.setClickable(true);
                    iv_camera2_record.setClickable(true);
                    iv_camera2_screenshot.setClickable(true);
                    rl_camera2_fullscreen.setClickable(true);
                    camera2.stopTalk();
                    if (isRecord2) {
                        camera2.ResumePlayAudio();
                    } else {
                        camera2.startListening();
                        mVoiceIsTran2 = true;
                    }
                    isTalk2 = false;
                    break;

            }
        } else if (v.getId() == R.id.microphone3) {//设备3的说话键
            // Pane 3 push-to-talk, same steps as pane 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下按钮
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {

                        if (!HiTools.checkPermission(FourCameraLiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog();
                            return true;
                        }
                    }
                    ll_menu_camera3.setVisibility(View.GONE);
                    iv_camera3_listen.setSelected(false);
                    iv_camera3_listen.setClickable(false);
                    iv_camera3_record.setClickable(false);
                    iv_camera3_screenshot.setClickable(false);
                    rl_camera3_fullscreen.setClickable(false);
                    if (System.currentTimeMillis() - oldClickTime < 1000) {
                        return false;
                    }
                    oldClickTime = System.currentTimeMillis();
                    if (isRecord3) {
                        camera3.PausePlayAudio();
                    } else {
                        camera3.stopListening();
                        mVoiceIsTran3 = false;
                    }
                    camera3.startTalk();
                    isTalk3 = true;
                    break;
                case MotionEvent.ACTION_UP:
                    ll_menu_camera3.setVisibility(View.VISIBLE);
                    iv_camera3_listen.setSelected(true);
                    iv_camera3_listen.setClickable(true);
                    iv_camera3_record.setClickable(true);
                    iv_camera3_screenshot.setClickable(true);
                    rl_camera3_fullscreen.setClickable(true);
                    camera3.stopTalk();
                    if (isRecord3) {
                        camera3.ResumePlayAudio();
                    } else {
                        camera3.startListening();
                        mVoiceIsTran3 = true;
                    }
                    isTalk3 = false;
                    break;

            }
        } else if (v.getId() == R.id.microphone4) {//设备4的说话键
            // Pane 4 push-to-talk, same steps as pane 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下按钮
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {

                        if (!HiTools.checkPermission(FourCameraLiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog();
                            return true;
                        }
                    }
                    ll_menu_camera4.setVisibility(View.GONE);
                    iv_camera4_listen.setSelected(false);
                    iv_camera4_listen.setClickable(false);
                    iv_camera4_record.setClickable(false);
                    iv_camera4_screenshot.setClickable(false);
                    rl_camera4_fullscreen.setClickable(false);
                    if (System.currentTimeMillis() - oldClickTime < 1000) {
                        return false;
                    }
                    oldClickTime = System.currentTimeMillis();
                    if (isRecord4) {
                        camera4.PausePlayAudio();
                    } else {
                        camera4.stopListening();
                        mVoiceIsTran4 = false;
                    }
                    camera4.startTalk();
                    isTalk4 = true;
                    break;
                case MotionEvent.ACTION_UP:
                    ll_menu_camera4.setVisibility(View.VISIBLE);
                    iv_camera4_listen.setSelected(true);
                    iv_camera4_listen.setClickable(true);
                    iv_camera4_record.setClickable(true);
                    iv_camera4_screenshot.setClickable(true);
                    rl_camera4_fullscreen.setClickable(true);
                    camera4.stopTalk();
                    if (isRecord4) {
                        camera4.ResumePlayAudio();
                    } else {
                        camera4.startListening();
                        mVoiceIsTran4 = true;
                    }
                    isTalk4 = false;
                    break;

            }
        }

        // Returning false leaves the event to the view's own handling, so the microphone's click
        // listener still gets its click.
        return false;
    }

    /**
     * Hides the other three microphones and shows the selected pane's microphone only while it is
     * listening.
     */
    private void resetTalkView(int pane) {//设置 说话 听的图标
        switch (pane) {
            case 1:
                microphone2.setVisibility(View.GONE);
                microphone3.setVisibility(View.GONE);
                microphone4.setVisibility(View.GONE);
                if (isListen1) {
                    microphone1.setVisibility(View.VISIBLE);
                } else {
                    microphone1.setVisibility(View.GONE);
                }
                break;
            case 2:
                microphone1.setVisibility(View.GONE);
                microphone3.setVisibility(View.GONE);
                microphone4.setVisibility(View.GONE);
                if (isListen2) {
                    microphone2.setVisibility(View.VISIBLE);
                } else {
                    microphone2.setVisibility(View.GONE);
                }
                break;
            case 3:
                microphone1.setVisibility(View.GONE);
                microphone2.setVisibility(View.GONE);
                microphone4.setVisibility(View.GONE);
                if (isListen3) {
                    microphone3.setVisibility(View.VISIBLE);
                } else {
                    microphone3.setVisibility(View.GONE);
                }
                break;
            case 4:
                microphone1.setVisibility(View.GONE);
                microphone2.setVisibility(View.GONE);
                microphone3.setVisibility(View.GONE);
                if (isListen4) {
                    microphone4.setVisibility(View.VISIBLE);
                } else {
                    microphone4.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for FOUR_CODE that carries data is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == FOUR_CODE) {
            if (data == null) return;

            mIsSwitchResolution = data.getBooleanExtra("mIsSwitchResolution", false);
            isListen = data.getBooleanExtra("isListen", false);
            isRecord = data.getBooleanExtra("isRecord", false);
            mStartRecordTime_Live = data.getIntExtra("mStartRecordTime", 0);
            mVoiceIsTran_live = data.getBooleanExtra("mVoiceIsTran", false);

            handFourData();
        }
    }

    /**
     * Copies the returned listen, record and voice state into the pane that was full screen and
     * clears goLive. Unless the resolution was switched, clock and status requests go out at once.
     * A running recording resumes the counter from the returned time, and the immediate first tick
     * adds 1000, so 42000 shows as 43000.
     */
    private void handFourData() {
        goLive = false;

        switch (golive_pos) {
            case 1:
                isListen1 = isListen;
                isRecord1 = isRecord;
                mVoiceIsTran1 = mVoiceIsTran_live;
                if (!mIsSwitchResolution)
                    handTimePowerG4Info(1);

                if (isRecord1) {
                    iv_camera1_record.setSelected(true);
                    mStartRecordTime = mStartRecordTime_Live;
                    showRecordTime(1);
                } else {
                    iv_camera1_record.setSelected(false);
                }
                if (isListen1) {
                    iv_camera1_listen.setSelected(true);
                    microphone1.setVisibility(View.VISIBLE);
                } else {
                    iv_camera1_listen.setSelected(false);
                    microphone1.setVisibility(View.GONE);
                }

                break;
            case 2:
                isListen2 = isListen;
                isRecord2 = isRecord;
                mVoiceIsTran2 = mVoiceIsTran_live;
                if (!mIsSwitchResolution)
                    handTimePowerG4Info(2);
                if (isRecord2) {
                    iv_camera2_record.setSelected(true);
                    mStartRecordTime = mStartRecordTime_Live;
                    showRecordTime(2);
                } else {
                    iv_camera2_record.setSelected(false);
                }

                if (isListen2) {
                    iv_camera2_listen.setSelected(true);
                    microphone2.setVisibility(View.VISIBLE);
                } else {
                    iv_camera2_listen.setSelected(false);
                    microphone2.setVisibility(View.GONE);
                }

                break;
            case 3:
                isListen3 = isListen;
                isRecord3 = isRecord;
                mVoiceIsTran3 = mVoiceIsTran_live;
                if (!mIsSwitchResolution)
                    handTimePowerG4Info(3);
                if (isRecord3) {
                    iv_camera3_record.setSelected(true);
                    mStartRecordTime = mStartRecordTime_Live;
                    showRecordTime(3);
                } else {
                    iv_camera3_record.setSelected(false);
                }

                if (isListen3) {
                    iv_camera3_listen.setSelected(true);
                    microphone3.setVisibility(View.VISIBLE);
                } else {
                    iv_camera3_listen.setSelected(false);
                    microphone3.setVisibility(View.GONE);
                }

                break;
            case 4:
                isListen4 = isListen;
                isRecord4 = isRecord;
                mVoiceIsTran4 = mVoiceIsTran_live;
                if (!mIsSwitchResolution)
                    handTimePowerG4Info(4);
                if (isRecord4) {
                    iv_camera4_record.setSelected(true);
                    mStartRecordTime = mStartRecordTime_Live;
                    showRecordTime(4);
                } else {
                    iv_camera4_record.setSelected(false);
                }

                if (isListen4) {
                    iv_camera4_listen.setSelected(true);
                    microphone4.setVisibility(View.VISIBLE);
                } else {
                    iv_camera4_listen.setSelected(false);
                    microphone4.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * True from dealWithFullscreen until handFourData. While it is true, onPause skips the
     * teardown and finish, so this activity stays under the full-screen page.
     */
    private boolean goLive;

    /**
     * Opens the full-screen page for pane fourLivePos, 1 to 4, and hands over its listen, record
     * and voice state through the intent extras. goLive is set after the canClick check. The
     * snapshot flag is also cleared before that check, so a fresh snapshot is taken on the next
     * play or full-screen open.
     */
    private void dealWithFullscreen(MyCamera camera, int fourLivePos) {
        boolean settingListen;
        boolean settingRecord;
        boolean settingTalk;
        switch (fourLivePos) {
            case 1:
                settingListen = isListen1;
                settingRecord = isRecord1;
                settingTalk = mVoiceIsTran1;
                isSaveSnapshotCamera1 = false;
                if (!canClick1) return;
                break;
            case 2:
                settingListen = isListen2;
                settingRecord = isRecord2;
                settingTalk = mVoiceIsTran2;
                isSaveSnapshotCamera2 = false;
                if (!canClick2) return;
                break;
            case 3:
                settingListen = isListen3;
                settingRecord = isRecord3;
                settingTalk = mVoiceIsTran3;
                isSaveSnapshotCamera3 = false;
                if (!canClick3) return;
                break;
            case 4:
                settingListen = isListen4;
                settingRecord = isRecord4;
                settingTalk = mVoiceIsTran4;
                isSaveSnapshotCamera4 = false;
                if (!canClick4) return;
                break;
            // Positions outside 1 to 4 skip the canClick check and send false for all three
            // states.
            default:
                settingListen = false;
                settingRecord = false;
                settingTalk = false;
                break;
        }
        goLive = true;
        // Non-fisheye cameras save a thumbnail now; the flag was cleared above, so a frame is
        // saved whenever one is available.
        if(!camera.isFishEye()){
            handSnapshot(camera, fourLivePos);
        }
        // golive_pos tells startLive and handFourData which pane returns from full screen.
        golive_pos = fourLivePos;
        Bundle bundle = new Bundle();
        bundle.putString("uid", camera.getUid());
        bundle.putBoolean("fourLive", true);
        bundle.putBoolean("isListen", settingListen);
        bundle.putBoolean("isRecord", settingRecord);
        // The elapsed record time in milliseconds goes out under "isRecordTime".
        bundle.putInt("isRecordTime", mStartRecordTime);
        // With video quality 0 on a non-fisheye camera, the voice flag sent is false whatever the
        // pane's state.
        if (camera.getVideoQuality() == 0 && !camera.isFishEye()) {//切换为低分辩率时
            bundle.putBoolean("mVoiceIsTran", false);
        } else {
            bundle.putBoolean("mVoiceIsTran", settingTalk);

        }

        // All ticks, retries and clock loops stop. The record badge is hidden when the pane
        // records, and the elapsed time travels in the extras.
        mTimeHandler.removeMessages(1110);
        mTimeHandler.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        if (settingRecord) {
            dismissRecordTime();
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);

        rl_back.setVisibility(View.GONE);
        ll_menu_camera1.setVisibility(View.GONE);
        ll_menu_camera2.setVisibility(View.GONE);
        ll_menu_camera3.setVisibility(View.GONE);
        ll_menu_camera4.setVisibility(View.GONE);
        // Every other pane stops its stream and is reset, and LiteOs cameras get their login timer
        // flag back and a FourResetCamera event. All four cameras, the chosen one included, lose
        // this activity as listener.
        if (camera1 != null) {
            if (fourLivePos != 1) {
                camera1.stopLiveShow();
                resetCamera(1);

                if (camera1.getIsLiteOs()) {
                    camera1.setReceiveLoginIsCanSetTimer(true);
                    EventBus.getDefault().post(new FourResetCamera(camera1));
                }
            }
            camera1.unregisterIOSessionListener(this);
            camera1.unregisterPlayStateListener(this);
        }

        if (camera2 != null) {
            if (fourLivePos != 2) {
                camera2.stopLiveShow();
                resetCamera(2);
                if (camera2.getIsLiteOs()) {
                    camera2.setReceiveLoginIsCanSetTimer(true);
                    EventBus.getDefault().post(new FourResetCamera(camera2));
                }
            }

            camera2.unregisterIOSessionListener(this);
            camera2.unregisterPlayStateListener(this);
        }

        if (camera3 != null) {
            if (fourLivePos != 3) {
                camera3.stopLiveShow();
                resetCamera(3);
                if (camera3.getIsLiteOs()) {
                    camera3.setReceiveLoginIsCanSetTimer(true);
                    EventBus.getDefault().post(new FourResetCamera(camera3));
                }
            }

            camera3.unregisterIOSessionListener(this);
            camera3.unregisterPlayStateListener(this);
        }

        if (camera4 != null) {
            if (fourLivePos != 4) {
                camera4.stopLiveShow();
                resetCamera(4);
                if (camera4.getIsLiteOs()) {
                    camera4.setReceiveLoginIsCanSetTimer(true);
                    EventBus.getDefault().post(new FourResetCamera(camera4));
                }
            }

            camera4.unregisterIOSessionListener(this);
            camera4.unregisterPlayStateListener(this);
        }

        ll_camera1_battery.setVisibility(View.GONE);
        ll_camera1_4g_signal.setVisibility(View.GONE);
        ll_camera2_battery.setVisibility(View.GONE);
        ll_camera2_4g_signal.setVisibility(View.GONE);
        ll_camera3_battery.setVisibility(View.GONE);
        ll_camera3_4g_signal.setVisibility(View.GONE);
        ll_camera4_battery.setVisibility(View.GONE);
        ll_camera4_4g_signal.setVisibility(View.GONE);
        // LiteOs cameras (by mIsLiteOs) open OsLiveViewActivity, wall-mounted fisheye ones
        // WallMountedActivity, other fisheye cameras FishEyeLandActivity with a stored install
        // mode of -1 treated as 0, and everything else LiveViewActivity.
        if (camera.mIsLiteOs) {
            intent.setClass(this, OsLiveViewActivity.class);
        } else {
            if (camera.isFishEye() && camera.isWallMounted) {
                intent.setClass(this, WallMountedActivity.class);
            } else {
                if (camera.isFishEye()) {
                    int saveMntMode = SharePreUtils.getInt("mInstallMode", this, camera.getUid());
                    if (saveMntMode == -1) {
                        saveMntMode = 0;
                    }
                    camera.mInstallMode = saveMntMode;
                    intent.setClass(this, FishEyeLandActivity.class);

                } else {
                    intent.setClass(this, LiveViewActivity.class);
                }
            }
        }

        // The result comes back to onActivityResult under FOUR_CODE.
        startActivityForResult(intent, FOUR_CODE);
    }

    /**
     * Playback time callbacks are ignored here.
     */
    @Override
    public void callbackPlayUTC(HiCamera camera, int time) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The back key runs the same teardown as the back icon.
     */
    @Override
    public void onBackPressed() {
        quitActivity();
    }

    /**
     * Stops playback, stream and listening on each camera, unregisters this activity, and gives
     * LiteOs cameras back their login timer with a FourResetCamera event, then finishes. finish
     * leads to onPause, which with goLive false runs the camera stop calls once more.
     */
    private void quitActivity() {
        if (camera1 != null) {
            camera1.PausePlayAudio();
            camera1.stopLiveShow();
            camera1.stopListening();
            camera1.unregisterIOSessionListener(this);
            camera1.unregisterPlayStateListener(this);

            if (camera1.getIsLiteOs()) {
                camera1.setReceiveLoginIsCanSetTimer(true);
                EventBus.getDefault().post(new FourResetCamera(camera1));
            }
        }
        if (camera2 != null) {
            camera2.PausePlayAudio();

            camera2.stopLiveShow();
            camera2.stopListening();
            camera2.unregisterIOSessionListener(this);
            camera2.unregisterPlayStateListener(this);
            if (camera2.getIsLiteOs()) {
                camera2.setReceiveLoginIsCanSetTimer(true);
                EventBus.getDefault().post(new FourResetCamera(camera2));
            }
        }
        if (camera3 != null) {
            camera3.PausePlayAudio();

            camera3.stopLiveShow();
            camera3.stopListening();
            camera3.unregisterIOSessionListener(this);
            camera3.unregisterPlayStateListener(this);
            if (camera3.getIsLiteOs()) {
                camera3.setReceiveLoginIsCanSetTimer(true);
                EventBus.getDefault().post(new FourResetCamera(camera3));
            }
        }
        if (camera4 != null) {
            camera4.PausePlayAudio();

            camera4.stopLiveShow();
            camera4.stopListening();
            camera4.unregisterIOSessionListener(this);
            camera4.unregisterPlayStateListener(this);
            if (camera4.getIsLiteOs()) {
                camera4.setReceiveLoginIsCanSetTimer(true);
                EventBus.getDefault().post(new FourResetCamera(camera4));
            }
        }
        finish();
    }

    /**
     * Shared dialog for missing storage or record-audio permission. From VERSION_CODES.M on, the
     * settings button opens this app's details page; before that it opens the general application
     * settings list.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getString(R.string.tips_no_permission));
        builder.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }
}
