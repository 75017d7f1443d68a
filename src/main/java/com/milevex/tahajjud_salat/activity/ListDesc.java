/*
 * Shows one entry from the external database, either as one styled HTML page in a web view or, in
 * line-by-line mode, as a list of child rows that can be paged one at a time or shown as a
 * vertical list. onCreate reads the entry id from the intent, loads its title, mp3 name and
 * position among its siblings through ExternalDbOpenHelper, and applies the stored font choices.
 * It then calls updateMenuItems, which picks the layout and fills it through fetchDeatilData or
 * fetchLinebylineData. Moving to another entry goes through checkCountForDetail, which starts
 * CollapsableActivity, MainActivity or a new ListDesc depending on database flags. Audio plays
 * from a downloaded mp3 through one MediaPlayer, and FileDownloadTask reports progress back
 * through two local broadcasts.
 */
package com.milevex.tahajjud_salat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.FileDownloadTask;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.MyApplication;
import com.milevex.tahajjud_salat.NestedWebView;
import com.milevex.tahajjud_salat.NonScrollListView;
import com.milevex.tahajjud_salat.OnSwipeTouchListener;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.TextViewLinkHandler;
import com.milevex.tahajjud_salat.Utils;
import com.milevex.tahajjud_salat.adapter.CustomDuasDetailVerticalList;
import com.milevex.tahajjud_salat.model.ParentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListDesc extends AppCompatActivity {

    /**
     * Preferences file "FontDetail" holds the font name and size, the Arabic font name and size,
     * the translation flag under the key "transaction" and the view mode under "viewLinebyLine";
     * the buttons below write these values and then rebuild the screen from them.
     */
    SharedPreferences prefsFont;
    /**
     * Replaced with a new editor on every setDefaults call, so it holds no pending edits between
     * calls.
     */
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";
    ExternalDbOpenHelper helper;
    Button btActionTitle;
    ImageButton ibBack, ibAudio, btHome, btNameList, btCounter;
    ImageButton btSearchList, btSettings;
    ImageButton btPrev, btNext;
    ImageButton btFontUp, btFontDown;
    ImageButton btChildNext, btChildPrev, btRotate, btTranslation;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    ImageView dismissButtonMp3;
    FrameLayout progressLayoutMp3;
    ProgressBar progressBarMp3;
    /**
     * Both come from the launching intent's extras. intentFrom equal to "linebyline1" selects
     * line-by-line mode in updateMenuItems, and both values are passed on unchanged whenever this
     * activity restarts itself.
     */
    String mainTitle,intentFrom;
    Typeface font;
    ActionBar actionBar;
    LinearLayout scrollNormal;
    TextView tvMainTitle,tvSwipeMainTitle;

    /**
     * fidVal is the id of the entry shown, taken from the "fid" extra, and fetchDeatilData can
     * overwrite it with the row's own fid. midVal is the id whose child rows fetchResponce loads,
     * and fetchLinebylineData sets it to fidVal before that call.
     */
    String fidVal, midVal, pointy;
    /**
     * flag is 1 between onPause and onResume, and completeReceiver only starts playback while it
     * is 0. rotate becomes 1 after the rotate button is tapped, which forces the line-by-line
     * branch of updateMenuItems even when intentFrom is not "linebyline1".
     */
    int play = 0, flag = 0, rotate = 0;
    private float x1, x2;

    TextView tvEnglish, tvArabic, tvHeader, tvFooter;
    /**
     * Allowed font sizes from the sp_fontsize_arrays resource. The size buttons move one step
     * through this list, and they only act when the stored size string matches an entry exactly.
     */
    List<String> alFontSize;
    /**
     * strViewLineByLine "1" selects the horizontal one-item-at-a-time view and any other value
     * selects the vertical list.
     */
    String strFontSize, strFontNm, strFontFileNm, strArabicFontSize, strArabicFontNm, strViewLineByLine;
    /**
     * strTranslation "1" shows the English line and "0" hides it; it is stored under the
     * preference key "transaction".
     */
    String mp3File, fileNm, progressMsg, strTranslation;
    int fontSizePos;
    /**
     * Child rows of the current parent in database order, as built by fetchResponce. currPos
     * indexes into this list, and each fetchResponce call replaces it with a new list.
     */
    ArrayList<ParentInfo> alAbtItem;
    ScrollView scrollHorizontal, scrollVertical;
    NonScrollListView lvDuasDetail;
    CustomDuasDetailVerticalList verticalAdapter;
    LinearLayout layoutHorizontal, layoutVertical;
    /**
     * indexCount is currPos + 1 as set by showCurrentPage, a 1-based page number. totalCount holds
     * the most recent total_count read from any of the count queries.
     */
    int indexCount, totalCount;
    NestedWebView webDetail;

    /**
     * One player serves the whole life of the activity and is released in onDestroy.
     */
    MediaPlayer mp = new MediaPlayer();
    /**
     * Reads inverted to its name: true means no paused track is waiting, so playSong loads the
     * file from scratch, while false means a track is paused and playSong resumes it.
     */
    boolean isPlaying = true;
    /**
     * Holds the description column from the latest lookup in btNext, btPrev or
     * checkCountForDetail; the value "none" disables both sibling buttons.
     */
    String description = null;
    NestedScrollView topScroll;
    /**
     * Index into alAbtItem of the item on screen in line-by-line mode; btNext and btPrev also set
     * it to the position of the current entry among its siblings.
     */
    int currPos = 0;
    Boolean isPaused;
    File filePath;
    int fileType;
    /**
     * Filled from the first getChildItem row in fetchDeatilData, except that checkCountForDetail
     * also overwrites linebyline with the value of the entry it is about to open.
     */
    String smid, mid, strTitle, strDesc, linebyline, indx;
    String strHeader, strSmid;

    /**
     * Wires all views and handlers and loads the entry named by the "fid" extra. The order
     * matters: font preferences and the database fields must be read before updateMenuItems fills
     * the content that uses them.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.list_desc);

        btActionTitle = findViewById(R.id.actionbarTitle);
        ibBack = findViewById(R.id.ibBack);
        tvMainTitle = findViewById(R.id.tvMainTitle);
        tvSwipeMainTitle = findViewById(R.id.tvSwipeMainTitle);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBarMp3 = (ProgressBar) findViewById(R.id.progressBarMp3);
        progressLayoutMp3 = (FrameLayout) findViewById(R.id.progressLayoutMp3);
        dismissButtonMp3 = (ImageView) findViewById(R.id.dismissButtonMp3);
        ibAudio = findViewById(R.id.ibAudio);
        btSearchList = findViewById(R.id.btSearchList);
        btSettings = findViewById(R.id.btSettings);
        btHome = findViewById(R.id.btHome);
        btCounter = findViewById(R.id.btCounter);
        btNameList = findViewById(R.id.btNameList);
        btPrev = findViewById(R.id.btPrev);
        btNext = findViewById(R.id.btNext);
        btChildNext = findViewById(R.id.btChildNext);
        btChildPrev = findViewById(R.id.btChildPrev);
        btFontDown = findViewById(R.id.btFontDown);
        btFontUp = findViewById(R.id.btFontUp);
        btRotate = findViewById(R.id.btRotate);
        webDetail = findViewById(R.id.webDetail);
        layoutHorizontal = findViewById(R.id.layoutHorizontal);
        layoutVertical = findViewById(R.id.layoutVertical);
        scrollHorizontal = findViewById(R.id.scrollHorizontal);
        scrollVertical = findViewById(R.id.scrollVertical);
        scrollNormal = findViewById(R.id.scrollNormal);
        topScroll = findViewById(R.id.topScroll);

        tvEnglish = findViewById(R.id.tvEnglish);
        tvArabic = findViewById(R.id.tvArabic);
        tvHeader = findViewById(R.id.tvHeader);
        tvFooter = findViewById(R.id.tvFooter);
        lvDuasDetail = findViewById(R.id.lvDuasDetail);
        btTranslation = findViewById(R.id.btTranslation);

        webDetail.getSettings().setJavaScriptEnabled(true);
        webDetail.getSettings().setAllowFileAccess(true);
        webDetail.getSettings().setAllowContentAccess(true);
        webDetail.getSettings().setAllowFileAccess(true);
        webDetail.getSettings().setAllowFileAccessFromFileURLs(true);

        helper = new ExternalDbOpenHelper(this);

        // Each ListDesc intent built in this file puts fid, mainTitle and from, and the code below
        // calls methods on fidVal and intentFrom.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fidVal = b.getString("fid");
            intentFrom = b.getString("from");
            mainTitle = b.getString("mainTitle");
        }

        // The action-bar title uses the Oswald asset font; the body text gets its font from the
        // preferences below.
        btActionTitle.setText(mainTitle);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(myTypeface);
        // Defaults when nothing is stored: Garamond at size "20" for both English and Arabic,
        // translation shown ("1"), and vertical view ("0").
        prefsFont = getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        strFontSize = prefsFont.getString("fontSize", "20");
        strArabicFontNm = prefsFont.getString("ArabicfontNm", "Garamond");
        strArabicFontSize = prefsFont.getString("ArabicfontSize", "20");

        strTranslation = prefsFont.getString("transaction", "1");
        strViewLineByLine = prefsFont.getString("viewLinebyLine", "0");

        // Only the entry with fid "271" shows the name-list button, which opens NameList.
        if(fidVal.equalsIgnoreCase("271"))
            btNameList.setVisibility(View.VISIBLE);
        else
            btNameList.setVisibility(View.GONE);

        try {
            alFontSize = Arrays.asList(getResources().getStringArray(R.array.sp_fontsize_arrays));
            Log.d("UnderListDetail", "alfontsize : " + alFontSize.size());

            // The first row for this fid supplies the header title, the mp3 base name, smid (its
            // position among siblings) and mid (its parent). An empty cursor leaves all four at
            // their previous values, which are null on first creation.
            Cursor cursor = helper.getMainTitle(fidVal);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    strHeader = cursor.getString(cursor.getColumnIndex("title"));
                    mp3File = cursor.getString(cursor.getColumnIndex("mp3"));
                    strSmid = cursor.getString(cursor.getColumnIndex("smid"));
                    midVal = cursor.getString(cursor.getColumnIndex("mid"));

                }
                Log.d("LISTDESCMAIN", " onCreate mp3File :  " + mp3File +" fidVal : "+fidVal+ " smid : " + strSmid + " midVal : " + midVal);
                cursor.close();
            }

            // total_count for the parent is the number of siblings and is used to disable Next on
            // the last one. For example, with totalCount 5, smid "1" disables Prev, smid "5"
            // disables Next, and smid "3" leaves both enabled.
            Cursor cursor1 = helper.getMidTotalCount(midVal);
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    totalCount = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("total_count")));
                }
                Log.d("LISTDESCMAIN", " onCreate totleCount  : " + totalCount);
                cursor1.close();
            }

            try {

                // The audio button only appears when the entry has an mp3 name; the file itself is
                // fetched later on demand.
                if (mp3File != null) {
                    ibAudio.setVisibility(View.VISIBLE);
                } else {
                    ibAudio.setVisibility(View.GONE);
                }
                tvMainTitle.setTypeface(null, Typeface.BOLD);
                tvSwipeMainTitle.setTypeface(null, Typeface.BOLD);
                tvMainTitle.setText(Html.fromHtml("<b>" + strHeader + "</b>"));
                tvSwipeMainTitle.setText(Html.fromHtml("<b>" + strHeader + "</b>"));
                Log.d("LISTDESCMAIN", " inside_try  totleCount  : " + totalCount+" smid : "+strSmid);
                if (strSmid.equalsIgnoreCase("1")) {
                    btPrev.setEnabled(false);
                    btNext.setEnabled(true);
                } else {
                    // totalCount is turned into a string so it can be compared with smid, which is
                    // stored as text.
                    if (String.valueOf(totalCount).equalsIgnoreCase((strSmid))) {
                        btNext.setEnabled(false);
                        btPrev.setEnabled(true);
                    } else {
                        btPrev.setEnabled(true);
                        btNext.setEnabled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sizes are in sp and are parsed from the stored strings. A value that does not parse
        // throws, and the catch then skips the typeface setup below as well.
        try {
            tvEnglish.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
            tvArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strArabicFontSize));

            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
            tvFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));

            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
            tvSwipeMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));

            // Each known font name maps to a .ttf in assets and is applied to the English text,
            // header, footer and both titles. These calls replace the bold typeface set on the
            // titles earlier, but the titles stay bold through their <b> markup.
            if (strFontNm.equalsIgnoreCase("Lato-Bold")) {

                Typeface myFont = Typeface.createFromAsset(getAssets(), "Lato-Bold.ttf");

                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                tvEnglish.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Scheherazade")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Scheherazade.ttf");
                tvEnglish.setTypeface(myFont);
                tvArabic.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Scheherazade-Bold.ttf");
                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Arial")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Arial.ttf");
                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Garamond")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond-Bold.ttf");
                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond-Italic.ttf");
                tvEnglish.setTypeface(myFont);
                tvHeader.setTypeface(myFont);
                tvFooter.setTypeface(myFont);
                tvMainTitle.setTypeface(myFont);
                tvSwipeMainTitle.setTypeface(myFont);
            } else {
                // Any name not in the list above is treated as a system font family name and
                // created in normal style.
                tvEnglish.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                tvHeader.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                tvFooter.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                tvMainTitle.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                tvSwipeMainTitle.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
            }
            // The Arabic chain runs after the English one, so tvArabic always ends up with the
            // Arabic font choice, even in the Scheherazade branch above that also set it.
            if (strArabicFontNm.equalsIgnoreCase("Lato-Bold")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Lato-Bold.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Lato-Regular")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Scheherazade")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Scheherazade.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Scheherazade-Bold.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Arial")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Arial.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Garamond")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Garamond-Bold")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond-Bold.ttf");
                tvArabic.setTypeface(myFont);
            } else if (strArabicFontNm.equalsIgnoreCase("Garamond-Italic")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "Garamond-Italic.ttf");
                tvArabic.setTypeface(myFont);
            } else {
                tvArabic.setTypeface(Typeface.create(strArabicFontNm, Typeface.NORMAL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flips the translation flag between "0" and "1", saves it synchronously, and restarts
        // this activity with the same extras and no animation, so onCreate rebuilds everything
        // under the new setting.
        btTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strTranslation.equalsIgnoreCase("0")){
                    strTranslation = "1";
                    btTranslation.setImageResource(R.drawable.ico_show_translation);
                }else{
                    strTranslation = "0";
                    btTranslation.setImageResource(R.drawable.ico_disable_translation);
                }
                setDefaults("transaction",  strTranslation, ListDesc.this,prefsFont);
                Intent intent = new Intent(ListDesc.this,ListDesc.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fid", fidVal);
                intent.putExtra("mainTitle", mainTitle);
                intent.putExtra("from", intentFrom);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Chooses and fills the content area; it relies on intentFrom, fidVal and the font fields
        // set above.
        updateMenuItems();

        // Flips between the horizontal and vertical line-by-line views without restarting. Setting
        // rotate to 1 makes updateMenuItems take the line-by-line branch for this refresh.
        btRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (strViewLineByLine.equalsIgnoreCase("1")) {
                        strViewLineByLine = "0";
                        setDefaults("viewLinebyLine", strViewLineByLine, ListDesc.this, prefsFont);
                        rotate = 1;
                        updateMenuItems();
                    } else {
                        strViewLineByLine = "1";
                        setDefaults("viewLinebyLine", strViewLineByLine, ListDesc.this, prefsFont);
                        rotate = 1;
                        updateMenuItems();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Download progress and completion arrive on these two local actions; both receivers are
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter("my-event"));

        LocalBroadcastManager.getInstance(this).registerReceiver(completeReceiver,
                new IntentFilter("my-event-complete"));

        // The child arrow buttons do the same as swiping left or right on the horizontal view.
        btChildNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeLeftData();
            }
        });
        btChildPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeRightData();
            }
        });

        // A horizontal swipe pages through the items, with right going back and left going
        // forward. Vertical swipes let the parent intercept touches again, so scrolling still
        // works after the swipe handlers disallowed interception.
        scrollHorizontal.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeTop() {
                super.onSwipeTop();
                scrollHorizontal.requestDisallowInterceptTouchEvent(false);
                scrollHorizontal.setSmoothScrollingEnabled(true);
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                Log.d("Under_ListDetail", " onSwipeRight currPos: " + currPos);
                onSwipeRightData();

            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                Log.d("Under_ListDetail", " onSwipeLeft currPos: " + currPos + " indexCount : " + indexCount);
                onSwipeLeftData();
            }

            public void onSwipeBottom() {
                super.onSwipeBottom();
                scrollHorizontal.requestDisallowInterceptTouchEvent(false);
                scrollHorizontal.setSmoothScrollingEnabled(true);
            }
        });

        // If the player is running, the tap pauses it and sets isPlaying to false so the next tap
        // resumes it. Otherwise the tap plays the local mp3 if it exists, or offers to download
        // it. From API 23 on, storage permission is checked first, and a missing permission only
        // triggers a request.
        ibAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("Under_AudioButton", " click play  mp.isPlaying() : " + mp.isPlaying() + " isPlaying : " + isPlaying);
                    if (mp.isPlaying()) {
                        mp.pause();
                        isPlaying = false;
                        ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_audio));

                    } else {

                        // The local file name is the mp3 column plus ".mp3"; fileType is passed
                        // along to playSong or to the download dialog.
                        fileType = 2;
                        fileNm = mp3File + ".mp3";

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if(checkMarshmallowPermission()) {
                                if (GlobalClass.isFilePresent(getApplicationContext(), fileNm)) {
                                    filePath = GlobalClass.getFilePath(getApplicationContext(), fileNm);
                                    Log.d("Under_Download", " if ibAudio filenm : " + fileNm+ " filePath : " + filePath);
                                    playSong(filePath.toString(), fileType);
                                } else {
                                    showPermissionDialog(mp3File, fileType);
                                }
                            } else {
                                requestPermission();
                            }
                        }else{
                            if (GlobalClass.isFilePresent(getApplicationContext(), fileNm)) {
                                filePath = GlobalClass.getFilePath(getApplicationContext(), fileNm);
                                Log.d("Under_Download", " if ibAudio filenm : " + fileNm+ " filePath : " + filePath);
                                playSong(filePath.toString(), fileType);
                            } else {
                                showPermissionDialog(mp3File, fileType);
                            }
                        }
                    }

                } catch (IllegalStateException ex) {
                    Log.d(getString(R.string.app_name), " ListDetail " + ex.getMessage());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hides the progress bar, tells any running FileDownloadTask to stop through its static
        // shouldContinue flag, and deletes the mp3 file if one exists under that name, so a
        // partial download is not later played.
        dismissButtonMp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    progressLayoutMp3.setVisibility(View.GONE);
                    ibAudio.setVisibility(View.VISIBLE);
                    fileNm = mp3File + ".mp3";
                    FileDownloadTask.shouldContinue = false;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if(checkMarshmallowPermission()) {
                            if (GlobalClass.isFilePresent(getApplicationContext(), fileNm)) {
                                filePath = GlobalClass.getFilePath(getApplicationContext(), fileNm);
                                GlobalClass.deleteFiles(filePath.toString());
                            }
                        }else {
                            requestPermission();
                        }
                    }else{
                        if (GlobalClass.isFilePresent(getApplicationContext(), fileNm)) {
                            filePath = GlobalClass.getFilePath(getApplicationContext(), fileNm);
                            GlobalClass.deleteFiles(filePath.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Moves to the next larger size in alFontSize, saves it and restarts the activity.
        // setFlags replaces the flag added on the line before it, so only FLAG_ACTIVITY_CLEAR_TOP
        // is sent, and overridePendingTransition(0, 0) suppresses the animation. For example, with
        // sizes 16, 18, 20 and a current size of 18, the new size is 20; a further tap finds the
        // last index and only changes the button states.
        btFontUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (alFontSize.size() > 0 && (alFontSize.contains(strFontSize))) {
                        fontSizePos = alFontSize.indexOf(strFontSize);
                        int size = alFontSize.size() - 1;
                        if (fontSizePos < size) {
                            strFontSize = alFontSize.get(fontSizePos + 1);
                            setDefaults("fontSize", strFontSize, ListDesc.this, prefsFont);
                            Intent intent = new Intent(ListDesc.this, ListDesc.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fid", fidVal);
                            intent.putExtra("mainTitle", mainTitle);
                            intent.putExtra("from", intentFrom);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            btFontUp.setEnabled(false);
                            btFontDown.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirrors btFontUp in the other direction. At index 0 no restart happens; only the button
        // states change.
        btFontDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (alFontSize.size() > 0 && (alFontSize.contains(strFontSize))) {
                        fontSizePos = alFontSize.indexOf(strFontSize);
                        if (fontSizePos > 0) {
                            strFontSize = alFontSize.get(fontSizePos - 1);
                            setDefaults("fontSize", strFontSize, ListDesc.this, prefsFont);

                            Intent intent = new Intent(ListDesc.this, ListDesc.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fid", fidVal);
                            intent.putExtra("mainTitle", mainTitle);
                            intent.putExtra("from", intentFrom);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            btFontUp.setEnabled(true);
                            btFontDown.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the next sibling. It re-reads mid and smid for the current fid and checks whether
        // the row for fid + 1 has the description "none". If it does not, it reloads the siblings
        // for midVal and opens the item after the current fid. For example, with sibling fids 38,
        // 39, 40, 41 and fidVal "40", currPos becomes 2 and fid 41 is opened with its own
        // iscollapsable flag.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Cursor cursor2 = helper.getBackMidVal(fidVal);
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            midVal = cursor2.getString(cursor2.getColumnIndex("mid"));
                            strSmid = cursor2.getString(cursor2.getColumnIndex("smid"));
                        }
                        Log.d("LISTDESCMAIN", "btNextClick  midBack  : " + midVal +" fidVal : " + fidVal+ " strSmid : " + strSmid);
                        cursor2.close();
                    }

                    // fidVal must be numeric here, otherwise parseInt throws and the outer catch
                    // ends the click.
                    int tempInt = Integer.parseInt(fidVal) + 1;
                    Cursor cur = helper.getMainTitle(String.valueOf(tempInt));
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            description = cur.getString(cur.getColumnIndex("description"));
                        }
                        Log.d("checkCountForDetail", " description   : " + description);
                        cur.close();

                    }
                    // description is a field, so when the cursor has no row it keeps the value
                    // from an earlier lookup.
                    if (description != null && description.equalsIgnoreCase("none")) {
                        btPrev.setEnabled(false);
                        btNext.setEnabled(false);
                    } else {

                        // fetchResponce queries by midVal, which the getBackMidVal lookup above
                        // just set to the current entry's parent.
                        alAbtItem = fetchResponce();

                        if(alAbtItem.size()>0) {
                            for(int i = 0; i < alAbtItem.size(); i++) {
                                if(fidVal.equalsIgnoreCase(alAbtItem.get(i).getFid())) {
                                    currPos = i;
                                    break;
                                }
                            }
                            try {
                                // If the current fid is not found, currPos keeps its previous
                                // value. On the last sibling, currPos + 1 is out of range, and the
                                // IndexOutOfBoundsException is caught here, so nothing opens.
                                checkCountForDetail(alAbtItem.get(currPos + 1).getFid(), alAbtItem.get(currPos + 1).getIscollapsable(), (currPos + 1));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same lookup as btNext but for fid - 1 and the previous sibling.
        btPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Cursor cursor2 = helper.getBackMidVal(fidVal);
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            midVal = cursor2.getString(cursor2.getColumnIndex("mid"));
                            strSmid = cursor2.getString(cursor2.getColumnIndex("smid"));

                        }
                        Log.d("LISTDESCMAIN", "btPrevClick  midBack  : " + midVal+" fidVal : "+fidVal+ " strSmid : " + strSmid);
                        cursor2.close();
                    }

                    int tempInt = Integer.parseInt(fidVal) - 1;
                    Cursor cur = helper.getMainTitle(String.valueOf(tempInt));

                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            description = cur.getString(cur.getColumnIndex("description"));
                        }
                        Log.d("checkCountForDetail", " description   : " + description);
                        cur.close();
                    }
                    if (description != null && description.equalsIgnoreCase("none")) {
                        btPrev.setEnabled(false);
                        btNext.setEnabled(false);
                    } else {

                        alAbtItem = fetchResponce();
                        if(alAbtItem.size()>0){
                            for(int i = 0; i<alAbtItem.size(); i++){
                                if(fidVal.equalsIgnoreCase(alAbtItem.get(i).getFid())){
                                    currPos = i;
                                    break;
                                }
                            }
                            try {
                                // On the first sibling, currPos - 1 is -1 and get throws; the
                                // catch leaves the screen unchanged.
                                checkCountForDetail(alAbtItem.get(currPos - 1).getFid(),alAbtItem.get(currPos - 1).getIscollapsable(), (currPos - 1));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens NameList in a new task and leaves this screen on the back stack.
        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cpIntent = new Intent(getApplicationContext(), NameList.class);
                cpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cpIntent);
                overridePendingTransition (R.anim.activity_in, R.anim.activity_out);
            }
        });

        // Returns to HomeActivity, clearing activities above it, and closes this one.
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListDesc.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition (R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListDesc.this, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition (R.anim.activity_in, R.anim.activity_out);
            }
        });

        // Settings receives the current extras plus key "listDesc". This activity finishes, so
        // SettingsActivity gets what it needs to reopen the same entry.
        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListDesc.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fid", fidVal);
                intent.putExtra("mainTitle", mainTitle);
                intent.putExtra("key", "listDesc");
                intent.putExtra("from", intentFrom);
                startActivity(intent);
                finish();
                overridePendingTransition (R.anim.activity_in, R.anim.activity_out);
            }
        });

        // Shows the counter through GlobalClass, passing this activity as the context.
        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalClass.showCounter(ListDesc.this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Advances one item while indexCount is below the list size. For example, with 4 items and
     * position 2 shown (indexCount 3), currPos becomes 3 and indexCount 4; on the next swipe 4 < 4
     * is false, so only Next is disabled. Disallowing interception keeps the scroll parent from
     * taking the gesture.
     */
    public void onSwipeLeftData() {
        try {
            scrollHorizontal.requestDisallowInterceptTouchEvent(true);
            if (indexCount < alAbtItem.size()) {
                btChildNext.setEnabled(true);
                btChildPrev.setEnabled(true);
                currPos = currPos + 1;
                showCurrentPage(currPos);
            } else {
                btChildPrev.setEnabled(true);
                btChildNext.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one item unless the first item (indexCount 1) is shown, in which case only Prev
     * is disabled.
     */
    public void onSwipeRightData() {
        try {
            scrollHorizontal.requestDisallowInterceptTouchEvent(true);
            if (indexCount == 1) {
                btChildPrev.setEnabled(false);
                btChildNext.setEnabled(true);
            } else {
                currPos = currPos - 1;
                btChildPrev.setEnabled(true);
                btChildNext.setEnabled(true);
                showCurrentPage(currPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the item at position in alAbtItem and sets indexCount to position + 1. The English
     * title, header and footer are rendered from HTML; the Arabic line is plain text, and a null
     * description or footer hides its view.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    public void showCurrentPage(final int position) {
        try {
            indexCount = position + 1;

            Log.d("UNDERLISTDESC_CHECK", " showCurrentPage indexCount : "+indexCount+" currposition : " + position + " strTranslation : " + strTranslation);

            // The entry titles only show above the first item and are hidden on later pages.
            if (indexCount == 1) {
                tvMainTitle.setVisibility(View.VISIBLE);
                tvSwipeMainTitle.setVisibility(View.VISIBLE);
            }else{
                tvMainTitle.setVisibility(View.GONE);
                tvSwipeMainTitle.setVisibility(View.GONE);
            }

            // strTranslation "1" shows the English line and "0" hides it; the toggle icon follows
            // the same value.
            if (strTranslation.equalsIgnoreCase("1")) {
                tvEnglish.setVisibility(View.VISIBLE);
                btTranslation.setImageResource(R.drawable.ico_show_translation);
            }else{
                tvEnglish.setVisibility(View.GONE);
                btTranslation.setImageResource(R.drawable.ico_disable_translation);
            }

            // The two-argument Html.fromHtml exists from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvEnglish.setText(Html.fromHtml(alAbtItem.get(position).getTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvEnglish.setText(Html.fromHtml(alAbtItem.get(position).getTitle()));
            }
            tvArabic.setText(alAbtItem.get(position).getArabic());
            if (alAbtItem.get(position).getDescription() != null) {
                tvHeader.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvHeader.setText(Html.fromHtml(alAbtItem.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvHeader.setText(Html.fromHtml(alAbtItem.get(position).getDescription()));
                }
            } else
                tvHeader.setVisibility(View.GONE);

            if (alAbtItem.get(position).getFooter() != null) {

                tvFooter.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvFooter.setText(Html.fromHtml(alAbtItem.get(position).getFooter(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvFooter.setText(Html.fromHtml((alAbtItem.get(position).getFooter())));
                }

            } else
                tvFooter.setVisibility(View.GONE);

            // The vertical list always receives the whole alAbtItem, and a new adapter is created
            // on every page change, in either view mode.
            verticalAdapter = new CustomDuasDetailVerticalList(getApplicationContext(), alAbtItem);
            lvDuasDetail.setAdapter(verticalAdapter);

            // Links inside the text point to other entries; the id is the last path segment
            tvHeader.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    // Everything after the last '/' becomes the id, so ".../123" gives "123".
                    // Passing "0" as iscollapsable means a link never opens CollapsableActivity
                    // directly.
                    String id = url.substring(url.lastIndexOf("/") + 1);
                    Log.d("UNDERLISTDESCWEBVIEW", " ** tvHeader link url : " + url + " urlId  : " + id);
                    checkCountForDetail(id, "0", 0);
                }
            });
            tvFooter.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    String id = url.substring(url.lastIndexOf("/") + 1);
                    Log.d("UNDERLISTDESCWEBVIEW", " ** tvFooter link url : " + url + " urlId  : " + id);
                    checkCountForDetail(id, "0", 0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The line-by-line branch runs when the activity was opened with from "linebyline1" or after
     * the rotate button; it then picks the horizontal or vertical container from
     * strViewLineByLine. Any other from value, such as "linebyline0" from checkCountForDetail,
     * shows the single HTML page in the web view instead.
     */
    public void updateMenuItems() {

        Log.d("UNDERLISTDESC_CHECK", " updateMenuItems rotate : " + strViewLineByLine + " intentFrom: " + intentFrom);
        try {
            if (intentFrom.equalsIgnoreCase("linebyline1") || rotate == 1) {
                scrollNormal.setVisibility(View.GONE);
                btRotate.setVisibility(View.VISIBLE);
                // Scroll resets are posted 100 ms later, so they run after the visibility changes
                // and data loading in this call have been handled.
                timerDelayRunForScroll(100);
                if (strViewLineByLine.equalsIgnoreCase("1")) {
                    btRotate.setImageResource(R.drawable.ico_swipe_up_down);
                    layoutHorizontal.setVisibility(View.VISIBLE);
                    btChildPrev.setVisibility(View.VISIBLE);
                    btChildNext.setVisibility(View.VISIBLE);
                    layoutVertical.setVisibility(View.GONE);
                    // Both line-by-line layouts load the same child list; the only difference is
                    // which container and arrows are visible.
                    fetchLinebylineData();
                } else {
                    btRotate.setImageResource(R.drawable.ico_swipe_left_right);
                    layoutHorizontal.setVisibility(View.GONE);
                    btChildPrev.setVisibility(View.GONE);
                    btChildNext.setVisibility(View.GONE);
                    layoutVertical.setVisibility(View.VISIBLE);
                    fetchLinebylineData();
                }
            } else {
                scrollNormal.setVisibility(View.VISIBLE);
                btRotate.setVisibility(View.GONE);
                btChildPrev.setVisibility(View.GONE);
                btChildNext.setVisibility(View.GONE);
                layoutHorizontal.setVisibility(View.GONE);
                layoutVertical.setVisibility(View.GONE);
                fetchDeatilData();
                timerDelayRunForScrollTop(100);
            }
            // Runs in every branch, so the line-by-line branch schedules two identical resets.
            timerDelayRunForScroll(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Handler on the calling thread's looper runs the reset later. Any exception in the
     * runnable is swallowed, so a reset that fails leaves the scroll position as it was.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    scrollVertical.smoothScrollTo(0, 0);
                    topScroll.smoothScrollTo(0, 0);
                } catch (Exception e) {
                }
            }
        }, time);
    }

    /**
     * Same as timerDelayRunForScroll but resets only the outer NestedScrollView.
     */
    public void timerDelayRunForScrollTop(long time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    topScroll.smoothScrollTo(0, 0);
                } catch (Exception e) {
                }
            }
        }, time);
    }

    /**
     * Builds the single-page view from the first getChildItem row for fidVal and also takes that
     * row's fid as fidVal. Any failure is caught and printed, leaving the web view as it was.
     */
    public void fetchDeatilData() {
        try {
            Log.d("UNDERLISTDESC_CHECK", " fetchDetailData fidVal  : " + fidVal+" intentFrom : "+intentFrom);

            Cursor cursor4 = helper.getChildItem(fidVal);
            if (cursor4 != null) {
                cursor4.moveToFirst();
                String sid = cursor4.getString(cursor4.getColumnIndex("sid"));
                smid = cursor4.getString(cursor4.getColumnIndex("smid"));
                mid = cursor4.getString(cursor4.getColumnIndex("mid"));
                strTitle = cursor4.getString(cursor4.getColumnIndex("title"));
                strDesc = cursor4.getString(cursor4.getColumnIndex("description"));
                indx = cursor4.getString(cursor4.getColumnIndex("indx"));
                linebyline = cursor4.getString(cursor4.getColumnIndex("linebyline"));
                fidVal = cursor4.getString(cursor4.getColumnIndex("fid"));
                cursor4.close();
            }
            // The translation toggle is disabled in this view, since the page has no separate
            // English line to hide.
            btTranslation.setEnabled(false);
            btTranslation.setImageResource(R.drawable.ico_disable_translation);
            Log.d("UNDERLISTDESC_CHECK", " fetchDetailData strDesc  : " + strDesc);

            if (strFontNm.equalsIgnoreCase("Lato-Bold")) {
                strFontFileNm = "Lato-Bold.ttf";
            } else if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
                strFontFileNm = "Lato-Regular.ttf";
            } else if (strFontNm.equalsIgnoreCase("Scheherazade")) {
                strFontFileNm = "Scheherazade.ttf";
            } else if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                strFontFileNm = "Scheherazade-Bold.ttf";
            } else if (strFontNm.equalsIgnoreCase("Arial")) {
                strFontFileNm = "Arial.ttf";
            } else if (strFontNm.equalsIgnoreCase("Garamond")) {
                strFontFileNm = "Garamond.ttf";
            } else if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                strFontFileNm = "Garamond-Bold.ttf";
            } else if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                strFontFileNm = "Garamond-Italic.ttf";
            }

            // The page embeds the stored font name and size directly into the CSS, and the size
            // goes in as a bare number with no unit. The title is bolded, and the description is
            // inserted as raw HTML, so links in it stay clickable.
            String htmlText = "<html>\n" +
                    "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1; user-scalable=1\"/>\n" +
                    "  <head>\n" +
                    "\t<style type=\"text/css\">\n" +
                    "@font-face {font-family: " + strFontNm + ";src: url('fonts/" + strFontNm + ".ttf'); } \n" +
                    "\t\tbody {background-color: transparent; color:#686868;-webkit-text-size-adjust: 100%%; font-size: " + strFontSize + "; font-family: " + strFontNm +
                    "; color: #00315B;}\n" +
                    "\t</style>\n" +
                    "  </head>\n" +
                    "\t<body width=\"100%\">\n" +
                    "\t\t<div class=\"text-container\">\n" +
                    "\t\t\t<div>\n" +
                    "\t\t\t\t<b>" + strTitle + "</b>\n" +
                    "\t\t\t</div><br>\n" +
                    "\t\t\t<div>" + strDesc + "</div><br>\n" +
                    "\t\t\t\n" +
                    "\t\t</div>\n" +
                    "\t</body>\n" +
                    "</html>";
            Log.d("UNDERLISTDESC", "htmlText strFontNm : " + strFontNm);
            // With the asset base URL, the relative url fonts/<name>.ttf in the @font-face
            // resolves inside the app's assets.
            webDetail.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
            webDetail.getSettings().setLoadWithOverviewMode(true);
            webDetail.getSettings().setUseWideViewPort(true);
            webDetail.getSettings().setUseWideViewPort(true);
            webDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // A link's last path segment is taken as an entry id and routed through
            // checkCountForDetail. Returning true keeps the web view from loading the URL itself.
            webDetail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                    String id = url1.substring(url1.lastIndexOf("/") + 1);
                    Log.d("UNDERLISTDESCWEBVIEW", " ** link url : " + url1 + " urlId  : " + id);
                    checkCountForDetail(id, "0", 0);
                    return true;
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    }
                    String id = url.substring(url.lastIndexOf("/") + 1);
                    Log.d("UNDERLISTDESCWEBVIEW", " ****** link url : " + url + " urlId  : " + id);
                    checkCountForDetail(id, "0", 0);
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets midVal to fidVal so fetchResponce lists the rows whose parent is this entry, then shows
     * the item at currPos, which is 0 on a fresh activity. An empty list leaves the views
     * untouched.
     */
    public void fetchLinebylineData() {
        try {

            midVal = fidVal;
            alAbtItem = fetchResponce();
            Log.d("Under_ListDetail", " fetchLinebylineData alAbtItem size  : " + alAbtItem.size() + " currPos : " + currPos + " fidVal : " + fidVal + " midVal : " + midVal);

            if (alAbtItem.size() > 0) {
                showCurrentPage(currPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFormatedHTML(String cont, String title, String fontName, String fontType, String fontSize) {
        String html = "<html><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1; user-scalable=1\"/><head><style type=\"text/css\">" + "@font-face {font-family: " + fontName + ";" + "src: url(\"file:///android_asset/font/" + fontType + ";)" + "}" + "body {background-color: transparent; color:#686868;-webkit-text-size-adjust: 100%%; font-family: " + fontName + ";" + "font-size: " + fontSize
                + ";" + "color: #00315B;}" + "</style>" + "</head>" + "<body width=\"100%\">" + "<div class=\"text-container\">" + "<div>" + "<b>" + title + "</b>" + "</div><br>"
                + "<div>" + cont + "" + "</div></body>" + "</html>";
        return html;
    }

    /**
     * commit writes synchronously, so the value is on disk before the restart that usually follows
     * reads it back in onCreate.
     */
    public void setDefaults(String key, String value, Context context, SharedPreferences pref) {
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Replaces alAbtItem with one ParentInfo per row from getAboutItem(midVal), in cursor order,
     * and returns the same list. If a column read throws, the catch returns the rows collected so
     * far.
     */
    private ArrayList<ParentInfo> fetchResponce() {
        alAbtItem = new ArrayList<>();
        try {
            Cursor aboutCursor = helper.getAboutItem(midVal);
            if (aboutCursor != null) {
                if (aboutCursor.moveToFirst()) {
                    // The loop is bounded by getCount, so the extra moveToNext after the last row
                    // only leaves the cursor after the end. For example, with 3 rows the loop runs
                    // three times and then stops.
                    for (int i = 0; i < aboutCursor.getCount(); i++) {

                        String sid = aboutCursor.getString(aboutCursor.getColumnIndex("sid"));
                        String smid = aboutCursor.getString(aboutCursor.getColumnIndex("smid"));
                        String mid = aboutCursor.getString(aboutCursor.getColumnIndex("mid"));
                        String title = aboutCursor.getString(aboutCursor.getColumnIndex("title"));
                        String description = aboutCursor.getString(aboutCursor.getColumnIndex("description"));
                        String indx = aboutCursor.getString(aboutCursor.getColumnIndex("indx"));
                        String iscollapsable = aboutCursor.getString(aboutCursor.getColumnIndex("iscollapsable"));
                        String isbold = aboutCursor.getString(aboutCursor.getColumnIndex("isbold"));
                        String linebyline = aboutCursor.getString(aboutCursor.getColumnIndex("linebyline"));
                        String footer = aboutCursor.getString(aboutCursor.getColumnIndex("footer"));
                        String arabic = aboutCursor.getString(aboutCursor.getColumnIndex("arabic"));
                        String fid = aboutCursor.getString(aboutCursor.getColumnIndex("fid"));
                        ParentInfo lp = new ParentInfo(sid, smid, mid, title, description, indx, iscollapsable, isbold, linebyline, footer, arabic, fid);
                        alAbtItem.add(lp);
                        if (!aboutCursor.isAfterLast()) {
                            aboutCursor.moveToNext();
                        }
                    }
                }
                aboutCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alAbtItem;
    }

    /**
     * Decides which screen shows entry id. iscollapsable "1" opens CollapsableActivity. Otherwise
     * a positive total_count opens MainActivity when the entry's linebyline is "0", and otherwise
     * a line-by-line ListDesc. A zero count opens a normal ListDesc unless its description is
     * "none". No branch finishes this activity, so the new screen stacks on top. For example, id
     * "57" with total_count "3" and linebyline "1" opens ListDesc with from "linebyline1".
     */
    public void checkCountForDetail(String id, String iscollapsable, int pos) {
        try {
            if (iscollapsable != null && iscollapsable.equalsIgnoreCase("1")) {
                Intent intent = new Intent(this, CollapsableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fid", id);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {

                // totalCount is a field, so an empty cursor leaves the count from an earlier
                // query, which then decides the branch below.
                Cursor cursor5 = helper.getTotalIndexCount(id);
                if (cursor5 != null) {
                    if (cursor5.getCount() > 0) {
                        cursor5.moveToFirst();
                        totalCount = Integer.parseInt(cursor5.getString(cursor5.getColumnIndex("total_count")));
                    }
                    Log.d("checkCountForDetail", "  totleCount  : " + totalCount);
                    cursor5.close();
                }
                // Ids with a positive count are routed by their linebyline flag; ids with a zero
                // count are treated as a single page.
                if (totalCount > 0) {
                    Log.d("checkCountForDetail", " if   totleCount  : " + totalCount);

                    Cursor cursor6 = helper.getMainTitle(id);
                    if (cursor6 != null) {
                        if (cursor6.getCount() > 0) {
                            cursor6.moveToFirst();
                            linebyline = cursor6.getString(cursor6.getColumnIndex("linebyline"));
                        }
                        Log.d("checkCountForDetail", " linebyline   : " + linebyline);
                        cursor6.close();
                    }
                    // linebyline comes from the target's row when it has one; an empty cursor
                    // keeps the value from this activity's own data.
                    if (linebyline.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("fid", id);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                    } else {
                        Intent intent = new Intent(this, ListDesc.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("fid", id);
                        intent.putExtra("mainTitle", mainTitle);
                        intent.putExtra("from", "linebyline1");
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }

                } else {
                    // With a zero count, the description decides whether a page is opened at all.
                    Cursor cur = helper.getMainTitle(id);
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            description = cur.getString(cur.getColumnIndex("description"));
                        }
                        Log.d("checkCountForDetail", " description   : " + description);
                        cur.close();
                    }
                    if (description != null && description.equalsIgnoreCase("none")) {
                        btPrev.setEnabled(false);
                        btNext.setEnabled(false);
                    } else {
                        // Only opens the page when the current child list has rows; an empty list
                        // means the tap does nothing.
                        if (alAbtItem.size() > 0) {
                            Intent intent = new Intent(this, ListDesc.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("fid", id);
                            intent.putExtra("mainTitle", mainTitle);
                            intent.putExtra("from", "linebyline0");
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before downloading the mp3. No only closes the dialog. Yes closes it and starts the
     * download, or requests storage permission on API 23+ if it is missing.
     * onRequestPermissionsResult only logs, so after granting, the audio button has to be tapped
     * again.
     */
    public void showPermissionDialog(final String mp3, final int fileType) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download_permission);

            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            TextView tvGotoTitle = (TextView) dialog.findViewById(R.id.tvGotoTitle);
            TextView tvGotoPagingNote = (TextView) dialog.findViewById(R.id.tvGotoPagingNote);

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if(checkMarshmallowPermission()) {
                            callBackground(fileType, mp3);
                        }else {
                            requestPermission();
                        }
                    }else{
                        callBackground(fileType, mp3);
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a network connection, otherwise only a toast appears. shouldContinue is set true
     * before the task starts, because the dismiss button sets it false to stop a download.
     */
    public void callBackground(int fileType, String mp3) {
        if (Utils.isConnected(getApplicationContext())) {
            FileDownloadTask.shouldContinue = true;
            // From Honeycomb on, the task runs on the thread-pool executor, so it runs alongside
            // other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new FileDownloadTask(mp3, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new FileDownloadTask(mp3, getApplicationContext()).execute();
            }
            progressLayoutMp3.setVisibility(View.VISIBLE);
            ibAudio.setVisibility(View.GONE);

            Toast.makeText(getApplicationContext(), getString(R.string.downloadingMsg), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection !! ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each progress broadcast carries a percentage string. It is kept in progressMsg for
     * completeReceiver and shown on the bar, and a value that does not parse is caught before the
     * bar changes.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressMsg = intent.getStringExtra("progress");
                int fileType = intent.getIntExtra("fileType", 0);
                String fileNm = intent.getStringExtra("file");

                ibAudio.setVisibility(View.GONE);
                progressLayoutMp3.setVisibility(View.VISIBLE);
                // The progress string must parse as an integer.
                progressBarMp3.setProgress(Integer.parseInt(progressMsg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when the extra result is true. If the last reported progress was below 100, the
     * file at saveTo is deleted. Otherwise the progress bar is hidden and the track plays at once,
     * unless the activity is paused (flag 1). For example, a last progress of "100" with the file
     * present starts playback. If no progress broadcast arrived, progressMsg is null, parseInt
     * throws, and the catch ends handling with nothing changed.
     */
    public BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String path = intent.getStringExtra("saveTo");
                Boolean result = intent.getBooleanExtra("result", false);
                int fileType = intent.getIntExtra("fileType", 3);

                if (result) {
                    // An incomplete download leaves a partial file behind; remove it
                    if (Integer.parseInt(progressMsg) < 100) {
                        if (new File(path).exists()) {
                            GlobalClass.deleteFiles(path);
                        }
                    } else {
                        // A finished download restores the audio button, shown with the pause icon
                        // because playback usually starts right away.
                        progressLayoutMp3.setVisibility(View.GONE);
                        ibAudio.setVisibility(View.VISIBLE);
                        ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_pause));

                        if (new File(path).exists()) {
                            // flag is 0 only between onResume and onPause, so a download that
                            // finishes while the activity is in the background does not autoplay.
                            if(flag == 0) {
                                Log.d("Under_receiver_adapter ", "completeReceiver flag " + flag);
                                playSong(path, fileType);
                            }
                        }
                        Toast.makeText(ListDesc.this, "Download successfull ", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean checkMarshmallowPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made; otherwise the system permission dialog opens with request code 1.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only logs the outcome; nothing is retried after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * When isPlaying is false, the paused player is resumed and songPath is ignored. Otherwise the
     * player is reset, loaded from songPath, prepared synchronously on the calling thread and
     * started. For example, tap play, then tap (pause, isPlaying false), then tap again resumes
     * from the same spot.
     */
    public void playSong(String songPath, int fileType) {
        try {
            Log.d("Under_AudioButton", "  playSong   isPlaying : " + isPlaying + " mp.isPlaying() : " + mp.isPlaying() + " songPath : " + songPath);

            // isPlaying == false means playback was paused and can be resumed
            if (!isPlaying) {
                mp.start();
                ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_pause));

            } else {
                // reset returns the player to idle, so setDataSource can take a new path even if a
                // track was loaded before.
                mp.reset();
                mp.setDataSource(songPath);
                mp.prepare();
                mp.start();
                ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_pause));
                // On completion the player is stopped and isPlaying goes back to true, so the next
                // tap loads the file again rather than resuming.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        mp.stop();
                        ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_audio));
                        play = 0;
                        isPlaying = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells MyApplication that the activity is in front, then brings the player to a non-playing
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
        // Resuming sets flag to 0 so completed downloads may autoplay again. Any playback is left
        // paused, and a tap resumes it; a paused player (isPlaying false) is not stopped.
        flag = 0;
        play = 0;
        // The stop in the else-branch runs only when nothing is paused (isPlaying true); a failure
        // from either call is caught and printed.
        try {
            Log.d("Under_AudioButton", "  onResume   isPlaying : " + isPlaying + " mp.isPlaying() : " + mp.isPlaying());
            if (mp.isPlaying()) {
                mp.pause();
                isPlaying = false;
                ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_audio));

            } else if (isPlaying) {
                mp.stop();
                isPlaying = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("Under_receiver_adapter", " ListDetail_onResume ");
    }

    /**
     * Pauses or stops and then releases the player, so mp must not be used after this. It also
     * unregisters the two receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Under_AudioButton", "  onDestroy   isPlaying : " + isPlaying + " mp.isPlaying() : " + mp.isPlaying());
        try {
            if (mp.isPlaying()) {
                mp.pause();
                isPlaying = false;
                ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_audio));

            } else {
                mp.stop();
                isPlaying = true;
            }
            // Once released, the player cannot be restarted; a new ListDesc creates its own.
            mp.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                progressReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                completeReceiver);
    }

    /**
     * Tells MyApplication the activity is paused and sets flag to 1 so completeReceiver will not
     * start playback in the background. A playing track is paused with isPlaying false, so a tap
     * after returning resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Under_receiver_adapter", " Under_AudioButton onPause ");
        MyApplication.activityPaused();
        flag = 1;
        Log.d("Under_AudioButton", "  onPause   isPlaying : " + isPlaying + " mp.isPlaying() : " + mp.isPlaying());
        try {
            if (mp.isPlaying()) {
                mp.pause();
                isPlaying = false;
                ibAudio.setImageDrawable(getResources().getDrawable(R.drawable.ico_audio));

            } else {
                mp.stop();
                isPlaying = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed finishes this activity first. The method then clears the stored search
     * key, looks up the parent mid of the current fid, and opens MainActivity on that parent with
     * the back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Log.d("Under_MainList", " fidVal : " + fidVal);
        // The default preferences, not the font preferences, hold the search key; it is reset to
        // an empty string on every back press.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().putString("searchKey", "").apply();

        // If the lookup finds no row, midVal keeps the value read in onCreate or set later by
        // fetchLinebylineData.
        Cursor cursor2 = helper.getBackMidVal(fidVal);
        if (cursor2 != null) {
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                midVal = cursor2.getString(cursor2.getColumnIndex("mid"));
            }
            Log.d("Under_MainList", "onBackPressed  midBack  : " + midVal + " fidVal : " + fidVal);
            cursor2.close();
        }

        Intent intent = new Intent(ListDesc.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // setFlags replaces the NO_ANIMATION flag added on the previous line, so the intent
        // carries only NEW_TASK and CLEAR_TOP; the animation is chosen by
        // overridePendingTransition below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fid", midVal);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
