package com.jalrevo.moerfinance.core.attention;

import com.jalrevo.moerfinance.core.article.ArticleOrder;

import java.util.ArrayList;

/**
 * What the attention page shows while the user follows nobody: a title, a subtitle and
 * recommended articles.
 */
public class AttentionSummary {
    private String title;
    private String subTitle;
    private ArrayList<ArticleOrder> articles;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ArrayList<ArticleOrder> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<ArticleOrder> articles) {
        this.articles = articles;
    }
}
