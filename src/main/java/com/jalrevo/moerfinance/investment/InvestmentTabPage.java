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

	/** Other name of isSelected. */
	public boolean isPageVisible() {
		return isSelected();
	}

	/** The task is to be loaded (other name of onBuffering). */
	@Override
	public void loadByType(int what) {
		loadData(what);
	}

	public void loadData(int what) {
	}

	/** The task's data is ready (other name of onProgress). */
	@Override
	public void showListByType(int what) {
		onSelected(what);
	}

	public void onSelected(int what) {
	}
}
