package com.alvator.alvator.appupdate;

/**
 * Reports of a {@link DownloadTask}, delivered on the main thread.
 */
public interface DownloadListener {

    /** Download progress in percent, reported when it changes. */
    void onProgress(int progress);

    void onSuccess();

    void onFailed();
}
