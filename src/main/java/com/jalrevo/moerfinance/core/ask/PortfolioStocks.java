package com.jalrevo.moerfinance.core.ask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A portfolio id and name together with the stocks attached to a question.
 */
public class PortfolioStocks {

    private final String portfolioId;
    private final String portfolioName;
    private final ArrayList<StockInQuestion> stocks;

    private PortfolioStocks(String portfolioId, String portfolioName, ArrayList<StockInQuestion> stocks) {
        this.portfolioId = portfolioId;
        this.portfolioName = portfolioName;
        this.stocks = stocks;
    }

    public static PortfolioStocks of(String portfolioId, String portfolioName, ArrayList<StockInQuestion> stocks) {
        return new PortfolioStocks(portfolioId, portfolioName, stocks);
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public ArrayList<StockInQuestion> getStocks() {
        return stocks;
    }

    /**
     * Returns null for an empty stock list, not "[]"; a null list throws. If a put fails, the
     * array built so far is still returned.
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
                // These JSON keys are the field names the receiver gets for each stock.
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
