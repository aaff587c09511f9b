/*
 * Hosts a web page for the URL extra. A WebViewFragment is built by hand and its root view is
 * placed in a container, with a TitleBar-managed top bar above it. The bar follows one of three
 * styles chosen from the current URL and is reapplied whenever the fragment reports a URL change;
 * two of the styles drive the bar's alpha from the page's scroll offset. Lifecycle calls and
 * activity results are forwarded to the fragment. When an advertising statistics key is given, the
 * time spent resumed is reported in seconds on destroy.
 */
package com.jalrevo.moerfinance.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * webView相关操作的页面封装
 *
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    /**
     * NavigationActivity reads its navigation link from this same key.
     */
    public static final String EXTRA_URL = "URL";

    public static final String EXTRA_ADV_STATISTICS = "extra_adv_statistics";
    public static final String EXTRA_TOP_BAR_STATE = "top_bar_state";

    /**
     * Read on every scroll in the topic style; 1 is used when the extra is absent.
     */
    public static final String EXTRA_TITLE_HEIGHT = "title_height";

    /**
     * 普通页面
     */
    public static final String STYLE_DEFAULT = "1";
    /**
     * 话题页
     */
    public static final String STYLE_TOPIC = "2";

    public static final String STYLE_BIG_EVENT = "3";

    private String barStyle;
    private FrameLayout webContainer;

    /**
     * Hides or shows the full and simple bars together.
     */
    public void setTopBarVisibility(int visibility) {
        findViewById(R.id.top_bar).setVisibility(visibility);
        findViewById(com.caibuluo.app.R.id.top_bar_simple).setVisibility(visibility);
    }

    private TitleBar topBarHelper;

    private String url;
    private String advStatistics;
    private TextView titleView;
    private WebViewFragment webContent;
    private long resumeTime;
    /**
     * Milliseconds summed over each resume-to-pause span; resumeTime marks the start of the
     * current span.
     */
    private long totalDuration;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Both back buttons go through onBackPressed, so both set RESULT_OK.
            case R.id.left:
            case com.caibuluo.app.R.id.un_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean parseIntentExtras() {
        url = getIntent().getStringExtra(EXTRA_URL);
        advStatistics = getIntent().getStringExtra(EXTRA_ADV_STATISTICS);
        // Any style read here is overwritten once initData derives the style from the URL. Only
        // the URL is required for the page to open.
        barStyle = getIntent().getStringExtra(EXTRA_TOP_BAR_STATE);
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initViews() {
        topBarHelper = new TitleBar(this);
        topBarHelper.setRootView(findViewById(R.id.top_bar));
        topBarHelper.setClickListener(getClickListener());
        topBarHelper.onAttach();
        titleView = topBarHelper.getRootView().findViewById(androidx.room.R.id.title);
        // Pages on these two hosts get neither bar, only a standalone back view wired to the same
        // click handler. Every other page has its bars adjusted for the status bar.
        if(!TextUtils.isEmpty(url) && (url.contains("https://m.stock.pingan.com")
                || url.contains("https://wskh.dgzq.com.cn"))) {
            setTopBarVisibility(View.GONE);
            findViewById(com.caibuluo.app.R.id.un_title_back).setOnClickListener(getClickListener());
        } else {
            adaptStatusBar(topBarHelper.getRootView());
            adaptStatusBar(findViewById(com.caibuluo.app.R.id.top_bar_simple));
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {
        webContainer = findViewById(com.caibuluo.app.R.id.webView_container);
        // The fragment is inflated with no parent, attached and given the bar's title view. Only
        // then is its root added to the container, so later style code can read that root's layout
        // params.
        webContent = new WebViewFragment(getContext(), url);
        webContent.inflateRootView(null);
        webContent.onAttach();
        webContent.setTitleView(titleView);
        webContainer.addView(webContent.getRootView());

        // The style is applied once for the starting URL and again for each URL the fragment
        // reports.
        updateTopBarStyleFromUrl(url);
        webContent.setPageUrlListener(new WebViewFragment.PageUrlListener() {
            @Override
            public void onUrlChanged(String url) {
                WebViewActivity.this.updateTopBarStyleFromUrl(url);
            }
        });
    }

    /**
     * 根据url刷新标题栏样式，bigEvent.htm 为热点事件页
     */
    private void updateTopBarStyleFromUrl(String url) {
        Logger.debug(TAG, "refreshTopBarStyleFromUrl() called with: url = [" + url + "]");
        // These are substring checks. A link containing topicDetails.htm?topicId=42 gives
        // STYLE_TOPIC, one containing bigEvent.htm gives STYLE_BIG_EVENT, and anything else gives
        // STYLE_DEFAULT.
        if (url.contains("https://www.finapp.example/topicDetails.htm?topicId=")) {
            this.barStyle = STYLE_TOPIC;
        } else if (url.contains("https://www.finapp.example/bigEvent.htm")) {
            this.barStyle = STYLE_BIG_EVENT;
        } else {
            this.barStyle = STYLE_DEFAULT;
        }
        applyTopBarStyle();
    }


    /**
     * Every branch sets or clears the fragment's scroll callback, so switching style also replaces
     * the previous style's scroll handling.
     */
    public void applyTopBarStyle() {
        if (STYLE_TOPIC.equals(barStyle)) {
            // 话题页，特殊处理
            webContent.setScrollCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    int titleHeight = getIntent().getIntExtra(EXTRA_TITLE_HEIGHT, 1);
                    topBarHelper.updateAlpha(titleHeight, l, t, oldl, oldt);
                }
            });

            topBarHelper.getRootView().setBackgroundResource(com.jalrevo.lib.R.color.color37);
            topBarHelper.setBarResources(0, com.caibuluo.app.R.drawable.tutorial_back_dark, 0, 0, 0);
            // The topic bar starts fully transparent, and updateAlpha changes it as the page
            // scrolls.
            topBarHelper.getRootView().setAlpha(0);

            immersionBar.titleBar(webContent.getRootView()).init();

        } else if (STYLE_BIG_EVENT.equals(barStyle)) {
            findViewById(com.caibuluo.app.R.id.top_bar_simple).setVisibility(View.GONE);
            // Zeroing the top margin and the container padding lets the page start at the very
            // top, behind a bar whose background is made transparent below.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webContent.getRootView().getLayoutParams();
            params.topMargin = 0;
            webContainer.setPadding(0,0,0,0);
            webContent.getRootView().setLayoutParams(params);

            setTopBar(topBarHelper.getRootView(),false);
            topBarHelper.setBarColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
            topBarHelper.getRootView().getBackground().setAlpha(0);
            topBarHelper.hideDivider();
            topBarHelper.setBarResources(0, com.jalrevo.lib.R.drawable.back, 0, 0, 0);
            topBarHelper.setTextColors(com.jalrevo.lib.R.color.color11, com.jalrevo.lib.R.color.color11, com.jalrevo.lib.R.color.color11);
            topBarHelper.getLeftIcon().setImageResource(com.jalrevo.lib.R.drawable.back_white);

            webContent.setScrollCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Background alpha is half the vertical offset, capped at 255. For example,
                    // t=100 gives 50, and from t=510 on the bar is opaque.
                    topBarHelper.getRootView().getBackground().setAlpha(Math.min(t/2, 255));

                    // Only crossings of the top switch colours and icons, so scrolls in between
                    // leave them alone. Leaving the top switches to color5 text and the normal
                    // back icon; returning to the top restores color11 and the white icon.
                    if (oldt > 0 && t == 0) {
                        // 到顶部，不需要识别浅色模式
                        setTopBar(topBarHelper.getRootView(),false);
                        topBarHelper.setTextColors(com.jalrevo.lib.R.color.color11, com.jalrevo.lib.R.color.color11, com.jalrevo.lib.R.color.color11);
                        topBarHelper.getLeftIcon().setImageResource(com.jalrevo.lib.R.drawable.back_white);
                    } else if (oldt == 0 && t > 0) {
                        setTopBar(topBarHelper.getRootView(),true);
                        topBarHelper.setTextColors(R.color.color5, R.color.color5, R.color.color5);
                        topBarHelper.getLeftIcon().setImageResource(com.jalrevo.lib.R.drawable.back);
                    }
                }
            });

        } else {
            topBarHelper.setTextColors(R.color.color5, R.color.color5, R.color.color5);
            topBarHelper.setBarResources(0, com.jalrevo.lib.R.drawable.back, 0, 0, 0);
            topBarHelper.getRootView().setAlpha(1);
            if (immersionBar != null) {
                // Padding equal to top_bar_height keeps the page below the bar, and it is added
                // only when immersionBar is set.
                int paddingTop = getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.top_bar_height);
                webContainer.setPadding(0,paddingTop,0,0);
                immersionBar.titleBar(webContent.getRootView()).init();
            }
            webContent.setScrollCallback((ObservableWebView.OnScrollChangedCallback) null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return com.caibuluo.app.R.layout.activity_utils_webview;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onExtraEvent(int type) {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onResume() {
        if (webContent != null) {
            webContent.onHostResume();
        }
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if (webContent != null) {
            webContent.onHostPause();
        }
        super.onPause();
        long leaveTime = System.currentTimeMillis();
        // For example, resuming at 1000 ms and pausing at 4500 ms adds 3500 ms.
        totalDuration += leaveTime - resumeTime;
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly with RESULT_OK; the fragment is not consulted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 广告：计算时长(秒)
        if (!TextUtils.isEmpty(advStatistics)) {
            // The int cast applies before the division, and integer division truncates, so 3500 ms
            // reports 3 seconds.
            EventTracker.trackEvent(getContext(), advStatistics, null, (int) totalDuration / 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webContent.handleActivityResult(requestCode,resultCode,data);
    }

    public void onLoginStateChanged(boolean isLogin, int loginEventCode) {
        // Only a login event with code 211 asks the fragment to create its camera URI.
        if (isLogin && loginEventCode == 211) {
            webContent.createCameraUri();
        }
    }
}
