/*
 * Lists the four-camera groups from HiDataValue.groupListUse and lets the user open, add or delete
 * them. On the first visit that finds cameras, it builds a default group from the first four
 * entries of HiDataValue.CameraList and saves it to the database. A tap opens
 * FourCameraLiveActivity with the group's index, the footer opens AddGroupActivity, and a long
 * press deletes the group from the database and from both parallel lists after confirmation. Other
 * screens change these shared lists, so onResume refreshes the adapter.
 */
package com.miviren.ctronics.thecamhi.live4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.GroupBeanUse;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.live4.adapter.FourPicturesAdapter;
import com.miviren.ctronics.thecamhi.main.HiActivity;
import com.miviren.ctronics.thecamhi.utils.DialogUtils;
import com.miviren.ctronics.thecamhi.utils.SharePreUtils;

public class FourGroupActivity extends HiActivity implements View.OnClickListener {
    private ListView lvGroup;
    private TextView tvAddGroup;
    private View foot;
    private FourPicturesAdapter fourPicturesAdapter;
    /**
     * Used both by the delete dialog and by createDemonstrateGroup to write groups.
     */
    private DatabaseManager mDbManager;


    /**
     * 拼图显示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_four);
        initView();
        //创建默认分组
        createDemonstrateGroup();
    }


    /**
     * 初始化
     */
    private void initView() {
        mDbManager = new DatabaseManager(this);
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_pictures));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        // Only the left button is added, so every callback simply finishes the screen.
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        lvGroup = findViewById(R.id.lv_group);

        //添加底部添加按钮
        foot = getLayoutInflater().inflate(R.layout.activity_group_four_foot, lvGroup, false);
        tvAddGroup = foot.findViewById(R.id.tv_add_group);
        tvAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FourGroupActivity.this, AddGroupActivity.class));
            }
        });
        // The adapter is built over HiDataValue.groupListUse, the list that deletion and
        // createDemonstrateGroup change.
        fourPicturesAdapter = new FourPicturesAdapter(this, HiDataValue.groupListUse);
        // The footer is added with isSelectable false, so it does not fire the item listeners.
        // With no header, list positions equal indexes in the group lists.
        lvGroup.addFooterView(foot, null, false);
        lvGroup.setAdapter(fourPicturesAdapter);
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // Passes the group's index, not the group itself, under the key "groupPosition".
                intent.putExtra("groupPosition", position);
                intent.setClass(FourGroupActivity.this, FourCameraLiveActivity.class);
                startActivity(intent);
            }
        });
        //条目的删除
        lvGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Both beans are read at the same index, which relies on the two lists being kept
                // aligned.
                final GroupBeanSave groupBeanSave = HiDataValue.groupListSave.get(position);
                final GroupBeanUse groupBeanUse = HiDataValue.groupListUse.get(position);
                new DialogUtils(FourGroupActivity.this).title(getString(R.string.tip_hint))
                        .message(groupBeanUse.getGroupName() + "\n" + getString(R.string.live4_sure_delete_group))
                        .sureText(getString(R.string.sure)).cancelText(getString(R.string.cancel))
                        .setSureOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //删除数据库
                                mDbManager.deleteGroup(groupBeanSave);
                                HiDataValue.groupListUse.remove(groupBeanUse);
                                HiDataValue.groupListSave.remove(groupBeanSave);
                                // Redraws the list so the removed row disappears.
                                if (fourPicturesAdapter != null) {
                                    fourPicturesAdapter.notifyDataSetChanged();
                                }
                            }
                        }).build().show();
                // Returning true consumes the long press, so it is not also handled as a tap.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 创建默认的拼图分组
     */
    private void createDemonstrateGroup() {
        // With no cameras nothing is created and the flag is not set, so creation is tried again
        // on a later visit.
        if (HiDataValue.CameraList.size() <= 0) return;
        //获取数据，是否创建过，创建过就不再创建
        boolean isCreate = SharePreUtils.getBoolean("cache", this, "createGroup");
        if (isCreate == false) {//如果没有创建
            // Slots beyond the camera count stay null in both arrays. Example: two cameras give
            // uids {uid0, uid1, null, null}.
            String[] uids = new String[4];
            MyCamera[] cameras = new MyCamera[4];
            if (HiDataValue.CameraList.size() >= 1) {
                uids[0] = HiDataValue.CameraList.get(0).getUid();
                cameras[0] = HiDataValue.CameraList.get(0);
            }

            if (HiDataValue.CameraList.size() >= 2) {
                uids[1] = HiDataValue.CameraList.get(1).getUid();
                cameras[1] = HiDataValue.CameraList.get(1);
            }

            if (HiDataValue.CameraList.size() >= 3) {
                uids[2] = HiDataValue.CameraList.get(2).getUid();
                cameras[2] = HiDataValue.CameraList.get(2);
            }

            if (HiDataValue.CameraList.size() >= 4) {
                uids[3] = HiDataValue.CameraList.get(3).getUid();
                cameras[3] = HiDataValue.CameraList.get(3);
            }

            // The current time in milliseconds, as a string, is the key shared by both beans.
            String key = System.currentTimeMillis() + "";
            //赋值
            GroupBeanUse use = new GroupBeanUse(key, getString(R.string.live4_default_gname), cameras);
            GroupBeanSave save = new GroupBeanSave(key, getString(R.string.live4_default_gname), uids);
            // The new group is appended to both lists together, keeping them index-aligned.
            HiDataValue.groupListUse.add(use);
            HiDataValue.groupListSave.add(save);
            //存放到数据库
            mDbManager.addGroup(save);
            //标记已创建过默认分组
            SharePreUtils.putBoolean("cache", this, "createGroup", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups added or edited on other screens change the shared lists while this one is
        // paused, so the list is redrawn on return.
        if (fourPicturesAdapter != null) {
            fourPicturesAdapter.notifyDataSetChanged();
        }
    }
}
