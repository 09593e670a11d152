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

/**
 * Multi-select camera picker. When confirmed, it returns the picked list positions in tap order
 * under "checkCameraList".
 */
public class CameraListActivity extends HiActivity implements View.OnClickListener {

    private ListView lvCamera;
    private CameraListAdapter cameraListAdapter;
    /**
     * This list is shared with the adapter, which draws check marks from it, and it is edited in
     * place.
     */
    private ArrayList<Integer> checkCount=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        getIntentData();
        initView();
    }

    /**
     * Preselects the caller's current picks. A missing or empty extra leaves nothing checked.
     */
    private void getIntentData() {
        ArrayList<Integer> arrayList= getIntent().getIntegerArrayListExtra("checkCameraList");
        if (arrayList!=null && arrayList.size()>0){
            checkCount.addAll(arrayList);
        }
    }

    private void initView() {
        TitleView titleView=findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.live4_select_camera));
        titleView.setButton(0);
        titleView.setButton(4);
        titleView.setRightText(R.string.sure);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType) {
                switch (buttonType) {
                    case 0:
                        finish();
                        break;
                    case 4:
                        Intent intent = new Intent();
                        // The list is returned even when empty, so the caller can clear its
                        // selection.
                        intent.putIntegerArrayListExtra("checkCameraList", checkCount);
                        setResult(RESULT_OK, intent);
                        finish();

                        break;
                }
            }
        });
        lvCamera= (ListView) findViewById(R.id.lv_camera);
        cameraListAdapter=new CameraListAdapter(this,checkCount);
        lvCamera.setAdapter(cameraListAdapter);
        lvCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a checked row unchecks it. An unchecked row is added only while fewer
                // than four are checked, so a fifth pick is ignored.
                if (checkCount.contains(position)){
                    for (int i=0;i<checkCount.size();i++){
                        if (checkCount.get(i)==position){
                            // remove(int) removes by index, not by value. The list never holds
                            // duplicates, so at most one entry matches.
                            checkCount.remove(i);
                        }
                    }
                }else if (checkCount.size()<4){
                    checkCount.add(position);
                }
                cameraListAdapter.setSelectIndex(checkCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
