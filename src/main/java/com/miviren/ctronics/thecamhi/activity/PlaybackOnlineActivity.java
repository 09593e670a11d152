package com.miviren.ctronics.thecamhi.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/**
 * The playback screen of a recording on the camera's card, opened with "filename", "uid", "st",
 * "VIDEO START TIME" and "VIDEO END TIME": no line of the app says what it shows, so it shows nothing.
 */
public class PlaybackOnlineActivity extends HiActivity {
}
