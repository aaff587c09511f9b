package com.jalrevo.moerfinance.mainpage.content.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

/**
 * One item of the home feed (banner, studio marquee, coupon entrance…), a view group that its page
 * creates and attaches by hand. Its hooks come in several names; each default hands on to the next,
 * so a subclass overrides whichever name it uses:
 * views: initView → bindViews → setupViews; shown: onShown → onShow → refreshData → loadData →
 * refreshContent; tasks: getMessageHandlers → createTasks → getRefreshTasks, onLoadData →
 * onTaskTriggered.
 */
public abstract class FlowItem extends BaseViewGroup {

    public FlowItem(Context context) {
        super(context);
    }

    /**
     * Other name of onViewAttached, for items created by hand: with a parent (or null) before
     * onAttach it inflates the item's layout.
     */
    public void onViewCreated(View view) {
        if (view == null || view instanceof ViewGroup) {
            onViewAttached((ViewGroup) view);
        } else {
            onViewAttached(view);
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        onShown(view);
    }

    @Override
    public void onViewDetached(View view) {
        onDetached(view);
        super.onViewDetached(view);
    }

    @Override
    public void initView() {
        bindViews();
    }

    public void bindViews() {
        setupViews();
    }

    public void setupViews() {
    }

    public void onShown(View view) {
        onShow();
    }

    public void onShow() {
        refreshData();
    }

    public void refreshData() {
        loadData();
    }

    public void loadData() {
        refreshContent();
    }

    public void refreshContent() {
    }

    /**
     * Shows the banners of the given channel.
     */
    public void refreshBanner(int mainId) {
    }

    public void onDetached(View view) {
    }

    /**
     * Binds the data of the given position of the feed.
     */
    public void bindData(int index) {
    }

    /**
     * A view of the item was clicked.
     */
    public void onViewClick(int viewId) {
    }

    @Override
    public List<ListItem> getMessageHandlers() {
        return createTasks();
    }

    public List<ListItem> createTasks() {
        return getRefreshTasks();
    }

    public List<ListItem> getRefreshTasks() {
        return null;
    }

    @Override
    public void onLoadData(int what) {
        onTaskTriggered(what);
    }

    public void onTaskTriggered(int id) {
    }

    /**
     * Binds the item's marquee to the data at hand.
     */
    public void setupMarquee() {
    }
}
