/*
 * Lets the user view and edit a camera's weekly alarm schedule of seven days, each split into 48
 * half-hour slots. On creation it finds the camera by the "uid" extra and sends command 20745 to
 * read the schedule. The reply goes from receiveIOCtrlData through mHandler to handData, which
 * builds one TimeArrayBean per day holding "HH:mm-HH:mm" range strings; handView then draws them.
 * Tapping a day either opens a detail screen for it or, in the selection mode toggled by tv_edit,
 * adds it to mCheckBeans so the full-day, clear and add-range actions can change several days at
 * once. handApplication turns mBeans back into slot bytes and sends them with command 20752.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.widget.TimeDomainView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener and camera I/O callback. The callback is registered only between
 * onResume and onPause.
 */
public class PlanAlarmAdvancedActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {
    /*头部布局*/
    TitleView title;
    TextView tv_edit,tv_application,add_time_domain;

    /*每天 函数 跟随 时间域*/
    LinearLayout ll_function,ll_sunday,ll_monday,ll_tuesday,ll_wednesday,ll_thursday,ll_friday,ll_saturday;
    TextView tv_sunday,tv_monday,tv_tuesday,tv_wednesday,tv_thursday,tv_friday,tv_saturday;
    CheckBox cb_sunday,cb_monday,cb_tuesday,cb_wednesday,cb_thursday,cb_friday,cb_saturday;
    ImageView iv_sunday,iv_monday,iv_tuesday,iv_wednesday,iv_thursday,iv_friday,iv_saturday;
    TimeDomainView view_td_sunday,view_td_monday,view_td_tuesday,view_td_wednesday,view_td_thursday,view_td_friday,view_td_saturday;

    /*添加全天 清空时间*/
    TextView tv_full_day,tv_empty_day;

    /**
     * In this mode the day checkboxes show, and a row tap toggles selection instead of opening the
     * detail screen. Only handEdit flips it.
     */
    private boolean mIsDeleteMode = false;//是否是删除模式
    /**
     * The per-day view lists are filled in initViewAndData in order Sunday to Saturday, so a day
     * number or a bean title indexes all four lists alike.
     */
    private ArrayList<CheckBox> array_cb;
    private ArrayList<ImageView> array_iv;
    private ArrayList<TextView> array_tv;
    private ArrayList<TimeDomainView> array_tdv;
    /**
     * Holds the same objects as mBeans, not copies, so the full-day and clear actions change
     * mBeans entries directly.
     */
    private ArrayList<TimeArrayBean> mCheckBeans = new ArrayList<>();
    /**
     * Holds one bean per day at the index of its title, filled by handData. It stays empty until
     * the first 20745 reply, which the day-row handlers check for.
     */
    private ArrayList<TimeArrayBean> mBeans = new ArrayList<>();

    private MyCamera mMyCamera;
    /**
     * Set once the schedule read reply has been handled. Until then tv_edit does nothing, since
     * selection depends on mBeans.
     */
    private boolean receiveData;
    /**
     * Decoded from the read reply and reused: handApplication overwrites its sDayData in place and
     * sends it back. It stays null, and nothing can be sent, until the read succeeds.
     */
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_alarm_advanced);

        init();
    }

    /**
     * getIntentData sends the read request before the views are bound. The reply is handled
     * through mHandler on the main looper, so it cannot reach handView before this method and
     * onCreate have returned.
     */
    protected void init() {

        getIntentData();
        initView();
        initViewAndData();
        setListeners();
    }

    private void initView() {
        title = findViewById(R.id.title);
        tv_edit = findViewById(R.id.tv_edit);
        cb_sunday = findViewById(R.id.cb_sunday);
        cb_monday = findViewById(R.id.cb_monday);
        cb_tuesday = findViewById(R.id.cb_tuesday);
        cb_wednesday = findViewById(R.id.cb_wednesday);
        cb_thursday = findViewById(R.id.cb_thursday);
        cb_friday = findViewById(R.id.cb_friday);
        cb_saturday = findViewById(R.id.cb_saturday);
        iv_sunday = findViewById(R.id.iv_sunday);
        iv_monday = findViewById(R.id.iv_monday);
        iv_tuesday = findViewById(R.id.iv_tuesday);
        iv_wednesday = findViewById(R.id.iv_wednesday);
        iv_thursday = findViewById(R.id.iv_thursday);
        iv_friday = findViewById(R.id.iv_friday);
        iv_saturday = findViewById(R.id.iv_saturday);
        tv_sunday = findViewById(R.id.tv_sunday);
        tv_monday = findViewById(R.id.tv_monday);
        tv_tuesday = findViewById(R.id.tv_tuesday);
        tv_wednesday = findViewById(R.id.tv_wednesday);
        tv_thursday = findViewById(R.id.tv_thursday);
        tv_friday = findViewById(R.id.tv_friday);
        tv_saturday = findViewById(R.id.tv_saturday);
        view_td_sunday = findViewById(R.id.view_td_sunday);
        view_td_monday = findViewById(R.id.view_td_monday);
        view_td_tuesday = findViewById(R.id.view_td_tuesday);
        view_td_wednesday = findViewById(R.id.view_td_wednesday);
        view_td_thursday = findViewById(R.id.view_td_thursday);
        view_td_friday = findViewById(R.id.view_td_friday);
        view_td_saturday = findViewById(R.id.view_td_saturday);
        ll_sunday = findViewById(R.id.ll_sunday);
        ll_monday = findViewById(R.id.ll_monday);
        ll_tuesday = findViewById(R.id.ll_tuesday);
        ll_wednesday = findViewById(R.id.ll_wednesday);
        ll_thursday = findViewById(R.id.ll_thursday);
        ll_friday = findViewById(R.id.ll_friday);
        ll_saturday = findViewById(R.id.ll_saturday);
        ll_function = findViewById(R.id.ll_function);
        tv_application = findViewById(R.id.tv_application);
        tv_full_day = findViewById(R.id.tv_full_day);
        add_time_domain = findViewById(R.id.add_time_domain);
        tv_empty_day = findViewById(R.id.tv_empty_day);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts until onPause unregisters it. Both steps are skipped when no camera
        // matched the uid.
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

    private void setListeners() {
        tv_edit.setOnClickListener(this);
        ll_sunday.setOnClickListener(this);
        ll_monday.setOnClickListener(this);
        ll_tuesday.setOnClickListener(this);
        ll_wednesday.setOnClickListener(this);
        ll_thursday.setOnClickListener(this);
        ll_friday.setOnClickListener(this);
        ll_saturday.setOnClickListener(this);
        tv_full_day.setOnClickListener(this);
        add_time_domain.setOnClickListener(this);
        tv_empty_day.setOnClickListener(this);
        tv_application.setOnClickListener(this);
    }


    private void initViewAndData() {
        title.setTitle(getString(R.string.advance_set));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });

        // This order must match the day numbers passed to handClickTime and the titles set in
        // handData: Sunday is 0 and Saturday is 6.
        array_cb=new ArrayList<>();
        array_cb.add(cb_sunday);
        array_cb.add(cb_monday);
        array_cb.add(cb_tuesday);
        array_cb.add(cb_wednesday);
        array_cb.add(cb_thursday);
        array_cb.add(cb_friday);
        array_cb.add(cb_saturday);

        array_iv=new ArrayList<>();
        array_iv.add(iv_sunday);
        array_iv.add(iv_monday);
        array_iv.add(iv_tuesday);
        array_iv.add(iv_wednesday);
        array_iv.add(iv_thursday);
        array_iv.add(iv_friday);
        array_iv.add(iv_saturday);

        array_tv=new ArrayList<>();
        array_tv.add(tv_sunday);
        array_tv.add(tv_monday);
        array_tv.add(tv_tuesday);
        array_tv.add(tv_wednesday);
        array_tv.add(tv_thursday);
        array_tv.add(tv_friday);
        array_tv.add(tv_saturday);

        array_tdv=new ArrayList<>();
        array_tdv.add(view_td_sunday);
        array_tdv.add(view_td_monday);
        array_tdv.add(view_td_tuesday);
        array_tdv.add(view_td_wednesday);
        array_tdv.add(view_td_thursday);
        array_tdv.add(view_td_friday);
        array_tdv.add(view_td_saturday);

    }

    private void getIntentData() {
        // Picks the first camera in HiDataValue.CameraList whose UID equals the extra. An empty or
        // unmatched uid leaves mMyCamera null, and no request is sent.
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera myCamera : HiDataValue.CameraList) {
                if (uid.equals(myCamera.getUid())) {
                    this.mMyCamera = myCamera;
                    break;
                }
            }
        }

        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera == null) return;

        //获取时间域
        this.mMyCamera.sendIOCtrl(20745, new byte[0]);
        // The loading dialog stays up until mHandler gets a reply with a nonzero result code or
        // the 20745 success reply.
        showjuHuaDialog();
    }

    private void handView() {
        // Labels each day from its bean: the all-day text, the range count followed by
        // space_domain, or "0" followed by it. The indicator is selected only in the first two
        // cases, and the bounds checks keep a list longer than seven from indexing past the views.
        for (int i=0; i<mBeans.size(); i++) {
            TimeArrayBean bean = mBeans.get(i);
            if (bean.mIsAllDay) {
                if (i < array_iv.size()) {
                    array_iv.get(i).setSelected(true);
                    array_tv.get(i).setText(getString(R.string.allday));
                    array_tdv.get(i).drawTimeDomain(bean);
                }
            } else if (bean.getArrs().size() > 0) {
                if (i < array_iv.size()) {
                    array_iv.get(i).setSelected(true);
                    array_tv.get(i).setText(bean.getArrs().size() + getString(R.string.space_domain));
                    array_tdv.get(i).drawTimeDomain(bean);
                }
            } else {
                if (i < array_iv.size()) {
                    array_tv.get(i).setText("0" + getString(R.string.space_domain));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_edit://快速编辑//提交
                if(!receiveData)
                    return;
                handEdit();
                break;

            case R.id.ll_monday://周一
                // A tap for which HiTools.isCustomFastClick(500) reports true is dropped, so a
                // quick repeat cannot toggle a row twice.
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_monday, 1);
                break;
            case R.id.ll_tuesday://周二
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_tuesday, 2);
                break;
            case R.id.ll_wednesday://周三
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_wednesday, 3);
                break;
            case R.id.ll_thursday://周四
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_thursday, 4);
                break;
            case R.id.ll_friday://周五
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_friday, 5);
                break;
            case R.id.ll_saturday://周六
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_saturday, 6);
                break;
            case R.id.ll_sunday://周天
                if (HiTools.isCustomFastClick(500))
                    return;
                handClickTime(cb_sunday, 0);
                break;
            case R.id.tv_full_day:
                handFullDay();
                break;
            case R.id.tv_empty_day:
                handEmptyDay();
                break;
            case R.id.add_time_domain:
                if (HiTools.isFastClick())
                    return;
                handAddTimeDomain();
                break;
            case R.id.tv_application:
                // Sends the whole current mBeans as the schedule. There is no repeat-tap check, so
                // each tap sends again.
                handApplication();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds every day's 48 slots from mBeans. Each slot starts closed and is opened if the day
     * is all-day or the slot lies in any of its ranges. This needs mBeans to hold seven beans in
     * day order, which handData supplies whenever quantum_time is non-null.
     */
    private void handApplication() {
        if (quantum_time == null) {
            return;
        }
        // 每天48个半小时时段：80 为开启，78 为关闭
        for (int i = 0; i < 7; i++) {
            TimeArrayBean bean = mBeans.get(i);
            for (int j = 0; j < 48; j++) {
                quantum_time.sDayData[i][j] = 78;
                if (bean.mIsAllDay) {
                    quantum_time.sDayData[i][j] = 80;
                } else if (bean.getArrs()!= null && bean.getArrs().size() < 1 && !bean.mIsAllDay){
                    quantum_time.sDayData[i][j] = 78;
                }else {
                    for (String s : bean.getArrs()) {
                        // Every stored range must contain "-". A string without it makes
                        // times[1] throw, and only ParseException is caught.
                        String[] times = s.split("-");
                        String startTime = times[0];
                        String endTime = times[1];
                        try {
                            // Example: "08:00-10:30" gives startSlot 480/30 = 16 and endSlot
                            // 630/30 - 1 = 20. Slots 16 to 20, 08:00 up to 10:30, are opened, and
                            // the end time itself is exclusive.
                            int startSlot = dateToMinute(sdf.parse(startTime)) / 30;
                            int endSlot=dateToMinute(sdf.parse(endTime))/30-1;
                            // A range ending at "23:59" would give 1439/30 - 1 = 46 and drop the
                            // last slot. It is forced to 47 to match how handData writes a day's
                            // final range.
                            if(endTime.equals("23:59")){
                                endSlot=47;
                            }
                            if(j>= startSlot&&j<=endSlot){
                                quantum_time.sDayData[i][j] = 80;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        showjuHuaDialog();
        // The dialog is dismissed when the reply to this command comes back.
        mMyCamera.sendIOCtrl(20752, quantum_time.parseContent());//发送设置指令
    }

    /**
     * 点击清空一天的时间域
     */
    private void handEmptyDay() {
        // Toggles the mode with handEdit before the delayed update. handEdit clears mCheckBeans
        // only when entering the mode, so leaving it keeps the selection for the runnable.
        if (mCheckBeans.size() > 0) {
            handEdit();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each selected day loses its ranges and all-day flag, so its label becomes
                    // "0" plus space_domain and its indicator is cleared. The result is then sent
                    // to the camera at once through handApplication.
                    for (final TimeArrayBean bean : mCheckBeans) {
                        bean.getArrs().clear();
                        bean.mIsAllDay = false;
                        array_tdv.get(bean.getTitle()).drawTimeDomain(bean);

                        if (bean.mIsAllDay) {
                            array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                        } else {
                            array_tv.get(bean.getTitle()).setText(bean.getArrs().size() + getString(R.string.space_domain));
                            if (bean.getArrs().size() < 1)
                                array_iv.get(bean.getTitle()).setSelected(false);
                        }

                    }
                    handApplication();
                }
            }, 66);
        } else {
            HiToast.showToast(this, getString(R.string.select_edit_data));
        }
    }

    //添加时间域
    private void handAddTimeDomain() {
        // Sends the selected beans as parcels to AddAlarmTimeDomainActivity. Its result, under
        // request 119, is put back into mBeans. Nothing is sent to the camera from this path.
        if (mCheckBeans.size() > 0) {
            Intent intent = new Intent(this, AddAlarmTimeDomainActivity.class);
            intent.putExtra("uid", mMyCamera.getUid());
            intent.putParcelableArrayListExtra("beans", mCheckBeans);
            startActivityForResult(intent, 119);
        } else {
            HiToast.showToast(this, getString(R.string.select_edit_data));
        }
    }

    //单击添加全天模式
    private void handFullDay() {
        // Marks each selected day all-day without touching its range list, then redraws and sends
        // the schedule. handApplication opens all 48 slots of such a day whatever its ranges hold.
        if (mCheckBeans.size() > 0) {
            handEdit();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    for (final TimeArrayBean bean : mCheckBeans) {
                        bean.mIsAllDay = true;
                        array_tdv.get(bean.getTitle()).drawTimeDomain(bean);

                        array_iv.get(bean.getTitle()).setSelected(true);
                        array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                    }
                    handApplication();
                }
            }, 66);
        } else {
            HiToast.showToast(this, getString(R.string.select_edit_data));
        }
    }

    /**
     * 普通模式下点击进入alarm详细
     * 软删除模式下点击选中子项删除
     *
     * @param cb
     */
    private void handClickTime(CheckBox cb, int day) {

        // The row, not the checkbox, receives the tap, so the box is toggled here and the day's
        // bean is added to or removed from mCheckBeans to match. The size checks mean nothing can
        // be selected before the schedule has loaded.
        if (mIsDeleteMode) {
            boolean checked = cb.isChecked();
            cb.setChecked(!checked);
            if (cb.isChecked()) {
                if (mBeans.size() > day)
                    mCheckBeans.add(mBeans.get(day));
            } else {
                if (mBeans.size() > day)
                    mCheckBeans.remove(mBeans.get(day));
            }
        } else {

            // Outside selection mode, the day's bean goes to PlanAlarmDetailActivity, and its
            // edited copy returns under request 110. No screen opens while mBeans is empty.
            Intent intent = new Intent(this, PlanAlarmDetailActivity.class);
            intent.putExtra("uid",mMyCamera.getUid());
            if (mBeans != null && mBeans.size() > 0) {
                TimeArrayBean bean = mBeans.get(day);

                intent.putExtra("bean", bean);
                startActivityForResult(intent,110);

            }


        }
    }


    /**
     * 点击编辑按钮调用
     */
    private void handEdit() {
        // Entering the mode shows the checkboxes, slides ll_function up by its own height and
        // fades out tv_application over 200 ms. Leaving reverses both and unchecks every box.
        mIsDeleteMode = !mIsDeleteMode;
        tv_edit.setText(getString(mIsDeleteMode ? R.string.finish: R.string.fast_edit));
        cb_sunday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_monday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_tuesday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_wednesday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_thursday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_friday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_saturday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        if(!mIsDeleteMode) {
            for(CheckBox cb:array_cb) {
                cb.setChecked(false);
            }
        }
        // The height is read at each toggle, so the slide distance follows the current layout.
        int height = ll_function.getHeight();
        if (mIsDeleteMode) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_function, "translationY",
                    0, -height);
            animator.setDuration(200);
            animator.start();
            tv_application.animate().alpha(0.0f).setDuration(200).start();
            // The selection is cleared on entry, not on exit, which lets handFullDay and
            // handEmptyDay read it after they call handEdit.
            this.mCheckBeans.clear();
        } else {

            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_function, "translationY",
                    -height, 0);
            animator.setDuration(200);
            animator.start();
            tv_application.animate().alpha(1.0f).setDuration(200).start();

        }

    }

    //接收指令回调
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Replies for other cameras are ignored. The reply is copied into a Message for mHandler,
        // so parsing and view updates run on the main thread whatever thread delivers this
        // callback.
        if (hiCamera != mMyCamera) return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = Message.obtain();
        // This what code is the only one mHandler acts on, and it must match the case in
        // handleMessage.
        msg.what = -1879048189;
        msg.obj = hiCamera;
        // arg1 carries the command type, and handIOCTRLSuccess compares it with the command numbers.
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {

    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it uses the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048189:
                    // Only a reply with result code 0 is handled. Any other result only closes the
                    // loading dialog.
                    if (msg.arg2 == 0)
                        handIOCTRLSuccess(msg);
                    else
                        dismissjuHuaDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void handIOCTRLSuccess(Message msg) {
        // For the read reply it sets receiveData, parses the bytes into quantum_time and mBeans,
        // and draws them. For the write reply it only closes the dialog. Other command types are
        // ignored and leave the dialog open.
        byte[] data = msg.getData().getByteArray("data");

        switch (msg.arg1) {

            case 20745://获取时间域
                receiveData=true;
                dismissjuHuaDialog();
                handData(data);
                handView();
                break;

            case 20752://设置时间域
                dismissjuHuaDialog();
                break;
        }
    }


    /**
     * Shared by jToStr for formatting and by handApplication for parsing, so range strings written
     * by handData parse back with the same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    // The detail screen returns an edited copy, which is added at index getTitle()
                    // before that day's views are redrawn. The indicator follows whether the range
                    // list is non-empty, not the all-day flag. Nothing is sent to the camera here.
                    final TimeArrayBean dayBean = data.getParcelableExtra("bean");
                    mBeans.remove(dayBean.getTitle());
                    mBeans.add(dayBean.getTitle(),dayBean);

                    array_tdv.get(dayBean.getTitle()).drawTimeDomain(dayBean);
                            if(dayBean.mIsAllDay){
                                array_tv.get(dayBean.getTitle()).setText(getString(R.string.allday));
                            }else {
                                array_tv.get(dayBean.getTitle()).setText(dayBean.getArrs().size()+getString(R.string.space_domain));
                            }
                    if (dayBean.getArrs().size() > 0)
                        array_iv.get(dayBean.getTitle()).setSelected(true);
                    else {
                        array_iv.get(dayBean.getTitle()).setSelected(false);
                    }
                    break;
                case 119://添加时间域后点完成才执行
                    // Calls handEdit to toggle the selection mode, hiding the checkboxes if the
                    // add screen was opened from it.
                    handEdit();
                    ArrayList<TimeArrayBean> beans = data.getParcelableArrayListExtra("beans");
                    for(int i=0; i<beans.size(); i++) {
                        final TimeArrayBean bean = beans.get(i);
                        mBeans.remove(bean.getTitle());
                        mBeans.add(bean.getTitle(),bean);
                        // Drawing is delayed 100 ms, so it runs after the labels below are set.
                        // Each runnable keeps its own final bean reference.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                array_tdv.get(bean.getTitle()).drawTimeDomain(bean);
                            }
                        },100);

                        if(bean.mIsAllDay){
                            array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                        }else {
                            array_tv.get(bean.getTitle()).setText(bean.getArrs().size()+getString(R.string.space_domain));
                        }

                        // Unlike request 110, an empty range list does not clear the indicator
                        // here.
                        if(bean.getArrs().size()>0)
                            array_iv.get(bean.getTitle()).setSelected(true);
                    }


                    break;
            }
        }
    }

    private void handData(byte[] data) {
        // Decodes the read reply and appends one bean per day, titled with its day index, whose
        // ranges are runs of open slots. Example: slots 16 to 20 open and slot 21 closed add
        // "08:00-" at slot 16 and "10:30" at slot 21, giving "08:00-10:30". A day with no closed
        // slot stays all-day, and all 48 slots open yield the single range "00:00-23:59".
        quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(data);
        byte[][] dayData = quantum_time.sDayData;
        boolean isFind = false;
        for (int i = 0; i < 7; i++) {
            TimeArrayBean bean = new TimeArrayBean();
            mBeans.add(bean);
            bean.setTitle(i);
            StringBuffer sb = new StringBuffer();
            boolean isFullDay = true;

            for (int j = 0; j < 48; j++) {

                if (dayData[i][j] == 80) {  //该时段开启

                    // An empty sb means no range is open yet. Slot 47 opening a new range opens
                    // "23:30-", which the check below closes.
                    if (TextUtils.isEmpty(sb.toString())) {
                        if(j==47){
                            sb.append( "23:30-");
                        }else {
                            sb.append(jToStr(j) + "-");
                        }
                    }

                    if(j == 47&&!TextUtils.isEmpty(sb.toString())){
                        sb.append("23:59");
                        bean.getArrs().add(sb.toString());
                    }
                    isFind=true;

                } else if (dayData[i][j] == 78) {//该时段关闭，非全天
                    isFullDay=false;
                    if (isFind) {//已经捕获，到关闭处停止捕获
                        isFind = false;
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append(jToStr(j));
                            bean.getArrs().add(sb.toString());
                            sb = new StringBuffer();
                        }
                    }
                }
            }
            bean.mIsAllDay=isFullDay;
        }

        for (TimeArrayBean bean : mBeans) {
            StringBuffer sb = new StringBuffer();
            for (String s : bean.getArrs()) {
                sb.append(s + "   ");
            }
        }
    }

    private String LogData(byte[][] dayData) {
        StringBuffer sb = new StringBuffer();
        // Flattens the slot table day by day into comma-terminated values. Two days with slots
        // {80,78} and {78,78} give "80,78,78,78,".
        for (int i = 0; i < dayData.length; i++) {
            byte[] day = dayData[i];
            for (int j = 0; j < day.length; j++) {
                sb.append(day[j] + ",");
            }
        }

        return sb.toString();
    }

    private String jToStr(int i) {
        // Turns slot i into its start time by adding i half hours to today's midnight. For
        // example, i = 21 adds 630 minutes and formats as "10:30". Milliseconds are not zeroed,
        // but the HH:mm pattern ignores them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long millis = calendar.getTimeInMillis() + i * 30 * 60 * 1000;
        return sdf.format(new Date(millis));
    }

    private int dateToMinute(Date date) {
        // Minutes since midnight of a parsed HH:mm time. For example, "10:30" gives 10 * 60 + 30 =
        // 630, which handApplication divides by 30 to get a slot.
        return date.getHours() * 60 + date.getMinutes();
    }

}
