/*
 * Shows the members of one group, named by the groupId and groupNm extras, as a list padded to 40
 * slots, and lets the user save or delete the group. onCreate reads the extras, sets the title and
 * calls loadGroupMemberArray. That method reads the stored member count, copies that many rows
 * from fetchName, pads with blank names up to 40, writes all of them through saveListInDb when the
 * count was zero, then reloads from the database into a CustomNameList adapter. Save delegates to
 * the adapter's saveAs. Delete confirms in a dialog, then deleteGroup removes members and group
 * and returns to NameList.
 */
package com.milevex.tahajjud_salat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomNameList;
import com.milevex.tahajjud_salat.model.Name;

import java.util.ArrayList;

public class GroupListDetail extends AppCompatActivity {
    ImageButton btRotate, btTranslation, btNameList, btCreateGroup, ibHome, ibBack;
    ImageButton btSearchList, btSettings, btHome, btCounter;
    Button btSaveAs, btDetele, btActionTitle;
    private ListView lvName;
    ExternalDbOpenHelper helper;
    CustomNameList nameAdapter;
    /**
     * alName is rebuilt by every fetchName call. alDbName holds the padded list built in
     * loadGroupMemberArray.
     */
    ArrayList<Name> alName, alDbName;
    Name itemNm;
    String groupId,groupNm;
    /**
     * Member count parsed from total_count. It stays 0 when the count cursor is null or empty.
     */
    int totleCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_name);
        btActionTitle = findViewById(R.id.actionbarTitle);
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListDetail.this.onBackPressed();
            }
        });
        btSearchList = findViewById(R.id.btSearchList);
        btSettings = findViewById(R.id.btSettings);
        btHome = findViewById(R.id.btHome);
        btCounter = findViewById(R.id.btCounter);
        btNameList = findViewById(R.id.btNameList);
        btCreateGroup = findViewById(R.id.btCreateGroup);
        lvName = findViewById(R.id.MyList);
        btRotate = findViewById(R.id.btRotate);
        btTranslation = findViewById(R.id.btTranslation);
        btSaveAs = findViewById(R.id.btSaveAs);
        btDetele = findViewById(R.id.btDetele);

        // Shows the name-list and delete buttons on the shared activity_name layout and hides the
        // create, rotate and translation buttons.
        btNameList.setVisibility(View.VISIBLE);
        btCreateGroup.setVisibility(View.GONE);
        btDetele.setVisibility(View.VISIBLE);
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);

        helper = new ExternalDbOpenHelper(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, groupId and groupNm stay null and are passed as they are to the queries
        // and the title.
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            groupNm = bundle.getString("groupNm");
        }

        Log.d("Under_GroupDetail"," groupId : "+groupId +" groupNm : "+groupNm);


        btActionTitle.setText(groupNm);
        // Loads the title font from the assets file each time the activity is created.
        Typeface tf = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(tf);

        loadGroupMemberArray();


        btSaveAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs nameAdapter, which exists only if fetchName returned rows in
                // loadGroupMemberArray; without it nothing is saved and no toast is shown.
                if (nameAdapter != null) {
                    nameAdapter.saveAs(groupId,"0");
                    Toast.makeText(getApplicationContext(), "Name Saved Successfully", Toast.LENGTH_LONG).show();
                }

            }
        });
        btDetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeActivity = new Intent(GroupListDetail.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
                // this screen also finishes itself.
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivity);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                GroupListDetail.this.finish();
            }
        });
        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchActivity = new Intent(GroupListDetail.this, SearchActivity.class);
                searchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(searchActivity);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingActivity = new Intent(GroupListDetail.this, SettingsActivity.class);
                settingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // SettingsActivity receives an empty fid and mainTitle, and from set to "other".
                settingActivity.putExtra("fid", "");
                settingActivity.putExtra("from", "other");
                settingActivity.putExtra("mainTitle", "");
                startActivity(settingActivity);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Under_NameList"," btCounter click : ");
                GlobalClass.showCounter(GroupListDetail.this);
            }
        });

        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nameListActivity = new Intent(getApplicationContext(), NameList.class);
                nameListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nameListActivity);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

    }
    public void loadGroupMemberArray() {
        try {
            // Expects a row whose total_count column holds the count as text, which is parsed to
            // int.
            Cursor memberCursor = helper.getTotalGroupMemberCount(groupId);

            if (memberCursor != null) {
                if (memberCursor.getCount() > 0) {
                    memberCursor.moveToFirst();
                    totleCount = Integer.parseInt(memberCursor.getString(memberCursor.getColumnIndex("total_count")));
                }
                Log.d("loadGroupMemberArray", "  totleCount  : " + totleCount);
                memberCursor.close();
            }

            ArrayList<Name> alNm = fetchName();
            alDbName = new ArrayList<Name>();
            // Copies the first totleCount rows from fetchName. If fewer rows come back, get throws
            // and the catch ends loading with no adapter set.
            for(int i = 0; i<totleCount;i++){
                itemNm = new Name(alNm.get(i).getNid(), alNm.get(i).getName(),alNm.get(i).getGroupId());
                alDbName.add(itemNm);
            }

           // For example, totleCount 12 adds 28 blanks for 40 entries in all. At 40 or more, no
           // blanks are added.
           for (int k=0; k < 40-totleCount;k++){ // fill the remaining slots with empty names
               itemNm = new Name(0, "", groupId);
               alDbName.add(itemNm);
           }

            if (alDbName.size() > 0) {

                Log.d("loadGroupMemberArray", " alDbName size   : " + alDbName.size());
                // A zero count means the group has no member rows yet, so all 40 blank entries are
                // inserted and the reload below finds them.
                if (totleCount == 0) {
                    saveListInDb();
                }

                // Re-reads from the database instead of using alDbName, so the adapter gets each
                // row's stored nid, while the blanks built above carry nid 0.
                ArrayList<Name> arrNm = fetchName();
                if (arrNm.size() > 0) {
                    lvName.setItemsCanFocus(true);
                    Log.d("UNDERNAMELIST", " totalCount : " + totleCount + " alNm size : " + alNm.size()+" grpId : "+arrNm.get(0).getGroupId());
                    // nameAdapter is set only here, so the save button does nothing until rows
                    // have loaded.
                    nameAdapter = new CustomNameList(GroupListDetail.this, arrNm);
                    lvName.setAdapter(nameAdapter);
                    // Sizes the ListView from its children through GlobalClass.
                    GlobalClass.setListViewHeightBasedOnChildren(lvName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Inserts the entries of alDbName in list order. Only each entry's name and group id reach the
     * database.
     */
    public void saveListInDb() {
        try {
            if (alDbName.size() > 0) {
                for (int i = 0; i < alDbName.size(); i++) {
                    insertName(alDbName.get(i).getName(), alDbName.get(i).getNid(),alDbName.get(i).getGroupId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Each call catches its own exception, so one failed insert does not stop the rest of the loop
     * in saveListInDb.
     */
    public void insertName(String name,int nid,String groupId) {

        try {
            helper.insertName(name, groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ArrayList<Name> fetchName() {
        alName = new ArrayList<Name>();
        try {
            Cursor names = helper.getGroupMemberList(groupId);
            if (names != null) {

                // Reads nid (parsed from text), name and groupid from each of getCount rows, and
                // advances the cursor while it is not past the end.
                if (names.moveToFirst()) {
                    for (int i = 0; i < names.getCount(); i++) {
                        int nid = Integer.parseInt(names.getString(names.getColumnIndex("nid")));
                        String name = names.getString(names.getColumnIndex("name"));
                        String group = names.getString(names.getColumnIndex("groupid"));
                        Name myName = new Name(nid,name,group);
                        alName.add(myName);
                        if (!names.isAfterLast()) {
                            names.moveToNext();
                        }
                    }
                }
                names.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list when the cursor is null or empty. If a read fails, the rows read
        // before the failure are kept.
        return alName;
    }

    public void showDeleteDialog() {
        try {

            // The dialog uses the datepicker style.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.datepicker);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteGroup();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void deleteGroup() {
        try {
            // Member rows are deleted first. The group row is removed only when at least one
            // member row was deleted; otherwise the "not Deleted" toast shows and the group row is
            // left.
            if (helper.deleteGroupMember(groupId).intValue() > 0) {
                Toast.makeText(getApplicationContext(), "Group Deleted ", Toast.LENGTH_LONG).show();
                helper.deleteGroup(groupId);
            } else {
                Toast.makeText(getApplicationContext(), "Group not Deleted", Toast.LENGTH_LONG).show();
            }
            // In both cases, returns to NameList with CLEAR_TOP and finishes this screen.
            Intent ListActivity = new Intent(GroupListDetail.this, NameList.class);
            ListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ListActivity);
            this.finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to NameList with CLEAR_TOP rather than only to the previous screen,
        // then applies the back transition animations.
        Intent ListActivity = new Intent(GroupListDetail.this, NameList.class);
        ListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ListActivity);
        this.finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
