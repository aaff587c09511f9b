package com.jalrevo.moerfinance.core.article.payment;

import com.jalrevo.moerfinance.core.callback.ArticleInfo;

/**
 * The monthly service offer shown on a user's page: service texts, the packet pay items and the welfares.
 */
public class ArticleStatus extends ArticleInfo {
}
