package com.miviren.ctronics.thecamhi.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_PTZ_PRESET;

/** The live view's preset keypad: a preset number, called or set on the camera with 65586. */
public class OsLiveViewModel {
    private static final OsLiveViewModel instance = new OsLiveViewModel();
    /** 1 while the last preset command was a set, whose reply the live view reports; 0 for a call. */
    public int mFlagPreset;

    public static OsLiveViewModel getInstance() {
        return instance;
    }

    public void handKeyBoard(Activity activity, View layout, MyCamera camera) {
        EditText number = layout.findViewById(R.id.et_preset_num);
        layout.findViewById(R.id.btn_preset_call).setOnClickListener(v -> send(camera, number, HI_P2P_S_PTZ_PRESET.HI_P2P_PTZ_PRESET_ACT_CALL));
        layout.findViewById(R.id.btn_preset_set).setOnClickListener(v -> send(camera, number, HI_P2P_S_PTZ_PRESET.HI_P2P_PTZ_PRESET_ACT_SET));
    }

    private void send(MyCamera camera, EditText number, int act) {
        String text = number.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        mFlagPreset = act == HI_P2P_S_PTZ_PRESET.HI_P2P_PTZ_PRESET_ACT_SET ? 1 : 0;
        camera.sendIOCtrl(OSCamHiDefines.HI_P2P_PTZ_PRESET_CONTROL, HI_P2P_S_PTZ_PRESET.parseContent(0, act, Integer.parseInt(text)));
    }
}
