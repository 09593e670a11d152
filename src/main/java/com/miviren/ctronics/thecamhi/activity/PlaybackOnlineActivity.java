package com.miviren.ctronics.thecamhi.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Plays a recording from the camera's card ("filename", "uid", "st", "VIDEO START TIME", "VIDEO END TIME"); no line of the app says more. */
public class PlaybackOnlineActivity extends HiActivity {
}
