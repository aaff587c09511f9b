package com.jalrevo.moerfinance.article;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the video WebViews of the article pages by their video tag (so the full-screen page can take
 * one over and give it back) and the video players to pause and resume with their host page.
 */
public class ArticleStatistics {

    /**
     * A video player that follows its host: onHostResume resumes it, onHostPause pauses it (as the
     * BaseViewGroup hooks of the same names).
     */
    public interface VideoPlayerListener {
        void onHostResume();

        void onHostPause();
    }

    private static ArticleStatistics instance;

    private final Map<String, WebView> webViews = new HashMap<>();
    private final List<VideoPlayerListener> listeners = new ArrayList<>();

    public static synchronized ArticleStatistics getInstance() {
        if (instance == null) {
            instance = new ArticleStatistics();
        }
        return instance;
    }

    public void putWebView(String tag, WebView webView) {
        webViews.put(tag, webView);
    }

    public WebView getWebView(String tag) {
        return webViews.get(tag);
    }

    public void removeWebView(String tag) {
        webViews.remove(tag);
    }

    public void addListener(VideoPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoPlayerListener listener) {
        listeners.remove(listener);
    }

    /** The host page came back: the players resume. */
    public void onResume() {
        for (VideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onHostResume();
        }
    }

    /** The host page went away: the players pause. */
    public void onPause() {
        for (VideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onHostPause();
        }
    }

    /** Another page plays its own video: the article players pause. */
    public void stop() {
        onPause();
    }

    /** That page is gone: the article players resume. */
    public void start() {
        onResume();
    }
}
