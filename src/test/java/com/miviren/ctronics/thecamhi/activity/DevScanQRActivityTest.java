package com.miviren.ctronics.thecamhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.control.HiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DevScanQRActivityTest {
    private ActivityController<DevScanQRActivity> scan;

    @Before
    public void reset() throws Exception {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Café 家");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        // From the start: the camera list's "add by QR", with the Wi-Fi password typed in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_add_by_qr).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("a1@Z!");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        scan = Robolectric.buildActivity(DevScanQRActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @After
    public void close() {
        scan.pause().stop().destroy();
    }

    private String qrText() throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) scan.get().findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Plays the camera: connects to the port the QR code names and sends its report. */
    private Intent report(String text) throws Exception {
        String qr = qrText();
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(qr.substring(qr.length() - 5)))) {
            OutputStream out = socket.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && !scan.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(scan.get()).getNextStartedActivity();
    }

    @Test
    public void qrCodeCarriesWifiNamePasswordIpAndPort() throws Exception {
        String qr = qrText();
        // "_{", the byte lengths of name (9) and password (5), the IP's length (11); password scrambled by +-64
        assertEquals("_{\u0009\u0005\u000bCafé 家!q@\u001aa192.168.1.5", qr.substring(0, qr.length() - 5));
        int port = Integer.parseInt(qr.substring(qr.length() - 5));
        assertTrue(port >= 10000 && port < 30000);
    }

    @Test
    public void cameraReportOpensAddCameraAndSavingListsIt() throws Exception {
        Intent add = report("ABCD-123456-EFGHI_00:11:22:33:44:55");
        assertEquals(AddCameraActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", add.getStringExtra("mac"));
        assertTrue(scan.get().isFinishing());
        AddCameraActivity addCamera = Robolectric.buildActivity(AddCameraActivity.class, add).setup().get();
        ((EditText) addCamera.findViewById(R.id.et_password)).setText("pw");
        addCamera.findViewById(R.id.btn_save).performClick();
        assertEquals("ABCD-123456-EFGHI", HiDataValue.CameraList.get(0).getUid());
    }

    @Test
    public void failedOrForeignReportsKeepWaiting() throws Exception {
        assertNull(report("0_0"));
        assertEquals(scan.get().getString(R.string.netword_abnormal), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(report("12-34_00:11"));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(scan.get().isFinishing());
        assertEquals(AddCameraActivity.class.getName(), report("ABCD-123456-EFGHI_00:11").getComponent().getClassName());
    }

    @Test
    public void searchButtonIsEnabledAfterTheCountdown() {
        TextView search = scan.get().findViewById(R.id.but_search_device);
        assertFalse(search.isEnabled());
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(search.isEnabled());
        assertEquals(View.INVISIBLE, scan.get().findViewById(R.id.tv_times).getVisibility());
    }
}
