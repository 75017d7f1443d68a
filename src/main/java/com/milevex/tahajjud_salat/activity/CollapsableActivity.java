/*
 * Shows one record's title and a two-level list of its related database rows in an expandable
 * list. The record id comes from the launching intent's "fid" extra, and expanding one group
 * collapses the group opened before it. onCreate finds the views, places the group indicator,
 * loads the title, builds the groups with fetchResponce and sets the adapter, then attaches the
 * toolbar navigation handlers. fetchResponce walks a parent cursor and opens a nested child cursor
 * for each parent row, reusing the fields listParent, childList, parent and child as scratch
 * storage.
 */
package com.milevex.tahajjud_salat.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomExpandableListAdapter;
import com.milevex.tahajjud_salat.model.CategoryChildListItem;
import com.milevex.tahajjud_salat.model.CategoryParentItemList;

import java.util.ArrayList;

public class CollapsableActivity extends AppCompatActivity {

    ActionBar actionBar;

    /**
     * Toolbar buttons; btRotate and btTranslation are looked up only so onCreate can hide them.
     */
    ImageButton ibHome, ibBack, btSearchList, btSettings, btHome, btCounter, btNameList, btTranslation, btRotate;
    Button btActionTitle;
    String strTitle;
    /* Adapter Reference Variable */
    CustomExpandableListAdapter adapter;
    //Creating ArrayList of type parent class to store parent class objects
    ArrayList<CategoryParentItemList> listParent;
    //Child items of the group currently being built
    ArrayList<CategoryChildListItem> childList;
    /**
     * Scratch references overwritten on every loop pass in fetchResponce; they hold only the last
     * built item afterwards.
     */
    CategoryParentItemList parent = null;
    CategoryChildListItem child = null;
    /* Fields created for ExpandableListView */
    ExpandableListView expandableListView;

    /**
     * Id taken from the "fid" extra; stays null when the intent has no extras, and is used for
     * both helper queries and forwarded to the settings screen.
     */
    String fidVal;
    ExternalDbOpenHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_faq);

        btActionTitle = (Button) findViewById(R.id.actionbarTitle);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);

        helper = new ExternalDbOpenHelper(CollapsableActivity.this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            fidVal = extras.getString("fid");
        }
        
        Log.d("UNDER_ONCREATE", "COLLAPSABLEACTIVITY");


        // Must run after expandableListView is assigned above, since it sets that view's indicator
        // bounds.
        setGroupIndicatorToRight(); /* Method for setting the Group Indicator */

        try {
            // When the cursor has no rows, strTitle keeps its previous value, which is null on a
            // first create.
            Cursor cursor = helper.getMainTitle(fidVal);

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    strTitle = cursor.getString(cursor.getColumnIndex("title"));
                }
                Log.d("Under_MainList", "mainTitle   : " + strTitle);

                cursor.close();

                // The two-argument fromHtml with a mode flag exists only from API 24; older
                // devices use the single-argument form, and both branches apply the same asset
                // font.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    btActionTitle.setText(Html.fromHtml(strTitle, Html.FROM_HTML_MODE_COMPACT));
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
                    btActionTitle.setTypeface(tf);

                } else {
                    btActionTitle.setText(Html.fromHtml(strTitle));
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
                    btActionTitle.setTypeface(tf);
                }
            }
            // fetchResponce already assigns listParent itself, so this just stores the same list
            // again before it is handed to the adapter.
            listParent = fetchResponce();

            adapter = new CustomExpandableListAdapter(getApplicationContext(), listParent);

            //displaying the output in expandable list view
            expandableListView.setAdapter(adapter);

        } catch (Exception e) {
            // Any exception in the title or list step skips setting the adapter, but the listeners
            // below are still attached.
            e.printStackTrace();
        }


        // Listview Group expanded listener
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Per-listener state; -1 means no group has been expanded yet. Example: expanding
            // group 2 and then group 5 collapses 2 and leaves previousGroup at 5, while expanding
            // 5 again skips the collapse.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expandableListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CollapsableActivity.this, HomeActivity.class);
                // CLEAR_TOP together with finish() removes this screen, so back from home does not
                // return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            }
        });

        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollapsableActivity.this, SearchActivity.class);
                // This activity is not finished, so back from search returns to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CollapsableActivity.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Settings receives the current id, an empty mainTitle and the "FaqList" source
                // tag, and this activity then finishes.
                intent.putExtra("fid", fidVal);
                intent.putExtra("mainTitle", "");
                intent.putExtra("from", "FaqList");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            }
        });

        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started from the application context, which Android only allows with
                // FLAG_ACTIVITY_NEW_TASK set.
                Intent intent = new Intent(getApplicationContext(), NameList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter display is delegated to GlobalClass with this activity passed in.
                GlobalClass.showCounter(CollapsableActivity.this);

            }
        });

    }

    /* Method to fetch all the values */
    private ArrayList<CategoryParentItemList> fetchResponce() {

        // Each call starts a fresh list, so earlier groups are never kept.
        listParent = new ArrayList<CategoryParentItemList>();
        try {
            // Parent rows are selected by fidVal, and each one's children are then queried by that
            // row's own "fid" column.
            Cursor cursorMainItem = helper.getAboutItem(fidVal);
            if (cursorMainItem != null) {
                if (cursorMainItem.moveToFirst()) {
                    // The loop is bounded by getCount, not by the cursor position. Example: with 3
                    // rows, rows 0 to 2 are read, and the third move places the cursor after the
                    // last row just as i reaches 3.
                    for (int i = 0; i < cursorMainItem.getCount(); i++) {
                        final String m_sid = cursorMainItem.getString(cursorMainItem.getColumnIndex("sid"));
                        final String m_smid = cursorMainItem.getString(cursorMainItem.getColumnIndex("smid"));
                        final String m_mid = cursorMainItem.getString(cursorMainItem.getColumnIndex("mid"));
                        final String m_title = cursorMainItem.getString(cursorMainItem.getColumnIndex("title"));
                        final String m_description = cursorMainItem.getString(cursorMainItem.getColumnIndex("description"));
                        final String m_indx = cursorMainItem.getString(cursorMainItem.getColumnIndex("indx"));
                        final String m_iscollapsable = cursorMainItem.getString(cursorMainItem.getColumnIndex("iscollapsable"));
                        final String m_fid = cursorMainItem.getString(cursorMainItem.getColumnIndex("fid"));

                        // A new list for each parent, so groups never share children; a parent
                        // with no child rows gets an empty list.
                        childList = new ArrayList<CategoryChildListItem>();
                        Cursor cursorSubItem = helper.getChildItem(m_fid);
                        if (cursorSubItem != null) {
                            if (cursorSubItem.moveToFirst()) {
                                for (int j = 0; j < cursorSubItem.getCount(); j++) {
                                    final String s_sid = cursorSubItem.getString(cursorSubItem.getColumnIndex("sid"));
                                    final String s_smid = cursorSubItem.getString(cursorSubItem.getColumnIndex("smid"));
                                    final String s_mid = cursorSubItem.getString(cursorSubItem.getColumnIndex("mid"));
                                    final String s_title = cursorSubItem.getString(cursorSubItem.getColumnIndex("title"));
                                    final String s_description = cursorSubItem.getString(cursorSubItem.getColumnIndex("description"));
                                    final String s_indx = cursorSubItem.getString(cursorSubItem.getColumnIndex("indx"));
                                    final String s_iscollapsable = cursorSubItem.getString(cursorSubItem.getColumnIndex("iscollapsable"));
                                    final String s_fid = cursorSubItem.getString(cursorSubItem.getColumnIndex("fid"));

                                    child = new CategoryChildListItem(s_sid, s_smid, s_mid, s_title, s_description, s_indx, s_iscollapsable, s_fid);
                                    childList.add(child);

                                    if (!cursorSubItem.isAfterLast())
                                        cursorSubItem.moveToNext();
                                }
                            }
                            cursorSubItem.close();
                        }
                        // The argument order differs from the child constructor: fid first, then
                        // sid, mid, smid.
                        parent = new CategoryParentItemList(m_fid, m_sid, m_mid, m_smid, m_title, m_description, m_indx, m_iscollapsable, childList);
                        listParent.add(parent);


                        if (!cursorMainItem.isAfterLast())
                            cursorMainItem.moveToNext();
                    }
                }
                cursorMainItem.close();
            }

        } catch (Exception e) {
            // Groups added before the exception are kept and returned.
            e.printStackTrace();
        }

        return listParent;
    }

    /* Method for setting the Group Indicator */
    private void setGroupIndicatorToRight() {
        /* Get the screen width */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Places the indicator between 35dp and 5dp from the right screen edge. getPixelsFromDips
        // rounds dips times density by adding 0.5 and truncating. Example: width 1080 and density
        // 3 give bounds 975 to 1065.
        expandableListView.setIndicatorBounds(width - getPixelsFromDips(35), width
                - getPixelsFromDips(5));
    }

    // Convert dips to pixels
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Defers to the default back behaviour, which the ibBack handler in onCreate also calls.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only logs; the list and title are loaded in onCreate and are not refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("UNDER_RESUME", "COLLAPSABLEACTIVITY");

    }
}
