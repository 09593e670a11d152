/*
 * A screen that adds a camera. onCreate fills the UID field from the optional "uid" extra and
 * wires the save button. save() requires a non-empty UID and rejects one already in
 * HiDataValue.CameraList. It then stores the new camera, adds it to the list and connects it
 * before closing.
 */
package com.miviren.ctronics.thecamhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.base.HiToast;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Adds a camera: uid (may come as the "uid" extra), user name, password and name. */
public class AddCameraActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.add_camera));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(which -> finish());
        EditText etUid = findViewById(R.id.et_uid);
        String uid = getIntent().getStringExtra("uid");
        if (uid != null) etUid.setText(uid);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /**
     * Returns the trimmed text of the view with this id. It casts, so the id must name an EditText
     * in the layout.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        String uid = text(R.id.et_uid);
        if (TextUtils.isEmpty(uid)) {
            HiToast.showToast(this, getString(R.string.input_uid));
            return;
        }
        // The comparison is exact and case-sensitive after trimming, so "abc" and "ABC" count as
        // two different cameras.
        for (MyCamera listed : HiDataValue.CameraList) {
            if (listed.getUid().equals(uid)) {
                HiToast.showToast(this, getString(R.string.uid_exist));
                return;
            }
        }
        MyCamera camera = new MyCamera(getApplicationContext(), text(R.id.et_name), uid, text(R.id.et_username), text(R.id.et_password));
        // The camera is written to the database before it joins the in-memory list; addDevice
        // replaces any stored row with the same uid.
        new DatabaseManager(this).addDevice(camera);
        HiDataValue.CameraList.add(camera);
        camera.connect();
        finish();
    }
}
