/*
 * Drives SearchActivity through Robolectric: text is typed into the search field and the
 * keyboard's search action is fired. Each check then reads whether the result list or the
 * not-found message shows. Results are compared by row text, and tapping one is expected to start
 * ListDesc with the entry's fid, its mode and the title of its parent. The query is kept under
 * searchKey in the default shared preferences. A new screen reads it back to rerun the search, and
 * the cancel icon clears it.
 */
package com.milevex.tahajjud_salat;

import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milevex.tahajjud_salat.activity.ListDesc;
import com.milevex.tahajjud_salat.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Search: the keyboard's search action lists the matching titles, a result opens in the reader
 * and the query is remembered until it is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * searchKey lives in the default preferences, separate from the FontDetail file the reader
     * uses.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static SearchActivity searchScreen() throws Exception {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /**
     * Sets the text, then sends IME_ACTION_SEARCH as the keyboard would. Idling lets the results
     * be applied before the caller looks.
     */
    private static void search(SearchActivity screen, String text) {
        EditText field = screen.findViewById(R.id.etSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
    }

    private static boolean found(SearchActivity screen) {
        // Besides returning whether the list shows, this asserts that exactly one of the list and
        // the not-found text is visible.
        boolean list = screen.findViewById(R.id.lvSearch).getVisibility() == View.VISIBLE;
        assertEquals(!list, screen.findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void theSearchActionListsEntriesWhoseTitleOrTextHoldsTheWords() throws Exception {
        SearchActivity screen = searchScreen();
        assertTrue(!found(screen));
        // 'timetable' matches two entries: one by its title, and 'Introduction', which can only
        // match by its text.
        search(screen, "timetable");
        assertTrue(found(screen));
        assertEquals(Arrays.asList("Introduction", "The night's timetable"),
                AppDriver.texts(screen.findViewById(R.id.lvSearch)));

        search(screen, "no such words");
        assertTrue(!found(screen));
        // Input of only spaces finds nothing.
        search(screen, "  ");
        assertTrue(!found(screen));
    }

    @Test
    public void aResultOpensInTheReaderAsItsParentIsReadAndTheQueryIsKept() throws Exception {
        SearchActivity screen = searchScreen();
        // The first hit for 'early' is entry 19, opened in page mode and titled with its parent's
        // title. Tapping it also stores the query.
        search(screen, "early");
        AppDriver.tapRow((ListView) screen.findViewById(R.id.lvSearch), 0);
        Intent page = nextIntent(screen);
        assertEquals(ListDesc.class.getName(), page.getComponent().getClassName());
        assertEquals("19", page.getStringExtra("fid"));
        assertEquals("linebyline0", page.getStringExtra("from"));
        assertEquals("The night's timetable", page.getStringExtra("mainTitle"));
        assertEquals("early", prefs.getString("searchKey", null));

        // 'Glory' finds entry 13, which opens in line mode.
        search(screen, "Glory");
        AppDriver.tapRow((ListView) screen.findViewById(R.id.lvSearch), 0);
        Intent dua = nextIntent(screen);
        assertEquals("13", dua.getStringExtra("fid"));
        assertEquals("linebyline1", dua.getStringExtra("from"));
    }

    @Test
    public void comingBackRerunsTheKeptQueryUntilTheCrossClearsIt() throws Exception {
        // A stored query is put back into the field and run as soon as the screen starts.
        prefs.edit().putString("searchKey", "Glory").commit();
        SearchActivity screen = searchScreen();
        assertEquals("Glory", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());
        assertTrue(found(screen));
        assertEquals(Arrays.asList("Glory be to Allah"), AppDriver.texts(screen.findViewById(R.id.lvSearch)));

        // The cross empties the field, hides the list and stores an empty searchKey instead of
        // removing the key.
        AppDriver.click(screen, R.id.ivSearchCancel);
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lvSearch).getVisibility());
        assertEquals("", prefs.getString("searchKey", null));
    }
}
