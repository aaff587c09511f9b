/*
 * Shows a ranked list of stock reports for one board code and market, and opens the stock detail
 * screen when a row is tapped. buildRequests registers one request, and onRequest fetches the
 * reports with the reshaped request code, the stock code and the market. The parsed list goes to
 * StockBoardAdapter, which shows at most ten rows. rankType must be set before initViews, because
 * the adapter mode and the column title are fixed there.
 */
package com.jalrevo.moerfinance.preferencestock.ranking;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;

import java.util.ArrayList;
import java.util.List;

public class StockRankingDetailFragment extends BaseStockPage {

    private static final String TAG = "StockSSERankingDetail";
    private String stockCode;
    private String market;
    private ListView listView;
    private List<StockReport> stocks;
    /**
     * Also passed to the adapter as its mode.
     */
    private int rankType = 0; //0表示看涨,1表示看跌...3表示换手率

    private StockBoardAdapter stockAdapter;

    public StockRankingDetailFragment(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        listView = (ListView) getRootView().findViewById(R.id.listView);
        TextView changePercentView = (TextView) getRootView().findViewById(R.id.change_percent);
        // Built with showAll false, so at most ten rows appear, and with the current rankType as
        // the mode.
        stockAdapter = new StockBoardAdapter(getContext(), false, rankType);
        listView.setAdapter(stockAdapter);
        changePercentView.setText(getRankTitleRes());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly to the adapter's list, because the ten-row cap only trims
                // the end of the list.
                StockReport report = stockAdapter.getStock(position);
                Intent intent = new Intent(getContext(), StockDetailActivity.class);
                intent.putExtra("stock_code", report.getStockCode());
                intent.putExtra("stock_name", report.getStockName());
                getContext().startActivity(intent);
            }
        });
    }


    private int getRankTitleRes() {
        // Unknown types, including 2, fall back to the bullish title.
        switch (rankType) {
            case 0:
                return com.jalrevo.pay.R.string.stock_bullish_rate;
            case 1:
                return com.jalrevo.pay.R.string.stock_bearish_rate;
            case 3:
                return com.jalrevo.pay.R.string.stock_turnover_rate;
            default:
                return com.jalrevo.pay.R.string.stock_bullish_rate;
        }
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hs_index_ranking_detail;
    }


    @Override
    public List<ListItem> buildRequests() {
        List<ListItem> requests = new ArrayList<ListItem>();
        // The single request, whose code onRequest checks.
        requests.add(new RequestTask(268501021, 0));
        return requests;
    }

    @Override
    public void onRequest(int requestCode) {
        if (requestCode == 268501021) {
            // stockCode and market must be set before this runs; they are passed to the request as
            // they are, null included.
            PreferenceStockManager.getInstance().requestStockReports(getRequestCode(), stockCode, market, new HttpCallback() {
                @Override
                public <T> void onSuccess(final HttpResponse<T> response) {
                    Logger.debug(TAG, response.data.toString());
                    try {
                        stocks = PreferenceStockManager.getInstance().parseStockReports(response.data.toString());
                        // An empty or null result leaves the adapter's previous rows in place,
                        // because setStocks ignores such input.
                        refreshList();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(StockRankingDetailFragment.this.getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    Logger.exception(TAG, "onFailure: " + message, error);
                }
            });
        }
    }

    private void refreshList() {
        stockAdapter.setStocks(stocks);
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    @Override
    public String getRequestCode() {
        // Strips every "sh" and "sz" from the base code and appends ".XBHS", so "sh600000" becomes
        // "600000.XBHS".
        return super.getRequestCode().replace("sh", "").replace("sz", "") + ".XBHS";
    }
}
