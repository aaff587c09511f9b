/*
 * Declares the readers of the server's answers. All but one take the raw answer String;
 * parseArticleArray takes a JSONArray that has already been parsed. Most declare MoerException.
 * parseContentParagraphs and parseArticleArray declare none, so they cannot report a malformed
 * answer through a checked exception.
 */
package com.jalrevo.moerfinance.i.callback;

import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.article.purchase.ArticleStatus;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.core.callback.ArticleRecord;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.i.user.UserInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * What the article parser reads out of the server's answers.
 */
public interface ResponseParser {
    /**
     * Two list readers with the same signature; which fields each fills is up to the
     * implementation.
     */
    ArrayList<Article> parseArticleList(String response) throws MoerException;
    ArrayList<Article> parseArticleListBasic(String response) throws MoerException;
    ArticleData parseArticleContent(String response) throws MoerException;
    ArticleData parseDraftContent(String response) throws MoerException;
    ArrayList<ContentItem> parseContentParagraphs(String response);
    /**
     * Reports its check as a boolean, as validateResponse and parseOperationResult also do.
     */
    boolean verifyResponse(String response) throws MoerException;
    ArticleInfo parseArticleComments(String response) throws MoerException;
    boolean parseOperationResult(String response) throws MoerException;
    /**
     * Returns nothing, so whatever it reads is not handed back to the caller.
     */
    void parseRankingLists(String response) throws MoerException;
    ArrayList<Article> parseArticleArray(JSONArray array);
    ArrayList<ArticleSection> parseArticleUpdateLogs(String response) throws MoerException;
    boolean validateResponse(String response) throws MoerException;
    ArrayList<ArticleStock> parseRelatedStocks(String response) throws MoerException;
    /**
     * Returns a String read from the answer rather than a parsed object.
     */
    String parseRawResponse(String response) throws MoerException;
    ArticleStatus parsePurchaseTypes(String response) throws MoerException;
    Order parseOrder(String response) throws MoerException;
    Article parseOneToOneArticle(String response) throws MoerException;
    List<UserInfo> parseBuyerList(String response) throws MoerException;
    ArticleRecord parseArticleDetailStocks(String response) throws MoerException;
    List<com.jalrevo.moerfinance.core.common.Comment> parseArticleMonthlyServiceList(String response) throws MoerException;
    ArticleSummary parseAttributeDictionary(String response) throws MoerException;
    /**
     * Returns nothing; its only outcome for the caller is the exception.
     */
    void parseAcknowledgement(String response) throws MoerException;
    /**
     * The only reader that takes the ArticleData as well as the answer.
     */
    String parseSaveOrPublishResult(ArticleData articleData, String response) throws MoerException;
    AttentionItem parseArticlePreview(String response) throws MoerException;
    List<Article> parseTopicRecommendedArticles(String response) throws MoerException;
}
