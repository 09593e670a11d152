/*
 * Shows a camera's device information screen and runs its online firmware update check. onCreate
 * finds the camera by the intent's uid and sends query commands. Replies reach receiveIOCtrlData
 * and receiveSessionState, which repackage them as Messages for the handler, where the views are
 * filled in. The update check is a chain of steps: ThreadHttpRequest fetches a JSON version list,
 * then handleDeviceInfo compares it with the device version, then ThreadCheckRedirect resolves the
 * download address, and finally showDialogOld sends that address to the camera. Camera replies
 * arrive only while this activity is registered as listener: onResume registers it, onPause and
 * showDialogNew remove it, and the update flow registers it again.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.miviren.ctronics.thecamhi.utils.DialogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsDeviceInfoActivity extends HiActivity implements ICameraIOSessionCallback {
    /**
     * Handler codes for the update flow, distinct from the 0x90000001 and 0x90000003 codes used
     * for camera events. ThreadCheckRedirect posts this one when it finishes, whether or not it
     * succeeded.
     */
    private static final int GET_UPDATE_VERSION_DATA = 0x00010000;
    /**
     * ThreadHttpRequest posts this one, with arg1 set to 1 when the version list is non-empty and
     * 0 on any other outcome.
     */
    private static final int GET_UPDATE_VERSION_NUM = 0x00009999;
    private TextView tv_mic_date;//电机版本
    private ImageView iv_4G_version;
    private ImageView iv_single_4G;
    private RelativeLayout rl_mic_version;
    private RelativeLayout rl_single_4G;
    private RelativeLayout rl_4G_version;
    /**
     * Parsed reply to command 16663. The fields shown on screen are read from it.
     */
    private VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;
    private TextView device_name_tv;
    private TextView network_state_tv;
    private TextView user_connections_tv;
    private TextView software_version_tv;//软件版本号
    private TextView ip_address_tv;//ip地址
    private TextView subnet_mask_tv;//子网掩码
    private TextView gateway_tv;//网关
    private TextView dns_tv;//dns
    private RelativeLayout rl_set_dns;
    /**
     * Last DNS reply. It stays null until that reply arrives, and until then clicking the DNS row
     * does nothing.
     */
    private OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM dnsParam;
    private TextView mTvdeviceType;
    /**
     * Blocks a second check while one is running. checkUpdate sets it to CHECKING. It goes back to
     * NONE on a failed list fetch, when no newer version is found, or after the redirect step
     * finishes.
     */
    private int updateStatus = UPDATE_STATE_NONE;
    private static final int UPDATE_STATE_NONE = 0;
    private static final int UPDATE_STATE_CHECKING = 1;
    private static final int HI_P2P_GET_CONFIGCAPIFO_KEYNAME_PARAM = 16792;
    private boolean send = false;
    /**
     * Result of the version comparison in handleDeviceInfo. It is set true when a server entry is
     * newer, and set false when an entry's leading parts differ.
     */
    boolean isUpdate = false;
    private MyCamera mCamera;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this screen shares it. It holds the time of the last download
     * command, and showDialogOld uses it to refuse a resend within three minutes.
     */
    private static long updateTime;
    /**
     * Download address. handleDeviceInfo builds it as url + ver + ".exe", ThreadCheckRedirect
     * replaces it with the Location header when one is found, and showDialogOld sends it to the
     * camera.
     */
    private String redirectAddr = null;
    private LinearLayout ll_dns_old;
    private LinearLayout ll_dns_flag;
    private LinearLayout ll_dns_set;
    private TextView tv_single_quality;
    private TextView tv_4G_version;
    private TextView tv_dns_type;
    private TextView tv_dns1;
    private TextView tv_dns2;

    /**
     * Default version-list address. ThreadHttpRequest uses it only when the system property
     * "liteos.update.url" is not set.
     */
    private static String LiteOsDownloadUrl = "http://firmware.example/goke_update.html";//lite os的最新版本

    private UpdateInfo updateInfo;
    /**
     * Filled on the ThreadHttpRequest thread and read in handleDeviceInfo once the handler gets
     * the success message. Each check appends to this list and nothing clears it.
     */
    private List<UpdateInfo> mListUpdateInfo = new ArrayList<UpdateInfo>();
    private String address = "";
    /**
     * Set by handVersionAndView when the LiteOs branch shows the update button. It makes
     * handleDeviceInfo strip prefixes from the version string before comparing.
     */
    private boolean isLiteOsCheck;
    /**
     * Date-based version string built from the 16663 reply. The motor version reply is appended to
     * it.
     */
    private String strVersion;
    TextView tv_upgrade_online_settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_device_info);
        Intent intent = getIntent();
        // If no camera in HiDataValue.CameraList has this uid, mCamera stays null and the method
        // returns below.
        String uid = intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                if (mCamera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {//在线
                    // Network parameters are requested only when the camera is already logged in.
                    // The reply is handled in the handler's 16641 case.
                    mCamera.sendIOCtrl(16641, new byte[0]);//网络参数
                }
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mCamera);
        // Returns early so nothing below dereferences a missing camera.
        if (mCamera == null) return;

        // The loading dialog is dismissed by the first reply to 28945, 28948, 16663 or 16641, or
        // by any failed reply.
        showjuHuaDialog();
        initView();
        handIsSup_DEV_INFO_EXT();

        // The signal quality row and the module version row share one capability check, so both
        // are shown and requested together, or neither is.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_SIGNAL_QUALITY)) {
            rl_single_4G.setVisibility(View.VISIBLE);
            iv_single_4G.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_SIGNAL_QUALITY, new byte[0]);

            rl_4G_version.setVisibility(View.VISIBLE);
            iv_4G_version.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_VERSION_NO, new byte[0]);
        }
    }

    /**
     * 是否支持设备信息的命令
     */
    private void handIsSup_DEV_INFO_EXT() {
        if (mCamera == null) return;
        // When the camera supports command 16663, one request returns name, model, network type,
        // users and software version. Otherwise two separate requests (28945 and 28948) fill a
        // subset of those fields.
        if (mCamera.appGetCommandFunction(16663)) {
            mCamera.sendIOCtrl(16663, new byte[0]);
        } else {
            mCamera.sendIOCtrl(28945, new byte[0]);
            mCamera.sendIOCtrl(28948, new byte[0]);//厂家信息
        }
    }

    private void initView() {
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getResources().getString(R.string.title_equipment_information));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });
        device_name_tv = findViewById(R.id.device_name_tv);
        tv_mic_date = findViewById(R.id.tv_mic_date);
        network_state_tv = findViewById(R.id.network_state_tv);
        user_connections_tv = findViewById(R.id.user_connections_tv);
        software_version_tv = findViewById(R.id.software_version_tv);
        mTvdeviceType = findViewById(R.id.device_type);
        tv_single_quality = findViewById(R.id.tv_single_quality);
        tv_4G_version = findViewById(R.id.tv_4G_version);
        rl_single_4G = findViewById(R.id.rl_single_4G);
        rl_4G_version = findViewById(R.id.rl_4G_version);
        iv_single_4G = findViewById(R.id.iv_single_4G);
        iv_4G_version = findViewById(R.id.iv_4G_version);
        ip_address_tv = findViewById(R.id.ip_address_tv);
        subnet_mask_tv = findViewById(R.id.subnet_mask_tv);
        gateway_tv = findViewById(R.id.gateway_tv);
        dns_tv = findViewById(R.id.dns_tv);
        rl_mic_version = findViewById(R.id.rl_mic_version);
        tv_upgrade_online_settings = findViewById(R.id.tv_upgrade_online_settings);
        // The motor version row is shown only for LiteOs cameras.
        if (mCamera != null && mCamera.getIsLiteOs()) {
            rl_mic_version.setVisibility(View.VISIBLE);
        }

        ll_dns_flag = findViewById(R.id.ll_dns_flag);
        ll_dns_set = findViewById(R.id.ll_dns_set);
        ll_dns_old = findViewById(R.id.ll_dns_old);
        tv_dns1 = findViewById(R.id.tv_dns1);
        tv_dns2 = findViewById(R.id.tv_dns2);
        tv_dns_type = findViewById(R.id.tv_dns_type);
        rl_set_dns = findViewById(R.id.rl_set_dns);

        // Opens OsDnsSetActivity with the current DNS values. Because onResume asks for DNS again,
        // this screen refreshes when the user comes back.
        rl_set_dns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dnsParam == null) return;
                Intent intent = new Intent(OsDeviceInfoActivity.this, OsDnsSetActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                intent.putExtra("dns1", Packet.getString(dnsParam.strFDNSIP));
                intent.putExtra("dns2", Packet.getString(dnsParam.strSDNSIP));
                intent.putExtra("flag", dnsParam.u32DnsDynFlag);
                startActivity(intent);
            }
        });
    }


    /**
     * Created as a field during construction, so it handles messages on the thread that built the
     * activity. All view updates from camera replies and worker threads go through here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries the command type and arg2 the result code. A result of 0 means
                // success.
                case 0x90000003://收到命令数据
                    if (msg.arg2 == 0) {
                        byte[] reply = msg.getData().getByteArray("data");
                        switch (msg.arg1) {
                            case 16734://报警地址
                                try {
                                    CamHiDefines.HI_P2P_ALARM_ADDRESS alarmAddress = new CamHiDefines.HI_P2P_ALARM_ADDRESS(reply);

                                    // Builds a diagnostic text that compares the expected alarm
                                    // address from getRightAddress with the address reported by
                                    // the device, plus the push server. It is only stored in
                                    // address.
                                    String info = mCamera.getUid()
                                            + "\n正确地址：" + getRightAddress(mCamera, 1)
                                            + "\n设备上的地址：" + Packet.getString(alarmAddress.szAlarmAddr);

                                    if (mCamera.push != null) {
                                        info += "\n推送绑定地址：" + mCamera.push.getPushServer();
                                    } else {
                                        info += "\n推送绑定地址：" + "设备未打开推送";
                                    }
                                    address = info;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 28945://设备信息
                                dismissjuHuaDialog();
                                VelreViaDefines.HI_P2P_S_DEV_INFO devInfo = new VelreViaDefines.HI_P2P_S_DEV_INFO(reply);
                                final String[] network_style = getResources().getStringArray(R.array.net_work_style);
                                try {
                                    // u32NetType indexes the net_work_style array. An out-of-range
                                    // index throws, and the catch falls back to entry 0.
                                    network_state_tv.setText(network_style[devInfo.u32NetType]);
                                } catch (Exception e) {
                                    network_state_tv.setText(network_style[0]);
                                }

                                // The empty-string prefix turns the count into text. setText with
                                // a bare int would be taken as a resource id.
                                user_connections_tv.setText("" + devInfo.sUserNum);
                                software_version_tv.setText(Packet.getString(devInfo.strSoftVer));
                                String strSystemSoftVersion = Packet.getString(devInfo.strSoftVer);
                                if (!TextUtils.isEmpty(strSystemSoftVersion)) {
                                    //处理版本
                                    handVersionAndView(strSystemSoftVersion);
                                }

                                break;

                            case 28948://厂家信息
                                dismissjuHuaDialog();
                                VelreViaDefines.HI_P2P_S_VENDOR vendor = new VelreViaDefines.HI_P2P_S_VENDOR(reply);
                                // The product bytes are decoded with the default charset and
                                // trimmed of padding.
                                mTvdeviceType.setText(new String(vendor.strProduct).trim());
                                break;

                            case 16663://设备扩展信息
                                dismissjuHuaDialog();
                                // Asks for the motor version here. Its reply is handled only after
                                // this message finishes, so strVersion below is already set when
                                // the motor case appends to it.
                                handPTZVersion();
                                deviceInfo = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(reply);
                                device_name_tv.setText(Packet.getString(deviceInfo.aszSystemName));
                                final String[] network_styles = getResources().getStringArray(R.array.net_work_style);
                                try {
                                    network_state_tv.setText(network_styles[deviceInfo.u32NetType]);
                                } catch (Exception e) {
                                    network_state_tv.setText(network_styles[0]);
                                }

                                user_connections_tv.setText("" + deviceInfo.sUserNum);
                                mTvdeviceType.setText(Packet.getString(deviceInfo.aszSystemModel));
                                software_version_tv.setText(Packet.getString(deviceInfo.aszSystemSoftVersion));
                                try {
                                    byte dateBytes[] = new byte[8];
                                    // Reads 8 bytes at offset 368 of the raw reply. The hex text
                                    // is split on spaces, one token per byte. Bytes 0 and 1 form a
                                    // 16-bit big-endian year. Bytes 2 and 3 are month and day,
                                    // zero-padded to two digits: for example byte 03 gives "03"
                                    // and hex 11 gives "17". Bytes 4 to 7 are appended as their
                                    // hex tokens. A short reply throws, and the catch clears the
                                    // field.
                                    System.arraycopy(reply, 368, dateBytes, 0, 8);
                                    String hex = Packet.getHex(dateBytes, dateBytes.length);
                                    String[] hexBytes = hex.split(" ");

                                    String year = Integer.valueOf(hexBytes[0] + hexBytes[1], 16) + "";
                                    String month = Integer.valueOf(hexBytes[2], 16) + "";
                                    if (month.length() == 1) {
                                        month = "0" + month;
                                    }
                                    String day = Integer.valueOf(hexBytes[3], 16) + "";
                                    if (day.length() == 1) {
                                        day = "0" + day;
                                    }
                                    strVersion = (year + month + day + hexBytes[4] + hexBytes[5] + hexBytes[6] + hexBytes[7]);

                                    tv_mic_date.setText(strVersion);
                                } catch (Exception e) {
                                    tv_mic_date.setText("");
                                }
                                // The software version decides whether the online update button is
                                // shown, and how handleDeviceInfo will parse the version later.
                                String strSystemSoftVersion2 = Packet.getString(deviceInfo.aszSystemSoftVersion);
                                if (!TextUtils.isEmpty(strSystemSoftVersion2)) {
                                    //处理版本
                                    handVersionAndView(strSystemSoftVersion2);
                                }
                                break;

                            case 16641://网络参数
                                dismissjuHuaDialog();
                                VelreViaDefines.HI_P2P_S_NET_PARAM net_param = new VelreViaDefines.HI_P2P_S_NET_PARAM(reply);
                                String strIPAddr = Packet.getString(net_param.strIPAddr);
                                String strNetMask = Packet.getString(net_param.strNetMask);
                                String strGateWay = Packet.getString(net_param.strGateWay);
                                String strFDNSIP = Packet.getString(net_param.strFDNSIP);

                                ip_address_tv.setText(strIPAddr);
                                subnet_mask_tv.setText(strNetMask);
                                gateway_tv.setText(strGateWay);
                                // This DNS field may later be overwritten by the DNS reply case
                                // when the camera supports that command.
                                dns_tv.setText(strFDNSIP);
                                break;

                            case 18433://升级下载
                                dismissjuHuaDialog();
                                // State 3 marks the camera as updating. handSession sets it back
                                // to 0 when the camera logs in again after rebooting.
                                mCamera.isSystemState = 3;
                                new DialogUtils(OsDeviceInfoActivity.this).title(getText(R.string.tips_warning)).message(getText(R.string.tip_system_update)).cancelText(getString(R.string.tip_knows)).setCancelOnClickListener(view -> {
                                    Intent intent = new Intent(OsDeviceInfoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }).build().show();
                                break;

                            case OSCamHiDefines.HI_P2P_GET_SIGNAL_QUALITY://信号质量
                                OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY signalQuality = new OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY(reply);
                                tv_single_quality.setText(signalQuality.u32SignalQuality + "");
                                break;
                            case OSCamHiDefines.HI_P2P_GET_VERSION_NO://模块版本
                                OSCamHiDefines.HI_P2P_S_VERSION_NO versionNo = new OSCamHiDefines.HI_P2P_S_VERSION_NO(reply);
                                String npcVer = new String(versionNo.sVersionNunber).trim();
                                if (!TextUtils.isEmpty(npcVer)) {
                                    // The module version may span several lines, and only the
                                    // first line is shown.
                                    if (npcVer.contains("\n")) {
                                        String[] lines = npcVer.split("\n");
                                        if (lines[0] != null) {
                                            tv_4G_version.setText(lines[0]);
                                        }
                                    } else {
                                        tv_4G_version.setText(npcVer);
                                    }
                                }
                                break;

                            case OSCamHiDefines.HI_P2P_PTZ_GET_CONFIG_INFO://电机版本
                                OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM ptzConfig = new OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM(reply);
                                String dcVer = Packet.getString(ptzConfig.sPtzVerNo).trim();
                                if (!TextUtils.isEmpty(dcVer)) {
                                    // Shows the date version and the motor version together as
                                    // "date/motor". Nothing changes if the motor version is empty.
                                    tv_mic_date.setText(strVersion + "/" + dcVer);
                                }
                                break;
                            case OSCamHiDefines.HI_P2P_GET_DEV_DNS_PARAM://DNS
                                dnsParam = new OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM(reply);
                                Log.e("DNS", dnsParam.toString());
                                ll_dns_set.setVisibility(View.VISIBLE);
                                // Flag 0 means dynamic DNS: only the old single-server row is
                                // shown. Any other value means manual: the old row is hidden and
                                // both servers are listed.
                                if (dnsParam.u32DnsDynFlag == 0) {//动态
                                    tv_dns_type.setText(R.string.g4_apn_model_auto);
                                    ll_dns_old.setVisibility(View.VISIBLE);
                                    dns_tv.setText(Packet.getString(dnsParam.strFDNSIP));
                                } else {
                                    tv_dns_type.setText(R.string.g4_apn_model_manual);
                                    ll_dns_flag.setVisibility(View.VISIBLE);
                                    ll_dns_old.setVisibility(View.GONE);
                                    tv_dns1.setText(Packet.getString(dnsParam.strFDNSIP));
                                    tv_dns2.setText(Packet.getString(dnsParam.strSDNSIP));
                                }

                                break;
                        }
                    } else {
                        // Any failed reply closes the loading dialog, but only a failed download
                        // command (18433) shows a message.
                        dismissjuHuaDialog();
                        //失败
                        switch (msg.arg1) {
                            case 18433:
                                Toast.makeText(OsDeviceInfoActivity.this, getString(R.string.update_fail), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                    break;
                case 0x90000001://会话状态
                    handSession(msg);
                    break;

                case GET_UPDATE_VERSION_DATA:
                    // The redirect step has finished, so a new check may start. The user is asked
                    // whether to send the download to the camera.
                    updateStatus = UPDATE_STATE_NONE;
                    showDialogOld();
                    break;

                case GET_UPDATE_VERSION_NUM:
                    if (msg.arg1 == 1) {
                        updateInfo = (UpdateInfo) msg.obj;
                        // The update flow registers for camera replies again before comparing
                        // versions, so that the download reply and the session events after it are
                        // received.
                        send = true;
                        if (mCamera != null) {
                            mCamera.registerIOSessionListener(OsDeviceInfoActivity.this);
                        }
                        handleDeviceInfo();

                    } else {
                        // A failed fetch, a non-200 status or an empty list ends the check here
                        // and allows a new one.
                        updateStatus = UPDATE_STATE_NONE;
                        HiToast.showToast(OsDeviceInfoActivity.this, getString(R.string.tips_update_system_failed));
                        dismissjuHuaDialog();
                    }
                    break;
            }
        }
    };


    /**
     * 处理会话状态
     */
    private void handSession(Message msg) {
        switch (msg.arg1) {
            // A login event (for example after the firmware update reboots the camera) restores
            // the reconnect count of 10, which showDialogOld raised to 20. It also clears the
            // update state and returns to the main screen.
            case HiCamera.CAMERA_CONNECTION_STATE_LOGIN:
                mCamera.setReconnectTimes(10);
                dismissjuHuaDialog();
                mCamera.isSystemState = 0;
                startActivity(new Intent(this, MainActivity.class));
                break;

        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {

        //摄像头不同
        if (hiCamera != mCamera) {
            // The listener may see events from other cameras, and those are ignored.
            return;
        }

        Bundle bl = new Bundle();
        bl.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = 0x90000003;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bl);

        handler.sendMessage(msg);
    }

    /**
     * 获取电机版本
     */
    private void handPTZVersion() {
        if (mCamera == null) return;
        // The motor version is asked for only when the camera reports support for the command.
        if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_PTZ_GET_CONFIG_INFO)) {
            mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_GET_CONFIG_INFO, new byte[0]);
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // Only session changes of this screen's camera are forwarded to the handler.
        if (camera != mCamera) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 0x90000001;
        msg.arg1 = state;

        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // Registers for replies and asks for DNS on every resume. This is what refreshes the
            // DNS rows after returning from OsDnsSetActivity.
            mCamera.registerIOSessionListener(this);
            if (mCamera.appGetCommandFunction(OSCamHiDefines.HI_P2P_GET_DEV_DNS_PARAM)) {
                mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_GET_DEV_DNS_PARAM, new byte[0]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Stops receiving replies while the screen is not visible.
            mCamera.unregisterIOSessionListener(this);
        }
    }

    private void handVersionAndView(String version) {
        //处理版本
        String version_group[] = version.split("\\.");

        // Needs at least two dot-separated parts. The branches are tried in order: chip version 1
        // always shows the button; chip version 0 shows it only for a version beginning "V11.1.8";
        // a LiteOs camera not in AP mode shows it and also enables LiteOs parsing; anything else
        // hides it.
        if (version_group.length >= 2) {
            if (mCamera.getChipVersion() == 1) {
                tv_upgrade_online_settings.setVisibility(View.VISIBLE);
            } else if (mCamera.getChipVersion() == 0 &&
                    version_group.length >= 3
                    && version_group[0].equals("V11")
                    && version_group[1].equals("1")
                    && version_group[2].equals("8")) {
                tv_upgrade_online_settings.setVisibility(View.VISIBLE);
            } else if ((mCamera != null && mCamera.getIsLiteOs() && !mCamera.getIsAPRunMode())) {

                tv_upgrade_online_settings.setVisibility(View.VISIBLE);
                isLiteOsCheck = true;
            } else {
                tv_upgrade_online_settings.setVisibility(View.GONE);
            }
            // The listener is attached whenever the version has two or more parts, even when the
            // button is hidden. A click is ignored while a check is already in progress.
            tv_upgrade_online_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (updateStatus == UPDATE_STATE_NONE) {
                        showjuHuaDialog();
                        checkUpdate();
                    }
                }
            });
        }
    }

    /**
     * Builds text from bytes up to the first zero byte, or the whole array if there is none. Each
     * byte is cast directly to a char, and an empty array gives "".
     */
    private static String getString(byte[] s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length; i++) {
            if (s[i] != '\0')
                sb.append((char) s[i]);
            else break;
        }
        return sb.toString();
    }

    private void handleDeviceInfo() {
        // Reads the version from the camera's cached device info, not from the deviceInfo field
        // filled by the handler.
        String version = getString(mCamera.getDeciveInfo().aszSystemSoftVersion);
        if (version.isEmpty() || version.length() < 3) return;
        if (isLiteOsCheck) {
            try {
                // For LiteOs, when the version contains '-', it searches the part before the first
                // '-' from its end for the last 'V' and cuts the version there. For example
                // "ABV1.2.3.4.5-6" becomes "V1.2.3.4.5-6". With no 'V', i falls to 0 and the whole
                // string is kept.
                if (version.contains("-")) {//去掉 V 前的字符
                    String[] parts = version.split("-");
                    char marker = 'V';
                    String prefix = parts[0];
                    int i;
                    for (i = prefix.length() - 1; i > -1; i--) {
                        if (prefix.charAt(i) == marker) {
                            break;
                        }
                    }
                    if (i < 0) {
                        i = 0;
                    }
                    version = version.substring(i, version.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the result still does not start with "V" but contains "_V", it keeps the part
            // after the underscore. For example "X_V1.2.3.4.5" becomes "V1.2.3.4.5".
            if ((!TextUtils.isEmpty(version) && !version.startsWith("V")) && version.contains("_V")) {//取 _V 之后的部分
                version = version.substring(version.indexOf("_V") + 1, version.length());
            }
            Log.d(HiDataValue.tag, version);
        }
        for (UpdateInfo info : mListUpdateInfo) {
            String[] serverParts = info.ver.split("\\.");
            String[] deviceParts = version.split("\\.");
            Log.d(HiDataValue.tag, Arrays.toString(serverParts));
            Log.d(HiDataValue.tag, Arrays.toString(deviceParts));
            // An entry is compared only when both versions have exactly five dot-separated parts.
            // The first four parts must match as text. The fifth is compared numerically on its
            // text before any '-'. For example, server "V1.2.3.4.20-1" against device
            // "V1.2.3.4.15-3" gives 20 > 15, so an update is found.
            if (serverParts.length == deviceParts.length && deviceParts.length == 5) {
                for (int i = 0; i < serverParts.length; i++) {
                    if (i == serverParts.length - 1) {
                        String serverLast[] = serverParts[i].split("-");
                        String deviceLast[] = deviceParts[i].split("-");
                        int ver = serverLast.length >= 1 ? Integer.parseInt(serverLast[0]) : 0;
                        int dev = deviceLast.length >= 1 ? Integer.parseInt(deviceLast[0]) : 0;
                        if (ver > dev) {
                            updateInfo = info;
                            isUpdate = true;
                        }
                    } else {
                        if (!deviceParts[i].equals(serverParts[i])) {
                            isUpdate = false;
                            break;
                        }
                    }
                }
            }
            // Stops at the first server entry that leaves isUpdate true, so updateInfo points at
            // that entry.
            if (isUpdate) {
                break;
            }
        }

        if (isUpdate) {
            if (updateInfo == null) return;
            // The default download address is the entry's url followed by its ver and ".exe".
            // ThreadCheckRedirect may replace it.
            redirectAddr = updateInfo.url + updateInfo.ver + ".exe";
            new ThreadCheckRedirect().start();
        } else {
            // No newer version was found: the user is told the firmware is current, and a new
            // check is allowed.
            showDialogNew();
            updateStatus = UPDATE_STATE_NONE;
        }
    }

    private void showDialogNew() {//new
        dismissjuHuaDialog();
        send = false;
        if (mCamera != null) {
            // Ends the update flow. Camera replies stop arriving until onResume or a new check
            // registers the listener again.
            mCamera.unregisterIOSessionListener(this);
        }
        new AlertDialog.Builder(OsDeviceInfoActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning)).setMessage(getText(R.string.tip_system_update_new)).setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
    }

    private void showDialogOld() {
        dismissjuHuaDialog();
        new AlertDialog.Builder(OsDeviceInfoActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning)).setMessage(getText(R.string.tip_system_update_old)).setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                //判断是否超过3分钟
                if (System.currentTimeMillis() - updateTime > 3 * 60 * 1000) {
                    String url = redirectAddr;
                    final int BUFF_SIZE = 128;
                    byte downloadUrl[] = new byte[BUFF_SIZE];
                    byte[] urlBytes = url.getBytes();
                    // Copies the address into a fixed 128-byte buffer. Longer addresses are cut at
                    // 128 bytes, and shorter ones leave trailing zero bytes after the text.
                    System.arraycopy(urlBytes, 0, downloadUrl, 0, urlBytes.length > BUFF_SIZE ? BUFF_SIZE : urlBytes.length);

                    HiLog.v("dl:" + url);
                    updateTime = System.currentTimeMillis();
                    send = true;
                    if (mCamera != null) {
                        mCamera.registerIOSessionListener(OsDeviceInfoActivity.this);
                    }
                    showjuHuaDialog();
                    // More reconnect attempts are allowed while the camera downloads and reboots.
                    // handSession restores 10 after it logs back in.
                    mCamera.setReconnectTimes(20);
                    // Download command. Its reply shows the update notice in the handler's 18433
                    // case, or the failure message if it fails.
                    mCamera.sendIOCtrl(18433, VelreViaDefines.HI_P2P_S_SET_DOWNLOAD.parseContent(0, downloadUrl));

                    new AlertDialog.Builder(OsDeviceInfoActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning)).setMessage(getText(R.string.tip_system_update)).setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
                }

            }
        }).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
    }

    private void checkUpdate() {
        new ThreadHttpRequest().start();
        // Set just after the thread starts. The thread's result is handled on the handler's thread
        // only after this click handler returns, so the status is already set when that result is
        // processed.
        updateStatus = UPDATE_STATE_CHECKING;
    }

    private class ThreadHttpRequest extends Thread {
        @Override
        public void run() {
            // The system property "liteos.update.url" overrides the default list address when it
            // is set.
            String url = System.getProperty("liteos.update.url", LiteOsDownloadUrl);
            HttpGet httpRequest;
            httpRequest = new HttpGet(url);
            try {

                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                // Only a 200 response is parsed. Any other status falls through to the failure
                // message.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    HiLog.v("result:" + result);

                    try {
                        JSONObject reply = new JSONObject(result);
                        // Expects an object of the form {"list":[{"url":...,"ver":...}]}. A JSON
                        // error stops parsing but keeps the entries already added.
                        JSONArray jsonArray = reply.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final String uri = jsonObject.getString("url");
                            final String ver = jsonObject.getString("ver");
                            final UpdateInfo updateInfo = new UpdateInfo(uri, ver);
                            mListUpdateInfo.add(updateInfo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success is reported only when the list holds at least one entry. Failures
                    // and exceptions post arg1 0 instead.
                    if (mListUpdateInfo.size() > 0) {
                        Message createMessage = new Message();
                        createMessage.what = GET_UPDATE_VERSION_NUM;
                        createMessage.arg1 = 1;

                        handler.sendMessage(createMessage);
                        return;
                    }
                }
                Message createMessage = new Message();
                createMessage.what = GET_UPDATE_VERSION_NUM;
                createMessage.arg1 = 0;
                handler.sendMessage(createMessage);
            } catch (Exception e) {
                Message createMessage = new Message();
                createMessage.what = GET_UPDATE_VERSION_NUM;
                createMessage.arg1 = 0;
                handler.sendMessage(createMessage);
            }
        }
    }

    /**
     * One server entry: url is the base location and ver is the file name stem that is compared
     * with the device version.
     */
    private class UpdateInfo {
        String url;
        String ver;

        public UpdateInfo(String url, String ver) {
            this.url = url;
            this.ver = ver;
        }
    }

    // 请求升级文件，取重定向后的下载地址
    private class ThreadCheckRedirect extends Thread {
        @Override
        public void run() {
            // Sends a hand-written HTTP GET so that a 301 or 302 Location header can be read
            // directly instead of being followed.
            Socket socket = null;
            String host = null;
            int port = 80;
            try {
                System.out.println("updateInfo:" + updateInfo);
                System.out.println("updateInfo.url:" + updateInfo.url);
                String hostRegex = "(?<=//|)((\\w)+\\.)+\\w+(:\\d{0,5})?";
                socket = new Socket();
                socket.setReuseAddress(true);
                Pattern pattern = Pattern.compile(hostRegex);//模式器
                Matcher matcher = pattern.matcher(updateInfo.url);
                if (matcher.find()) {
                    host = matcher.group();
                    System.out.println("host2:" + host);
                }
                if (host.contains(":")) {
                    String[] split = host.split(":");
                    host = split[0];
                    port = Integer.parseInt(split[1]);
                    System.out.println("---00port:      " + split[0]);
                    System.out.println("---port:    " + port);
                }
                socket.connect(new InetSocketAddress(host, port));
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                // The request path is "/" + ver + ".exe", taken from the server root whatever path
                // the url contains.
                String sendhead = "GET /" + updateInfo.ver + ".exe HTTP/1.1\r\n";
                sendhead += "Accept: */*\r\n";
                sendhead += "Accept-Language: zh-cn\r\n";
                sendhead += "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)\r\n";
                sendhead += "Host: " + host + "\r\n";
                sendhead += "Connection: Keep-Alive\r\n";
                sendhead += "\r\n";

                System.out.println("sendhead:" + sendhead);
                out.write(sendhead.getBytes());
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads response lines until the stream ends. A status line other than 301 or 302
                // stops reading and keeps the default address. The first Location header replaces
                // redirectAddr.
                while (true) {
                    String line = in.readLine();
                    System.out.println("in.readLine:" + line);
                    if (line == null) break;
                    String newhttp = null;
                    if (line.contains("HTTP/")) {
                        if (line.contains("302") || line.contains("301")) {
                            System.out.println("------------ 301 302 Found----------------");
                        } else {
                            break;
                        }
                    }

                    if (line.regionMatches(true, 0, "Location:", 0, 9)) {
                        newhttp = line.substring(9).trim();
                        System.out.println("1------------ newhttp----------------:" + newhttp);
                        redirectAddr = line.substring(9).trim();
                        break;
                    }
                }
                out.close();
                in.close();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
                // Posted from finally, so the handler always gets the result and shows the confirm
                // dialog, even after a connection error.
                Message message = new Message();
                message.what = GET_UPDATE_VERSION_DATA;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Picks a fixed server address by camera type and UID initial letter. LiteOs cameras always
     * get the first address. With which 1, W/T/U map to the second address and X/Y/Z/S/M to the
     * third. With which 0, W/T/U map to the second and all others to the fourth. Any unmatched
     * case falls through to the fourth. For example, a UID starting with "X" gets the third
     * address for which 1 and the fourth for which 0.
     */
    private String getRightAddress(MyCamera camera, int which) {
        if (camera.getIsLiteOs()) return "203.0.113.1";
        if (which == 1) {
            if (camera.getUid().startsWith("W")
                    || camera.getUid().startsWith("T")
                    || camera.getUid().startsWith("U")) {
                return "203.0.113.2";
            } else if (camera.getUid().startsWith("X")
                    || camera.getUid().startsWith("Y")
                    || camera.getUid().startsWith("Z")
                    || camera.getUid().startsWith("S")
                    || camera.getUid().startsWith("M")) {
                return "203.0.113.3";
            }
        }
        if (which == 0) {
            if (camera.getUid().startsWith("W")
                    || camera.getUid().startsWith("T")
                    || camera.getUid().startsWith("U")) {
                return "203.0.113.2";
            } else {
                return "203.0.113.4";
            }
        }
        return "203.0.113.4";
    }
}
