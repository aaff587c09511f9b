/*
 * Builds its page in code, a title bar above a RecyclerView. It then fetches the stock's detail
 * for the chosen day through StockHeroModel and parses it into detailData, which every row binds
 * from. The adapter shows no rows until detailData is set; after that it shows the trading row,
 * the K-line row and one row per department entry. Picking another day in the trading row stores
 * that date and calls loadData again, which replaces detailData and redraws all rows.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.stockhero.StockHeroModel;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;
import com.jalrevo.moerfinance.stockhero.stockdetail.subblock.BaseHeroHolder;
import com.jalrevo.moerfinance.stockhero.stockdetail.subblock.DepartmentHolder;
import com.jalrevo.moerfinance.stockhero.stockdetail.subblock.KLineHolder;
import com.jalrevo.moerfinance.stockhero.stockdetail.subblock.TradingHolder;

/**
 * A stock's day on the stock-hero list (龙虎榜), opened with "stock_code" and optionally
 * "trading_date": the day's trading (row 0, where another listed day can be picked), the stock's
 * K-line (row 1) and one block per list reason with its buying and selling departments (rows 2 on).
 */
public class StockHeroDetailActivity extends BaseActivity {

    private static final String TAG = "StockHeroDetailActivity";

    private static final int TYPE_TRADING = 0;

    private static final int TYPE_KLINE = 1;

    private static final int TYPE_DEPARTMENT = 2;

    private String stockCode;

    private String tradingDate;

    /**
     * Stays null until the first successful parse, and the adapter counts zero rows while it is
     * null.
     */
    private StockDetailData detailData;

    private final StockHeroModel model = new StockHeroModel();

    private RecyclerView listView;

    private TitleBar titleBar;

    /**
     * Created with the activity so getContentView can attach it before any data exists.
     */
    private final DetailAdapter adapter = new DetailAdapter();

    @Override
    protected boolean parseIntent() {
        stockCode = getIntent().getStringExtra("stock_code");
        // Missing "trading_date" leaves this null, and it is passed on as null to the detail
        // request.
        tradingDate = getIntent().getStringExtra("trading_date");
        // Without a stock code nothing can be loaded, so the activity finishes and returns false.
        if (stockCode == null || stockCode.length() == 0) {
            finish();
            return false;
        }
        return true;
    }

    public String getStockCode() {
        return stockCode;
    }

    /** The page: a title bar (back, the stock) above the list. */
    @Override
    protected View getContentView() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setRootView(LayoutInflater.from(this).inflate(R.layout.title_bar, page, false));
        titleBar.setClickListener(v -> finish());
        // The stock code alone is the first title; it becomes name plus code once the detail
        // arrives.
        titleBar.setBarContentSimple("", R.drawable.back, stockCode, null, 0);
        page.addView(titleBar.getRootView());
        listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the space left below the title bar.
        page.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    @Override
    protected void loadData() {
        // Reads the current tradingDate, so a date picked in the trading row is the day the next
        // request asks for.
        model.getStockDetail(stockCode, tradingDate, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // If parsing throws, the assignment does not happen, so the previous
                    // detailData and rows stay, and the error goes to ExceptionHandler.
                    detailData = model.parseStockDetail(response.result.toString());
                    // The title changes to the name, a space and the code only when a non-empty
                    // name came back; otherwise the code alone stays.
                    if (detailData.getStockName() != null && detailData.getStockName().length() > 0) {
                        titleBar.setTitleText(detailData.getStockName() + " " + stockCode);
                    }
                    adapter.notifyDataSetChanged();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(StockHeroDetailActivity.this, e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String content) {
                // A failed request is only logged, and rows already shown stay as they were.
                Logger.error(TAG, "onFailure: " + content);
            }
        });
    }

    private final TradingHolder.OnSelectedListener dateListener = new TradingHolder.OnSelectedListener() {
        @Override
        public void onSelected(String date) {
            // Stored before reloading so the request asks for the picked day.
            tradingDate = date;
            loadData();
        }
    };

    private class DetailAdapter extends RecyclerView.Adapter<BaseHeroHolder> {

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are fixed, and every later position is a department block. For
            // example, position 4 is the third department entry.
            return position == 0 ? TYPE_TRADING : position == 1 ? TYPE_KLINE : TYPE_DEPARTMENT;
        }

        @Override
        public BaseHeroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_hero_detail_item, parent, false);
            switch (viewType) {
                case TYPE_TRADING:
                    // The trading row gets the date in effect when it is created and reports picks
                    // through dateListener.
                    TradingHolder holder = new TradingHolder(StockHeroDetailActivity.this, itemView, tradingDate);
                    holder.setListener(dateListener);
                    return holder;
                case TYPE_KLINE:
                    return new KLineHolder(StockHeroDetailActivity.this, itemView, stockCode);
                default:
                    return new DepartmentHolder(StockHeroDetailActivity.this, itemView);
            }
        }

        @Override
        public void onBindViewHolder(BaseHeroHolder holder, int position) {
            // Every holder gets the whole detailData and its position and picks its own part from
            // them.
            holder.bind(detailData, position);
        }

        @Override
        public int getItemCount() {
            if (detailData == null) {
                return 0;
            }
            // Two fixed rows plus one per department entry; for example, three entries give 5
            // rows. A null department list still shows the trading and K-line rows.
            return 2 + (detailData.getDepartmentList() == null ? 0 : detailData.getDepartmentList().size());
        }
    }
}
