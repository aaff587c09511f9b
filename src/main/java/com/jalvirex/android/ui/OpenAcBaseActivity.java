package com.jalvirex.android.ui;

import android.app.Activity;
import android.webkit.CookieManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the native screens of the account-opening flow: runs their server requests off the main
 * thread, carrying the H5 session's cookies for {@link #getCookieUrl()}.
 */
public class OpenAcBaseActivity extends Activity {

    private static final ExecutorService TASKS = Executors.newCachedThreadPool();

    /** The address whose web session cookies go with this screen's requests; none by default. */
    protected String getCookieUrl() {
        return null;
    }

    /** The H5 session's cookies for {@link #getCookieUrl()}, or null. */
    public String getCookie() {
        String url = getCookieUrl();
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void startTask(Runnable task) {
        TASKS.execute(task);
    }
}
