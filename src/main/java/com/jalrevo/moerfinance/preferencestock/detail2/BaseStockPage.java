package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;

import java.util.List;

/**
 * Base of the tab pages under a stock's detail header (news, finance, pankou, dynamics, …): the
 * page's stock code, the requests it runs (buildRequests, answered in onRequest), a refresh from
 * the header's pull, and the view the header scrolls along.
 */
public abstract class BaseStockPage extends BaseViewGroup implements HeaderScrollHelper.ScrollableContainer {

    private String stockCode;

    public BaseStockPage(Context context) {
        super(context);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * Sets the code of the stock whose detail page shows this page, also where a page keeps a code
     * of its own under setStockCode.
     */
    public void setParentStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String stockName;

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockName() {
        return stockName;
    }

    /**
     * The text the page's rows mark as a link: the stock's name.
     */
    public String getKeyword() {
        return stockName;
    }

    /**
     * The name rows without an author of their own are shown under: the stock's name.
     */
    public String getUserName() {
        return stockName;
    }

    /**
     * Hooks the page's list view up once the page is built; nothing unless a page has one.
     */
    public void bindListView() {
    }

    /**
     * The code the page's requests send; the stock code unless a page writes it another way.
     */
    public String getRequestCode() {
        return stockCode;
    }

    /**
     * The requests this page runs when it is shown; none unless the page has some.
     */
    public List<ListItem> buildRequests() {
        return super.getTasks();
    }

    /**
     * Runs the request of the given id.
     */
    public void onRequest(int requestCode) {
    }

    @Override
    public List<ListItem> getTasks() {
        return buildRequests();
    }

    @Override
    public void runTask(int taskId) {
        onRequest(taskId);
    }

    /**
     * Loads the page again, as when the header is pulled down: runs each of its requests once
     * more.
     */
    public void reload() {
        List<ListItem> items = getTasks();
        if (items != null) {
            for (ListItem item : items) {
                runTask(item.getType());
            }
        }
    }

    /**
     * Whether pulling the header down refreshes this page.
     */
    public boolean isRefreshable() {
        return false;
    }

    public boolean isScrollable() {
        return false;
    }

    @Override
    public View getScrollableView() {
        return getContentView();
    }
}
