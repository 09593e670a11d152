package com.miviren.ctronics.thecamhi.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** For tests: from the start, the camera list, picks a camera's menu entry and returns the intent it starts. */
public class CameraMenu {

    public static Intent open(String uid, int entry) {
        HiDataValue.CameraList.add(new MyCamera(RuntimeEnvironment.getApplication(), "Door", uid, "admin", "pw"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(com.miviren.ctronics.R.id.lv_camera);
        shadowOf(list).performItemClick(0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(main.getString(entry)));
        return shadowOf(main).getNextStartedActivity();
    }
}
