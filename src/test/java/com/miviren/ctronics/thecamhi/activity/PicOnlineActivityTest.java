/*
 * Robolectric tests for the camera's picture list screen, driven end to end. Each test clears
 * CameraList and the HiCamera test state, seeds pictures or replies through HiCamera's standIn
 * calls, and opens PicOnlineActivity with the intent from CameraMenu.open. It then idles the main
 * looper so that posted camera replies reach the views. Helpers lay the screen out at a fixed size
 * and read what it shows: the list rows, the calendar cells and their marks, or the
 * PicDownActivity that a tapped row starts.
 */
package com.miviren.ctronics.thecamhi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.main.Gestures;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PicOnlineActivityTest {
    /**
     * Every seeded picture belongs to this uid, and the download folder is looked up by it too.
     */
    private static final String UID = "ABCD-123456-EFGHI";

    @Before
    public void reset() throws Exception {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        // HiTools keeps the last click from test to test: each test starts with none
        Field last = HiTools.class.getDeclaredField("lastClickTime");
        // getDeclaredField with setAccessible reaches the field whatever its visibility; the null
        // target works because the field is static.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static void pictures() {
        // Four pictures over three days in two months: two on 7 March, one on 5 March with none on
        // the 6th, and one on 28 February. Each picture's bytes spell its own time, so a download
        // can be checked by content.
        for (String t : new String[]{"2024-03-07 08:00:00", "2024-03-07 12:30:05", "2024-03-05 09:15:00", "2024-02-28 20:00:00"})
            HiCamera.standInPicture(UID, t, ("jpeg of " + t).getBytes());
    }

    private static PicOnlineActivity open(String uid) {
        Intent intent = CameraMenu.open(uid, R.string.title_picture_fragment);
        PicOnlineActivity pics = Robolectric.buildActivity(PicOnlineActivity.class, intent).setup().get();
        // Lets posted work run, so the camera's replies are on screen before any assertion.
        ShadowLooper.idleMainLooper();
        return pics;
    }

    /** Lays the screen out whole, so the list is at both its top and its end. */
    private static void layout(PicOnlineActivity pics) {
        View root = pics.getWindow().getDecorView();
        // ListView has child views only for the rows it lays out, so this 2400-pixel-tall window
        // is what lets getChildCount cover every row in these tests.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    private static String rows(PicOnlineActivity pics) {
        layout(pics);
        ListView list = pics.findViewById(R.id.lv_pic);
        StringBuilder s = new StringBuilder();
        // Each row view is read as a plain TextView, and the texts are joined with ", ".
        for (int i = 0; i < list.getChildCount(); i++) s.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i)).getText());
        return s.toString();
    }

    private static void pull(PicOnlineActivity pics, float fromY, float toY) {
        layout(pics);
        Gestures.pull(pics.findViewById(R.id.smart_refresh), fromY, toY);
    }

    /** The month grid the calendar shows. */
    private static GridView month(PicOnlineActivity pics) {
        layout(pics);
        ViewPager pager = pics.findViewById(R.id.calender_viewpager);
        // Finds the current month page by id, which requires each page's view id to equal its
        // pager position.
        return pager.findViewById(pager.getCurrentItem());
    }

    /** A cell's day and how it is marked: "!" selected, "o" has pictures, "" neither. */
    private static String cell(GridView grid, int position) {
        TextView day = grid.getChildAt(position).findViewById(R.id.stc_cal_grid_item_day);
        int color = day.getCurrentTextColor();
        return day.getText() + (color == Color.WHITE ? "!" : color == 0xFF5CACEE ? "o" : "");
    }

    private static void openCalendar(PicOnlineActivity pics) {
        ((ViewGroup) pics.findViewById(R.id.title_top)).getChildAt(2).performClick();
    }

    private static void tapDay(PicOnlineActivity pics, int position) {
        GridView grid = month(pics);
        // Clicks with an id equal to the position, then advances the main looper by 500 ms so that
        // delayed work posted by the tap can run.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listsTheNewestDayNewestFirst() {
        pictures();
        // Only 7 March is listed at first, newest picture first; 5 March and February appear only
        // after a pull.
        assertEquals("2024-03-07 12:30:05, 2024-03-07 08:00:00", rows(open(UID)));
    }

    @Test
    public void calendarMarksTheDaysWithPicturesAndATapLoadsThatDay() {
        pictures();
        Intent intent = CameraMenu.open(UID, R.string.title_picture_fragment);
        // onResume registers again: the camera keeps one listener, so no reply is read twice
        PicOnlineActivity pics = Robolectric.buildActivity(PicOnlineActivity.class, intent).setup().pause().resume().get();
        ShadowLooper.idleMainLooper();
        openCalendar(pics);
        // March 2024 starts on a Friday: the 5th is cell 9, the 7th cell 11
        assertEquals("2024-3 5o 6 7!", ((TextView) pics.findViewById(R.id.tv_years_month)).getText() + " "
                + cell(month(pics), 9) + " " + cell(month(pics), 10) + " " + cell(month(pics), 11));

        // iv_left steps the calendar back one month.
        pics.findViewById(R.id.iv_left).performClick();
        // February 2024 starts on a Thursday: the 28th is cell 31
        assertEquals("2024-2 27 28o", ((TextView) pics.findViewById(R.id.tv_years_month)).getText() + " "
                + cell(month(pics), 30) + " " + cell(month(pics), 31));
        // Tapping 28 February both hides the calendar and replaces the list with that day alone.
        tapDay(pics, 31);
        assertEquals(View.GONE, pics.findViewById(R.id.rl_calendar).getVisibility());
        assertEquals("2024-02-28 20:00:00", rows(pics));
    }

    @Test
    public void pullDownLoadsTheNextNewerDayOnTopAndPullUpTheNextOlderBelow() {
        pictures();
        Intent intent = CameraMenu.open(UID, R.string.title_picture_fragment);
        // onResume registers again: the camera keeps one listener, so no reply is read twice
        PicOnlineActivity pics = Robolectric.buildActivity(PicOnlineActivity.class, intent).setup().pause().resume().get();
        ShadowLooper.idleMainLooper();
        openCalendar(pics);
        // The calendar opens on March, so cell 9 is the 5th.
        tapDay(pics, 9);
        assertEquals("2024-03-05 09:15:00", rows(pics));
        // Dragging down from y 100 to 600 loads the next newer day with pictures, 7 March, above
        // the list; the empty 6th is skipped.
        pull(pics, 100, 600);
        assertEquals("2024-03-07 12:30:05, 2024-03-07 08:00:00, 2024-03-05 09:15:00", rows(pics));
        // Dragging up loads the next older day, 28 February, below the list.
        pull(pics, 600, 100);
        assertEquals("2024-03-07 12:30:05, 2024-03-07 08:00:00, 2024-03-05 09:15:00, 2024-02-28 20:00:00", rows(pics));
    }

    private static String says(String uid) {
        TextView says = open(uid).findViewById(R.id.tv_no_pic_file);
        // Returns null when the message is hidden, so each assertEquals on it also checks that it
        // is visible.
        return says.getVisibility() == View.VISIBLE ? says.getText().toString() : null;
    }

    @Test
    public void aCameraWithoutPicturesSaysWhetherTheCardIsMissingOrEmpty() {
        // The reply to 16775 is a little-endian int: going by the assertions below, 0 means no
        // card and 1 means a card with no pictures.
        HiCamera.standInReply("NOCARD-1", 16775, Packet.intToByteArray_Little(0));
        HiCamera.standInReply("EMPTY-2", 16775, Packet.intToByteArray_Little(1));
        // a camera without 16775 is asked with 28946
        HiCamera.standInUnsupported("OLDER-3", 16775);
        HiCamera.standInReply("OLDER-3", 28946, Packet.intToByteArray_Little(0));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.no_sd_card), says("NOCARD-1"));
        assertEquals(app.getString(R.string.pic_no_file), says("EMPTY-2"));
        assertEquals(app.getString(R.string.no_sd_card), says("OLDER-3"));
    }

    private static PicDownActivity tapPicture(PicOnlineActivity pics, int row) {
        ListView list = pics.findViewById(R.id.lv_pic);
        // Tapping a row should start PicDownActivity; the test builds that activity from the
        // intent it started.
        shadowOf(list).performItemClick(row);
        PicDownActivity down = Robolectric.buildActivity(PicDownActivity.class, shadowOf(pics).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return down;
    }

    private static byte[] downloaded(PicDownActivity down) throws Exception {
        // The saved name is the picture time with the colons of its clock part removed: 2024-03-07
        // 12:30:05 becomes 2024-03-07 123005.jpg.
        return Files.readAllBytes(new File(HiDataValue.getPathSDPicDownload(UID, down), "2024-03-07 123005.jpg").toPath());
    }

    /** Waits for the picture to be in the image view (Glide decodes off the main thread). */
    private static ImageView shown(PicDownActivity down) throws InterruptedException {
        ImageView image = down.findViewById(R.id.image);
        // Polls up to 200 times at 20 ms each, about four seconds, idling the looper each time so
        // the decoded picture can be set.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return image;
    }

    @Test
    public void aTapDownloadsThePictureAndShowsItZoomable() throws Exception {
        pictures();
        PicDownActivity down = tapPicture(open(UID), 0);
        assertArrayEquals("jpeg of 2024-03-07 12:30:05".getBytes(), downloaded(down));
        ImageView image = shown(down);
        assertNotNull(image.getDrawable());
        // The picture is shown with MATRIX scaling, and iv_bg is hidden once the picture is in.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(View.GONE, down.findViewById(R.id.iv_bg).getVisibility());
    }

    @Test
    public void aPictureAlreadyDownloadedIsShownWithoutAskingTheCameraAgain() throws Exception {
        pictures();
        PicOnlineActivity pics = open(UID);
        tapPicture(pics, 0);
        // The camera's copy now holds other bytes. A fresh fetch would change the file, so the
        // original bytes checked below prove that the saved file was used.
        HiCamera.standInPicture(UID, "2024-03-07 12:30:05", "taken again".getBytes());
        // a second tap within a second is a repeat: it opens nothing
        shadowOf((ListView) pics.findViewById(R.id.lv_pic)).performItemClick(0);
        assertNull(shadowOf(pics).getNextStartedActivity());

        // Moves the clock one second on, past the repeat window, so the next tap counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PicDownActivity again = tapPicture(pics, 0);
        assertNotNull(shown(again).getDrawable());
        assertArrayEquals("jpeg of 2024-03-07 12:30:05".getBytes(), downloaded(again));
        // The screen stays open with the file it already had.
        assertFalse(again.isFinishing());
    }
}
