/*
 * Shows and edits a camera's weekly alarm schedule as seven day rows, each holding up to four time
 * periods or an all-day flag. At start it finds the camera from the "uid" extra and requests the
 * schedule; the reply reaches receiveIOCtrlData, is moved onto mHandler, parsed by handData into
 * one TimeArrayBean per day in mBeans and drawn by handView. The raw reply is kept in
 * quantum_time, which putDay and handApplication rewrite day by day before the whole week is sent
 * back. A quick-edit mode, toggled by handEdit, lets days be checked into mCheckBeans and then
 * cleared, set to all day, or passed to the add-period screen; tapping a day outside that mode
 * opens its detail screen.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//高级设置
public class OsPlanAlarmAdvancedActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

    TitleView title;
    TextView tv_edit;
    TextView tv_application;
    TextView tv_full_day;
    TextView add_time_domain;
    TextView tv_empty_day;
    CheckBox cb_sunday ,cb_monday ,cb_tuesday ,cb_wednesday , cb_thursday , cb_friday , cb_saturday ;
    ImageView iv_sunday , iv_monday , iv_tuesday , iv_wednesday , iv_thursday , iv_friday , iv_saturday;
    TextView tv_sunday , tv_monday , tv_tuesday , tv_wednesday , tv_thursday , tv_friday , tv_saturday ;
    TimeDomainView view_td_sunday ,view_td_monday ,view_td_tuesday ,view_td_wednesday ,view_td_thursday ,view_td_friday ,view_td_saturday ;
    LinearLayout ll_sunday , ll_monday , ll_tuesday , ll_wednesday , ll_thursday , ll_friday , ll_saturday , ll_function;
    /**
     * The four view lists are filled in initViewAndData in the same order, Sunday at index 0 to
     * Saturday at index 6, so a day's getTitle value indexes every one of them.
     */
    private ArrayList<CheckBox> array_cb;
    private ArrayList<ImageView> array_iv;
    private ArrayList<TextView> array_tv;
    private ArrayList<TimeDomainView> array_tdv;
    private MyCamera mMyCamera;
    /**
     * True while quick-edit mode is on; handEdit flips it, and handClickTime uses it to choose
     * between checking a day and opening its detail screen.
     */
    private boolean mIsDeleteMode = false;
    /**
     * Days checked in quick-edit mode; these are the same objects held in mBeans, so changes made
     * through this list show in mBeans too. It is cleared only when edit mode is entered, so it
     * still holds the checked days after handEdit leaves the mode.
     */
    private ArrayList<TimeArrayBean> mCheckBeans = new ArrayList<>();
    /**
     * One bean per day in day order, filled by handData from the camera's reply; empty until that
     * reply arrives.
     */
    private ArrayList<TimeArrayBean> mBeans = new ArrayList<>();
    /**
     * Created as the activity is built, so it runs on that thread's looper and its handlers may
     * touch views; camera replies are routed through it by receiveIOCtrlData.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged by receiveIOCtrlData with arg2 of 0 are processed; any other
            // arg2 only closes the loading dialog.
            if (msg.what == -1879048189 && msg.arg2 == 0) {
                handIOCTRLSuccess(msg);
            } else if (msg.what == -1879048189) {
                dismissjuHuaDialog();
            }
        }
    };
    /**
     * Parsed week schedule from the camera, null until the first GET reply; scheduleTime holds one
     * 64-byte array per day that later edits overwrite before the whole structure is sent back.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME quantum_time;
    /**
     * Set once the schedule reply has been parsed; the edit and apply buttons do nothing before
     * then, because quantum_time and mBeans are not ready.
     */
    private boolean receiveData ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_alarm_advanced);
        init();
    }

    /**
     * Order matters: the camera must be known before views are bound, and the day lists are built
     * from views that initView has just found.
     */
    protected void init() {
        getIntentData();
        initView();
        initViewAndData();
        setListeners();
    }

    private void initView() {
        title = this.findViewById(R.id.title);
        tv_edit = this.findViewById(R.id.tv_edit);
        cb_sunday = this.findViewById(R.id.cb_sunday);
        cb_monday = this.findViewById(R.id.cb_monday);
        cb_tuesday = this.findViewById(R.id.cb_tuesday);
        cb_wednesday = this.findViewById(R.id.cb_wednesday);
        cb_thursday = this.findViewById(R.id.cb_thursday);
        cb_friday = this.findViewById(R.id.cb_friday);
        cb_saturday = this.findViewById(R.id.cb_saturday);
        iv_sunday = this.findViewById(R.id.iv_sunday);
        iv_monday = this.findViewById(R.id.iv_monday);
        iv_tuesday = this.findViewById(R.id.iv_tuesday);
        iv_wednesday = this.findViewById(R.id.iv_wednesday);
        iv_thursday = this.findViewById(R.id.iv_thursday);
        iv_friday = this.findViewById(R.id.iv_friday);
        iv_saturday = this.findViewById(R.id.iv_saturday);
        tv_sunday = this.findViewById(R.id.tv_sunday);
        tv_monday = this.findViewById(R.id.tv_monday);
        tv_tuesday = this.findViewById(R.id.tv_tuesday);
        tv_wednesday = this.findViewById(R.id.tv_wednesday);
        tv_thursday = this.findViewById(R.id.tv_thursday);
        tv_friday = this.findViewById(R.id.tv_friday);
        tv_saturday = this.findViewById(R.id.tv_saturday);
        view_td_sunday = this.findViewById(R.id.view_td_sunday);
        view_td_monday = this.findViewById(R.id.view_td_monday);
        view_td_tuesday = this.findViewById(R.id.view_td_tuesday);
        view_td_wednesday = this.findViewById(R.id.view_td_wednesday);
        view_td_thursday = this.findViewById(R.id.view_td_thursday);
        view_td_friday = this.findViewById(R.id.view_td_friday);
        view_td_saturday = this.findViewById(R.id.view_td_saturday);
        ll_sunday = this.findViewById(R.id.ll_sunday);
        ll_monday = this.findViewById(R.id.ll_monday);
        ll_tuesday = this.findViewById(R.id.ll_tuesday);
        ll_wednesday = this.findViewById(R.id.ll_wednesday);
        ll_thursday = this.findViewById(R.id.ll_thursday);
        ll_friday = this.findViewById(R.id.ll_friday);
        ll_saturday = this.findViewById(R.id.ll_saturday);
        ll_function = this.findViewById(R.id.ll_function);
        tv_application = this.findViewById(R.id.tv_application);
        tv_full_day = this.findViewById(R.id.tv_full_day);
        add_time_domain = this.findViewById(R.id.add_time_domain);
        tv_empty_day = this.findViewById(R.id.tv_empty_day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is held only while the screen is in the foreground, so camera replies that
        // arrive while paused are not delivered here.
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
        tv_edit.setOnClickListener(this::onClick);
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
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) finish();
            }
        });
        array_cb = new ArrayList<>();
        array_cb.add(cb_sunday);
        array_cb.add(cb_monday);
        array_cb.add(cb_tuesday);
        array_cb.add(cb_wednesday);
        array_cb.add(cb_thursday);
        array_cb.add(cb_friday);
        array_cb.add(cb_saturday);
        array_iv = new ArrayList<>();
        array_iv.add(iv_sunday);
        array_iv.add(iv_monday);
        array_iv.add(iv_tuesday);
        array_iv.add(iv_wednesday);
        array_iv.add(iv_thursday);
        array_iv.add(iv_friday);
        array_iv.add(iv_saturday);
        array_tv = new ArrayList<>();
        array_tv.add(tv_sunday);
        array_tv.add(tv_monday);
        array_tv.add(tv_tuesday);
        array_tv.add(tv_wednesday);
        array_tv.add(tv_thursday);
        array_tv.add(tv_friday);
        array_tv.add(tv_saturday);
        array_tdv = new ArrayList<>();
        array_tdv.add(view_td_sunday);
        array_tdv.add(view_td_monday);
        array_tdv.add(view_td_tuesday);
        array_tdv.add(view_td_wednesday);
        array_tdv.add(view_td_thursday);
        array_tdv.add(view_td_friday);
        array_tdv.add(view_td_saturday);
    }

    private void getIntentData() {
        // Looks the camera up by uid among the known cameras; if none matches, mMyCamera stays
        // null and no request is sent.
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera myCamera : HiDataValue.CameraList) {
                if (uid.equals(myCamera.getUid())) {
                    mMyCamera = myCamera;
                    break;
                }
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera == null) return;
        this.dismissjuHuaDialog();
        // Asks for the week schedule with an empty payload; the answer comes back as
        // HI_P2P_GET_ALARM_SCHEDTIME through receiveIOCtrlData.
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME, new byte[0]);
    }

    private void handView(){
        // Walks days by index; a day that is all day or has periods is marked selected and drawn,
        // while an empty day only gets the "0" count text and its icon is left as it was.
        for (int i = 0;i < mBeans.size();i++){
            TimeArrayBean bean =  mBeans.get(i);
            if (bean.mIsAllDay){
                if (i < array_iv.size()){
                    array_iv.get(i).setSelected(true);
                    array_tv.get(i).setText(getString(R.string.allday));
                    array_tdv.get(i).drawTimeDomain(bean);
                }
            }else if (bean.arrs.size() > 0){
                if (i < array_iv.size()){
                    array_iv.get(i).setSelected(true);
                    // The label is the period count followed by a string, for example two periods
                    // give "2" plus space_domain.
                    array_tv.get(i).setText(bean.arrs.size() + getString(R.string.space_domain));
                    array_tdv.get(i).drawTimeDomain(bean);
                }
            }else {
                if (i < array_iv.size()){
                    array_tv.get(i).setText("0" +  getString(R.string.space_domain));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_edit:
                if (!receiveData) return;
                handEdit();
                break;
            case R.id.tv_empty_day :
                handEmptyDay();
                break;
            case R.id.tv_full_day :
                handFullDay();
                break;
            case R.id.add_time_domain:
                // A rapid second tap is dropped so the add screen is not opened twice.
                if (HiTools.isFastClick())
                    return;
                handAddTimeDomain();
                break;
            case R.id.tv_application:
                // Sends the week as it stands; no day is changed first.
                if (!receiveData) return;
                handApplication(1 , new ArrayList<>());
                break;

            case R.id.ll_sunday:
                // Taps on a day row closer than 500 ms apart are ignored, which keeps a double tap
                // from toggling a checkbox back or opening two detail screens.
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_sunday , 0);
                break;
            case R.id.ll_monday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_monday , 1);
                break;
            case R.id.ll_tuesday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_tuesday , 2);
                break;
            case R.id.ll_wednesday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_wednesday , 3);
                break;
            case R.id.ll_thursday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_thursday , 4);
                break;
            case R.id.ll_friday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_friday , 5);
                break;
            case R.id.ll_saturday:
                if (HiTools.isCustomFastClick(500)) return;
                handClickTime(cb_saturday , 6);
                break;
        }
    }

    private void handApplication(int flag , List<TimeArrayBean> beans){
        // With flag 1 each listed day becomes all day: its 64-byte slot is replaced with a zeroed
        // array whose first 16 bytes hold 00:00-23:59, which also wipes any other periods. With
        // any other flag each listed day is only zeroed, which handData later reads as no periods.
        // In both branches the whole week in quantum_time is sent, so days not listed go out
        // unchanged; an empty list sends the current week as is.
        if (flag == 1){
            showjuHuaDialog();
            for (TimeArrayBean bean : beans){
                OSCamHiDefines.HI_SCHEDULE_TIME scheduleTime = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
                scheduleTime.u32StartHour = 0;
                scheduleTime.u32StartMin = 0;
                scheduleTime.u32StopHour = 23;
                scheduleTime.u32StopMin = 59;
                quantum_time.scheduleTime[bean.getTitle()] = new byte[64];
                // Only the first 16 bytes of the encoded period are copied, the size of one slot.
                System.arraycopy(scheduleTime.parseContent() , 0 , quantum_time.scheduleTime[bean.getTitle()] , 0 , 16);
            }
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time.parseContent());
        }else {
            for (TimeArrayBean bean : beans){
                quantum_time.scheduleTime[bean.getTitle()] = new byte[64];
            }
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time.parseContent());
        }
    }

    private void handEmptyDay() {
        // Nothing happens without checked days except a prompt to select some.
        if (mCheckBeans.size() > 0){
            // Leaves edit mode first, which slides the function bar back; mCheckBeans is kept
            // because handEdit clears it only on entering the mode.
            handEdit();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (TimeArrayBean bean : mCheckBeans){
                        bean.arrs.clear();
                        // Clearing the periods and the all-day flag makes the day empty, so the
                        // count label reads "0" and the icon is deselected.
                        bean.mIsAllDay = false;
                        array_tdv.get(bean.getTitle()).drawTimeDomain(bean);
                        if (bean.mIsAllDay){
                            array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                        }else{
                            array_tv.get(bean.getTitle()).setText(bean.arrs.size() + getString(R.string.space_domain));
                            if (bean.arrs.size() < 1){
                                array_iv.get(bean.getTitle()).setSelected(false);
                            }
                        }
                    }
                    // Sends the week with each checked day zeroed in quantum_time.
                    handApplication(0 , mCheckBeans);
                }
            },66);
        }else {
            HiToast.showToast(OsPlanAlarmAdvancedActivity.this , getString(R.string.select_edit_data));
        }
    }

    private void handAddTimeDomain() {
        // Adding is allowed as long as one checked day has room; only when every checked day
        // already has four periods and is not all day is the dialog shown. For example Monday with
        // four periods and Tuesday with two opens the add screen with both days, while Monday
        // alone shows the dialog naming Monday.
        if (mCheckBeans.size() > 0){
            // true once at least one selected day can still take another time domain
            boolean success = false;
            StringBuilder  builder = new StringBuilder();
            for (TimeArrayBean bean : mCheckBeans){
                if (bean.getArrs().size() >= 4 && !bean.ismIsAllDay()){
                    // Collects the names of the full days for the dialog text, each followed by a
                    // space.
                    builder.append(getDay(bean.getTitle())).append(" ");
                }else {
                    success = true;
                }
            }
            if (!success){
                new DialogUtils(this).title(getString(R.string.tip_hint)).message(builder+getString(R.string.liteos_alram_plan_over_4)).
                        sureText(getString(R.string.sure))
                        .build().show();
                return;
            }
            Intent intent = new Intent(OsPlanAlarmAdvancedActivity.this,OsAddAlarmTimeDomainActivity.class);
            intent.putExtra("uid" , mMyCamera.getUid());
            // The checked days are passed whole; the reply under request code 119 is handled in
            // onActivityResult.
            intent.putParcelableArrayListExtra("beans" , mCheckBeans);
            startActivityForResult(intent , 119);
        }else {
            HiToast.showToast(OsPlanAlarmAdvancedActivity.this , getString(R.string.select_edit_data));
        }
    }

    /**
     * Maps a day index 0 to 6 to its localized name, Sunday first; any other value yields an empty
     * string.
     */
    private String getDay(Integer title) {
        String day = "";
        switch (title){
            case 0 :
                day = getString(R.string.sunday);
                break;
            case 1 :
                day = getString(R.string.monday);
                break;
            case 2 :
                day = getString(R.string.tuesday);
                break;
            case 3 :
                day = getString(R.string.wednesday);
                break;
            case 4 :
                day = getString(R.string.thursday);
                break;
            case 5 :
                day = getString(R.string.friday);
                break;
            case 6 :
                day = getString(R.string.saturday);
                break;
        }
        return day;
    }

    private void handFullDay() {
        // Like handEmptyDay, but each checked day is flagged all day, selected and labelled, then
        // sent as a single 00:00-23:59 period.
        if (mCheckBeans.size() > 0){
            handEdit();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (TimeArrayBean bean : mCheckBeans){
                        // Existing periods stay in arrs; the all-day flag alone decides how the
                        // day is drawn and what is written to quantum_time.
                        bean.mIsAllDay = true;
                        array_tdv.get(bean.getTitle()).drawTimeDomain(bean);
                        array_iv.get(bean.getTitle()).setSelected(true);
                        array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                    }
                    handApplication(1 , mCheckBeans);
                }
            },66);
        }else {
            HiToast.showToast(OsPlanAlarmAdvancedActivity.this , getString(R.string.select_edit_data));
        }

    }

    private void handClickTime(CheckBox cb , int title) {
        // In edit mode the checkbox is toggled by hand because the tap lands on the row, and
        // mCheckBeans follows it; the bounds check keeps taps before the schedule has loaded from
        // failing.
        if (mIsDeleteMode){
            cb.setChecked(!cb.isChecked());
            if (cb.isChecked()){
                if (mBeans.size() > title){
                    mCheckBeans.add(mBeans.get(title));
                }
            }else {
                if (mBeans.size() > title){
                    mCheckBeans.remove(mBeans.get(title));
                }
            }
        }else {
            Intent intent = new Intent(OsPlanAlarmAdvancedActivity.this,OsPlanAlarmDetailActivity.class);
            intent.putExtra("uid" , mMyCamera.getUid());
            // Before the schedule has loaded mBeans is empty, so a tap opens nothing.
            if (mBeans != null &&mBeans.size() > 0){
                intent.putExtra("bean" , mBeans.get(title));
                startActivityForResult(intent , 110);
            }
        }
    }

    private void handEdit(){
        // Entering the mode shows the checkboxes, slides ll_function up by its own height and
        // fades the apply button out; leaving reverses both and unchecks every box.
        mIsDeleteMode = !mIsDeleteMode;
        tv_edit.setText(mIsDeleteMode ? getString(R.string.finish) : getString(R.string.fast_edit));
        cb_sunday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_monday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_tuesday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_wednesday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_thursday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_friday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        cb_saturday.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
        if (!mIsDeleteMode){
            for (CheckBox cb : array_cb){
                cb.setChecked(false);
            }
        }
        // The height is read at call time, so the bar must already be laid out for the slide
        // distance to be right.
        int height = ll_function.getHeight();
        if (mIsDeleteMode){
            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_function , "translationY" , 0 , -height);
            animator.setDuration(200);
            animator.start();
            tv_application.animate().alpha(0).setDuration(200).start();
            // Starting a fresh edit session drops any days checked in an earlier one.
            mCheckBeans.clear();
        }else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_function , "translationY" , -height , 0);
            animator.setDuration(200);
            animator.start();
            tv_application.animate().alpha(1).setDuration(200).start();
        }
    }

    private void handIOCTRLSuccess(Message msg) {
        byte[] result = msg.getData().getByteArray("data");
        // arg1 carries the command type set by receiveIOCtrlData; other types are ignored and
        // leave any loading dialog open.
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME:
                dismissjuHuaDialog();
                receiveData = true ;
                handData(result);
                // handData must run first, because handView draws from the mBeans it fills.
                handView();
                break;
            case OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME:
                dismissjuHuaDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results only count when the other screen returned RESULT_OK; a cancelled screen leaves
        // the week as it was.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 110 :
                    // A single day edited in the detail screen comes back and is inserted into
                    // mBeans at its day index, written into quantum_time and redrawn; the icon is
                    // selected only when the day has periods.
                    TimeArrayBean bean = data.getParcelableExtra("bean");
                    mBeans.remove(bean.getTitle());
                    mBeans.add(bean.getTitle() , bean);
                    putDay(bean);
                    array_tdv.get(bean.getTitle()).drawTimeDomain(bean);
                    if (bean.mIsAllDay){
                        array_tv.get(bean.getTitle()).setText(getString(R.string.allday));
                    }else{
                        array_tv.get(bean.getTitle()).setText(bean.arrs.size() + getString(R.string.space_domain));
                    }
                    if (bean.arrs.size() > 0){
                        array_iv.get(bean.getTitle()).setSelected(true);
                    }else {
                        array_iv.get(bean.getTitle()).setSelected(false);
                    }
                    break;
                case 119 :
                    // The add screen is only reachable in edit mode, so this call leaves that
                    // mode.
                    handEdit();
                    ArrayList<TimeArrayBean> beans = data.getParcelableArrayListExtra("beans");
                    // Each returned day is stored, written into quantum_time and labelled at once,
                    // while its drawing is posted 100 ms later so it follows the layout change
                    // that handEdit starts. Unlike request 110, an icon is only ever selected
                    // here, never cleared.
                    for (int i = 0;i < beans.size();i++){
                        TimeArrayBean dayBean = beans.get(i);
                        mBeans.remove(dayBean.getTitle());
                        mBeans.add(dayBean.getTitle() , dayBean);
                        putDay(dayBean);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // dayBean is captured per loop pass, so each delayed draw uses its
                                // own day.
                                array_tdv.get(dayBean.getTitle()).drawTimeDomain(dayBean);
                            }
                        }, 100);
                        if (dayBean.mIsAllDay){
                            array_tv.get(dayBean.getTitle()).setText(getString(R.string.allday));
                        }else{
                            array_tv.get(dayBean.getTitle()).setText(dayBean.arrs.size() + getString(R.string.space_domain));
                        }
                        if (dayBean.arrs.size() > 0){
                            array_iv.get(dayBean.getTitle()).setSelected(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Writes a day handed back by a day screen or the add screen into quantum_time, so that a
     * later quick edit sends it as the week shows it. Each "HH:mm-HH:mm" period fills a 16-byte
     * slot; an all-day day is the single slot 00:00-23:59.
     */
    private void putDay(TimeArrayBean bean) {
        // The period strings must be "HH:mm-HH:mm"; at most four fit, because a fifth would start
        // at byte 64 and arraycopy would throw. Example: "08:05-17:30" splits on "-" and ":" into
        // 08, 05, 17, 30, and as the second period it lands at bytes 16 to 31.
        List<String> arrs = bean.mIsAllDay ? Arrays.asList("00:00-23:59") : bean.arrs;
        // A fresh zeroed array means slots not written here read back as empty.
        quantum_time.scheduleTime[bean.getTitle()] = new byte[64];
        for (int j = 0; j < arrs.size(); j++) {
            String[] time = arrs.get(j).split("[-:]");
            OSCamHiDefines.HI_SCHEDULE_TIME param = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
            param.u32StartHour = Integer.parseInt(time[0]);
            param.u32StartMin = Integer.parseInt(time[1]);
            param.u32StopHour = Integer.parseInt(time[2]);
            param.u32StopMin = Integer.parseInt(time[3]);
            System.arraycopy(param.parseContent(), 0, quantum_time.scheduleTime[bean.getTitle()], j * 16, 16);
        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Replies from other cameras sharing the listener are dropped.
        if (hiCamera != mMyCamera) return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = Message.obtain();
        // The tag matches the value checked in mHandler; the camera's result code rides in arg2,
        // where 0 means success.
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {

    }

    /**
     * Parses the whole week into quantum_time, then builds one bean per day and appends it to
     * mBeans.
     */
    private void handData(byte[] data) {
        quantum_time = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(data);
        byte[][] scheduleTime = quantum_time.scheduleTime;
        //一周七天.
        for (int i = 0; i < 7; i++) {
            TimeArrayBean bean = new TimeArrayBean();
            bean.setTitle(i);
            boolean isAllDay = false;
            // 每天4个时间段. 一共64个byte数组 , 每四个16byte为HI_SCHEDULE_TIME的长度
            for (int j = 0; j < 4; j++) {
                byte[] timeSlot = new byte[16];
                System.arraycopy(scheduleTime[i], 16 * j, timeSlot, 0, 16);
                OSCamHiDefines.HI_SCHEDULE_TIME time = new OSCamHiDefines.HI_SCHEDULE_TIME(timeSlot);
                // Only the first slot is checked for all day; a 00:00-23:59 period found in a
                // later slot is kept as an ordinary period, and an all-day match skips the
                // remaining slots.
                if (j == 0 && time.u32StartHour == 0 && time.u32StartMin == 0 && time.u32StopHour == 23 && time.u32StopMin == 59){
                    isAllDay = true;
                    break;
                }else if (time.u32StartHour == 0 && time.u32StartMin == 0 && time.u32StopHour == 0 && time.u32StopMin == 0){
                    Log.i("tedu" , "handData: " + j +" time is empty");
                }
                else{
                    // A slot holding 8, 5, 17, 30 becomes "08:05-17:30", the same shape putDay
                    // parses back.
                    bean.getArrs().add(formatStr(time.u32StartHour) + ":" + formatStr(time.u32StartMin) + "-" + formatStr(time.u32StopHour) + ":" + formatStr(time.u32StopMin));
                }
            }
            bean.setmIsAllDay(isAllDay);
            mBeans.add(bean);
        }
    }

    /**
     * Pads a value below 10 with a leading zero, so 5 gives "05" and 12 gives "12".
     */
    private String formatStr(int num){
        if (num < 10){
            return "0" + num;
        }
        return num + "";
    }

    /**
     * Flattens every day's bytes into one comma-separated string, row after row, each byte as a
     * signed number.
     */
    private String LogData(byte[][] dayData){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0;i < dayData.length;i++){
            for (int j = 0;j < dayData[i].length;j++){
                buffer.append(dayData[i][j] + ",");
            }
        }

        return buffer.toString();
    }

    /**
     * Gives the clock time j half-hours after today's local midnight, for example j = 3 gives
     * "01:30" and j = 47 gives "23:30".
     */
    private String jToStr(int j) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long millis = calendar.getTimeInMillis() + 30 * 60 * 1000 * j;
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * Formats hours and minutes on a 24-hour clock, used by jToStr.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Counts minutes since midnight in local time, for example 14:25 gives 14 * 60 + 25 = 865.
     */
    private int dateToMinute(Date date) {
        return date.getHours() * 60 + date.getMinutes();
    }
}
