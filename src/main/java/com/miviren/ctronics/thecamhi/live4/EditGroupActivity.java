/*
 * Edits one saved four-slot camera group, chosen by its index in the parallel in-memory lists
 * HiDataValue.groupListUse (camera objects) and HiDataValue.groupListSave (camera uids). onCreate
 * binds the views before getIntentData loads the group, copies its cameras into editList and maps
 * each slot to an index in HiDataValue.CameraList through cameraPositions. Tapping a slot opens
 * EditCameraListActivity, whose result fills that slot, and each slot's delete button empties it
 * again. Nothing reaches either bean until the confirm button runs setGroup, which validates the
 * input and then writes both beans and the database. The delete-group button instead removes the
 * group from the database and from both lists.
 */
package com.miviren.ctronics.thecamhi.live4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.miviren.ctronics.thecamhi.utils.DialogUtils;

import java.util.ArrayList;

public class EditGroupActivity extends HiActivity implements View.OnClickListener {
    private TitleView titleView;
    private EditText et_group_name;
    private RelativeLayout rl_add_dev1, rl_add_dev2, rl_add_dev3, rl_add_dev4;
    private TextView tv_delete_group;
    private TextView tv_camera1,
            tv_camera2,
            tv_camera3,
            tv_camera4;
    /**
     * Group entry holding MyCamera objects, taken from HiDataValue.groupListUse at the intent
     * position; it is renamed and given editList only when setGroup succeeds.
     */
    GroupBeanUse groupBeanUse;
    /**
     * Entry at the same index of HiDataValue.groupListSave, holding uids instead of cameras; this
     * is the object handed to the database on update or delete.
     */
    GroupBeanSave groupBeanSave;
    private ImageView
            iv_camera1_snapshot,
            iv_camera2_snapshot,
            iv_camera3_snapshot,
            iv_camera4_snapshot;
    private TextView
            tv_camera1_nickname,
            tv_camera2_nickname,
            tv_camera3_nickname,
            tv_camera4_nickname;
    private TextView
            tv_camera1_uid,
            tv_camera2_uid,
            tv_camera3_uid,
            tv_camera4_uid;
    private TextView
            tv_camera1_delete,
            tv_camera2_delete,
            tv_camera3_delete,
            tv_camera4_delete;
    /**
     * Working copy of the group's cameras, one element per slot, with null for an empty slot; slot
     * edits change only this array until setGroup hands it to groupBeanUse.
     */
    private MyCamera[] editList;
    // -1 marks an empty slot
    private Integer[] cameraPositions = {-1, -1, -1, -1};
    /**
     * Request code that links the camera picker launched by chooseDev to its branch in
     * onActivityResult.
     */
    private static final int CHOOSE_GROUP_CAMERA = 1001;
    private DatabaseManager mDbManager;
    /**
     * Index of the edited group in both group lists, or -1 when the intent carried no "position"
     * extra.
     */
    int position;

    /**
     * 编辑一个拼图分组
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // The views must exist before getIntentData runs, because it writes the group name and
        // slot contents into them.
        initView();
        getIntentData();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Instance used for group deletion; setGroup builds its own DatabaseManager for the
        // update.
        mDbManager = new DatabaseManager(this);
        titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_separate_group));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        titleView.setRightText(R.string.sure);
        // The left button leaves without saving anything; the right text button saves through
        // setGroup, which finishes the screen only when validation passes.
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        setGroup();
                        break;
                }
            }
        });
        et_group_name = findViewById(R.id.et_group_name);
        rl_add_dev1 = findViewById(R.id.rl_add_dev1);
        rl_add_dev2 = findViewById(R.id.rl_add_dev2);
        rl_add_dev3 = findViewById(R.id.rl_add_dev3);
        rl_add_dev4 = findViewById(R.id.rl_add_dev4);
        tv_delete_group = findViewById(R.id.tv_delete_group);
        tv_camera1 = findViewById(R.id.tv_camera1);
        tv_camera2 = findViewById(R.id.tv_camera2);
        tv_camera3 = findViewById(R.id.tv_camera3);
        tv_camera4 = findViewById(R.id.tv_camera4);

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

        tv_camera1_delete = findViewById(R.id.tv_camera1_delete);
        tv_camera2_delete = findViewById(R.id.tv_camera2_delete);
        tv_camera3_delete = findViewById(R.id.tv_camera3_delete);
        tv_camera4_delete = findViewById(R.id.tv_camera4_delete);
        // All four delete buttons share onClick, which tells them apart by view id.
        tv_camera1_delete.setOnClickListener(this);
        tv_camera2_delete.setOnClickListener(this);
        tv_camera3_delete.setOnClickListener(this);
        tv_camera4_delete.setOnClickListener(this);

        // Each add-device area opens the picker for its own slot index, 0 to 3, and the picker
        // returns that index as "add_position".
        rl_add_dev1.setOnClickListener(view -> chooseDev(0));
        rl_add_dev2.setOnClickListener(view -> chooseDev(1));
        rl_add_dev3.setOnClickListener(view -> chooseDev(2));
        rl_add_dev4.setOnClickListener(view -> chooseDev(3));

        // Deletion is confirmed in a dialog that shows the group name read from groupBeanUse.
        tv_delete_group.setOnClickListener(view -> {
            new DialogUtils(this).title(getString(R.string.tip_hint))
                    .message(groupBeanUse.getGroupName() + "\n" + getString(R.string.live4_sure_delete_group))
                    .sureText(getString(R.string.sure)).cancelText(getString(R.string.cancel))
                    .setSureOnClickListener(view1 -> {
                        //删除数据库
                        mDbManager.deleteGroup(groupBeanSave);
                        // The matching entries are removed from both lists so that entries at any
                        // index still correspond.
                        HiDataValue.groupListUse.remove(groupBeanUse);
                        HiDataValue.groupListSave.remove(groupBeanSave);
                        finish();
                    }).build().show();
        });


    }

    /**
     * 设置拼图分组
     */
    private void setGroup() {
        //1)判断设置分组的名字
        String groupName = et_group_name.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(this, R.string.live4_group_name_null, Toast.LENGTH_SHORT).show();
            return;
        }
        //如果组名已经存在并且不是本组的名字
        for (GroupBeanUse groupBean : HiDataValue.groupListUse) {
            // When the entered name equals the group's current name the check is skipped, so
            // saving without renaming passes; a new name is rejected when any listed group already
            // has it, e.g. renaming "A" to "B" fails if another group is called "B".
            if (!groupBeanUse.getGroupName().equals(groupName) && groupBean.getGroupName().equals(groupName)) {
                Toast.makeText(this, R.string.live4_gname_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //2)判断 组别是否选择了设备
        String[] uids = new String[4];
        // Stays true only when every slot of editList is null.
        boolean noCamera = true;
        // uids is built slot by slot, so the saved array keeps each camera's position: an empty
        // slot becomes "" instead of shifting later cameras down. Example: cameras in slots 0 and
        // 2 give {uid0, "", uid2, ""}.
        for (int i = 0; i < editList.length; i++) {
            if (editList[i] != null) {
                noCamera = false;
                uids[i] = editList[i].getUid();
            } else {
                uids[i] = "";
            }
        }
        //如果没有选择设备，就提醒用户选择设备
        if (noCamera) {
            Toast.makeText(this, R.string.live4_onedev_least, Toast.LENGTH_SHORT).show();
            return;
        }
        //3)顺利实现，设置两个组
        groupBeanUse.setGroupName(groupName);
        groupBeanUse.setCameraList(editList);
        groupBeanSave.setGroupName(groupName);
        groupBeanSave.setCameraArray(uids);
        new DatabaseManager(this).updateGroup(groupBeanSave);
        finish();
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        //1)获取position值 查询到需要编辑的数据
        position = getIntent().getIntExtra("position", -1);
        // A missing extra yields -1, and the method returns before any group, camera array or slot
        // map is loaded.
        if (position == -1){
            return;
        }
        // The same index is read from both lists, which relies on the two lists being kept in the
        // same order.
        groupBeanUse = HiDataValue.groupListUse.get(position);
        groupBeanSave = HiDataValue.groupListSave.get(position);
        //2)分组名称显示
        et_group_name.setText(groupBeanUse.getGroupName());
        //3)设备显示
        editList = new MyCamera[groupBeanUse.getCameraList().length];
        for (int i = 0; i < groupBeanUse.getCameraList().length; i++) {
            editList[i] = groupBeanUse.getCameraList()[i];
        }
        //初始化标记列表
        for (int i = 0; i < groupBeanUse.getCameraList().length; i++) {
            // Slots are matched to HiDataValue.CameraList by uid. The null check sits inside the
            // inner loop, so with an empty camera list every slot keeps its -1 default, and a uid
            // that is no longer listed also stays -1. Example: slot 1 holding uid X found at index
            // 5 yields cameraPositions[1] = 5.
            for (int j = 0; j < HiDataValue.CameraList.size(); j++) {
                if (groupBeanUse.getCameraList()[i] == null) {
                    cameraPositions[i] = -1;
                    break;
                }
                if (HiDataValue.CameraList.get(j).getUid().equals(groupBeanUse.getCameraList()[i].getUid())) {
                    cameraPositions[i] = j;
                    break;
                }
            }
        }
        //设置UI显示
        if (groupBeanUse.getCameraList().length > 3) initDev();
    }

    /**
     * 初始化设备UI显示
     */
    private void initDev() {
        // For each filled slot the add area is hidden and the camera's snapshot, nickname and uid
        // are shown, while empty slots keep their add area. A null snapshot leaves the layout's
        // image in place, unlike onActivityResult, which sets the videoclip drawable.
        if (groupBeanUse.getCameraList()[0] != null) {
            rl_add_dev1.setVisibility(View.GONE);
            if (groupBeanUse.getCameraList()[0].snapshot != null) {
                iv_camera1_snapshot.setImageBitmap(groupBeanUse.getCameraList()[0].snapshot);
            }
            tv_camera1_nickname.setText(groupBeanUse.getCameraList()[0].getNikeName());
            tv_camera1_uid.setText(groupBeanUse.getCameraList()[0].getUid());
        }
        if (groupBeanUse.getCameraList()[1] != null) {
            rl_add_dev2.setVisibility(View.GONE);
            if (groupBeanUse.getCameraList()[1].snapshot != null) {
                iv_camera2_snapshot.setImageBitmap(groupBeanUse.getCameraList()[1].snapshot);
            }
            tv_camera2_nickname.setText(groupBeanUse.getCameraList()[1].getNikeName());
            tv_camera2_uid.setText(groupBeanUse.getCameraList()[1].getUid());
        }
        if (groupBeanUse.getCameraList()[2] != null) {
            rl_add_dev3.setVisibility(View.GONE);
            if (groupBeanUse.getCameraList()[2].snapshot != null) {
                iv_camera3_snapshot.setImageBitmap(groupBeanUse.getCameraList()[2].snapshot);
            }
            tv_camera3_nickname.setText(groupBeanUse.getCameraList()[2].getNikeName());
            tv_camera3_uid.setText(groupBeanUse.getCameraList()[2].getUid());
        }
        if (groupBeanUse.getCameraList()[3] != null) {
            rl_add_dev4.setVisibility(View.GONE);
            if (groupBeanUse.getCameraList()[3].snapshot != null) {
                iv_camera4_snapshot.setImageBitmap(groupBeanUse.getCameraList()[3].snapshot);
            }
            tv_camera4_nickname.setText(groupBeanUse.getCameraList()[3].getNikeName());
            tv_camera4_uid.setText(groupBeanUse.getCameraList()[3].getUid());
        }


    }

    @Override
    public void onClick(View v) {
        // Removing a camera shows the slot's add area again and clears the slot in both editList
        // and cameraPositions. The slot then counts as empty in setGroup, and the camera is no
        // longer reported as taken by chooseDev.
        int id = v.getId();
        switch (id) {
            case R.id.tv_camera1_delete:
                rl_add_dev1.setVisibility(View.VISIBLE);
                //去除设备
                editList[0] = null;
                cameraPositions[0] = -1;
                break;
            case R.id.tv_camera2_delete:
                rl_add_dev2.setVisibility(View.VISIBLE);
                editList[1] = null;
                cameraPositions[1] = -1;
                break;
            case R.id.tv_camera3_delete:
                rl_add_dev3.setVisibility(View.VISIBLE);
                editList[2] = null;
                cameraPositions[2] = -1;
                break;
            case R.id.tv_camera4_delete:
                rl_add_dev4.setVisibility(View.VISIBLE);
                editList[3] = null;
                cameraPositions[3] = -1;
                break;
        }
    }

    /**
     * 选择要放入指定位置的设备
     *
     * @param position 分组中的位置
     */
    private void chooseDev(int position) {
        Intent intent = new Intent();
        intent.setClass(this, EditCameraListActivity.class);
        // Only occupied slots contribute, giving the picker the CameraList indexes already in the
        // group; the extra is left out entirely when no slot is filled.
        ArrayList<Integer> checkedPositions = new ArrayList<>();
        for (Integer cameraPosition : cameraPositions) {
            if (cameraPosition != -1) {
                checkedPositions.add(cameraPosition);
            }
        }
        //做标记，列表中哪些已经添加过了
        if (checkedPositions.size() > 0) {
            intent.putIntegerArrayListExtra("checkCameraList", checkedPositions);
        }
        // Slot index that the picker sends back as "add_position".
        intent.putExtra("position", position);
        startActivityForResult(intent, CHOOSE_GROUP_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result code leaves the slots untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CHOOSE_GROUP_CAMERA:
                if (data != null) {
                    int cameraPosition = data.getIntExtra("camera_position", -1);
                    int addPosition = data.getIntExtra("add_position", -1);
                    // Both extras default to -1, so a result missing either one is ignored.
                    if (cameraPosition == -1 || addPosition == -1) break;
                    // cameraPositions and editList are updated together so they keep describing
                    // the same camera in that slot; the camera comes from HiDataValue.CameraList
                    // at the returned index.
                    cameraPositions[addPosition] = cameraPosition;
                    editList[addPosition] = HiDataValue.CameraList.get(cameraPosition);
                    // Each case fills its slot's views and falls back to the videoclip drawable
                    // when the camera has no snapshot, which also replaces any image left by a
                    // camera previously in that slot.
                    switch (addPosition) {
                        case 0:
                            rl_add_dev1.setVisibility(View.GONE);
                            if (HiDataValue.CameraList.get(cameraPosition).snapshot != null) {
                                iv_camera1_snapshot.setImageBitmap(HiDataValue.CameraList.get(cameraPosition).snapshot);
                            } else {
                                iv_camera1_snapshot.setImageResource(R.drawable.videoclip);
                            }
                            tv_camera1_nickname.setText(HiDataValue.CameraList.get(cameraPosition).getNikeName());
                            tv_camera1_uid.setText(HiDataValue.CameraList.get(cameraPosition).getUid());
                            break;
                        case 1:
                            rl_add_dev2.setVisibility(View.GONE);
                            if (HiDataValue.CameraList.get(cameraPosition).snapshot != null) {
                                iv_camera2_snapshot.setImageBitmap(HiDataValue.CameraList.get(cameraPosition).snapshot);
                            } else {

                                iv_camera2_snapshot.setImageResource(R.drawable.videoclip);
                            }
                            tv_camera2_nickname.setText(HiDataValue.CameraList.get(cameraPosition).getNikeName());
                            tv_camera2_uid.setText(HiDataValue.CameraList.get(cameraPosition).getUid());
                            break;
                        case 2:
                            rl_add_dev3.setVisibility(View.GONE);
                            if (HiDataValue.CameraList.get(cameraPosition).snapshot != null) {
                                iv_camera3_snapshot.setImageBitmap(HiDataValue.CameraList.get(cameraPosition).snapshot);
                            } else {
                                iv_camera3_snapshot.setImageResource(R.drawable.videoclip);
                            }
                            tv_camera3_nickname.setText(HiDataValue.CameraList.get(cameraPosition).getNikeName());
                            tv_camera3_uid.setText(HiDataValue.CameraList.get(cameraPosition).getUid());
                            break;
                        case 3:
                            rl_add_dev4.setVisibility(View.GONE);
                            if (HiDataValue.CameraList.get(cameraPosition).snapshot != null) {
                                iv_camera4_snapshot.setImageBitmap(HiDataValue.CameraList.get(cameraPosition).snapshot);
                            } else {
                                iv_camera4_snapshot.setImageResource(R.drawable.videoclip);
                            }
                            tv_camera4_nickname.setText(HiDataValue.CameraList.get(cameraPosition).getNikeName());
                            tv_camera4_uid.setText(HiDataValue.CameraList.get(cameraPosition).getUid());
                            break;
                    }
                }
                break;
        }
    }


}
