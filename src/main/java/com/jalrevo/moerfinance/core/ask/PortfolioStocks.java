/*
 * Holds a question's text, the asker's scale and the attached stocks, and can serialize the stocks
 * to a JSON array string. The list passed to of is kept as it is and returned by getStocks, so a
 * change made through either reference shows in toJsonString.
 */
package com.jalrevo.moerfinance.core.ask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question: its text and the asker's investment scale, together with the stocks attached to it.
 */
public class PortfolioStocks {

    private final String content;
    private final String scale;
    private final ArrayList<StockInQuestion> stocks;

    private PortfolioStocks(String content, String scale, ArrayList<StockInQuestion> stocks) {
        this.content = content;
        this.scale = scale;
        this.stocks = stocks;
    }

    public static PortfolioStocks of(String content, String scale, ArrayList<StockInQuestion> stocks) {
        return new PortfolioStocks(content, scale, stocks);
    }

    public String getContent() {
        return content;
    }

    public String getScale() {
        return scale;
    }

    public ArrayList<StockInQuestion> getStocks() {
        return stocks;
    }

    /**
     * Returns null for an empty list. Otherwise it returns one object per stock, in list order,
     * each with position, stockCode, stockName, cost and relateType keys. A JSONException is
     * swallowed, and the objects already added before it are returned.
     */
    public String toJsonString() {
        if (stocks.size() == 0) {
            return null;
        }
        JSONArray stocksInPortfolioObject = null;
        try {
            stocksInPortfolioObject = new JSONArray();
            for (int i = 0; i < stocks.size(); i++) {
                JSONObject stockObject = new JSONObject();
                stockObject.put("position", stocks.get(i).getPosition());
                stockObject.put("stockCode", stocks.get(i).getStockCode());
                stockObject.put("stockName", stocks.get(i).getStockName());
                stockObject.put("cost", stocks.get(i).getCost());
                stockObject.put("relateType", stocks.get(i).getRelateType());
                stocksInPortfolioObject.put(stockObject);
            }
        } catch (JSONException e) {
        }
        return stocksInPortfolioObject.toString();
    }

}
