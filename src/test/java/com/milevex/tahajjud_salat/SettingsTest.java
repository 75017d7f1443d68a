/*
 * Checks SettingsActivity against the FontDetail preferences it reads and writes, the screens its
 * links open, and where back leads by the key and from extras. It also checks the mail intent
 * built by FeedbackActivity. Settings tests seed or read preferences directly and drive spinners,
 * toggles and dialogs. A ListDesc page then confirms that stored font choices reach the reader's
 * HTML. Feedback tests read device fields from Build and install the Gallery provider under the
 * media authority. They then feed a denied or granted storage permission and a picked image into
 * the screen before mailing.
 */
package com.milevex.tahajjud_salat;

import static com.milevex.tahajjud_salat.AppDriver.click;
import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milevex.tahajjud_salat.activity.CollapsableActivity;
import com.milevex.tahajjud_salat.activity.DownloadListActivity;
import com.milevex.tahajjud_salat.activity.FeedbackActivity;
import com.milevex.tahajjud_salat.activity.ListDesc;
import com.milevex.tahajjud_salat.activity.MainActivity;
import com.milevex.tahajjud_salat.activity.NameList;
import com.milevex.tahajjud_salat.activity.SettingsActivity;
import com.milevex.tahajjud_salat.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Settings: the stored reading settings, reset, the screens it opens and where back leads; and the
 * feedback mail with its attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("FontDetail", 0);
    }

    private SettingsActivity settings(Intent extras) throws Exception {
        // setClass keeps every extra the caller put on the intent and only sets the target to
        // SettingsActivity.
        return AppDriver.start(extras.setClass(app, SettingsActivity.class));
    }

    private static String selected(SettingsActivity screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * Selects each entry whose text equals value, leaving the spinner unchanged if none matches.
     * Idling lets the selection be handled before the caller checks the preferences.
     */
    private static void choose(SettingsActivity screen, int id, String value) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
        AppDriver.idle();
    }

    @Test
    public void settingsShowTheStoredValuesAndStoreWhatIsChosen() throws Exception {
        prefs().edit().putString("fontNm", "Arial").putString("fontSize", "24").putString("ArabicfontNm", "Scheherazade")
                .putString("ArabicfontSize", "28").putString("transaction", "0").putString("viewLinebyLine", "1").commit();
        SettingsActivity screen = settings(new Intent().putExtra("from", "other"));
        assertEquals("Arial", selected(screen, R.id.spSelectFontNm));
        assertEquals("24", selected(screen, R.id.spSelectFontSize));
        assertEquals("Scheherazade", selected(screen, R.id.spSelectArabicFontNm));
        assertEquals("28", selected(screen, R.id.spSelectArabicFontSize));
        // transaction '0' leaves the translation toggle off, and viewLinebyLine '1' turns the line
        // toggle on.
        assertFalse(((ToggleButton) screen.findViewById(R.id.tbTransaction)).isChecked());
        assertTrue(((ToggleButton) screen.findViewById(R.id.tbViewLinebyLine)).isChecked());

        choose(screen, R.id.spSelectFontNm, "Lato-Bold");
        choose(screen, R.id.spSelectFontSize, "26");
        choose(screen, R.id.spSelectArabicFontNm, "Garamond-Bold");
        choose(screen, R.id.spSelectArabicFontSize, "16");
        // Each click flips its toggle and stores the opposite string: transaction goes from '0' to
        // '1' and viewLinebyLine from '1' to '0'.
        click(screen, R.id.tbTransaction);
        click(screen, R.id.tbViewLinebyLine);
        assertEquals("Lato-Bold", prefs().getString("fontNm", null));
        assertEquals("26", prefs().getString("fontSize", null));
        assertEquals("Garamond-Bold", prefs().getString("ArabicfontNm", null));
        assertEquals("16", prefs().getString("ArabicfontSize", null));
        assertEquals("1", prefs().getString("transaction", null));
        assertEquals("0", prefs().getString("viewLinebyLine", null));

        // A reader started afterwards puts the newly chosen name and size into its CSS.
        ListDesc page = AppDriver.start(new Intent(app, ListDesc.class).putExtra("fid", "2").putExtra("from", "linebyline0"));
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webDetail))
                .getLastLoadDataWithBaseURL();
        assertTrue(html.data.contains("font-size: 26; font-family: Lato-Bold;"));
    }

    @Test
    public void resetAsksAndOnYesStoresTheDefaultsAndReopens() throws Exception {
        prefs().edit().putString("fontNm", "Arial").putString("transaction", "0").commit();
        SettingsActivity screen = settings(new Intent().putExtra("from", "MainList").putExtra("fid", "5"));
        // Reset opens a dialog; No leaves every value as it was and opens nothing.
        click(screen, R.id.tvResetToDefault);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals("Arial", prefs().getString("fontNm", null));
        assertNull(nextIntent(screen));

        click(screen, R.id.tvResetToDefault);
        // Yes stores the defaults: size '20', translation '1' and line view '0'. It then restarts
        // Settings with the same from and fid extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("Garamond", prefs().getString("fontNm", null));
        assertEquals("20", prefs().getString("fontSize", null));
        assertEquals("1", prefs().getString("transaction", null));
        assertEquals("0", prefs().getString("viewLinebyLine", null));
        Intent again = nextIntent(screen);
        assertEquals(SettingsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("MainList", again.getStringExtra("from"));
        assertEquals("5", again.getStringExtra("fid"));
    }

    @Test
    public void theHelpGuideOpensFromSettingsAndReturnsThere() throws Exception {
        SettingsActivity screen = settings(new Intent().putExtra("from", "other"));
        // The guide opens WelcomeActivity with from set to helpGuide; its continue button then
        // only finishes it and starts nothing.
        click(screen, R.id.tvHelpGuide);
        Intent guide = nextIntent(screen);
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("helpGuide", guide.getStringExtra("from"));

        WelcomeActivity welcome = AppDriver.start(guide);
        click(welcome, R.id.btContinue);
        assertTrue(welcome.isFinishing());
        assertNull(nextIntent(welcome));
    }

    @Test
    public void downloadsFeedbackAndNamesOpenTheirScreens() throws Exception {
        SettingsActivity screen = settings(new Intent().putExtra("from", "other"));
        int[] links = {R.id.tvDownload, R.id.tvFeedbackForm, R.id.tvNameOfBelievers};
        Class<?>[] opened = {DownloadListActivity.class, FeedbackActivity.class, NameList.class};
        // The links are clicked in order, and each must start its own screen.
        for (int i = 0; i < links.length; i++) {
            click(screen, links[i]);
            assertEquals(opened[i].getName(), nextIntent(screen).getComponent().getClassName());
        }
    }

    @Test
    public void backGoesWhereKeyAndFromSay() throws Exception {
        // When key is listDesc, back reopens the reader with fid and from. Otherwise from decides:
        // MainList leads to MainActivity and FaqList to CollapsableActivity, both with fid, while
        // other just finishes.
        SettingsActivity fromReader = settings(new Intent().putExtra("key", "listDesc").putExtra("from", "linebyline1")
                .putExtra("fid", "9").putExtra("mainTitle", "How to pray"));
        fromReader.onBackPressed();
        Intent reader = nextIntent(fromReader);
        assertEquals(ListDesc.class.getName(), reader.getComponent().getClassName());
        assertEquals("9", reader.getStringExtra("fid"));
        assertEquals("linebyline1", reader.getStringExtra("from"));

        String[] froms = {"MainList", "FaqList"};
        Class<?>[] opened = {MainActivity.class, CollapsableActivity.class};
        for (int i = 0; i < froms.length; i++) {
            SettingsActivity screen = settings(new Intent().putExtra("from", froms[i]).putExtra("fid", "17"));
            screen.onBackPressed();
            Intent back = nextIntent(screen);
            assertEquals(opened[i].getName(), back.getComponent().getClassName());
            assertEquals("17", back.getStringExtra("fid"));
        }

        SettingsActivity other = settings(new Intent().putExtra("from", "other"));
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertNull(nextIntent(other));
    }

    /** The gallery as the feedback screen reads it: every image has this file path. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row with the same path for any uri and selection. The caller's projection
         * names the columns, and addRow needs exactly one column to accept the row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/shot.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(FeedbackActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackMailsTheTopicCommentAndDeviceToTheAddress() throws Exception {
        FeedbackActivity screen = AppDriver.start(new Intent(app, FeedbackActivity.class));
        // The device field joins manufacturer and model with nothing between them; the version
        // shows as '1.0'.
        assertEquals(Build.MANUFACTURER + Build.MODEL, text(screen, R.id.tvDeviceNm));
        assertEquals(Build.VERSION.RELEASE, text(screen, R.id.tvAndroid));
        assertEquals("Tahajjud Salat", text(screen, R.id.tvAppNm));
        assertEquals("1.0", text(screen, R.id.tvAppVersion));

        ((Spinner) screen.findViewById(R.id.spSelectTopic)).setSelection(1);
        // Topic position 1 becomes the mail subject 'Report a problem'.
        AppDriver.idle();
        ((TextView) screen.findViewById(R.id.etComment)).setText("  Thank you ");
        // The comment is trimmed and given three leading spaces, followed by six newlines, a
        // dashed rule and lines for device, Android, name and version.
        click(screen, R.id.tvMail);
        Intent chooser = nextIntent(screen);
        // Mail goes out through a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mailbox.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Report a problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("   Thank you\n\n\n\n\n\n------------------------------\nDevice : " + Build.MANUFACTURER + Build.MODEL
                + "\nAndroid : " + Build.VERSION.RELEASE + "\nName : Tahajjud Salat\nVersion : 1.0",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // With no image picked, the mail carries no stream extra.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theAttachmentAsksForStorageThenPicksAnImageThatIsMailed() throws Exception {
        // Gallery is registered under the media authority so that the picked content uri resolves
        // to a file path.
        Robolectric.setupContentProvider(Gallery.class, "media");
        FeedbackActivity screen = AppDriver.start(new Intent(app, FeedbackActivity.class));
        // Without the permission, the tap requests it with code 123 and does not open the picker.
        click(screen, R.id.tvAttachment);
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_PICK.equals(nextIntent(screen).getAction()));

        screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result leaves an alert dialog showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, the tap opens the picker on the external images uri.
        click(screen, R.id.tvAttachment);
        Intent pick = nextIntent(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picker's result is a content uri, which the screen resolves through Gallery to show
        // the file path.
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/Pictures/shot.png", text(screen, R.id.tvAttachment));

        click(screen, R.id.tvMail);
        Intent mail = nextIntent(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        // The attachment is mailed as a file uri built from that path.
        assertEquals(Uri.parse("file:///sdcard/Pictures/shot.png"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
