package com.jalrevo.moerfinance.newsflash.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.newsflash.model.NewsflashListBean;

/**
 * The newsflash list as its presenter drives it.
 */
public interface NewsflashView extends MvpContract.MvpView<NewsflashPresenter> {

    /**
     * A load for the current filter starts.
     */
    void postFilterEvent();

    void setPendingRefresh(boolean pendingRefresh);

    void showNewsflashList(NewsflashListBean newsflashList);

    void showTip(int stringId, Object... args);

    void scrollToTopAndRefresh();

    void scheduleRefreshStop(boolean now);
}
