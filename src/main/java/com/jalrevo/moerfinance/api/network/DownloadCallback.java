package com.jalrevo.moerfinance.api.network;

/**
 * Callback of a file download. onCancel and onProgress pass on to their other names,
 * onCancelled and onLoading, so either set of overrides is called.
 */
public abstract class DownloadCallback extends HttpCallback {

    public void onStart() {
    }

    public void onCancel() {
        onCancelled();
    }

    public void onCancelled() {
    }

    public void onProgress(long total, long current, boolean done) {
        onLoading(total, current, done);
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }
}
