/*
 * Shows the navigation, stock and participation controls above a tutorial article, driven by the
 * TutorialCourseInfo pushed in through onInfoUpdated. Each update stores the info and runs
 * updateVisibility. That method picks a case from the joined state, previous-article id, unlock
 * state and unlock type, then calls updateStocks, updateNavigation and updateParticipate as that
 * case needs. The stock list and trial child views are created on first use and reused on later
 * updates. onInit must run before the first update, because the update paths use the areas it
 * looks up.
 */
package com.jalrevo.moerfinance.college.tutorial.info.panel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.tutorial.TutorialInfoListener;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;

/**
 * 操作区域
 */
public class OperateHeaderView extends BaseViewGroup implements TutorialInfoListener {
    private TutorialCourseInfo info;
    private View nextArea;
    private View previousArea;
    private FrameLayout stocksArea;
    private StockListView stockList;
    private TrialOperateView trialView;
    private FrameLayout participateArea;

    public OperateHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutorial_info_header_operate;
    }

    @Override
    public void onInit() {
        View view = getRootView();
        previousArea = view.findViewById(R.id.previous_area);
        View catalogArea = view.findViewById(R.id.catalog_area);
        nextArea = view.findViewById(R.id.next_area);
        stocksArea = (FrameLayout) view.findViewById(R.id.tutorial_article_stocks);
        participateArea = (FrameLayout) view.findViewById(R.id.tutorial_participate_area);
        view.findViewById(R.id.tutorial_article_operate);

        previousArea.setOnClickListener(getClickListener());
        catalogArea.setOnClickListener(getClickListener());
        nextArea.setOnClickListener(getClickListener());
    }

    /**
     * 控制可见行
     */
    public void updateVisibility() {
        // Cases in order: no info hides the panel. Joined shows stocks and navigation and hides
        // the participate area. An empty previous-article id shows all three parts. Otherwise the
        // course must be unlocked: unlock type "0" or a locked course hides the panel.
        if (info != null) {
            if (info.isJoined()) {
                getRootView().setVisibility(View.VISIBLE);
                participateArea.setVisibility(View.GONE);
                updateStocks(info.getArticle().getStocks());
                updateNavigation();
            } else if (StringUtils.isEmpty(info.getPreviousArticleId())) {
                getRootView().setVisibility(View.VISIBLE);
                updateStocks(info.getArticle().getStocks());
                updateNavigation();
                updateParticipate();
            } else {
                if (info.isUnlocked()) {
                    if ("0".equals(info.getUnlockType())) {
                        getRootView().setVisibility(View.GONE);
                        return;
                    }
                    getRootView().setVisibility(View.VISIBLE);
                    updateParticipate();
                    updateNavigation();
                    updateStocks(info.getArticle().getStocks());
                } else {
                    getRootView().setVisibility(View.GONE);
                }
            }
        } else {
            getRootView().setVisibility(View.GONE);
        }
    }

    private void updateNavigation() {
        int color3 = getContext().getResources().getColor(com.jalrevo.pay.R.color.color3);
        int color8 = getContext().getResources().getColor(com.jalrevo.lib.R.color.color8);
        // 上一节文章存在时
        if (info.getPreviousArticleId() != null) {
            previousArea.setEnabled(true);
            previousArea.findViewById(R.id.previous_icon).setEnabled(true);
            ((TextView) previousArea.findViewById(R.id.previous_text)).setTextColor(color3);
        } else {
            previousArea.setEnabled(false);
            previousArea.findViewById(R.id.previous_icon).setEnabled(false);
            ((TextView) previousArea.findViewById(R.id.previous_text)).setTextColor(color8);
        }

        // Next stays enabled unless there is no next id and the end flag is "1". For example, a
        // null next id with end flag "0" still enables it.
        if (info.getNextArticleId() != null || !"1".equals(info.getEndFlag())) {
            nextArea.setEnabled(true);
            nextArea.findViewById(R.id.next_icon).setEnabled(true);
            ((TextView) nextArea.findViewById(R.id.next_text)).setTextColor(color3);
        } else {
            nextArea.setEnabled(false);
            nextArea.findViewById(R.id.next_icon).setEnabled(false);
            ((TextView) nextArea.findViewById(R.id.next_text)).setTextColor(color8);
        }
    }

    /**
     * 更新参与训练营
     */
    private void updateParticipate() {
        participateArea.setVisibility(View.VISIBLE);
        // The reused trial view is removed here before it is added again, because Android rejects
        // adding a view that already has a parent.
        participateArea.removeAllViews();
        if (trialView == null) {
            trialView = new TrialOperateView(getContext());
            trialView.setClickListener(getClickListener());
            trialView.inflateRootView(null);
            trialView.onAttach();
        }
        participateArea.addView(trialView.getRootView());
        trialView.bindInfo(info);
    }

    /**
     * 更新股票名称区域
     */
    private void updateStocks(ArrayList<ArticleStock> stocks) {
        // Null or empty stocks are cleared here because StockListView.setStocks ignores such input
        // and would keep showing the previous list.
        if (stocks == null || stocks.size() == 0) {
            stocksArea.removeAllViews();
            stocksArea.setVisibility(View.GONE);
        } else {
            stocksArea.setVisibility(View.VISIBLE);
            if (stockList == null) {
                stockList = new StockListView(getContext());
                stockList.setClickListener(getClickListener());
                // The stock list uses stocksArea itself as its root, so every render rebuilds the
                // children of this frame.
                stockList.setRootView(stocksArea);
                stockList.onAttach();
            }

            stockList.setStocks(stocks);
        }
    }

    @Override
    public void onInfoUpdated(TutorialCourseInfo info) {
        this.info = info;
        updateVisibility();
    }


}
