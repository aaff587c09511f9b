package com.jalrevo.moerfinance.api;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * What the newsflash module offers the other modules through ApiManager.
 */
public interface INewsflashApi {

    boolean isEnabled();

    /**
     * The newsflash list page, for a channel of the home page.
     */
    BaseViewGroup getNewsflashListViewGroup(Context context);
}
