package com.jalrevo.moerfinance.core.college;

/**
 * The item a college detail page holds (course or salon); the same data as
 * {@link com.jalrevo.moerfinance.core.course.ArticleInfo}.
 */
public class ArticleInfo extends com.jalrevo.moerfinance.core.course.ArticleInfo {
}
