package com.jalrevo.moerfinance.core.info;

/**
 * An article as the share sheet sends it to a studio (share types 12 and 13): title, link and
 * author.
 */
public interface ArticleInfo {

    String getTitle();

    String getUrl();

    String getAuthor();
}
