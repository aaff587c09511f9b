package com.jalrevo.moerfinance.investment;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.i.callback.TabPageCallback;

/**
 * Remembers its tab index and a selected flag; the flag is only set when the index actually
 * changes.
 */
public class InvestmentTabPage extends BaseView implements TabPageCallback {

	private int tabIndex;
	private boolean selected;

	public InvestmentTabPage(Context context) {
		super(context);
	}

	@Override
	public void setTabIndex(int index) {
		// Compared before assignment: setting the same index again clears selected, a new index
		// sets it.
		setSelected(this.tabIndex != index);
		this.tabIndex = index;
	}

	@Override
	public int getTabIndex() {
		return tabIndex;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void reset() {

	}

	/** Other name of setTabIndex: the host pager showed the page at this index. */
	public void onPageSelected(int index) {
		setTabIndex(index);
	}

	/** The paging state of the page's list requests. */
	private final com.jalrevo.moerfinance.api.paging.ArticleDraft pageParam = new com.jalrevo.moerfinance.core.utils.PageCounter();

	public com.jalrevo.moerfinance.api.paging.ArticleDraft getPageParam() {
		return pageParam;
	}

	/**
	 * The data of the page's tasks is ready: the page shows it (onDataReady); with notifyAll every
	 * view registered for the tasks is told.
	 */
	public void updateViews(boolean notifyAll) {
		java.util.List<com.jalrevo.moerfinance.api.alarm.ListItem> items = getTasks();
		if (items == null) {
			return;
		}
		for (com.jalrevo.moerfinance.api.alarm.ListItem item : items) {
			if (notifyAll) {
				com.jalrevo.moerfinance.framework.EventCenter.getInstance().notifyChanged(item.getType());
			} else {
				onDataReady(item.getType());
			}
		}
	}

	/** The task is to be loaded (other name of runTask). */
	@Override
	public void loadByType(int what) {
		loadData(what);
		onModuleEvent(what);
	}

	/** Other name of runTask: the module's data is to be requested. */
	public void onModuleEvent(int moduleId) {
	}

	/** Other name of getTasks: the modules (tasks) of the page. */
	public java.util.List<com.jalrevo.moerfinance.api.alarm.ListItem> getModuleItems() {
		return null;
	}

	@Override
	public java.util.List<com.jalrevo.moerfinance.api.alarm.ListItem> getMessageHandlers() {
		return getModuleItems();
	}

	/** Other name of setTabIndex: the host chose the tab at this position. */
	public void onTabSelected(int position) {
		setTabIndex(position);
	}

	/** The charge filter of the list chosen in the host's menu: 0 all, 1 free, 2 charge, 4 by publish time. */
	private int chargeFilter;

	public int getChargeFilter() {
		return chargeFilter;
	}

	public void setChargeFilter(int chargeFilter) {
		this.chargeFilter = chargeFilter;
	}

	public void loadData(int what) {
	}

	/** The task's data is ready (other name of onDataReady). */
	@Override
	public void showListByType(int what) {
		onSelected(what);
		refreshFromCache(what);
	}

	/** Other name of onDataReady: the module's data is ready in the cache. */
	public void refreshFromCache(int moduleId) {
	}

	public void onSelected(int what) {
	}
}
