/*
 * Builds a QR code holding the Wi-Fi name, an encoded Wi-Fi password, the phone's IP address and a
 * listening port, and shows it for a camera to scan. onCreate binds the views, saves the screen
 * brightness, then initData builds the payload and starts a server socket on that port before
 * countDown starts a 120-second timer. When the socket callback reports a valid UID, the screen
 * opens AddCameraActivity; otherwise the user can fall back to the search button. The window
 * brightness is raised in onResume and restored in onPause, and onDestroy stops both the timer and
 * the socket.
 */
package com.miviren.ctronics.thecamhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.tools.HiLitosSDK;
import com.velrevia.tools.Packet;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.utils.AppManager;
import com.miviren.ctronics.thecamhi.zxing.utils.CreateQRCode_Utils;

import java.util.Random;

public class DevScanQRActivity extends HiActivity {
    TitleView titleView;
    ImageView iv_qr;
    TextView tv_hint, but_search_device, tv_times;
    HiLitosSDK hiLitosSDK;

    private WindowManager.LayoutParams lp;
    /**
     * Brightness read from the window attributes before any change, put back in onPause.
     */
    private float defaultLight;

    private CountDownTimer mCountDownTimer;
    ImageView iv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_scan_qr);
        initTitle();
        initLight();
        initData();
        countDown();//倒计时
        setListener();
    }

    private void setListener() {
        // Only moves on to the search screen while Wi-Fi is connected; it also closes this screen
        // and the Wi-Fi setup screen.
        but_search_device.setOnClickListener(v -> {
            if (HiTools.isWifiConnected(DevScanQRActivity.this)) {
                Intent intent = new Intent(DevScanQRActivity.this, SearchCameraActivity.class);
                intent.putExtra("isFromScanQR", true);
                startActivity(intent);
                finish();
                AppManager.getInstance().killActivity(WifiOneKeySettingActivity.class);
            } else {
                HiToast.showToast(DevScanQRActivity.this, getString(R.string.connect_to_WIFI_first));
            }
        });
    }

    /**
     * 开启120s的倒计时，结束后隐藏倒计时并启用搜索按钮
     */
    private void countDown() {
        // Ticks every 1000 ms, and onTick shows whole seconds left, e.g. 119500 ms shows "119s";
        // onFinish hides the counter and enables the search button.
        mCountDownTimer = new CountDownTimer(120000, 1000) { // 120s

            public void onTick(long millisUntilFinished) {
                tv_times.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                tv_times.setVisibility(View.INVISIBLE);
                but_search_device.setEnabled(true);
            }
        }.start();
    }

    private void initData() {
        String ssid = getIntent().getStringExtra("ssid");
        String psw = getIntent().getStringExtra("psw");
        String ip = HiTools.getIPAddress(DevScanQRActivity.this);
        int port = getRandomPort();
        if (port == 0) {
            port = 13567;
        }
        tv_hint.setText(getString(R.string.dev_scan_hint));
        StringBuilder sb_barcode_context = new StringBuilder();

        byte[] ssid_bytes = ssid.getBytes();
        byte[] psw_bytes = psw.getBytes();
        int ssidLen = ssid_bytes.length;
        int pswLen = psw_bytes.length;

        // Header layout: two bytes of 0x5F7B in big-endian order, then the SSID byte count, the
        // password byte count and the IP string length (left 0 when ip is null); the casts keep
        // only the low 8 bits of each count.
        byte[] headByte = new byte[5];
        byte[] bytes = Packet.shortToByteArray_Big((short) 0x5F7B);
        System.arraycopy(bytes, 0, headByte, 0, 2);
        headByte[2] = (byte) ssidLen;
        headByte[3] = (byte) pswLen;
        if (!(ip == null)) {
            headByte[4] = (byte) ip.length();
        }

        //psw 加密
        for (int i = 0; i < pswLen; i++) {
            if (psw_bytes[i] <= 63) {
                psw_bytes[i] = (byte) (psw_bytes[i] + 64);
            } else if (psw_bytes[i] > 64) {
                psw_bytes[i] = (byte) (psw_bytes[i] - 64);
            }
        }

        String psw_handler = new String(psw_bytes);

        // Payload order is header, SSID, encoded password, IP, then the port as decimal text; the
        // receiver splits it using the header counts.
        sb_barcode_context
                .append(new String(headByte))
                .append(ssid)
                .append(psw_handler)
                .append(ip)
                .append(port);

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        // Side length in pixels is the real screen width less 70 dp. For example, on a 1080 px
        // screen at density 3 it is 1080 - 210 = 870, which sizes the ImageView, while the bitmap
        // is asked for dip2px(870).
        int size = point.x - HiTools.dip2px(DevScanQRActivity.this, 70);
        int width = HiTools.dip2px(DevScanQRActivity.this, size);
        int height = HiTools.dip2px(DevScanQRActivity.this, size);
        Bitmap qrBitmap = CreateQRCode_Utils.create2DCoderBitmap(sb_barcode_context.toString().trim(),
                width, height);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_qr.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        iv_qr.setLayoutParams(layoutParams);

        iv_qr.setImageBitmap(qrBitmap);

        openServerEndReceiveMsg(port);
    }

    /**
     * Returns a port from 10000 to 29999 inclusive.
     */
    private int getRandomPort() {
        return new Random().nextInt(20000) + 10000;
    }

    private void openServerEndReceiveMsg(int port) {
        // Every report vibrates for 400 ms. A status of the form "uid_mac" whose first part passes
        // checkIsUid stops the timer and opens AddCameraActivity with the uid and mac; an empty
        // status or "0_0" shows a network error instead.
        hiLitosSDK = new HiLitosSDK((status, uid, netip, netport) -> {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            if (!TextUtils.isEmpty(status) && !status.equals("0_0")) {
                String[] split = status.split("_");
                //判断获取到的UID是否正确
                if (HiTools.checkIsUid(split[0])) {
                    mCountDownTimer.cancel();
                    but_search_device.setText(getString(R.string.goto_search_device));
                    but_search_device.setEnabled(true);
                    //扫码成功直接去添加设备的界面
                    Intent intent = new Intent(DevScanQRActivity.this, AddCameraActivity.class);
                    intent.putExtra("uid", split[0]);
                    intent.putExtra("mac", split[1]);
                    startActivity(intent);
                    finish();
                }
            } else {
                HiToast.showToast(DevScanQRActivity.this, getString(R.string.netword_abnormal));
            }
        });
        // Listens on the same port written into the QR code, so the scanning camera can report
        // back to it.
        hiLitosSDK.litoscreateServerSocket(port);
    }

    private void initTitle() {
        titleView = findViewById(R.id.title_view);
        iv_qr = findViewById(R.id.iv_qr);
        tv_hint = findViewById(R.id.tv_hint);
        tv_times = findViewById(R.id.tv_times);
        but_search_device = findViewById(R.id.but_search_device);
        iv_hint = findViewById(R.id.img_scan_hint);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Caps the hint image at half the screen width.
        iv_hint.setMaxWidth(dm.widthPixels / 2);

        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setTitle(getString(R.string.dev_scan_qr_add));
        titleView.setNavigationBarButtonListener(which -> {
            if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                finish();
            }
        });
    }

    /**
     * 保存当前屏幕亮度
     */
    private void initLight() {
        lp = getWindow().getAttributes();
        defaultLight = lp.screenBrightness;// 获取当前亮度
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is raised to about 0.8 only while this screen is in the foreground, for the
        // camera to read the code.
        lp.screenBrightness = 0.8000001f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lp.screenBrightness = defaultLight;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks guard teardown so the timer and socket stop once the screen goes away.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (hiLitosSDK != null) {
            hiLitosSDK.litosstopServerSocket();
        }
    }
}
