package com.milevex.tahajjud_salat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads downloadFile + ".mp3" from the base URL in R.string.downloadUrl into a folder named
 * after the app on external storage. It reports progress and completion through local broadcasts.
 */
public class FileDownloadTask extends AsyncTask<String, String, Boolean> {
    Context context;
    String downloadFile;
    File saveTo;
    String msg;
    /**
     * Static, so setting it to false stops and cancels every running instance at its next chunk.
     * It is never set back to true here.
     */
    public static volatile boolean shouldContinue = true;
    File filePath;
    String fileNm, strUrl;
    int fileType;

    public FileDownloadTask(String downloadFile, Context context) {
        this.downloadFile = downloadFile;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... args) {

        try {

            strUrl = context.getString(R.string.downloadUrl) + downloadFile + ".mp3";

            URL fileUrl = new URL(strUrl);
            Log.d("FileDownloadTask", " fileUrl : " + fileUrl);

            URLConnection connection = fileUrl.openConnection();
            connection.connect();

            // A length of 0 makes the percent division throw ArithmeticException, which ends as a
            // failed download. Example: with 512000 bytes, 25600 read gives 5.
            int lenghtOfFile = connection.getContentLength();
            // The stream is opened again from the URL. The connection above only supplies the
            // length.
            InputStream inputStream = new BufferedInputStream(fileUrl.openStream(), 8192);

//			save into a folder named after the app on external storage
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "" + context.getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            fileNm = downloadFile+ ".mp3";
            saveTo = new File(dir, fileNm);
            OutputStream outStream = new FileOutputStream(saveTo);

            byte data[] = new byte[1024];

            long total = 0;

            int count, progressPercent;
            while ((count = inputStream.read(data)) != -1 ) {
                // Stopping cancels the task, so onCancelled deletes the partial file and no
                // completion is reported.
                if(!shouldContinue) {
                    cancel(false);
                    break;
                }

                total += count;
                progressPercent = (int) ((total * 100) / lenghtOfFile);
                publishProgress("" + progressPercent);
                outStream.write(data, 0, count);

            }

            // flushing output
            outStream.flush();

            outStream.close();
//			Close all input streams before you exit task
            inputStream.close();

//			task completed

            return true;

        } catch (MalformedURLException malex) {
            msg = "Invalid URL";
        } catch (IOException ioex) {

            // Every IOException, including a failed file write, is reported as no connection. msg
            // is only logged in onPostExecute.
            msg = "No internet connection";
        } catch (Exception ex) {
            Log.e("Error: ", ex.getMessage());
            msg = ex.getMessage();
        }

//		task failed
        return false;
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        Log.d("FileDownloadTask", "cancelled");
        // The partial file is deleted only if it exists. fileNm is null if the task stopped before
        // naming it.
        if (GlobalClass.isFilePresent(context, fileNm)) {
            filePath = GlobalClass.getFilePath(context,fileNm );
            GlobalClass.deleteFiles(filePath.toString());
            Toast.makeText(context, "cancelled", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Once shouldContinue is false, no further progress is broadcast and the task is cancelled.
        if(!shouldContinue) {
            cancel(true);
            Log.d("Under_Download", "if  FileDownloadTask progress[0] : " +  progress[0]);
        } else {
            Log.d("Under_Download", "else  FileDownloadTask onProgressUpdate progress : " +  progress[0]);
            sendProgress(progress[0]); ///call function to update progress bar
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            Log.d("UNDER_onPostExecute", " onPostExecute result msg: " + msg + " result : " + result);
            // saveTo is null when the task failed before creating the file.
            sendCompleteMsg(result, saveTo == null ? null : saveTo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //	broadcasts the download progress so the progress bar can be updated
    public void sendProgress(String Progress) {
        // Receivers must register for this exact action name.
        Intent intent = new Intent("my-event");
        // add data
        intent.putExtra("progress", Progress);
        intent.putExtra("fileType", fileType);
        intent.putExtra("file", downloadFile);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendCompleteMsg(Boolean result, String saveTo) {
        // Receivers must register for this exact action name. result is false on any failure.
        Intent intent = new Intent("my-event-complete");
        // add data
        intent.putExtra("saveTo", saveTo);
        intent.putExtra("result", result);
        intent.putExtra("fileType", fileType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
