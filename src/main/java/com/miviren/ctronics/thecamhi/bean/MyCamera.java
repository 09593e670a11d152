package com.miviren.ctronics.thecamhi.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.velrevia.control.HiCamera;

/** A camera of the list: the SDK camera with the app's own settings, kept in the database. */
public class MyCamera extends HiCamera {
    private String nikeName;
    private int videoQuality;
    private boolean isAPRunMode;
    /** The last frame saved as this camera's thumbnail. */
    public Bitmap snapshot;
    public boolean isWallMounted;
    public boolean isHsEV;
    /** The fisheye's mounting: 0 on the ceiling, else on the wall. */
    public int mInstallMode;
    private boolean fishEye;
    private int fishModType;
    private int video_width, video_height;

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

    public void setIsAPRunMode(boolean isAPRunMode) {
        this.isAPRunMode = isAPRunMode;
    }

    public boolean isFishEye() {
        return fishEye;
    }

    public int getFishModType() {
        return fishModType;
    }

    public void setVideo_width(int width) {
        video_width = width;
    }

    public void setVideo_height(int height) {
        video_height = height;
    }

    /** Whether the camera takes this command. */
    public boolean appGetCommandFunction(int cmd) {
        return getCommandFunction(cmd);
    }

}
