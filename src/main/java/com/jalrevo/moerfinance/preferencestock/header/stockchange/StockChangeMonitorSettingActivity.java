/*
 * Screen that hosts the stock change monitor settings. It builds a title bar into the top_bar view
 * and places a StockChangeSettingViewGroup inside the shared content container, and that view
 * group does the loading and saving. The only click it handles finishes the screen.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class StockChangeMonitorSettingActivity extends BaseActivity {
	
	private TitleBar titleBar;
	
	@Override
	protected int getLayoutId() {
		return com.caibuluo.app.R.layout.activity_stock_change_monitor_setting;
	}

	@Override
	protected View getRootView() {
		return null;
	}
	
	@Override
	protected void initTitleBar() {
		titleBar = new TitleBar(getContext());
		// The title bar takes over the existing top_bar view from the layout rather than inflating
		// its own.
		View rootView = findViewById(R.id.top_bar);
		titleBar.setRootView(rootView);
		titleBar.setClickListener(getClickListener());
		titleBar.onAttach();
		// Sets the back drawable and the settings title string, leaving the other slots as 0.
		titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.stock_change_monitor_setting, 0, 0);
		titleBar.setTextColors(R.color.text_black, R.color.text_black, 0);
		titleBar.showDivider();
		// The title bar's view becomes the page's top bar.
		setTopBar(titleBar.getRootView());
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initContent() {
		StockChangeSettingViewGroup stockChangeSettingViewGroup = new StockChangeSettingViewGroup(getContext());
		// The view group is inflated and attached before its root is added to the container, so
		// its views already exist when shown.
		stockChangeSettingViewGroup.inflateRootView(null);
		stockChangeSettingViewGroup.onAttach();
		((FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container)).addView(stockChangeSettingViewGroup.getRootView());
	}

	@Override
	public void onClick(View v) {
		// Only the left title bar button is handled, and it closes the screen.
		if (v.getId() == R.id.left){
			finish();
		}
	}

	@Override
	protected void onStatusChanged(int newStatus) {

	}
}
