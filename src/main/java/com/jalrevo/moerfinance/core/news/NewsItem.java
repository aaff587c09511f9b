package com.jalrevo.moerfinance.core.news;

import com.jalrevo.moerfinance.core.article.ContentItem;

import java.util.ArrayList;

/**
 * A news item as the detail page shows it: besides id, title, content and url, the time it was
 * published (millis, and as the server's text), its source, the stock it is about and its link.
 */
public class NewsItem extends NewsExtra {

    private long publishTime;
    private String publishTimeText;
    private String source;
    private String stockName;
    private NewsLink link;
    /** The body as paragraphs (text, image…); a news item sent as plain text has none. */
    private ArrayList<ContentItem> paragraphs;
    /** Whether the caller has praised the item. */
    private boolean praised;

    /**
     * The body as paragraphs; plain text content makes one text paragraph.
     */
    public ArrayList<ContentItem> getContentItems() {
        if (paragraphs != null) {
            return paragraphs;
        }
        ArrayList<ContentItem> items = new ArrayList<>();
        if (getContent() != null) {
            items.add(new ContentItem(getContent(), "text"));
        }
        return items;
    }

    public boolean isPraised() {
        return praised;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishTimeText() {
        return publishTimeText;
    }

    public void setPublishTimeText(String publishTimeText) {
        this.publishTimeText = publishTimeText;
    }

    /** The time as shown under an announcement: the server's text. */
    public String getTime() {
        return publishTimeText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public NewsLink getLink() {
        return link;
    }

    public void setLink(NewsLink link) {
        this.link = link;
    }
}
