package com.miviren.ctronics.thecamhi.bean;

import android.content.Context;

import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.velrevia.control.HiCamera;

/** A camera of the list: the SDK camera with the app's own settings, kept in the database. */
public class MyCamera extends HiCamera {
    private String nikeName;
    private int videoQuality;

    public MyCamera(Context context, String nikeName, String uid, String username, String password) {
        super(context, uid, username, password);
        this.nikeName = nikeName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void updateInDatabase(Context context) {
        new DatabaseManager(context).updateDevice(this);
    }

    /** Whether the camera supports the command cmd. */
    public boolean appGetCommandFunction(int cmd) {
        return getCommandFunction(cmd);
    }
}
