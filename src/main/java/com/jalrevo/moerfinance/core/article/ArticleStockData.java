/*
 * Declares no members of its own, so it behaves as ArticleRecord.
 */
package com.jalrevo.moerfinance.core.article;

public class ArticleStockData extends com.jalrevo.moerfinance.core.callback.ArticleRecord {
}
