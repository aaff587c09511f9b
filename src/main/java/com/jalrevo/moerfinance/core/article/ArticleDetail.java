/*
 * Pairs an article id, fixed at construction, with two lists: sections and content items.
 */
package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one article: its paragraphs and its update log.
 */
public class ArticleDetail {
    private String articleId;
    private ArrayList<ArticleSection> sections;
    private List<ArticleContentItem> contentItems;

    /**
     * Both lists start as null and stay null until their setters run.
     */
    public ArticleDetail(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Returns the same sections list as getSections, so either getter sees the same changes.
     */
    public ArrayList<ArticleSection> getDetailInfo() {
        return sections;
    }

    /**
     * Returns the list given to setContentItems. The list is stored as passed, not copied.
     */
    public List<ArticleContentItem> getItems() {
        return contentItems;
    }

    public ArrayList<ArticleSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<ArticleSection> sections) {
        this.sections = sections;
    }

    public void setContentItems(List<ArticleContentItem> contentItems) {
        this.contentItems = contentItems;
    }
}
