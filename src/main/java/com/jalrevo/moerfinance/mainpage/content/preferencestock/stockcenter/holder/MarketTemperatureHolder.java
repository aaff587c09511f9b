/*
 * Shows the market temperature view inside the root's content container, together with counts of
 * rising, falling and flat stocks. The MarketTemperatureView is built once, with
 * statisticsListener registered before onAttach, and each bindContent reloads it. When a load
 * succeeds the listener fills in the three counts; a failure leaves the texts as they were.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MarketTemperatureView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MarketTemperatureEntity;
import com.jalrevo.pay.R;

public class MarketTemperatureHolder {

    private final View rootView;

    private LinearLayout container;
    private MarketTemperatureView statisticsView;
    private TextView upView;
    private TextView downView;
    private TextView flatView;

    public MarketTemperatureHolder(View rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(com.jalrevo.lib.R.id.content);
        upView = rootView.findViewById(com.caibuluo.app.R.id.stock_up);
        downView = rootView.findViewById(com.caibuluo.app.R.id.stock_down);
        flatView = rootView.findViewById(com.caibuluo.app.R.id.stock_flat);
    }

    /**
     * This field initializer runs before the constructor body, but the TextView fields are only
     * read when a callback fires.
     */
    private HttpCallback statisticsListener = new HttpCallback() {
        @Override
        public <T> void onSuccess(HttpResponse<T> response) {
            // The counts come from the cached market temperature held by the
            // PreferenceStockManager singleton, not from the response; a null statistics object
            // leaves the texts unchanged.
            MarketTemperatureEntity.ResultBean.StatisticsBean statistics = PreferenceStockManager.getInstance().getMarketTemperature().getStatistics();
            if (statistics != null) {
                // Each count is formatted into its own resource string.
                upView.setText(String.format(resolveString(R.string.stock_up), statistics.getUp()));
                downView.setText(String.format(resolveString(R.string.stock_down), statistics.getDown()));
                flatView.setText(String.format(resolveString(R.string.stock_flat), statistics.getFlat()));
            }
        }

        @Override
        public void onFailure(HttpException e, String content) {

        }
    };

    /**
     * Resolved through the root view's context, so it uses the resources of the screen that hosts
     * the view.
     */
    public String resolveString(int resId) {
        return rootView.getContext().getResources().getString(resId);
    }

    public View bindContent() {
        if (statisticsView == null) {
            statisticsView = new MarketTemperatureView(rootView.getContext());
            statisticsView.inflateRootView(null);
            statisticsView.setLoadListener(statisticsListener);
            statisticsView.onAttach();
        }
        // Starts a reload and then calls onHostResume right after, on every bind.
        statisticsView.runTask(0);
        statisticsView.onHostResume();

        // Clears the container before re-adding the reused root, so it is never added twice.
        container.removeAllViews();
        container.addView(statisticsView.getRootView());

        return rootView;
    }
}
