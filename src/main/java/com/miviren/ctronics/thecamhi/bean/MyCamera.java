package com.miviren.ctronics.thecamhi.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.push.PushClient;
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
    /** 0 normally; 1 while it restarts after a setting changed; 3 while it upgrades its firmware. */
    public int isSystemState;
    /** The push service's client, made on the first bind or unbind. */
    public PushClient push;
    private int pushState;
    private String serverData;

    public interface OnBindPushResult {
        void onBindSuccess(MyCamera camera);

        void onBindFail(MyCamera camera);

        void onUnBindSuccess(MyCamera camera);

        void onUnBindFail(MyCamera camera);
    }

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
        new DatabaseManager(context).updatePush(this);
    }

    public void updateServerInDatabase(Context context) {
        new DatabaseManager(context).updatePush(this);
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


    /** Whether the camera runs as its own access point (the phone is on its hotspot). */
    public boolean getIsAPRunMode() {
        return isAPRunMode;
    }

    /** 0 when the camera's alarms are not pushed to this phone, else the push binding's handle. */
    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    /** The push server address the camera was last given. */
    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    /** The push server that serves this camera. */
    public String getPushAddressByUID() {
        return (push != null ? push : new PushClient(getUid())).getPushServer();
    }

    /** Binds (on) or unbinds this camera's alarm pushes to the phone's push token. */
    public void bindPushState(boolean on, OnBindPushResult result) {
        if (push == null) push = new PushClient(getUid());
        if (on) {
            push.bind(HiDataValue.FcmToken, handle -> {
                if (handle == 0) {
                    result.onBindFail(this);
                    return;
                }
                setPushState(handle);
                result.onBindSuccess(this);
            });
        } else {
            push.unbind(pushState, handle -> {
                if (handle == 0) result.onUnBindFail(this);
                else result.onUnBindSuccess(this);
            });
        }
    }
}
