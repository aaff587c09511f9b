/*
 * Builds a detail page with a single tab. It wires the inherited tab indicator to this layout's
 * view pager and tab strip, then creates one dynamics view for the current stock code, attaches
 * it, and adds it to the inherited page list before the adapter is set.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.article.StockDynamicsView;

/**
 * A股票详情页
 */

public class StockDetailAShareViewGroup extends TabbedStockPage{
	/**
	 * Its one title pairs with the one page that onInit adds.
	 */
	private final String[] tabTitles = {"动态"};

	public StockDetailAShareViewGroup(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.stock_detail_a_share;
	}

	@Override
	public void onInit() {
		super.onInit();
		HorizontalScrollView tabStrip = (HorizontalScrollView) getRootView().findViewById(R.id.tab_strip);
		ViewPager viewPager = (ViewPager) getRootView().findViewById(R.id.viewpager);
		tabIndicator.setupWithViewPager(tabTitles, viewPager, tabStrip);
		tabStrip.addView(tabIndicator);

		StockDynamicsView dynamicsView = new StockDynamicsView(getContext());
		dynamicsView.setStockCode(stockCode);
		dynamicsView.inflateRootView((ViewGroup) null);
		dynamicsView.onAttach();
		pages.add(dynamicsView);
		// The adapter is assigned only after pages already holds the dynamics view.
		viewPager.setAdapter(pagerAdapter);
	}
}
