/*
 * Shows and edits the alarm periods of one weekday, received as a TimeArrayBean in the "bean"
 * extra, and pushes changes to the camera. On create it finds the camera by uid and requests the
 * full alarm schedule; the reply comes through receiveIOCtrlData, is passed to mHandler and kept
 * in quantum_time. Deleting a period rewrites that day's block in quantum_time and sends the whole
 * schedule back with the SET command. Adding a period goes through OsAddAlarmTimeDomainActivity,
 * whose result replaces mBean. Leaving by the system back key or the title back button returns
 * mBean to the caller under the same "bean" key.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.adapter.PlanAlarmDetailAdapter;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.utils.DialogUtils;
import com.miviren.ctronics.thecamhi.widget.TimeDomainView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class OsPlanAlarmDetailActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

    ListView lv_period;
    TimeDomainView view_td;
    TextView tv_add_time;
    TitleView mTitle;
    /**
     * The weekday being edited; its title is a day index where 0 is Sunday and 1 to 6 are Monday
     * to Saturday, and it is also the slot index into quantum_time.scheduleTime.
     */
    TimeArrayBean mBean;
    private MyCamera mMyCamera;
    /**
     * Copy of mBean's periods that backs the list; each entry has the form "HH:mm-HH:mm", which
     * handApplication splits on "-" and ":".
     */
    private ArrayList<String> mAdapterData = new ArrayList<>();
    private PlanAlarmDetailAdapter mAdapter;
    /**
     * Full schedule for every day as last read from the camera; it stays null until the GET reply
     * arrives, and handApplication does nothing while it is null.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME quantum_time;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_alarm_detail);
        init();
    }

    /**
     * getIntentData must run first because initViewAndData reads mBean, and initView must run
     * before initViewAndData because that method uses the views it finds.
     */
    protected void init() {
        getIntentData();
        initView();
        initViewAndData();
        setOnListeners();

    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        lv_period = findViewById(R.id.lv_period);
        view_td = findViewById(R.id.view_td);
        tv_add_time = findViewById(R.id.tv_add_time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means camera replies are only received
        // while this screen is in the foreground.
        if (mMyCamera != null) {
            mMyCamera.registerIOSessionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
    }

    private void setOnListeners() {
        tv_add_time.setOnClickListener(this);
    }

    /**
     * Hands the possibly edited bean back to the caller, the same as the title back button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("bean", mBean);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void initViewAndData() {
        String title = null;
        // Day index 0 gives Sunday and 1 to 6 give Monday to Saturday; any other value shows a
        // blank title.
        switch (mBean.title) {
            case 1:
                title = getString(R.string.monday);
                break;
            case 2:

                title = getString(R.string.tuesday);
                break;
            case 3:
                title = getString(R.string.wednesday);
                break;
            case 4:

                title = getString(R.string.thursday);
                break;
            case 5:
                title = getString(R.string.friday);
                break;
            case 6:

                title = getString(R.string.saturday);
                break;
            case 0:
                title = getString(R.string.sunday);
                break;
            default:
                title = " ";
                break;
        }
        mTitle.setTitle(title);
        mTitle.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        mTitle.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {  //back
                    Intent intent = new Intent();
                    intent.putExtra("bean", mBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        lv_period.addHeaderView(new ViewStub(this));
        // An all-day bean is shown as the single period 00:00-23:59, and its stored periods are
        // replaced with that entry.
        if (mBean.mIsAllDay) {
            mBean.arrs.clear();
            mBean.arrs.add("00:00-23:59");
        }
        if (mAdapterData != null) {
            mAdapterData.clear();
            mAdapterData.addAll(mBean.arrs);
        }


        mAdapter = new PlanAlarmDetailAdapter(this, mAdapterData);
        lv_period.setAdapter(mAdapter);
        // Drawing waits for layout and is then posted so the view has its size; the listener stays
        // attached, so the bar is redrawn after each layout pass.
        view_td.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view_td.post(new Runnable() {
                    @Override
                    public void run() {
                        view_td.drawTimeDomain(mBean);
                    }
                });
            }
        });
        // Deleting a period updates the list, clears the all-day flag, redraws the bar and sends
        // the day's new schedule to the camera.
        mAdapter.setOnDeleteListeners(new PlanAlarmDetailAdapter.OnDeleteListeners() {
            @Override
            public void onDelete(int position) {
                if (position > mBean.getArrs().size()) {
                    return;
                }
                if (mBean.getArrs().size() > 0) {
                    mBean.getArrs().remove(position);

                    mAdapterData.clear();
                    mAdapterData.addAll(mBean.getArrs());
                    mAdapter.notifyDataSetChanged();

                }
                if (mBean.mIsAllDay) {
                    mBean.mIsAllDay = false;
                }

                view_td.drawTimeDomain(mBean);
                handApplication(mBean);

            }
        });

    }

    /**
     * Zeroes the day's 64-byte slot, writes each period as a 16-byte record at offset i * 16, then
     * sends the whole schedule. For example, "08:30-12:00" at i = 1 becomes start 8:30 and stop
     * 12:00 in bytes 16 to 31. Four records fill the slot, which matches the limit of four periods
     * in onClick.
     */
    private void handApplication(TimeArrayBean bean) {
        if (quantum_time == null) return;
        int day = bean.getTitle();
        quantum_time.scheduleTime[day] = new byte[64];
        // With no periods left, the zeroed slot is sent as is, so the day has no alarm period.
        if (bean.getArrs().size() == 0) {
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time.parseContent());
        } else {
            for (int i = 0; i < bean.getArrs().size(); i++) {

                Log.e("test00", "bean.getArrs().get(j): " + bean.getArrs().get(i));
                String[] range = bean.getArrs().get(i).split("-");
                String[] start = range[0].split(":");
                String[] stop = range[1].split(":");
                OSCamHiDefines.HI_SCHEDULE_TIME param = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
                param.u32StartHour = Integer.parseInt(start[0]);
                param.u32StartMin = Integer.parseInt(start[1]);
                param.u32StopHour = Integer.parseInt(stop[0]);
                param.u32StopMin = Integer.parseInt(stop[1]);

                Log.e("test00", "param.u32StartHour: " + param.u32StartHour + " param.u32StartMin: " + param.u32StartMin
                        + " param.u32StopHour: " + param.u32StopHour + " param.u32StopMin: " + param.u32StopMin);

                // each period occupies 16 bytes of the day's schedule block
                System.arraycopy(param.parseContent(), 0, quantum_time.scheduleTime[day], i * 16, 16);
            }
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time.parseContent());
            Log.e("test00", Arrays.toString(quantum_time.parseContent()));

        }
    }


    private int dateToMinute(Date date) {
        return date.getHours() * 60 + date.getMinutes();
    }

    /**
     * Matches the camera by exact uid and then asks it for the current schedule with an empty
     * payload; the reply fills quantum_time.
     */
    private void getIntentData() {
        mBean = getIntent().getParcelableExtra("bean");
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera hiCamera : HiDataValue.CameraList) {
                if (uid.equals(hiCamera.getUid())) {
                    mMyCamera = hiCamera;
                    break;
                }
            }
        }
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME, new byte[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_time:
                // Four periods is the most that fits in the day's 64-byte slot at 16 bytes each,
                // so adding is refused with a dialog.
                if (mAdapterData.size() >= 4) {
                    new DialogUtils(this).title(getString(R.string.tip_hint))
                            .message(getString(R.string.liteos_alram_plan_over_4)).sureText(getString(R.string.sure))
                            .build().show();
                    return;
                }
                // The current bean is sent inside a one-element list under "beans"; request code
                // 119 is matched in onActivityResult.
                Intent intent = new Intent(this, OsAddAlarmTimeDomainActivity.class);
                intent.putExtra("uid", mMyCamera.getUid());
                ArrayList<TimeArrayBean> beans = new ArrayList<>();
                beans.add(mBean);
                intent.putParcelableArrayListExtra("beans", beans);
                startActivityForResult(intent, 119);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned bean replaces mBean and refreshes the list; an empty or missing list leaves
        // everything unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 119) {
            ArrayList<TimeArrayBean> beans = data.getParcelableArrayListExtra("beans");
            if (beans == null || beans.size() <= 0) {
                return;
            }
            mBean = beans.get(0);
            mAdapterData.clear();
            mAdapterData.addAll(beans.get(0).arrs);
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Replies from other cameras are ignored; the rest go to mHandler, which was created with
        // the activity, so they are handled on the main thread.
        if (hiCamera != mMyCamera)
            return;
        Bundle b = new Bundle();
        b.putByteArray("data", data);
        Message msg = Message.obtain();
        // The same what value is matched in mHandler.handleMessage.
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
                case -1879048189:
                    // Only replies with result code 0 are handled; failed replies are dropped
                    // without notice.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    }
                    break;
            }

        }

    };

    /**
     * Only the schedule GET reply is used, and its bytes are parsed into quantum_time.
     */
    private void handIOCTRLSuccess(Message msg) {
        byte[] result = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME:
                quantum_time = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(result);
                break;
        }
    }
}
