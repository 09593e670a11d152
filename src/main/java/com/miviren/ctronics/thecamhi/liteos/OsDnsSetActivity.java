/*
 * Lets the user pick automatic or manual DNS for one camera and sends the choice with
 * HI_P2P_SET_DEV_DNS_PARAM. The uid, starting mode and current addresses come from the intent.
 * onClick switches the pending mode and, on apply, checks the typed addresses and calls setDns,
 * either directly or after a reboot confirmation dialog. The camera's reply comes through
 * receiveIOCtrlData to mHandler; result 0 closes the progress dialog, shows success and finishes,
 * while any other result shows failure and stays.
 */
package com.miviren.ctronics.thecamhi.liteos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.miviren.ctronics.thecamhi.utils.DialogUtils;

/**
 * Edits the device DNS. startDnsMode is the mode passed in by the caller (extra "flag") and never
 * changes; dnsMode is the user's pending choice. As the onClick cases set them, 0 is automatic and
 * 1 is manual.
 */
public class OsDnsSetActivity extends HiActivity implements ICameraIOSessionCallback, View.OnClickListener {
    private MyCamera mMyCamera;
    private TextView tv_dns;
    private TextView tv_apply;

    private ImageView iv_dns_manual;
    private ImageView iv_dns_auto;
    private EditText et_dns1;
    private EditText et_dns2;
    private LinearLayout ll_auto, ll_manual, ll_manual_dns;
    private int startDnsMode;
    private String dns1, dns2;
    private int dnsMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_set);
        // getIntentData must run first, because initView reads startDnsMode, dns1 and dns2.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        // A missing or empty uid leaves mMyCamera null; then no listener is registered and setDns
        // never sends.
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
            }
        }
        // Defaults to -1 when there is no "flag" extra. initView and the apply check treat -1 like
        // any other non-zero mode.
        dnsMode = startDnsMode = getIntent().getIntExtra("flag", -1);
        dns1 = getIntent().getStringExtra("dns1");
        dns2 = getIntent().getStringExtra("dns2");
    }

    private void initView() {
        TitleView title = findViewById(R.id.title);
        title.setTitle(getString(R.string.dns_set));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Back closes the progress dialog before finishing.
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    dismissjuHuaDialog();
                    finish();
                }
            }
        });
        iv_dns_manual = findViewById(R.id.iv_dns_manual);
        iv_dns_auto = findViewById(R.id.iv_dns_auto);
        et_dns1 = findViewById(R.id.et_dns1);
        et_dns2 = findViewById(R.id.et_dns2);
        ll_manual_dns = findViewById(R.id.ll_manual_dns);
        tv_dns = findViewById(R.id.tv_dns);
        tv_apply = findViewById(R.id.tv_apply);
        ll_auto = findViewById(R.id.ll_auto);
        ll_manual = findViewById(R.id.ll_manual);
        tv_apply.setOnClickListener(this);
        ll_auto.setOnClickListener(this);
        ll_manual.setOnClickListener(this);
        // The edit fields are filled only for a non-zero starting mode; with mode 0 they start
        // empty and the manual panel is hidden.
        if (startDnsMode == 0) {
            iv_dns_auto.setVisibility(View.VISIBLE);
            iv_dns_manual.setVisibility(View.GONE);
            tv_dns.setText("DNS:" + dns1);
            ll_manual_dns.setVisibility(View.GONE);
        } else {
            iv_dns_auto.setVisibility(View.GONE);
            iv_dns_manual.setVisibility(View.VISIBLE);
            tv_dns.setText("DNS:" + getString(R.string.dns_auto_get));
            ll_manual_dns.setVisibility(View.VISIBLE);
            et_dns1.setText(dns1);
            et_dns2.setText(dns2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            mMyCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        // Drops queued replies so that none is handled after the screen has paused.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] bytes, int result) {
        // The raw bytes are kept under "data", but the handler reads only the type in arg1 and the
        // result in arg2.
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

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // IO control reply; arg2 == 0 means success
            if (msg.what == -1879048189) {

                if (msg.arg2 == 0) {
                    handIOCTRLSuccess(msg);
                } else {
                    handIOCTRLFail(msg);
                }
            }
        }
    };

    private void handIOCTRLFail(Message msg) {
        // Only the DNS-set reply is acted on; other command types are ignored.
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.application_fail));
                break;
        }
    }

    private void handIOCTRLSuccess(Message msg) {
        switch (msg.arg1) {
            case OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM:
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.application_success));
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_auto:
                dnsMode = 0;
                iv_dns_auto.setVisibility(View.VISIBLE);
                iv_dns_manual.setVisibility(View.GONE);
                ll_manual_dns.setVisibility(View.GONE);
                break;
            case R.id.ll_manual:
                dnsMode = 1;
                iv_dns_auto.setVisibility(View.GONE);
                iv_dns_manual.setVisibility(View.VISIBLE);
                ll_manual_dns.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_apply:
                // Keeping automatic mode sends nothing and reports success. Going from manual to
                // automatic asks first, because the prompt warns of a reboot.
                if (dnsMode == 0) {
                    if (startDnsMode == 0) {
                        HiToast.showToast(this, getString(R.string.application_success));
                        finish();
                    } else {
                        handAutoTip();
                    }
                } else {
                    // These locals hide the fields of the same name, so checks use the current
                    // text and not the values passed in.
                    String dns1 = et_dns1.getText().toString().trim();
                    String dns2 = et_dns2.getText().toString().trim();
                    if (TextUtils.isEmpty(dns1) && TextUtils.isEmpty(dns2)) {
                        HiToast.showToast(this, getString(R.string.dns_input_one));
                    } else if (!TextUtils.isEmpty(dns1) && !HiTools.isDns(dns1)) {
                        HiToast.showToast(this, getString(R.string.dns_format_error));
                    } else if (!TextUtils.isEmpty(dns2) && !HiTools.isDns(dns2)) {
                        HiToast.showToast(this, getString(R.string.dns_format_error));
                    } else {
                        setDns();
                    }
                }
                break;
        }
    }

    private void handAutoTip() {
        // Cancel only closes the dialog; Sure sends the fields as they stand together with mode 0.
        DialogUtils dialogUtils = new DialogUtils(this)
                .title(getString(R.string.tip_hint))
                .message(getString(R.string.dns_reboot))
                .cancelText(getString(R.string.cancel))
                .sureText(getString(R.string.sure))
                .setCancelOnClickListener((v) -> {

                })
                .setSureOnClickListener((v) -> {
                    setDns();
                });
        dialogUtils.build().show();
    }

    private void setDns() {
        String firstDns = et_dns1.getText().toString().trim();
        String secondDns = et_dns2.getText().toString().trim();
        // The dot is escaped because split takes a regular expression.
        String[] firstOctets = firstDns.split("\\.");
        String[] secondOctets = secondDns.split("\\.");
        // normalize octets, e.g. strip leading zeros; a field that is no address (left as typed when
        // switching to automatic, which checks no format) is sent as it is
        if (firstOctets.length == 4 && HiTools.isDns(firstDns)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String part : firstOctets) {
                // Rebuilding each part from an int drops leading zeros, so a part such as "008"
                // becomes 8. The substring then removes the trailing dot.
                int octet = Integer.valueOf(part);
                stringBuilder.append(octet).append(".");
            }
            firstDns = stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        if (secondOctets.length == 4 && HiTools.isDns(secondDns)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String part : secondOctets) {
                int octet = Integer.valueOf(part);
                stringBuilder.append(octet).append(".");
            }
            secondDns = stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        if (!TextUtils.isEmpty(firstDns) && (TextUtils.isEmpty(secondDns) && "0.0.0.0".equals(firstDns))) {
            HiToast.showToast(this, getString(R.string.dns_input_one));
        } else if (TextUtils.isEmpty(firstDns) && (!TextUtils.isEmpty(secondDns) && "0.0.0.0".equals(secondDns))) {
            HiToast.showToast(this, getString(R.string.dns_input_one));
        } else if ("0.0.0.0".equals(firstDns) && "0.0.0.0".equals(secondDns)) {
            HiToast.showToast(this, getString(R.string.dns_input_one));
        } else {
            if (TextUtils.isEmpty(firstDns)) {
                firstDns = "0.0.0.0";
            }
            if (TextUtils.isEmpty(secondDns)) {
                secondDns = "0.0.0.0";
            }
            if (mMyCamera != null) {
                OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM dnsParam = new OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM();
                // The dialog opens before the send and is closed by the reply handling or by the
                // back button.
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM, dnsParam.parseContent(firstDns, secondDns, dnsMode));
                // switching from manual to automatic DNS: return to the main screen
                if (dnsMode == 0 && startDnsMode != 0) {
                    mMyCamera.isSystemState = 1;
                    Intent intent = new Intent(this, MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                    // activities above it, including this one, are closed instead of waiting for
                    // the reply.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }
}
