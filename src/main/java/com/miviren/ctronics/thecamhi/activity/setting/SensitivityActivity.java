/*
 * Lets the user pick a sensitivity from 1 to 100 on a seek bar, mirrors it in a text label, and
 * returns the chosen or default value to the calling activity as the "rate" extra. The camera is
 * found by matching the intent's uid against the shared HiDataValue.CameraList. The activity
 * listens to that camera's IO session only between onResume and onPause. Replies passed to
 * receiveIOCtrlData are repackaged into a Message and handled by mHandler. One reply type loads
 * the camera's value into the UI, and another closes the screen with a result.
 */
package com.miviren.ctronics.thecamhi.activity.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

/**
 * 设置灵敏度
 */
public class SensitivityActivity extends HiActivity implements ICameraIOSessionCallback, View.OnClickListener {
    TitleView title;
    TextView tv_sensitivity_rate;
    SeekBar sb_sensitivity;
    TextView tv_application;
    TextView tv_tips;
    TextView tv_volume;
    private MyCamera mMyCamera;
    private boolean isHsr;
    private VelreViaDefines.HI_P2P_S_ALM_PARAM voiceParam;
    private int sensitivity;
    private int defSensitivity;
    /**
     * Built during field initialisation, so the handler binds to the looper of the thread that
     * constructs the activity, and the view updates in the success path run there. It only acts on
     * the what code that receiveIOCtrlData sets; other codes are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1879048189:
                    // arg2 carries the result: only 0 counts as success, and every other value goes
                    // to the failure handler.
                    switch (msg.arg2) {
                        case 0:
                            handReceiveIOCTRLSuccess(msg);
                            break;
                        default:
                            handReceiveIOCTRLFail(msg);
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitive);
        init();
    }

    protected void init() {
        getIntentData();
        initViewAndData();
        setListenres();
    }

    private void setListenres() {
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values outside 1..100 leave the label unchanged, so dragging from 5 to 0 still
                // shows "5".
                if (progress < 1 || progress > 100) {
                    return;
                }
                tv_sensitivity_rate.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tv_application.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mMyCamera stays null when the uid is missing or not in the list; then no listener is
        // registered and no replies reach this screen.
        if (null != mMyCamera) {
            mMyCamera.registerIOSessionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mMyCamera) {
            mMyCamera.unregisterIOSessionListener(this);
        }
    }

    private void initViewAndData() {
        title = findViewById(R.id.title);
        tv_sensitivity_rate = findViewById(R.id.tv_sensitivity_rate);
        sb_sensitivity = findViewById(R.id.sb_sensitivity);
        tv_application = findViewById(R.id.tv_application);
        tv_tips = findViewById(R.id.tv_tips);
        tv_volume = findViewById(R.id.tv_volume);

        title.setTitle(getString(R.string.ai_ad_sen));

        tv_tips.setText(getString(R.string.sensi).replace(":", ""));

        // This runs before setMax(100), but a SeekBar's default max is already 100. The label
        // shows the raw intent value, which is 0 when the "Sensitivity" extra is absent.
        sb_sensitivity.setProgress(sensitivity);
        tv_sensitivity_rate.setText(sensitivity + "");

        tv_volume.setPadding(2, 10, 0, 0);
        tv_volume.setText(getString(R.string.restore_param));

        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int whichButton) {
                switch (whichButton) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                }

            }
        });
        sb_sensitivity.setMax(100);
        tv_volume.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        // Both branches read the same three extras with defaults false and 0; the uid only decides
        // whether a camera lookup happens.
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera item : HiDataValue.CameraList) {
                // The first camera with an equal uid wins, and any later duplicates are ignored.
                if (uid.equals(item.getUid())) {
                    mMyCamera = item;
                    break;
                }
            }
            isHsr = getIntent().getBooleanExtra("isHsr", false);
            sensitivity = getIntent().getIntExtra("Sensitivity", 0);
            defSensitivity = getIntent().getIntExtra("defSensitivity", 0);
        } else {
            isHsr = getIntent().getBooleanExtra("isHsr", false);
            sensitivity = getIntent().getIntExtra("Sensitivity", 0);
            defSensitivity = getIntent().getIntExtra("defSensitivity", 0);
        }
    }

    /**
     * 接收命令状态的回调函数
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        // This is a reference comparison, so replies from any other camera instance are ignored.
        if (camera != mMyCamera) {
            return;
        }
        // The reply bytes travel in a Bundle because Message only has int fields for the type and
        // result.
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    private void handReceiveIOCTRLSuccess(Message msg) {
        Bundle bd = msg.getData();
        byte[] data = bd.getByteArray("data");
        // arg1 is filled from type in receiveIOCtrlData.
        switch (msg.arg1) {
            case 20741:
                // The reply bytes are parsed into voiceParam, and its sensi value is shown.
                // setProgress also fires onProgressChanged, which sets the label again when the
                // value is in 1..100.
                voiceParam = new VelreViaDefines.HI_P2P_S_ALM_PARAM(data);
                tv_sensitivity_rate.setText(voiceParam.sensi + "");
                sb_sensitivity.setProgress(voiceParam.sensi);
                break;
            case 20742:
                // This path returns the label text as a String "rate", while the apply button in
                // onClick returns an int under the same key.
                dismissjuHuaDialog();
                Intent intent = new Intent();
                intent.putExtra("rate", tv_sensitivity_rate.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void handReceiveIOCTRLFail(Message msg) {

    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_application:
                // The label is only set from int values in this class, so parseInt reads back the
                // bar's last accepted value, e.g. "42" becomes 42.
                int rate = Integer.parseInt(tv_sensitivity_rate.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("rate", rate);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_volume:
                Intent in = new Intent();
                // Restore returns defSensitivity without moving the bar. Because both buttons send
                // an int "rate" with RESULT_OK, the caller cannot tell restore from apply by the
                // result alone.
                in.putExtra("rate", defSensitivity);
                setResult(RESULT_OK, in);
                finish();
                break;
        }
    }
}
