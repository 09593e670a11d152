package com.miviren.ctronics.thecamhi.activity;

import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Edits the camera named by "uid", opened when its password is refused; no line of the app says more. */
public class EditCameraActivity extends HiActivity {
}
