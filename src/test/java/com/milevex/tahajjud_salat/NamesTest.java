/*
 * Drives the name-list and group screens through Robolectric and checks what they store, reading
 * the stored rows back with raw SQL on a fresh ExternalDbOpenHelper. Most tests start a screen
 * with AppDriver.start, type into the numbered slot fields and press save. They then start the
 * screen again to see the stored text shown back. Slot fields carry their row index as their view
 * id, which type and slot rely on. Group screens get the group through the groupId and groupNm
 * string extras, and the last test calls the helper's bookmark methods without any screen.
 */
package com.milevex.tahajjud_salat;

import static com.milevex.tahajjud_salat.AppDriver.click;
import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.activity.GroupListDetail;
import com.milevex.tahajjud_salat.activity.NameList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Names of believers: the 40 slots, saving names, groups and their slots, deleting a group; and
 * the helper's bookmark storage.
 */
@RunWith(RobolectricTestRunner.class)
public class NamesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first column of the first row of a one-value query such as select count(*). The
     * query must yield a row, because getInt follows moveToFirst without checking its result. A
     * new helper is opened on each call, so it sees whatever the screens have written.
     */
    private int count(String sql) {
        Cursor c = new ExternalDbOpenHelper(app).open().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Starts NameList with no extras; its slots are the rows stored under groupid '0', as the
     * first test counts them.
     */
    private NameList names() throws Exception {
        return AppDriver.start(new Intent(app, NameList.class));
    }

    /**
     * Both values go in as string extras, so the id is '1' rather than 1, and the name later shows
     * as the action-bar title.
     */
    private GroupListDetail group(String id, String name) throws Exception {
        return AppDriver.start(new Intent(app, GroupListDetail.class).putExtra("groupId", id).putExtra("groupNm", name));
    }

    /** Types into the slot's field as a person does: focus, then text. */
    private static void type(ListView list, int slot, String name) {
        // The row at position slot holds an EditText whose own id is also slot, so one number
        // finds both the row and its field.
        EditText field = (EditText) ((View) list.getChildAt(slot)).findViewById(slot);
        field.requestFocus();
        field.setText(name);
    }

    /**
     * Finds the field the same way as type and returns its text, including the leading spaces the
     * screen adds to stored names.
     */
    private static String slot(ListView list, int slot) {
        return ((EditText) list.getChildAt(slot).findViewById(slot)).getText().toString();
    }

    @Test
    public void fortyNumberedSlotsAreSeededOnceAndTypedNamesAreSavedAndShownAgain() throws Exception {
        NameList screen = names();
        ListView list = screen.findViewById(R.id.MyList);
        // Labels are one-based: row index 2 has the hint '3. ' while it is empty.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("3. ", ((TextView) list.getChildAt(2).findViewById(R.id.tvCount)).getHint().toString());
        // A first start seeds 40 empty rows under groupid '0'.
        assertEquals(40, count("select count(*) from tbl_names where groupid='0'"));

        type(list, 2, "Ali");
        click(screen, R.id.btSaveAs);
        assertEquals("Name Saved Successfully", ShadowToast.getTextOfLatestToast());

        NameList again = names();
        // A second start still leaves 40 rows, so the seeding happens once and saving updates rows
        // rather than adding them.
        assertEquals(40, count("select count(*) from tbl_names"));
        ListView shown = again.findViewById(R.id.MyList);
        // A stored name comes back with two leading spaces, and the label turns from the hint '3.
        // ' into the text '3.' once the slot holds a name.
        assertEquals("  Ali", slot(shown, 2));
        assertEquals("3.", ((TextView) shown.getChildAt(2).findViewById(R.id.tvCount)).getText().toString());

        EditText field = (EditText) shown.getChildAt(2).findViewById(2);
        field.requestFocus();
        // Appending keeps the shown spaces, so '  Ali' plus ' Khan' is saved and shown as '  Ali
        // Khan'.
        field.append(" Khan");
        click(again, R.id.btSaveAs);
        assertEquals("  Ali Khan", slot((ListView) names().findViewById(R.id.MyList), 2));
    }

    @Test
    public void aRowRedrawnWhileAnotherIsEditedKeepsEachRowsName() throws Exception {
        NameList screen = names();
        type((ListView) screen.findViewById(R.id.MyList), 2, "Ali");
        click(screen, R.id.btSaveAs);

        // Row 0 is edited on a fresh screen while row 2, saved earlier, is bound again. After
        // saving, each row must still hold its own name, so rebinding must neither move row 0's
        // edit into row 2 nor drop row 2's text.
        NameList again = names();
        ListView list = again.findViewById(R.id.MyList);
        type(list, 0, "Omar");
        // the list binds row 2 again to its own view, as it does when it redraws
        list.getAdapter().getView(2, list.getChildAt(2), list);
        click(again, R.id.btSaveAs);

        ListView shown = names().findViewById(R.id.MyList);
        assertEquals("  Omar", slot(shown, 0));
        assertEquals("  Ali", slot(shown, 2));
    }

    @Test
    public void aGroupIsCreatedWithANameAndOpensItsSlots() throws Exception {
        NameList screen = names();
        // The group section stays hidden while no group exists.
        assertEquals(View.GONE, screen.findViewById(R.id.groupLayout).getVisibility());
        click(screen, R.id.btCreateGroup);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input_groupNm)).setText("   ");
        // A name of only spaces counts as empty: the screen shows a toast, closes the dialog and
        // stores no group.
        create.findViewById(R.id.btnSaveAs).performClick();
        assertEquals("Enter Group Name !!", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isShowing());
        assertEquals(0, count("select count(*) from tbl_groups"));

        click(screen, R.id.btCreateGroup);
        create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input_groupNm)).setText("Family");
        create.findViewById(R.id.btnSaveAs).performClick();
        assertEquals("Group added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.groupLayout).getVisibility());
        ListView groups = screen.findViewById(R.id.MyGroupList);
        // Group rows get a one-based number and spacing, so the first group shows as '1.
        // Family'.
        assertEquals("1.    Family", AppDriver.texts(groups).get(0));

        AppDriver.tapRow(groups, 0);
        Intent open = nextIntent(screen);
        assertEquals(GroupListDetail.class.getName(), open.getComponent().getClassName());
        // The first group in an empty table gets id '1', and tapping its row opens GroupListDetail
        // with that id and the name.
        assertEquals("1", open.getStringExtra("groupId"));
        assertEquals("Family", open.getStringExtra("groupNm"));
    }

    @Test
    public void aGroupHasItsOwnFortySlotsThatAreSavedAndItCanBeDeleted() throws Exception {
        // The group is inserted straight into the empty table, so it takes id '1', which matches
        // the extra passed to group.
        new ExternalDbOpenHelper(app).insertGroupName("Family");
        GroupListDetail screen = group("1", "Family");
        assertEquals("Family", ((TextView) screen.findViewById(R.id.actionbarTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.MyList);
        assertEquals(40, list.getAdapter().getCount());
        type(list, 0, "Fatima");
        click(screen, R.id.btSaveAs);

        GroupListDetail again = group("1", "Family");
        // Opening a group seeds its own 40 rows under its id, apart from the rows of groupid '0'.
        assertEquals(40, count("select count(*) from tbl_names where groupid='1'"));
        assertEquals("  Fatima", slot((ListView) again.findViewById(R.id.MyList), 0));

        click(again, R.id.btDetele);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete first asks for confirmation; the negative button leaves the group in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, count("select count(*) from tbl_groups"));
        click(again, R.id.btDetele);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work is run before the tables are checked.
        AppDriver.idle();
        // Confirming removes the group row and every name row with its id, then opens NameList and
        // finishes this screen.
        assertEquals(0, count("select count(*) from tbl_groups"));
        assertEquals(0, count("select count(*) from tbl_names where groupid='1'"));
        Intent back = nextIntent(again);
        assertEquals(NameList.class.getName(), back.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void saveOnAGroupScreenWithNoRowsSavesNothingAndSaysNothing() throws Exception {
        // Without the group extras the screen builds no adapter, and save must then neither fail
        // nor show a toast.
        GroupListDetail screen = AppDriver.start(new Intent(app, GroupListDetail.class));
        assertNull(screen.<ListView>findViewById(R.id.MyList).getAdapter());
        click(screen, R.id.btSaveAs);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bookmarksAreStoredListedNewestFirstCountedAndDeleted() {
        ExternalDbOpenHelper helper = new ExternalDbOpenHelper(app);
        // Each insert returns true on success. The first argument is the value that
        // getTotalCountBookmark later counts by, and the int argument is read back as pointy.
        assertTrue(helper.insertBookmark("5", "2", "1", "Du‘ā before Tahajjud Salāt", "text", "9", 0, "9"));
        assertTrue(helper.insertBookmark("5", "3", "2", "Du‘ā in Qunūt", "text", "13", 40, "13"));
        assertTrue(helper.insertBookmark("1", "1", "0", "What is the night prayer", "text", "2", 0, "2"));

        Cursor list = helper.getBookmarkList();
        // The list comes newest first: the third insert is row one, and the second insert, with
        // pointy 40, is row two.
        assertEquals(3, list.getCount());
        list.moveToFirst();
        assertEquals("What is the night prayer", list.getString(list.getColumnIndex("title")));
        list.moveToNext();
        assertEquals(40, list.getInt(list.getColumnIndex("pointy")));
        String bkid = list.getString(list.getColumnIndex("bkid"));
        list.close();

        // Counting by '5' finds the two bookmarks that were inserted with '5' as their first
        // argument.
        Cursor total = helper.getTotalCountBookmark("5", null, null);
        total.moveToFirst();
        assertEquals(2, total.getInt(total.getColumnIndex("total_count")));
        total.close();

        // deleteBookmark returns the number of rows it removed: 1 the first time and 0 once that
        // bookmark is gone.
        assertEquals(1, helper.deleteBookmark(bkid).intValue());
        assertEquals(0, helper.deleteBookmark(bkid).intValue());
        assertEquals(2, count("select count(*) from tbl_bookmark"));
    }
}
