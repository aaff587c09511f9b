package com.jalrevo.moerfinance.article.event;

/**
 * Asks the article page to run one of its share-panel options (ArticleDetailActivity.handleOptionSelected keys:
 * "report_article", "0" open comments, "1" close comments).
 */
public class ArticleEvent {
    private final String optionKey;

    public ArticleEvent(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getOptionKey() {
        return optionKey;
    }
}
