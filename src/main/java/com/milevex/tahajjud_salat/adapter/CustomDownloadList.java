/*
 * Backs a list screen of downloadable audio items, turning each DownloadInfo into a row with a
 * title, a download button and a circular progress bar. getView binds each row and styles the
 * title with the font name and size saved in the "FontDetail" preferences. It also picks the
 * button icon by whether the item's ".mp3" file already exists with at least one kilobyte. When a
 * row matches the file the activity reports as downloading, setProgressValue swaps the button for
 * the progress bar, using the activity's static progress text. Tapping the button on a missing
 * file opens a confirmation dialog whose Yes button starts a FileDownloadTask for the item's link.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.FileDownloadTask;
import com.milevex.tahajjud_salat.GlobalClass;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.Utils;
import com.milevex.tahajjud_salat.activity.DownloadListActivity;
import com.milevex.tahajjud_salat.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

public class CustomDownloadList extends BaseAdapter {
    Context mcontext;
    Dialog dialog;
    Typeface font;
    File filePath;
    public static final String PREFS_FONT = "FontDetail";
    SharedPreferences prefsFont;
    /**
     * The font name and size are read once in the constructor, so a font saved later only shows in
     * a newly built adapter.
     */
    String strFontNm, strFontSize;
    /**
     * These are scratch values overwritten by each getView, click and download call; they carry no
     * per-row state between calls.
     */
    String alertMsg, fileNm, downloadFile;
    int flag;
    FileDownloadTask asyncDownload;
    SharedPreferences.Editor editor;
    /**
     * The constructor stores the caller's list reference, so the rows follow that list once
     * notifyDataSetChanged is called.
     */
    ArrayList<DownloadInfo> aldualList = new ArrayList<DownloadInfo>();

    /**
     * Holds the cached child views of one row and is kept as the row view's tag, so findViewById
     * runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView tvItemTitle;
        ImageButton ibDownload;
        FrameLayout progressLayout;
        ImageView dismissBt;
        ProgressBar circularProgressBar;
        DownloadInfo info;
    }

    public CustomDownloadList(Context mcontext, ArrayList<DownloadInfo> aldualList) {
        this.mcontext = mcontext;
        this.aldualList = aldualList;
        // When nothing was saved, the defaults are "Garamond" at size "20".
        prefsFont = mcontext.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        strFontSize = prefsFont.getString("fontSize", "20");

    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor.
        return aldualList.size();
    }

    @Override
    public Object getItem(int position) {
        return aldualList.get(position);
    }

    /**
     * Binds one row in order: title text and colour, then font, then download icon or progress,
     * then the click handler. Because getItemViewType gives every position its own type, a
     * convertView handed back here was built for this same position.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        DownloadInfo info = aldualList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_list_item, null);
            holder = new ViewHolder();
            holder.tvItemTitle = (TextView) convertView.findViewById(R.id.tvItemTitle);
            holder.ibDownload = (ImageButton) convertView.findViewById(R.id.ibDownload);
            holder.progressLayout = (FrameLayout) convertView.findViewById(R.id.progressLayout);
            holder.dismissBt = (ImageView) convertView.findViewById(R.id.dismissButton);
            holder.circularProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.info = info;
            convertView.setTag(holder);
        } else {
            // For a recycled row, the holder stored in its tag is reused and no lookups run.
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("Under_Adapter", " Title : " +aldualList.get(position).getDownloadTitle());
        holder.tvItemTitle.setText(aldualList.get(position).getDownloadTitle());

        // An empty link marks an item that cannot be downloaded, so its button is hidden and its
        // title greyed.
        if (aldualList.get(position).getDownloadLink().equalsIgnoreCase("")) {
            holder.ibDownload.setVisibility(View.GONE);
            holder.tvItemTitle.setTextColor(mcontext.getResources().getColor(R.color.darkGrey));
        } else {
            holder.ibDownload.setVisibility(View.VISIBLE);
            holder.tvItemTitle.setTextColor(mcontext.getResources().getColor(R.color.textColor));
        }

        //Set Font on Text
        holder.tvItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
        // The title size above is the saved string read as sp, so "20" gives 20sp. Known font
        // names load a bundled .ttf from assets, matched ignoring case; for example
        // "Garamond-Bold" loads Garamond-Bold.ttf.
        if (strFontNm.equalsIgnoreCase("Lato-Bold")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Bold.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Regular.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if (strFontNm.equalsIgnoreCase("Scheherazade")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade-Bold.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if(strFontNm.equalsIgnoreCase("Arial")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Arial.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if(strFontNm.equalsIgnoreCase("Garamond")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond.ttf");
            holder.tvItemTitle.setTypeface(font);
        } else if(strFontNm.equalsIgnoreCase("Garamond-Bold")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Bold.ttf");
            holder.tvItemTitle.setTypeface(font);
        }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")) {
            font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Italic.ttf");
            holder.tvItemTitle.setTypeface(font);
        }
         else {
            // Any other saved name is passed to Typeface.create as a system family name.
            holder.tvItemTitle.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
        }

        try {
            // The local file name is the item's link plus ".mp3"; the existence and path lookups
            // go through GlobalClass.
            fileNm = aldualList.get(position).getDownloadLink() + ".mp3";

            if (GlobalClass.isFilePresent(mcontext,fileNm)) {
                filePath = GlobalClass.getFilePath(mcontext,fileNm);
                // Integer division gives whole kilobytes. A 5000-byte file gives 4 and shows the
                // tick, while an 800-byte file gives 0, is deleted and shows the download icon
                // again.
                long length = filePath.length() / 1024;
                Log.d("Under_receiver_adapter", "DownloadList.type==1  else length : " + length);
                if(length<=0){
                    GlobalClass.deleteFiles(filePath.toString());
                    holder.ibDownload.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ico_download_normal));
                }else{
                    holder.ibDownload.setImageResource(R.drawable.tickmark);
                }

            } else {
                holder.ibDownload.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ico_download_normal));
            }
            // This runs after the icon choice so that the active download's progress bar can
            // override it.
            setProgressBar(holder, position);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click listener needs a final reference to this row's holder.
        final ViewHolder finalHolder = holder;
        holder.ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The link is read from the list by position at click time, not from the
                    // holder.
                    downloadFile = aldualList.get(position).getDownloadLink();
                    Log.d("Under_ibDownload", " click downloadFile : " + downloadFile);
                    downloadStart(finalHolder, downloadFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * The dialog opens only for a file that is not yet present, so tapping a downloaded row does
     * nothing. The ".mp3" suffix is added here, so callers pass the bare link.
     */
    public void downloadStart(ViewHolder holder, String downloadFile) {
        try {
            Log.d("Under_ibDownload", " downloadStart  downloadFile : " + downloadFile);
            fileNm = downloadFile + ".mp3";

            if (!GlobalClass.isFilePresent(mcontext,fileNm)) {
                showPermissionDialog(downloadFile, ".mp3", holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position doubles as the id, so ids follow list order rather than items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row a distinct view type, so ListView never hands one
     * position's view to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Matches the per-position types above: a list of 5 items declares 5 types, numbered 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    /**
     * Logs the activity's current download name and hands off to setProgressValue; any exception
     * is printed and not rethrown.
     */
    public void setProgressBar(ViewHolder holder, int position) {
        try {
            Log.d("Under_receiver_adapter", "DownloadList.type==2    downloadedFile : " + DownloadListActivity.downloadedFile);

            setProgressValue(holder,position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the activity's static downloadedFile with this row's link, ignoring case. On a
     * match the button is hidden and the bar is set from progressMsg. For other rows the icon is
     * chosen from the file on disk, the same way getView does it.
     */
    public void setProgressValue(ViewHolder holder, int position) {
        try {
            Log.d("Under_DownloadAdapter", " setProgressVal downloadedFile: " + DownloadListActivity.downloadedFile + " aldualSitFile : " + aldualList.get(position).getDownloadLink());

            if (DownloadListActivity.downloadedFile.equalsIgnoreCase(aldualList.get(position).getDownloadLink())) {
                holder.ibDownload.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                // progressMsg must be an integer string; a non-number throws, and the catch below
                // prints it and skips the remaining steps.
                holder.circularProgressBar.setProgress(Integer.parseInt(DownloadListActivity.progressMsg));

                // At 100 the row returns to the button, now showing the tick, and the progress bar
                // is hidden.
                if (Integer.parseInt(DownloadListActivity.progressMsg) == 100) {
                    holder.ibDownload.setVisibility(View.VISIBLE);
                    holder.ibDownload.setImageResource(R.drawable.tickmark);
                    holder.progressLayout.setVisibility(View.GONE);
                }
            } else {
                fileNm = aldualList.get(position).getDownloadLink() + ".mp3";
                if (GlobalClass.isFilePresent(mcontext,fileNm)) {

                    filePath = GlobalClass.getFilePath(mcontext,fileNm);
                    long length = filePath.length() / 1024;
                    Log.d("Under_receiver_adapter", "DownloadList.type==1  else length : " + length);
                    if(length<=0){
                        GlobalClass.deleteFiles(filePath.toString());
                        holder.ibDownload.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ico_download_normal));
                    }else{
                        holder.ibDownload.setImageResource(R.drawable.tickmark);
                    }
                } else {
                    holder.ibDownload.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ico_download_normal));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh yes/no dialog on each call and stores it in the shared dialog field; both
     * buttons dismiss whichever dialog that field holds when they are clicked.
     */
    public void showPermissionDialog(final String downloadLink, final String filetype, final ViewHolder holder) {
        try {
            dialog = new Dialog(mcontext);
            // An overlay window type requires API 26 or higher and the overlay permission, so it
            // is set only then; otherwise the dialog shows over this screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(mcontext)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download_permission);
            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            TextView tvGotoTitle = (TextView) dialog.findViewById(R.id.tvGotoTitle);
            TextView tvGotoPagingNote = (TextView) dialog.findViewById(R.id.tvGotoPagingNote);

            Log.d("Under_DownloadAdapter ", " showPermissionDialog ");

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Yes dismisses the dialog first, tells the user the download has started, then checks
            // connectivity before starting the task.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Toast.makeText(mcontext, mcontext.getString(R.string.downloadingMsg), Toast.LENGTH_LONG).show();
                    Log.d("Under_DownloadAdapter ", " showPermissionDialog btYes : ");

                    // Without a connection only a toast is shown and no task starts.
                    if(Utils.isConnected(mcontext)) {
                        // The static flag is set back to true before each new task is started.
                        FileDownloadTask.shouldContinue = true;
                        // From Honeycomb on, executeOnExecutor with the thread pool lets this task
                        // run alongside other AsyncTasks instead of queuing behind them on the
                        // default serial executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new FileDownloadTask(downloadLink, mcontext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new FileDownloadTask(downloadLink, mcontext).execute();
                        }
                    }else{
                        Toast.makeText(mcontext,"No Internet Connection !! ",Toast.LENGTH_LONG).show();
                    }
                }
            });

            dialog.show();
            Log.d("Under_DownloadAdapter ", " showPermissionDialog filetype  dialog show  : ");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_DownloadAdapter ", " showPermissionDialog filetype  Exception  : " + e.getMessage());

        }
    }
}
