/*
 * Drives the sensitivity screen the way a user reaches it from the camera list's menu. It checks
 * that the screen shows the camera's value, hands the chosen one back in the "rate" extra, and
 * that restore gives back 50. Each test starts from one camera in HiDataValue.CameraList and a
 * fresh MainActivity. answer() must pass the result to that MainActivity before the next open(),
 * because the second screen is expected to show what the first one chose.
 */
package com.miviren.ctronics.thecamhi.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.control.HiCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SensitivityActivityTest {
    private MainActivity main;

    @Before
    public void reset() {
        // CameraList is a static list, so it is emptied first; otherwise cameras left by an
        // earlier test would come before the one open() picks at index 0.
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        HiDataValue.CameraList.add(new MyCamera(RuntimeEnvironment.getApplication(), "Door", "ABCD-123456-EFGHI", "admin", "pw"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The camera list's sensitivity entry, as a user opens it. */
    private SensitivityActivity open() {
        // Index 0 is the only camera added in reset(), and building the activity from the menu's
        // intent gives it the same extras a user's tap would.
        Intent intent = CameraMenu.pick(main, 0, R.string.ai_ad_sen);
        return Robolectric.buildActivity(SensitivityActivity.class, intent).setup().get();
    }

    private static String rate(SensitivityActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_sensitivity_rate)).getText().toString();
    }

    /** Hands the screen's answer to the camera list; returns the "rate" it gave. */
    private int answer(SensitivityActivity screen) {
        // The screen must have finished with RESULT_OK; receiveResult then hands its result intent
        // to main, which is what lets a later open() show the stored value.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // -1 comes back only when the extra is absent, so a missing rate fails the equality checks
        // of the callers.
        return shadowOf(screen).getResultIntent().getIntExtra("rate", -1);
    }

    @Test
    public void showsTheGivenValueAndReturnsTheChosenOne() {
        SensitivityActivity screen = open();
        // 50 is shown before any change, the same value restore answers with in the other test.
        assertEquals("50", rate(screen));
        ((SeekBar) screen.findViewById(R.id.sb_sensitivity)).setProgress(80);
        // tv_application applies the choice, so the 80 set on the seek bar is what the screen
        // returns.
        screen.findViewById(R.id.tv_application).performClick();
        assertEquals(80, answer(screen));

        SensitivityActivity again = open();
        assertEquals("80", rate(again));
        assertEquals(80, ((SeekBar) again.findViewById(R.id.sb_sensitivity)).getProgress());
    }

    @Test
    public void restoreReturnsTheDefault() {
        SensitivityActivity screen = open();
        ((SeekBar) screen.findViewById(R.id.sb_sensitivity)).setProgress(80);
        screen.findViewById(R.id.tv_application).performClick();
        answer(screen);

        SensitivityActivity again = open();
        // After 80 was stored, tapping tv_volume answers 50, the value shown before any change.
        again.findViewById(R.id.tv_volume).performClick();
        assertEquals(50, answer(again));
    }
}
