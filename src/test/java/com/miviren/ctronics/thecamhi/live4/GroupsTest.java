/*
 * Robolectric tests of the four-camera group screens, covering opening the groups list from the
 * main screen, adding a group through a name field and a camera picker, refusing bad input,
 * editing a group slot by slot, and deleting a group after a dialog. Shared state is reset before
 * each test and closed after it, and cameras are registered with camera(...). Each outcome is
 * checked twice: in the static HiDataValue.groupListUse, which is rebuilt by reopening the screen,
 * and in the groups that DatabaseManager has stored.
 */
package com.miviren.ctronics.thecamhi.live4;

import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.app;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.camera;
import static com.miviren.ctronics.thecamhi.liteos.LiveTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.DatabaseManager;
import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.liteos.LiveTestSupport;
import com.miviren.ctronics.thecamhi.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Before
    public void reset() {
        // The camera and group lists are static, so they are put back before each test; without
        // this, groups left by one test would change the counts asserted in the next.
        LiveTestSupport.reset();
    }

    @After
    public void close() {
        LiveTestSupport.close();
    }

    /** The groups screen as the main list's groups button opens it, after a restart of the app's lists. */
    private static FourGroupActivity openGroups() {
        // Emptying the in-memory camera list first means the screens show what MainActivity loads,
        // not what an earlier step left in memory.
        HiDataValue.CameraList.clear();
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.btn_groups).performClick();
        // Robolectric records the intent rather than starting the activity, so the groups screen
        // is built from that intent to get the same extras the click set.
        return start(FourGroupActivity.class, shadowOf(main).getNextStartedActivity()).get();
    }

    /**
     * The title bar's third child is the confirm button on every screen these tests use; clicking
     * it saves the group, or returns the picker's result.
     */
    private static void confirm(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.title_top)).getChildAt(2).performClick();
    }

    private static List<GroupBeanSave> stored() {
        // Reads groups straight from the database, bypassing groupListUse, so the assertions show
        // what was actually persisted.
        return new DatabaseManager(app()).getGroups();
    }

    @Test
    public void firstVisitWithCamerasMakesTheDefaultGroupOnce() {
        openGroups();
        // With no cameras registered, opening the screen makes no default group.
        assertTrue(HiDataValue.groupListUse.isEmpty());
        camera("AAAA-000001-AAAAA", false);
        camera("AAAA-000002-AAAAA", false);
        FourGroupActivity groups = openGroups();
        // With two cameras, the first visit creates a group named by the live4_default_gname
        // string, holding the cameras in the order they were added.
        assertEquals(app().getString(R.string.live4_default_gname), HiDataValue.groupListUse.get(0).getGroupName());
        assertEquals("AAAA-000002-AAAAA", HiDataValue.groupListUse.get(0).getCameraList()[1].getUid());
        assertEquals(2, ((ListView) groups.findViewById(R.id.lv_group)).getAdapter().getCount());
        openGroups();
        // A third visit finds the default group already there and does not add a second one.
        assertEquals(1, HiDataValue.groupListUse.size());
        // A group always stores four slots, and slots that were never filled are stored as null.
        assertArrayEquals(new String[]{"AAAA-000001-AAAAA", "AAAA-000002-AAAAA", null, null}, stored().get(0).getCameraArray());
    }

    @Test
    public void groupIsCreatedWithANameAndPickedCamerasAndKeptAfterRestart() {
        for (int i = 1; i <= 5; i++) camera("AAAA-00000" + i + "-AAAAA", false);
        FourGroupActivity groups = openGroups();
        groups.findViewById(R.id.tv_add_group).performClick();
        AddGroupActivity add = start(AddGroupActivity.class, shadowOf(groups).getNextStartedActivity()).get();
        add.findViewById(R.id.rl_add_dev0).performClick();
        // The picker is started for a result, so its reply can be handed back to the add screen
        // with receiveResult below.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        CameraListActivity list = start(CameraListActivity.class, pick).get();
        ListView lv = list.findViewById(R.id.lv_camera);
        // Picks fill the slots in click order, so positions 2, 0, 1, 3 give cameras 3, 1, 2 and 4.
        // The fifth pick, camera 5, finds no free slot among the four.
        for (int position : new int[]{2, 0, 1, 3, 4}) lv.performItemClick(null, position, position);
        confirm(list);
        // Robolectric does not pass results between activities it built, so the picker's result
        // intent is delivered to the add screen by hand.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ((EditText) add.findViewById(R.id.et_group_name)).setText("Yard");
        confirm(add);
        assertTrue(add.isFinishing());
        openGroups();
        // The new group is at index 1 because the default group made on the first visit holds
        // index 0.
        assertEquals("Yard", HiDataValue.groupListUse.get(1).getGroupName());
        assertEquals("AAAA-000003-AAAAA", HiDataValue.groupListUse.get(1).getCameraList()[0].getUid());
        assertEquals("AAAA-000004-AAAAA", HiDataValue.groupListUse.get(1).getCameraList()[3].getUid());
    }

    @Test
    public void emptyNameTakenNameAndNoCameraAreRefused() {
        camera("AAAA-000001-AAAAA", false);
        FourGroupActivity groups = openGroups();
        groups.findViewById(R.id.tv_add_group).performClick();
        AddGroupActivity add = start(AddGroupActivity.class, shadowOf(groups).getNextStartedActivity()).get();
        confirm(add);
        // The checks run in this order: empty name first, then a name already taken (here the
        // default group's), then a group with no camera.
        assertEquals(add.getString(R.string.live4_group_name_null), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_group_name)).setText(add.getString(R.string.live4_default_gname));
        confirm(add);
        assertEquals(add.getString(R.string.live4_gname_exist), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_group_name)).setText("Yard");
        confirm(add);
        assertEquals(add.getString(R.string.live4_onedev_least), ShadowToast.getTextOfLatestToast());
        // Every refusal only shows a toast and leaves the add screen open.
        assertFalse(add.isFinishing());
        // Only the default group is stored, so none of the refused attempts wrote anything.
        assertEquals(1, stored().size());
    }

    @Test
    public void groupIsEditedSlotBySlotAndKept() {
        camera("AAAA-000001-AAAAA", false);
        camera("AAAA-000002-AAAAA", false);
        camera("AAAA-000003-AAAAA", false);
        FourGroupActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.lv_group)).getChildAt(0).findViewById(R.id.ll_setting).performClick();
        EditGroupActivity edit = start(EditGroupActivity.class, shadowOf(groups).getNextStartedActivity()).get();
        // This clears the second slot, which held camera 2, so that camera can be picked again for
        // the fourth slot.
        edit.findViewById(R.id.tv_camera2_delete).performClick();
        edit.findViewById(R.id.rl_add_dev4).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditCameraListActivity list = start(EditCameraListActivity.class, pick).get();
        ListView lv = list.findViewById(R.id.lv_camera);
        lv.performItemClick(null, 0, 0);
        // Clicking position 0 leaves the picker open; only the click on position 1 below produces
        // the result handed back to the edit screen.
        assertFalse(list.isFinishing());
        lv.performItemClick(null, 1, 1);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Front");
        confirm(edit);
        openGroups();
        assertEquals("Front", HiDataValue.groupListUse.get(0).getGroupName());
        // A slot cleared in the editor is stored as an empty string, unlike the null of a slot
        // that was never filled, and the fourth slot now holds camera 2.
        assertArrayEquals(new String[]{"AAAA-000001-AAAAA", "", "AAAA-000003-AAAAA", "AAAA-000002-AAAAA"}, stored().get(0).getCameraArray());
    }

    @Test
    public void groupIsDeletedAfterTheConfirm() {
        camera("AAAA-000001-AAAAA", false);
        FourGroupActivity groups = openGroups();
        ListView lv = groups.findViewById(R.id.lv_group);
        // The long-click listener is called directly, because the list view has no rows laid out
        // to press.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        LiveTestSupport.idle(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(HiDataValue.groupListUse.isEmpty());
        // Confirming the dialog removes the group from memory and from the database.
        assertTrue(stored().isEmpty());
    }
}
