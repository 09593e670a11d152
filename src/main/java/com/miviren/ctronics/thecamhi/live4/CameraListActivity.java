/*
 * Multi-select picker that lets the user check up to four cameras from the list and returns their
 * positions to the caller. getIntentData seeds checkedPositions from the incoming
 * "checkCameraList" extra before initView builds the adapter, so the adapter starts with the
 * previous picks. Each tap toggles one position and hands the list to the adapter. Confirming
 * returns the list with RESULT_OK, while the back button finishes with no result.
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

public class CameraListActivity extends HiActivity implements View.OnClickListener {

    private ListView lvCamera;
    private CameraListAdapter cameraListAdapter;
    /**
     * Positions in tap order. It never holds duplicates, because a position is added only when it
     * is not already present.
     */
    private ArrayList<Integer> checkedPositions=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        // This must run before initView, since the adapter is built over this list.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        ArrayList<Integer> checkCameraList= getIntent().getIntegerArrayListExtra("checkCameraList");
        if (checkCameraList!=null && checkCameraList.size()>0){
            checkedPositions.addAll(checkCameraList);
        }
    }

    private void initView() {
        TitleView titleView=findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_select_camera));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        titleView.setRightText(R.string.sure);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType) {
                switch (buttonType) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        Intent intent = new Intent();
                        // The list is returned even when empty; AddGroupActivity then shows its
                        // add row again.
                        intent.putIntegerArrayListExtra("checkCameraList", checkedPositions);
                        setResult(RESULT_OK, intent);
                        finish();

                        break;
                }
            }
        });
        lvCamera= findViewById(R.id.lv_camera);
        cameraListAdapter=new CameraListAdapter(this,checkedPositions);
        lvCamera.setAdapter(cameraListAdapter);
        lvCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a checked camera unchecks it. Tapping an unchecked one checks it only
                // while fewer than four are checked, so a fifth tap is ignored. The Integer from
                // get(i) is unboxed for ==, and remove(i) removes by index, not by value.
                if (checkedPositions.contains(position)){
                    for (int i=0;i<checkedPositions.size();i++){
                        if (checkedPositions.get(i)==position){
                            checkedPositions.remove(i);
                        }
                    }
                }else if (checkedPositions.size()<4){
                    checkedPositions.add(position);
                }
                // The adapter receives the updated list after every tap, including an ignored
                // fifth one.
                cameraListAdapter.setSelectIndex(checkedPositions);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
