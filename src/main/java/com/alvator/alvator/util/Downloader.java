/*
 * Runs firmware network requests on a background thread, held by a single shared instance.
 * download streams a file into storePath and reports success later through isDonwloadOk and
 * getFileName. downloadInfoForUpdate and downloadInfoForUpdates fetch a JSON list, pick the entry
 * whose model matches the device type, wait up to 4.5 s for it and leave it in deviceForUpdate.
 * Each call first runs destroyThread, so the flag and thread reference start fresh; storePath must
 * be set before download, and language before the info calls.
 */
package com.alvator.alvator.util;

import com.alvator.alvator.appupdate.AppUpdater;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader {

    public static final String OTA_LIST = "https://firmware.example/down/AlvaTorOTA/alvaTor_OTA.json";

    public static final String FIRMWARE_LIST_DEMO = "https://firmware.example/down/firmwaresDemo/firmwareDownloadDemoList.json";

    /**
     * Lazily created by getInstance and reused afterwards.
     */
    private static Downloader downloader;

    /**
     * The most recent worker; each request replaces it and destroyThread clears it.
     */
    private Thread thread = null;

    public static final String LOG_TAG = "Downloader";

    /**
     * Directory the downloaded file is written into; it must be set before download runs.
     */
    private String storePath;

    /**
     * Last path segment of the most recent downloaded URI, set on the callback thread.
     */
    private String fileName;

    /**
     * Volatile because it is written on OkHttp's callback thread and read by callers polling
     * isDonwloadOk.
     */
    private volatile boolean donwloadOk = false;

    /**
     * Shared result slot: the info worker thread writes it, and the calling thread reads it after
     * join.
     */
    private DeviceUpdateDataAnalysis deviceForUpdate;

    /**
     * Selects the notes field: exactly zh-CN picks information, and any other value picks
     * informationEn. A null value makes the lookup throw inside the worker, so no entry is found.
     */
    public static String language;

    /**
     * When not null (e.g. "http://127.0.0.1:8080"), replaces the scheme, host and port of every
     * firmware request, so the app can be pointed at a stand-in server.
     */
    public static String host;

    private Downloader(){

    }

    public static Downloader getInstance(){
        if (downloader == null){
            downloader = new Downloader();
        }
        return downloader;
    }


    /**
     * Starts a download of uri and returns immediately, before any data arrives. Callers learn the
     * outcome from isDonwloadOk and the saved file name from getFileName.
     */
    public boolean download(final String uri){
        boolean downOk = false;

        destroyThread();

        // The worker only builds and enqueues the call, so it ends almost at once; the transfer
        // itself runs on OkHttp's dispatcher threads.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                try {
                    // The URI is passed through AppUpdater.applyHost together with the host
                    // override.
                    Request request = new Request.Builder().url(AppUpdater.applyHost(host, uri)).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            LogUtil.d(LOG_TAG, "download failed");
                            donwloadOk = false;
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.d("下载过程", "下载过程");
                            BufferedSink sink = null;
                            try{
                                LogUtil.d("下载了", "下载了");
                                // A non-2xx status becomes an exception, so the catch below leaves
                                // the flag false before any file is created.
                                if (!response.isSuccessful()) {
                                    throw new IOException("HTTP " + response.code());
                                }
                                // The file is saved under the URI's last path segment; for
                                // example, a URI ending in /fw/app.bin is written to
                                // storePath/app.bin.
                                fileName = uri.substring(uri.lastIndexOf("/")+1);
                                sink = Okio.buffer(Okio.sink(new File(storePath, fileName)));
                                Objects.requireNonNull(response.body());
                                sink.writeAll(response.body().source());
                                sink.close();
                                // Set only after every byte is written and the file is closed, so
                                // a true flag means the file is complete.
                                donwloadOk = true;
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                // Always releases the response. The sink is closed here too when
                                // an exception skipped the close above.
                                response.close();
                                if (sink!=null){
                                    sink.close();
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return downOk;
    }



    /**
     * Blocks the caller for up to 4.5 s while the worker fetches the list. Returns true only if a
     * matching entry with a non-empty firmware URL was stored in time; that entry then stays
     * readable through getDeviceForUpdate.
     */
    public boolean downloadInfoForUpdate(final String uri, final String deviceType){
        boolean havaInfo = false;
        boolean timeout = false;
        
        destroyThread();
        
        // Cleared first, so an entry from an earlier call cannot be reported as this call's
        // result.
        deviceForUpdate = null;
        
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(AppUpdater.applyHost(host, uri)).build();
                try {
                    Response response = client.newCall(request).execute();
                    Objects.requireNonNull(response.body());
                    String firmwareStr = response.body().string();
                    JSONObject firmwareJson = new JSONObject(firmwareStr);

                    DeviceUpdateDataAnalysis deviceAnalysis = new DeviceUpdateDataAnalysis();
                    // Expected shape: an object whose downloadList array holds entries with model,
                    // information, informationEn, firmwareUrl and versionNumber. A missing array
                    // makes requireNonNull throw, and the catch turns that into no result.
                    JSONArray downloadArray = firmwareJson.optJSONArray("downloadList");
                    // The two branches differ only in which notes field fills information; in
                    // both, the first entry whose model equals deviceType wins.
                    if (language.equals("zh-CN")) {
                        Objects.requireNonNull(downloadArray);
                        for (int i = 0; i < downloadArray.length(); ++i) {
                            JSONObject info = downloadArray.optJSONObject(i);
                            if (info.optString("model").equals(deviceType)) {
                                deviceAnalysis.information = info.optString("information");
                                deviceAnalysis.url = info.optString("firmwareUrl");
                                deviceAnalysis.version = info.optString("versionNumber");
                                break;
                            }
                        }
                    }else{
                        Objects.requireNonNull(downloadArray);
                        for (int i = 0; i < downloadArray.length(); ++i) {
                            JSONObject info = downloadArray.optJSONObject(i);
                            if (info.optString("model").equals(deviceType)) {
                                deviceAnalysis.information = info.optString("informationEn");
                                deviceAnalysis.url = info.optString("firmwareUrl");
                                deviceAnalysis.version = info.optString("versionNumber");
                                break;
                            }
                        }
                    }
                    // An entry without a URL, or a worker already interrupted by the timeout,
                    // leaves deviceForUpdate null.
                    if (!deviceAnalysis.url.isEmpty() && !Thread.currentThread().isInterrupted()) {
                        deviceForUpdate = deviceAnalysis;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        
        try{
            // Waits at most 4500 ms; a worker still alive afterwards counts as a timeout.
            thread.join(4500);
            timeout = thread.isAlive();
            
            havaInfo = deviceForUpdate != null;
        }catch (Exception e){
            e.printStackTrace();
            timeout = true;
        }
        
        if (timeout){
            // Sets the worker's interrupt flag, so the check before storing rejects a result that
            // reaches it after this point.
            thread.interrupt();
        }
        
        return havaInfo;
    }

    /**
     * Same lookup as downloadInfoForUpdate, but returns the entry itself. It returns null when
     * nothing matched, the request failed or the wait timed out.
     */
    public DeviceUpdateDataAnalysis downloadInfoForUpdates(final String uri, final String deviceType){
        boolean timeout = false;

        destroyThread();

        deviceForUpdate = null;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(AppUpdater.applyHost(host, uri)).build();
                try {
                    Response response = client.newCall(request).execute();
                    Objects.requireNonNull(response.body());
                    String firmwareStr = response.body().string();
                    JSONObject firmwareJson = new JSONObject(firmwareStr);

                    DeviceUpdateDataAnalysis deviceAnalysis = new DeviceUpdateDataAnalysis();
                    JSONArray downloadArray = firmwareJson.optJSONArray("downloadList");
                    if (language.equals("zh-CN")) {
                        Objects.requireNonNull(downloadArray);
                        for (int i = 0; i < downloadArray.length(); ++i) {
                            JSONObject info = downloadArray.optJSONObject(i);
                            if (info.optString("model").equals(deviceType)) {
                                deviceAnalysis.information = info.optString("information");
                                deviceAnalysis.url = info.optString("firmwareUrl");
                                deviceAnalysis.version = info.optString("versionNumber");
                                break;
                            }
                        }
                    }else{
                        Objects.requireNonNull(downloadArray);
                        for (int i = 0; i < downloadArray.length(); ++i) {
                            JSONObject info = downloadArray.optJSONObject(i);
                            if (info.optString("model").equals(deviceType)) {
                                deviceAnalysis.information = info.optString("informationEn");
                                deviceAnalysis.url = info.optString("firmwareUrl");
                                deviceAnalysis.version = info.optString("versionNumber");
                                break;
                            }
                        }
                    }
                    if (!deviceAnalysis.url.isEmpty() && !Thread.currentThread().isInterrupted()) {
                        deviceForUpdate = deviceAnalysis;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        try{
            thread.join(4500);
            timeout = thread.isAlive();
        }catch (Exception e){
            e.printStackTrace();
            timeout = true;
        }

        if (timeout){
            thread.interrupt();
        }

        return deviceForUpdate;
    }





    /**
     * Resets the worker state before a new request. A worker found RUNNABLE gets 500 ms on the
     * calling thread and is then interrupted; workers that are blocked, waiting or finished are
     * left alone. The finally clause always clears the success flag and the thread reference.
     */
    public void destroyThread(){

        try{
            if (thread!=null){
                if (Thread.State.RUNNABLE == thread.getState()){

                    try{
                        Thread.sleep(500);
                        thread.interrupt();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            donwloadOk = false;
            thread = null;
        }
    }

    /**
     * Entry stored by the last info call, or null.
     */
    public DeviceUpdateDataAnalysis getDeviceForUpdate() {
        return deviceForUpdate;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public boolean isDonwloadOk() {
        return donwloadOk;
    }

    public String getFileName() {
        return fileName;
    }
}
