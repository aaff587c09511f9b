/*
 * Wraps an article preview: a single article, a list of articles and an article count string. It
 * also has an article id, which has a getter but no setter.
 */
package com.jalrevo.moerfinance.core.article;

import com.jalrevo.moerfinance.core.callback.Article;

import java.util.List;

public class ArticlePreview {
    private ArticleOrder article;

    public void setArticle(ArticleOrder article) {
        this.article = article;
    }

    private String articleCount;

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    private List<ArticleOrder> articles;

    public void setArticles(List<ArticleOrder> articles) {
        this.articles = articles;
    }
    /**
     * Returns the stored ArticleOrder typed as its superclass Article, so callers need a cast to
     * reach order-only fields.
     */
    public Article getArticle() {
        return article;
    }

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    /**
     * Returns the list given to setArticles, or null if it was never set.
     */
    public List<ArticleOrder> getItems() {
        return articles;
    }
}
