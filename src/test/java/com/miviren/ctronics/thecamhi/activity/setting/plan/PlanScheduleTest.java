/*
 * Runs the alarm schedule screens twice under a parameterized runner, once for the "plain" kind
 * and once for the "liteos" kind, choosing the command numbers and activity classes for each kind.
 * schedule() builds the bytes the camera returns for the get command in that kind's layout.
 * sentDay() decodes the last bytes sent with the set command back into "HH:mm-HH:mm" spans, so
 * each test states its expectations as readable spans. Screens are chained by hand: open() builds
 * the activity the caller asked for, and answer() hands a finished screen's result back to its
 * parent. click() spaces the taps along the main looper's clock.
 */
package com.miviren.ctronics.thecamhi.activity.setting.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.bean.TimeArrayBean;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.main.Gestures;
import com.miviren.ctronics.thecamhi.main.MainActivity;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The alarm schedule screens, run for the plain cameras and for the LiteOS ones. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlanScheduleTest {
    private static final String UID = "ABCD-123456-EFGHI";
    /**
     * A whole day is written as ending at 23:59, not 24:00; schedule(), sentDay() and pick() all
     * map 23:59 to the end of the last half hour.
     */
    private static final String ALL = "00:00-23:59";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> kinds() {
        // Each row's single string is passed to the constructor as the kind and is also used as
        // the test name.
        return Arrays.asList(new Object[]{"plain"}, new Object[]{"liteos"});
    }

    /**
     * True for the "liteos" kind; every field below is chosen from it.
     */
    private final boolean os;
    private final int get;
    private final int set;
    private final Class<? extends Activity> planSet;
    private final Class<? extends Activity> advanced;
    private final Class<? extends Activity> detail;
    private final Class<? extends Activity> add;
    private final Context app = RuntimeEnvironment.getApplication();

    public PlanScheduleTest(String kind) {
        os = kind.equals("liteos");
        // The commands the screens use to read and to write the schedule; replies in the tests are
        // keyed on get, and sentDay() reads the last bytes sent with set.
        get = os ? OSCamHiDefines.HI_P2P_GET_ALARM_SCHEDTIME : 20745;
        set = os ? OSCamHiDefines.HI_P2P_SET_ALARM_SCHEDTIME : 20752;
        planSet = os ? OsPlanSetActivity.class : PlanSetActivity.class;
        advanced = os ? OsPlanAlarmAdvancedActivity.class : PlanAlarmAdvancedActivity.class;
        detail = os ? OsPlanAlarmDetailActivity.class : PlanAlarmDetailActivity.class;
        add = os ? OsAddAlarmTimeDomainActivity.class : AddAlarmTimeDomainActivity.class;
    }

    @Before
    public void reset() throws Exception {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
        // For the liteos kind the UID is marked with standInLiteOs before the MyCamera for it is
        // created.
        if (os) HiCamera.standInLiteOs(UID, false);
        HiDataValue.CameraList.add(new MyCamera(app, "Door", UID, "admin", "pw"));
        // HiTools keeps the last click from test to test: each test starts with none
        java.lang.reflect.Field last = HiTools.class.getDeclaredField("lastClickTime");
        // The field is static, so setLong takes null as its target; a value of 0 puts the first
        // tap of a test well past any earlier click.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static int minute(String hhmm) {
        // Reads "HH:mm" by fixed positions, so hours must have two digits: "08:30" gives 8 * 60 +
        // 30 = 510.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static String hhmm(int minute) {
        // The inverse of minute(): 510 gives "08:30"; Locale.US keeps the digits ASCII whatever
        // the default locale is.
        return String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60);
    }

    /** The camera's schedule: days[i] holds day i's spans, comma separated (0 = Sunday). */
    private byte[] schedule(String... days) {
        if (os) {
            // Liteos layout: each day row holds 16-byte entries with a start and a stop hour and
            // minute, and span j of day i is copied to byte j * 16 of that row.
            OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME s = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(new byte[0]);
            for (int i = 0; i < days.length; i++) {
                // An empty string means a day with no spans; splitting "" would give one empty
                // element, which substring would reject.
                String[] spans = days[i].isEmpty() ? new String[0] : days[i].split(",");
                for (int j = 0; j < spans.length; j++) {
                    OSCamHiDefines.HI_SCHEDULE_TIME t = new OSCamHiDefines.HI_SCHEDULE_TIME(new byte[0]);
                    // A span is "HH:mm-HH:mm": the start is characters 0 to 4 and the stop begins
                    // at character 6.
                    int start = minute(spans[j].substring(0, 5)), stop = minute(spans[j].substring(6));
                    t.u32StartHour = start / 60;
                    t.u32StartMin = start % 60;
                    t.u32StopHour = stop / 60;
                    t.u32StopMin = stop % 60;
                    System.arraycopy(t.parseContent(), 0, s.scheduleTime[i], j * 16, 16);
                }
            }
            return s.parseContent();
        }
        // Plain layout: 48 half-hour slots for each of the seven days. Every slot is first filled
        // with 0x4E, and the slots a span covers with 0x50, the value sentDay() reads as covered.
        VelreViaDefines.HI_P2P_QUANTUM_TIME q = new VelreViaDefines.HI_P2P_QUANTUM_TIME(new byte[0]);
        for (int i = 0; i < 7; i++) {
            Arrays.fill(q.sDayData[i], (byte) 0x4E);
            // Days past the given ones and days given as empty strings keep only the 0x4E fill.
            if (i >= days.length || days[i].isEmpty()) continue;
            for (String span : days[i].split(",")) {
                int stop = minute(span.substring(6));
                // Marks slots from start / 30 up to, but not including, stop / 30, and a stop of
                // 1439 (23:59) runs to 48 so that the last half hour is covered. "08:00-10:30"
                // marks slots 16 to 20, and "23:30-23:59" marks slot 47.
                Arrays.fill(q.sDayData[i], minute(span.substring(0, 5)) / 30, stop == 1439 ? 48 : stop / 30, (byte) 0x50);
            }
        }
        return q.parseContent();
    }

    /** Day's spans in the last schedule the app sent to the camera. */
    private List<String> sentDay(int day) {
        // Only the most recent write for this UID is seen, so each check reflects the last send,
        // not every send.
        byte[] sent = HiCamera.standInLastSent(UID, set);
        List<String> spans = new ArrayList<>();
        if (os) {
            byte[] row = new OSCamHiDefines.HI_P2P_S_ALARM_SCHEDULE_TIME(sent).scheduleTime[day];
            // An entry whose start and stop are both 00:00 counts as unused and is skipped.
            for (int j = 0; j < 4; j++) {
                OSCamHiDefines.HI_SCHEDULE_TIME t = new OSCamHiDefines.HI_SCHEDULE_TIME(Arrays.copyOfRange(row, j * 16, j * 16 + 16));
                int start = t.u32StartHour * 60 + t.u32StartMin, stop = t.u32StopHour * 60 + t.u32StopMin;
                if (start != 0 || stop != 0) spans.add(hhmm(start) + "-" + hhmm(stop));
            }
            return spans;
        }
        byte[] slots = new VelreViaDefines.HI_P2P_QUANTUM_TIME(sent).sDayData[day];
        for (int j = 0; j < 48; j++) {
            // Only the first 0x50 slot of a run starts a span; a 0x50 slot whose neighbour before
            // it is also 0x50 lies inside a run already reported.
            if (slots[j] != 0x50 || (j > 0 && slots[j - 1] == 0x50)) continue;
            int k = j;
            while (k < 47 && slots[k + 1] == 0x50) k++;
            // The span ends half an hour after slot k, except for a run reaching slot 47, which
            // ends at 23:59. Slots 16 to 20 give "08:00-10:30".
            spans.add(hhmm(j * 30) + "-" + (k == 47 ? "23:59" : hhmm(k * 30 + 30)));
        }
        return spans;
    }

    private Intent intent(Class<?> cls) {
        // Every schedule screen here finds its camera through the uid extra.
        return new Intent(app, cls).putExtra("uid", UID);
    }

    private Activity start(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the screen posted while starting, so the test sees the screen after the
        // schedule reply is shown.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the screen that from asked for (with its extras), as the app does. */
    private Activity open(Activity from, Class<? extends Activity> cls) {
        // A screen started for a result appears only in getNextStartedActivityForResult, and a
        // plain start only in getNextStartedActivity, so the second is the fallback. Each call
        // takes the intent off its queue.
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).getNextStartedActivity();
        // Fails if the app started a screen other than the expected one.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void answer(Activity parent, Activity child) {
        // A child that has not finished has no result to pass on.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the views one after another, a second apart (the rows ignore taps within 500 ms). */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            // The clock moves before each tap, not after, so even the first tap lands a second
            // past the last tap of the previous call.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            activity.findViewById(id).performClick();
        }
        // Runs whatever the last tap posted.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Picks a time in the add screen's picker and confirms it. */
    private void pick(Activity addScreen, int row, String time) {
        addScreen.findViewById(row).performClick();
        // The picker that the row tap opens is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        int m = minute(time);
        WheelView first = picker.findViewById(R.id.options1);
        // The liteos picker has an hour wheel and a minute wheel: 08:30 sets them to 8 and 30.
        if (os) {
            first.setValue(m / 60);
            ((WheelView) picker.findViewById(R.id.options2)).setValue(m % 60);
        } else {
            // The plain picker has a single wheel of half-hour steps, so a time is its minute
            // count / 30 (08:30 is 17), and 23:59 takes entry 48, after 23:30 at 47.
            first.setValue(m == 1439 ? 48 : m / 30);
        }
        // tv_add confirms the wheel values for the row that opened the picker.
        picker.findViewById(R.id.tv_add).performClick();
    }

    /** Adds start-stop on the add screen that from opened. */
    private Activity addSpan(Activity from, String start, String stop) {
        Activity addScreen = open(from, add);
        pick(addScreen, R.id.ll_start_time, start);
        pick(addScreen, R.id.ll_end_time, stop);
        // The tests read sentDay() right after this, before any answer(), so the schedule is
        // expected to be sent on this confirm.
        click(addScreen, R.id.tv_confim_add);
        return addScreen;
    }

    private static List<String> listed(ListView list) {
        List<String> items = new ArrayList<>();
        // Starts after the header views so that only the spans are collected; each item is cast to
        // String.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
        return items;
    }

    @Test
    public void modeIsReadAndShown() {
        // Sunday all day with a Monday span is not all day on every day, so the advanced mode is
        // expected.
        HiCamera.standInReply(UID, get, schedule(ALL, "08:00-10:30"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = CameraMenu.pick(main, 0, R.string.alarm_video_time_set);
        assertEquals(planSet.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(planSet, intent).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(checked(controller.get(), R.id.rb_advance_check));
        assertFalse(checked(controller.get(), R.id.rb_simple_check));

        // All seven days all day reads as simple mode; pause and resume make the screen read the
        // schedule again.
        HiCamera.standInReply(UID, get, schedule(ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(checked(controller.get(), R.id.rb_simple_check));
        assertFalse(checked(controller.get(), R.id.rb_advance_check));
    }

    @Test
    public void simpleModeWritesAllDayEveryDay() {
        // Monday's span is expected to be overwritten: confirming simple mode sends ALL for every
        // day.
        HiCamera.standInReply(UID, get, schedule("", "08:00-10:30"));
        Activity screen = start(planSet, intent(planSet));
        click(screen, R.id.rl_simple_set);
        // The confirm dialog's button is found by its sure text, not by id.
        Gestures.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.sure));
        for (int day = 0; day < 7; day++) assertEquals(List.of(ALL), sentDay(day));
        assertTrue(checked(screen, R.id.rb_simple_check));
    }

    @Test
    public void weekShowsEachDaysSpans() {
        // Sunday all day, two spans on Monday, one span in Tuesday's last half hour, and nothing
        // from Wednesday on.
        HiCamera.standInReply(UID, get, schedule(ALL, "08:00-10:30,14:00-15:00", "23:30-23:59"));
        Activity week = start(advanced, intent(advanced));
        String periods = week.getString(R.string.space_domain);
        assertEquals(week.getString(R.string.allday), text(week, R.id.tv_sunday));
        // A day that is not all day shows its span count followed by the space_domain text.
        assertEquals("2" + periods, text(week, R.id.tv_monday));
        assertEquals("1" + periods, text(week, R.id.tv_tuesday));
        assertEquals("0" + periods, text(week, R.id.tv_friday));
        assertTrue(week.findViewById(R.id.iv_monday).isSelected());
        assertFalse(week.findViewById(R.id.iv_friday).isSelected());

        click(week, R.id.ll_monday);
        // The day row passes its spans, in a TimeArrayBean extra named bean, to the screen it
        // starts for a result.
        TimeArrayBean monday = shadowOf(week).getNextStartedActivityForResult().intent.getParcelableExtra("bean");
        assertEquals(List.of("08:00-10:30", "14:00-15:00"), monday.arrs);
        // a span in the last half hour alone is read once, ending at 23:59
        click(week, R.id.ll_tuesday);
        TimeArrayBean tuesday = shadowOf(week).getNextStartedActivityForResult().intent.getParcelableExtra("bean");
        assertEquals(List.of("23:30-23:59"), tuesday.arrs);
        // apply sends the week as it is shown
        click(week, R.id.tv_application);
        assertEquals(List.of(ALL), sentDay(0));
        assertEquals(monday.arrs, sentDay(1));
        assertEquals(tuesday.arrs, sentDay(2));
    }

    @Test
    public void quickEditMakesChosenDaysAllDayOrEmpty() {
        HiCamera.standInReply(UID, get, schedule("", "08:00-10:30"));
        Activity week = start(advanced, intent(advanced));
        // tv_edit enters edit mode, the two day rows are chosen, and tv_full_day makes them all
        // day.
        click(week, R.id.tv_edit, R.id.ll_monday, R.id.ll_tuesday, R.id.tv_full_day);
        // The extra second lets delayed main-thread work from the quick edit run before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(ALL), sentDay(1));
        assertEquals(List.of(ALL), sentDay(2));
        // Wednesday was not chosen and stays empty.
        assertEquals(List.of(), sentDay(3));
        assertEquals(week.getString(R.string.allday), text(week, R.id.tv_monday));

        // A second edit on Monday alone empties it, while Tuesday keeps the all day that the first
        // edit gave it.
        click(week, R.id.tv_edit, R.id.ll_monday, R.id.tv_empty_day);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(), sentDay(1));
        assertEquals(List.of(ALL), sentDay(2));
        assertEquals("0" + week.getString(R.string.space_domain), text(week, R.id.tv_monday));
        assertFalse(week.findViewById(R.id.iv_monday).isSelected());
    }

    @Test
    public void spanAddedToSeveralDaysIsMergedPerDay() {
        // Monday's 07:00-09:00 overlaps the added 08:00-10:00 and is expected as one merged span,
        // while the empty Tuesday gets the span as given.
        HiCamera.standInReply(UID, get, schedule("", "07:00-09:00"));
        Activity week = start(advanced, intent(advanced));
        click(week, R.id.tv_edit, R.id.ll_monday, R.id.ll_tuesday, R.id.add_time_domain);
        Activity addScreen = addSpan(week, "08:00", "10:00");
        assertEquals(List.of("07:00-10:00"), sentDay(1));
        assertEquals(List.of("08:00-10:00"), sentDay(2));

        // Once the add screen's result arrives, the week shows Tuesday's one span and hides the
        // edit checkboxes again.
        answer(week, addScreen);
        assertEquals("1" + week.getString(R.string.space_domain), text(week, R.id.tv_tuesday));
        assertEquals(View.GONE, week.findViewById(R.id.cb_monday).getVisibility());
    }

    @Test
    public void dayThatCoversTheSpanIsAskedAndEachDayKeepsItsOwnMerge() {
        // Tuesday's 07:30-10:30 already covers 08:00-10:00, so the add screen stays open and asks
        // about that day in a popup.
        HiCamera.standInReply(UID, get, schedule("", "07:00-09:00", "07:30-10:30"));
        Activity week = start(advanced, intent(advanced));
        click(week, R.id.tv_edit, R.id.ll_monday, R.id.ll_tuesday, R.id.add_time_domain);
        Activity addScreen = addSpan(week, "08:00", "10:00");
        assertFalse(addScreen.isFinishing());

        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // One row: only the day that covers the new span is listed.
        assertEquals(1, ((ListView) popup.findViewById(R.id.lv_pup)).getAdapter().getCount());
        popup.findViewById(R.id.tv_confirm).performClick();
        // After confirming, Monday is sent merged to 07:00-10:00 and Tuesday with just
        // 08:00-10:00.
        assertEquals(List.of("07:00-10:00"), sentDay(1));
        assertEquals(List.of("08:00-10:00"), sentDay(2));
        assertTrue(addScreen.isFinishing());
    }

    @Test
    public void dayScreenListsDeletesAndAddsSpansAndHandsTheDayBackForQuickEdit() {
        HiCamera.standInReply(UID, get, schedule("", "08:00-10:30,14:00-15:00"));
        Activity week = start(advanced, intent(advanced));
        click(week, R.id.ll_monday);
        Activity day = open(week, detail);
        ListView list = day.findViewById(R.id.lv_period);
        assertEquals(List.of("08:00-10:30", "14:00-15:00"), listed(list));

        // Position 1 is the first span after the list's header; deleting it drops 08:00-10:30 and
        // sends the day at once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        assertEquals(List.of("14:00-15:00"), listed(list));
        assertEquals(List.of("14:00-15:00"), sentDay(1));

        click(day, R.id.tv_add_time);
        answer(day, addSpan(day, "20:00", "21:00"));
        assertEquals(List.of("14:00-15:00", "20:00-21:00"), listed(list));
        assertEquals(List.of("14:00-15:00", "20:00-21:00"), sentDay(1));

        // Back finishes the day screen with a result, and answering it updates Monday's count on
        // the week screen.
        day.onBackPressed();
        answer(week, day);
        assertEquals("2" + week.getString(R.string.space_domain), text(week, R.id.tv_monday));
        // a quick edit afterwards sends the edited day as the week shows it
        click(week, R.id.tv_edit, R.id.ll_tuesday, R.id.tv_full_day);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(ALL), sentDay(2));
        assertEquals(List.of("14:00-15:00", "20:00-21:00"), sentDay(1));
    }

    @Test
    public void onlyTheLiteOsKindRefusesAFifthSpan() {
        // Four spans fill Monday; on a fifth add the liteos kind shows a dialog and starts no add
        // screen, while the plain kind opens the add screen.
        HiCamera.standInReply(UID, get, schedule("", "01:00-02:00,03:00-04:00,05:00-06:00,07:00-08:00"));
        Activity week = start(advanced, intent(advanced));
        click(week, R.id.ll_monday);
        Activity day = open(week, detail);
        click(day, R.id.tv_add_time);
        ShadowActivity.IntentForResult next = shadowOf(day).getNextStartedActivityForResult();
        if (os) {
            assertNull(next);
            assertEquals(day.getString(R.string.liteos_alram_plan_over_4),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } else {
            assertEquals(add.getName(), next.intent.getComponent().getClassName());
        }
    }

    @Test
    public void startNotBeforeEndIsRefused() {
        // The beans extra gives the add screen one TimeArrayBean with an empty span list.
        ArrayList<TimeArrayBean> beans = new ArrayList<>(List.of(new TimeArrayBean(1, new ArrayList<>())));
        Activity addScreen = start(add, intent(add).putParcelableArrayListExtra("beans", beans));
        pick(addScreen, R.id.ll_start_time, "10:00");
        pick(addScreen, R.id.ll_end_time, "10:00");
        click(addScreen, R.id.tv_confim_add);
        // An equal start and stop are refused with a toast; the screen stays open and nothing is
        // sent with the set command.
        assertEquals(addScreen.getString(R.string.tips_stanotend), ShadowToast.getTextOfLatestToast());
        assertFalse(addScreen.isFinishing());
        assertNull(HiCamera.standInLastSent(UID, set));
    }
}
