package com.jalrevo.moerfinance.i.article;

/**
 * An article as a user's article list carries it.
 */
public interface ArticleDetail {
}
