/*
 * Exercises audio end to end under Robolectric: the ListDesc reader's play button, the Downloads
 * list, and FileDownloadTask on its own, with a local SimpleWebServer serving the mp3 files of
 * stubs/mp3 at the host and port read from the downloadUrl string. Before each test, the shadow
 * MediaPlayer is told to accept any data source, and one receiver appends every "my-event"
 * progress and "my-event-complete" broadcast to heard. Download tests start the server, confirm
 * the offer dialog, then poll the main looper until a completion broadcast arrives before checking
 * the saved bytes, the views and the player. Tests that start a FileDownloadTask directly set the
 * static shouldContinue flag first.
 */
package com.milevex.tahajjud_salat.activity;

import static com.milevex.tahajjud_salat.AppDriver.click;
import static com.milevex.tahajjud_salat.AppDriver.idle;
import static com.milevex.tahajjud_salat.AppDriver.nextIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.AppDriver;
import com.milevex.tahajjud_salat.FileDownloadTask;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.SimpleWebServer;

/**
 * Audio: the reader's play button and download, the Downloads screen and FileDownloadTask, against
 * the stand-in file server of stubs/ started on this machine at the address downloadUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Base name shared by the reader's audio entry, the served file
     * stubs/mp3/DuaBeforeTahajjud.mp3 and the saved DuaBeforeTahajjud.mp3, so the served and saved
     * bytes can be compared directly.
     */
    private static final String DUA = "DuaBeforeTahajjud";

    /**
     * LocalBroadcastManager.getInstance returns one manager per application, so receivers
     * registered through this context hear what the code under test sends through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null unless the test calls serveStubs, which is why stopServer checks it.
     */
    private SimpleWebServer server;

    /** The download broadcasts, in the order they were sent. */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void listenAndLetThePlayerKnowEveryFile() {
        // MediaInfo(2000, 0) gives every source a 2000 ms duration and no preparation delay, so
        // any saved file can be prepared and played, and the 500 ms step taken later stays within
        // the track.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Both actions go to the same receiver, so heard keeps progress and completion in their
        // relative order; later checks read the last two entries in that order.
        BroadcastReceiver ear = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        // JUnit makes a new instance of this class for each test, so heard starts empty every
        // time.
        LocalBroadcastManager.getInstance(app).registerReceiver(ear, new IntentFilter("my-event"));
        LocalBroadcastManager.getInstance(app).registerReceiver(ear, new IntentFilter("my-event-complete"));
    }

    @After
    public void stopServer() {
        // Stopping frees the port, so the next test can bind its own server to the same address.
        if (server != null) {
            server.stop();
        }
    }

    private void serveStubs() throws Exception {
        Uri url = Uri.parse(app.getString(R.string.downloadUrl));
        // The final true runs the server quietly; files are served from stubs/mp3, relative to the
        // working directory.
        server = new SimpleWebServer(url.getHost(), url.getPort(), new File("stubs/mp3"), true);
        server.start();
    }

    /**
     * Granting up front skips the permission request; theAudioButtonAsksForStorageFirst leaves it
     * out to see that request instead.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static byte[] stub(String name) throws Exception {
        // Reads the expected bytes from the directory the server serves, e.g. stub(DUA) reads
        // stubs/mp3/DuaBeforeTahajjud.mp3.
        return Files.readAllBytes(new File("stubs/mp3", name + ".mp3").toPath());
    }

    /** Runs the main looper until the condition holds, or 10 s pass, and once more after. */
    private static void awaitUntil(BooleanSupplier done) throws InterruptedException {
        // A timeout does not throw; the assertions that follow report it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives the background download thread time to run, and idle() then runs
            // whatever it posted to the main thread.
            Thread.sleep(20);
            idle();
        }
        // Catches work posted after the condition turned true, such as views updated after the
        // completion broadcast.
        idle();
    }

    /** Waits until a download has ended (its completion broadcast). */
    private void awaitDownload() throws InterruptedException {
        awaitUntil(this::heardCompletion);
    }

    /**
     * Any completion counts, whatever its result extra, so awaitDownload also returns after a
     * failed download.
     */
    private boolean heardCompletion() {
        for (Intent intent : heard) {
            if (intent.getAction().equals("my-event-complete")) {
                return true;
            }
        }
        return false;
    }

    private Intent duaIntent() {
        // These extras open the reader on the entry whose audio is DUA; the lifecycle test reuses
        // the same intent with its own controller.
        return new Intent(app, ListDesc.class).putExtra("fid", "9")
                .putExtra("from", "linebyline1").putExtra("mainTitle", "How to pray");
    }

    private ListDesc readDua() throws Exception {
        return AppDriver.start(duaIntent());
    }

    private static int imageOf(ImageButton button) {
        // Compares images by the resource id the shadow recorded, e.g. R.drawable.ico_pause while
        // playing and R.drawable.ico_audio while paused.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAudioButtonAsksForStorageFirst() throws Exception {
        ListDesc reader = readDua();
        assertTrue(reader.findViewById(R.id.ibAudio).isShown());
        // Storage was not granted here, so the click ends in a permission request and no playback.
        click(reader, R.id.ibAudio);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(reader).getLastRequestedPermission().requestedPermissions);
        assertFalse(reader.mp.isPlaying());
    }

    @Test
    public void aMissingFileIsOfferedDownloadedAndPlayedThenPausedAndResumed() throws Exception {
        grantStorage();
        serveStubs();
        ListDesc reader = readDua();
        click(reader, R.id.ibAudio);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Confirming the offer starts the download: the progress layout replaces the audio button
        // until completion.
        offer.findViewById(R.id.btnYes).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.progressLayoutMp3).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.ibAudio).getVisibility());

        awaitDownload();
        // The saved copy must match the served file byte for byte.
        assertArrayEquals(stub(DUA), Files.readAllBytes(GlobalClass.getFilePath(app, DUA + ".mp3").toPath()));
        assertEquals(View.GONE, reader.findViewById(R.id.progressLayoutMp3).getVisibility());
        ImageButton audio = reader.findViewById(R.id.ibAudio);
        assertTrue(reader.mp.isPlaying());
        assertEquals(R.drawable.ico_pause, imageOf(audio));

        // The same button toggles, pausing with the audio icon and then resuming.
        click(reader, R.id.ibAudio);
        assertFalse(reader.mp.isPlaying());
        assertEquals(R.drawable.ico_audio, imageOf(audio));
        click(reader, R.id.ibAudio);
        assertTrue(reader.mp.isPlaying());
    }

    @Test
    public void aFileAlreadyThereIsPlayedWithoutAsking() throws Exception {
        grantStorage();
        File saved = GlobalClass.getFilePath(app, DUA + ".mp3");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), stub(DUA));
        ListDesc reader = readDua();
        click(reader, R.id.ibAudio);
        // No dialog at all shows that an existing file is played without being offered for
        // download.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(reader.mp.isPlaying());
    }

    @Test
    public void aDownloadPlaysThenLeavingAndComingBackResumesItAndChangesNoHandling() throws Exception {
        grantStorage();
        File saved = GlobalClass.getFilePath(app, DUA + ".mp3");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), stub(DUA));
        // Kept as a controller so the same reader can later be taken through pause, stop and
        // restart.
        ActivityController<ListDesc> screen = Robolectric.buildActivity(ListDesc.class, duaIntent()).setup();
        ListDesc reader = screen.get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // A completion built by hand, with result true and the saved path, lets the reader play
        // without any network download.
        Intent done = new Intent("my-event-complete").putExtra("result", true).putExtra("saveTo", saved.toString());
        // Progress at 100 goes first, in the same order FileDownloadTask sends it.
        broadcasts.sendBroadcast(new Intent("my-event").putExtra("progress", "100"));
        int toasts = ShadowToast.shownToastCount();
        broadcasts.sendBroadcast(done);
        idle();
        // readers left open by earlier tests still listen, so this counts theirs too
        int handled = ShadowToast.shownToastCount() - toasts;
        assertTrue(reader.mp.isPlaying());
        // Advancing the clock 500 ms moves the playback position, which the check at the resumed
        // position relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A full leave and return; the reader comes back paused and a click resumes from the kept
        // position, at least 500 ms in.
        screen.pause().stop().restart().start().resume();
        assertFalse(reader.mp.isPlaying());
        click(reader, R.id.ibAudio);
        assertTrue(reader.mp.isPlaying());
        assertTrue(reader.mp.getCurrentPosition() >= 500);

        toasts = ShadowToast.shownToastCount();
        broadcasts.sendBroadcast(done);
        idle();
        // The same count as before the restart means the cycle added no further handler for the
        // completion broadcast.
        assertEquals(handled, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void theCrossCancelsAndDeletesThePartialFile() throws Exception {
        grantStorage();
        serveStubs();
        ListDesc reader = readDua();
        click(reader, R.id.ibAudio);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        File saved = GlobalClass.getFilePath(app, DUA + ".mp3");
        long end = System.currentTimeMillis() + 10000;
        // Waits until the task has created the file, so the cross is pressed while the download is
        // still running.
        while (!saved.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        click(reader, R.id.dismissButtonMp3);
        // The cross clears the shared flag the download loop checks.
        assertFalse(FileDownloadTask.shouldContinue);
        assertEquals(View.GONE, reader.findViewById(R.id.progressLayoutMp3).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ibAudio).getVisibility());
        // Once no pool thread is active the task has finished, so the partial file's removal can
        // be checked.
        awaitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        assertFalse(saved.exists());
        assertFalse(reader.mp.isPlaying());
    }

    private DownloadListActivity downloads() throws Exception {
        DownloadListActivity screen = AppDriver.start(new Intent(app, DownloadListActivity.class));
        // Each call consumes one started intent until none remain.
        while (nextIntent(screen) != null) {
            // the overlay permission screen it asks for first
        }
        return screen;
    }

    private static View row(DownloadListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lvDownload);
        // No view is passed for reuse, so each call builds the row as it stands at that moment,
        // e.g. row 0 again after a download.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void downloadsListsTheEntriesUnderTheirSectionHeaders() throws Exception {
        DownloadListActivity screen = downloads();
        assertEquals("Downloads", ((TextView) screen.findViewById(R.id.actionbarTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.lvDownload);
        // 41 rows include the three section headers at positions 5, 21 and 28, which are grey and
        // have no download button.
        assertEquals(41, list.getAdapter().getCount());
        int[] headers = {5, 21, 28};
        String[] names = {"Qunūt of Salāt of Witr", "A‘māl after the Salāt of Witr", "Recommended Long Supplications"};
        for (int i = 0; i < headers.length; i++) {
            View header = row(screen, headers[i]);
            TextView title = header.findViewById(R.id.tvItemTitle);
            assertEquals(names[i], title.getText().toString());
            assertEquals(app.getResources().getColor(R.color.darkGrey), title.getCurrentTextColor());
            assertEquals(View.GONE, header.findViewById(R.id.ibDownload).getVisibility());
        }
        View first = row(screen, 0);
        assertEquals("Du‘ā before Tahajjud Salāt", ((TextView) first.findViewById(R.id.tvItemTitle)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ibDownload).getVisibility());
        assertEquals(R.drawable.ico_download_normal, imageOf((ImageButton) first.findViewById(R.id.ibDownload)));
        // Only the first 19 characters of the last row's title, position 40, are compared.
        assertEquals("Du‘ā 12 of al-Hazīn", ((TextView) row(screen, 40).findViewById(R.id.tvItemTitle)).getText().toString().substring(0, 19));
    }

    @Test
    public void anEntryIsDownloadedWithItsProgressThenTicked() throws Exception {
        grantStorage();
        serveStubs();
        DownloadListActivity screen = downloads();
        row(screen, 0).findViewById(R.id.ibDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        awaitDownload();

        // Static fields of the screen record the last progress broadcast: the file name and "100".
        assertEquals(DUA, DownloadListActivity.downloadedFile);
        assertEquals("100", DownloadListActivity.progressMsg);
        View done = row(screen, 0);
        assertEquals(View.GONE, done.findViewById(R.id.progressLayout).getVisibility());
        // The rebuilt row has its progress hidden and the download button showing the tick.
        assertEquals(R.drawable.tickmark, imageOf((ImageButton) done.findViewById(R.id.ibDownload)));
    }

    @Test
    public void aFileThereIsTickedAndNotOfferedAgainButOneUnder1KbIsDropped() throws Exception {
        grantStorage();
        File whole = GlobalClass.getFilePath(app, DUA + ".mp3");
        whole.getParentFile().mkdirs();
        Files.write(whole.toPath(), stub(DUA));
        File tiny = GlobalClass.getFilePath(app, "DuaInSecondSajdahSecondRakah.mp3");
        // At 800 bytes this file is under 1 KB, so opening the list deletes it and its row offers
        // a download again.
        Files.write(tiny.toPath(), new byte[800]);
        DownloadListActivity screen = downloads();

        View ticked = row(screen, 0);
        assertEquals(R.drawable.tickmark, imageOf((ImageButton) ticked.findViewById(R.id.ibDownload)));
        ticked.findViewById(R.id.ibDownload).performClick();
        // A ticked entry offers no download dialog.
        assertNull(ShadowDialog.getLatestDialog());

        View dropped = row(screen, 2);
        assertFalse(tiny.exists());
        assertEquals(R.drawable.ico_download_normal, imageOf((ImageButton) dropped.findViewById(R.id.ibDownload)));
        dropped.findViewById(R.id.ibDownload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedDownloadsScreenNoLongerFollowsTheDownloads() throws Exception {
        // The screen is taken all the way to destroyed before the broadcast is sent.
        Robolectric.buildActivity(DownloadListActivity.class).setup().pause().stop().destroy();
        DownloadListActivity.downloadedFile = "-";
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("my-event")
                .putExtra("progress", "50").putExtra("file", DUA));
        idle();
        // The marker "-" survives, so the destroyed screen's receiver no longer writes the static
        // field.
        assertEquals("-", DownloadListActivity.downloadedFile);
    }

    @Test
    public void theOverlayPermissionIsAskedAgainWhileNotGranted() throws Exception {
        DownloadListActivity screen = AppDriver.start(new Intent(app, DownloadListActivity.class));
        nextIntent(screen); // the storage permission request, the later one
        // The overlay settings intent is started after the storage request.
        Intent ask = nextIntent(screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        shadowOf(screen).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        // A cancelled result while overlays are still not allowed starts the same request again.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextIntent(screen).getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        // Once overlays are allowed, an OK result starts nothing further.
        assertNull(nextIntent(screen));
    }

    @Test
    public void theTaskSavesTheFileAndBroadcastsProgressAndCompletion() throws Exception {
        serveStubs();

        FileDownloadTask.shouldContinue = true;
        FileDownloadTask task = new FileDownloadTask(DUA, app);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        awaitDownload();
        // get() blocks for the background result; true means the whole file was written.
        assertTrue(task.get());

        File saved = GlobalClass.getFilePath(app, DUA + ".mp3");
        // Files are saved under a "Tahajjud Salat" folder in external storage, named after the
        // entry with .mp3.
        assertEquals(new File(new File(android.os.Environment.getExternalStorageDirectory(), "Tahajjud Salat"), DUA + ".mp3"), saved);
        assertArrayEquals(stub(DUA), Files.readAllBytes(saved.toPath()));
        // The last two broadcasts are progress at 100 naming the file, then completion with result
        // true and the saved path.
        Intent progress = heard.get(heard.size() - 2);
        assertEquals("my-event", progress.getAction());
        assertEquals("100", progress.getStringExtra("progress"));
        assertEquals(DUA, progress.getStringExtra("file"));
        Intent complete = heard.get(heard.size() - 1);
        assertEquals("my-event-complete", complete.getAction());
        assertTrue(complete.getBooleanExtra("result", false));
        assertEquals(saved.toString(), complete.getStringExtra("saveTo"));
    }

    @Test
    public void theTaskReportsFalseWhenTheServerCannotBeReached() throws Exception {
        FileDownloadTask.shouldContinue = true;
        FileDownloadTask task = new FileDownloadTask(DUA, app);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertFalse(task.get());
        assertFalse(GlobalClass.getFilePath(app, DUA + ".mp3").exists());
        // Lets the main thread deliver the completion broadcast before heard is read.
        idle();
        Intent complete = heard.get(heard.size() - 1);
        assertEquals("my-event-complete", complete.getAction());
        assertFalse(complete.getBooleanExtra("result", true));
    }

    @Test
    public void aStoppedTaskIsCancelledReportsNoCompletionAndKeepsNoFile() throws Exception {
        serveStubs();
        File saved = GlobalClass.getFilePath(app, DUA + ".mp3");

        // stopped before its first chunk is written
        FileDownloadTask.shouldContinue = false;
        FileDownloadTask early = new FileDownloadTask(DUA, app);
        early.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        awaitUntil(() -> early.getStatus() == AsyncTask.Status.FINISHED);
        // With the flag already cleared, the task is cancelled and leaves no file behind.
        assertTrue(early.isCancelled());
        assertFalse(saved.exists());

        // stopped once the whole file is read, before its progress reached the screen
        FileDownloadTask.shouldContinue = true;
        FileDownloadTask late = new FileDownloadTask(DUA, app);
        late.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // get() returning true means the background part finished before the flag was cleared.
        assertTrue(late.get());
        FileDownloadTask.shouldContinue = false;
        // Clearing the flag before the main thread runs leaves the task cancelled, its file
        // deleted, and neither progress nor completion broadcast, as the empty heard shows.
        idle();
        assertTrue(late.isCancelled());
        assertFalse(saved.exists());
        assertTrue(heard.isEmpty());
    }
}
