/*
 * Holds a list of articles and a section title; both can be set, but this class has no getters for
 * them.
 */
package com.jalrevo.moerfinance.core.ranking.model;

import java.util.ArrayList;
import com.jalrevo.moerfinance.core.callback.Article;

public class ArticleListResult {
    private ArrayList<Article> articles;

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    private String sectionTitle;

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
