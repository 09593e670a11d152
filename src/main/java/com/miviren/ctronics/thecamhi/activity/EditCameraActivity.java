/*
 * Reuses the add-camera layout to edit an existing camera. onCreate looks up the camera by the
 * "uid" extra in HiDataValue.CameraList and closes at once if nothing matches. Otherwise it shows
 * the UID locked, hides the name field and pre-fills the user name and password. save() writes
 * both back, saves the camera and reconnects it so the new credentials take effect.
 */
package com.miviren.ctronics.thecamhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Edits the user name and password of the camera named by "uid", saves them and connects again. */
public class EditCameraActivity extends HiActivity {
    private MyCamera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        String uid = getIntent().getStringExtra("uid");
        // There is no break, so if two listed cameras share this UID, the last match is edited.
        for (MyCamera c : HiDataValue.CameraList) {
            if (c.getUid().equals(uid)) camera = c;
        }
        if (camera == null) {
            finish();
            return;
        }
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.edit_camera));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(which -> finish());
        EditText etUid = findViewById(R.id.et_uid);
        etUid.setText(uid);
        etUid.setEnabled(false);
        findViewById(R.id.et_name).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.et_username)).setText(camera.getUsername());
        ((EditText) findViewById(R.id.et_password)).setText(camera.getPassword());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        camera.setUsername(((EditText) findViewById(R.id.et_username)).getText().toString().trim());
        // Unlike the user name, the password is not trimmed, so leading or trailing spaces are
        // kept.
        camera.setPassword(((EditText) findViewById(R.id.et_password)).getText().toString());
        camera.updateInDatabase(this);
        // The camera disconnects before connecting so that the session restarts with the new
        // credentials.
        camera.disconnect(0);
        camera.connect();
        finish();
    }
}
