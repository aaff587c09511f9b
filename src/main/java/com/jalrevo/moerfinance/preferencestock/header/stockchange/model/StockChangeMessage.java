package com.jalrevo.moerfinance.preferencestock.header.stockchange.model;

/**
 * A stock change alert pushed to the user: its text and the page it opens.
 */
public class StockChangeMessage {

    private final String content;
    private final String url;

    public StockChangeMessage(String content, String url) {
        this.content = content;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
