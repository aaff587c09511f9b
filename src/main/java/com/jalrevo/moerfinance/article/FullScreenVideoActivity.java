/*
 * Shows a video WebView kept by ArticleStatistics under the "video_tag" extra by moving that same
 * view into this screen's container while the screen is resumed. onResume looks the view up again
 * if initView found none, takes it from any other parent and inserts it at index 0, behind the
 * container's other children. onPause pauses it and removes it from the container so it can be
 * attached elsewhere. The exit button finishes the screen.
 */
package com.jalrevo.moerfinance.article;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;

public class FullScreenVideoActivity extends BaseActivity {
    /**
     * Callers must put the video tag under this key. Without it parseIntent returns false.
     */
    public static final String VIDEO_TAG_EXTRA = "video_tag";

    private RelativeLayout container;

    private WebView webView;

    private String videoTag;

    @Override
    protected void onResume() {
        super.onResume();
        // If no view was registered when initView ran, the lookup is retried on each resume. If it
        // is still missing, nothing is shown.
        if (webView == null) {
            webView = ArticleStatistics.getInstance().getWebView(videoTag);
            if (webView == null) {
                return;
            }
        }
        ViewParent parent = webView.getParent();
        // A view already in this container is left in place. Otherwise it is detached first,
        // because a view cannot have two parents.
        if (!container.equals(parent)) {
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            container.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView == null) {
            return;
        }
        // The WebView is paused only on API levels above 21. On 21 and below it is just detached.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.onPause();
        }
        // Removing the view on every pause lets another screen take it, and onResume re-adds it.
        container.removeView(webView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_web_view_landscape;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        videoTag = getIntent().getStringExtra(VIDEO_TAG_EXTRA);
        return !TextUtils.isEmpty(videoTag);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initView() {
        container = (RelativeLayout) findViewById(R.id.web_view_container);
        ((ImageView) findViewById(R.id.fullscreen_exit)).setOnClickListener(this);
        // The view may still be null here, in which case onResume retries the lookup.
        webView = ArticleStatistics.getInstance().getWebView(videoTag);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onRequest(int id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen_exit:
                finish();
                break;
        }
    }
}
