package com.alvator.alvator.appupdate;

import com.alvator.alvator.appupdate.net.INetManager;
import com.alvator.alvator.appupdate.net.OkHttpNetManager;

import okhttp3.HttpUrl;

/**
 * Entry point of the update check: holds the network manager that fetches the update
 * information.
 */
public class AppUpdater {

    /**
     * When not null (e.g. "http://127.0.0.1:8080"), replaces the scheme, host and port of every
     * update request, so the app can be pointed at a stand-in server. Null keeps the URLs as given.
     */
    public static String host;

    private static final AppUpdater sInstance = new AppUpdater();

    private final INetManager mNetManager = new OkHttpNetManager();

    private AppUpdater() {
    }

    public static AppUpdater getInstance() {
        return sInstance;
    }

    public INetManager getINetManager() {
        return mNetManager;
    }

    /**
     * Returns url with {@link #host} applied; the path and query are kept.
     */
    public static String applyHost(String url) {
        return applyHost(host, url);
    }

    /**
     * Returns url with the scheme, host and port of the given host, or url itself when host is
     * null; the path and query are kept.
     */
    public static String applyHost(String host, String url) {
        if (host == null) {
            return url;
        }
        HttpUrl base = HttpUrl.get(host);
        return HttpUrl.get(url).newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build()
                .toString();
    }
}
