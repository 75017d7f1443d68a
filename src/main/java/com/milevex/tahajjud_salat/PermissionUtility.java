package com.milevex.tahajjud_salat;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission check for the feedback attachment.
 */
public class PermissionUtility {

    /**
     * Request code the activity receives in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns true when reading external storage is granted. Otherwise it asks for the permission
     * and returns false; the answer arrives with MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }
}
