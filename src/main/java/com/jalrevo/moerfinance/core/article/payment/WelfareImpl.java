package com.jalrevo.moerfinance.core.article.payment;

import com.jalrevo.moerfinance.i.article.Welfare;

/**
 * A welfare of a service offer: its text and its type.
 */
public class WelfareImpl implements Welfare {
    private String content;
    private int type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
