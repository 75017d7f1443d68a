/*
 * Shows a full-screen splash layout, and a background thread waits 3000 ms before opening
 * WelcomeActivity with "from" set to "splash" and closing the splash. onPause finishes the
 * activity, so leaving the splash before the delay ends means the thread finds it finishing and
 * opens nothing.
 */
package com.milevex.tahajjud_salat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.milevex.tahajjud_salat.R;

public class SplashActivity extends AppCompatActivity {
    public static final String PREFS_Detail = "deviceId";
    SharedPreferences.Editor editor;
    SharedPreferences detailPrefs;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.splash_screen);
        // A plain thread is used so the delay does not block the main thread.
        Thread welcomeThread = new Thread() {

            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the finally block still runs, so the forward
                    // can happen earlier than 3000 ms.
                    sleep(3000);  //Delay of 3 seconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Leaving the splash finishes it (onPause), and then nothing opens after it.
                    if (!isFinishing()) {
                        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                        intent.putExtra("from", "splash");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        finish();
                    }
                }
            }
        };
        welcomeThread.start();
    }

    @Override
    protected void onPause() {
        // Calling finish() here makes any pause (Home, a call, screen off) end the splash. The
        // delayed thread checks for this through isFinishing().
        super.onPause();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
