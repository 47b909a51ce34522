/*
 * Streams an APK on AsyncTask's background thread and reports back on the main thread.
 * doInBackground returns a status code, and its publishProgress calls reach onProgressUpdate.
 * onProgressUpdate drops repeated percentages, and onPostExecute turns the code into onSuccess or
 * onFailed. execute must be given the URL as its first argument.
 */
package com.alvator.alvator.appupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK at the given URL into the app's Downloads folder as AlvaTor.apk, the file
 * MainActivity deletes before each update check, records it in {@link DownloadService#apkFile} and
 * reports progress and the result to the listener.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;

    private final Context context;
    private final DownloadListener listener;

    /**
     * Starts at 0, so a first published value of 0 is never passed on.
     */
    private int lastProgress;

    public DownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The file name is fixed, so each run overwrites the previous download.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AlvaTor.apk");
        // Set before the request is made, so it points at the file even when the download then
        // fails.
        DownloadService.apkFile = file;
        Request request = new Request.Builder().url(AppUpdater.applyHost(params[0])).build();
        // try-with-resources closes the response. Any exception, including a null body, ends in
        // the catch and yields TYPE_FAILED.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return TYPE_FAILED;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; the check below then skips all
            // progress reports.
            long total = body.contentLength();
            long downloaded = 0;
            try (InputStream is = body.byteStream();
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    downloaded += len;
                    if (total > 0) {
                        // The percentage is computed in long before the cast. For example, 4096 of
                        // 8192 bytes gives 4096*100/8192 = 50.
                        publishProgress((int) (downloaded * 100 / total));
                    }
                }
            }
            return TYPE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Chunks arrive far more often than the percentage changes, so only a changed value
        // reaches the listener.
        if (progress != lastProgress) {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == TYPE_SUCCESS) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
