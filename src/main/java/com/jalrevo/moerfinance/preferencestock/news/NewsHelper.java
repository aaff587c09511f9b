package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;

/**
 * The same as {@link StockNewsContext}, under the name the stock tab uses.
 */
public class NewsHelper extends StockNewsContext {

    public NewsHelper(Context context) {
        super(context);
    }
}
