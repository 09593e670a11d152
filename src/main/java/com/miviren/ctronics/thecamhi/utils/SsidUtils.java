package com.miviren.ctronics.thecamhi.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class SsidUtils {

    /** The name of the Wi-Fi the phone is on, without the quotes Android puts around it; null if none. */
    public static String getSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
        return ssid == null ? null : ssid.replace("\"", "");
    }
}
