/*
 * Shows one snapshot picture from a camera, chosen by the "uid" and "fileName" extras, where
 * fileName is a capture time. onCreate finds the matching camera in HiDataValue.CameraList, and
 * initView then calls downPic. downPic either shows a JPEG already saved in the camera's download
 * folder or asks the camera to download the snapshot for that time into the folder. Camera
 * callbacks are turned into Messages posted to mHandler, so view changes happen in handleMessage
 * and not inside the callbacks. Listeners are registered in onResume, and they are removed in
 * onDestroy together with queued messages.
 */
package com.miviren.ctronics.thecamhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.velrevia.callback.ICameraDownloadCallback;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.widget.photoview.PhotoViewAttacher;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.CamHiDefines;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PicDownActivity extends HiActivity implements ICameraIOSessionCallback, ICameraDownloadCallback {
    private MyCamera mMyCamera;
    private String uid;
    private ImageView mImageView;
    private ImageView iv_bg;
    /**
     * Absolute path of the download folder, set in initView and again in downPic; fileName keeps
     * the raw time text, and saved files use it with colons removed, so "12:30:05" gives "123005".
     */
    String path;
    String fileName;
    /**
     * Adds zoom and pan to mImageView; a new one is created after each successful load.
     */
    private PhotoViewAttacher mAttacher;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The three codes match those set by receiveSessionState, receiveIOCtrlData and
            // callbackDownloadSnapData below, and other codes are ignored.
            switch (msg.what) {
                // session state change
                case -1879048191:
                    handSessionState(msg);
                    break;
                // IO control data received
                case -1879048189:
                    // arg2 holds the reply's result from receiveIOCtrlData, so only a result of 0
                    // goes to the success branch.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
                // snapshot download progress
                case -1879048185:
                    handDownLoadPic(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        Bundle bundle = this.getIntent().getExtras();
        uid = bundle.getString("uid");
        fileName = bundle.getString("fileName");
        // Case-insensitive linear search; if no camera matches, mMyCamera stays null and onCreate
        // returns before initView, so no download starts.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equalsIgnoreCase(camera.getUid())) {
                mMyCamera = camera;
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera == null) return;
        initView();

    }

    TitleView titleView;

    private void initView() {
        titleView = findViewById(R.id.title);
        titleView.setTitle(getString(R.string.title_picture_fragment));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int whichButton) {
                if (whichButton == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });
        // Makes sure the folder exists before a download writes into it; downPic repeats this
        // check.
        File folder = new File(HiDataValue.getPathSDPicDownload(uid, this));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        path = folder.getAbsolutePath();
        mImageView = findViewById(R.id.image);
        iv_bg = findViewById(R.id.iv_bg);
        // The dialog opened here is dismissed in downPic when the file already exists, or in
        // handDownLoadPic on a final status.
        showjuHuaDialog(false);
        downPic(fileName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            mMyCamera.registerDownloadListener(this);
            mMyCamera.registerIOSessionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAttacher != null)
            mAttacher = null;
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
            mMyCamera.unregisterDownloadListener(this);
        }
        if (mHandler != null) {
            // Drops queued messages so handDownLoadPic or handSessionState cannot run after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void callbackDownloadState(HiCamera camera, int downloadType,
                                      int progress, int len, String fileName) {
    }

    @Override
    public void callbackDownloadSnapData(HiCamera camera, int bps,
                                         byte[] picData, int len, int status) {
        // Only the camera this screen opened is handled, because the activity listens to that
        // camera alone.
        if (camera != mMyCamera) return;
        Log.e("PIC", "len=" + len);
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048185;
        // arg1 carries the download status read by handDownLoadPic. The picture bytes are not
        // forwarded; the image is read back from disk instead.
        msg.arg1 = status;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // No camera check is made here; the camera goes in obj, but handSessionState reads only
        // arg1.
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = camera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data,
                                  int result) {
        // The raw reply bytes go into the bundle under "data" for the IO control handlers.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void handDownLoadPic(Message msg) {
        int status = msg.arg1;
        // Statuses -2, -1 and 3 dismiss the dialog and close the screen, and 2 loads the written
        // file from disk. Any other status is ignored.
        switch (status) {
            case -2:
            case -1:
                dismissjuHuaDialog();
                finish();
                break;
            case 3:
                dismissjuHuaDialog();
                finish();
                break;
            case 2:
                // Builds the same colon-stripped path that downPic passed to startDownLoadSnap, so
                // it points at the file the camera just wrote.
                File file = new File(path + "/" + fileName.replace(":", "") + ".jpg");
                dismissjuHuaDialog();
                // Glide refuses to start a load for a destroyed activity, so the view is only
                // touched while the activity is alive.
                if (!isDestroyed()) {
                    // SIZE_ORIGINAL decodes at full resolution, so zooming through the attacher
                    // keeps the detail.
                    Glide.with(this).load(file.getAbsolutePath()).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(mImageView);
                    mAttacher = new PhotoViewAttacher(mImageView);
                    iv_bg.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    private void downPic(String fileName) {
        File folder = new File(HiDataValue.getPathSDPicDownload(uid, this));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        path = folder.getAbsolutePath();
        this.fileName = fileName;
        // Two names are tried: the raw time text first, then the colon-stripped form; new
        // downloads always save under the colon-stripped form.
        File file = new File(path + "/" + this.fileName + ".jpg");
        File file2 = new File(path + "/" + this.fileName.replace(":", "") + ".jpg");
        if (file.exists()) {// 已经下载
            Log.e("AAA", "file exists");
            Glide.with(this).load(file.getAbsolutePath()).into(mImageView);
            mAttacher = new PhotoViewAttacher(mImageView);
            iv_bg.setVisibility(View.GONE);
            dismissjuHuaDialog();
        } else if (file2.exists()) {
            Log.e("AAA", "file exists");
            Glide.with(this).load(file2.getAbsolutePath()).into(mImageView);
            mAttacher = new PhotoViewAttacher(mImageView);
            iv_bg.setVisibility(View.GONE);
            dismissjuHuaDialog();
        } else {
            // fileName must follow this pattern, for example "2020-03-05 12:30:05", for the fields
            // below to come from the real capture time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(fileName);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so March reads as 2 and becomes 3 here.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            Log.e("AAA", "down:" + path + this.fileName);
            Log.e("AAA", "down:年月日" + year + month + day + hour + min + sec);
            // The fields are packed by picLoadParseContent with 0 between day and hour, and
            // STimeDay reads them back from offset 0.
            byte[] timeBytes = CamHiDefines.picLoadParseContent(year, month, day, 0, hour, min, sec);
            VelreViaDefines.STimeDay time = new VelreViaDefines.STimeDay(timeBytes, 0);
            // Completion and failure come back through callbackDownloadSnapData, which hands the
            // status to handDownLoadPic.
            mMyCamera.startDownLoadSnap(time, path + "/" + this.fileName.replace(":", "") + ".jpg");
        }
    }

    private void handSessionState(Message msg) {
        switch (msg.arg1) {
            // session disconnected
            case HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED:
                if (mMyCamera != null) {
                    // Stops any running snapshot download before the screen closes, passing an
                    // STimeDay built from an empty array.
                    mMyCamera.StopDownLoadSnap(new VelreViaDefines.STimeDay(new byte[]{}, 0));
                }
                finish();
                break;
        }
    }

    private void handIOCTRLSuccess(Message msg) {
    }

    private void handIOCTRLFail(Message msg) {
    }
}
