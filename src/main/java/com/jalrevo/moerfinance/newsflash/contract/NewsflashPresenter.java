package com.jalrevo.moerfinance.newsflash.contract;

import android.widget.BaseAdapter;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;

import java.util.List;

public abstract class NewsflashPresenter extends MvpContract.BasePresenter<NewsflashView> {

    /**
     * Loads newsflashes of the filter type: "up" the newer ones (the whole first page when the
     * filter changed, pendingRefresh), "down" the ones older than lastTime, "fix" the page that
     * starts at filterId. The result is merged with the shown list.
     */
    public abstract void loadNewsflash(String loadType, boolean pendingRefresh, String type, List<Newsflash> newsflashes,
                                       String firstTime, String lastTime, String filterId);

    /**
     * Tells the view how many newsflashes came after firstTime.
     */
    public abstract void checkNewNewsflash(String firstTime, String type);

    public abstract void cancelRequest();

    public abstract void praiseComment(Newsflash.NewsflashComment comment, BaseAdapter adapter);

    public abstract void collectNewsflash(Newsflash newsflash, BaseAdapter adapter);
}
