package com.milevex.tahajjud_salat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.milevex.tahajjud_salat.R;

/**
 * The help guide. Opened from the splash ("from" = "splash") its button leads on to
 * HomeActivity; opened from Settings ("from" = "helpGuide") it closes and Settings shows again.
 */
public class WelcomeActivity extends AppCompatActivity {

    Button btActionTitle, btContinue;
    String intentFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_welcome);

        btActionTitle = (Button) findViewById(R.id.actionbarTitle);
        btContinue = (Button) findViewById(R.id.btContinue);
        findViewById(R.id.ibBack).setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from")) {
            intentFrom = extras.getString("from");
        }

        btActionTitle.setText("Help guide");
        Typeface font = Typeface.createFromAsset(getAssets(), "oswald-regular.ttf");
        btActionTitle.setTypeface(font);

        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentFrom.equalsIgnoreCase("splash")) {
                    Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                finish();
            }
        });
    }
}
