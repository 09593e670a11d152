/*
 * Lets the user pick a start and end time in half-hour steps for the weekday beans passed in the
 * intent, merges that range into each day's existing ranges, and returns the updated beans with
 * RESULT_OK. On creation it finds the camera by uid and requests its weekly schedule with 0x5109.
 * The reply travels from receiveIOCtrlData through mHandler to handIOCTRLSuccess, which stores it
 * in quantum_time. On confirm, handAdd checks whether any existing range already holds the new
 * one. If none does, handUnionData merges into every day; otherwise handPup lets the user choose
 * days and HandRepeatNew merges into those. Both paths call handApplication, which turns the
 * ranges into 48 half-hour slots per day and sends them with 0x5110, but only once the schedule
 * reply has arrived.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.adapter.RepeatTimeAdapter;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CardBean;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.RepeatTimeBean;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * The listener is registered only while the activity is resumed. Times picked in the dialogs are
 * stored only in tv_start_time and tv_end_time until handAdd parses them back.
 */
public class AddAlarmTimeDomainActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

    TitleView title;
    LinearLayout ll_start_time;
    LinearLayout ll_end_time;

    TextView tv_start_time;
    TextView tv_end_time;
    TextView tv_week;
    TextView tv_confim_add;

    /**
     * Both time rows share this one picker field. Each tap builds a new picker, and the dialog's
     * submit button calls back into whichever picker was built last.
     */
    private OptionsPickerView mPv_time;
    /**
     * Holds 49 choices: index i below 48 is i*30 minutes past midnight, and index 48 is 23:59. The
     * picker's selected index is used directly as an index into this list.
     */
    private ArrayList<CardBean> cardItems = new ArrayList<>();
    /**
     * Holds the day beans from the intent. They are sorted in getIntentData and changed in place
     * by handUnionData, and also by HandRepeatNew through mCopyBeans.
     */
    private ArrayList<TimeArrayBean> mBeans;
    private MyCamera mMyCamera;
    /**
     * Holds the days HandRepeatNew will write, as the same bean objects as mBeans. It starts as
     * all of them and loses or regains a day as that day's popup row is unchecked or checked.
     */
    private ArrayList<TimeArrayBean> mCopyBeans = new ArrayList<>();
    /**
     * Holds the popup rows currently counted as selected; it is reset to every row each time the
     * popup opens.
     */
    private ArrayList<RepeatTimeBean> mPupBeans = new ArrayList<>();
    /**
     * Holds the camera schedule decoded from the 0x5109 reply. It stays null until a successful
     * reply arrives; while it is null, an edit is returned to the caller but not sent to the
     * camera.
     */
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;
    private String mCurrentTitle;
    /**
     * Minutes past midnight of the chosen start and end, set by handAdd; for example "08:30" gives
     * 510.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * The new range as "HH:mm-HH:mm", kept so HandRepeatNew can start each day's merge from it
     * after the popup closes.
     */
    private String mStartEnd;

    /**
     * Parses and formats in the default time zone, the same one dateToMinute reads, so a time
     * string maps back to the same minute count.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Holds the existing ranges that fully contain the new range, one entry per match; an all-day
     * day always adds one "00:00-23:59" entry. If this list is not empty, handAdd opens the popup
     * instead of merging directly.
     */
    private ArrayList<RepeatTimeBean> repeatTimeBeans = new ArrayList<>();
    /**
     * The handler is created on the main thread, so replies are handled there. A message with a
     * non-zero result code in arg2 is dropped, which leaves quantum_time unchanged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the what value that receiveIOCtrlData sets on every message it posts.
                case -1879048189:
                    if (msg.arg2 != 0) {
                        return;
                    }
                    handIOCTRLSuccess(msg);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_time_domain);
        init();
    }

    /**
     * initView must run first because getIntentData writes tv_week. If getIntentData calls finish,
     * the rest of the setup still runs.
     */
    protected void init() {
        initView();
        getIntentData();
        initViewAndData();
        setOnListeners();
    }

    private void initView() {
        title = findViewById(R.id.title);
        ll_start_time = findViewById(R.id.ll_start_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_week = findViewById(R.id.tv_week);

        tv_confim_add = findViewById(R.id.tv_confim_add);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replies reach receiveIOCtrlData only between onResume and onPause, including the reply
        // to the request sent from getIntentData.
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
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        tv_confim_add.setOnClickListener(this);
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

        // For example, i = 17 gives jToStr(17) = "08:30". The last entry is 23:59 rather than
        // midnight, so as an end time it is later than every other choice and passes handAdd's
        // start-before-end check.
        for (int i = 0; i <= 48; i++) {
            if (i < 48) {
                cardItems.add(new CardBean(i, jToStr(i)));
            } else if (i == 48) {
                cardItems.add(new CardBean(i, "23:59"));

            }
        }
    }


    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            // Takes the first camera whose uid equals the extra.
            for (MyCamera myCamera : HiDataValue.CameraList) {
                if (uid.equals(myCamera.getUid())) {
                    mMyCamera = myCamera;
                    break;
                }
            }
        }
        // Requests the camera's schedule with an empty payload; handIOCTRLSuccess decodes the
        // reply into quantum_time.
        mMyCamera.sendIOCtrl(0x5109, new byte[0]);
        mBeans = getIntent().getParcelableArrayListExtra("beans");
        // mCopyBeans is filled before the sort below, so it keeps the intent's order but holds the
        // same bean objects.
        if (mCopyBeans != null) {
            mCopyBeans.clear();
            mCopyBeans.addAll(mBeans);
        }

        StringBuffer stringBuffer = new StringBuffer();
        if (mBeans != null && mBeans.size() >= 1) {
            // Sorts by the beans' natural ordering, so tv_week lists the days in that order.
            Collections.sort(mBeans);
            for (int j = 0; j < mBeans.size(); j++) {
                TimeArrayBean bean = mBeans.get(j);
                String title = "";
                // Titles 0 to 6 map to Sunday through Saturday, and any other title adds only a
                // space. For example, titles 1 and 3 give the Monday and Wednesday strings, each
                // followed by a space.
                switch (bean.title) {
                    case 0:
                        title = getString(R.string.sunday);
                        break;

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
                }
                stringBuffer.append(title + " ");
            }
            mCurrentTitle = stringBuffer.toString();
            tv_week.setText(mCurrentTitle);
        } else {
            // With no days there is nothing to edit, so the screen closes at once.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time:
                // The picker shows cardItems as a dialog with a custom layout. That layout's
                // tv_add button calls returnData, which passes the selected index to
                // onOptionsSelect, and then dismisses the dialog.
                mPv_time = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String time = cardItems.get(options1).getPickerViewText();
                        // This TextView is the only place the choice is kept; handAdd reads it
                        // back from here.
                        tv_start_time.setText(time);

                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView tv_record_time = v.findViewById(R.id.tv_record_time);
                                tv_record_time.setText(getString(R.string.start_alarm_time));
                                final TextView tvSubmit = v.findViewById(R.id.tv_add);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData hands the current selection to
                                        // onOptionsSelect above before the dialog closes.
                                        mPv_time.returnData();
                                        mPv_time.dismiss();
                                    }
                                });
                            }
                        }).isDialog(true)
                        .build();
                mPv_time.setPicker(cardItems);
                mPv_time.show();
                break;
            case R.id.ll_end_time:
                // Works like the start-time picker, but writes tv_end_time and shows the end-time
                // heading.
                mPv_time = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String time = cardItems.get(options1).getPickerViewText();
                        tv_end_time.setText(time);

                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView tv_record_time = v.findViewById(R.id.tv_record_time);
                                tv_record_time.setText(R.string.end_alarm_time);
                                final TextView tvSubmit = v.findViewById(R.id.tv_add);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPv_time.returnData();
                                        mPv_time.dismiss();
                                    }
                                });
                            }
                        }).isDialog(true)
                        .build();
                mPv_time.setPicker(cardItems);
                mPv_time.show();
                break;
            case R.id.tv_confim_add:
                handAdd();
                break;
        }
    }

    private void handAdd() {
        // Cleared so that matches from an earlier confirm do not carry over.
        if (repeatTimeBeans != null) {
            repeatTimeBeans.clear();
        }
        String start_text = tv_start_time.getText().toString();
        String end_text = tv_end_time.getText().toString();
        // For example, "09:00" and "10:00" give "09:00-10:00".
        mStartEnd = start_text + "-" + end_text;
        try {
            Date start_date = sdf.parse(start_text);
            Date end_date = sdf.parse(end_text);

            mStartTime = dateToMinute(start_date);
            mEndTime = dateToMinute(end_date);

            // Equal times are rejected too. Since 23:59 is the latest choice, the widest range
            // accepted is 00:00-23:59.
            if (dateToMinute(start_date) >= dateToMinute(end_date)) {
                HiToast.showToast(this, getString(R.string.tips_stanotend));
            } else {
                String start_time = "";
                String end_time = "";
                long start = 0;
                long end = 0;
                for (int i = 0; i < mBeans.size(); i++) {
                    TimeArrayBean bean = mBeans.get(i);

                    // An all-day day contains any range, so it always gets a row and always leads
                    // to the popup.
                    if (bean.mIsAllDay) {
                        repeatTimeBeans.add(new RepeatTimeBean(bean.title, "00:00-23:59", true));
                    } else {
                        for (String s : bean.getArrs()) {
                            start_time = s.split("-")[0];
                            end_time = s.split("-")[1];
                            start = dateToMinute(sdf.parse(start_time));
                            end = dateToMinute(sdf.parse(end_time));
                            // Containment includes equal edges. Existing "08:00-12:00" with new
                            // "09:00-12:00" is collected, but "08:00-09:30" with new "09:00-10:00"
                            // is not.
                            if (start <= dateToMinute(start_date) && end >= dateToMinute(end_date)) {
                                repeatTimeBeans.add(new RepeatTimeBean(bean.title, s, false));
                            }
                        }
                    }
                }

                // If any range contains the new one, the user chooses days in the popup. Otherwise
                // the new range is merged into every day, sent if the schedule is known, and
                // returned in the "beans" extra.
                if (repeatTimeBeans != null && repeatTimeBeans.size() > 0) {
                    handPup(mStartEnd);
                } else {

                    handUnionData(mStartEnd);

                    Intent intent = new Intent();
                    // mBeans already holds the merged ranges, because handUnionData changed the
                    // beans in place.
                    intent.putParcelableArrayListExtra("beans", mBeans);
                    if (quantum_time != null) {
                        handApplication(mBeans);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } catch (ParseException e) {
            // If the time text cannot be parsed, the method ends here with no toast and the screen
            // stays open.
            e.printStackTrace();
        }
    }


    private void handUnionData(String newStartEnd) throws ParseException {
        String start_text = tv_start_time.getText().toString();
        String end_text = tv_end_time.getText().toString();
        String start_time = "";
        String end_time = "";
        int start = 0;
        int end = 0;
        Date start_date = null;
        Date end_date = null;

        // Reads the bounds from the TextViews again, so they must still hold what handAdd parsed.
        start_date = sdf.parse(start_text);
        end_date = sdf.parse(end_text);

        for (int i = 0; i < mBeans.size(); i++) {
            TimeArrayBean timeArrayBean = mBeans.get(i);
            // Each day starts from the new range, so a range widened on one day stays on that day.
            String startEnd = newStartEnd;

            for (int j = 0; j < timeArrayBean.arrs.size(); j++) {
                String s = timeArrayBean.arrs.get(j);

                String newStart = "";
                String newEnd = "";
                String oldStart = "";
                String oldEnd = "";

                // A range without a dash ends the whole method, and the days already handled stay
                // changed.
                if (startEnd.split("-") != null && startEnd.split("-").length >= 2) {
                    newStart = startEnd.split("-")[0];
                    newEnd = startEnd.split("-")[1];
                } else {
                    return;
                }

                if (s.split("-") != null && s.split("-").length >= 2) {
                    oldStart = s.split("-")[0];
                    oldEnd = s.split("-")[1];
                } else {
                    return;
                }


                start = dateToMinute(sdf.parse(oldStart));
                end = dateToMinute(sdf.parse(oldEnd));
                //如果被新时间段包含，那么直接把这个时间段移除 继续着个时间段的循环
                if (dateToMinute(start_date) <= start && dateToMinute(start_date) <= end && dateToMinute(end_date) >= end) {
                    start_time = newStart;
                    end_time = newEnd;
                    startEnd = start_time + "-" + end_time;
                    // Removing an entry shifts the next range into index j, so j-- makes the loop
                    // look at that range next.
                    timeArrayBean.arrs.remove(j);
                    j--;
                }
                //交集  新的 时间开始时间比老的时间开始时间大，并且比老的时间结束时间小，，并且新的时间结束时间大于老的时间结束时间，，取老的时间开始时间合并新的时间结束时间
                else if (dateToMinute(start_date) >= start && dateToMinute(start_date) <= end && dateToMinute(end_date) > end) {
                    start_time = oldStart;
                    end_time = newEnd;
                    startEnd = start_time + "-" + end_time;
                    timeArrayBean.arrs.remove(j);
                    j--;

                }
                //交集  新的 时间结束时间不小于老的时间开始时间，并且不大于老的时间结束时间，，并且新的时间开始时间小于老的时间开始时间，，取新的开始时间和老的结束时间
                else if (dateToMinute(start_date) < start && dateToMinute(end_date) >= start && dateToMinute(end_date) <= end) {
                    start_time = newStart;
                    end_time = oldEnd;
                    startEnd = start_time + "-" + end_time;
                    timeArrayBean.arrs.remove(j);
                    j--;
                }
                //包括  新的 时间开始时间比老的时间开始时间大，并且比老的时间结束时间小，，并且新的时间结束时间小于老的时间结束时间，，进行移除
                else if (dateToMinute(start_date) >= start && dateToMinute(start_date) <= end && dateToMinute(end_date) <= end) {
                    start_time = newStart;
                    end_time = newEnd;
                    startEnd = start_time + "-" + end_time;
                    timeArrayBean.arrs.remove(j);
                    j--;
                }
            }
            // Only the exact full-day string sets the flag, and the range is still appended as
            // well.
            if (startEnd.equals("00:00-23:59")) {
                timeArrayBean.mIsAllDay = true;
            }

            // Ranges that neither overlap nor touch the new one stay where they are, and the
            // merged range goes last, so the list is not kept in time order.
            timeArrayBean.getArrs().add(startEnd);
        }
    }

    /**
     * 应用设备
     */
    private void handApplication(ArrayList<TimeArrayBean> beans) {
        // Only days in beans are rewritten; the other days of quantum_time keep the values the
        // camera reported.
        for (TimeArrayBean bean : beans) {
            // The title also serves as the day index into sDayData.
            int week = bean.getTitle();

            for (int i = 0; i < 48; i++) {
                // Each slot starts at 0x4e and becomes 0x50 when a range covers it or the day is
                // all-day.
                quantum_time.sDayData[week][i] = 0x4e;
                if (bean.mIsAllDay) {
                    quantum_time.sDayData[week][i] = 0x50;
                } else {
                    // A day that is not all-day and has no ranges leaves every slot at 0x4e.
                    if (bean.getArrs() != null && bean.getArrs().size() < 1 && !bean.mIsAllDay) {
                        quantum_time.sDayData[week][i] = 0x4E;
                        continue;
                    }

                    // Slots are only ever raised to 0x50 here, so overlapping ranges simply mark
                    // their combined span.
                    for (String s : bean.arrs) {
                        String start_time = s.split("-")[0];
                        String end_time = s.split("-")[1];
                        int start_minute = 0;
                        int end_slot = 0;
                        try {
                            // The start rounds down: "08:15" gives 495 minutes and slot 16, which
                            // starts at 08:00.
                            start_minute = dateToMinute(sdf.parse(start_time));
                            // Each day has 48 half-hour slots, and slot i starts at i*30 minutes.
                            // For "08:00-10:30", start_minute is 480, so the first slot is 16;
                            // end_slot is 630/30-1 = 20; slots 16 to 20 cover 08:00 to 10:30.
                            end_slot = dateToMinute(sdf.parse(end_time)) / 30 - 1;
                            // 23:59 is 1439 minutes, which gives 1439/30-1 = 46, so it is forced
                            // to 47 to cover 23:30 to midnight.
                            if (end_time.equals("23:59")) {
                                end_slot = 47;
                            }

                            // The continue only moves on to this slot's next range.
                            if (i >= start_minute / 30 && i <= end_slot) {
                                quantum_time.sDayData[week][i] = 0x50;
                                continue;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        // Sends the whole week, serialised by parseContent, once after all days are filled.
        // handIOCTRLSuccess does not handle the reply to this write.
        mMyCamera.sendIOCtrl(0x5110, quantum_time.parseContent());
    }

    /**
     * 重复时间段
     */
    private void handPup(String startEnd) {
        //1.获取要弹出的dialog的view对象
        View popview = View.inflate(this, R.layout.pup_repeat_time, null);
        //2.创建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popview);
        //设置PopupWindow的背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置PopupWindow获取焦点.
        popupWindow.setFocusable(true);
        //3.设置显示的宽和高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //4.显示出来
        popupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
        // The list shows one row per entry of repeatTimeBeans, each an existing range that holds
        // the new one.
        ListView lv_pup = popview.findViewById(R.id.lv_pup);
        lv_pup.setAdapter(new RepeatTimeAdapter(AddAlarmTimeDomainActivity.this, repeatTimeBeans));

        // mPupBeans starts with every row, just as mCopyBeans starts with every day.
        if (mPupBeans != null) {
            mPupBeans.clear();
        }
        mPupBeans.addAll(repeatTimeBeans);

        // Any dismissal, including cancel and the one in HandRepeatNew, resets mCopyBeans to all
        // days. A day unchecked in one popup is therefore back the next time it opens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCopyBeans != null) {
                    mCopyBeans.clear();
                    mCopyBeans.addAll(mBeans);
                }
            }
        });

        lv_pup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder comes from its tag and is used to flip the row's checkbox.
                RepeatTimeAdapter.ViewHolder viewHolder = (RepeatTimeAdapter.ViewHolder) view.getTag();

                // Unchecking drops the row and its day from what HandRepeatNew uses, and checking
                // puts them back. Days are matched by title, so rows from the same day toggle the
                // same bean.
                if (viewHolder.cb_time.isChecked()) {
                    viewHolder.cb_time.setChecked(false);
                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        mPupBeans.remove(repeatTimeBeans.get(position));
                    }

                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        RepeatTimeBean repeatTimeBean = repeatTimeBeans.get(position);
                        for (int i = 0; i < mBeans.size(); i++) {
                            if (mBeans.get(i).title == repeatTimeBean.title) {
                                // Days never listed in the popup are never removed here, so they
                                // are always written.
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

                    if (repeatTimeBeans != null && repeatTimeBeans.size() > position) {
                        RepeatTimeBean repeatTimeBean = repeatTimeBeans.get(position);
                        for (int i = 0; i < mBeans.size(); i++) {
                            if (mBeans.get(i).title == repeatTimeBean.title) {
                                mCopyBeans.add(mBeans.get(i));
                                break;
                            }
                        }
                    }

                }

            }
        });
        TextView tv_pup_one = popview.findViewById(R.id.tv_pup_one);
        // Both labels show the new range string.
        tv_pup_one.setText(startEnd);

        TextView tv_pup_two = popview.findViewById(R.id.tv_pup_two);
        tv_pup_two.setText(startEnd);
        // HandRepeatNew fills this list with the days it writes; this list, not mBeans, is
        // returned and sent.
        ArrayList<TimeArrayBean> beans = new ArrayList<>();
        TextView tv_confirm = popview.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A parse failure is only logged, and the popup stays open.
                    HandRepeatNew(beans, popupWindow);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tv_cancel = popview.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 处理重复
     */
    private void HandRepeatNew(ArrayList<TimeArrayBean> beans, PopupWindow popupWindow) throws ParseException {
        // Writes the new range into each day still in mCopyBeans and returns only those days.
        // Unlike handUnionData, a range that contains the new one is narrowed to it.
        String start_text = tv_start_time.getText().toString();
        String end_text = tv_end_time.getText().toString();
        String start_time = "";
        String end_time = "";
        int start = 0;
        int end = 0;
        Date start_date = null;
        Date end_date = null;


        start_date = sdf.parse(start_text);
        end_date = sdf.parse(end_text);

        // If mCopyBeans is empty, an empty list is returned and quantum_time is sent unchanged.
        if (mCopyBeans != null && mCopyBeans.size() > 0) {
            for (int i = 0; i < mCopyBeans.size(); i++) {
                TimeArrayBean timeArrayBean = mCopyBeans.get(i);
                // Each day merges from the new range: a range widened on one day stays on that day.
                String startEnd = mStartEnd;
                // The same bean object as in mBeans is changed and returned.
                beans.add(timeArrayBean);
                // An all-day day loses its flag and keeps only the new range; for example,
                // 00:00-23:59 with new 09:00-10:00 becomes just 09:00-10:00.
                if (timeArrayBean.mIsAllDay) {
                    timeArrayBean.mIsAllDay = false;
                    timeArrayBean.getArrs().clear();
                    timeArrayBean.getArrs().add(startEnd);
                } else {
                    // A day with no ranges simply gains the new one.
                    if (timeArrayBean.getArrs().size() == 0) {
                        timeArrayBean.getArrs().add(startEnd);
                    } else {
                        for (int j = 0; j < timeArrayBean.arrs.size(); j++) {
                            String s = timeArrayBean.arrs.get(j);

                            String newStart = "";
                            String newEnd = "";
                            String oldStart = "";
                            String oldEnd = "";

                            if (startEnd.split("-") != null && startEnd.split("-").length >= 2) {
                                newStart = startEnd.split("-")[0];
                                newEnd = startEnd.split("-")[1];
                            } else {
                                // A malformed range stops the method before the popup is dismissed
                                // or any result is set.
                                return;
                            }

                            if (s.split("-") != null && s.split("-").length >= 2) {
                                oldStart = s.split("-")[0];
                                oldEnd = s.split("-")[1];
                            } else {
                                return;
                            }

                            start = dateToMinute(sdf.parse(oldStart));
                            end = dateToMinute(sdf.parse(oldEnd));
                            //如果被新时间段包含，那么直接把这个时间段移除 继续着个时间段的循环
                            if (dateToMinute(start_date) <= start && dateToMinute(start_date) <= end && dateToMinute(end_date) >= end) {
                                start_time = newStart;
                                end_time = newEnd;
                                // This writes this day's copy of startEnd only.
                                startEnd = start_time + "-" + end_time;
                                timeArrayBean.arrs.remove(j);
                                j--;
                            }
                            //交集  新的 时间开始时间比老的时间开始时间大，并且比老的时间结束时间小，，并且新的时间结束时间大于老的时间结束时间，，取老的时间开始时间合并新的时间结束时间
                            else if (dateToMinute(start_date) >= start && dateToMinute(start_date) <= end && dateToMinute(end_date) > end) {
                                // For example, old 08:00-10:00 with new 09:00-11:00 becomes
                                // 08:00-11:00.
                                start_time = oldStart;
                                end_time = newEnd;
                                startEnd = start_time + "-" + end_time;
                                timeArrayBean.arrs.remove(j);
                                j--;

                            }
                            //交集  新的 时间结束时间不小于老的时间开始时间，并且不大于老的时间结束时间，，并且新的时间开始时间小于老的时间开始时间，，取新的开始时间和老的结束时间
                            else if (dateToMinute(start_date) < start && dateToMinute(end_date) >= start && dateToMinute(end_date) <= end) {
                                // For example, old 10:00-12:00 with new 09:00-11:00 becomes
                                // 09:00-12:00.
                                start_time = newStart;
                                end_time = oldEnd;
                                startEnd = start_time + "-" + end_time;
                                timeArrayBean.arrs.remove(j);
                                j--;
                            }
                            //包括  新的 时间开始时间比老的时间开始时间大，并且比老的时间结束时间小，，并且新的时间结束时间小于老的时间结束时间，，进行移除
                            else if (dateToMinute(start_date) >= start && dateToMinute(start_date) <= end && dateToMinute(end_date) <= end) {
                                // An old range that contains the new one is replaced by it. For
                                // example, old 08:00-12:00 with new 09:00-10:00 leaves
                                // 09:00-10:00; this is the case the popup was opened for.
                                start_time = newStart;
                                end_time = newEnd;
                                startEnd = start_time + "-" + end_time;
                                timeArrayBean.arrs.remove(j);
                                j--;
                            }
                        }
                        if (startEnd.equals("00:00-23:59")) {
                            timeArrayBean.mIsAllDay = true;
                        }

                        // The merged range goes last, after the ranges that did not overlap.
                        timeArrayBean.getArrs().add(startEnd);
                    }
                }
            }
        }

        // Dismissing runs handPup's listener, which resets mCopyBeans only after this loop has
        // used it.
        popupWindow.dismiss();

        Intent intent = new Intent();
        // Days unchecked in the popup are left out of this extra.
        intent.putParcelableArrayListExtra("beans", beans);
        if (quantum_time != null) {
            handApplication(beans);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    private String jToStr(int position) {
        // Starts from today's local midnight and adds position half-hours. Position 47 adds
        // 84,600,000 ms, which fits in an int, and formats as "23:30".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();
        long newTime = timeInMillis + position * 30 * 60 * 1000;
        Date date = new Date(newTime);
        return sdf.format(date);
    }

    //date类型转换为当天的分钟数
    private int dateToMinute(Date date) {
        // Uses the default time zone, as sdf does, so "08:30" parsed by sdf gives 8*60+30 = 510.
        return date.getHours() * 60 + date.getMinutes();
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {
        // Replies from any other camera are ignored.
        if (camera != mMyCamera)
            return;

        // The payload goes in the bundle, the command type in arg1 and the result code in arg2.
        // handleMessage uses arg2 to drop failures, and handIOCTRLSuccess switches on arg1.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message msg = Message.obtain();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);

        // Posting to mHandler means quantum_time is written only on the main thread.
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {

    }

    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            // Only the schedule reply is decoded; the reply to the 0x5110 write and any other type
            // are ignored.
            case 0x5109:
                // Replaces any earlier schedule, so handApplication edits the latest one the
                // camera reported.
                quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(data);
                break;
        }
    }
}
