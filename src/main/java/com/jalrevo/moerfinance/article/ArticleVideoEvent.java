package com.jalrevo.moerfinance.article;

/**
 * Posted on the EventBus when an article's content shows a video (type 1: a web player).
 */
public class ArticleVideoEvent {
    private final int type;
    private final boolean hasVideo;

    public ArticleVideoEvent(int type, boolean hasVideo) {
        this.type = type;
        this.hasVideo = hasVideo;
    }

    public int getType() {
        return type;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
