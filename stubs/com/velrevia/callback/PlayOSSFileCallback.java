/*
 * Declares six callbacks with no default bodies, so an implementer supplies all of them.
 */
package com.velrevia.callback;

/** The vendor SDK's listener for HiPlayOSSSDK: cloud replies, downloads and playback states. */
public interface PlayOSSFileCallback {
    void callbackOSSData(int state, byte[] data, int len, int codefmt, int framerate, int width, int height, int bfin, String objectKey);

    void callbackOSSReq(String host, int type, int result, int port, String objectKey);

    void callbackOSSOCloudReq(String host, int type, int result, int endTime, int gmtTime, String objectKey);

    void CallBackOSSDownLoad(int state, int done, int total, String objectKey);

    void CallBackOSSDownLoadExt(int state, long done, long total, String objectKey);

    void callbackplaylocalExt(int width, int height, int fileTime, long firstTime, long pts, int audioType, int state, String path);
}
