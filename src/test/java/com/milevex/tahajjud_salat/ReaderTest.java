/*
 * Drives the ListDesc reader through Robolectric and checks which layouts show, the HTML and texts
 * it displays, the preferences it writes and the screen it opens next. Each test first stores the
 * settings it needs, then starts the reader with fid, from and mainTitle extras. It acts on
 * buttons, links or raw touch events and inspects the intent that AppDriver.nextIntent reports. A
 * from value of linebyline0 gives the web page view. With linebyline1 the entry is shown as lines,
 * laid out horizontally or as a vertical list according to the viewLinebyLine preference.
 */
package com.milevex.tahajjud_salat;

import static com.milevex.tahajjud_salat.AppDriver.click;
import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.activity.ListDesc;
import com.milevex.tahajjud_salat.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The du'a reader (ListDesc): page mode, line-by-line mode, translation, font size, next and
 * previous, the Names button and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // Reading settings live in the private FontDetail preference file under keys such as
        // fontNm, fontSize, viewLinebyLine and transaction, all stored as strings.
        return app.getSharedPreferences("FontDetail", 0);
    }

    private ListDesc read(String fid, String mode) throws Exception {
        // mainTitle is passed, but the line view shows the entry's own title instead.
        return AppDriver.start(new Intent(app, ListDesc.class).putExtra("fid", fid).putExtra("from", mode)
                .putExtra("mainTitle", "How to pray"));
    }

    private static String text(ListDesc reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static boolean shown(ListDesc reader, int id) {
        return reader.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A null mode asserts that the opened intent carries no from extra at all.
     */
    private static void assertOpens(ListDesc from, Class<?> screen, String fid, String mode) {
        Intent next = nextIntent(from);
        assertNotNull("nothing opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(fid, next.getStringExtra("fid"));
        assertEquals(mode, next.getStringExtra("from"));
    }

    /** A quick horizontal fling across the page, as a finger makes it. */
    private static void fling(View page, float fromX, float toX) {
        // The events go straight to the page's touch listener, skipping view dispatch, so only
        // that listener's handling is exercised.
        View.OnTouchListener listener = shadowOf(page).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Gives down, then move at the midpoint, then up, 20 ms apart at y 100. For example, 300
        // to 20 gives x values 300, 160 and 20, a leftward fling.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 100, 0);
            listener.onTouch(page, event);
            event.recycle();
        }
        // Lets work queued by the gesture run before the caller asserts.
        AppDriver.idle();
    }

    @Test
    public void pageModeShowsTheEntryAsHtmlInTheChosenFontAndRoutesLinks() throws Exception {
        // The font name and size reach the page CSS as an @font-face from fonts/<name>.ttf and a
        // font-size with no unit.
        prefs().edit().putString("fontNm", "Arial").putString("fontSize", "24").commit();
        ListDesc page = read("3", "linebyline0");
        // Page mode shows the scrolling web view and hides both the line layout and the rotate
        // button.
        assertTrue(shown(page, R.id.scrollNormal));
        assertFalse(shown(page, R.id.layoutHorizontal));
        assertFalse(shown(page, R.id.btRotate));

        WebView web = page.findViewById(R.id.webDetail);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        // The asset base URL lets the relative font path in the CSS resolve inside the app's
        // assets.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("<b>Virtues of the night prayer</b>"));
        assertTrue(loaded.data.contains("<div>The night prayer brings the believer near."));
        assertTrue(loaded.data.contains("src: url('fonts/Arial.ttf')"));
        assertTrue(loaded.data.contains("font-size: 24; font-family: Arial;"));
        // Opening the asset throws if the font file named in the CSS is absent.
        app.getAssets().open("fonts/Arial.ttf").close();

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fid://node/6");
        assertOpens(page, MainActivity.class, "6", null);
    }

    @Test
    public void lineByLinePagesThroughTheLinesAndStopsAtTheEnds() throws Exception {
        // A viewLinebyLine value of '1' gives the horizontal, one-line-at-a-time layout for a
        // linebyline1 entry.
        prefs().edit().putString("viewLinebyLine", "1").commit();
        ListDesc reader = read("9", "linebyline1");
        assertTrue(shown(reader, R.id.layoutHorizontal));
        assertTrue(shown(reader, R.id.tvSwipeMainTitle));
        assertEquals("Du‘ā before Tahajjud Salāt", text(reader, R.id.tvSwipeMainTitle));
        // The first line shows the entry title, the English and Arabic texts, and the header and
        // footer.
        assertEquals("In the name of Allah, the Beneficent, the Merciful", text(reader, R.id.tvEnglish));
        assertEquals("بِسْمِ اللهِ الرَّحْمٰنِ الرَّحِيْمِ", text(reader, R.id.tvArabic));
        assertEquals("Begin with", text(reader, R.id.tvHeader));
        assertEquals("Then go on.", text(reader, R.id.tvFooter));

        View page = reader.findViewById(R.id.scrollHorizontal);
        // A leftward fling moves to the second line, where the title and footer are hidden.
        fling(page, 300, 20);
        assertEquals("Praise be to Allah, Lord of the worlds", text(reader, R.id.tvEnglish));
        assertFalse(shown(reader, R.id.tvSwipeMainTitle));
        assertFalse(shown(reader, R.id.tvFooter));

        // Entry 9 has three lines, so one press reaches the last line. A second press leaves it
        // there and disables next.
        click(reader, R.id.btChildNext);
        assertEquals("I seek forgiveness from Allah, my Lord, and turn to Him", text(reader, R.id.tvEnglish));
        click(reader, R.id.btChildNext);
        assertEquals("I seek forgiveness from Allah, my Lord, and turn to Him", text(reader, R.id.tvEnglish));
        assertFalse(reader.findViewById(R.id.btChildNext).isEnabled());

        // A rightward fling goes back to the second line and prev returns to the first. Another
        // prev stays put, disables itself and shows the title again.
        fling(page, 20, 300);
        click(reader, R.id.btChildPrev);
        assertEquals("In the name of Allah, the Beneficent, the Merciful", text(reader, R.id.tvEnglish));
        click(reader, R.id.btChildPrev);
        assertFalse(reader.findViewById(R.id.btChildPrev).isEnabled());
        assertTrue(shown(reader, R.id.tvSwipeMainTitle));
    }

    @Test
    public void rotateSwitchesToTheVerticalListAndBackAndIsRemembered() throws Exception {
        prefs().edit().putString("viewLinebyLine", "1").commit();
        ListDesc reader = read("9", "linebyline1");
        // Rotate flips viewLinebyLine between '1' and '0' and swaps the layouts in place. The
        // vertical list has one row per line, three for entry 9.
        click(reader, R.id.btRotate);
        assertEquals("0", prefs().getString("viewLinebyLine", null));
        assertTrue(shown(reader, R.id.layoutVertical));
        assertFalse(shown(reader, R.id.layoutHorizontal));
        assertEquals(3, ((ListView) reader.findViewById(R.id.lvDuasDetail)).getAdapter().getCount());

        click(reader, R.id.btRotate);
        assertEquals("1", prefs().getString("viewLinebyLine", null));
        assertTrue(shown(reader, R.id.layoutHorizontal));
        assertFalse(shown(reader, R.id.layoutVertical));
    }

    @Test
    public void translationButtonHidesTheTranslationAndReopensTheEntry() throws Exception {
        prefs().edit().putString("viewLinebyLine", "1").commit();
        ListDesc reader = read("9", "linebyline1");
        assertTrue(shown(reader, R.id.tvEnglish));
        // With transaction unset the translation shows. The button stores '0' and restarts the
        // reader with the same fid and from instead of updating the views.
        click(reader, R.id.btTranslation);
        assertEquals("0", prefs().getString("transaction", null));
        assertTrue(reader.isFinishing());
        Intent again = nextIntent(reader);
        assertEquals("9", again.getStringExtra("fid"));
        assertEquals("linebyline1", again.getStringExtra("from"));

        ListDesc reopened = AppDriver.start(again);
        // The restarted reader reads '0' and hides the English text; pressing the button again
        // stores '1'.
        assertFalse(shown(reopened, R.id.tvEnglish));
        click(reopened, R.id.btTranslation);
        assertEquals("1", prefs().getString("transaction", null));
    }

    @Test
    public void fontButtonsStepThroughTheSizesAndStopAtTheEnds() throws Exception {
        ListDesc reader = read("2", "linebyline0");
        // Sizes step by 2 from the default 20, so up stores '22' and down brings it back to '20'.
        // Each change reopens the same entry.
        click(reader, R.id.btFontUp);
        assertEquals("22", prefs().getString("fontSize", null));
        assertEquals("2", nextIntent(reader).getStringExtra("fid"));
        ListDesc larger = read("2", "linebyline0");
        click(larger, R.id.btFontDown);
        assertEquals("20", prefs().getString("fontSize", null));
        assertEquals("2", nextIntent(larger).getStringExtra("fid"));

        // At 30, the largest size, up disables itself, keeps '30' and opens nothing. At 14, the
        // smallest, down does the same.
        prefs().edit().putString("fontSize", "30").commit();
        ListDesc largest = read("2", "linebyline0");
        click(largest, R.id.btFontUp);
        assertFalse(largest.findViewById(R.id.btFontUp).isEnabled());
        assertNull(nextIntent(largest));
        assertEquals("30", prefs().getString("fontSize", null));

        prefs().edit().putString("fontSize", "14").commit();
        ListDesc smallest = read("2", "linebyline0");
        click(smallest, R.id.btFontDown);
        assertFalse(smallest.findViewById(R.id.btFontDown).isEnabled());
        assertNull(nextIntent(smallest));
    }

    @Test
    public void nextAndPreviousOpenTheSiblingsAndStopAtTheEnds() throws Exception {
        ListDesc first = read("2", "linebyline0");
        // Entry 2 has no previous sibling and entry 271 no next one, so those buttons start
        // disabled.
        assertFalse(first.findViewById(R.id.btPrev).isEnabled());
        assertTrue(first.findViewById(R.id.btNext).isEnabled());
        ListDesc last = read("271", "linebyline0");
        assertFalse(last.findViewById(R.id.btNext).isEnabled());
        assertTrue(last.findViewById(R.id.btPrev).isEnabled());

        ListDesc dua = read("9", "linebyline1");
        // Next from 9 opens 13 in line mode, and prev from 9 opens MainActivity at 6 instead of a
        // reader. Next from 13 opens 271 in page mode, so a sibling's mode can differ.
        click(dua, R.id.btNext);
        assertOpens(dua, ListDesc.class, "13", "linebyline1");
        click(dua, R.id.btPrev);
        assertOpens(dua, MainActivity.class, "6", null);
        ListDesc second = read("13", "linebyline1");
        click(second, R.id.btNext);
        assertOpens(second, ListDesc.class, "271", "linebyline0");

        // On entry 3 both buttons are disabled, and next opens nothing.
        ListDesc beforeInert = read("3", "linebyline0");
        click(beforeInert, R.id.btNext);
        assertNull(nextIntent(beforeInert));
        assertFalse(beforeInert.findViewById(R.id.btNext).isEnabled());
        assertFalse(beforeInert.findViewById(R.id.btPrev).isEnabled());
    }

    @Test
    public void theNamesButtonShowsOnEntry271Only() throws Exception {
        // The names button shows on entry 271 and stays hidden on entry 2.
        assertTrue(shown(read("271", "linebyline0"), R.id.btNameList));
        assertFalse(shown(read("2", "linebyline0"), R.id.btNameList));
    }

    @Test
    public void backOpensTheParentListAndForgetsTheSearch() throws Exception {
        // searchKey sits in the default preferences, not in FontDetail. Back clears it to an empty
        // string and opens MainActivity at the parent, 1 for entry 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("searchKey", "night").commit();
        ListDesc reader = read("2", "linebyline0");
        reader.onBackPressed();
        assertOpens(reader, MainActivity.class, "1", null);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("searchKey", null));
    }

    @Test
    public void linksInTheVerticalListRouteByTheLinkedNode() throws Exception {
        // A viewLinebyLine value of '0' gives the vertical list. Its row is built by calling the
        // adapter directly, without drawing the list.
        prefs().edit().putString("viewLinebyLine", "0").commit();
        ListDesc reader = read("9", "linebyline1");
        ListView lines = reader.findViewById(R.id.lvDuasDetail);
        // Row 2 is the last line of entry 9. The first link in its footer opens entry 13 in line
        // mode, which is read from the application's started activities.
        TextView footer = lines.getAdapter().getView(2, null, lines).findViewById(R.id.tvFooter);
        AppDriver.tapLink(footer, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ListDesc.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("fid"));
        assertEquals("linebyline1", next.getStringExtra("from"));
    }
}
