/*
 * Robolectric tests of the main camera list and the add-camera screen. They check that the
 * manifest's launcher is MainActivity, and that a camera saved through AddCameraActivity appears
 * in the list with its nickname, uid and connection state. They also check that the camera and its
 * password survive rebuilding the activity with the in-memory list emptied, that a password the
 * camera rejects shows as the wrong-password state, and that an empty or already listed uid is
 * refused.
 */
package com.miviren.ctronics.thecamhi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.AddCameraActivity;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.velrevia.control.HiCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        // The camera list and HiCamera's test state are static and outlive a test, so both are
        // reset here before each test runs.
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
    }

    private static String rowText(MainActivity activity, int position, int id) {
        ListView list = activity.findViewById(R.id.lv_camera);
        // A ListView creates row children only during layout, so it is measured and laid out at
        // 720x1280 before getChildAt; position is a child index, valid only for a row that fits on
        // that screen.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static AddCameraActivity addCamera(String uid, String name) {
        // AddCameraActivity takes the uid and mac from intent extras; the password and name are
        // typed in, then save is pressed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCameraActivity.class).putExtra("uid", uid).putExtra("mac", "00:11");
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_password)).setText("pw");
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.btn_save).performClick();
        // The screen is returned so callers can check the toast and whether it finished.
        return add;
    }

    @Test
    public void addedCameraIsListedConnectedAndKeptAfterRestart() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.miviren.ctronics");
        // Resolving the launcher intent through the package manager checks that the manifest marks
        // MainActivity as the entry point.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(addCamera("ABCD-123456-EFGHI", "Door").isFinishing());
        // Pausing and resuming the main screen, then idling the main looper, lets its list show
        // the camera that was saved while the add screen was on top.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Door", rowText(main.get(), 0, R.id.tv_nickname));
        assertEquals("ABCD-123456-EFGHI", rowText(main.get(), 0, R.id.tv_uid));
        assertEquals(main.get().getString(R.string.connected), rowText(main.get(), 0, R.id.tv_state));

        main.pause().stop().destroy();
        // With the old activity destroyed and memory emptied, the new MainActivity can list the
        // camera only from storage, and the password must come back too.
        HiDataValue.CameraList.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("ABCD-123456-EFGHI", rowText(again, 0, R.id.tv_uid));
        assertEquals("pw", HiDataValue.CameraList.get(0).getPassword());
    }

    @Test
    public void wrongPasswordShowsInTheList() {
        // HiCamera is set to expect "other" while the app saves "pw", so the connection attempt is
        // refused.
        HiCamera.standInPassword("ABCD-123456-EFGHI", "other");
        addCamera("ABCD-123456-EFGHI", "Door");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.wrong_password), rowText(main, 0, R.id.tv_state));
    }

    @Test
    public void emptyOrListedUidIsRefused() {
        // An empty uid is refused before anything is added, and the screen stays open.
        AddCameraActivity add = addCamera("", "Door");
        assertEquals(add.getString(R.string.input_uid), ShadowToast.getTextOfLatestToast());
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertTrue(!add.isFinishing());

        addCamera("ABCD-123456-EFGHI", "Door");
        // A uid already in the list is refused even under a different name, so the count stays at
        // 1.
        add = addCamera("ABCD-123456-EFGHI", "Gate");
        assertEquals(add.getString(R.string.uid_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, HiDataValue.CameraList.size());
        assertTrue(!add.isFinishing());
    }
}
