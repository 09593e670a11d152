package com.miviren.ctronics.thecamhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.MyLiveViewGLMonitor;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

/**
 * The full-screen live view (landscape) of the camera with the "uid" extra. Opened from the
 * four-camera grid ("fourLive") it shows the stream that keeps playing and, on leaving, hands back
 * the grid's listen, record and voice state; opened alone it plays the stream until it closes.
 */
public class LiveViewActivity extends HiActivity {
    private MyCamera camera;
    private boolean fourLive;
    private final long startTime = SystemClock.elapsedRealtime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);
        for (MyCamera c : HiDataValue.CameraList) {
            if (c.getUid().equals(getIntent().getStringExtra("uid"))) camera = c;
        }
        if (camera == null) {
            finish();
            return;
        }
        fourLive = getIntent().getBooleanExtra("fourLive", false);
        MyLiveViewGLMonitor monitor = findViewById(R.id.monitor_live_view);
        if (fourLive) camera.setLiveShowMonitor(monitor);
        else camera.startLiveShow(camera.getVideoQuality(), monitor);
    }

    @Override
    public void onBackPressed() {
        if (fourLive) {
            Intent in = getIntent();
            boolean record = in.getBooleanExtra("isRecord", false);
            setResult(RESULT_OK, new Intent().putExtra("mIsSwitchResolution", false)
                    .putExtra("isListen", in.getBooleanExtra("isListen", false)).putExtra("isRecord", record)
                    .putExtra("mVoiceIsTran", in.getBooleanExtra("mVoiceIsTran", false))
                    .putExtra("mStartRecordTime", record ? in.getIntExtra("isRecordTime", 0)
                            + (int) (SystemClock.elapsedRealtime() - startTime) : 0));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (camera != null && !fourLive) camera.stopLiveShow();
        super.onDestroy();
    }
}
