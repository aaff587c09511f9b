package com.jalrevo.moerfinance.preferencestock.news;

/**
 * The link of a stock news item (an announcement or report, often a PDF): its address, the text
 * it is shown with, the stock, and the folder its file is kept under (source/time/title/).
 */
public class StockNewsLinkInfo {

    private String url;
    private String summary;
    private String stockName;
    private String localDir;
    private String rootDir;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }
}
