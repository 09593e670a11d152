package com.miviren.ctronics.velrevia.activity.WallMounted;

import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;

/** The full-screen live view of a wall-mounted fisheye camera: the plain live view. */
public class WallMountedActivity extends LiveViewActivity {
}
