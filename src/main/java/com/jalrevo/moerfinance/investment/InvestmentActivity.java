/*
 * Hosts the investment screen: a StockMarketTabs strip in the title bar and an InvestmentPage2 in
 * the content area, both started from intent extras. initTopBar builds the strip, reads the
 * first-level index and selects it. initContent then builds the page at that index and applies the
 * second-level index and an optional subtitle. Only after that does it wire tab changes to the
 * page's listener. onClick closes the screen when the back button is pressed.
 */
package com.jalrevo.moerfinance.investment;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class InvestmentActivity extends BaseActivity {
	private StockMarketTabs tabPage;
	private int firstTabIndex;
	@Override
	protected int getLayoutId() {
		return com.caibuluo.app.R.layout.activity_income_ranking;
	}

	@Override
	protected View createContentView() {
		return null;
	}
	
	@Override
	protected void initTopBar() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setRootView(findViewById(R.id.top_bar));
		titleBar.setOnTitleClickListener((StatusListener) getClickListener());
		titleBar.onAttach();
		titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
		FrameLayout container = (FrameLayout) titleBar.getRootView().findViewById(com.caibuluo.app.R.id.title_tab);

		container.setOnClickListener(getClickListener());
		tabPage = new StockMarketTabs(getContext());
		tabPage.setClickListener(getClickListener());
		tabPage.setOnTabSelectedListener(null);
		tabPage.inflateRootView(container);
		tabPage.onAttach();
		firstTabIndex = 0;
		try{
			// A missing extra makes parseInt(null) throw NumberFormatException, which leaves the
			// index at 0.
			firstTabIndex=Integer.parseInt(getIntent().getStringExtra("investment_first_id"));
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Tabs are selected before initContent runs, so the tab strip has no selection listener yet;
		// the content page starts on the same index through firstTabIndex.
		tabPage.selectTab(firstTabIndex);
		container.addView(tabPage.getRootView());
	}
	
	/**
	 * Depends on initTopBar having run first, since it reads firstTabIndex and sets the listener
	 * on tabPage.
	 */
	@Override
	protected void initContent() {
		FrameLayout frameLayout = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);
		InvestmentPage2 contentPage = new InvestmentPage2(getContext(), firstTabIndex);
		int secondTabIndex=0;
		try{
			// Same fallback as the first index: a missing or non-numeric extra keeps page 0.
			secondTabIndex=Integer.parseInt(getIntent().getStringExtra("investment_second_id"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		contentPage.setCurrentPage(secondTabIndex);
		String investmentTitle = getIntent().getStringExtra("investment_second_title");
		if(!TextUtils.isEmpty(investmentTitle)){
			contentPage.setSubTab(investmentTitle);
		}
		contentPage.setClickListener(getClickListener());
		contentPage.inflateRootView(null);
		contentPage.onAttach();
		frameLayout.addView(contentPage.getRootView());
		// Attached last, so the content page receives only tab changes made after it is built.
		tabPage.setOnTabSelectedListener(contentPage.getTabListener());
	}

	@Override
	protected void initData() {
		 
	}

	@Override
	protected void initListeners() {
		 
	}

	@Override
	protected void onModuleRefresh(int moduleId) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
	}
}
