package com.jalrevo.moerfinance.core.preferencestock.impl;

import com.jalrevo.moerfinance.i.dimen.StockQuote;

/**
 * A stock as the app passes it around (quote pages, article stock tags, search results): the
 * quote with its code, name, price and change.
 */
public class StockInfo extends StockQuote {
}
