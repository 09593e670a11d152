/*
 * Drives the device-log screen under Robolectric against camera replies registered on HiCamera,
 * checking both what the screen draws and what it asks the camera for. A test registers the reply
 * page with page(), opens the screen through openLog() or openWithTwoDays(), then reads the last
 * HI_P2P_LOG_QUERY request back with sent() and the drawn rows with drawn(list(...)). Each pull is
 * answered by the page registered just before it, so page() must come before the pull it answers.
 * reset() clears the camera list and calls HiCamera.standInReset before every test.
 */
package com.miviren.ctronics.thecamhi.liteos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.activity.PlaybackOnlineActivity;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;
import com.miviren.ctronics.thecamhi.main.CameraMenu;
import com.miviren.ctronics.thecamhi.main.Gestures;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OsLogActivityTest {
    /**
     * Every reply, refusal and sent-request lookup here is keyed by this UID, and the screen is
     * opened for it too.
     */
    private static final String UID = "ABCD-123456-EFGHI";

    @Before
    public void reset() {
        HiDataValue.CameraList.clear();
        HiCamera.standInReset();
    }

    /** A log entry as OSCamHiDefines.HI_P2P_LOG_INFO reads it: time, file name, index, value, type. */
    private static byte[] entry(int y, int mo, int d, int h, int mi, int s, int index, int value, int type, String file) {
        // 56 bytes, little-endian: the year as a short at 0, then month and day, a constant 1 at
        // byte 4, and hour, minute and second at bytes 5 to 7; the file name fills 32 bytes from 8
        // to 39.
        ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) y).put((byte) mo).put((byte) d).put((byte) 1).put((byte) h).put((byte) mi).put((byte) s);
        b.put(Packet.stringToBytes(file, 32));
        // Absolute puts leave the position alone and write index at 40, value at 44 and type at
        // 46; bytes 42-43 and 47-55 stay zero. For example, entry(2024, 3, 8, 10, 0, 0, 12, 3, 1,
        // "") later draws as "10:00:00 Event 3 Type 1".
        b.putShort(40, (short) index).putShort(44, (short) value).put(46, (byte) type);
        return b.array();
    }

    /** The camera's answer to HI_P2P_LOG_QUERY as HI_P2P_S_LOG_LIST_RESP reads it: the last packet of a page. */
    private static void page(int nextDate, byte[]... entries) {
        // The 24-byte header holds the entry count, two zero ints, and at byte 12 the date the
        // next pull-up sends as its sDate; byte 16 is 1 and byte 17 repeats the count. page(0)
        // with no entries is the empty answer.
        ByteBuffer b = ByteBuffer.allocate(24 + 56 * entries.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(entries.length).putInt(0).putInt(0).putInt(nextDate).put((byte) 1).put((byte) entries.length);
        // The header puts reach only byte 18, so the position is moved to 24 before the entries
        // are written.
        b.position(24);
        for (byte[] e : entries) b.put(e);
        HiCamera.standInReply(UID, OSCamHiDefines.HI_P2P_LOG_QUERY, b.array());
    }

    /**
     * CameraMenu.open builds the intent the camera menu's log item sends; idling the main looper
     * afterwards lets the first query's reply be handled before the test looks at the list.
     */
    private static OsLogActivity openLog() {
        Intent intent = CameraMenu.open(UID, R.string.dev_log);
        OsLogActivity log = Robolectric.buildActivity(OsLogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return log;
    }

    private static RecyclerView list(OsLogActivity log) {
        RecyclerView rv = log.findViewById(R.id.recycler_view);
        // Under Robolectric the list is not measured on its own, so it is sized to exactly 720 by
        // 1280 and laid out; only then does it hold child rows for getChildAt and draw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    /** A pull on the list laid out whole, so at both its top and its end. */
    private static void pull(OsLogActivity log, float fromY, float toY) {
        list(log);
        // As the tests show, dragging from 100 to 400 pulls down and asks for newer entries, and
        // dragging from 400 to 100 pulls up and asks for older ones.
        Gestures.pull(log.findViewById(R.id.refreshLayout), fromY, toY);
    }

    /** The request the app last sent for HI_P2P_LOG_QUERY: start, end, sDate, logIndex, gesteflag, searchNum. */
    private static String sent() {
        // Times are read as STimeDay at bytes 0 and 8, the three ints at 16, 20 and 24, and the
        // short at 28. Callers split with a limit of 3, so element 2 keeps the last four fields
        // joined by '|'.
        byte[] r = HiCamera.standInLastSent(UID, OSCamHiDefines.HI_P2P_LOG_QUERY);
        return new VelreViaDefines.STimeDay(r, 0) + "|" + new VelreViaDefines.STimeDay(r, 8) + "|" + Packet.byteArrayToInt_Little(r, 16)
                + "|" + Packet.byteArrayToInt_Little(r, 20) + "|" + Packet.byteArrayToInt_Little(r, 24) + "|" + Packet.byteArrayToShort_Little(r, 28);
    }

    /** The texts a draw of the list puts on screen, in drawing order: the rows, then the day headers over them. */
    private static String drawn(RecyclerView rv) {
        StringBuilder texts = new StringBuilder();
        // The canvas drops each drawText call and keeps only its characters, so the result is the
        // drawn texts separated by spaces.
        rv.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.append(text.subSequence(start, end)).append(' ');
            }
        });
        return texts.toString().trim();
    }

    private static OsLogActivity openWithTwoDays() {
        // Three entries, newest first, across two days, with nextDate 20240306; only the oldest
        // carries a recording file name.
        page(20240306, entry(2024, 3, 8, 10, 0, 0, 12, 3, 1, ""), entry(2024, 3, 8, 9, 0, 0, 11, 100, 7, ""),
                entry(2024, 3, 7, 23, 0, 0, 10, 49, 0, "RE20240307_230000_230030.mp4"));
        return openLog();
    }

    @Test
    public void listsEntriesUnderTheirDayHeaders() {
        OsLogActivity log = openWithTwoDays();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The first query starts from today's date as yyyyMMdd, with logIndex 65535, gesteflag 1
        // and 30 entries asked for.
        assertEquals(today + "|65535|1|30", sent().split("\\|", 3)[2]);
        RecyclerView rv = list(log);
        // Type 7 draws as "Other", while types 1 and 0 draw as "Type n". The headers come after
        // all rows because they are drawn over them.
        assertEquals("10:00:00 Event 3 Type 1 09:00:00 Event 100 Other 23:00:00 Event 49 Type 0 03.08 2024 03.07 2024", drawn(rv));
        // a header's room above the first row of each day only
        assertTrue(rv.getChildAt(0).getTop() > 0);
        // Rows from the same day touch each other; the gap before child 2 is the room for the
        // 03.07 header.
        assertEquals(rv.getChildAt(0).getBottom(), rv.getChildAt(1).getTop());
        assertTrue(rv.getChildAt(2).getTop() > rv.getChildAt(1).getBottom());
        // The go-to arrow shows only on the row that has a recording file.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.iv_go_to).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.iv_go_to).getVisibility());
    }

    @Test
    public void pullDownAsksForNewerEntriesAndPutsThemOnTop() {
        OsLogActivity log = openWithTwoDays();
        // The answer to the pull-down: one entry on a new day and one later on the 8th.
        page(0, entry(2024, 3, 9, 8, 0, 0, 14, 4, 2, ""), entry(2024, 3, 8, 11, 0, 0, 13, 5, 3, ""));
        pull(log, 100, 400);
        // A pull-down starts at the newest row's time and asks from its day, 20240308, and its
        // index 12 with gesteflag 1. The new rows go above the old ones and bring a 03.09 header.
        assertEquals("2024-03-08 10:00:00", sent().split("\\|")[0]);
        assertEquals("20240308|12|1|30", sent().split("\\|", 3)[2]);
        assertEquals("08:00:00 Event 4 Type 2 11:00:00 Event 5 Type 3 10:00:00 Event 3 Type 1 09:00:00 Event 100 Other"
                + " 23:00:00 Event 49 Type 0 03.09 2024 03.08 2024 03.07 2024", drawn(list(log)));
    }

    @Test
    public void pullUpAsksForOlderEntriesAndAddsThemBelowUntilNoneAreLeft() {
        OsLogActivity log = openWithTwoDays();
        // One older entry on the 6th, with nextDate 20240305 for the pull after it.
        page(20240305, entry(2024, 3, 6, 7, 0, 0, 9, 97, 4, ""));
        pull(log, 400, 100);
        // A pull-up ends at the oldest row's time, takes sDate from the previous page's nextDate
        // (20240306) and logIndex 10 from the oldest row, and sends gesteflag 2 with 50 entries
        // asked for.
        assertEquals("2024-03-07 23:00:00", sent().split("\\|")[1]);
        assertEquals("20240306|10|2|50", sent().split("\\|", 3)[2]);
        assertEquals("10:00:00 Event 3 Type 1 09:00:00 Event 100 Other 23:00:00 Event 49 Type 0 07:00:00 Event 97 Type 4"
                + " 03.08 2024 03.07 2024 03.06 2024", drawn(list(log)));
        // No toast appears while the older page still had entries.
        assertNull(ShadowToast.getLatestToast());

        // The empty page answers a pull-up that sends 20240305 and index 9 from the row just
        // added; the screen then shows the no-more-log toast and keeps its four rows.
        page(0);
        pull(log, 400, 100);
        assertEquals("20240305|9|2|50", sent().split("\\|", 3)[2]);
        assertEquals(log.getString(R.string.no_more_log), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(log).getChildCount());
    }

    @Test
    public void aRefusedRequestLeavesTheRowsTappableAndAPullUpOnNoRowsAsksFromTheNewest() {
        OsLogActivity log = openWithTwoDays();
        // With the query refused, the pull-down ends in the network toast, but the old rows stay
        // and row 2 still opens playback.
        HiCamera.standInRefuse(UID, OSCamHiDefines.HI_P2P_LOG_QUERY);
        pull(log, 100, 400);
        assertEquals(log.getString(R.string.netword_abnormal), ShadowToast.getTextOfLatestToast());
        list(log).getChildAt(2).performClick();
        assertEquals(PlaybackOnlineActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        // The screen reopened with the query refused has no rows, so its pull-up has no oldest row
        // to start from. It sends sDate 0 and logIndex 65535, the same index the first query uses.
        log = openLog();
        pull(log, 400, 100);
        assertEquals("0|65535|2|50", sent().split("\\|", 3)[2]);
    }

    @Test
    public void aCameraWithoutEntriesShowsTheEmptyView() {
        // An empty first page hides the refresh layout and shows rl_nothing in its place.
        page(0);
        OsLogActivity log = openLog();
        assertEquals(View.VISIBLE, log.findViewById(R.id.rl_nothing).getVisibility());
        assertEquals(View.GONE, log.findViewById(R.id.refreshLayout).getVisibility());
    }

    @Test
    public void aRowWithARecordingOpensItsPlayback() throws Exception {
        OsLogActivity log = openWithTwoDays();
        RecyclerView rv = list(log);
        // Row 0 has no file name, so tapping it starts nothing.
        rv.getChildAt(0).performClick();
        assertNull(shadowOf(log).getNextStartedActivity());

        // Row 2 has a recording, so tapping it starts playback with the file name, the uid and the
        // entry time as st.
        rv.getChildAt(2).performClick();
        Intent play = shadowOf(log).getNextStartedActivity();
        assertEquals(PlaybackOnlineActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("RE20240307_230000_230030.mp4", play.getStringExtra("filename"));
        assertEquals(UID, play.getStringExtra("uid"));
        assertEquals("2024-03-07 23:00:00", new VelreViaDefines.STimeDay(play.getByteArrayExtra("st"), 0).toString());
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Playback runs from 23:00:00 to 23:00:30; the end time appears only in the entry's file
        // name, RE20240307_230000_230030.mp4.
        assertEquals(f.parse("20240307230000").getTime(), play.getLongExtra("VIDEO START TIME", 0));
        assertEquals(f.parse("20240307230030").getTime(), play.getLongExtra("VIDEO END TIME", 0));
        // Building PlaybackOnlineActivity from this intent checks that it starts from these extras
        // without throwing.
        Robolectric.buildActivity(PlaybackOnlineActivity.class, play).setup();
    }
}
