package com.miviren.ctronics.velrevia.activity.RF;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Opened from the camera settings menu with "uid"; no line of the app says what it shows. */
public class RFActivity extends HiActivity {
}
