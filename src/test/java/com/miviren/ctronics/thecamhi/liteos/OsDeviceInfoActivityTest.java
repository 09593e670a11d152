/*
 * Robolectric tests of the LiteOS device information page: it fills its text views from camera
 * replies and runs an online firmware check. reset queues a reply for each command the page asks
 * for, and showsWhatTheCameraReported reads them back from the views. The update tests start a
 * local FirmwareServer over a temporary folder and point the app at it through the JVM-wide
 * "liteos.update.url" property. checkUpdate writes the version list, clicks the upgrade row and
 * polls until the expected dialog message shows. Every update test clears that property in finally
 * so later tests do not reach a closed server.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.firmware.FirmwareServer;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OsDeviceInfoActivityTest {
    private static final String UID = "ABCD-123456-EFGHI";
    /**
     * The Robolectric application context, used for intents and to read the expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MyCamera camera;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A reply of size bytes: at each offset a C string, a little-endian int or raw bytes. */
    private static byte[] reply(int size, Object... at) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // at is read as offset, value pairs; an odd count throws ArrayIndexOutOfBoundsException,
        // and later pairs overwrite earlier ones where they overlap.
        for (int i = 0; i < at.length; i += 2) {
            // An offset past size throws IllegalArgumentException, and a value running past the
            // end throws BufferOverflowException.
            b.position((Integer) at[i]);
            Object v = at[i + 1];
            // Characters outside ASCII become '?' under US_ASCII encoding.
            if (v instanceof String) b.put(((String) v).getBytes(StandardCharsets.US_ASCII));
            else if (v instanceof Integer) b.putInt((Integer) v);
            else b.put((byte[]) v);
        }
        // The whole backing array is returned, trailing zeros included, so every reply has exactly
        // size bytes.
        return b.array();
    }

    @Before
    public void reset() {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        HiCamera.standInLiteOs(UID, true);
        camera = new MyCamera(app, "Door", UID, "admin", "pw");
        // The camera is connected before it is listed, so the page can query it at once.
        camera.connect();
        HiDataValue.CameraList.add(camera);
        // Four addresses, one every 32 bytes; the first three are asserted as IP, subnet mask and
        // gateway.
        HiCamera.standInReply(UID, 16641, reply(128, 0, "192.168.1.20", 32, "255.255.255.0", 64, "192.168.1.1", 96, "8.8.8.8"));
        // Name at 0, type at 64, version at 128, two ints at 192 and 196, and raw bytes at 368.
        // The int 2 is expected in user_connections_tv and the int 1 as entry 1 of net_work_style;
        // the raw bytes feed part of tv_mic_date.
        HiCamera.standInReply(UID, 16663, reply(376, 0, "Garden cam", 64, "LT-200", 128, "V19.1.2.3.4", 192, 1, 196, 2,
                368, new byte[]{0x07, (byte) 0xE8, 5, 0x11, 1, 2, 3, 4}));
        // "M1.2" becomes the part of tv_mic_date after the slash.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_PTZ_GET_CONFIG_INFO, reply(32, 0, "M1.2"));
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_SIGNAL_QUALITY, reply(16, 0, 25));
        // The version reply holds two lines, and the page is expected to show only "EC200 V1", the
        // text before the newline.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_VERSION_NO, reply(64, 0, "EC200 V1\nbuild 7"));
        // Two DNS addresses at 0 and 32 and the int 1 at 64, which the page shows as the manual
        // APN mode string.
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_GET_DEV_DNS_PARAM, reply(68, 0, "8.8.4.4", 32, "1.1.1.1", 64, 1));
    }

    private OsDeviceInfoActivity open() {
        Intent intent = new Intent(app, OsDeviceInfoActivity.class).putExtra("uid", UID);
        OsDeviceInfoActivity info = Robolectric.buildActivity(OsDeviceInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return info;
    }

    private static String text(OsDeviceInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static String alert() {
        // Returning "" when no dialog has shown yet lets the polling loop compare without a null
        // check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    /** Checks the update server folder.list and waits until the app says message. */
    private OsDeviceInfoActivity checkUpdate(String list, String message) throws Exception {
        // The list goes into goke_update.html, the file the property points at, and is served from
        // the temporary folder.
        Files.write(new File(folder.getRoot(), "goke_update.html").toPath(), list.getBytes(StandardCharsets.UTF_8));
        OsDeviceInfoActivity info = open();
        info.findViewById(R.id.tv_upgrade_online_settings).performClick();
        // A ten-second deadline. Each pass sleeps 20 ms and runs the main looper so results posted
        // from background work can show their dialog; on timeout the assertion reports the last
        // message seen.
        long end = System.currentTimeMillis() + 10000;
        while (!alert().equals(message)) {
            assertTrue("no answer: " + alert(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return info;
    }

    @Test
    public void showsWhatTheCameraReported() {
        OsDeviceInfoActivity info = open();
        assertEquals("192.168.1.20", text(info, R.id.ip_address_tv));
        assertEquals("255.255.255.0", text(info, R.id.subnet_mask_tv));
        assertEquals("192.168.1.1", text(info, R.id.gateway_tv));
        assertEquals("Garden cam", text(info, R.id.device_name_tv));
        assertEquals(info.getResources().getStringArray(R.array.net_work_style)[1], text(info, R.id.network_state_tv));
        assertEquals("2", text(info, R.id.user_connections_tv));
        assertEquals("LT-200", text(info, R.id.device_type));
        assertEquals("V19.1.2.3.4", text(info, R.id.software_version_tv));
        assertEquals("2024051701020304/M1.2", text(info, R.id.tv_mic_date));
        assertEquals("25", text(info, R.id.tv_single_quality));
        // Only the first line of the version reply is shown.
        assertEquals("EC200 V1", text(info, R.id.tv_4G_version));
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_4G_version).getVisibility());
        // The int 1 at offset 64 of the DNS reply selects the manual string.
        assertEquals(info.getString(R.string.g4_apn_model_manual), text(info, R.id.tv_dns_type));
        assertEquals("8.8.4.4", text(info, R.id.tv_dns1));
        assertEquals("1.1.1.1", text(info, R.id.tv_dns2));
    }

    @Test
    public void aCameraNoLongerListedClosesThePage() {
        // The list is emptied after reset, so the page finds no camera for its UID and must close.
        HiDataValue.CameraList.clear();
        assertTrue(open().isFinishing());
    }

    @Test
    public void upgradeCheckFindsANewerVersionAndAsksTheCameraToDownloadIt() throws Exception {
        try (FirmwareServer server = new FirmwareServer(folder.getRoot())) {
            // The property is set before the page opens, so the check reaches this server.
            System.setProperty("liteos.update.url", server.url("goke_update.html"));
            String download = server.url("files/V19.1.2.3.5.bin");
            // The download address is written into a file named after the newer version,
            // "V19.1.2.3.5.exe.location", and the camera is expected to receive that same address.
            Files.write(new File(folder.getRoot(), "V19.1.2.3.5.exe.location").toPath(), download.getBytes(StandardCharsets.UTF_8));
            // V19.1.2.3.5 is newer than the V19.1.2.3.4 queued in reset, so the page must offer
            // the upgrade with tip_system_update_old.
            OsDeviceInfoActivity info = checkUpdate("{\"list\":[{\"url\":\"" + server.url("") + "\",\"ver\":\"V19.1.2.3.5\"}]}",
                    app.getString(R.string.tip_system_update_old));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The payload sent for 18433 is taken from byte 4 onward and read as a C string that
            // must equal the download address.
            byte[] sent = HiCamera.standInLastSent(UID, 18433);
            assertEquals(download, Packet.getString(Arrays.copyOfRange(sent, 4, sent.length)));
            // After the camera is told to upgrade, its isSystemState must be 3 and the dialog must
            // say tip_system_update.
            assertEquals(3, camera.isSystemState);
            assertEquals(info.getString(R.string.tip_system_update), alert());
        } finally {
            System.clearProperty("liteos.update.url");
        }
    }

    @Test
    public void upgradeCheckOutlivesADownloadServerThatClosesBeforeAnswering() throws Exception {
        // Uncaught exceptions from any thread are collected here instead of ending the run; the
        // saved handler is put back in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try (FirmwareServer server = new FirmwareServer(folder.getRoot());
             ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("liteos.update.url", server.url("goke_update.html"));
            // Accepts a single connection and closes it without sending a byte.
            new Thread(() -> {
                try {
                    // An IOException here means the socket was closed when the test ended.
                    closing.accept().close();
                } catch (IOException e) {
                    // the test is over
                }
            }).start();
            // The list entry's url points at the closing socket, so fetching the download location
            // fails mid-request.
            checkUpdate("{\"list\":[{\"url\":\"http://127.0.0.1:" + closing.getLocalPort() + "/\",\"ver\":\"V19.1.2.3.5\"}]}",
                    app.getString(R.string.tip_system_update_old));
            // The 200 ms wait lets a failure on a background thread arrive after the dialog has
            // shown.
            Thread.sleep(200);
            // "[]" is an empty list's toString; anything else prints the crashes.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
            System.clearProperty("liteos.update.url");
        }
    }

    @Test
    public void upgradeCheckReportsWhenNoneIsNewer() throws Exception {
        try (FirmwareServer server = new FirmwareServer(folder.getRoot())) {
            System.setProperty("liteos.update.url", server.url("goke_update.html"));
            // The listed version equals the camera's, so the page must say tip_system_update_new.
            checkUpdate("{\"list\":[{\"url\":\"" + server.url("") + "\",\"ver\":\"V19.1.2.3.4\"}]}",
                    app.getString(R.string.tip_system_update_new));
            // Nothing may be sent for 18433 when no newer version exists.
            assertEquals(null, HiCamera.standInLastSent(UID, 18433));
        } finally {
            System.clearProperty("liteos.update.url");
        }
    }
}
