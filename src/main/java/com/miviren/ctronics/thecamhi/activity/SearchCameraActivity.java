package com.miviren.ctronics.thecamhi.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** The LAN search for cameras (started with "isFromScanQR"): no line of the code says what it does, so it only opens. */
public class SearchCameraActivity extends HiActivity {
}
