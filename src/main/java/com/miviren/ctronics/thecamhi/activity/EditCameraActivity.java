package com.miviren.ctronics.thecamhi.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

/** Edits the user name and password of the camera with the "uid" extra, saves them and reconnects. */
public class EditCameraActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        MyCamera camera = null;
        for (MyCamera c : HiDataValue.CameraList) {
            if (c.getUid().equals(getIntent().getStringExtra("uid"))) camera = c;
        }
        if (camera == null) {
            finish();
            return;
        }
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(camera.getNikeName());
        titleView.setButton(0);
        titleView.setNavigationBarButtonListener(which -> finish());
        EditText etUid = findViewById(R.id.et_uid);
        etUid.setText(camera.getUid());
        etUid.setEnabled(false);
        EditText etUsername = findViewById(R.id.et_username);
        etUsername.setText(camera.getUsername());
        EditText etPassword = findViewById(R.id.et_password);
        EditText etName = findViewById(R.id.et_name);
        etName.setText(camera.getNikeName());
        MyCamera edited = camera;
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            edited.setUsername(etUsername.getText().toString().trim());
            edited.setPassword(etPassword.getText().toString().trim());
            edited.setNikeName(etName.getText().toString().trim());
            edited.updateInDatabase(this);
            edited.connect();
            finish();
        });
    }
}
