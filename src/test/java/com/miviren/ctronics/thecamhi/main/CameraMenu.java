package com.miviren.ctronics.thecamhi.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** For tests: adds camera uid, then from the start, the camera list, picks its menu entry and returns the intent it starts (the start screen closed again). */
public class CameraMenu {

    public static Intent open(String uid, int entry) {
        HiDataValue.CameraList.add(new MyCamera(RuntimeEnvironment.getApplication(), "Door", uid, "admin", "pw"));
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        ShadowLooper.idleMainLooper();
        Intent intent = pick(main, HiDataValue.CameraList.size() - 1, entry);
        start.close();
        return intent;
    }

    /** From the camera list main, picks the menu entry of the camera at position and returns the intent it starts. */
    public static Intent pick(MainActivity main, int position, int entry) {
        ListView list = main.findViewById(com.miviren.ctronics.R.id.lv_camera);
        shadowOf(list).performItemClick(position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(main.getString(entry)));
        return shadowOf(main).getNextStartedActivity();
    }
}
