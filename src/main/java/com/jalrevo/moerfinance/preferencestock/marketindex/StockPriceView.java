/*
 * Shows the quote for one stock code: current price, change value and change rate, plus four label
 * and value rows. setStockCode stores the code and immediately requests the quote through
 * PreferenceStockManager. A successful non-null parse is rendered, parse errors go to
 * ExceptionHandler, and request failures are only logged. The root swallows touches, and each
 * render rebuilds the info rows.
 */
package com.jalrevo.moerfinance.preferencestock.marketindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.dimen.StockQuote;

public class StockPriceView extends BaseViewGroup  {

    private String stockCode;
    private TextView currentPriceView;
    private TextView riseView;
    private TextView riseRateView;
    private LinearLayout infoContainer;

    public StockPriceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_price;
    }

    @Override
    public void initViews() {
        super.initViews();
        infoContainer = (LinearLayout) getRootView().findViewById(R.id.price_container);
        currentPriceView = (TextView) getRootView().findViewById(R.id.current_price);
        riseView = (TextView) getRootView().findViewById(R.id.rise_price);
        riseRateView = (TextView) getRootView().findViewById(R.id.rise_rate);
        // Returning true consumes every touch on the root, so taps and drags do not reach views
        // behind it.
        getRootView().setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * setSignedPercentChange also writes the rate text; its boolean result picks color1 when true
     * and color4 otherwise, and the price and change value share that color.
     */
    private void renderQuote(StockQuote data) {
        boolean nonNegative = TextColorUtil.setSignedPercentChange(riseRateView, data.getChangeRate(), false);
        int color = nonNegative ? getContext().getResources().getColor(com.jalrevo.pay.R.color.color1): getContext().getResources().getColor(com.jalrevo.pay.R.color.color4);
        currentPriceView.setText(data.getCurrentPrice());
        currentPriceView.setTextColor(color);

        riseView.setText(data.getChangeValue());
        riseView.setTextColor(color);

        // Cleared first so that each new quote replaces the four rows instead of appending four
        // more.
        infoContainer.removeAllViews();
        infoContainer.addView(createTitleItem(getText(com.jalrevo.pay.R.string.market_today_highest), data.getHighestPrice()));
        infoContainer.addView(createTitleItem(getText(com.jalrevo.pay.R.string.market_today_lowest), data.getLowestPrice()));
        infoContainer.addView(createTitleItem(getText(com.jalrevo.pay.R.string.market_today_open), data.getThisOffer()));
        infoContainer.addView(createTitleItem(getText(com.jalrevo.pay.R.string.market_yesterday_close), data.getPastBackPrice()));

    }

    private View createTitleItem(String title, String value) {
        View titleItem = LayoutInflater.from(getContext()).inflate(R.layout.market_index_title_item, null);
        TextView titleView = (TextView) titleItem.findViewById(com.jalrevo.pay.R.id.name);
        TextView valueView = (TextView) titleItem.findViewById(R.id.value);
        titleView.setText(title);
        valueView.setText(value);
        // Weight 1 with wrap-content size lets the four rows share the container's spare space
        // evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        titleItem.setLayoutParams(lp);

        return titleItem;
    }

    private String getText(int title_res) {
        return getContext().getResources().getString(title_res);
    }

    /**
     * Every call starts a new request, even for the same code, and each response renders when it
     * arrives.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
        loadQuote();
    }

    /**
     * Reads the stockCode field at call time, so calling it again reloads the current code.
     */
    public void loadQuote() {
        PreferenceStockManager.getInstance().requestStockQuote(stockCode, new HttpCallback() {
            @Override
            public <T> void onSuccess(final HttpResponse<T> response) {
                Logger.debug("PreferenceStock", "#" + response.data.toString());
                try {
                    StockQuote data = PreferenceStockManager.getInstance().parseStockQuote(response.data.toString());
                    if (data != null) {
                        renderQuote(data);
                    }

                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception("PreferenceStockInfo", message, error);
            }
        });
    }
}
