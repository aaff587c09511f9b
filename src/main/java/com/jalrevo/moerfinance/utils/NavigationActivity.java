/*
 * Turns a navigation link, passed as the URL extra, into a screen launch and then finishes, so it
 * shows no page of its own. parseIntentExtras reads the query parameters path, key and value into
 * fields. initData first applies the optional checkLogin gate, then derives an ARouter route from
 * the last two dot-separated segments of path. If ARouter reports the route lost, or path has no
 * dot, launchTargetActivity loads path as a class name by reflection instead. Both routes pass the
 * key/value pairs as string extras.
 */
package com.jalrevo.moerfinance.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.IntentUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;

/**
 * 把导航协议链接转换为页面跳转
 */
public class NavigationActivity extends BaseActivity {
    private static final String TAG = "NavigationActivity";
    private String url;
    private Uri uri;
    private String className;
    private String[] keys;
    private String[] values;

    @Override
    public void onClick(View v) {

    }

    /**
     * In this reflection fallback the resolved class becomes the explicit intent target, and the
     * activity starts only when IntentUtils reports the intent can be handled. An unknown class
     * name is logged with the raw link and nothing opens.
     */
    private void launchTargetActivity() {
        try {
            Intent intent = new Intent(NavigationActivity.this, Class.forName(className));
            if (keys != null && values != null) {
                // Pairs are matched by position up to the shorter array, so key=a,b,c with
                // value=1,2 passes only a=1 and b=2.
                final int minLen = Math.min(keys.length, values.length);
                for (int i = 0; i < minLen; i++) {
                    intent.putExtra(keys[i], values[i]);
                }
            }
            //尝试启动指定的具体的Activity:控制启动指定页面
            if (IntentUtils.isIntentAvailable(this,intent)) {
                startActivity(intent);
            }
        } catch (ClassNotFoundException ex) {
            Logger.exceptionWithRawInfo(TAG, "converterContentUrl: ", ex,url);
        }
    }

    /**
     * Returns whether navigation may continue. A missing or unrecognised checkLogin value allows
     * it, "1" allows it only if the user is already logged in, and "2" leaves the decision to
     * LoginUtil.checkLogin with this activity.
     */
    private boolean checkLoginRequirement() {
        String query = uri.getQueryParameter("checkLogin");
        if (query == null) {
            return true;
        }
        switch (query) {
            case "1":
                return LoginUtil.isLogin();
            case "2":
                return LoginUtil.checkLogin(this);
            default:
                return true;
        }
    }

    @Override
    protected boolean parseIntentExtras() {
        url = getIntent().getStringExtra(WebViewActivity.EXTRA_URL);
        uri = Uri.parse(url);
        className = uri.getQueryParameter("path");
        String keysInUri = uri.getQueryParameter("key");
        String valuesInUri = uri.getQueryParameter("value");
        if (!TextUtils.isEmpty(keysInUri)) {
            // Keys and values are split on commas, so no single key or value can itself contain a
            // comma.
            keys = keysInUri.split(",");
        }
        if (!TextUtils.isEmpty(valuesInUri)) {
            values = valuesInUri.split(",");
        }
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(className);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void afterInit() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_group_or_studio;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onExtraEvent(int type) {

    }

    /**
     * 通过arouter跳转
     */
    @Override
    protected void initData() {
        if(!checkLoginRequirement()) {
            return;
        }

        // For path com.example.stock.StockDetailActivity this gives group "/stock/", name
        // "StockDetail" and route "/stock/StockDetail". replaceAll strips every occurrence of
        // "Activity", not only a suffix.
        String[] nameParts = className.split("\\.");
        int length = nameParts.length;
        if (length >= 2) {
            String activityLastName = nameParts[length - 1];
            String routeGroup = "/" + nameParts[length - 2] + "/";
            String routeActivity = activityLastName.replaceAll("Activity", "");
            String route = routeGroup + routeActivity;
            Postcard postcard = ARouter.getInstance().build(route);
            if(keys != null && values != null) {
                int keyCount = keys.length;
                int valueCount = values.length;
                int minLen =  Math.min(keyCount, valueCount);
                for (int i = 0; i < minLen; i++) {
                    postcard.withString(keys[i], values[i]);
                }
            }
            // On a lost route the reflection launch runs instead; the found, arrival and interrupt
            // callbacks do nothing.
            postcard.navigation(this, new NavigationCallback() {
                @Override
                public void onLost(Postcard postcard) {
                    launchTargetActivity();
                }
                @Override
                public void onFound(Postcard postcard) {}
                @Override
                public void onArrival(Postcard postcard) {}
                @Override
                public void onInterrupt(Postcard postcard) {}
            });
        } else {
            // A path with no dot cannot form a group, so it goes straight to the reflection
            // launch.
            launchTargetActivity();
        }
    }

}
