/*
 * Shows a feedback form with the device and app details, lets the user pick a topic and optionally
 * attach a gallery image, and hands the composed message to a mail app through a chooser. onCreate
 * fills the info labels and wires the listeners. The spinner listener stores the chosen topic in
 * strTopic. An image pick goes through PermissionUtility.checkPermission, then openFolder, then
 * onActivityResult, which stores the image's file URI in URI. The send handler reads strTopic, the
 * comment, the device fields and URI when it is clicked, so the latest selections are what get
 * sent.
 */
package com.milevex.tahajjud_salat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.PermissionUtility;
import com.milevex.tahajjud_salat.R;

public class FeedbackActivity extends AppCompatActivity {
    Spinner spTopic;
    Button btBack;
    ActionBar actionBar;
    TextView tvMail, tvDeviceNm, tvAndroid, tvAppNm, tvVersion, tvBuild, tvAttachment;
    String strTopic, deviceNm, androidVersion, appNm, appVersion, build;
    EditText etComment;

    /**
     * Request code that links the gallery pick started in openFolder to the branch in
     * onActivityResult.
     */
    private static final int PICK_FROM_GALLERY = 101;
    /**
     * attachmentFile holds the path read from the media store's DATA column, and the attachment
     * label shows it.
     */
    String attachmentFile, filepath;
    int columnIndex;
    /**
     * Stays null until an image is picked. The send handler attaches it as EXTRA_STREAM only when
     * it is non-null.
     */
    Uri URI = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.feedback_form);
        spTopic = findViewById(R.id.spSelectTopic);
        btBack = findViewById(R.id.btBack);
        tvMail = findViewById(R.id.tvMail);
        tvDeviceNm = findViewById(R.id.tvDeviceNm);
        tvAndroid = findViewById(R.id.tvAndroid);
        tvAppNm = findViewById(R.id.tvAppNm);
        tvVersion = findViewById(R.id.tvAppVersion);
        tvBuild = findViewById(R.id.tvBuild);
        tvAttachment = findViewById(R.id.tvAttachment);
        etComment = findViewById(R.id.etComment);

        spTopic.setPrompt("Select");
        // An exception here is only printed, so a failure part way through leaves the later labels
        // empty and the attachment click listener unset.
        try {
            // The two values are joined with no separator; for example, manufacturer "ABC" and
            // model "123" give "ABC123".
            deviceNm = Build.MANUFACTURER + Build.MODEL;
            androidVersion = Build.VERSION.RELEASE;
            appNm = getString(R.string.app_name);
            // The version label and the mail body show this fixed value, not one read from the
            // package.
            build = "1.0";
            tvDeviceNm.setText(deviceNm);
            tvAndroid.setText(androidVersion);
            tvAppNm.setText(appNm);
            tvVersion.setText(build);

            tvAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens here only when checkPermission returns true. Otherwise
                    // openFolder runs later, and only from onRequestPermissionsResult when that
                    // request is granted.
                    boolean result = PermissionUtility.checkPermission(FeedbackActivity.this);
                    if (result) {
                        openFolder();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tvComment = etComment.getText().toString().trim();

                    // Body layout is the trimmed comment indented by three spaces, six newlines, a
                    // dashed separator, then device, Android release, app name and build lines.
                    // This keeps the user's text at the top.
                    String forContinueForm="   "+tvComment+"\n\n\n\n\n\n------------------------------\nDevice : "+ deviceNm+"\nAndroid : "+androidVersion+"\nName : "+appNm+"\nVersion : "+build;

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mailbox.example"});
                    // strTopic is null until the spinner listener has run, and "" + null yields
                    // the text "null" as the subject.
                    i.putExtra(Intent.EXTRA_SUBJECT, "" + strTopic);
                    i.putExtra(Intent.EXTRA_TEXT, "" + forContinueForm);
                    i.setType("text/plain");
                    // Lets the receiving mail app read the attached image URI.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (URI != null) {
                        i.putExtra(Intent.EXTRA_STREAM, URI);
                    }
                    try {
                        // If no app can handle the chooser, ActivityNotFoundException shows the
                        // no-client toast. Any other throwable is shown as a toast and logged.
                        startActivity(Intent.createChooser(i, "Choose an email client from..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(FeedbackActivity.this, "No email client installed.", Toast.LENGTH_LONG).show();
                    } catch (Throwable t) {
                        Toast.makeText(FeedbackActivity.this, "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
                        Log.d("UnderMailSend", " exception t : " + t.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        spTopic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorWhite));
                    strTopic = spTopic.getSelectedItem().toString();
                    // Selects the adapter position of the item that is already selected, so the
                    // selection does not move.
                    spTopic.setSelection(((ArrayAdapter) spTopic.getAdapter()).getPosition(strTopic));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void openFolder() {
        //code for select image from folder
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, PICK_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Other request codes and cancelled picks are ignored, so any earlier attachment stays in
        // place.
        if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            try {

                Uri data = intent.getData();
                // The projection asks only for the DATA column, which is the media item's file
                // path.
                String[] filename = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(data, filename, null, null, null);
                cursor.moveToFirst();

                columnIndex = cursor.getColumnIndex(filename[0]);
                attachmentFile = cursor.getString(columnIndex);
                tvAttachment.setText(attachmentFile);
                Log.d(" if Attachment_Path:", attachmentFile);
                URI = Uri.parse("file://" + attachmentFile);

                cursor.close();
            } catch (Exception e) {
                // A null intent, a null cursor or a failed read lands here, and the earlier
                // attachment is kept.
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only PermissionUtility's request code is handled. An empty grant array counts as a denial.
        if (requestCode == PermissionUtility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFolder();
            } else {
                permissionDenyDialog("To use gallary or camera  , You Need to Allow This Permission!!");
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, titled with the app name. OK dismisses it and opens
     * this app's system details screen, where the permission can be granted. Cancel only dismisses
     * it.
     */
    public void permissionDenyDialog(String msgStr){
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
        builder.setTitle(""+appNm);
        builder.setMessage(""+msgStr);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The "package" scheme with getPackageName tells the settings screen which app to
                // show.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity, then swaps in the back transition animations.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
