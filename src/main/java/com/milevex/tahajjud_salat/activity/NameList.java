/*
 * Shows a screen of ungrouped name entries and a list of saved groups, both read through
 * ExternalDbOpenHelper. onCreate wires the header buttons and calls loadNameArray, which reads how
 * many ungrouped names exist. On a first run with no such names it stores 40 blank rows, then
 * re-reads the rows and binds them to a CustomNameList adapter. updateGroupList reloads groups
 * into alGroup and the group ListView, and a tap on a group opens GroupListDetail with that
 * group's id and name. creatGroup shows a dialog that inserts a new group name and then refreshes
 * the group list.
 */
package com.milevex.tahajjud_salat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomGroupList;
import com.milevex.tahajjud_salat.adapter.CustomNameList;
import com.milevex.tahajjud_salat.model.Group;
import com.milevex.tahajjud_salat.model.Name;

import java.util.ArrayList;

public class NameList extends AppCompatActivity {

    /**
     * Built once in onCreate and shared by every database call below, so loadNameArray and the
     * dialogs need onCreate to have run first.
     */
    ExternalDbOpenHelper helper;
    Button btActionTitle;
    LinearLayout groupLayout;
    ImageButton btRotate, btTranslation, ibHome, ibBack, btSearchList, btSettings, btHome, btCounter, btNameList, btCreateGroup;
    ScrollView scrollTop;
    ListView lvGroup;
    /**
     * alName is the list last returned by fetchName; alDbName is the padded in-memory list that
     * loadNameArray builds and saveListInDb writes out.
     */
    ArrayList<Name> alName, alDbName;
    /**
     * Replaced by each fetchGroupNm call and handed to the group adapter, so the item click
     * handler reads the same rows the list shows.
     */
    ArrayList<Group> alGroup;
    private ListView lvName;
    ActionBar actionBar;
    Name itemNm;
    /**
     * Count of ungrouped names, from the total_count column. It keeps its old value, starting at
     * 0, when the count cursor is null or empty.
     */
    int totleCount;
    Button btSaveAs;
    /**
     * Assigned only in loadNameArray, and only when the re-read name list is not empty.
     */
    CustomNameList nameAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_name);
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
        btCreateGroup = (ImageButton) findViewById(R.id.btCreateGroup);
        btRotate = (ImageButton) findViewById(R.id.btRotate);
        btTranslation = (ImageButton) findViewById(R.id.btTranslation);
        scrollTop = (ScrollView) findViewById(R.id.scrollTop);
        lvGroup = (ListView) findViewById(R.id.MyGroupList);
        lvName = (ListView) findViewById(R.id.MyList);
        groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
        btSaveAs = (Button) findViewById(R.id.btSaveAs);

        // This screen hides its own name-list, rotate and translation buttons and shows the
        // create-group and save buttons instead.
        btNameList.setVisibility(View.GONE);
        btCreateGroup.setVisibility(View.VISIBLE);
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);
        btActionTitle.setText(getString(R.string.NameHeader));

        Typeface font = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(font);
        btSaveAs.setVisibility(View.VISIBLE);
        // The helper must exist before loadNameArray, which queries it right away.
        helper = new ExternalDbOpenHelper(NameList.this);
        loadNameArray();
        btSaveAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success toast below is shown whatever saveAs does, because no result is
                // checked.
                nameAdapter.saveAs("0","1");
                Toast.makeText(getApplicationContext(), "Name Saved Successfully",
                        Toast.LENGTH_LONG).show();
            }
        });

        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent nameIntent = new Intent(NameList.this, GroupListDetail.class);
                    // CLEAR_TOP together with finish() below leaves GroupListDetail in place of
                    // this screen rather than stacked above it. The zero transition then turns the
                    // switch animation off.
                    nameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The position indexes alGroup, which holds the rows last given to the group
                    // adapter, so the two line up until the list is reloaded.
                    nameIntent.putExtra("groupId", alGroup.get(position).getGroupid());
                    nameIntent.putExtra("groupNm", alGroup.get(position).getGroupnm());
                    startActivity(nameIntent);
                    finish();
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goHome = new Intent(NameList.this, HomeActivity.class);
                goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goHome);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                // Home replaces this screen, while Search and Settings below open on top of it
                // without finishing, so Back returns here.
                finish();
            }
        });
        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goSearch = new Intent(NameList.this, SearchActivity.class);
                goSearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goSearch);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoSettings = new Intent(NameList.this, SettingsActivity.class);
                gotoSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Settings receives empty fid and mainTitle values and "other" as its source
                // marker.
                gotoSettings.putExtra("fid", "");
                gotoSettings.putExtra("from", "other");
                gotoSettings.putExtra("mainTitle", "");
                startActivity(gotoSettings);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Under_NameList", " btCounter click : ");
                GlobalClass.showCounter(NameList.this);
            }
        });

        btCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatGroup();
            }
        });
    }

    /**
     * Builds the name list in three steps: count the ungrouped names, pad the list with blank rows
     * up to 40, and on a first run store those rows. It then reloads them from the database for
     * the adapter, and it always ends by refreshing groups unless an exception skips the rest.
     */
    public void loadNameArray(){
        try{
            // The argument "0" is the same group id that fetchName treats as ungrouped.
            Cursor groupCursor = helper.getTotalGroupMemberCount("0");
            if(groupCursor!=null){
                if(groupCursor.getCount()>0){
                    groupCursor.moveToFirst();
                    // The count is read as a string and parsed, so a non-numeric value throws and
                    // the catch below skips the whole load, including updateGroupList.
                    totleCount = Integer.parseInt(groupCursor.getString(groupCursor.getColumnIndex("total_count")));
                }
                groupCursor.close();
            }
            // fetch Nm from db
            ArrayList<Name> alNm = fetchName();
            Log.d("UNDERNAMELIST", " totalCount : " + totleCount + " alNm size : " + alNm.size());
            alDbName = new ArrayList<Name>();
            // Copies the first totleCount fetched rows. If fetchName returned fewer rows than the
            // count, get() throws and the catch ends the load.
            for (int i = 0; i < totleCount; i++) {
                itemNm = new Name(alNm.get(i).getNid(),alNm.get(i).getName(),alNm.get(i).getGroupId());
                alDbName.add(itemNm);
            }
            // pad the list with empty entries up to 40 rows
            for (int i = 0; i < 40 - totleCount; i++) {
                // A blank placeholder row with id 0, empty text and the ungrouped id "0".
                itemNm = new Name(0,"","0");
                alDbName.add(itemNm);
            }
            if (alDbName.size() > 0) {
                Log.d("Under_NameList", " alDbName size   : " + alDbName.size());
                // Only when no ungrouped names exist are the placeholders stored, which seeds the
                // table with 40 blank rows. Later loads find them already there.
                if (totleCount==0) {
                   saveListInDb();
                }
                // The list is fetched again so the adapter gets rows with the ids the database
                // assigned, not the in-memory placeholders with id 0.
                ArrayList<Name> alNm2 = fetchName();
                if (alNm2.size() > 0) {
                    lvName.setItemsCanFocus(true);
                    // Reads index 0 only after the size check above, so an empty list cannot fail
                    // here.
                    Log.d("UNDERNAMELIST", " totalCount : "+totleCount+" alNm size : " + alNm2.size()+" grpId : "+alNm2.get(0).getGroupId());
                    nameAdapter = new CustomNameList(NameList.this, alNm2);
                    lvName.setAdapter(nameAdapter);

                    // Sizes the ListView to fit all of its rows after the adapter is set.
                    GlobalClass.setListViewHeightBasedOnChildren(lvName);
                }
            }
            updateGroupList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes every entry of alDbName in order. It must run after loadNameArray has filled that
     * list.
     */
    public void saveListInDb(){
        try{
            if(alDbName.size()>0){
                for(int i=0;i<alDbName.size();i++){
                    // The id from each entry is passed along but insertName does not forward it,
                    // so the database assigns new ids.
                    insertName(alDbName.get(i).getName(), alDbName.get(i).getNid(), alDbName.get(i).getGroupId() );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The nid parameter is not used; only the name and group id reach the helper. Failures are
     * logged and do not stop the caller's loop.
     */
    public void insertName(String name, int nid, String groupId){
        try{
            helper.insertName(name,groupId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns only rows whose groupid is empty or "0", so names that already belong to a group are
     * left out. The loop runs getCount times and moves the cursor only while it is not past the
     * end.
     */
    private ArrayList<Name> fetchName() {
        alName = new ArrayList<Name>();
        try {
            Cursor mCursor = helper.getNameList();
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    for (int i = 0; i < mCursor.getCount(); i++) {
                        int nid = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("nid")));
                        String fname = mCursor.getString(mCursor.getColumnIndex("name"));
                        // If a row has a null groupid, the equalsIgnoreCase call below throws. The
                        // catch then returns the rows gathered so far, and the cursor is not
                        // closed.
                        String grpId = mCursor.getString(mCursor.getColumnIndex("groupid"));
                        Log.d("FetchNameLIst", "nid : " + nid + " name : " + fname +" grpId : "+grpId);
                        if(grpId.equalsIgnoreCase("") || grpId.equalsIgnoreCase("0")) {
                            Name item = new Name(nid, fname, grpId);
                            alName.add(item);
                        }
                        if (!mCursor.isAfterLast()) {
                            mCursor.moveToNext();
                        }
                    }
                }
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alName;
    }

    // fetch group name...
    private ArrayList<Group> fetchGroupNm() {
        alGroup = new ArrayList<Group>();
        try {
            Cursor mCursor = helper.getGroupNmList();
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    for (int i = 0; i < mCursor.getCount(); i++) {
                        String groupid = mCursor.getString(mCursor.getColumnIndex("groupid"));
                        String groupnm = mCursor.getString(mCursor.getColumnIndex("groupname"));
                        Group groupItem = new Group(groupid, groupnm);
                        alGroup.add(groupItem);
                        if (!mCursor.isAfterLast()) {
                            mCursor.moveToNext();
                        }
                    }
                }
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alGroup;
    }

    // create group....
    public void creatGroup() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.create_group_layout);
            Button btnSave = (Button) dialog.findViewById(R.id.btnSaveAs);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            final EditText etgroupNm = (EditText) dialog.findViewById(R.id.input_groupNm);
            etgroupNm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting delays the keyboard request until after the view's current work on
                    // the UI thread, so the field can be attached and focused when showSoftInput
                    // runs.
                    etgroupNm.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(etgroupNm, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Requesting focus here fires the focus listener above, which opens the keyboard as
            // the dialog appears.
            etgroupNm.requestFocus();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null here. The resulting exception is caught,
                        // and the dialog is already dismissed by then.
                        imm.hideSoftInputFromWindow(NameList.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String groupNm = etgroupNm.getText().toString().trim();
                    // After trim, both checks test the same thing: an empty or all-space name is
                    // refused.
                    if (!groupNm.equalsIgnoreCase("") && !groupNm.isEmpty()) {
                        // save grp name in db
                        if(helper.insertGroupName(groupNm)){
                            Toast.makeText(getApplicationContext(), "Group added successfully", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplicationContext(), "Group not Inserted !!", Toast.LENGTH_LONG).show();
                        }
                        // Refreshes after the insert, whether or not it succeeded, so the list
                        // always matches the database.
                        updateGroupList();
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Group Name !!", Toast.LENGTH_LONG).show();
                    }
                    // The dialog closes even when the name was empty, so the user must reopen it
                    // to try again.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the group adapter from the database and hides the whole group section when there
     * are no groups.
     */
    public void updateGroupList(){
        try{
            ArrayList<Group> alGrp = fetchGroupNm();
            if (alGrp.size()>0){
                groupLayout.setVisibility(View.VISIBLE);
                CustomGroupList customGroupList = new CustomGroupList(NameList.this, alGrp);
                lvGroup.setAdapter(customGroupList);
                GlobalClass.setListViewHeightBasedOnChildren(lvGroup);
                // The delayed scroll lets the ScrollView return to its top after the list height
                // has changed.
                timerDelayRunForScroll(100);
            }else{
                groupLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The Handler is created on the calling thread, the UI thread here, so the scroll runs there
     * after the given delay in milliseconds. Errors during the scroll are ignored.
     */
    public void timerDelayRunForScroll(long time){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollTop.smoothScrollTo(0, 0);
                } catch (Exception e) {

                }
            }
        }, time);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
