/*
 * Shows one weekday's alarm recording periods for a camera, lets the user delete periods or open
 * the add screen, and sends deletions to the camera as a table of 48 half-hour slots per day.
 * getIntentData reads the day's TimeArrayBean and finds the camera by uid, then requests the
 * camera's schedule with command 20745 and an empty payload. That reply comes in through
 * receiveIOCtrlData and is passed to mHandler on the main thread, which stores it in quantum_time.
 * A deletion rewrites that day's row of quantum_time in handApplication and sends the table with
 * command 20752, but only once the 20745 reply has been stored. Leaving by back or the title
 * button returns the edited bean as the "bean" result extra.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.adapter.PlanAlarmDetailAdapter;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.widget.TimeDomainView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlanAlarmDetailActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {


    TitleView mTitle;
    ListView lv_period;
    TimeDomainView view_td;
    TextView tv_add_time;

    private PlanAlarmDetailAdapter mAdapter;
    /**
     * The day being edited. Its title is the weekday index (0 Sunday to 6 Saturday, as the switch
     * below maps it), and arrs holds "HH:mm-HH:mm" period strings. onActivityResult replaces it
     * with the edited copy.
     */
    TimeArrayBean mBean;
    /**
     * The list shows this separate copy of mBean.arrs, so after each change it is cleared and
     * refilled from the bean before notifyDataSetChanged.
     */
    private ArrayList<String> mAdapterData = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private MyCamera mMyCamera;
    /**
     * The camera's weekly half-hour table from the 20745 reply. It stays null until a successful
     * reply, and handApplication returns early while it is null.
     */
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_alarm_detail);
        init();
    }

    /**
     * getIntentData must run first because initViewAndData reads mBean. initView must come before
     * initViewAndData and setOnListeners because both use the views it looks up.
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
        // Registering in onResume and unregistering in onPause means camera replies are handled
        // only while this screen is in the foreground.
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

    @Override
    public void onBackPressed() {
        // The bean is returned even if nothing changed, so the caller always gets a current copy.
        // The title's left button does the same.
        Intent intent = new Intent();
        intent.putExtra("bean", mBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViewAndData() {
        // Titles outside 0 to 6 fall to the default branch and show a blank title.
        int title = mBean.title;
        String week;
        switch (title) {
            case 0:
                week = getString(R.string.sunday);
                break;
            case 1:
                week = getString(R.string.monday);
                break;
            case 2:
                week = getString(R.string.tuesday);
                break;
            case 3:
                week = getString(R.string.wednesday);
                break;
            case 4:
                week = getString(R.string.thursday);
                break;
            case 5:
                week = getString(R.string.friday);
                break;
            case 6:
                week = getString(R.string.saturday);
                break;
            default:
                week = " ";
                break;

        }
        mTitle.setTitle(week);
        mTitle.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        mTitle.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", mBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // 给ListView加一个空的ViewStub作为头部
        lv_period.addHeaderView(new ViewStub(this));
        // An all-day bean is shown as the single period "00:00-23:59", and any stored periods are
        // dropped.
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

        //使用一个监听获取到view的大小后再绘制时间域
        ViewTreeObserver vto = view_td.getViewTreeObserver();
        // drawTimeDomain needs the view's measured size. The listener is never removed, so every
        // layout pass posts a redraw from the current mBean, which also picks up a bean replaced
        // in onActivityResult.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

        mAdapter.setOnDeleteListeners(new PlanAlarmDetailAdapter.OnDeleteListeners() {
            @Override
            public void onDelete(int position) {
                // Removal happens only when the list has entries. After it, the day is no longer
                // all day, the bar is redrawn, and the new schedule is sent.
                if (position <= mBean.getArrs().size()){

                    //当集和大于0的时候才能执行删除操作
                    if (mBean.getArrs().size() > 0){
                        mBean.getArrs().remove(position);
                        mAdapterData.clear();
                        mAdapterData.addAll(mBean.getArrs());
                        mAdapter.notifyDataSetChanged();
                    }

                    //删除之后不再是全天
                    if (mBean.mIsAllDay){
                        mBean.mIsAllDay = false;
                    }
                    view_td.drawTimeDomain(mBean);
                    handApplication(mBean);

                }

            }
        });

    }

    /**
     * Rebuilds row `title` of quantum_time. Each slot starts as 0x4E and becomes 0x50 if the day
     * is all day or the slot lies in any period. For "08:00-10:30", startSlot = 480/30 = 16 and
     * endSlot = 630/30 - 1 = 20, so slots 16 to 20 record. A start that is not on a half hour
     * rounds down, so "08:15" gives 495/30 = 16. Each period is parsed again for every slot.
     */
    private void handApplication(TimeArrayBean timeArrayBean) {
        if (quantum_time == null) {
            return;
        }
        int title = timeArrayBean.getTitle();
        // 设定时间
        for (int i= 0;i<48;i++){
            quantum_time.sDayData[title][i] = 0x4E;// 设备是否在整半小时录像（0x50是录像，0x4E是不录像）
            if (timeArrayBean.mIsAllDay){
                quantum_time.sDayData[title][i] = 0x50;
            }else {
                // With no periods left, every slot of the day stays 0x4E.
                if (timeArrayBean.getArrs() != null && timeArrayBean.getArrs().size() < 1 && !timeArrayBean.mIsAllDay) {
                    quantum_time.sDayData[title][i] = 0x4E;
                } else {
                    //不是全天的情况下才逐个判断时间
                    for (String range: timeArrayBean.arrs) {
                        // Each period must have the form "HH:mm-HH:mm". If either half fails to
                        // parse, the error is logged and that period does not mark the current
                        // slot.
                        String[] times = range.split("-");
                        String start = times[0];
                        String end = times[1];
                        try {
                            int startSlot = dateToMinute(sdf.parse(start)) / 30;
                            int endSlot = dateToMinute(sdf.parse(end)) / 30 - 1;
                            // "23:59" would give 1439/30 - 1 = 46, which leaves out the last half
                            // hour, so it is forced to slot 47.
                            if (end.equals("23:59")) {
                                endSlot = 47;
                            }
                            if (i >= startSlot && i <= endSlot) {
                                quantum_time.sDayData[title][i] = 0x50;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        // Sends the whole weekly table, not just this day's row, so the other days keep the values
        // read from the camera.
        mMyCamera.sendIOCtrl(20752, quantum_time.parseContent());
    }


    /**
     * With the "HH:mm" pattern, only the hour and minute matter. For example, 10:30 gives 10 * 60
     * + 30 = 630 minutes since midnight.
     */
    private int dateToMinute(Date date) {
        return date.getHours() * 60 + date.getMinutes();
    }

    /**
     * The caller supplies "bean" and "uid". The uid is matched case-sensitively against
     * HiDataValue.CameraList.
     */
    private void getIntentData() {
        mBean = getIntent().getParcelableExtra("bean");

        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
            }
        }
        // Asks for the current schedule. handIOCTRLSuccess stores the reply so that later
        // deletions can be sent.
        mMyCamera.sendIOCtrl(20745, new byte[0]);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_time:
                // The add screen gets only this day, wrapped in a one-element "beans" list,
                // together with the camera's uid. Its result is read back under request code 119.
                Intent intent = new Intent(this, AddAlarmTimeDomainActivity.class);
                // 修改当前bean，传过去的只是此bean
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
        // Only the first returned bean is used. It replaces mBean and refills the list. No command
        // is sent from here.
        if (resultCode == RESULT_OK && requestCode == 119) {// 获取修改后的集合
            ArrayList<TimeArrayBean> beans = data.getParcelableArrayListExtra("beans");
            if (beans != null && beans.size() > 0) {
                mBean = beans.get(0);
                mAdapterData.clear();
                mAdapterData.addAll(beans.get(0).arrs);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Replies from other cameras are ignored. The rest go to mHandler, which is created with
        // the activity, so handling runs on the main thread.
        if (hiCamera != mMyCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = Message.obtain();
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
                case -1879048189:
                    // Only replies with result code 0 are handled. On failure, quantum_time keeps
                    // its previous value.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    }
                    break;
            }
        }
    };

    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case 20745:
                // Only the 20745 reply is used. Storing it turns on the sending in
                // handApplication.
                quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(data);
                break;
            default:
                break;

        }

    }
}
