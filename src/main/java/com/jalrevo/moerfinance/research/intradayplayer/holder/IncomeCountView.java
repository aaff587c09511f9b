/*
 * Shows a packet's income statistics as a block that loads itself. onInit finds the four text
 * views, hides the root and starts a request. When a non-null result comes back, showStatistics
 * fills the period and the three yield texts and only then makes the root visible. Without a
 * non-null result the block stays hidden.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.research.R;

/**
 * The income count of an intraday packet: the statistics period and the yields of its top stocks,
 * of all its stocks and of the stock index; hidden until the statistics are loaded.
 */
public class IncomeCountView extends BaseViewGroup {

    private final String articleType;
    private TextView periodText;
    private TextView topStockYieldText;
    private TextView allStockYieldText;
    private TextView stockIndexYieldText;

    public IncomeCountView(Context context, String articleType) {
        super(context);
        this.articleType = articleType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_intraday_income_count;
    }

    @Override
    public void onInit() {
        super.onInit();
        periodText = getRootView().findViewById(R.id.statistical_cycle);
        topStockYieldText = getRootView().findViewById(R.id.top_stock_yield);
        allStockYieldText = getRootView().findViewById(R.id.all_stock_yield);
        stockIndexYieldText = getRootView().findViewById(R.id.stock_index_yield);
        // Hidden before loading so a block with blank texts is never shown; showStatistics undoes
        // this once data is in.
        getRootView().setVisibility(View.GONE);
        loadData();
    }

    /**
     * Can be called again to reload. Each call makes a new ResearchRepository and a new request,
     * and whichever response arrives last sets the texts.
     */
    public void loadData() {
        new ResearchRepository().getIncomeStatistics().subscribe(new ResponseSubscriber<IncomeStatisticsInfo>(null) {
            @Override
            public void onSuccess(IncomeStatisticsInfo info) {
                showStatistics(info);
            }
        });
    }

    private void showStatistics(IncomeStatisticsInfo info) {
        if (info == null) {
            return;
        }
        periodText.setText(info.getStatisticPeriod());
        topStockYieldText.setText(info.getTopStockYield());
        allStockYieldText.setText(info.getAllStockYield());
        stockIndexYieldText.setText(info.getStockIndexYield());
        getRootView().setVisibility(View.VISIBLE);
    }
}
