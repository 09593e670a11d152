/*
 * Shows a camera's log list: it finds the camera named by the intent's uid, wakes and connects it
 * if needed, then sends log query IO control requests and builds the list from the replies. Camera
 * callbacks arrive in receiveSessionState and receiveIOCtrlData, which post messages to mHandler,
 * so the handling runs in handSessionState and in handIOCTRLSuccess or handIOCTRLFail. A first
 * load, a pull to refresh and a load more all share mListLogInfos, which the adapter displays, and
 * requestKind tells the reply handler how to merge new entries. A reply may come in several parts:
 * entries are gathered until a part carries endflag 1, then the date groups are recomputed and the
 * list is redrawn. Tapping an entry that has a recording opens online playback for it.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.HiLitosSDK;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.EditCameraActivity;
import com.miviren.ctronics.thecamhi.activity.PlaybackOnlineActivity;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.liteos.adapter.AlarmLogAdapter;
import com.miviren.ctronics.thecamhi.liteos.adapter.NormalDecoration;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.service.WakeUpDevService;
import com.miviren.ctronics.thecamhi.utils.SsidUtils;
import com.miviren.ctronics.thecamhi.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 录像日志
 * */
public class OsLogActivity extends HiActivity implements ICameraIOSessionCallback, AlarmLogAdapter.OnItemClickListener {

    /**
     * Camera whose uid matches the intent extra; it stays null if none matches, and then onCreate
     * finishes.
     */
    private MyCamera mMyCamera;
    private boolean mIsShowing = false;
    /**
     * Entries in display order; the same list object is given to the adapter and read by the
     * decoration's header lookup, so every change shows only after notifyDataSetChanged.
     */
    private List<OSCamHiDefines.HI_P2P_LOG_INFO> mListLogInfos = new ArrayList<>();
    private AlarmLogAdapter mAdapter;
    /**
     * One of "firstIn", "refresh" or "loadMore", set just before each query; handIOCTRLSuccess
     * reads it to decide whether new entries go to refreshData or to the end of mListLogInfos, and
     * whether to reset the header decoration.
     */
    private String requestKind = "";
    /**
     * Runs the session and IO control events posted by the two callbacks; the what value tells
     * them apart, and for IO control data arg1 holds the command type and arg2 the result.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048191:
                    handSessionState(msg);
                    break;
                case -1879048189:
                    if (msg.arg2 == 0) {//返回成功
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };
    RecyclerView recycler_view;
    RelativeLayout rl_nothing;
    SmartRefreshLayout refreshLayout;
    private HiLitosSDK hiLitosSDK;
    RelativeLayout rl_loading;
    LoadingView loadView;
    /**
     * Dates already seen, used to flag the first entry of each date with isFirstTime; it is
     * rebuilt from the full list once a reply is complete.
     */
    private List<String> mListTime = new ArrayList<>();
    /**
     * Date and time text of every received entry; it grows with each reply part and is cleared
     * only by requestLogData.
     */
    private List<String> mAllListTime = new ArrayList<>();
    /**
     * Entries received for a pull to refresh, held until the final reply part; each is inserted at
     * index 0, so the list holds them in reverse order of arrival.
     */
    private List<OSCamHiDefines.HI_P2P_LOG_INFO> refreshData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_log);
        getIntentData();
        initView();
        setListeners();
        // The views and listeners are set up before the camera check; without a camera nothing can
        // be queried, so the screen closes.
        if(mMyCamera == null) {
            finish();
            return;
        }
        // Runs separately from the log query below and acts only when the phone is on the camera's
        // own Wi-Fi.
        getDevRunMode();
        // A camera that is not logged in is woken first; the query is then sent from
        // handSessionState once the LOGIN state arrives.
        if(mMyCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
            WakeUp();
        } else {
            showjuHuaDialog();
            requestLogData();
        }
    }

    /**
     * Checks the device mode over HTTP when the phone's Wi-Fi SSID starts with the prefix in the
     * code and its second dash-separated part equals the second dash-separated part of the camera
     * uid. The reply is split into CRLF lines; with more than three lines, the last line is parsed
     * as JSON and setDevRunMode is called when devinfo.mode is not "1". A shorter or empty reply
     * also leads to setDevRunMode, while JSON that fails to parse is only logged.
     */
    private void getDevRunMode() {
        String ssid = SsidUtils.getSSID(this);
        if(HiTools.isWifiConnected(this) && !TextUtils.isEmpty(ssid) && ssid.startsWith("IPCAM")) {
            String[] ssids = ssid.split("-");
            String[] uids = mMyCamera.getUid().split("-");
            if(ssids.length > 1 && ssids[1].equals(uids[1])) {
                hiLitosSDK = new HiLitosSDK((result, uid, netip, netport) -> {
                    if(!TextUtils.isEmpty(result) && result.split("\r\n").length > 3) {
                        String[] lines = result.split("\r\n");
                        String content = lines[lines.length - 1];
                        try {
                            JSONObject object = new JSONObject(content);
                            JSONObject devinfo = object.getJSONObject("devinfo");
                            if(!devinfo.getString("mode").equals("1"))
                                setDevRunMode();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setDevRunMode();
                    }
                });
                hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo",5,5);
            }
        }
    }

    /**
     * Asks the device to switch to mode 1. A reply with more than three CRLF lines marks the
     * camera as running in AP mode; any other reply shows the network error toast. The new
     * HiLitosSDK replaces the one held in hiLitosSDK.
     */
    private void setDevRunMode() {
        hiLitosSDK = new HiLitosSDK((result, uid, netip, netport) -> {
            if(!TextUtils.isEmpty(result) && result.split("\r\n").length > 3) {
                mMyCamera.setIsAPRunMode(true);
            } else {
                HiToast.showToast(this, getString(R.string.netword_abnormal));
            }
        });
        hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&",5,5);
    }

    /**
     * Shows the loading overlay; handSessionState later reads its visibility to tell that a
     * disconnect happened during wake-up.
     */
    private void WakeUp() {
        rl_loading.setVisibility(View.VISIBLE);
        wakeUpAndConnect(mMyCamera);
    }

    private void wakeUpAndConnect(MyCamera camera) {
        // The wake-up service gets only the camera uid; the result of the connection comes back
        // through receiveSessionState.
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", camera.getUid());
        startService(intent);
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(this);
        // Pull to refresh asks only for entries newer than the first entry shown.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefreshOrLoading = true;
            requestRefresh();
        });
        // Load more keeps the start time zeroed and sets the end time to the start time of the
        // last shown entry, so the query ends at the oldest entry already listed.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefreshOrLoading = true;
            VelreViaDefines.STimeDay st = new VelreViaDefines.STimeDay(new byte[0], 0);
            VelreViaDefines.STimeDay et = new VelreViaDefines.STimeDay(new byte[0], 0);
            if (mListLogInfos != null && mListLogInfos.size() > 0) {
                OSCamHiDefines.HI_P2P_LOG_INFO info = mListLogInfos.get(mListLogInfos.size() - 1);
                VelreViaDefines.STimeDay dt = new VelreViaDefines.STimeDay(info.sStartTime, 0);
                et.year = dt.year;
                et.month = dt.month;
                et.day = dt.day;
                et.hour = dt.hour;
                et.minute = dt.minute;
                et.second = dt.second;
                et.wday = dt.wday;
            }
            requestKind = "loadMore";
            // Load more starts from the oldest shown entry and uses its index and the sNextDate
            // from the last response; with no entry shown, the index is 0xffff as in a first load.
            // It asks for 50 entries with the mode argument 2.
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_LOG_QUERY, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(st, et, 50, 0, 0, sNextDate, mListLogInfos.isEmpty() ? 0xffff : mListLogInfos.get(mListLogInfos.size() - 1).index, 2));
        });
    }

    /**
     * The sNextDate of the most recent reply part of any request kind; load more sends it back
     * unchanged, and it is 0 before any reply.
     */
    private int sNextDate;

    /**
     * With entries shown, queries from the newest entry's start time up to now, for up to 30
     * entries with mode 1, passing that entry's index and its date as one integer built from its
     * year, month and day. With no entries shown, it falls back to a full first load.
     */
    private void requestRefresh() {
        VelreViaDefines.STimeDay st = new VelreViaDefines.STimeDay(new byte[0], 0);
        if (mListLogInfos != null && mListLogInfos.size() > 0) {
            OSCamHiDefines.HI_P2P_LOG_INFO info = mListLogInfos.get(0);
            VelreViaDefines.STimeDay dt = new VelreViaDefines.STimeDay(info.sStartTime, 0);
            st.year = dt.year;
            st.month = dt.month;
            st.day = dt.day;
            st.hour = dt.hour;
            st.minute = dt.minute;
            st.second = dt.second;
            st.wday = dt.wday;
            // The end time is the current local time; the month is stored 1-based because
            // Calendar.MONTH starts at 0.
            VelreViaDefines.STimeDay et = new VelreViaDefines.STimeDay(new byte[0], 0);
            Calendar calendar = Calendar.getInstance();
            et.year = (short) calendar.get(Calendar.YEAR);
            et.month = (byte) (calendar.get(Calendar.MONTH) + 1);
            et.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            et.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            et.minute = (byte) calendar.get(Calendar.MINUTE);
            et.second = (byte) calendar.get(Calendar.SECOND);
            et.wday = (byte) calendar.get(Calendar.DAY_OF_WEEK);

            VelreViaDefines.STimeDay newest = new VelreViaDefines.STimeDay(mListLogInfos.get(0).sStartTime, 0);
            // Takes the part of the time text before the space and splits it on dashes; the three
            // pieces are joined with no separator and parsed as one integer, which relies on
            // toString giving a dash-separated date before a space.
            String[] yearMonthDay = newest.toString().split(" ")[0].split("-");
            requestKind = "refresh";
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_LOG_QUERY, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(st, et, 30, 0, 0, Integer.parseInt(yearMonthDay[0] + yearMonthDay[1] + yearMonthDay[2]), mListLogInfos.get(0).index, 1));
        } else {
            requestLogData();
        }
    }

    /**
     * Starts a fresh load: it clears the entry list and both date lists, then asks for up to 30
     * entries from a zeroed start time up to now, with index 0xffff and mode 1. The date argument
     * is today as an integer in yyyyMMdd form; month 3 and day 7 are padded to "03" and "07", so
     * the number keeps eight digits.
     */
    private void requestLogData() {
        if (mMyCamera != null) {
            VelreViaDefines.STimeDay st = new VelreViaDefines.STimeDay(new byte[0], 0);
            VelreViaDefines.STimeDay et = new VelreViaDefines.STimeDay(new byte[0], 0);
            Calendar calendar = Calendar.getInstance();
            et.year = (short) calendar.get(Calendar.YEAR);
            et.month = (byte) (calendar.get(Calendar.MONTH) + 1);
            et.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            et.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            et.minute = (byte) calendar.get(Calendar.MINUTE);
            et.second = (byte) calendar.get(Calendar.SECOND);
            et.wday = (byte) calendar.get(Calendar.DAY_OF_WEEK);
            String year = "" + calendar.get(Calendar.YEAR);
            String month = "" + (calendar.get(Calendar.MONTH) + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (month.length() == 1)
                month = "0" + month;
            if (day.length() == 1)
                day = "0" + day;
            int nowTime = Integer.parseInt(year + month + day);
            if (mListLogInfos != null)
                mListLogInfos.clear();
            if (mListTime != null)
                mListTime.clear();
            if(mAllListTime != null)
                mAllListTime.clear();
            requestKind = "firstIn";
            mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_LOG_QUERY, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(st, et, 30, 0, 0, nowTime, 0xffff, 1));
        }
    }

    /**
     * Picks the first camera in HiDataValue.CameraList whose uid equals the intent's uid extra; an
     * empty or missing extra leaves mMyCamera null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera myCamera : HiDataValue.CameraList)
                if (uid.equals(myCamera.getUid())) {
                    mMyCamera = myCamera;
                    break;
                }
        }
    }

    private void initView() {
        TitleView titleBar = findViewById(R.id.title);
        titleBar.setTitle(getResources().getString(R.string.dev_log));
        titleBar.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleBar.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        dismissjuHuaDialog();
                        finish();
                        break;
                }
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        rl_nothing = findViewById(R.id.rl_nothing);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The decoration groups rows by the header name stored on each entry, which is the entry's
        // date text; a position outside the list gets a single space.
        decoration = new NormalDecoration() {
            @Override
            public String getHeaderName(int pos) {
                if (mListLogInfos != null && mListLogInfos.size() > pos) {
                    return mListLogInfos.get(pos).getmHeaderName();
                } else {
                    return " ";
                }
            }
        };

        // Returns one shared header view and inflates a new one only when the header name differs
        // from the last one drawn. A name with three dash-separated parts shows month.day on one
        // line and the year on the other; any other name keeps the view's earlier text.
        decoration.setOnDecorationHeadDraw(new NormalDecoration.OnDecorationHeadDraw() {
            @Override
            public View getHeaderView(int pos) {
                String head = decoration.getHeaderName(pos);
                if (!head.equals(mHead)) {
                    headView = LayoutInflater.from(OsLogActivity.this).inflate(R.layout.decoration_head_view, null);
                    mHead = head;
                }
                TextView tv_header_md = headView.findViewById(R.id.tv_header_md);
                TextView tv_header_y = headView.findViewById(R.id.tv_header_y);
                String[] yearMonthDay = head.split("-");
                if (yearMonthDay.length > 2) {
                    tv_header_md.setText(yearMonthDay[1] + "." + yearMonthDay[2]);
                    tv_header_y.setText(yearMonthDay[0]);
                }
                return headView;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.addItemDecoration(decoration);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(true);
        // The adapter gets the same list object, so the merge steps in handIOCTRLSuccess change
        // what it shows once it is notified.
        mAdapter = new AlarmLogAdapter(this, mListLogInfos);
        recycler_view.setAdapter(mAdapter);
        rl_loading = findViewById(R.id.rl_loading);
        loadView = findViewById(R.id.loadView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // IO session callbacks are received only between onResume and onPause.
        if (mMyCamera != null)
            mMyCamera.registerIOSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null)
            mMyCamera.unregisterIOSessionListener(this);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Forwards the state to mHandler in arg1 so that view changes run on the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] bytes, int result) {
        // The reply bytes travel in the message's Bundle under "data"; arg1 is the command type
        // and arg2 the result code, where 0 means success.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * A wrong password opens camera editing and closes this screen. Login hides the wake-up
     * overlay and starts a first load. A disconnect during wake-up waits 10000 ms and closes the
     * screen only if the camera is still not logged in; a disconnect at any other time closes it
     * at once. Other states are ignored.
     */
    private void handSessionState(Message msg) {
        int state = msg.arg1;
        switch (state) {
            case HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD://密码错误
                HiToast.showToast(this, getString(R.string.tips_old_password_is_wrong));
                Intent intent = new Intent(this, EditCameraActivity.class);
                intent.putExtra("uid", mMyCamera.getUid());
                startActivity(intent);
                finish();
                break;
            case HiCamera.CAMERA_CONNECTION_STATE_LOGIN://连接成功
                loadView.setVisibility(View.GONE);
                rl_loading.setVisibility(View.GONE);
                showjuHuaDialog();
                requestLogData();
                break;
            case HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED://断开连接
                if (rl_loading.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMyCamera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                                HiToast.showToast(OsLogActivity.this, getString(R.string.disconnect));
                                dismissjuHuaDialog();
                                finish();
                            }
                        }
                    }, 10000);
                } else {
                    HiToast.showToast(OsLogActivity.this, getString(R.string.disconnect));
                    dismissjuHuaDialog();
                    finish();
                }
                break;
        }
    }

    /**
     * Only failures of the log query are handled: both refresh indicators stop, taps are allowed
     * again and a network error toast is shown.
     */
    private void handIOCTRLFail(Message msg) {
        if (msg.arg1 == OSCamHiDefines.HI_P2P_LOG_QUERY) {//ioctrl返回失败
            dismissjuHuaDialog();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            isRefreshOrLoading = false;
            HiToast.showToast(this, getString(R.string.netword_abnormal));
        }
    }

    private boolean isRefreshOrLoading;
    private String mHead;
    private NormalDecoration decoration;
    private View headView;

    /**
     * Handles one part of a log query reply. The entries are read from data, and only a part whose
     * endflag is 1 finishes the request: it merges the refresh entries, recomputes isFirstTime for
     * the whole list, stops the indicators and redraws. Parts before that only collect entries.
     */
    private void handIOCTRLSuccess(Message msg) {//ioctrl返回成功
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("data");
        int type = msg.arg1;
        if (type == OSCamHiDefines.HI_P2P_LOG_QUERY) {//返回日志列表
            dismissjuHuaDialog();
            OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP resp = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(data);
            // Kept for the next load more request.
            sNextDate = resp.sNextDate;
            for (int i = 0; i < resp.count; i++) {
                // Entry i is the 56 bytes that start at 24 + 56 * i; for example, entry 2 covers
                // bytes 136 to 191.
                byte[] entryData = new byte[56];
                // skip entries that would run past the end of the received data
                if (data.length - (24 + 56 * i) >= 56) {
                    System.arraycopy(data, 24 + 56 * i, entryData, 0, 56);
                    OSCamHiDefines.HI_P2P_LOG_INFO info = new OSCamHiDefines.HI_P2P_LOG_INFO(entryData);
                    VelreViaDefines.STimeDay st = new VelreViaDefines.STimeDay(info.sStartTime, 0);

                    // The part of the time text before the first space is its date; it becomes the
                    // entry's header name for grouping.
                    String[] dateAndTime = st.toString().split(" ");
                    info.setmHeaderName(dateAndTime[0]);
                    if (!mListTime.contains(dateAndTime[0])) {
                        mListTime.add(dateAndTime[0]);
                        info.isFirstTime = true;
                    }
                    // Refresh entries wait in refreshData, so the shown list does not change until
                    // the final part; entries of other requests are appended after those already
                    // listed.
                    if (requestKind.equals("refresh")) {
                        refreshData.add(0, info);
                    } else {
                        mListLogInfos.add(info);
                    }
                    mAllListTime.add(st.toString());
                    Log.e("==日志返回数据==",st.toString()+"--"+System.currentTimeMillis());
                }
            }
            if (resp.endflag == 1) {
                dismissLoadingProgress();
                if(mListLogInfos == null)
                    return;
                Log.e("==日志返回数据==",""+mListLogInfos.size());
                // An empty result after the final part shows the empty view and hides the list.
                if(mListLogInfos != null && mListLogInfos.size() < 1) {
                    rl_nothing.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    return;
                }
                // Inserting each held entry at index 0 reverses refreshData again, so the new
                // entries end up on top in arrival order: arrivals a and b are held as [b, a],
                // then b and then a go to the front, giving [a, b, ...].
                if (requestKind.equals("refresh") && refreshData.size() > 0) {
                    for (int j = 0; j < refreshData.size(); j++) {
                        mListLogInfos.add(0, refreshData.get(j));
                    }
                }
                refreshData.clear();
                // The date flags are recomputed over the merged list because entries inserted at
                // the top change which entry comes first for each date; the flags set while
                // collecting are overwritten here.
                mListTime.clear();
                for (OSCamHiDefines.HI_P2P_LOG_INFO info : mListLogInfos) {
                    VelreViaDefines.STimeDay st = new VelreViaDefines.STimeDay(info.sStartTime, 0);
                    String date = st.toString().split(" ")[0];
                    if (!mListTime.contains(date)) {
                        mListTime.add(date);
                        info.isFirstTime = true;
                    } else
                        info.isFirstTime = false;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A load more whose final part holds no entries shows the no-more-logs toast;
                // resp.count is the count of the final part only.
                if (requestKind.equals("loadMore")) {
                    if (resp.count == 0) {
                        HiToast.showToast(this, getString(R.string.no_more_log));
                    }
                }
                isRefreshOrLoading = false;
                // After a refresh, the cached header view and name are dropped and the decoration
                // is reset, so the headers are drawn anew for the shifted positions.
                if (requestKind.equals("refresh")) {
                    mHead = null;
                    headView = null;
                    decoration.reSet();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Parses the 14-digit date and time strings built in onItemClick.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    @Override
    public void onItemClick(View view, int position) {
        if (isRefreshOrLoading)
            return;
        OSCamHiDefines.HI_P2P_LOG_INFO info = mListLogInfos.get(position);
        String fileName = Packet.getString(info.sRecFileName);
        if (!TextUtils.isEmpty(fileName)) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(fileName)) {
                // The first two characters are dropped and the rest is read as
                // date_start_end.extension: the start time is date plus start and the end time is
                // date plus end, both parsed as yyyyMMddHHmmss. With fewer than three parts, no
                // times are added; a parse failure leaves that time, and any time not yet parsed,
                // at 0.
                String name = fileName.substring(2, fileName.length());
                String[] parts = name.split("_");
                if (parts.length > 2) {
                    String startTime = parts[0] + parts[1];
                    String[] endAndExtension = parts[2].split("\\.");
                    String endTime = parts[0] + endAndExtension[0];
                    long startMillis = 0;
                    long endMillis = 0;
                    try {
                        startMillis = sdf.parse(startTime).getTime();
                        endMillis = sdf.parse(endTime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    bundle.putLong("VIDEO START TIME", startMillis);
                    bundle.putLong("VIDEO END TIME", endMillis);
                }
            }
            Intent intent = new Intent(this, PlaybackOnlineActivity.class);
            bundle.putString("filename", fileName);
            bundle.putString("uid", mMyCamera.getUid());
            bundle.putByteArray("st", info.sStartTime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
