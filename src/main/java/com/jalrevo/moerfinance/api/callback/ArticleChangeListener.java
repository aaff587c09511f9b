package com.jalrevo.moerfinance.api.callback;

import com.jalrevo.moerfinance.core.article.PraiseManager;

/**
 * Told when the article shown changes: its praise (PraiseManager), whether it is collected, and
 * whether the favourite mark of the content changed.
 */
public interface ArticleChangeListener extends PraiseManager.PraiseListener {
    void onCollectChanged(boolean isCollected);

    void onCommentChanged(boolean isAdded);
}
