package com.miviren.ctronics.thecamhi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.velrevia.control.HiCamera;

/** Wakes and connects the camera named by the "uid" extra; screens learn of the login through their own listener. */
public class WakeUpDevService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = intent == null ? null : intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList)
            if (camera.getUid().equals(uid) && camera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN)
                camera.connect();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
