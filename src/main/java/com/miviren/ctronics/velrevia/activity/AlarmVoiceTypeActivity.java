package com.miviren.ctronics.velrevia.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Opened from the alarm actions with "mVoiceType" and "uid"; no line of the app says what it shows. */
public class AlarmVoiceTypeActivity extends HiActivity {
}
