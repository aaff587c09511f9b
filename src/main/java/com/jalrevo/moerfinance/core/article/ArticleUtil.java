/*
 * Static helpers for article lists and actions: merging a fetched page into an existing list,
 * turning server JSON objects into ArticleOrder or ArticleAuthorInfo, showing an article's tip
 * text, and sending praise requests through ArticleManager. The parse methods read keys with
 * optString, and for several fields they fall back to a second key when the first is null or
 * empty. The two praiseArticle overloads differ: one flips PraiseManager's flag before the request
 * and restores it on failure, while the other leaves that flag alone and reports the verified
 * outcome to a ResultCallback.
 */
package com.jalrevo.moerfinance.core.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.callback.ResultCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.cache.ArticleAuthorInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleUtil {

    private static final String TAG = "ArticleUtil";

    /**
     * Mutates and returns dest itself, not a copy. If dest is null, sources is returned as is; if
     * sources is null, dest comes back untouched.
     */
    public static <T> List<T> mergeArticleList(List<T> dest, List<T> sources, boolean refresh) {
        if (dest == null || sources == null) {
            if (dest == null) {
                dest = sources;
            }
            return dest;
        }

        if (refresh) {
            dest.clear();
        } else {
            // removeAll matches by equals, so items already present move to the end instead of
            // appearing twice. For example, dest [A,B,C] merged with sources [B,D] without refresh
            // gives [A,C] and then [A,C,B,D].
            dest.removeAll(sources);
        }

        dest.addAll(sources);
        return dest;
    }

    /**
     * 合并文章列表
     *
     * @param dest     已存在的文章
     * @param sources  需要合并的文章
     * @param refresh  是否刷新列表
     * @return 合并后的文章
     */
    public static ArrayList<Article> mergeArticleListLegacy(ArrayList<Article> dest, ArrayList<Article> sources,
                                                            boolean refresh) {
        // Same rules as mergeArticleList, for the older ArrayList of Article.
        if (dest == null || sources == null) {
            if (dest == null) {
                dest = sources;
            }
            return dest;
        }
        if (refresh) {
            dest.clear();
        } else {
            dest.removeAll(sources);
        }
        dest.addAll(sources);
        return dest;
    }

    /**
     * Maps one server JSON object onto a new ArticleOrder. Missing keys read as empty strings
     * through optString, or as false through optBoolean, so no field is left unset by an absent
     * key.
     */
    public static ArticleOrder parseArticle(JSONObject rootJsonObject) {
        ArticleOrder article = new ArticleOrder();
        article.setCommentCount(rootJsonObject.optString("comment_count"));
        article.setUserType(rootJsonObject.optString("user_type"));
        article.setPubTime(rootJsonObject.optString("article_pubTime"));
        article.setArticleId(rootJsonObject.optString("article_id"));
        article.setTitle(rootJsonObject.optString("article_title"));
        article.setUserId(rootJsonObject.optString("user_id"));
        article.setPortraitUrl(rootJsonObject.optString("user_portraitUrl"));
        // isNull is true for an absent key or a JSON null, so the price comes from article_price
        // unless authorArticle_price is present and not null.
        article.setPrice(rootJsonObject.optString(rootJsonObject.isNull("authorArticle_price") ? "article_price" : "authorArticle_price"));
        article.setStockCode(rootJsonObject.optString("mainStock_code"));
        // Uses user_name when it is present and not null; otherwise it uses authorName.
        article.setUserName(rootJsonObject.optString(rootJsonObject.isNull("user_name") ? "authorName" : "user_name"));
        article.setStockName(rootJsonObject.optString("mainStock_name"));
        article.setTotalYield(rootJsonObject.optString("article_total_yield"));
        article.setYieldText(rootJsonObject.isNull("")?rootJsonObject.optString(""):rootJsonObject.optString(""));
        article.setMonthYield(rootJsonObject.optString("article_month_yield"));
        article.setLabel(rootJsonObject.optString(""));
        article.setCollectType(rootJsonObject.optString("collectType"));
        article.setCollectTime(rootJsonObject.optString(""));
        article.setCollectionId(rootJsonObject.optString("collection_id"));
        article.setSummary(rootJsonObject.optString("article_summary"));
        article.setPraiseCount(rootJsonObject.optString("authorArticle_zan"));
        article.setBrowseCount(rootJsonObject.optString("authorArticle_browseCount"));
        article.setUpdate(rootJsonObject.optBoolean("isUpdate"));
        article.setFeedTime(rootJsonObject.optString("feedtime"));
        // Prefers tryReadStatus and falls back to free_view_status when that key is absent or
        // null.
        article.setTryReadStatus(rootJsonObject.optString(rootJsonObject.isNull("tryReadStatus") ? "free_view_status" : "tryReadStatus"));
        article.setHaveStock(rootJsonObject.optBoolean("have_stock", false));
        article.setTop("1".equals(rootJsonObject.optString("topFlag")));
        article.setType(rootJsonObject.optString("type"));
        article.setSourceUrl(rootJsonObject.optString("source_url"));
        // Combines with the earlier topFlag check: the article is top if topFlag is "1" or
        // authorArticle_topFlag is true, because this line ORs in the value already stored.
        article.setTop(article.isTop() || rootJsonObject.optBoolean("authorArticle_topFlag"));
        article.setFreeFlag(rootJsonObject.optString("authorArticle_freeFlag"));
        // stockInfo holds a nested JSON string parsed by JsonUtils. When it fails to parse, the
        // exception is printed and stockInfo stays unset, while the rest of the order is still
        // returned.
        try {
            if (!rootJsonObject.isNull("stockInfo")) {
                article.setStockInfo(JsonUtils.fromJson(rootJsonObject.optString("stockInfo"), StockInfo.class));
            }
        } catch (com.google.gson.JsonParseException e) {
            e.printStackTrace();
        }
        return article;
    }

    /**
     * Builds an ArticleAuthorInfo for a followed-author feed item. Several fields take the first
     * key when its string is non-empty and the second key otherwise.
     */
    public static ArticleAuthorInfo parseFollowArticle(JSONObject rootJsonObject) {
        ArticleAuthorInfo article = new ArticleAuthorInfo();
        article.setUserName(rootJsonObject.optString("user_name"));
        article.setFeedTime(rootJsonObject.optString("feedtime"));
        // Uses operate_time when it is non-empty; otherwise it uses authorArticle_pubTime.
        article.setPubTime(rootJsonObject.optString(StringUtils.isEmpty(rootJsonObject.optString("operate_time")) ? "authorArticle_pubTime" : "operate_time"));
        article.setArticleStatus(rootJsonObject.optString("authorArticle_articleStatus"));
        article.setStockCode(rootJsonObject.optString("stock_code"));
        article.setStockName(rootJsonObject.optString("stock_name"));
        article.setArticleId(rootJsonObject.optString("authorArticle_id"));
        article.setTitle(rootJsonObject.optString(StringUtils.isEmpty(rootJsonObject.optString("article_title")) ? "authorArticle_title" : "article_title"));
        // Uses web_user_id when it is non-empty, and author_id otherwise.
        article.setUserId(rootJsonObject.optString(StringUtils.isEmpty(rootJsonObject.optString("web_user_id")) ? "author_id" : "web_user_id"));
        article.setOperatePrice(rootJsonObject.optString("operate_price"));
        article.setLabel(rootJsonObject.optString(""));
        article.setCgTime(rootJsonObject.optString("cgTime"));
        // Uses authorArticle_headimg when it is non-empty, and user_headImg otherwise. setHeadImg
        // below always gets authorArticle_headimg, even when it is empty.
        article.setPortraitUrl(StringUtils.isEmpty(rootJsonObject.optString("authorArticle_headimg"))? rootJsonObject.optString("user_headImg") :rootJsonObject.optString("authorArticle_headimg"));
        article.setSummary(rootJsonObject.optString("article_summary"));
        article.setHeadImg(rootJsonObject.optString("authorArticle_headimg"));
        article.setAttention(rootJsonObject.optBoolean("is_attention"));
        article.setMoerStar(rootJsonObject.optBoolean("is_moer_star"));
        // hasStarDesc is derived from the same moerStar_desc value that is stored on the next two
        // lines.
        article.setHasStarDesc(!StringUtils.isEmpty(rootJsonObject.optString("moerStar_desc")));
        article.setHasBadge(!StringUtils.isEmpty(rootJsonObject.optString("")));
        article.setMoerStarDesc(rootJsonObject.optString("moerStar_desc"));
        article.setStarDesc(rootJsonObject.optString("moerStar_desc"));
        return article;
    }

    /**
     * Builds an ArticleAuthorInfo for a newest-article list entry.
     */
    public static ArticleAuthorInfo parseNewestArticle(JSONObject rootJsonObject) {
        ArticleAuthorInfo article = new ArticleAuthorInfo();
        article.setArticleId(rootJsonObject.optString("article_id"));
        article.setUserName(rootJsonObject.optString("user_name"));
        // The stock code is taken from article_stocks, not from a stock_code key.
        article.setStockCode(rootJsonObject.optString("article_stocks"));
        article.setStockName(rootJsonObject.optString("stock_name"));
        article.setPrice(rootJsonObject.optString("article_price"));
        article.setPubTime(rootJsonObject.optString("article_pubTime"));
        article.setTitle(rootJsonObject.optString("article_title"));
        article.setLabel(rootJsonObject.optString(""));
        String s = rootJsonObject.optString("author_id");
        // Prefers author_id and falls back to user_id when author_id is empty.
        article.setUserId(StringUtils.isEmpty(s)? rootJsonObject.optString("user_id") : s);
        // optString renders a JSON boolean true as "true", so both a boolean and the string "true"
        // set newHave.
        article.setNewHave("true".equals(rootJsonObject.optString("newHave")));
        article.setNewestArticleId(rootJsonObject.optString("newestArticle_id"));
        article.setNewestArticleTitle(rootJsonObject.optString("newestArticle_titile"));
        // Uses user_portraitUrl when it is non-empty, and user_headImg otherwise.
        article.setPortraitUrl(rootJsonObject.optString(StringUtils.isEmpty(rootJsonObject.optString("user_portraitUrl"))? "user_headImg":"user_portraitUrl"));
        article.setOneBar(rootJsonObject.optString("oneBar"));
        article.setSecondBar(rootJsonObject.optString("secondBar"));
        article.setSecondBarName(rootJsonObject.optString("secondBarName"));
        return article;
    }

    /**
     * 根据文章类型返回对应的文字
     * @param articleType 文章类型
     * @return 对应的文字
     */
    public static String getTypeLabel(String articleType) {
        if ("0".equals(articleType)) {
            return "";
        } else if ("1".equals(articleType)) {
            return "";
        } else if ("2".equals(articleType)) {
            return "";
        } else if ("3".equals(articleType)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 切换文章点赞状态，请求失败时恢复原状态
     *
     * @param id       文章的id
     * @param isPraise 当前的点赞状态
     */
    public static void praiseArticle(final String id, final boolean isPraise) {
        // The local flag is flipped before the request is sent, so anything reading PraiseManager
        // sees the new state while the request is pending; success only logs.
        PraiseManager.getInstance().setPraised(id, !isPraise);
        ArticleManager.getInstance().praiseArticle(id, !isPraise, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "# ArticleDetailActivity praiseArticle # " + "onFailure " + message, exception);
                // Puts back the state the caller passed in, undoing the flip made before the
                // request.
                PraiseManager.getInstance().setPraised(id, isPraise);
            }
        });
    }

    /**
     * A tip is shown only for an article with no positive price. The hidden case uses INVISIBLE,
     * so the view keeps its layout space.
     */
    public static void showArticleTip(Article article, TextView textView){
        if (!TextUtils.isEmpty(article.getPrice())){
            try {
                // For example, price "0" with tip "Hi" shows "Hi"; price "9.9" hides the view; an
                // empty tip hides it at any price.
                if (TextUtils.isEmpty(article.getTip()) || Double.parseDouble(article.getPrice())>0){
                    textView.setVisibility(View.INVISIBLE);
                }else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(article.getTip());
                }
            } catch (Exception e) {
                // A price that Double.parseDouble rejects, such as "abc", lands here and hides the
                // view.
                textView.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }else {
            // With no price, visibility follows the tip alone, and the text is set even when the
            // view ends up hidden.
            textView.setVisibility(StringUtils.isEmpty(article.getTip())? View.INVISIBLE:View.VISIBLE);
            textView.setText(article.getTip());
        }
    }

    /**
     * Unlike the two-argument overload, this one leaves PraiseManager alone; the caller learns the
     * outcome through callback, which may be null.
     */
    public static void praiseArticle(String articleId, boolean isPraised, final ResultCallback callback) {
        ArticleManager.getInstance().praiseArticle(articleId, !isPraised, new HttpCallback() {
            @Override
            public <E> void onSuccess(HttpResponse<E> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // An HTTP success can still carry an error in the body. verifyResponse throws
                    // MoerException in that case, which turns the result into false.
                    ArticleManager.getInstance().verifyResponse(response.result.toString());
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (MoerException e) {
                    // The error goes to the shared ExceptionHandler before the callback hears
                    // false.
                    ExceptionHandler.getInstance().handle(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(TAG, "onFailure: " + message,e);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
