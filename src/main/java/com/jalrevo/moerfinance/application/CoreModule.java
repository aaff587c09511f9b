package com.jalrevo.moerfinance.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.api.IClipApi;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.api.IContentFactory;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.api.IStockApi;
import com.jalrevo.moerfinance.article.ContentFactoryApiImpl;
import com.jalrevo.moerfinance.core.chat.ChatApiImpl;
import com.jalrevo.moerfinance.core.utils.ContentApiImpl;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.preferencestock.StockApiImpl;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeManager;
import com.jalrevo.moerfinance.socialshare.ShareApiImpl;
import com.jalrevo.moerfinance.clipboard.ClipDataApiImpl;
import com.jalrevo.moerfinance.core.context.AppContextHolder;

import java.util.List;

/**
 * Registers the clipboard module, and counts the started activities in {@link AppContextHolder},
 * which tells the app when it goes to
 * the background and comes back; each time the app comes to the foreground the clipboard is
 * checked; the resumed activity is the one the stock-change tip shows on.
 */
public class CoreModule implements AppModule {

    @Override
    public void injectAppLifecycles(Context context, List<AppLifecycle> lifecycles) {
        ApiManager.getInstance().register(IClipApi.class, ClipDataApiImpl.class);
        ApiManager.getInstance().register(IChatApi.class, ChatApiImpl.class);
        ApiManager.getInstance().register(IShareApi.class, ShareApiImpl.class);
        ApiManager.getInstance().register(IContentApi.class, ContentApiImpl.class);
        ApiManager.getInstance().register(IContentFactory.class, ContentFactoryApiImpl.class);
        ApiManager.getInstance().register(IStockApi.class, StockApiImpl.class);
        ApiManager.getInstance().register(com.jalrevo.moerfinance.api.IUpdateApi.class, com.jalrevo.moerfinance.update.UpdateApiImpl.class);
        ApiManager.getInstance().register(com.jalrevo.moerfinance.api.INewsflashApi.class, com.jalrevo.moerfinance.newsflash.NewsflashApiImpl.class);
    }

    @Override
    public void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                com.jalrevo.moerfinance.framework.ActivityStack.getInstance().push(activity);
            }

            /** Started activities of this app: the first one brings the app to the foreground. */
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                AppContextHolder.getInstance().activityStarted();
                // in the foreground the clipboard is checked for a shared content code
                if (started++ == 0) {
                    ApiManager.getInstance().getApi(IClipApi.class).startClipDataService(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                StockChangeManager.getInstance().trackActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                StockChangeManager.getInstance().dismissTipFor(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
                AppContextHolder.getInstance().activityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                com.jalrevo.moerfinance.framework.ActivityStack.getInstance().remove(activity);
                // a page's loading dialog holds the page; it goes with it
                LoadingUtils.dismiss(activity);
            }
        });
    }
}
