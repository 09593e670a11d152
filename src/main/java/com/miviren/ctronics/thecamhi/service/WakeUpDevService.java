package com.miviren.ctronics.thecamhi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.velrevia.control.HiCamera;

/** Wakes the camera with the "uid" extra and connects it; screens see state 4 through their own listeners. */
public class WakeUpDevService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = intent == null ? null : intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid) && camera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN) {
                camera.connect();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
