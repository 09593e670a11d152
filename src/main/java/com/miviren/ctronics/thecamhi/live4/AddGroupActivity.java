/*
 * Lets the user name a new camera group, pick up to four cameras for it, and store the group.
 * Tapping the add or edit row opens CameraListActivity with request code 300. Its result replaces
 * checkedPositions, a list of indices into HiDataValue.CameraList, and redraws four preview slots.
 * The confirm button runs addGroup, which checks the name and selection and builds a GroupBeanUse
 * holding cameras and a GroupBeanSave holding UIDs under one shared id. It appends both to the
 * lists in HiDataValue, writes the saved form through DatabaseManager and closes the screen.
 */
package com.miviren.ctronics.thecamhi.live4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.GroupBeanUse;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.util.ArrayList;

public class AddGroupActivity extends HiActivity implements View.OnClickListener {
    private DatabaseManager mDbManager;
    private RelativeLayout rl_add_dev0, rl_edit_group;
    private LinearLayout ll_add_dev1, ll_add_dev2,
            ll_add_dev3, ll_add_dev4;
    private LinearLayout ll_camera1, ll_camera2,
            ll_camera3, ll_camera4;

    private TextView tv_camera1, tv_camera2, tv_camera3, tv_camera4;

    private ImageView iv_camera1_snapshot, iv_camera2_snapshot,
            iv_camera3_snapshot, iv_camera4_snapshot;

    TextView tv_camera1_nickname;
    TextView tv_camera1_uid;
    TextView tv_camera2_nickname;
    TextView tv_camera2_uid;
    TextView tv_camera3_nickname;
    TextView tv_camera3_uid;
    TextView tv_camera4_nickname;
    TextView tv_camera4_uid;
    private EditText et_group_name;
    /**
     * Indices into HiDataValue.CameraList in the order the user picked them; that order decides
     * which preview slot and which array slot each camera gets. It is filled only from
     * CameraListActivity results.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        initView();
    }

    private void initView() {
        mDbManager = new DatabaseManager(this);
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_add_group));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        titleView.setRightText(R.string.sure);
        // The left button leaves without saving anything; the right text button is the only path
        // to addGroup.
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType) {
                switch (buttonType) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        addGroup();
                        break;
                }
            }
        });
        et_group_name = findViewById(R.id.et_group_name);
        ll_add_dev1 = findViewById(R.id.ll_add_dev1);
        ll_add_dev2 = findViewById(R.id.ll_add_dev2);
        ll_add_dev3 = findViewById(R.id.ll_add_dev3);
        ll_add_dev4 = findViewById(R.id.ll_add_dev4);

        ll_camera1 = findViewById(R.id.ll_camera1);
        ll_camera2 = findViewById(R.id.ll_camera2);
        ll_camera3 = findViewById(R.id.ll_camera3);
        ll_camera4 = findViewById(R.id.ll_camera4);

        tv_camera1 = findViewById(R.id.tv_camera1);
        tv_camera2 = findViewById(R.id.tv_camera2);
        tv_camera3 = findViewById(R.id.tv_camera3);
        tv_camera4 = findViewById(R.id.tv_camera4);

        rl_add_dev0 = findViewById(R.id.rl_add_dev0);
        rl_edit_group = findViewById(R.id.rl_edit_group);

        iv_camera1_snapshot = findViewById(R.id.iv_camera1_snapshot);
        iv_camera2_snapshot = findViewById(R.id.iv_camera2_snapshot);
        iv_camera3_snapshot = findViewById(R.id.iv_camera3_snapshot);
        iv_camera4_snapshot = findViewById(R.id.iv_camera4_snapshot);

        tv_camera1_nickname = findViewById(R.id.tv_camera1_nickname);
        tv_camera2_nickname = findViewById(R.id.tv_camera2_nickname);
        tv_camera3_nickname = findViewById(R.id.tv_camera3_nickname);
        tv_camera4_nickname = findViewById(R.id.tv_camera4_nickname);

        tv_camera1_uid = findViewById(R.id.tv_camera1_uid);
        tv_camera2_uid = findViewById(R.id.tv_camera2_uid);
        tv_camera3_uid = findViewById(R.id.tv_camera3_uid);
        tv_camera4_uid = findViewById(R.id.tv_camera4_uid);

        // Both the empty-state row and the edit row open the same picker; onActivityResult
        // switches which of the two is visible.
        rl_add_dev0.setOnClickListener(this::onClick);
        rl_edit_group.setOnClickListener(this::onClick);
    }

    /**
     * Checks run in order: a non-empty trimmed name, a name not already used by any group in
     * HiDataValue.groupListUse (exact, case-sensitive equals), then at least one camera. The first
     * failing check shows a toast and returns without saving, so the screen stays open for
     * correction.
     */
    private void addGroup() {
        String groupName = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(AddGroupActivity.this, R.string.live4_group_name_null, Toast.LENGTH_SHORT).show();
            return;
        }
        for (GroupBeanUse use : HiDataValue.groupListUse) {
            if (use.getGroupName().equals(groupName)) {
                Toast.makeText(AddGroupActivity.this, R.string.live4_gname_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (checkedPositions.size() <= 0) {
            Toast.makeText(AddGroupActivity.this, R.string.live4_onedev_least, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both arrays are fixed at four entries, matching the four-selection cap in
        // CameraListActivity. Slots past the selection count stay null, so picking two cameras
        // gives [cam, cam, null, null] and [uid, uid, null, null].
        MyCamera[] cameraList = new MyCamera[4];
        String[] uids = new String[4];
        for (int i = 0; i < checkedPositions.size(); i++) {
            cameraList[i] = HiDataValue.CameraList.get(checkedPositions.get(i));
            uids[i] = HiDataValue.CameraList.get(checkedPositions.get(i)).getUid();
        }
        // The current time in milliseconds, as a decimal string, is the id shared by the in-memory
        // bean and the saved bean.
        String groupId = System.currentTimeMillis() + "";
        GroupBeanUse bean = new GroupBeanUse(groupId, groupName, cameraList);
        GroupBeanSave beanSave = new GroupBeanSave(groupId, groupName, uids);
        // Both in-memory lists are appended as well as the database, keeping them in step with
        // what was saved before the screen closes.
        HiDataValue.groupListUse.add(bean);
        HiDataValue.groupListSave.add(beanSave);
        mDbManager.addGroup(beanSave);
        finish();
    }

    /**
     * The current selection is sent to the picker so it opens with those cameras already checked.
     * An empty list is left out, which CameraListActivity treats the same as a missing extra.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_add_dev0 || id == R.id.rl_edit_group) {
            Intent intent = new Intent(this, CameraListActivity.class);
            if (checkedPositions.size() > 0) {
                intent.putIntegerArrayListExtra("checkCameraList", checkedPositions);
            }
            startActivityForResult(intent, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (its back button) sends no RESULT_OK, so the previous selection and
        // previews stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300 && data != null) {
                // The returned list replaces the selection instead of merging with it;
                // CameraListActivity always includes this extra when it returns RESULT_OK.
                checkedPositions.clear();
                checkedPositions.addAll(data.getIntegerArrayListExtra("checkCameraList"));
                // An empty returned list brings the add row back, so the user can start picking
                // again.
                if (checkedPositions.size() > 0) {
                    rl_add_dev0.setVisibility(View.GONE);
                    rl_edit_group.setVisibility(View.VISIBLE);
                } else {
                    rl_add_dev0.setVisibility(View.VISIBLE);
                    rl_edit_group.setVisibility(View.GONE);
                }
                // All four slots are hidden first and only the first N are shown again. Shrinking
                // the selection from three cameras to one therefore leaves slots 2 and 3 hidden
                // instead of showing stale cameras.
                tv_camera1.setVisibility(View.GONE);
                ll_camera1.setVisibility(View.GONE);

                tv_camera2.setVisibility(View.GONE);
                ll_camera2.setVisibility(View.GONE);

                tv_camera3.setVisibility(View.GONE);
                ll_camera3.setVisibility(View.GONE);

                tv_camera4.setVisibility(View.GONE);
                ll_camera4.setVisibility(View.GONE);

                if (checkedPositions.size() >= 1) {
                    tv_camera1.setVisibility(View.VISIBLE);
                    ll_camera1.setVisibility(View.VISIBLE);
                    // Slot n reads checkedPositions.get(n-1). A camera without a snapshot bitmap
                    // falls back to the videoclip drawable.
                    if (HiDataValue.CameraList.get(checkedPositions.get(0)).snapshot!=null){
                        iv_camera1_snapshot.setImageBitmap(HiDataValue.CameraList.get(checkedPositions.get(0)).snapshot);
                    } else {
                        iv_camera1_snapshot.setImageResource(R.drawable.videoclip);
                    }
                    tv_camera1_nickname.setText(HiDataValue.CameraList.get(checkedPositions.get(0)).getNikeName());
                    tv_camera1_uid.setText(HiDataValue.CameraList.get(checkedPositions.get(0)).getUid());
                }
                // Slots 2 to 4 repeat the slot 1 steps for the next index in the selection.
                if (checkedPositions.size() >= 2) {
                    tv_camera2.setVisibility(View.VISIBLE);
                    ll_camera2.setVisibility(View.VISIBLE);
                    if (HiDataValue.CameraList.get(checkedPositions.get(1)).snapshot!=null){
                        iv_camera2_snapshot.setImageBitmap(HiDataValue.CameraList.get(checkedPositions.get(1)).snapshot);
                    } else {
                        iv_camera2_snapshot.setImageResource(R.drawable.videoclip);
                    }
                    tv_camera2_nickname.setText(HiDataValue.CameraList.get(checkedPositions.get(1)).getNikeName());
                    tv_camera2_uid.setText(HiDataValue.CameraList.get(checkedPositions.get(1)).getUid());
                }
                if (checkedPositions.size() >= 3) {
                    tv_camera3.setVisibility(View.VISIBLE);
                    ll_camera3.setVisibility(View.VISIBLE);
                    if (HiDataValue.CameraList.get(checkedPositions.get(2)).snapshot!=null){
                        iv_camera3_snapshot.setImageBitmap(HiDataValue.CameraList.get(checkedPositions.get(2)).snapshot);
                    } else {
                        iv_camera3_snapshot.setImageResource(R.drawable.videoclip);
                    }
                    tv_camera3_nickname.setText(HiDataValue.CameraList.get(checkedPositions.get(2)).getNikeName());
                    tv_camera3_uid.setText(HiDataValue.CameraList.get(checkedPositions.get(2)).getUid());
                }
                if (checkedPositions.size() >= 4) {
                    tv_camera4.setVisibility(View.VISIBLE);
                    ll_camera4.setVisibility(View.VISIBLE);
                    if (HiDataValue.CameraList.get(checkedPositions.get(3)).snapshot!=null){
                        iv_camera4_snapshot.setImageBitmap(HiDataValue.CameraList.get(checkedPositions.get(3)).snapshot);
                    } else {
                        iv_camera4_snapshot.setImageResource(R.drawable.videoclip);
                    }
                    tv_camera4_nickname.setText(HiDataValue.CameraList.get(checkedPositions.get(3)).getNikeName());
                    tv_camera4_uid.setText(HiDataValue.CameraList.get(checkedPositions.get(3)).getUid());
                }

            }
        }
    }
}
