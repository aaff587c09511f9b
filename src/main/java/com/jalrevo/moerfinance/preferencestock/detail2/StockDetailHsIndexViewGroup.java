/*
 * Builds the index detail page with four tabs: a dynamics view and three ranking lists, created in
 * the same order as tabTitles and each given the current stock code before inflate and attach. The
 * ViewPager is kept in a field so that onRefresh can find the page under the current tab and run a
 * ranking task on it only when that page is a ranking list. Host pause and resume are forwarded to
 * every page before the base class handles them.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.preferencestock.article.StockDynamicsView;
import com.jalrevo.moerfinance.preferencestock.ranking.StockRankingDetailFragment;

/**
 * 大盘指数股票详情页
 */

public class StockDetailHsIndexViewGroup extends TabbedStockPage {
	/**
	 * Kept as a field because onRefresh reads its current item long after onInit ends.
	 */
	private ViewPager viewPager2;
	private final String[] tabTitles = {"动态", "涨幅榜", "跌幅榜", "换手率榜"};
	public StockDetailHsIndexViewGroup(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.stock_detail_hs_index;
	}

	@Override
	public void onInit() {
		super.onInit();
		viewPager2 = (ViewPager) getRootView().findViewById(R.id.viewpager);
		tabIndicator.setupWithViewPager(tabTitles, viewPager2);
		((FrameLayout)getRootView().findViewById(R.id.top_indicator_bar)).addView(tabIndicator);

		StockDynamicsView dynamicsView = new StockDynamicsView(getContext());
		dynamicsView.setStockCode(stockCode);
		dynamicsView.inflateRootView((ViewGroup) null);
		dynamicsView.onAttach();

		// Each ranking list gets its own rank type (0, 1, then 3) and its own stock code and
		// market strings, which are used exactly as written.
		StockRankingDetailFragment increaseRank = new StockRankingDetailFragment(getContext());
		increaseRank.setParentStockCode(stockCode);
		increaseRank.setRankType(0);
		increaseRank.setStockCode("1");
		increaseRank.setMarket("1");
		increaseRank.inflateRootView((ViewGroup) null);
		increaseRank.onAttach();

		StockRankingDetailFragment declineRank = new StockRankingDetailFragment(getContext());
		declineRank.setParentStockCode(stockCode);
		declineRank.setRankType(1);
		declineRank.setStockCode("2");
		declineRank.setMarket("1");
		declineRank.inflateRootView((ViewGroup) null);
		declineRank.onAttach();

		StockRankingDetailFragment turnoverRank = new StockRankingDetailFragment(getContext());
		turnoverRank.setParentStockCode(stockCode);
		turnoverRank.setRankType(3);
		turnoverRank.setStockCode("1");
		turnoverRank.setMarket("2");
		turnoverRank.inflateRootView((ViewGroup) null);
		turnoverRank.onAttach();
		// Pages are added in tabTitles order, so tab position i shows page i.
		pages.add(dynamicsView);
		pages.add(increaseRank);
		pages.add(declineRank);
		pages.add(turnoverRank);
		viewPager2.setAdapter(pagerAdapter);
	}

	@Override
	public void onRefresh() {
		// The current item indexes pages directly, which relies on that matching order. The
		// dynamics tab fails the type check and is not refreshed.
		BaseViewGroup fragment = pages.get(viewPager2.getCurrentItem());
		if (fragment instanceof StockRankingDetailFragment) {
			//排名列表下拉刷新
			fragment.runTask(268501021);
		}
	}

	@Override
	public void onHostResume() {
		// Each page resumes before the base class, mirroring onHostPause.
		for (BaseViewGroup fragment : pages) {
			fragment.onHostResume();
		}
		super.onHostResume();
	}

	@Override
	public void onHostPause() {
		for (BaseViewGroup fragment : pages) {
			fragment.onHostPause();
		}
		super.onHostPause();
	}
}
