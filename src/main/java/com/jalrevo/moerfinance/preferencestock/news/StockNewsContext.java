/*
 * Turns a news link into a cached PDF file and opens it in PDFViewActivity. openLink first looks
 * for a non-empty cached copy. If there is none, it downloads on a new thread and then posts back
 * to the main thread to open the file or show a failure toast. The file's place comes from the
 * link's folder and address, so opening the same link again reuses the download.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens the file link of a stock news item: the file is downloaded once into the cache, under the
 * folder of the link, and then shown in the PDF page.
 */
public class StockNewsContext {

    private static final String TAG = "StockNewsContext";

    /**
     * Used only to find the cache directory; the activity is started with the context passed to
     * openLink.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StockNewsContext(Context context) {
        this.context = context;
    }

    public void openLink(final Context context, final StockNewsLinkInfo linkInfo) {
        final File file = localFile(linkInfo);
        // An empty file counts as missing, so a zero-length leftover leads to a fresh download.
        if (file.exists() && file.length() > 0) {
            showFile(context, linkInfo, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = download(linkInfo.getUrl(), file);
                // The toast and startActivity run on the main looper through this handler, not on
                // the download thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            showFile(context, linkInfo, file);
                        } else {
                            ToastUtils.show("文件下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private File localFile(StockNewsLinkInfo linkInfo) {
        String dir = linkInfo.getLocalDir() == null ? "" : linkInfo.getLocalDir();
        // The folder name is the decimal hash of the link folder and the file name is the hex hash
        // of the URL, giving cache/news/<dirhash>/<urlhash>.pdf. A null folder or URL counts as an
        // empty string.
        File folder = new File(new File(context.getCacheDir(), "news"), String.valueOf(dir.hashCode()));
        String url = linkInfo.getUrl() == null ? "" : linkInfo.getUrl();
        return new File(folder, Integer.toHexString(url.hashCode()) + ".pdf");
    }

    private boolean download(String url, File file) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        file.getParentFile().mkdirs();
        // The call runs synchronously, which is why openLink calls this off the main thread.
        try (Response response = RetrofitFactory.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.exception(TAG, "download " + url, e);
            // The partial file is deleted so a broken download is not opened later from the cache.
            file.delete();
            return false;
        }
    }

    private void showFile(Context context, StockNewsLinkInfo linkInfo, File file) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra(PDFViewActivity.KEY_FILE_PATH, file.getAbsolutePath());
        intent.putExtra(PDFViewActivity.KEY_TITLE, linkInfo.getSummary());
        intent.putExtra(PDFViewActivity.KEY_URL, linkInfo.getUrl());
        context.startActivity(intent);
    }
}
