/*
 * Adds one start–end time range to the alarm schedule of the weekdays passed in as "beans", merges
 * it with each day's existing ranges and writes the result back to the camera. At start the
 * activity finds the camera by "uid", asks it for its current schedule, drops days that already
 * hold four or more partial ranges, and shows the remaining day names. The camera's reply comes in
 * through receiveIOCtrlData and mHandler and is kept in quantum_time, which handApplication later
 * rewrites day by day and sends back. On confirm, handAdd checks for days that are all-day or
 * already contain the new range; if there are any, a popup lets the user tick which days
 * HandRepeatNew changes, otherwise handUnionData merges straight away. Both paths return the
 * edited days as a RESULT_OK "beans" extra and finish.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.adapter.RepeatTimeAdapter;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CardBean;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.bean.RepeatTimeBean;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.utils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * OsSDK (Liteos) 定时设置 添加定时时间段
 */
public class OsAddAlarmTimeDomainActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

    TitleView title;
    LinearLayout ll_start_time;
    LinearLayout ll_end_time;
    TextView tv_start_time;
    TextView tv_end_time;
    TextView tv_week;
    TextView tv_confim_add;

    /**
     * Days to edit. listIsContainFourTimeDay trims it and getIntentData sorts it; the merge
     * methods change its beans in place, and the non-popup path returns it.
     */
    private ArrayList<TimeArrayBean> mBeans;
    private String mCurrentTitle;
    private OptionsPickerView mPv_time;
    private MyCamera mMyCamera;
    /**
     * Holds the same bean objects as mBeans. After setup it lists the kept days; in the popup path
     * it is the set of days HandRepeatNew will change, shrinking or growing as rows are unticked
     * or ticked.
     */
    private ArrayList<TimeArrayBean> mCopyBeans = new ArrayList<>();

    /**
     * New range as "HH:mm-HH:mm", built by handAdd from the two time labels.
     */
    private String mStartEnd;
    /**
     * Hour column of the picker: 24 items labelled "00" to "23".
     */
    private ArrayList<CardBean> cardItems1 = new ArrayList<>();
    //存放二级列表数据
    private List<List<CardBean>> cardItems2 = new ArrayList<>();
    /**
     * Popup rows that are ticked right now; it starts with every repeat.
     */
    private ArrayList<RepeatTimeBean> mPupBeans = new ArrayList<>();
    private ArrayList<CardBean> cardItems = new ArrayList<>();
    /**
     * Reads only hour and minute, so dateToMinute depends on nothing but these two fields of the
     * parsed Date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); //小写的mm表示的是分钟  //12小时制 hh, 24小时制 HH
    /**
     * Days where the new range repeats, either an all-day day or an existing range that contains
     * the new one. handAdd rebuilds it on each confirm and the popup lists it.
     */
    private ArrayList<RepeatTimeBean> repeatTimeBeans = new ArrayList<>();
    /**
     * Camera schedule from the GET reply. It stays null until that reply arrives; while it is
     * null, results are returned without sending a SET.
     */
    private OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME quantum_time;
    /**
     * Minutes since midnight, for example 09:30 gives 9*60+30 = 570.
     */
    private int mStartTime;
    private int mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_time_domain);
        init();
    }

    /**
     * Views must be bound before getIntentData writes tv_week, and the picker lists must be filled
     * before a click can open a picker.
     */
    protected void init() {
        initView();
        getIntentData();
        initViewAndData();
        setOnListeners();
    }


    private void initView() {
        title = this.findViewById(R.id.title);
        ll_start_time = findViewById(R.id.ll_start_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_week = findViewById(R.id.tv_week);
        tv_confim_add = findViewById(R.id.tv_confim_add);
    }


    /**
     * The camera listener is attached only while the activity is in the foreground; onPause
     * removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // Both forms route to the same onClick switch.
        ll_start_time.setOnClickListener(this::onClick);
        ll_end_time.setOnClickListener(this);
        tv_confim_add.setOnClickListener(this);      // 确定添加
    }

    private void initViewAndData() {
        title.setTitle(getString(R.string.add_domain));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });

        //设置数据
        List<CardBean> minuteItems = new ArrayList<>();

        // Minute labels use column 1, so they carry a leading space, for example " 05".
        for (int i = 0; i < 60; i++) {
            minuteItems.add(new CardBean(i, get24Time(1, i)));
        }
        // Each of the 24 hour entries is paired with the same minute list object, so every hour
        // offers 00 to 59.
        for (int i = 0; i < 24; i++) {
            cardItems1.add(new CardBean(i, get24Time(0, i)));
            cardItems2.add(minuteItems);
        }
    }

    /**
     * Pads to two digits. Column 1 (minutes) also adds a leading space, so (1,7) gives " 07" and
     * (0,7) gives "07"; the picker callbacks trim before joining.
     */
    private String get24Time(int column, int value) {
        if (column == 1) {
            if (value < 10) {
                return " 0" + value;
            }
            return " " + value;
        } else {
            if (value < 10) {
                return "0" + value;
            }
            return value + "";
        }
    }

    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        //从全局变量中去 找到要使用的Camera
        if (!TextUtils.isEmpty(uid)) {
            // Takes the first camera in the shared list whose uid matches.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
            }
        }
        // 获取定时报警时间表
        mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME, new byte[0]);

        // Days chosen on the previous screen. Each bean's title is a weekday index and its arrs
        // holds "HH:mm-HH:mm" strings.
        mBeans = getIntent().getParcelableArrayListExtra("beans");
        //在循环遍历在把不操作的存进集合

        if (null != mCopyBeans) {
            mCopyBeans.clear();
            // This rewrites mBeans to the kept days, so the emptiness check below also finishes
            // the activity when every day was dropped.
            listIsContainFourTimeDay(mBeans);
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (mBeans == null || mBeans.size() < 1) {
            finish();
        } else {
            // Sorted in TimeArrayBean's own order before the label is built.
            Collections.sort(mBeans);
            for (int i = 0; i < mBeans.size(); i++) {
                String s = "";
                // Title 0 is Sunday through 6 for Saturday; any other value adds only a space.
                switch (mBeans.get(i).getTitle()) {
                    case 0:
                        s = getString(R.string.sunday);
                        break;
                    case 1:
                        s = getString(R.string.monday);
                        break;
                    case 2:
                        s = getString(R.string.tuesday);
                        break;
                    case 3:
                        s = getString(R.string.wednesday);
                        break;
                    case 4:
                        s = getString(R.string.thursday);
                        break;
                    case 5:
                        s = getString(R.string.friday);
                        break;
                    case 6:
                        s = getString(R.string.saturday);
                        break;
                }
                stringBuffer.append(s + " ");
            }
            mCurrentTitle = stringBuffer.toString();
            tv_week.setText(mCurrentTitle);
        }
    }

    /**
     * Splits the days in two. A day with four or more ranges that is not all-day goes into
     * daysList; every other day goes into mCopyBeans. mBeans is then reset to the kept days. The
     * limit of four matches handApplication, which packs each day into 64 bytes of 16-byte
     * entries.
     */
    private void listIsContainFourTimeDay(ArrayList<TimeArrayBean> beans) {
        List<Integer> daysList = new ArrayList<>();
        for (TimeArrayBean bean : beans) {
            if (bean.getArrs().size() >= 4 && !bean.ismIsAllDay()) {
                daysList.add(bean.getTitle());
            } else {
                mCopyBeans.add(bean);
            }
        }
        mBeans.clear();
        mBeans.addAll(mCopyBeans);
        StringBuilder builder = new StringBuilder();
        // The dialog names each dropped day, then adds the over-limit message; it only shows when
        // at least one day was dropped.
        if (daysList.size() > 0) {
            for (Integer day : daysList) {
                String dayStr = getDay(day);
                builder.append(dayStr).append(" ");
            }
            DialogUtils dialogUtils = new DialogUtils(this);
            dialogUtils.title(getString(R.string.tip_hint)).
                    message(builder + getString(R.string.liteos_alram_plan_over_4)).
                    sureText(getString(R.string.sure)).
                    build().show();
        }
    }

    /**
     * Same index-to-name mapping as getIntentData; returns "" for an index outside 0 to 6.
     */
    private String getDay(Integer day) {
        String s="";
        switch (day) {
            case 0:
                s = getString(R.string.sunday);
                break;
            case 1:
                s = getString(R.string.monday);
                break;
            case 2:
                s = getString(R.string.tuesday);
                break;
            case 3:
                s = getString(R.string.wednesday);
                break;
            case 4:
                s = getString(R.string.thursday);
                break;
            case 5:
                s = getString(R.string.friday);
                break;
            case 6:
                s = getString(R.string.saturday);
                break;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time:
                // Builds a fresh start-time picker on every tap. The custom add button calls
                // returnData, which delivers the wheel positions to onOptionsSelect, and then
                // closes the dialog.
                mPv_time = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Trimming drops the minute label's leading space, so options1 = 9 and
                        // options2 = 5 give "09:05".
                        String time = cardItems1.get(options1).getPickerViewText().trim() + ":" +
                                cardItems2.get(options1).get(options2).getPickerViewText().trim();
                        tv_start_time.setText(time);
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, layout -> {
                            ((TextView) layout.findViewById(R.id.tv_record_time)).setText(getString(R.string.start_alarm_time));
                            ((WheelView) layout.findViewById(R.id.options1)).setGravity(Gravity.RIGHT);
                            ((WheelView) layout.findViewById(R.id.options2)).setGravity(Gravity.LEFT);
                            layout.findViewById(R.id.tv_add).setOnClickListener(view -> {
                                mPv_time.returnData();
                                mPv_time.dismiss();
                            });
                        })
                        .setLabels(" : ", "", "")
                        .isDialog(true).build();
                mPv_time.setPicker(cardItems1, cardItems2);
                mPv_time.show();
                break;
            case R.id.ll_end_time:
                // Same picker as the start time, but the result goes to tv_end_time.
                mPv_time = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String time = cardItems1.get(options1).getPickerViewText().trim() + ":" +
                                cardItems2.get(options1).get(options2).getPickerViewText().trim();
                        tv_end_time.setText(time);
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, layout -> {
                            ((TextView) layout.findViewById(R.id.tv_record_time)).setText(R.string.end_alarm_time);
                            ((WheelView) layout.findViewById(R.id.options1)).setGravity(Gravity.RIGHT);
                            ((WheelView) layout.findViewById(R.id.options2)).setGravity(Gravity.LEFT);
                            layout.findViewById(R.id.tv_add).setOnClickListener(view -> {
                                mPv_time.returnData();
                                mPv_time.dismiss();
                            });
                        })
                        .setLabels(" : ", "", "")
                        .isDialog(true).build();
                mPv_time.setPicker(cardItems1, cardItems2);
                mPv_time.show();
                break;
            case R.id.tv_confim_add:     //确定添加
                handAdd();
                break;
            default:
                break;
        }
    }

    /**
     * Confirms the new range. It parses both labels, rejects a range whose end is not after its
     * start, collects repeats per day, then picks either the popup or the direct merge.
     */
    private void handAdd() {
        if (repeatTimeBeans != null) {
            repeatTimeBeans.clear();
        }
        // Both labels must parse as HH:mm; if one does not, the ParseException is caught below and
        // nothing else happens.
        String start = tv_start_time.getText().toString();
        String end = tv_end_time.getText().toString();
        mStartEnd = start + "-" + end;
        Date startAlarmDate;
        Date endAlarmDate;
        try {
            startAlarmDate = sdf.parse(start);
            endAlarmDate = sdf.parse(end);
            mStartTime = dateToMinute(startAlarmDate);
            mEndTime = dateToMinute(endAlarmDate);
            // Equal times are rejected as well: 09:00-09:00 gives 540 >= 540 and shows the toast.
            if (dateToMinute(startAlarmDate) >= dateToMinute(endAlarmDate)) {
                HiToast.showToast(OsAddAlarmTimeDomainActivity.this, getString(R.string.tips_stanotend));
                return;
            } else {
                for (int i = 0; i < mBeans.size(); i++) {
                    TimeArrayBean timeArrayBean = mBeans.get(i);
                    // An all-day day always counts as a repeat, whatever the new range is.
                    if (timeArrayBean.ismIsAllDay()) {
                        repeatTimeBeans.add(new RepeatTimeBean(timeArrayBean.getTitle(), "00:00-23:59", true));
                    } else {
                        for (String s : timeArrayBean.getArrs()) {
                            String[] split = s.split("-");
                            String alarmStart = split[0];
                            String alarmEnd = split[1];
                            long periodStart = dateToMinute(sdf.parse(alarmStart));
                            long periodEnd = dateToMinute(sdf.parse(alarmEnd));
                            long startTime = dateToMinute(startAlarmDate);
                            long endTime = dateToMinute(endAlarmDate);
                            // Containment is inclusive: an existing 08:00-12:00 (480-720) and a
                            // new 09:00-10:00 (540-600) give 480 <= 540 and 720 >= 600, so it is a
                            // repeat; an identical range matches too.
                            if (periodStart <= startTime && periodEnd >= endTime) {
                                repeatTimeBeans.add(new RepeatTimeBean(timeArrayBean.getTitle(), s, false));
                            }
                        }
                    }
                }

                // One repeat on any day sends the whole confirm through the popup.
                if (repeatTimeBeans != null && repeatTimeBeans.size() > 0) {
                    //弹窗提示这个时间在哪些天重复了

                    handPup(mStartEnd);
                } else {       //直接更新数据跳转到主页面
                    // No repeats: every day in mBeans is merged and returned.
                    handUnionData(mStartEnd);

                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("beans", mBeans);
                    if (quantum_time != null) {
                        handApplication(mBeans);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    //合并数据——没有选择重复时间
    private void handUnionData(String startEnd) throws ParseException {
        String start = tv_start_time.getText().toString();
        String end = tv_end_time.getText().toString();
        Date startAlarmDate = sdf.parse(start);
        Date endAlarmDate = sdf.parse(end);
        TimeArrayBean bean;
        for (int i = 0; i < mBeans.size(); i++) {
            bean = mBeans.get(i);
            // Each day merges from the new range: a range widened on one day stays on that day.
            String content = startEnd;
            // After a removal, j-- keeps the index on the element that moved into slot j. Example:
            // existing 08:00-10:00 and 11:00-13:00 with new 09:00-12:00. The first gives
            // 08:00-12:00; the second then matches the third case with newStart "08:00", giving
            // 08:00-13:00.
            for (int j = 0; j < bean.arrs.size(); j++) {
                String period = bean.arrs.get(j);
                String[] digitalFormatScheduleTime = content.split("-");
                // A malformed range string ends the whole merge at this point, leaving the
                // remaining days untouched.
                if (digitalFormatScheduleTime == null || digitalFormatScheduleTime.length < 2) {
                    return;
                }
                String newStart = content.split("-")[0];
                String newEnd = content.split("-")[1];
                String[] split = period.split("-");
                if (split == null || split.length < 2) {
                    return;
                }
                String alarmStart = split[0];
                String alarmEnd = split[1];
                int periodStart = dateToMinute(sdf.parse(alarmStart));
                int periodEnd = dateToMinute(sdf.parse(alarmEnd));
                int startTime = dateToMinute(startAlarmDate);
                int endTime = dateToMinute(endAlarmDate);
                // The new range covers the existing one, for example new 09:00-12:00 over
                // 10:00-11:00. The range built so far is kept and the existing one is dropped.
                if (startTime <= periodStart && startTime <= periodEnd && endTime >= periodEnd) {
                    content = newStart + "-" + newEnd;
                    bean.arrs.remove(j);
                    j--;
                } else if (startTime >= periodStart && startTime <= periodEnd && endTime > periodEnd) {
                    content = alarmStart + "-" + newEnd;
                    bean.arrs.remove(j);
                    j--;
                } else if (startTime < periodStart && endTime >= periodStart && endTime <= periodEnd) {
                    content = newStart + "-" + alarmEnd;
                    bean.arrs.remove(j);
                    j--;
                } else if (startTime >= periodStart && startTime <= periodEnd && endTime <= periodEnd) {
                    content = newStart + "-" + newEnd;
                    bean.arrs.remove(j);
                    j--;
                }
            }
            // A merged range spanning the whole day marks the day as all-day.
            if (content.equals("00:00-23:59")) {
                bean.mIsAllDay = true;
            }
            bean.getArrs().add(content);
        }
    }


    /**
     * Writes each given day into quantum_time and sends the whole table. Days not in beans keep
     * the bytes from the camera's GET reply. The SET is sent once per day inside the loop, and
     * each send carries every day written so far.
     */
    private void handApplication(ArrayList<TimeArrayBean> beans) {
        for (TimeArrayBean bean : beans) {
            int title = bean.getTitle();
            // A fresh zeroed buffer per day, so ranges removed by the merge do not remain in the
            // old bytes.
            quantum_time.scheduleTime[title] = new byte[64];
            Log.e("test00", "i: " + title);
            for (int j = 0; j < bean.getArrs().size(); j++) {
                Log.e("test00", "bean.getArrs().get(j): " + bean.getArrs().get(j));
                String[] split = bean.getArrs().get(j).split("-");
                String[] start = split[0].split(":");
                String[] end = split[1].split(":");
                OSCamHiDefines.HI_SCHEDULE_TIME param = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
                param.u32StartHour = Integer.parseInt(start[0]);
                param.u32StartMin = Integer.parseInt(start[1]);
                param.u32StopHour = Integer.parseInt(end[0]);
                param.u32StopMin = Integer.parseInt(end[1]);
                Log.e("test00", "param.u32StartHour: " + param.u32StartHour + " param.u32StartMin: " + param.u32StartMin + " param.u32StopHour: " + param.u32StopHour + " param.u32StopMin: " + param.u32StopMin);
                // Range j goes at byte offset j*16, so four ranges fill offsets 0, 16, 32 and 48
                // of the 64-byte day buffer.
                System.arraycopy(param.parseContent(), 0, quantum_time.scheduleTime[title], j * 16, 16);
            }
            // 设置定时报警时间表
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME, quantum_time.parseContent());
        }
    }

    //处理了一部分重复的 跳转到那一天有重复的
    private void handPup(String startEnd) {
        // Full-screen popup listing the repeats. It offers confirm, which applies the range to the
        // ticked days, and cancel.
        View view = View.inflate(this, R.layout.pup_repeat_time, null);
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ListView lv_pup = view.findViewById(R.id.lv_pup);
        lv_pup.setAdapter(new RepeatTimeAdapter(this, repeatTimeBeans));
        if (null != mPupBeans) {
            mPupBeans.clear();
        }
        //添加默认选择
        mPupBeans.addAll(repeatTimeBeans);
        // On any dismissal, mCopyBeans is reset to all of mBeans, so the next popup starts again
        // with every day selected.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCopyBeans != null) {
                    mCopyBeans.clear();
                    mCopyBeans.addAll(mBeans);
                }
            }
        });
        // Tapping a row toggles its checkbox and keeps mPupBeans and mCopyBeans in step with it.
        lv_pup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RepeatTimeAdapter.ViewHolder viewHolder = (RepeatTimeAdapter.ViewHolder) view.getTag();
                if (viewHolder.cb_time.isChecked()) {
                    viewHolder.cb_time.setChecked(false);
                    //取消选择
                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        // Removes by object, which takes out the first matching entry.
                        mPupBeans.remove(repeatTimeBeans.get(position));
                    }

                    //通过选则情况 移除集合中的时间
                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        RepeatTimeBean repeatTimeBean = repeatTimeBeans.get(position);
                        for (int i = 0; i < mBeans.size(); i++) {
                            if (mBeans.get(i).getTitle() == repeatTimeBean.title) {
                                // Only the first bean with this weekday title is removed;
                                // mCopyBeans.remove also removes just one occurrence.
                                mCopyBeans.remove(mBeans.get(i));
                                break;
                            }
                        }
                    }

                } else {
                    viewHolder.cb_time.setChecked(true);
                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        mPupBeans.add(repeatTimeBeans.get(position));
                    }

                    //通过选则情况 添加集合中的时间
                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        RepeatTimeBean repeatTimeBean = repeatTimeBeans.get(position);
                        for (int i = 0; i < mBeans.size(); i++) {
                            if (mBeans.get(i).getTitle() == repeatTimeBean.title) {
                                // Adds the day's bean back, so a day ticked again is changed once
                                // more on confirm.
                                mCopyBeans.add(mBeans.get(i));
                                break;
                            }
                        }
                    }
                }

            }
        });

        TextView tv_pup_one = view.findViewById(R.id.tv_pup_one);
        TextView tv_pup_two = view.findViewById(R.id.tv_pup_two);
        // Both labels show the new range, as "HH:mm-HH:mm".
        tv_pup_one.setText(startEnd);
        tv_pup_two.setText(startEnd);
        // Result list that HandRepeatNew fills and returns.
        ArrayList<TimeArrayBean> beans = new ArrayList<>();
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HandRepeatNew(beans, popupWindow);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. The dismiss listener restores mCopyBeans and the
                // activity stays open for another try.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Applies the new range to each day still in mCopyBeans and returns only those days. Unticked
     * days are left out of both the returned list and the SET. Its merge rules match
     * handUnionData, plus two cases for all-day and empty days.
     */
    private void HandRepeatNew(ArrayList<TimeArrayBean> beans, PopupWindow popupWindow) throws ParseException {
        String start = tv_start_time.getText().toString();
        String end = tv_end_time.getText().toString();
        Date startAlarmDate = sdf.parse(start);
        Date endAlarmDate = sdf.parse(end);
        //遍历集合
        if (mCopyBeans != null && mCopyBeans.size() > 0) {
            for (int i = 0; i < mCopyBeans.size(); i++) {
                TimeArrayBean bean = mCopyBeans.get(i);
                // Each day merges from the new range: a range widened on one day stays on that day.
                String startEnd = mStartEnd;
                beans.add(bean);
                // An all-day day is replaced by the new range alone: all-day plus 09:00-10:00
                // leaves only "09:00-10:00", and the day is no longer all-day.
                if (bean.ismIsAllDay()) {
                    bean.mIsAllDay = false;
                    bean.getArrs().clear();
                    bean.getArrs().add(startEnd);
                } else {
                    // A day with no ranges simply gets the new range.
                    if (bean.getArrs().size() == 0) {
                        bean.getArrs().add(startEnd);
                    } else {
                        for (int j = 0; j < bean.arrs.size(); j++) {
                            String period = bean.arrs.get(j);
                            String[] digitalFormatScheduleTime = startEnd.split("-");
                            if (digitalFormatScheduleTime == null || digitalFormatScheduleTime.length < 2) {
                                return;
                            }
                            String newStart = startEnd.split("-")[0];
                            String newEnd = startEnd.split("-")[1];
                            String[] split = period.split("-");
                            if (split == null || split.length < 2) {
                                return;
                            }
                            String alarmStart = split[0];
                            String alarmEnd = split[1];
                            int periodStart = dateToMinute(sdf.parse(alarmStart));
                            int periodEnd = dateToMinute(sdf.parse(alarmEnd));
                            int startTime = dateToMinute(startAlarmDate);
                            int endTime = dateToMinute(endAlarmDate);
                            // The new range covers the existing one; the existing range is
                            // dropped.
                            if (startTime <= periodStart && startTime <= periodEnd && endTime >= periodEnd) {
                                startEnd = newStart + "-" + newEnd;
                                bean.arrs.remove(j);
                                j--;
                            } else if (startTime >= periodStart && startTime <= periodEnd && endTime > periodEnd) {
                                startEnd = alarmStart + "-" + newEnd;
                                bean.arrs.remove(j);
                                j--;
                            } else if (startTime < periodStart && endTime >= periodStart && endTime <= periodEnd) {
                                startEnd = newStart + "-" + alarmEnd;
                                bean.arrs.remove(j);
                                j--;
                            } else if (startTime >= periodStart && startTime <= periodEnd && endTime <= periodEnd) {
                                startEnd = newStart + "-" + newEnd;
                                bean.arrs.remove(j);
                                j--;
                            }

                        }
                        if (startEnd.equals("00:00-23:59")) {
                            bean.mIsAllDay = true;
                        }
                        bean.getArrs().add(startEnd);
                    }
                }
            }
        }
        // Dismissing after the loop lets the reset of mCopyBeans run only once the result is
        // built.
        popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("beans", beans);
        if (quantum_time != null) {
            handApplication(beans);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    //将半个小时转为字符串
    private String jToStr(int j) {
        //0-47
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long time = cal.getTimeInMillis() + (30 * j * 60 * 1000);
        Date start = new Date(time);
        return sdf.format(start);
    }

    /**
     * Minutes since midnight from the parsed hour and minute: "23:59" gives 23*60+59 = 1439.
     */
    private int dateToMinute(Date date) {
        return date.getHours() * 60 + date.getMinutes();
    }

    /**
     * Ignores replies from other cameras (compared by identity). It posts the reply type, result
     * code and payload to mHandler so they are handled on its thread.
     */
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
        if (hiCamera != mMyCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = Message.obtain();
        // IO 控制命令回调
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. Only the
     * IO-control message posted above is handled, and only when its result code is 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1879048189) {

                if (msg.arg2 == 0) {
                    handIOCTRLSuccess(msg);
                }
                return;
            }
        }
    };

    /**
     * Only the schedule GET reply is used; each such reply replaces quantum_time.
     */
    private void handIOCTRLSuccess(Message msg) {
        byte[] bytes = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME:
                quantum_time = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(bytes);
                break;
        }
    }

    /**
     * Session state changes are ignored here.
     */
    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {

    }

}
