/*
 * Shows whether a camera's alarm recording schedule is in simple mode (every half hour of every
 * day records) or advanced mode, and lets the user switch to simple or open the advanced editor.
 * Each onResume shows a progress dialog and requests the schedule with command 20745. Replies and
 * session changes from the camera callbacks go through mHandler to the main thread. handData turns
 * the reply into seven TimeArrayBeans of period strings, and handView ticks simple only when all
 * seven days are all day. Choosing simple, after a confirmation dialog, marks every slot as
 * recording, sets u32QtType to 0 and sends the table with command 20752. A disconnect closes the
 * screen.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.customview.dialog.NiftyDialogBuilder;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * 布防设置---切换简单,高级模式
 */
public class PlanSetActivity extends HiActivity implements ICameraIOSessionCallback, View.OnClickListener {

    TitleView titleView;
    private String uid;
    private MyCamera mMyCamera;
    /**
     * Seven day beans, indexed and titled 0 to 6, rebuilt from each 20745 reply.
     */
    private ArrayList<TimeArrayBean> mBeans = new ArrayList<>();

    /**
     * The last schedule received. It stays null until the first successful reply, and the
     * simple-mode path in onClick does nothing while it is null.
     */
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private RelativeLayout rl_advanced_set;
    private RelativeLayout rl_simple_set;
    private CheckBox rb_simple_check;
    private CheckBox rb_advance_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_set);
        // The uid is matched against HiDataValue.CameraList ignoring case. mMyCamera stays null if
        // nothing matches.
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
            if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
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
            showjuHuaDialog();
            // Because the request is made in onResume, the schedule is read again whenever the
            // screen returns, for example from the advanced editor. That keeps the check boxes in
            // line with changes made there.
            mMyCamera.sendIOCtrl(20745, new byte[0]);
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        Message message = mHandler.obtainMessage();
        message.what = -1879048191;
        message.arg1 = state;
        message.obj = hiCamera;
        mHandler.sendMessage(message);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Unlike the detail screen, replies are not filtered by camera here. Any reply with code 0
        // is handled according to its type.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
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
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        // A failed reply only closes the progress dialog and leaves the check
                        // boxes as they were.
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };

    private void handIOCTRLFail(Message msg) {
        dismissjuHuaDialog();
    }

    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case 20745:
                dismissjuHuaDialog();
                if (mBeans != null && mBeans.size() > 0) {
                    mBeans.clear();
                }
                handData(data);
                handView();
                break;
            // The reply to handSimpleSet's send only closes the progress dialog that handSimpleSet
            // opened.
            case 20752:
                dismissjuHuaDialog();
                break;
        }
    }

    private void handView() {
        // Simple mode means all seven days are all day. For example, six all-day days plus one day
        // with any 0x4E slot selects advanced.
        int allDayCount = 0;
        for (TimeArrayBean bean : mBeans) {
            Log.e("TAG", bean.mIsAllDay + ">>" + bean.title);
            if (bean.mIsAllDay) {
                allDayCount++;
            }
        }
        Log.e("TAG", "i==" + allDayCount);
        if (allDayCount == 7) {
            rb_simple_check.setChecked(true);
            rb_advance_check.setChecked(false);
        } else {
            rb_simple_check.setChecked(false);
            rb_advance_check.setChecked(true);
        }

    }

    /**
     * Turns each day's 48 half-hour slots into "HH:mm-HH:mm" ranges. A run of 0x50 slots opens a
     * range at its first slot, and the next 0x4E closes it at that slot's start. For example, 0x50
     * at slots 16 to 20 followed by 0x4E at 21 gives "08:00-10:30". A run still open at slot 47
     * ends at "23:59".
     */
    private void handData(byte[] data) {
        quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(data);
        // 设备是否在整半小时录像（0x50是录像，0x4E是不录像）
        byte[][] sDayData = quantum_time.sDayData;
        mBeans.clear();
        // This flag is shared across days, but a range is only written while sb is non-empty, and
        // sb is new for each day, so a range never runs past midnight.
        boolean recording = false;
        for (int i = 0; i < 7; i++) {
            TimeArrayBean bean = new TimeArrayBean();
            mBeans.add(bean);
            bean.setTitle(i);
            StringBuffer sb = new StringBuffer();
            // Only a 0x4E slot clears this flag. A day made only of 0x50 slots, or of other byte
            // values, counts as all day.
            boolean isAllDay = true;
            for (int j = 0; j < 48; j++) {
                if (sDayData[i][j] == 0x50) {
                    recording = true;
                    if (TextUtils.isEmpty(sb.toString())) {
                        // A recording run that starts at the last slot has no later slot to close
                        // it, so it is written whole as "23:30-23:59".
                        if (j == 47) {
                            sb.append("23:30-23:59");
                            bean.arrs.add(sb.toString());
                        } else {
                            sb.append(jToStr(j) + "-");
                        }
                    } else if (j == 47) {
                        sb.append("23:59");
                        bean.arrs.add(sb.toString());
                    }
                } else if (sDayData[i][j] == 0x4E) {
                    if (recording) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append(jToStr(j));
                            bean.arrs.add(sb.toString());
                            sb = new StringBuffer();
                        }
                        recording = false;
                    }
                    isAllDay = false;
                }
            }
            bean.mIsAllDay = isAllDay;
        }
        for (TimeArrayBean bean : mBeans) {
            StringBuffer sb = new StringBuffer();
            Iterator<String> iterator = bean.getArrs().iterator();

            while (iterator.hasNext()) {
                sb.append(iterator.next() + "   ");
            }
        }
    }

    /**
     * Returns the start time of half-hour slot j, found by adding j * 30 minutes to today's
     * midnight. For example, j = 21 gives 10:30 and j = 16 gives 08:00. Leftover milliseconds do
     * not affect the "HH:mm" output.
     */
    private String jToStr(int j) {
        long times = 30 * 60 * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() + times * j);
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }


    private void handSessionState(Message msg) {
        // Once the camera disconnects, no schedule can be read or sent, so the dialog is closed
        // and the screen finishes.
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
        // The listener is removed and queued messages are dropped here, so no reply is handled
        // after the activity is destroyed.
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_simple_set:
                // Nothing happens if simple mode is already ticked or if no schedule has arrived
                // yet to overwrite.
                if (rb_simple_check.isChecked()) {
                    return;
                }
                if (quantum_time == null) {
                    return;
                }
                // Switching replaces every stored period, so the change is confirmed first. Only
                // the second button applies it, and the first just closes the dialog.
                NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
                dialog.withMessageLayoutHWrapW(HiTools.dip2px(this, 280));
                dialog.withTitle(getString(R.string.tip_reminder)).
                        withMessage(getString(R.string.clear_time));
                dialog.withButton1Text(getString(R.string.cancel))
                        .withButton2Text(getString(R.string.sure));
                dialog.show();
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
                        handSimpleSet();
                    }
                });
                break;
            case R.id.rl_advanced_set:
                // The advanced editor gets the uid and is started without waiting for a result.
                // The onResume reload picks up its changes.
                Intent intent = new Intent(PlanSetActivity.this, PlanAlarmAdvancedActivity.class);
                intent.putExtra("uid", mMyCamera.getUid());
                startActivity(intent);
                break;
        }


    }


    /**
     * Sets all 7 × 48 slots to 0x50 in the stored table and sends it. The check boxes are flipped
     * right after sending, without waiting for the 20752 reply.
     */
    private void handSimpleSet() {
        if (quantum_time == null) {
            return;
        }
        // 设定时间
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 48; j++) {
                quantum_time.sDayData[i][j] = 0x50;// 设备是否在整半小时录像（0x50是录像，0x4E是不录像）
            }
        }
        quantum_time.u32QtType = 0;
        showjuHuaDialog();
        mMyCamera.sendIOCtrl(20752, quantum_time.parseContent());
        rb_simple_check.setChecked(true);
        rb_advance_check.setChecked(false);
    }


}
