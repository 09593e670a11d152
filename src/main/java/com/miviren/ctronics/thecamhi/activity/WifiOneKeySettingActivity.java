package com.miviren.ctronics.thecamhi.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** The Wi-Fi one-key set-up that DevScanQRActivity closes: no line of the code says what it does, so it only opens. */
public class WifiOneKeySettingActivity extends HiActivity {
}
