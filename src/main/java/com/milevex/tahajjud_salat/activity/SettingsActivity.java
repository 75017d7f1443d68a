/*
 * Builds a settings screen that loads font and display choices from the "FontDetail" preferences
 * into string fields, shows them in four spinners and two toggle buttons, and writes each change
 * back at once through setDefaults. The extras fid, from, mainTitle and key are read once in
 * onCreate, and then reused both by the reset dialog's restart and by onBackPressed to decide
 * which screen to return to. The screen also launches other screens (feedback, name list, home,
 * search, help guide, downloads) and shows the counter through GlobalClass. Toggle states are
 * stored as the strings "1" and "0", and font sizes are stored as strings such as "20".
 */
package com.milevex.tahajjud_salat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;

public class SettingsActivity extends AppCompatActivity {

    Button btActionTitle;
    /**
     * Navigation-bar buttons. Settings, name list, rotate and translation are hidden in onCreate.
     */
    ImageButton ibBack, btSearchList, btHome, btCounter, btNameList, btSettings, btRotate, btTranslation;
    TextView tvDownload,tvHelp, tvResetToDefault, tvFeedbackForm, tvNameOfBelievers;
    TextView tv1, tv2, tv3, tv4, tv5, tv6;
    public static final String PREFS_FONT = "FontDetail";
    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    /**
     * Working copies of the stored preference values. They are filled in onCreate and overwritten
     * by each spinner or toggle handler before it saves.
     */
    String strFontNm, strFontSize, strArabicFontNm, strArabicFontSize, strTranslation, strViewLineByLine;
    /**
     * Values from the launching intent. They are forwarded unchanged when this screen restarts
     * itself or navigates back.
     */
    String fidVal, mainTitle;
    Spinner spFontNm, spFontSize, spArabicFontNm, spArabicFontSize;
    ToggleButton tbTranslation, tbViewLinebyLine;
    /**
     * intentKey starts as "" so the "listDesc" check in onBackPressed works even when no "key"
     * extra was sent. intentFrom has no such default.
     */
    String intentFrom,intentKey = "";
    ActionBar actionBar;
    ImageButton ibHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting);

        btActionTitle = (Button) findViewById(R.id.actionbarTitle);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btSearchList = (ImageButton) findViewById(R.id.btSearchList);
        btSettings = (ImageButton) findViewById(R.id.btSettings);
        btHome = (ImageButton) findViewById(R.id.btHome);
        btCounter = (ImageButton) findViewById(R.id.btCounter);
        btNameList = (ImageButton) findViewById(R.id.btNameList);
        btRotate = (ImageButton) findViewById(R.id.btRotate);
        btTranslation = (ImageButton) findViewById(R.id.btTranslation);
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        tvHelp = (TextView) findViewById(R.id.tvHelpGuide);
        tvResetToDefault = (TextView) findViewById(R.id.tvResetToDefault);
        tvFeedbackForm = (TextView) findViewById(R.id.tvFeedbackForm);
        tvNameOfBelievers = (TextView) findViewById(R.id.tvNameOfBelievers);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        spFontNm = (Spinner) findViewById(R.id.spSelectFontNm);
        spFontSize = (Spinner) findViewById(R.id.spSelectFontSize);
        spArabicFontNm = (Spinner) findViewById(R.id.spSelectArabicFontNm);
        spArabicFontSize = (Spinner) findViewById(R.id.spSelectArabicFontSize);

        // These buttons are hidden here. btNameList still gets a listener below, but a GONE view
        // cannot be tapped.
        btSettings.setVisibility(View.GONE);
        btNameList.setVisibility(View.GONE);
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);
        tbTranslation = (ToggleButton)findViewById(R.id.tbTransaction);
        tbViewLinebyLine = (ToggleButton)findViewById(R.id.tbViewLinebyLine);

        // The fallback values on the next lines must match the values written by the reset dialog,
        // so that a fresh install and a reset look the same.
        prefsFont = getSharedPreferences(PREFS_FONT, MODE_PRIVATE);
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        strFontSize = prefsFont.getString("fontSize", "20");
        strArabicFontNm = prefsFont.getString("ArabicfontNm", "Garamond");
        strArabicFontSize = prefsFont.getString("ArabicfontSize", "20");
        strTranslation = prefsFont.getString("transaction", "1");
        strViewLineByLine = prefsFont.getString("viewLinebyLine", "0");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fidVal = extras.getString("fid");
            intentFrom = extras.getString("from");
            mainTitle = extras.getString("mainTitle");
            // Bundle.getString returns null for a missing key, so the key is checked first to keep
            // intentKey at "".
            if (extras.containsKey("key")){
                intentKey = extras.getString("key");
            }
        }

        btActionTitle.setText("Settings");
        Typeface type1 = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(type1);

        Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "Garamond.ttf");
        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
        tv5.setTypeface(typeFace);
        tv6.setTypeface(typeFace);
        tvDownload.setTypeface(typeFace);
        tvHelp.setTypeface(typeFace);
        tvResetToDefault.setTypeface(typeFace);
        tvFeedbackForm.setTypeface(typeFace);
        tvNameOfBelievers.setTypeface(typeFace);

        // Only "1" (any case) turns the toggle on; any other stored string shows it off.
        // setChecked does not fire the click listeners below, so nothing is saved here.
        if(strTranslation.equalsIgnoreCase("1")){
            tbTranslation.setChecked(true);
        }else{
            tbTranslation.setChecked(false);
        }

        if(strViewLineByLine.equalsIgnoreCase("1")){
            tbViewLinebyLine.setChecked(true);
        }else{
            tbViewLinebyLine.setChecked(false);
        }

        // ArrayAdapter.getPosition returns -1 when the stored string is not one of the spinner's
        // entries. A stored value must therefore match an entry exactly, for example "20" and not
        // "20sp", to be preselected.
        int spinnerPosition;
        spinnerPosition = ((ArrayAdapter<String>) spFontNm.getAdapter()).getPosition(strFontNm);
        spFontNm.setSelection(spinnerPosition);

        spinnerPosition = ((ArrayAdapter<String>) spFontSize.getAdapter()).getPosition(strFontSize);
        spFontSize.setSelection(spinnerPosition);

        spinnerPosition = ((ArrayAdapter<String>) spArabicFontNm.getAdapter()).getPosition(strArabicFontNm);
        spArabicFontNm.setSelection(spinnerPosition);

        spinnerPosition = ((ArrayAdapter<String>) spArabicFontSize.getAdapter()).getPosition(strArabicFontSize);
        spArabicFontSize.setSelection(spinnerPosition);

        // Android also calls onItemSelected once after layout for the selection set above, so on
        // opening the screen the same value is written back once. After that, each user pick is
        // saved immediately.
        spFontNm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorWhite));//Change selected text color
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                    ((TextView) parent.getChildAt(0)).setTypeface(typeFace);
                    ((TextView) parent.getChildAt(0)).setTextSize(20);
                    // The chosen text is saved as is under "fontNm". Readers of this preference
                    // must therefore accept exactly the spinner's entry strings.
                    strFontNm = spFontNm.getSelectedItem().toString();
                    int spinnerPosition = ((ArrayAdapter<String>) spFontNm.getAdapter()).getPosition(strFontNm);
                    spFontNm.setSelection(spinnerPosition);
                    setDefaults("fontNm", strFontNm, SettingsActivity.this, prefsFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern as the font-name spinner, saving under "fontSize". A choice of "24", for
        // example, is stored as the string "24", not as a number.
        spFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorWhite));//Change selected text color
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                    ((TextView) parent.getChildAt(0)).setTypeface(typeFace);
                    ((TextView) parent.getChildAt(0)).setTextSize(20);
                    strFontSize = spFontSize.getSelectedItem().toString();
                    int spinnerPosition = ((ArrayAdapter<String>) spFontSize.getAdapter()).getPosition(strFontSize);
                    spFontSize.setSelection(spinnerPosition);
                    setDefaults("fontSize", strFontSize, SettingsActivity.this, prefsFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern, saving the Arabic font name under "ArabicfontNm".
        spArabicFontNm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorWhite));//Change selected text color
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                    ((TextView) parent.getChildAt(0)).setTypeface(typeFace);
                    ((TextView) parent.getChildAt(0)).setTextSize(20);
                    strArabicFontNm = spArabicFontNm.getSelectedItem().toString();
                    int spinnerPosition = ((ArrayAdapter<String>) spArabicFontNm.getAdapter()).getPosition(strArabicFontNm);
                    spArabicFontNm.setSelection(spinnerPosition);
                    setDefaults("ArabicfontNm", strArabicFontNm, SettingsActivity.this, prefsFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern, saving the Arabic font size under "ArabicfontSize".
        spArabicFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorWhite));//Change selected text color
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                    ((TextView) parent.getChildAt(0)).setTypeface(typeFace);
                    ((TextView) parent.getChildAt(0)).setTextSize(20);
                    strArabicFontSize = spArabicFontSize.getSelectedItem().toString();
                    int spinnerPosition = ((ArrayAdapter<String>) spArabicFontSize.getAdapter()).getPosition(strArabicFontSize);
                    spArabicFontSize.setSelection(spinnerPosition);
                    setDefaults("ArabicfontSize", strArabicFontSize, SettingsActivity.this, prefsFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A click listener is used rather than a checked-change listener, so only user taps save a
        // value. By the time onClick runs, isChecked already reflects the new state. The result is
        // stored under the key "transaction".
        tbTranslation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(tbTranslation.isChecked()){
                    strTranslation = "1";
                }else{
                    strTranslation = "0";
                }
                setDefaults("transaction", strTranslation, SettingsActivity.this, prefsFont);
            }
        });

        // Same approach for the line-by-line view, saved under "viewLinebyLine" as "1" or "0".
        tbViewLinebyLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(tbViewLinebyLine.isChecked()){
                    strViewLineByLine = "1";
                }else{
                    strViewLineByLine = "0";
                }
                setDefaults("viewLinebyLine", strViewLineByLine, SettingsActivity.this, prefsFont);
            }
        });

        tvFeedbackForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This opens with no animation, both through the flag and through
                // overridePendingTransition(0, 0). This screen stays on the stack.
                Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SettingsActivity.this.startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        tvNameOfBelievers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openNameList = new Intent(getApplicationContext(), NameList.class);
                openNameList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openNameList);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK brings an existing HomeActivity forward and removes the
                // activities above it. finish() then drops this screen as well.
                Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
		        /*Clears History of Activity*/
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SettingsActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        btSearchList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SettingsActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openNameList = new Intent(getApplicationContext(), NameList.class);
                openNameList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openNameList);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btCounter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalClass.showCounter(SettingsActivity.this);
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WelcomeActivity is reused as the help guide. The "from" extra is "helpGuide"
                // here, while the splash screen sends "splash", which lets that screen tell its
                // callers apart.
                Intent intent = new Intent(SettingsActivity.this, WelcomeActivity.class);
                intent.putExtra("from", "helpGuide");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The download list opens on top of this screen. This screen is not finished, so
                // Back returns here.
                Intent openDownloadList = new Intent(getApplicationContext(), DownloadListActivity.class);
                openDownloadList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openDownloadList);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        tvResetToDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });
    }

    /**
     * Writes a single string preference and commits it synchronously. This screen's own values
     * therefore reach storage before any screen it opens reads them. The context parameter is not
     * used by the body. Each call replaces the shared editor field.
     */
    public void setDefaults(String key, String value, Context context, SharedPreferences prefs) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Shows a title-less confirmation dialog. Yes restores every preference to its default and
     * restarts this screen; No only closes the dialog. The try/catch means a layout or view lookup
     * failure just prints a stack trace, and no dialog appears.
     */
    public void showResetDialog(){
        try{

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_resetdefault_layout);

            //Button
            Button btYes = (Button) dialog.findViewById(R.id.btnYes);
            final Button btNo = (Button) dialog.findViewById(R.id.btnNo);

            btYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // These six defaults must stay in step with the fallback values read in
                    // onCreate.
                    editor = prefsFont.edit();
                    editor.putString("fontNm", "Garamond");
                    editor.putString("fontSize","20");
                    editor.putString("ArabicfontNm", "Garamond");
                    editor.putString("ArabicfontSize","20");
                    editor.putString("transaction", "1");
                    editor.putString("viewLinebyLine", "0");
                    editor.commit();

                    // Restarts this screen so the spinners and toggles are rebuilt from the reset
                    // preferences. fid, from, mainTitle and key are carried over so that Back
                    // still routes as before.
                    Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fid", fidVal);
                    intent.putExtra("from", intentFrom);
                    intent.putExtra("mainTitle", mainTitle);
                    intent.putExtra("key", intentKey);
                    startActivity(intent);
                    // finish() runs before overridePendingTransition(0, 0) so the swap between the
                    // old and new instance has no visible animation.
                    finish();
                    overridePendingTransition( 0, 0);
                    dialog.dismiss();
                }
            });

            btNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            // The match is case-insensitive. With no "key" extra, intentKey is "" and this branch
            // is skipped.
            if(intentKey.equalsIgnoreCase("listDesc")){
                Intent intent = new Intent(SettingsActivity.this, ListDesc.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fid", fidVal);
                intent.putExtra("mainTitle", mainTitle);
                intent.putExtra("from", intentFrom);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }else if (intentFrom.equalsIgnoreCase("MainList")) {
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fid", fidVal);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

            } else if (intentFrom.equalsIgnoreCase("FaqList")) {
                Intent intent = new Intent(SettingsActivity.this, CollapsableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fid", fidVal);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

            } else {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
