/*
 * Sends GET requests asynchronously through a single OkHttpClient reused for every call, so they
 * share its connection pool. Each url first passes through AppUpdater.applyHost. Results are
 * handed to a main-looper Handler.
 */
package com.alvator.alvator.appupdate.net;

import android.os.Handler;
import android.os.Looper;

import com.alvator.alvator.appupdate.AppUpdater;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@link INetManager} on OkHttp. Requests run on OkHttp's threads; the callback is posted to the
 * main thread.
 */
public class OkHttpNetManager implements INetManager {

    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    @Override
    public void get(String url, INetCallBack callBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(AppUpdater.applyHost(url)).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.failed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body and closes it on OkHttp's thread, so only the
                    // finished text is posted.
                    String body = response.body().string();
                    handler.post(() -> callBack.success(body));
                } catch (Throwable e) {
                    handler.post(() -> callBack.failed(e));
                }
            }
        });
    }
}
