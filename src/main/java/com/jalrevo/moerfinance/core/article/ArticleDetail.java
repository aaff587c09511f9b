package com.jalrevo.moerfinance.core.article;

import java.util.List;

public class ArticleDetail {
    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    private String detailInfo;

    public String getDetailInfo() {
        return detailInfo;
    }

    private String items;

    public String getItems() {
        return items;
    }

    private String sections;

    public String getSections() {
        return sections;
    }

    private List<ArticleContentItem> contentItems;

    public void setContentItems(List<ArticleContentItem> contentItems) {
        this.contentItems = contentItems;
    }
}
