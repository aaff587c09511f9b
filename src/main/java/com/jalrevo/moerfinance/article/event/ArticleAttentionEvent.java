package com.jalrevo.moerfinance.article.event;

/**
 * Posted when the user follows (true) or unfollows (false) the author from the article page.
 */
public class ArticleAttentionEvent {
    private final boolean attended;

    public ArticleAttentionEvent(boolean attended) {
        this.attended = attended;
    }

}
