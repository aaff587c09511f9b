/*
 * Adds content text and an int type to WelfareItem; both setters store values unchanged.
 */
package com.jalrevo.moerfinance.core.article.purchase;

public class WelfareDetail extends com.jalrevo.moerfinance.i.callback.WelfareItem {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
