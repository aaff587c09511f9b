package com.jalrevo.moerfinance.newsflash;

import android.content.Context;

import com.jalrevo.moerfinance.api.INewsflashApi;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * The newsflash module's list page for the home channel of type 8, registered in ApiManager by CoreModule.
 * The page is handed over inflated: the channel asks its root view before it would inflate it.
 */
public class NewsflashApiImpl implements INewsflashApi {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public BaseViewGroup getNewsflashListViewGroup(Context context) {
        NewsflashListFragment page = new NewsflashListFragment(context);
        page.inflateRootView(null);
        return page;
    }
}
