package com.jalrevo.moerfinance.core.ai.user;

import com.jalrevo.moerfinance.core.studio.data.StockGroup;

/**
 * A recommended studio room with its master and display style.
 */
public class RecommendedStudio {

    private StockGroup group;
    private AuthorInfo author;
    private String style;

    public StockGroup getGroup() {
        return group;
    }

    public void setGroup(StockGroup group) {
        this.group = group;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

}
