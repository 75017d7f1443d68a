package com.milevex.tahajjud_salat;

import static com.milevex.tahajjud_salat.AppDriver.click;
import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static com.milevex.tahajjud_salat.AppDriver.open;
import static com.milevex.tahajjud_salat.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.activity.CollapsableActivity;
import com.milevex.tahajjud_salat.activity.DownloadListActivity;
import com.milevex.tahajjud_salat.activity.HomeActivity;
import com.milevex.tahajjud_salat.activity.ListDesc;
import com.milevex.tahajjud_salat.activity.MainActivity;
import com.milevex.tahajjud_salat.activity.NameList;
import com.milevex.tahajjud_salat.activity.SearchActivity;
import com.milevex.tahajjud_salat.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Browsing the content: Home, the lists (MainActivity), the collapsible Q&A, the footer and the
 * counter, on the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static void assertOpens(Activity from, Class<?> screen, String fid, String mode) {
        Intent next = nextIntent(from);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(fid, next.getStringExtra("fid"));
        assertEquals(mode, next.getStringExtra("from"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensAnEntryByFid() throws Exception {
        HomeActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ListView entries = home.findViewById(R.id.lvHome);

        tapRow(entries, 0);
        assertOpens(home, MainActivity.class, "1", null);
        tapRow(entries, 2);
        assertOpens(home, CollapsableActivity.class, "17", null);
    }

    @Test
    public void listShowsTheNodeAndRoutesItsRows() throws Exception {
        MainActivity main = open(MainActivity.class, "1");
        assertEquals("Introduction", text(main, R.id.actionbarTitle));
        assertTrue(text(main, R.id.tvHeader).startsWith("Read these before the night prayer."));
        assertEquals("Then learn how to pray.", text(main, R.id.tvFooter));
        assertEquals(View.GONE, main.findViewById(R.id.layoutClock).getVisibility());

        ListView rows = main.findViewById(R.id.lvMain);
        assertEquals(4, rows.getAdapter().getCount());
        TextView bold = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvTitle);
        StyleSpan[] spans = ((Spanned) bold.getText()).getSpans(0, bold.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        TextView plain = rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvTitle);
        assertEquals(0, ((Spanned) plain.getText()).getSpans(0, plain.length(), StyleSpan.class).length);
        assertNotNull(plain.getCompoundDrawables()[2]);
        TextView inert = rows.getAdapter().getView(2, null, rows).findViewById(R.id.tvTitle);
        assertNull(inert.getCompoundDrawables()[2]);

        tapRow(rows, 0);
        Intent leaf = nextIntent(main);
        assertEquals(ListDesc.class.getName(), leaf.getComponent().getClassName());
        assertEquals("2", leaf.getStringExtra("fid"));
        assertEquals("linebyline0", leaf.getStringExtra("from"));
        assertEquals("Introduction", leaf.getStringExtra("mainTitle"));
        tapRow(rows, 2);
        assertNull(nextIntent(main));
        tapRow(rows, 3);
        assertOpens(main, CollapsableActivity.class, "16", null);
    }

    @Test
    public void rowsWithChildrenOpenASubListOrTheLineByLineReader() throws Exception {
        MainActivity main = open(MainActivity.class, "5");
        ListView rows = main.findViewById(R.id.lvMain);
        tapRow(rows, 0);
        assertOpens(main, MainActivity.class, "6", null);
        tapRow(rows, 1);
        assertOpens(main, ListDesc.class, "9", "linebyline1");
    }

    @Test
    public void headerAndFooterLinksRouteByTheLinkedNode() throws Exception {
        MainActivity intro = open(MainActivity.class, "1");
        AppDriver.tapLink((TextView) intro.findViewById(R.id.tvHeader), 0);
        assertOpens(intro, MainActivity.class, "18", null);
        AppDriver.tapLink((TextView) intro.findViewById(R.id.tvFooter), 0);
        assertOpens(intro, MainActivity.class, "5", null);

        MainActivity pray = open(MainActivity.class, "5");
        AppDriver.tapLink((TextView) pray.findViewById(R.id.tvHeader), 0);
        assertOpens(pray, ListDesc.class, "9", "linebyline1");
        AppDriver.tapLink((TextView) pray.findViewById(R.id.tvFooter), 0);
        assertOpens(pray, ListDesc.class, "271", "linebyline0");
    }

    @Test
    public void theClockShowsOnTheTimetableOnly() throws Exception {
        MainActivity timetable = open(MainActivity.class, "18");
        assertEquals(View.VISIBLE, timetable.findViewById(R.id.layoutClock).getVisibility());
        assertEquals(View.GONE, open(MainActivity.class, "5").findViewById(R.id.layoutClock).getVisibility());
    }

    @Test
    public void backGoesToTheParentListOrHome() throws Exception {
        MainActivity sub = open(MainActivity.class, "6");
        sub.onBackPressed();
        assertOpens(sub, MainActivity.class, "5", null);

        MainActivity top = open(MainActivity.class, "1");
        top.onBackPressed();
        Intent home = nextIntent(top);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void collapsibleGroupsOpenOneAtATime() throws Exception {
        CollapsableActivity duas = open(CollapsableActivity.class, "16");
        assertEquals("Dua 1", groupTitle(duas, 0));
        assertEquals("Dua 2", groupTitle(duas, 1));

        CollapsableActivity faq = open(CollapsableActivity.class, "17");
        assertEquals("Questions and answers", text(faq, R.id.actionbarTitle));
        assertEquals("When is the night prayer prayed?", groupTitle(faq, 1));
        ExpandableListView list = faq.findViewById(R.id.expandableListView);
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));

        list.expandGroup(1);
        AppDriver.idle();
        TextView answer = list.getExpandableListAdapter().getChildView(1, 0, true, null, list)
                .findViewById(R.id.tvSubItemNm);
        assertEquals("After midnight and before dawn; the closer to dawn, the better.", answer.getText().toString());
        list.expandGroup(2);
        AppDriver.idle();
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(2));
    }

    private static String groupTitle(CollapsableActivity screen, int group) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.listTitle)).getText().toString();
    }

    @Test
    public void footerButtonsOpenTheirScreensEverywhere() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent[] screens = {
                new Intent(app, HomeActivity.class),
                new Intent(app, MainActivity.class).putExtra("fid", "1"),
                new Intent(app, CollapsableActivity.class).putExtra("fid", "17"),
                new Intent(app, ListDesc.class).putExtra("fid", "271").putExtra("from", "linebyline0"),
                new Intent(app, SearchActivity.class),
                new Intent(app, SettingsActivity.class).putExtra("from", "other"),
                new Intent(app, NameList.class),
                new Intent(app, DownloadListActivity.class),
        };
        int[] buttons = {R.id.btHome, R.id.btSearchList, R.id.btSettings, R.id.btNameList};
        Class<?>[] opened = {HomeActivity.class, SearchActivity.class, SettingsActivity.class, NameList.class};
        for (Intent screen : screens) {
            Activity activity = AppDriver.start(screen);
            while (nextIntent(activity) != null) {
                // the Downloads screen first asks for the overlay permission
            }
            for (int i = 0; i < buttons.length; i++) {
                if (activity.findViewById(buttons[i]).getVisibility() == View.VISIBLE) {
                    click(activity, buttons[i]);
                    Intent next = nextIntent(activity);
                    assertNotNull(activity.getClass().getSimpleName() + " button " + i, next);
                    assertEquals(opened[i].getName(), next.getComponent().getClassName());
                }
            }
            click(activity, R.id.btCounter);
            Dialog counter = ShadowDialog.getLatestDialog();
            assertTrue(counter.isShowing());
            assertSame(activity, ((ContextWrapper) counter.getContext()).getBaseContext());
        }
    }

    @Test
    public void theCounterCountsTapsAndResets() throws Exception {
        MainActivity main = open(MainActivity.class, "1");
        click(main, R.id.btCounter);
        Dialog counter = ShadowDialog.getLatestDialog();
        assertTrue(counter.isShowing());
        TextView count = counter.findViewById(R.id.tvCounter);
        for (int i = 0; i < 3; i++) {
            counter.findViewById(R.id.btTap).performClick();
        }
        assertEquals("3", count.getText().toString());
        counter.findViewById(R.id.btReset).performClick();
        assertEquals("0", count.getText().toString());
    }
}
