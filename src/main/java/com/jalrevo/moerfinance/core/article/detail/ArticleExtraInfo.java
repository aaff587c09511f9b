/*
 * An empty type that declares no fields or methods.
 */
package com.jalrevo.moerfinance.core.article.detail;

public class ArticleExtraInfo {
}
