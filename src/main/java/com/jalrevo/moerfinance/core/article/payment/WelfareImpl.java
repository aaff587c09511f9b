package com.jalrevo.moerfinance.core.article.payment;

import com.jalrevo.moerfinance.i.article.Welfare;
import com.jalrevo.moerfinance.i.articleservice.ServiceItem;

/**
 * A welfare of a service offer: its text and its type, shown as a tag of the service.
 */
public class WelfareImpl extends ServiceItem implements Welfare {
    private String content;
    private int type;

    public void setContent(String content) {
        this.content = content;
        this.name = content;
    }

    public void setType(int type) {
        this.type = type;
        this.iconType = type;
    }
}
