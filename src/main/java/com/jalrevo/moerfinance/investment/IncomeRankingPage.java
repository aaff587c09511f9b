/*
 * Shows a HotRankingViewGroup created for ranking type "3" as an investment tab. The group is
 * built together with the page. Its view is inflated into the parent and becomes the tab's root
 * view, and onInit attaches it.
 */
package com.jalrevo.moerfinance.investment;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.ranking.HotRankingViewGroup;

/**
 * The income ranking tab: the masters ranked by their weekly income (ranking type "3").
 */
public class IncomeRankingPage extends InvestmentTabPage {

    private static final String WEEKLY_INCOME = "3";

    private final HotRankingViewGroup ranking;

    public IncomeRankingPage(Context context) {
        super(context);
        ranking = HotRankingViewGroup.newInstance(context, WEEKLY_INCOME);
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        // init runs before inflateRootView, and getRootView is read only after inflating, so the
        // tab's root is the view that was just inflated.
        ranking.init();
        ranking.inflateRootView(parent);
        setRootView(ranking.getRootView());
    }

    @Override
    public void onInit() {
        ranking.onAttach();
    }
}
