package com.jalrevo.moerfinance.api.banner;

/**
 * One article of the banner at the top of an investment free list, read from the banner list of the
 * server.
 */
public class BannerArticle {
    private String articleId;
    private String imageUrl;
    private String publishTime;
    private String authorName;
    private String title;

    public String getArticleId() {
        return articleId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTitle() {
        return title;
    }
}
