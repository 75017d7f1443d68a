package com.milevex.tahajjud_salat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.adapter.CustomHomeAdapter;
import com.milevex.tahajjud_salat.model.HomeItem;

import java.util.ArrayList;

/**
 * The home screen: the top-level entries of the content table. A tap opens the entry by its fid,
 * in CollapsableActivity when it is collapsible and in MainActivity otherwise.
 */
public class HomeActivity extends AppCompatActivity {

    Button btActionTitle;
    ImageButton ibBack, btSearchList, btSettings, btHome, btCounter, btNameList, btRotate, btTranslation;
    ListView lvHome;
    ArrayList<HomeItem> alHomeItem;
    ExternalDbOpenHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);

        btActionTitle = (Button) findViewById(R.id.actionbarTitle);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        btSearchList = (ImageButton) findViewById(R.id.btSearchList);
        btSettings = (ImageButton) findViewById(R.id.btSettings);
        btHome = (ImageButton) findViewById(R.id.btHome);
        btCounter = (ImageButton) findViewById(R.id.btCounter);
        btNameList = (ImageButton) findViewById(R.id.btNameList);
        btRotate = (ImageButton) findViewById(R.id.btRotate);
        btTranslation = (ImageButton) findViewById(R.id.btTranslation);
        lvHome = (ListView) findViewById(R.id.lvHome);

        // Home is the first screen of the task, so there is nothing to go back to, and it is
        // already home.
        ibBack.setVisibility(View.GONE);
        btHome.setVisibility(View.GONE);
        btRotate.setVisibility(View.GONE);
        btTranslation.setVisibility(View.GONE);

        btActionTitle.setText(getString(R.string.app_name));
        Typeface font = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(font);

        helper = new ExternalDbOpenHelper(HomeActivity.this);
        alHomeItem = fetchHomeItem();
        lvHome.setAdapter(new CustomHomeAdapter(HomeActivity.this, alHomeItem));

        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeItem item = alHomeItem.get(position);
                Class<?> screen = item.getIscollapsable().equalsIgnoreCase("1") ? CollapsableActivity.class : MainActivity.class;
                Intent intent = new Intent(HomeActivity.this, screen);
                intent.putExtra("fid", item.getFid());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btSearchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                intent.putExtra("fid", "");
                intent.putExtra("from", "other");
                intent.putExtra("mainTitle", "");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btNameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, NameList.class));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalClass.showCounter(HomeActivity.this);
            }
        });
    }

    private ArrayList<HomeItem> fetchHomeItem() {
        ArrayList<HomeItem> items = new ArrayList<>();
        Cursor c = helper.getHomeItem();
        while (c.moveToNext()) {
            items.add(new HomeItem(c.getString(c.getColumnIndex("sid")), c.getString(c.getColumnIndex("mid")),
                    c.getString(c.getColumnIndex("smid")), c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("iscollapsable")), c.getString(c.getColumnIndex("fid"))));
        }
        c.close();
        return items;
    }
}
