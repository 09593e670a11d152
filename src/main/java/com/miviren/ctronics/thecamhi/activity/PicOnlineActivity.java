/*
 * Shows a camera's stored snapshot files one day at a time, fetched over the camera's IO-control
 * channel, with pull-to-refresh and load-more stepping to the next newer or older day and a month
 * calendar for jumping to a day. onCreate finds the camera by uid and sends command 16821. Its
 * reply gives a list of months, each month is queried with 16818, those replies fill
 * allDayHavePicDay with yyyyMMdd strings, and the reply for the newest month triggers 16820 to
 * fetch that day's files. Camera callbacks only post messages to mHandler, so list and view
 * changes run in handleMessage on the thread that built the activity. File replies arrive in
 * chunks; isStartRecData, mIsDataReceiveEnd, onRefresh and onLoadMore decide which chunks are
 * kept, where they go, and when user actions are allowed again.
 */
package com.miviren.ctronics.thecamhi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraDownloadCallback;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.adapter.PicAdapter;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.CloudCalenderDay;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.calender.CloudMyPagerAdapter;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.widget.calender.CloudNoSlidingViewPager;
import com.miviren.ctronics.thecamhi.widget.calender.TitleGridAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 线上图片的
 * */
public class PicOnlineActivity extends HiActivity implements ICameraIOSessionCallback, ICameraDownloadCallback {
    TitleView titleView;
    CloudNoSlidingViewPager viewpager;
    ImageView iv_left, iv_right;
    private CloudMyPagerAdapter cloudPagerAdapter;
    /**
     * Index of the calendar pager page now shown; onPageSelected turns the difference between this
     * and the new position into a month offset.
     */
    private int calendarCurrentPage;
    TextView tv_years_month;
    LinearLayout stc_calendar_layout;
    RelativeLayout rl_calendar;
    /**
     * Set by initCalenderViewPager so that initViewPager builds the calendar only once, however
     * often the calendar button is pressed.
     */
    private boolean isInit;
    /**
     * Last date requested from the calendar or the first load: stored as yyyyMMdd at the first
     * load and as yyyy-MM-dd after a calendar tap, which is why readers strip the dashes.
     */
    private String clickDate;

    private ListView lvPic;
    private PicAdapter picAdapter;
    private String uid;
    private MyCamera mMyCamera;
    /**
     * False while a day's file reply is still arriving and true once its end marker has been
     * handled; list taps, calendar taps, refresh and load-more all return early while it is false,
     * including before the first day has loaded.
     */
    private boolean mIsDataReceiveEnd;
    private TextView tvNoFile;
    /**
     * Becomes true only when a chunk with marker 2 arrives; earlier chunks are dropped, and it is
     * reset at the end marker and before each new day request.
     */
    private boolean isStartRecData;//记录是否接收返回数据
    private SmartRefreshLayout smartRefreshLayout;

    private VelreViaDefines.SD_FILEDAY day_havePic;
    /**
     * Rows shown by picAdapter; refresh results are inserted at its top and load-more results
     * appended at its bottom.
     */
    private List<VelreViaDefines.HI_P2P_FILE_INFO>file_list= Collections.synchronizedList(new ArrayList<>());
    /**
     * Staging lists that collect one day's chunks during a refresh or load-more, merged into
     * file_list only when the end marker arrives.
     */
    private List<VelreViaDefines.HI_P2P_FILE_INFO>file_list_refresh= Collections.synchronizedList(new ArrayList<>());
    private List<VelreViaDefines.HI_P2P_FILE_INFO>file_list_loadmore= Collections.synchronizedList(new ArrayList<>());
    /**
     * At most one of these is set before a request; with both false, chunks go straight into
     * file_list, which is the case for the first load and for calendar taps.
     */
    private boolean onRefresh;
    private boolean onLoadMore;
    private String currentListDate;
    /**
     * Position in allDayHavePicDay of the day at the edge of the list; refresh moves it down by
     * one and load-more moves it up by one.
     */
    private int index_day=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_online);
        Bundle extras = getIntent().getExtras();
        uid = extras.getString("uid");
        // Case-insensitive uid match against the known cameras; the first match wins and mMyCamera
        // stays null when none matches.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equalsIgnoreCase(camera.getUid())) {
                mMyCamera = camera;
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera != null) {
            showjuHuaDialog();
            // Command 16821 with no payload starts the chain: its reply is handled in
            // handIOCTRLSuccess and leads to one 16818 request per month.
            mMyCamera.sendIOCtrl(16821, null);
        }
        initView();
    }

    private void initViewPager() {
        // The first entry of allDayHavePicDay gives the month the calendar opens on; characters
        // 0-3 are the year and 4-5 the month.
        if (allDayHavePicDay.size()>0){
            if (isInit) return;
            String first_day = allDayHavePicDay.get(0);
            HiLog.e("PIC最近一天："+first_day);
            int year = Integer.parseInt(first_day.substring(0,4));
            int month = Integer.parseInt(first_day.substring(4,6));
            int day = Integer.parseInt(first_day.substring(6,8));
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so month - 1; the day is forced to 1 so the calendar
            // points at the start of that month.
            startCalendar.set(Calendar.MONTH, month - 1);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            // mCurrentPage, starting at 999, becomes the pager's current item for this month,
            // leaving room to page back and forward from it.
            initCalenderViewPager(allDayHavePicDay,first_day,startCalendar,mCurrentPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            // A camera that is no longer logged in closes the screen; registering here routes IO
            // replies and session changes into the callbacks below.
            if (mMyCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN)
                finish();
            mMyCamera.registerIOSessionListener(this);
        }
        // Rows are only refreshed once a day's load has finished, so a half-received day is never
        // redrawn here.
        if (picAdapter != null&&mIsDataReceiveEnd) picAdapter.notifyDataSetChanged();
    }

    private void initView() {
        titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.title_picture_fragment));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT);
        titleView.setRightBtnTextBackround(R.drawable.calender);

        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT:
                        // The calendar button does nothing while a day is loading or before any
                        // month is known; otherwise it toggles the calendar panel and builds it
                        // the first time.
                        if (!mIsDataReceiveEnd)return;
                        if (allMonth.size()<=0)return;
                        if (rl_calendar.getVisibility() == View.GONE) rl_calendar.setVisibility(View.VISIBLE);
                        else rl_calendar.setVisibility(View.GONE);
                        initViewPager();
                        break;
                    default:
                        break;
                }
            }
        });
        lvPic = findViewById(R.id.lv_pic);
        tvNoFile = findViewById(R.id.tv_no_pic_file);
        smartRefreshLayout = findViewById(R.id.smart_refresh);
        rl_calendar = findViewById(R.id.rl_calendar);
        viewpager = findViewById(R.id.calender_viewpager);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        stc_calendar_layout = findViewById(R.id.stc_calendar_layout);
        tv_years_month = findViewById(R.id.tv_years_month);

        // The adapter is given file_list itself; later code changes that list and then calls
        // notifyDataSetChanged.
        picAdapter = new PicAdapter(this, file_list, uid);
        lvPic.setAdapter(picAdapter);
        lvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsDataReceiveEnd) {
                    HiLog.e("AAAdata 接收中ccccli");
                    return;
                }
                if (HiTools.isCustomFastClick(1000))return;
                VelreViaDefines.HI_P2P_FILE_INFO fileInfo = file_list.get(position);
                HiLog.e("PIC"+fileInfo.sStartTime.toString());
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                // The file's start time string is passed as fileName to PicDownActivity, together
                // with the camera uid.
                bundle.putString("fileName", fileInfo.sStartTime.toString());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(PicOnlineActivity.this, PicDownActivity.class);
                PicOnlineActivity.this.startActivity(intent);
            }
        });
        viewpager.setScanScroll(true);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (file_list.isEmpty())return;
                if (!mIsDataReceiveEnd) {
                    HiLog.e("AAAdata 接收中11");
                    return;
                }
                // The bottom row's start time, with dashes removed and cut to 8 characters, gives
                // its yyyyMMdd day; if that day is not in allDayHavePicDay, index_day keeps its
                // previous value.
                currentListDate = file_list.get(file_list.size()-1).sStartTime.toString().replace("-","").substring(0,8);
                if (allDayHavePicDay.contains(currentListDate))index_day = allDayHavePicDay.indexOf(currentListDate);
                HiLog.e("PICday:"+currentListDate+">>"+index_day+">>size:"+allDayHavePicDay.size());
                for (String s : allDayHavePicDay) {
                    HiLog.e("PICday:"+s);
                }
                // The last index has no further day, so only the load-more spinner is stopped.
                if (index_day==allDayHavePicDay.size()-1){
                    HiLog.e("PICday - last ");
                    smartRefreshLayout.finishLoadMore();
                }else {
                    // The next index's day is fetched into file_list_loadmore, which is appended
                    // below the current rows when its end marker arrives.
                    index_day++;
                    if (index_day<=allDayHavePicDay.size()-1){
                        currentListDate = allDayHavePicDay.get(index_day);
                        file_list_loadmore.clear();
                        onLoadMore = true;
                        onRefresh = false;
                        getOneDayFile(currentListDate);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (file_list.isEmpty())return;
                if (!mIsDataReceiveEnd) {
                    HiLog.e("AAAdata 接收中");
                    return;
                }
                // Mirror of onLoadMore: the top row's day is located, and index 0 has no earlier
                // index to move to.
                currentListDate = file_list.get(0).sStartTime.toString().replace("-","").substring(0,8);
                if (allDayHavePicDay.contains(currentListDate))index_day = allDayHavePicDay.indexOf(currentListDate);
                HiLog.e("PICday:"+currentListDate+">>"+index_day+">>size:"+allDayHavePicDay.size());
                for (String s : allDayHavePicDay) {
                    HiLog.e("PICday:"+s);
                }
                if (index_day==0){
                    HiLog.e("PICday - first ");
                    smartRefreshLayout.finishRefresh();
                }else {
                    // The previous index's day is fetched into file_list_refresh, which is
                    // inserted above the current rows at the end marker.
                    index_day--;
                    if (index_day>=0&&index_day<=allDayHavePicDay.size()-1){
                        currentListDate = allDayHavePicDay.get(index_day);
                        file_list_refresh.clear();
                        onLoadMore = false;
                        onRefresh = true;
                        getOneDayFile(currentListDate);
                    }
                }
            }
        });
    }

    /**
     * Refresh and load-more are switched off while a request runs and switched back on when its
     * end marker is handled.
     */
    private void setSmartCan(boolean enable){
        if (smartRefreshLayout!=null){
            smartRefreshLayout.setEnableRefresh(enable);
            smartRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * Expects yyyyMMdd; resets both flags so the coming reply's start marker is awaited and user
     * actions stay blocked until its end marker.
     */
    private void getOneDayFile(String date){
        int year = Integer.parseInt(date.substring(0,4));
        int month = Integer.parseInt(date.substring(4,6));
        int day = Integer.parseInt(date.substring(6,8));
        HiLog.e("PIC查询日期："+date);
        isStartRecData = false;
        mIsDataReceiveEnd = false;
        if (mMyCamera!=null)
            mMyCamera.sendIOCtrl(16820,
                    new CamHiDefines.HI_P2P_GET_CAPTURE_ALLFILE_ONEDAY()
                            .parseContent(year,month,day));
    }

    @Override
    public void callbackDownloadSnapData(HiCamera camera, int bps, byte[] picData, int len, int status) {
        // Only events from this screen's camera are posted.
        if (camera != mMyCamera) return;
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048185;
        msg.arg1 = status;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void callbackDownloadState(HiCamera camera, int downloadType, int progress, int len, String fileName) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        // The reply payload travels in the Bundle, the command type in arg1 and the result code in
        // arg2, which the handler uses to choose the success or failure path.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = camera;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A result of 0 in arg2 counts as success; every other value goes to handIOCTRLFail.
            switch (msg.what) {
                case -1879048189:
                    if (msg.arg2 == 0)
                        handIOCTRLSuccess(msg);
                    else
                        handIOCTRLFail(msg);
                    break;
                case -1879048191:
                    handSessionState(msg);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Month values from the 16821 reply, sorted largest first; their decimal digits are read as
     * four year digits followed by the month.
     */
    List<Integer>allMonth=new ArrayList<>();
    /**
     * Days of the month in the latest 16818 reply, collected from the highest day down.
     */
    List<Integer>selectMonthHavePicDay=new ArrayList<>();
    /**
     * yyyyMMdd strings added from every 16818 reply in arrival order; with months requested
     * largest first and days added from the highest down, index 0 is read as the newest day.
     */
    List<String>allDayHavePicDay=new ArrayList<>();

    private void handIOCTRLSuccess(Message msg) {

        Bundle bundle = msg.getData();
        byte[] cmdData = bundle.getByteArray("data");

        switch (msg.arg1) {
            case 16821:// 实时抓拍文件列表回复
                allMonth.clear();
                CamHiDefines. HI_P2P_CAPTURE_LIST_RESP resp = new CamHiDefines.HI_P2P_CAPTURE_LIST_RESP(cmdData);
                int total = resp.total;
                // Each month is a little-endian 4-byte int; the loop stops at total or at the last
                // whole int in resp.date, whichever comes first, and zero values are skipped.
                for (int i = 0; i < total && 4 * i + 4 <= resp.date.length; i++) {
                    int year_month = Packet.byteArrayToInt_Little(resp.date, 4 * i);
                    if (year_month!=0){
                        allMonth.add(year_month);
                    }
                }
                Collections.sort(allMonth, (o1, o2) -> o2-o1);
                // With no months there are no pictures, so both gestures are disabled and the SD
                // card state is queried to choose the empty-screen text.
                if (allMonth.size()<=0) {
                    if (smartRefreshLayout!=null){
                        smartRefreshLayout.setEnableRefresh(false);
                        smartRefreshLayout.setEnableLoadMore(false);
                    }
                    checkSdCard();
                }
                for (int j = 0; j < allMonth.size(); j++) {
                    int yearMonth = allMonth.get(j);
                    // The month is everything after the first four digits, so both one- and
                    // two-digit month values parse through parseInt.
                    String year = String.valueOf(yearMonth).substring(0, 4);
                    String month = String.valueOf(yearMonth).substring(4);
                    HiLog.e("PIC查询的年月>>"+year+">>"+month);
        mMyCamera.sendIOCtrl(16818,
                VelreViaDefines.SD_YEARMONTH.parseContent(Integer.parseInt(year), Integer.parseInt(month)));
                }
                break;
            case 16820:
                // A chunk needs a 12-byte header: byte 8 is the marker and a little-endian short
                // at offset 10 is the entry count.
                if (cmdData.length < 12) return;
                int marker = cmdData[8];
                int count = Packet.byteArrayToShort_Little(cmdData, 10);
                if (marker==2&&!isStartRecData)isStartRecData=true;
                if (count>0&&isStartRecData){
                    for (int i=0;i<count;i++){
                        // Entry i starts at 12 + entrySize * i and 24 bytes are copied from there;
                        // the loop stops early when the chunk is too short for the next entry.
                        int entrySize = VelreViaDefines.HI_P2P_FILE_INFO.sizeof();
                        byte[] entryBytes = new byte[24];
                        if (cmdData.length < 12 + entrySize * i + 24) break;
                        System.arraycopy(cmdData, 12 + entrySize * i, entryBytes, 0, 24);
                        VelreViaDefines.HI_P2P_FILE_INFO info = new VelreViaDefines.HI_P2P_FILE_INFO(entryBytes);
                        // The flags decide the target list; with neither flag set, entries go
                        // directly into the shown list.
                        if (onLoadMore)file_list_loadmore.add(info);
                        else if (onRefresh)file_list_refresh.add(info);
                        else file_list.add(info);
                    }
                }
                // Marker 1 ends the day, but only after a marker 2 chunk has started it.
                if (marker==1&&isStartRecData){
                    if (file_list!=null)
                    if (file_list.size()<=0){
                        HiLog.e("没有文件");
                    }
                    // Each day's entries are reversed before merging, so every day's block is
                    // shown in the opposite of the order the camera sent it; older days go below
                    // and newer days above.
                    if (onLoadMore){
                        Collections.reverse(file_list_loadmore);
                        file_list.addAll(file_list_loadmore);
                    }else if (onRefresh){
                        Collections.reverse(file_list_refresh);
                        file_list.addAll(0,file_list_refresh);
                    }else {
                        Collections.reverse(file_list);
                    }
                    // Only here does the screen unlock: the dialog is dismissed, rows redrawn,
                    // gestures re-enabled and both spinners stopped.
                    dismissjuHuaDialog();
                    picAdapter.notifyDataSetChanged();
                    isStartRecData= false;
                    mIsDataReceiveEnd = true;
                    setSmartCan(true);
                    if (smartRefreshLayout!=null){
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                }
                break;
            case 16818:
                selectMonthHavePicDay.clear();
                day_havePic = new VelreViaDefines.SD_FILEDAY(cmdData);
                // day[n] equal to 1 marks day n + 1, so scanning indexes 30 down to 0 lists the
                // month's days from day 31 down to day 1.
                if (day_havePic.num>=1){
                    for (int n=30;n>-1;n--){
                        if (day_havePic.day[n]==1){
                            selectMonthHavePicDay.add(n+1);
                        }
                    }
                }
                for (int day : selectMonthHavePicDay) {
                    int year = day_havePic.year;
                    int month = day_havePic.month;
                    String left ="";
                    String right ="";
                    // Month and day are zero-padded to build yyyyMMdd, so month 3 and day 7 become
                    // "03" and "07" after the year.
                    if (month<10)left="0";
                    if (day<10)right="0";
                    allDayHavePicDay.add(year+left+month+right+day);
                }
                // The first day fetch waits until at least one month and one day are known.
                if (!(allMonth.size()>0&&allDayHavePicDay.size()>0))return;
                String newestDay = allDayHavePicDay.get(0);
                int year = Integer.parseInt(newestDay.substring(0,4));
                int month = Integer.parseInt(newestDay.substring(4,6));
                int day = Integer.parseInt(newestDay.substring(6,8));
                // Only the reply for the month of the first stored day starts the 16820 fetch, so
                // replies for the other months do not restart the load.
                if (day_havePic.month==month&&day_havePic.year==year){
                    isStartRecData= false;
                    clickDate = newestDay;
                    setSmartCan(false);
                    mMyCamera.sendIOCtrl(16820,
                            new CamHiDefines.HI_P2P_GET_CAPTURE_ALLFILE_ONEDAY().parseContent(year,month,day));
                }
                break;
            case 16775:
                dismissjuHuaDialog();
                VelreViaDefines.SD_STATE sd_state = new VelreViaDefines.SD_STATE(cmdData);
                tvNoFile.setVisibility(View.VISIBLE);
                // Both SD replies are handled the same way: a status of 0 shows the no-SD-card
                // text and any other value shows the no-picture text.
                if (sd_state.u32Status == 0) {
                    tvNoFile.setText(R.string.no_sd_card);
                } else {
                    tvNoFile.setText(R.string.pic_no_file);
                }
                break;
            case 28946:
                dismissjuHuaDialog();
                VelreViaDefines.HI_P2P_S_SD_INFO sdinfo = new VelreViaDefines.HI_P2P_S_SD_INFO(cmdData);
                tvNoFile.setVisibility(View.VISIBLE);
                if (sdinfo.u32Status == 0) {
                    tvNoFile.setText(R.string.no_sd_card);
                } else {
                    tvNoFile.setText(R.string.pic_no_file);
                }
                break;
            default:
                break;
        }
    }

    private void checkSdCard(){
        // The camera's command support decides whether 16775 or 28946 is used; their replies share
        // the same empty-screen handling.
        if (mMyCamera.getCommandFunction(16775)) mMyCamera.sendIOCtrl(16775,
                    new byte[0]);
        else mMyCamera.sendIOCtrl(28946, new byte[0]);
    }

    private void handIOCTRLFail(Message msg) {
        // Failure of any of these four commands closes the screen, since the list cannot be built;
        // failures of other commands are ignored.
        switch (msg.arg1) {
            case 16775:
            case 28946:
            case 16820:
            case 16821:
                dismissjuHuaDialog();
                finish();
                break;
            default:
                break;
        }
    }

    private void handSessionState(Message msg) {
        // Only a disconnect closes the screen; other state changes are ignored.
        if (msg.arg1 == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED) {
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
        if (mMyCamera != null) {
            // Command 8194 is sent with no payload before unregistering; removing all handler
            // messages also cancels a pending delayed day fetch from a calendar tap.
            mMyCamera.sendIOCtrl(8194, null);
            mMyCamera.unregisterIOSessionListener(this);
        }
        if (null != mHandler) mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Pager index of the month whose day was last tapped, starting at 999; initViewPager passes it
     * as the opening page.
     */
    private int mCurrentPage = 999;
    /**
     * Days with pictures in the month the calendar shows; the same list object is given to the
     * pager adapter and refilled on every page change.
     */
    private ArrayList<Integer> listDay = new ArrayList<Integer>();

    private void initCalenderViewPager(final List<String> dates, String firstDate, final Calendar calendar, int page) {
        isInit = true;
        this.calendarCurrentPage = page;
        int year = Integer.parseInt(firstDate.substring(0,4));
        int month = Integer.parseInt(firstDate.substring(4,6));
        // The header shows year-month without zero padding, the same format onPageSelected writes.
        tv_years_month.setText(year+"-"+month);
        viewpager.setScanScroll(true);
        listDay.addAll(getDaysByTimeStamp(dates, year,month));

        cloudPagerAdapter = new CloudMyPagerAdapter(this,listDay,firstDate, calendar, page);
        viewpager.setAdapter(cloudPagerAdapter);
        viewpager.setCurrentItem(calendarCurrentPage);
        setTitleGridView();
        stc_calendar_layout.addView(titleGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        cloudPagerAdapter.setOnGridItemClickListener(dayPos -> {
            if (HiTools.isCustomFastClick(500))return;
            if (!mIsDataReceiveEnd) {
                Log.e("AAA", "data ing cccc");
                return;
            }
            // The grid cell index becomes a day number: firstDayWeek is 0 for Sunday to 6 for
            // Saturday, so a month starting on Wednesday (3) maps cell 5 to day 5 - 3 + 1 = 3.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            final int day = dayPos - firstDayWeek + 1;
            // This calendar is the object onPageSelected moves, so year and month follow the page
            // being shown.
            final int selectMonth = calendar.get(Calendar.MONTH) + 1;
            final int selectYear = calendar.get(Calendar.YEAR);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(selectYear).append("-");
            if (selectMonth<10){
                stringBuilder.append(0).append(selectMonth);
            }else {
                stringBuilder.append(selectMonth);
            }
            stringBuilder.append("-");
            if (day<10){
                stringBuilder.append(0).append(day);
            }else {
                stringBuilder.append(day);
            }
            // Only days that have pictures respond; other cells are ignored.
            if (isContainDays(listDay, day)) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
                rl_calendar.setVisibility(View.GONE);
                EventBus.getDefault().post(new CloudCalenderDay(listDay, selectYear,selectMonth, calendarCurrentPage, stringBuilder.toString().replace("-","")));
                mCurrentPage = calendarCurrentPage;
                // Lists and flags are cleared so the new day's chunks go straight into file_list
                // as a fresh load.
                file_list.clear();
                file_list_refresh.clear();
                file_list_loadmore.clear();
                onRefresh = false;
                onLoadMore = false;
                picAdapter.notifyDataSetChanged();
                // 延迟后拉取所选日期的抓拍文件
                mHandler.postDelayed(() -> {
                    if (mMyCamera!=null){
                        showjuHuaDialog();
                        // The flags are reset when the delayed request is sent, so its start and
                        // end markers are tracked from scratch.
                        isStartRecData = false;
                        mIsDataReceiveEnd = false;

                        setSmartCan(false);
                        mMyCamera.sendIOCtrl(16820,
                                new CamHiDefines.HI_P2P_GET_CAPTURE_ALLFILE_ONEDAY().parseContent(selectYear,selectMonth,day));
                    }
                },500);
                clickDate = stringBuilder.toString();
            }
        });
        setListeners(listDay, calendar);
    }
    private void setTitleGridView() {
        // Header row of the calendar, built as a seven-column grid filled by TitleGridAdapter.
        titleGridView = newGridView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleGridView.setLayoutParams(params);
        titleGridView.setVerticalSpacing(1);
        titleGridView.setHorizontalSpacing(1);
        TitleGridAdapter titleGridAdapter = new TitleGridAdapter(this);
        titleGridView.setAdapter(titleGridAdapter);
    }
    /**
     * 判断天集中是否包含该天
     */
    private boolean isContainDays(List<Integer> days, int day) {
        // Linear scan; each entry is unboxed for the comparison, and an empty list gives false.
        for (Integer listed : days) {
            if (listed == day)
                return true;
        }
        return false;
    }
    /**
     * 从日期列表(yyyyMMdd)中取出指定年月的天集
     */
    private List<Integer> getDaysByTimeStamp(List<String> dates, int year, int month) {
        // The prefix is the year plus a zero-padded month; matching entries have it removed and
        // the rest is parsed, so a prefix followed by "07" gives 7.
        List<Integer> days = new ArrayList<Integer>();
        StringBuffer sb=new StringBuffer();
        sb.append(year);
        if (month<10){
            sb.append(0);
            sb.append(month);
        }else sb.append(month);
        for (String item : dates) {
            if (item.startsWith(sb.toString())){
                days.add(Integer.valueOf(item.replace(sb,"")));
            }
        }
        return days;
    }
    private GridView newGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(this);
        gridView.setLayoutParams(params);
        // Seven columns, one per weekday; the transparent selector hides the tap highlight.
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }
    private GridView titleGridView;

    /**
     * 监听器设置
     */
    private void setListeners(final List<Integer> listDay, final Calendar selectedDateCalendar) {
        // The arrow buttons move the pager one page with animation, which triggers onPageSelected.
        iv_left.setOnClickListener(v -> showPreMonth(calendarCurrentPage));
        iv_right.setOnClickListener(v -> showNextMonth(calendarCurrentPage));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Paging from 999 to 998 gives an offset of -1, moving the calendar back one month
                // and resetting it to day 1 before listDay is refilled for that month.
                int monthOffset = position - calendarCurrentPage;
                selectedDateCalendar.add(Calendar.MONTH, monthOffset);
                selectedDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
                calendarCurrentPage = position;
                int new_year = selectedDateCalendar.get(Calendar.YEAR);
                int new_month = selectedDateCalendar.get(Calendar.MONTH) + 1;
                tv_years_month.setText(new_year + "-" + new_month);
                listDay.clear();
                listDay.addAll(getDaysByTimeStamp(allDayHavePicDay, selectedDateCalendar.get(Calendar.YEAR),
                        selectedDateCalendar.get(Calendar.MONTH) + 1));
                EventBus.getDefault().post(new CloudCalenderDay(listDay,selectedDateCalendar.get(Calendar.YEAR),
                        selectedDateCalendar.get(Calendar.MONTH) + 1, calendarCurrentPage,clickDate.replace("-","")));
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void showPreMonth(int currentPage) {
        viewpager.setCurrentItem((currentPage - 1), true);
    }
    private void showNextMonth(int currentPage) {
        viewpager.setCurrentItem((currentPage + 1), true);
    }
}
