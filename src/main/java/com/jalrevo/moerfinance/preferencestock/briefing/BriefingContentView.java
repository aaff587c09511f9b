package com.jalrevo.moerfinance.preferencestock.briefing;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * A section of a stock's briefing, loaded for one stock.
 */
public abstract class BriefingContentView extends BaseViewGroup {

    private String stockCode;

    public BriefingContentView(Context context) {
        super(context);
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
