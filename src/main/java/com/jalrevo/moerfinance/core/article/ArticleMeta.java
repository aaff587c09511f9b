/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.jalrevo.moerfinance.core.article;

public class ArticleMeta {
}
