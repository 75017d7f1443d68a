package com.milevex.tahajjud_salat;

import android.app.Application;

/**
 * The application class. It records whether one of the screens that report it is in front.
 */
public class MyApplication extends Application {

    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
