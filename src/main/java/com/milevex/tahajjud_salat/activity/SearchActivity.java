/*
 * Runs a text search against the local database through ExternalDbOpenHelper, lists the matches
 * and opens ListDesc for a tapped match. onCreate binds the views and footer buttons, restores the
 * last query from default shared preferences under "searchKey" and calls performSearch straight
 * away. performSearch rebuilds alSearchResult, and the item click handler indexes that same list
 * by row position in getSearchResult. The query is written back to "searchKey" only when a match
 * is opened and is blanked by the cancel icon, so coming back to this screen replays the last
 * opened search.
 */
package com.milevex.tahajjud_salat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomSearchList;
import com.milevex.tahajjud_salat.model.SearchPojo;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    Button btActionTitle;
    ImageButton ibBack, ibHome;
    LinearLayout searchLayout;

    ImageButton btTranslation;
    ImageButton btHome,btNameList, btCounter, btSearchList, btRotate, btSettings;

    ExternalDbOpenHelper helper;
    EditText etSearch;
    ImageView ivCancel;
    ListView lvSearch;
    TextView tvNotFound;
    /**
     * Rebuilt on every non-empty search and handed to the adapter, so list positions map one to
     * one onto its entries; an empty query leaves the previous list in place while the list view
     * is hidden.
     */
    ArrayList<SearchPojo> alSearchResult;

    int state=0;
    String strTxt;
    ActionBar actionBar;
    /**
     * Filled from the getMainTitle cursor in getSearchResult and held as fields, so a lookup that
     * returns no rows keeps the values from the previous tap.
     */
    String linebyline, mainTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.search_list);
        btActionTitle = (Button) findViewById(R.id.actionbarTitle);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

        btActionTitle.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        btActionTitle.setText("Search");

        /*
        Start custom Font instantiate code
         */
        Typeface typeface = Typeface.createFromAsset(getAssets(),"oswald-regular.ttf");
        btActionTitle.setTypeface(typeface);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * initialise all buttons of footer
         */
        btSearchList = (ImageButton) findViewById(R.id.btSearchList);
        btSettings = (ImageButton) findViewById(R.id.btSettings);
        btHome = (ImageButton) findViewById(R.id.btHome);
        btCounter = (ImageButton) findViewById(R.id.btCounter);
        btNameList = (ImageButton) findViewById(R.id.btNameList);
        btRotate = (ImageButton) findViewById(R.id.btRotate);
        btTranslation = (ImageButton) findViewById(R.id.btTranslation);

        // The footer is a shared layout; on this screen the search, rotate and translation buttons
        // are hidden and the rest are wired below.
        btSearchList.setVisibility(View.GONE);
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);

        helper = new ExternalDbOpenHelper(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivCancel = (ImageView) findViewById(R.id.ivSearchCancel);
        lvSearch = (ListView) findViewById(R.id.lvSearch);
        tvNotFound = (TextView) findViewById(R.id.tvNotFound);

        String searchKey = PreferenceManager.getDefaultSharedPreferences(this).getString("searchKey", "");
        if(searchKey!=""){
            etSearch.setText(searchKey);
        }
        // Runs even when no key was stored; with an empty field it shows the not-found text and
        // hides the list.
        performSearch();



        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a search; returning false for any
                // other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    Log.d("Under_Search", " actionId : " + actionId);
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanking the stored key makes the next visit open with an empty field; only the
                // list is hidden here, and tvNotFound keeps its current visibility.
                PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit().putString("searchKey", "").apply();
                etSearch.setText("");
                lvSearch.setVisibility(View.GONE);
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any exception while reading the tapped entry or opening it is printed and the
                // tap is ignored.
                try{
                    String searchText = etSearch.getText().toString().trim();
                    Log.d("Under_Search", " index : " + alSearchResult.get(position).getIndx()
                            + " fid : " + alSearchResult.get(position).getFid()
                            + " mid : " + alSearchResult.get(position).getMid()
                            + " searchText : " + searchText );

                    // The trimmed query is passed on so getSearchResult can store it before
                    // leaving this screen.
                    getSearchResult(position, searchText);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Settings is opened with empty fid and mainTitle and with "Search" as its origin.
                intent.putExtra("fid", "");
                intent.putExtra("mainTitle", "");
                intent.putExtra("from", "Search");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity forward and drops the activities above
                // it; finish() also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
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
                GlobalClass.showCounter(SearchActivity.this);
            }
        });
    }


    /**
     * Hides the keyboard, reads the trimmed query, collects matching rows into a new
     * alSearchResult and switches between the result list and the not-found text.
     */
    public void performSearch() {
        etSearch.clearFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        strTxt = etSearch.getText().toString().trim();
        Log.d("Under_Search"," strTxt : " + strTxt);

        try{
            // Trimming first means whitespace-only input such as "   " becomes "" and goes to the
            // not-found branch.
            if(!(strTxt.equalsIgnoreCase("") || strTxt.isEmpty())) {

                alSearchResult = new ArrayList<>();

                Cursor globalCursor = helper.getGlobalSearchResult(strTxt);
                if (globalCursor != null) {
                    if (globalCursor.moveToFirst()) {
                        // Runs exactly getCount times and advances once per pass. With 3 rows:
                        // pass 0 reads row 0 and moves to row 1, pass 2 reads row 2 and moves past
                        // the end, and then the loop stops. The isAfterLast check keeps it from
                        // advancing beyond that point.
                        for (int cnt = 0; cnt < globalCursor.getCount(); cnt++) {
                            String sid = globalCursor.getString(globalCursor.getColumnIndex("sid"));
                            String mid = globalCursor.getString(globalCursor.getColumnIndex("mid"));
                            String smid = globalCursor.getString(globalCursor.getColumnIndex("smid"));
                            String description = globalCursor.getString(globalCursor.getColumnIndex("description"));
                            String title = globalCursor.getString(globalCursor.getColumnIndex("title"));
                            String indx = globalCursor.getString(globalCursor.getColumnIndex("indx"));
                            String fid = globalCursor.getString(globalCursor.getColumnIndex("fid"));

                            // Rows whose title is null are skipped, so the list can be shorter
                            // than the cursor's row count.
                            if (title != null) {
                                SearchPojo pojo = new SearchPojo(sid, mid, smid, title, description, indx, fid);
                                alSearchResult.add(pojo);
                            }

                            if (!globalCursor.isAfterLast()) {
                                globalCursor.moveToNext();
                            }
                        }
                    }

                    // Closed whether or not moveToFirst found a row.
                    globalCursor.close();
                }

                if (alSearchResult.size() > 0) {
                    tvNotFound.setVisibility(View.GONE);
                    lvSearch.setVisibility(View.VISIBLE);
                    // A new adapter is built on each search so the list shows the freshly built
                    // alSearchResult.
                    CustomSearchList searchList = new CustomSearchList(SearchActivity.this, alSearchResult);
                    lvSearch.setAdapter(searchList);
                } else {
                    tvNotFound.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.GONE);
                }
            } else {
                tvNotFound.setVisibility(View.VISIBLE);
                lvSearch.setVisibility(View.GONE);
            }

        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Looks up the parent entry by the tapped match's mid and reads its linebyline flag and title.
     * The flag decides which id is sent to ListDesc, and the query is saved so it is replayed on
     * return.
     */
    public void getSearchResult(int position, String searchText) {
        try{
            Cursor mainTitleCursor = helper.getMainTitle(alSearchResult.get(position).getMid());
            if(mainTitleCursor!=null){
                if(mainTitleCursor.getCount()>0){
                    mainTitleCursor.moveToFirst();
                    linebyline = mainTitleCursor.getString(mainTitleCursor.getColumnIndex("linebyline"));
                    mainTitle = mainTitleCursor.getString(mainTitleCursor.getColumnIndex("title"));
                }

                Log.d("checkCountForDetail"," linebyline   : " + linebyline + " mainTitle : " + mainTitle);

                mainTitleCursor.close();
            }

            // A "0" flag sends the match's own fid. Any other value sends its mid under the same
            // "fid" key, marked "linebyline1". For a match with fid 12 and mid 3, ListDesc gets 12
            // when the flag is "0" and 3 otherwise.
            if(linebyline.equalsIgnoreCase("0")){
                Intent intent = new Intent(getApplicationContext(), ListDesc.class);
                intent.putExtra("fid", alSearchResult.get(position).getFid());
                intent.putExtra("from", "linebyline0");
                // Concatenating with "" turns a null title into the text "null" instead of a null
                // extra.
                intent.putExtra("mainTitle","" + mainTitle);

                // The key is stored before the detail screen starts, so returning here restores
                // and reruns this query.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("searchKey",searchText).apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else  {
                Intent intent = new Intent(getApplicationContext(), ListDesc.class);
                intent.putExtra("fid", alSearchResult.get(position).getMid() );
                intent.putExtra("from", "linebyline1");
                intent.putExtra("mainTitle", "" + mainTitle);

                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("searchKey",searchText).apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }catch (Exception e){e.printStackTrace();}
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // finish() followed by overridePendingTransition applies the back animation pair to this
        // screen's closing transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

}
