/*
 * Robolectric tests of the DNS page, opened with the mode flag and the two addresses in its extras
 * as the device info page would. apply types both addresses and clicks apply. Payloads sent with
 * HI_P2P_SET_DEV_DNS_PARAM are parsed back through HI_P2P_S_DEV_DNS_PARAM to check the addresses
 * and the flag. In manual mode at least one valid dotted-quad address is required; a change to
 * automatic asks for confirmation first, then returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OsDnsSetActivityTest {
    private static final String UID = "ABCD-123456-EFGHI";
    private MyCamera camera;

    @Before
    public void reset() {
        // The static camera list and HiCamera state are cleared, then one connected camera with
        // UID is listed so the page can find it.
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", UID, "admin", "pw");
        camera.connect();
        HiDataValue.CameraList.add(camera);
    }

    /** The DNS screen as the device info opens it: the camera's mode (1 manual) and addresses. */
    private OsDnsSetActivity open(int flag) {
        // The page gets its starting values only from these extras: dns1, dns2 and flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsDnsSetActivity.class).putExtra("uid", UID)
                .putExtra("dns1", "8.8.4.4").putExtra("dns2", "1.1.1.1").putExtra("flag", flag);
        return Robolectric.buildActivity(OsDnsSetActivity.class, intent).setup().get();
    }

    private static void apply(OsDnsSetActivity dns, String dns1, String dns2) {
        ((EditText) dns.findViewById(R.id.et_dns1)).setText(dns1);
        ((EditText) dns.findViewById(R.id.et_dns2)).setText(dns2);
        dns.findViewById(R.id.tv_apply).performClick();
        // Running the main looper lets any posted reply or toast finish before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void manualWithTwoAddressesSendsThem() {
        OsDnsSetActivity dns = open(1);
        // The field is filled from the "dns1" extra.
        assertEquals("8.8.4.4", ((EditText) dns.findViewById(R.id.et_dns1)).getText().toString());
        apply(dns, "9.9.9.9", "1.0.0.1");
        // The last payload is rebuilt with the same struct the app sends, so each field can be
        // read by name.
        OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM sent = new OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM));
        assertEquals("9.9.9.9", Packet.getString(sent.strFDNSIP));
        assertEquals("1.0.0.1", Packet.getString(sent.strSDNSIP));
        // u32DnsDynFlag stays 1 because the page was opened in manual mode and kept it.
        assertEquals(1, sent.u32DnsDynFlag);
        assertEquals(dns.getString(R.string.application_success), ShadowToast.getTextOfLatestToast());
        assertTrue(dns.isFinishing());
    }

    @Test
    public void bothEmptyOrAMalformedAddressIsRefused() {
        OsDnsSetActivity dns = open(1);
        // With both fields empty the page asks for at least one address with dns_input_one.
        apply(dns, "", "");
        assertEquals(dns.getString(R.string.dns_input_one), ShadowToast.getTextOfLatestToast());
        // 300 is above the 255 limit for an octet, so the address is refused.
        apply(dns, "300.1.1.1", "");
        assertEquals(dns.getString(R.string.dns_format_error), ShadowToast.getTextOfLatestToast());
        // The second address has only three parts, so it is refused too.
        apply(dns, "8.8.8.8", "1.1.1");
        assertEquals(dns.getString(R.string.dns_format_error), ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts sent anything, and the page stays open.
        assertNull(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM));
        assertFalse(dns.isFinishing());
    }

    @Test
    public void manualToAutomaticAsksFirst() {
        OsDnsSetActivity dns = open(1);
        ((EditText) dns.findViewById(R.id.et_dns1)).setText("8..4.4"); // an octet left out, unchecked in automatic
        // Clicking ll_auto picks automatic mode, and the bad text left in dns1 must not block the
        // apply.
        dns.findViewById(R.id.ll_auto).performClick();
        dns.findViewById(R.id.tv_apply).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The apply only raises a dns_reboot question; nothing is sent until it is confirmed.
        assertEquals(dns.getString(R.string.dns_reboot), shadowOf(ask).getMessage().toString());
        assertNull(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM));

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sends flag 0, sets the camera's isSystemState to 1 and starts MainActivity
        // with FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(0, new OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM(HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_SET_DEV_DNS_PARAM)).u32DnsDynFlag);
        assertEquals(1, camera.isSystemState);
        Intent main = shadowOf(dns).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
