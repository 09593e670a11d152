package com.miviren.ctronics.velrevia.activity.FishEye;

import com.miviren.ctronics.thecamhi.activity.LiveViewActivity;

/** The full-screen live view of a fisheye camera: the plain live view. */
public class FishEyeLandActivity extends LiveViewActivity {
}
