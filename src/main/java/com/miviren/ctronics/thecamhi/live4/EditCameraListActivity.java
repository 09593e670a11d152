/*
 * Single-pick picker that fills one slot of a group with a camera. The caller passes the camera
 * positions already in use and the slot index. The first tap on an unused camera returns both the
 * slot and the chosen position. There is no confirm button, and the back button finishes with no
 * result.
 */
package com.miviren.ctronics.thecamhi.live4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.TitleView;
import com.miviren.ctronics.thecamhi.live4.adapter.CameraListAdapter;
import com.miviren.ctronics.thecamhi.main.HiActivity;

import java.util.ArrayList;

public class EditCameraListActivity extends HiActivity {

    private ListView lvCamera;
    private CameraListAdapter cameraListAdapter;
    private ArrayList<Integer> checkedPositions=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        getIntentData();
        initView();
    }

    /**
     * Slot index taken from the "position" extra, or -1 when the caller sent none; it is echoed
     * back unchanged as "add_position".
     */
    private int add_position;

    private void getIntentData() {
        // These are positions already in the group. Tapping them does nothing, so the same camera
        // cannot be picked twice here.
        if (getIntent().getIntegerArrayListExtra("checkCameraList")!=null){
            checkedPositions.addAll(getIntent().getIntegerArrayListExtra("checkCameraList"));
        }
        add_position=getIntent().getIntExtra("position",-1);
    }

    private void initView() {
        TitleView titleView=findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_select_camera));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);

        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType){
                switch (buttonType) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                }
            }
        });
        lvCamera= findViewById(R.id.lv_camera);
        // The adapter gets the same list of used positions; this screen never changes that list.
        cameraListAdapter=new CameraListAdapter(this, checkedPositions);
        lvCamera.setAdapter(cameraListAdapter);
        lvCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a position outside checkedPositions returns at once with RESULT_OK. For
                // example, with used positions [0, 2] and slot 1, tapping position 3 returns
                // add_position 1 and camera_position 3.
                if (!checkedPositions.contains(position)){
                    Intent intent = new Intent();
                    intent.putExtra("add_position", add_position);
                    intent.putExtra("camera_position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }



}
