package com.miviren.ctronics.thecamhi.activity.setting;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Opened from the camera settings menu with "uid"; no line of the app says what it shows. */
public class PasswordSettingActivity extends HiActivity {
}
