/*
 * Shows a fixed list of supplication entries, each a display title paired with a file key, grouped
 * under three inserted header rows, and redraws the list when download progress is broadcast.
 * onCreate wires the toolbar buttons, builds the list through getDownLoadList, asks for overlay
 * and storage permissions on Android 6.0 and later, and registers a local broadcast receiver that
 * onDestroy unregisters. Each broadcast's progress text and file name are kept in public static
 * fields before the adapter is told to redraw. The overlay request repeats through
 * onActivityResult until the permission is granted.
 */
package com.milevex.tahajjud_salat.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.MyApplication;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomDownloadList;
import com.milevex.tahajjud_salat.model.DownloadInfo;

import java.util.ArrayList;

public class DownloadListActivity extends AppCompatActivity {
    ListView lvDownload;
    Button btActionTitle;
    ImageButton btSearchList, btSettings, btHome, btCounter, btNameList,btRotate,btTranslation;

    /**
     * Backing data for the list view, rebuilt on each getDownLoadList call; its order fixes where
     * the header rows land.
     */
    ArrayList<DownloadInfo> alDuasList;
    /**
     * Created only inside getDownLoadList, so it stays null if building the list fails before that
     * point.
     */
    CustomDownloadList duasAdapter;
    DownloadInfo duas;
    Menu menu;
    /**
     * Set by progressReceiver on every progress broadcast and readable from any class; they hold
     * the last values received, or null before the first broadcast.
     */
    public static String progressMsg,downloadedFile;
    /**
     * Request code used both when opening the overlay settings page and when matching its result
     * in onActivityResult.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Request code for the storage permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.downloadlist);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Overlay permission exists as a runtime setting only from Android 6.0, so older versions
        // skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                askPermission();
            }
        }
        btActionTitle = (Button) findViewById(R.id.actionbarTitle);
        btSearchList = (ImageButton) findViewById(R.id.btSearchList);
        btSettings = (ImageButton) findViewById(R.id.btSettings);
        btHome = (ImageButton) findViewById(R.id.btHome);
        btCounter = (ImageButton) findViewById(R.id.btCounter);
        btNameList = (ImageButton) findViewById(R.id.btNameList);
        btRotate= (ImageButton) findViewById(R.id.btRotate);
        btTranslation= (ImageButton) findViewById(R.id.btTranslation);

        lvDownload = (ListView) findViewById(R.id.lvDownload);



        // Rotation and translation buttons are hidden on this screen.
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);
        btActionTitle.setText(getString(R.string.DownloadHeader));


        //Oswald regular font for the title
        Typeface custom_font1 = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(custom_font1);

        // The list is built before the storage permission is checked, so rows appear whether or
        // not the permission is granted.
        getDownLoadList();

        // Storage permission is a runtime permission only from Android 6.0; on older versions the
        // install-time grant is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkMarshmallowPermission()) {
                requestPermission();
            }
        }

        // The action string must match the one the progress sender uses. The receiver stays
        // registered until onDestroy, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("my-event"));

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadListActivity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing HomeActivity, and
                // finish closes this one too, so back from Home does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });
        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadListActivity.this, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadListActivity.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Extras sent with empty ids and "other" as the caller tag.
                intent.putExtra("fid", "");
                intent.putExtra("from", "other");
                intent.putExtra("mainTitle", "");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NameList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The counter is shown through a shared helper with this activity as its context.
                GlobalClass.showCounter(DownloadListActivity.this);
            }
        });
    }

    /**
     * Builds the 38 content entries in display order, then inserts three header rows at fixed
     * positions and binds the result to the list view. Any exception is caught and printed,
     * leaving the list view without an adapter.
     */
    public void getDownLoadList() {

        try {
            alDuasList = new ArrayList<DownloadInfo>();
            alDuasList.add(new DownloadInfo("Du‘ā before Tahajjud Salāt", "DuaBeforeTahajjud"));
            alDuasList.add(new DownloadInfo("Du‘ā in Qunūt For Nāfila of Night Prayer", "DuaInQunutForNafilaNight"));
            alDuasList.add(new DownloadInfo("Du‘ā in Second Sajdah of the Second Rak’ah", "DuaInSecondSajdahSecondRakah"));
            alDuasList.add(new DownloadInfo("Du‘ā in Qunūt for Nāfila of Night prayer", "DuaInQunutForNafilaNight"));
            alDuasList.add(new DownloadInfo("Salāt of Shaf‘a, and Du‘ā after it", "DuaAfterShafaPrayer"));
            alDuasList.add(new DownloadInfo("Say Kalimat al-Faraj", "Kalimatal"));
            alDuasList.add(new DownloadInfo("Say Du’ā for steadfastness", "DuaForSteadfastness"));
            alDuasList.add(new DownloadInfo("Send Salawāt on all of the Prophets", "SendSalawatProphets"));
            alDuasList.add(new DownloadInfo("Send Salawāt on the Ma’sūmīn (a)", "SendSalawatMasumin"));
            alDuasList.add(new DownloadInfo("Send Salawāt on the angels", "SendSalawatAngels"));
            alDuasList.add(new DownloadInfo("Glorify and Praise Allah (swt)", "GlorifyPraiseAllah"));
            alDuasList.add(new DownloadInfo("Du’ā for humility by Imam al-Sajjad (a)", "DuaHumility4thImam"));
            alDuasList.add(new DownloadInfo("Seek refuge from Hellfire", "SeekRefugeFromHellfire"));
            alDuasList.add(new DownloadInfo("Seek Allah’s forgiveness", "SeekAllahForgiveness"));
            alDuasList.add(new DownloadInfo("Say Istighfar with Humility", "SayIstigfarHumility"));
            alDuasList.add(new DownloadInfo("Du‘ā of Unity of Allah", "DuaUnityofAllah"));
            alDuasList.add(new DownloadInfo("Du’ā for the safety of Imam Mahdi (af)", "DuaSafetyImamMahdi"));
            alDuasList.add(new DownloadInfo("Seek forgiveness for those having rights over you", "SeekForgivenessRightsOverYou"));
            alDuasList.add(new DownloadInfo("Du‘ā taught by Holy Prophet (s)", "DuaTaughtHolyProphet"));
            alDuasList.add(new DownloadInfo("Du‘ā after Ruku’ of Salāt of Witr", "DuaAfterRukuWitr"));
            alDuasList.add(new DownloadInfo("Du‘ā by  Imam al-Bāqir (a)", "AmalWitr-Dua5thImam"));
            alDuasList.add(new DownloadInfo("Du‘ā after completing Salāt of Witr", "AmalWitr-DuaCompletingWitr"));
            alDuasList.add(new DownloadInfo("Go to Sajdah", "AmalWitr-Sajdah"));
            alDuasList.add(new DownloadInfo("Recite Āyatul Kursī", "AmalWitr-AyatulQursi"));
            alDuasList.add(new DownloadInfo("Go to Sajdah Again", "AmalWitr-Sajdah"));
            alDuasList.add(new DownloadInfo("Du‘ā by Imam Ali Zaynul ‘Ābidīn (a)", "AmalWitr-Dua4thImam"));
            alDuasList.add(new DownloadInfo("Du‘ā 1: Imam Ali Zaynul ‘Ābidīn (a) used to recite this before beginning the Tahajjud", "LongDua1-DuabeforeTahajjud"));
            alDuasList.add(new DownloadInfo("Du‘ā 2: It is recommended to lengthen the Qunūt in the Nāfila of Night, whenever possible. Imam Ja‘far al-Sādiq (a) used to recite this in his Qunūt", "LongDua2"));
            alDuasList.add(new DownloadInfo("Du‘ā 3: Amīrul Mu’minīn Imam Ali (a) used to recite after the First Nāfila of the Night", "LongDua3"));
            alDuasList.add(new DownloadInfo("Du‘ā 4: After completing the Third and/or Fourth Nāfila of the Night. Imam Mūsā al-Kāzim (a) used to recite this in his Tahajjud salāt", "LongDua4"));
            alDuasList.add(new DownloadInfo("Du‘ā 5: Du‘ā after completing the Third Nāfila of the Night", "LongDua5"));
            alDuasList.add(new DownloadInfo("Du‘ā 6: After completing the Fourth Nāfila of the Night taught by Imam Mūsā al-Kāzim (a)", "LongDua6"));
            alDuasList.add(new DownloadInfo("Du‘ā 7: The following is recommended after the Salāt of Shaf‘a", "LongDua7"));
            alDuasList.add(new DownloadInfo("Du‘ā 8: Glorification recommended by Imam al-Bāqir (a) or Imam al-Sādiq in the Qunūt of Witr prayers quoted in Tabrasī’s in Makārimul Akhlāq and by Sadūq’s Man lā yahdhuruhu al-faqīh", "LongDua8"));
            alDuasList.add(new DownloadInfo("Du‘ā 9: Recite in the Qunūt of Witr", "LongDua9"));
            alDuasList.add(new DownloadInfo("Du‘ā 10: Imam Ali Zaynul ‘Ābidīn (a) used to recite in his Qunūt of Witr", "LongDua10"));
            alDuasList.add(new DownloadInfo("Du‘ā 11: After the completion of Tahajjud salāt, Imam Ali Zaynul ‘Ābidīn (a) used to recite the following supplication for confessing his shortcomings. It is Du‘ā No. 32 from Sahīfa Sajjādiyya.", "LongDua11"));
            alDuasList.add(new DownloadInfo("Du‘ā 12 of al-Hazīn, i.e. ‘The Supplication of the Grieved’  to recited softly and sorrowfully after the completion of Tahajjud salāt:", "LongDua12"));


            //Add Doa List header
            try {
                // The list already holds 38 entries here, so this branch runs.
                if (alDuasList.size() > 0) {
                    Log.d("under_downloadList", "if  before aldownload size : " + alDuasList.size());
                    // Each insert index counts headers already added, so the order of these three
                    // calls matters. At 5 the header goes before "Say Kalimat al-Faraj" (size 39).
                    // Originals from 5 on are now shifted one place, so index 21 lands before the
                    // al-Bāqir entry, original 20 (size 40). With two shifts, index 28 lands
                    // before "Du‘ā 1", original 26, giving 41 rows.
                    alDuasList.add(5, new DownloadInfo("Qunūt of Salāt of Witr", ""));
                    alDuasList.add(21, new DownloadInfo("A‘māl after the Salāt of Witr", ""));
                    alDuasList.add(28, new DownloadInfo("Recommended Long Supplications", ""));
                    Log.d("under_downloadList", "if  after aldownload size : " + alDuasList.size());
                    duasAdapter = new CustomDownloadList(DownloadListActivity.this, alDuasList);
                    lvDownload.setAdapter(duasAdapter);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Stores the progress text and file name carried by each broadcast, then asks the adapter to
     * rebind its rows. If the adapter was never created, the resulting exception is caught and
     * printed.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressMsg = intent.getStringExtra("progress");
                downloadedFile=intent.getStringExtra("file");
                duasAdapter.notifyDataSetChanged();
                Log.d("Under_progressReceiver", "DownloadList : " + progressMsg  +" downloadedFile : "+downloadedFile);

            }catch (Exception exp){
                exp.printStackTrace();
            }
        }
    };

    /**
     * True only when external storage write access is already granted.
     */
    private boolean checkMarshmallowPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, only a toast is displayed and no
        // request is made, so the permission must then be granted from the app settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled, and the outcome is logged without changing any
        // state.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which happens when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void askPermission() {
        // Opens the system page where the user grants this package permission to draw over other
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reopens the overlay settings page for as long as the permission is still missing, so the
        // user keeps returning to it until it is granted.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {

            if (!Settings.canDrawOverlays(this)) {
                askPermission();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The back-navigation animation is applied after the activity finishes.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause so MyApplication is told each time this screen
        // enters or leaves the foreground.
        MyApplication.activityResumed();
        Log.d("Under_Activity", " DownloadList onResume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
        try {

            Log.d("Under_Activity", " DownloadList onPause ");

        }catch (Exception exp){
            exp.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("Under_Activity", " DownloadList onDestroy ");
        // Matches the registration in onCreate; the same receiver instance must be passed for it
        // to be removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }
}
