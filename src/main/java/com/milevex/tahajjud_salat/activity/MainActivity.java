/*
 * Shows one level of a database-driven content tree. The "fid" extra selects a row whose title,
 * description and footer fill the action bar title and the header and footer texts, and whose
 * child rows fill a non-scrolling list. onCreate reads font settings from preferences, loads the
 * title row and the children through ExternalDbOpenHelper, then attaches the adapter and styles
 * the header and footer. Tapping a child, or a link in the header or footer, checks counts and
 * flags to choose between CollapsableActivity, ListDesc and another MainActivity for that fid.
 * Back looks up the parent mid of the first child and either returns to HomeActivity or reopens
 * this screen for the parent. Fields written during onCreate (fidVal, header, footer, alAbtItem
 * and the static strTitle) are read later by the click, link and back handlers.
 */
package com.milevex.tahajjud_salat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.NonScrollListView;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.TextViewLinkHandler;
import com.milevex.tahajjud_salat.adapter.CustomParentListAdapter;
import com.milevex.tahajjud_salat.model.ParentInfo;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    ImageButton ibBack, btHome, btCounter, btNameList, btSearchList, btSettings, btTranslation, btRotate;
    Button btActionTitle;
    TextView tvHeader, tvFooter;
    NonScrollListView lvMain;
    ScrollView scrollTop;
    RelativeLayout layoutClock;
    /**
     * totleCount holds the last count read by checkCountForDetail and totalCount the last one read
     * by getHyperLinkData. Both start at 0 and are reassigned only when the count cursor has a
     * row, so an empty result keeps the previous value.
     */
    int totleCount, totalCount;

    public static final String PREFS_FONT = "FontDetail";
    /**
     * Static, so it is shared by every MainActivity instance. Each onCreate that finds a title row
     * overwrites it, and its current value is passed as the mainTitle extra to ListDesc.
     */
    public static String strTitle;
    SharedPreferences prefsFont;
    /**
     * fidVal comes from the fid extra, and header and footer come from the title row. linebyline
     * and description are written only by getHyperLinkData.
     */
    String fidVal, header, footer, linebyline, description;
    String strFontSize, strFontNm;
    ActionBar actionBar;
    ImageButton ibHome;
    ArrayList<ParentInfo> alAbtItem;
    /**
     * Starts as an empty string, which is not "0". If the first back lookup finds no row,
     * onBackPressed takes the relaunch branch with an empty fid.
     */
    String midBack = "";
    ExternalDbOpenHelper helper;
    SharedPreferences.Editor editor;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        btActionTitle = (Button) findViewById(R.id.actionbarTitle);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        // The on-screen back button runs the same path as the hardware back key, including the
        // parent lookup in onBackPressed.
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
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvFooter = (TextView) findViewById(R.id.tvFooter);
        lvMain = (NonScrollListView) findViewById(R.id.lvMain);
        scrollTop = (ScrollView) findViewById(R.id.scrollTop);
        layoutClock = (RelativeLayout) findViewById(R.id.layoutClock);

        // Font name and size are read once here, with defaults when nothing is stored.
        // addHeaderFooterView later parses the size as a float in sp.
        prefsFont = getSharedPreferences(PREFS_FONT,
                Context.MODE_PRIVATE);
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        strFontSize = prefsFont.getString("fontSize", "20");


        // The rotate and translation buttons from the shared layout are hidden on this screen.
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);

        helper = new ExternalDbOpenHelper(MainActivity.this);
        // With no extras, fidVal stays null and is passed to the queries below as null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                fidVal = b.getString("fid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Only the first row of the title query is used. If there are no rows, strTitle,
            // header and footer keep their earlier values, and the static title may have been set
            // by another instance.
            Cursor cursor = helper.getMainTitle(fidVal);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    strTitle = cursor.getString(cursor
                            .getColumnIndex("title"));
                    header = cursor.getString(cursor
                            .getColumnIndex("description"));
                    footer = cursor.getString(cursor
                            .getColumnIndex("footer"));
                }
                Log.d("UNDERMAINLIST","mainTitle   : " + strTitle + " header : " + header+ " footer : " + footer + " fidVal : "+fidVal);
                cursor.close();

                // API 24 and later take the flags argument of Html.fromHtml, while older versions
                // use the single-argument form. Both branches apply the same asset font to the
                // title button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    btActionTitle.setText(Html.fromHtml(strTitle,Html.FROM_HTML_MODE_COMPACT));
                    Typeface font = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
                    btActionTitle.setTypeface(font);
                } else {
                    btActionTitle.setText(Html.fromHtml(strTitle));
                    Typeface font = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
                    btActionTitle.setTypeface(font);
                }


            }

            // The adapter, clock visibility and header/footer are set up only when at least one
            // child row exists. An empty level shows just the title.
            alAbtItem = fetchResponce();
            if (alAbtItem.size() > 0) {
                        Log.d("UNDERMAINLIST", " alAbtList size : " + alAbtItem.size());
                        // The clock layout is shown only for the level whose fid equals "18" in
                        // any case; every other level hides it.
                        if (fidVal.equalsIgnoreCase("18")) {
                            layoutClock.setVisibility(View.VISIBLE);
                        } else {
                            layoutClock.setVisibility(View.GONE);
                        }
                        CustomParentListAdapter adapter = new CustomParentListAdapter(MainActivity.this, alAbtItem);
                        lvMain.setAdapter(adapter);

                        // Header and footer are styled after the adapter is attached. An exception
                        // anywhere in this try skips the remaining steps, but not the listeners
                        // registered below it.
                        addHeaderFooterView();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Registered outside the loading try, so taps still reach checkCountForDetail if loading
        // failed. The position indexes alAbtItem, the same list the adapter shows.
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    checkCountForDetail(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // CLEAR_TOP with NEW_TASK brings an existing HomeActivity forward and removes the
        // activities above it; finish() also removes this one.
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, SearchActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, SettingsActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("fid", fidVal);
                in.putExtra("from", "MainList");
                in.putExtra("mainTitle", "");
                startActivity(in);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });



        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NameList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalClass.showCounter(MainActivity.this);
            }
        });

    }


    /**
     * Applies the stored font size and family to the header and footer, fills them from header and
     * footer, and sends links in them to getHyperLinkData. A non-numeric stored size makes
     * parseFloat throw before anything else is set, and the catch leaves both views untouched.
     */
    @SuppressLint("WrongConstant")
    private void addHeaderFooterView() {
        try {
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
            tvFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));

            // The stored name is compared, ignoring case, with eight names that map to bundled
            // .ttf assets. Any other name is passed to Typeface.create as a system font family
            // name.
            if (strFontNm.equalsIgnoreCase("Lato-Bold")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Lato-Bold.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Scheherazade")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Scheherazade.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Scheherazade-Bold.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Arial")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Arial.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Garamond")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Garamond.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Garamond-Bold.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Garamond-Italic.ttf");
                tvHeader.setTypeface(font);
                tvFooter.setTypeface(font);
            } else {
                tvHeader.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                tvFooter.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
            }
            // The header is hidden when its text is null or the word "none" in any case. The
            // footer below is hidden only when null, so a footer reading "none" is displayed as
            // that text.
            if (header != null && !header.equalsIgnoreCase("none")) {
                tvHeader.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvHeader.setText(Html.fromHtml(header,Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvHeader.setText(Html.fromHtml(header));
                }
            } else {
                tvHeader.setVisibility(View.GONE);
            }


            if (footer == null) {
                tvFooter.setVisibility(View.GONE);
            } else {
                tvFooter.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvFooter.setText(Html.fromHtml(footer,Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvFooter.setText(Html.fromHtml(footer));
                }

            }


            // A link click uses the text after the last slash of its URL as a fid. For a URL
            // ending in "/42" the id is "42"; a URL with no slash is used whole, because
            // lastIndexOf returns -1 and the substring starts at 0.
            tvHeader.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    // got the clicked URL
                    String urlId = url.substring(url.lastIndexOf("/")+1);

                    Log.d("UNDERLISTDESCWEBVIEW"," ** MainActivity tvHeader link url : "+url+" urlId  : "+ urlId);
                    getHyperLinkData(urlId);
                }
            });


            // The footer routes its links the same way, so links in either text lead to the same
            // navigation.
            tvFooter.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    // got the clicked URL
                    String urlId = url.substring(url.lastIndexOf("/")+1);
                    Log.d("UNDERLISTDESCWEBVIEW"," ** MainActivity tvFooter link url : "+url+" urlId  : "+ urlId);
                    getHyperLinkData(urlId);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces alAbtItem with a new list of the child rows of fidVal, one ParentInfo per row built
     * from twelve columns in constructor order, and returns that same list. The cursor is walked
     * by count: with 3 rows, i = 0, 1, 2 reads rows 0, 1, 2, and each step advances the cursor,
     * ending after the last row. A null cursor gives an empty list, and an exception returns
     * whatever rows were read before it.
     */
    private ArrayList<ParentInfo> fetchResponce() {

        alAbtItem = new ArrayList<>();
        try {

            Cursor c = helper.getAboutItem(fidVal);
            if (c != null) {
                if (c.moveToFirst()) {
                    for (int i = 0; i < c.getCount(); i++) {
                        String sid = c.getString(c.getColumnIndex("sid"));
                        String smid = c.getString(c.getColumnIndex("smid"));
                        String mid = c.getString(c.getColumnIndex("mid"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String description = c.getString(c.getColumnIndex("description"));
                        String indx = c.getString(c.getColumnIndex("indx"));
                        String iscollapsable = c.getString(c.getColumnIndex("iscollapsable"));
                        String isbold = c.getString(c.getColumnIndex("isbold"));
                        // The locals description, linebyline and footer shadow fields with the
                        // same names, so reading rows here never changes the header, footer or
                        // link state.
                        String linebyline = c.getString(c.getColumnIndex("linebyline"));
                        String footer = c.getString(c.getColumnIndex("footer"));
                        String arabic = c.getString(c.getColumnIndex("arabic"));
                        String fid = c.getString(c.getColumnIndex("fid"));

                        ParentInfo ai = new ParentInfo(sid, smid, mid, title, description, indx, iscollapsable, isbold, linebyline, footer, arabic, fid);
                        alAbtItem.add(ai);
                        if (!c.isAfterLast()) {
                            c.moveToNext();
                        }
                    }
                }
                c.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return alAbtItem;
    }


    /**
     * Decides where a tapped child leads, checking in this order. A collapsable child ("1") opens
     * CollapsableActivity, and a child whose description is "none" does nothing. Otherwise the
     * child's own count decides: above 0, linebyline "1" opens ListDesc marked linebyline1 and any
     * other value reopens this screen for the child; at 0, ListDesc opens marked linebyline0. An
     * out-of-range position or a null flag throws and is only logged.
     */
    public void checkCountForDetail(int position) {
        try {
            if (alAbtItem.get(position).getIscollapsable().equalsIgnoreCase("1")) {
                Intent in = new Intent(MainActivity.this, CollapsableActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.putExtra("fid", alAbtItem.get(position).getFid());
                startActivity(in);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {

                Log.d("UNDERMAINLIST", " else  desc : " + alAbtItem.get(position).getDescription() + " linebyline : " + alAbtItem.get(position).getLinebyline() + " position : " + position + " title : " + alAbtItem.get(position).getTitle());

                // A null description counts as having content; only the word "none" in any case
                // stops navigation.
                if (alAbtItem.get(position).getDescription() == null || !alAbtItem.get(position).getDescription().equalsIgnoreCase("none")) {

                    Cursor cursortotal = helper.getTotalIndexCount(alAbtItem.get(position).getFid());
                    if (cursortotal != null) {
                        if (cursortotal.getCount() > 0) {
                            cursortotal.moveToFirst();
                            // The count arrives as text and is parsed, so a non-numeric value
                            // throws and ends the method in the catch. With no row, totleCount
                            // keeps its value from an earlier tap.
                            totleCount = Integer.parseInt(cursortotal.getString(cursortotal.getColumnIndex("total_count")));

                        }
                        Log.d("Under_MainList", "checkCountForDetail  totleCount  : " + totleCount);
                        cursortotal.close();
                    }


                    if (totleCount > 0) {
                        Log.d("UNDERMAINLIST", "   totleCount>0  : " + totleCount + " linebyline : " + alAbtItem.get(position).getLinebyline());

                        if (alAbtItem.get(position).getLinebyline().equalsIgnoreCase("1")) {

                            if (alAbtItem.size() > 0) {

                                Intent in = new Intent(MainActivity.this, ListDesc.class);

                                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                in.putExtra("fid", alAbtItem.get(position).getFid());
                                in.putExtra("mainTitle", strTitle);
                                in.putExtra("from", "linebyline1");
                                startActivity(in);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                            }
                        } else {
                            // getIntent() returns this activity's own intent, and putExtra changes
                            // it in place. The new MainActivity gets the child's fid, and this
                            // instance's intent now carries that fid too.
                            Intent in = getIntent();
                            in.putExtra("fid", alAbtItem.get(position).getFid());
                            startActivity(in);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        }
                    } else {
                        Log.d("UNDERMAINLIST", " else checkCountForDetail  totleCount  : " + totleCount + " linebyline : " + alAbtItem.get(position).getLinebyline());

                        if (alAbtItem.size() > 0) {

                            Intent in = new Intent(MainActivity.this, ListDesc.class);

                            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            in.putExtra("fid", alAbtItem.get(position).getFid());
                            in.putExtra("mainTitle", strTitle);
                            in.putExtra("from", "linebyline0");
                            startActivity(in);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves a link id like a tapped child, but from the database rather than the loaded list. A
     * positive count opens either another MainActivity for that id (linebyline "0") or ListDesc
     * marked linebyline1. A zero count opens ListDesc marked linebyline0 unless the id's
     * description is "none". Transitions here are turned off with overridePendingTransition(0, 0).
     */
    public void getHyperLinkData(String fidv) {

        try {
            Cursor cursortotal = helper.getTotalIndexCount(fidv);
            if (cursortotal != null) {
                if (cursortotal.getCount() > 0) {
                    cursortotal.moveToFirst();
                    totalCount = Integer.parseInt(cursortotal.getString(cursortotal.getColumnIndex("total_count")));
                }
                Log.d("checkCountForDetail", "  totleCount  : " + totalCount);
                cursortotal.close();
            }

            // totalCount, linebyline and description are fields reused across link clicks. When a
            // lookup finds no row, they keep the values from the previous link.
            if (totalCount > 0) {
                Log.d("checkCountForDetail", " if   totleCount  : " + totalCount);

                Cursor cursor = helper.getMainTitle(fidv);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        linebyline = cursor.getString(cursor
                                .getColumnIndex("linebyline"));

                    }
                    Log.d("checkCountForDetail", " linebyline   : " + linebyline);


                    cursor.close();
                }
                // Only "0" in any case reopens this screen; any other value, including an empty
                // string, opens ListDesc.
                if (linebyline.equalsIgnoreCase("0")) {

                    // A new Intent is built here instead of reusing getIntent(), so this
                    // activity's own fid extra is left unchanged.
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("fid", fidv);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Intent in = new Intent(MainActivity.this, ListDesc.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    in.putExtra("fid", fidv);
                    in.putExtra("mainTitle", strTitle);
                    in.putExtra("from", "linebyline1");
                    startActivity(in);
                    overridePendingTransition(0, 0);
                }

            } else {
                Log.d("checkCountForDetail", " else   totleCount  : " + totalCount + " fidVal : " + fidv);

                Cursor cursor = helper.getMainTitle(fidv);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        description = cursor.getString(cursor
                                .getColumnIndex("description"));

                    }

                    Log.d("checkCountForDetail", " description   : " + description);


                    cursor.close();
                }
                if (description == null || !description.equalsIgnoreCase("none")) {
                    // ListDesc opens only when the current level has loaded children; on an empty
                    // level the link does nothing.
                    if (alAbtItem.size() > 0) {

                        Intent in = new Intent(MainActivity.this, ListDesc.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        in.putExtra("fid", fidv);
                        in.putExtra("mainTitle", strTitle);
                        in.putExtra("from", "linebyline0");
                        startActivity(in);
                        overridePendingTransition(0, 0);
                    }
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only forwards to the superclass. Nothing is reloaded or re-laid out here, so the views keep
     * their current content.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }


    /**
     * super.onBackPressed() runs first and by default finishes this activity; the parent is then
     * looked up from the mid of the first loaded child. A parent mid of "0" returns to
     * HomeActivity with the activities above it cleared. Any other value relaunches this screen
     * with that mid as its fid, so a parent mid of "5" opens the level with fid "5". With no
     * loaded children, back simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (alAbtItem.size() > 0) {

                Cursor cursor = helper.getBackMidVal(alAbtItem.get(0).getMid());
                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        midBack = cursor.getString(cursor
                                .getColumnIndex("mid"));
                    }
                    Log.d("Under_MainList", "onBackPressed  midBack  : " + midBack + " fid : " + alAbtItem.get(0).getFid() + " getMid : " + alAbtItem.get(0).getMid());
                    cursor.close();
                    if (midBack.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                        finish();

                    } else {
                        // As in checkCountForDetail, the activity's own intent is changed in place
                        // before being started with the parent mid as its fid.
                        Intent in = getIntent();
                        in.putExtra("fid", midBack);
                        startActivity(in);
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
