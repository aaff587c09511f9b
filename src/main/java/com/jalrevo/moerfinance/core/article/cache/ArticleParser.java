/*
 * Turns the server's answers about articles into model objects such as article lists, article
 * details, drafts, stocks, comments, purchase options, orders and dictionaries. Most public
 * methods first pass the answer through extractData from NetworkParser, then read the JSON with
 * org.json, mostly through opt getters so that absent keys give defaults instead of exceptions.
 * Private helpers handle the shared shapes: stock lists, comment lists, welfare lists and article
 * summaries, with single list entries going through ArticleUtil.parseArticle. JSONException is
 * caught and logged with the raw answer, and the method then returns what it had built, null or an
 * empty container; MoerException from extractData reaches the caller. parseRankingLists stores its
 * results in the ArticleManager singleton instead of returning them, and parseSaveOrPublishResult
 * writes the new id into the caller's ArticleData.
 */
package com.jalrevo.moerfinance.core.article.cache;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.article.ArticlePreview;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ArticleStockData;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.article.CreateTime;
import com.jalrevo.moerfinance.core.article.DictionaryEntry;
import com.jalrevo.moerfinance.core.article.MaxYieldInfo;
import com.jalrevo.moerfinance.core.article.OperatePoint;
import com.jalrevo.moerfinance.core.article.OperateRecord;
import com.jalrevo.moerfinance.core.article.purchase.ArticleStatus;
import com.jalrevo.moerfinance.core.article.purchase.PacketPay;
import com.jalrevo.moerfinance.core.article.purchase.WelfareDetail;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.common.CommonItem;
import com.jalrevo.moerfinance.core.article.detail.ArticleExtraInfo;
import com.jalrevo.moerfinance.core.common.PacketPayRecord;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.ranking.model.ArticleListResult;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.core.callback.ArticleRecord;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.i.callback.ResponseParser;
import com.jalrevo.moerfinance.core.callback.StockOperate;
import com.jalrevo.moerfinance.core.callback.StockOperatePoint;
import com.jalrevo.moerfinance.i.callback.WelfareItem;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.model.BaseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @描述: 文章相关数据解析类
 */
public class ArticleParser extends NetworkParser implements ResponseParser {

    /**
     * Log tag used by the purchase, monthly-service, preview and topic handlers; the other
     * handlers log under getClass().getName() instead.
     */
    private static final String TAG = "ArticleParser";

    /** 
     * @函数名: parseArticleList
     * @说明: 文章列表数据解析
     */
    @Override
    public ArrayList<Article> parseArticleList(String response) throws MoerException {
        // A MoerException thrown by extractData is not caught here and reaches the caller; only
        // the JSONException below is logged.
        String data = extractData(response);
        ArrayList<Article> list = null;
        JSONArray array = null;
        try {
            JSONObject object = new JSONObject(data);
            // The first present, non-null key wins, checked in the order articleList,
            // collection_article, weekYield_article; for example, a body with both
            // collection_article and weekYield_article yields only the collection entries.
            if (!object.isNull("articleList")) {
                array = object.getJSONArray("articleList");
            } else if (!object.isNull("collection_article")){
                array = object.getJSONArray("collection_article");
            } else if (!object.isNull("weekYield_article")){
                array = object.getJSONArray("weekYield_article");
            }
            // When none of the three keys holds an array the method returns null, which callers
            // must tell apart from the empty list given for a present but empty array.
            if (array == null) {
                return null;
            }
            // The list is created only after a key is found, so a JSONException from the object
            // constructor above leaves list null, while one thrown mid-loop returns the entries
            // parsed before the bad element.
            list = new ArrayList<Article>();
            for (int i = 0; i < array.length(); i++) {
                list.add(ArticleUtil.parseArticle(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "Global 文章列表解析错误", e, response);
        }
        return list;
    }

    @Override
    public ArrayList<Article> parseArticleListBasic(String response) throws MoerException {
        String data = extractData(response);
        // Unlike parseArticleList, the result starts as an empty list and only articleList is
        // read, so a missing key or a parse error gives an empty or partly filled list, never
        // null.
        ArrayList<Article> list = new ArrayList<Article>();
        try {
            JSONObject object = new JSONObject(data);
            if (!object.isNull("articleList")) {
                // The data is parsed a second time here instead of reusing object; the array
                // obtained is the same.
                JSONArray array = new JSONObject(data).getJSONArray("articleList");
                for (int i = 0; i < array.length(); i++) {
                    list.add(ArticleUtil.parseArticle(array.getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章列表解析错误:" + e.getLocalizedMessage(), e, response);
        }

        return list;
    }

    /**
     * Maps the article detail answer onto one ArticleData, copying most values as text with
     * optString so that absent keys never throw; only the nested lists and the createTime object
     * get their own handling.
     */
    @Override
    public ArticleData parseArticleContent(String response) throws MoerException {
        String data = extractData(response);
        // The ArticleData is created before parsing and returned on every path that does not
        // throw, so after a JSONException the caller receives it with only the fields set before
        // the failing step.
        ArticleData articleData = new ArticleData();
        try {
            JSONObject object = new JSONObject(data);
            // Every field below is copied only when the extracted data is non-empty.
            if (data.length() > 0) {

                articleData.setOfficialFlag(object.optString("officialFlag"));
                articleData.setGiftFlag(object.optString("giftFlag"));
                articleData.setGiftMsg(object.optString("giftMsg"));
                articleData.setTypeStyleWords(object.optString("type_style_words"));
                articleData.setMiniPath(object.optString("miniPath"));
                articleData.setMiniShareTitle(object.optString("miniShareTitle"));
                articleData.setMiniShareImg(object.optString("miniShareImg"));

                articleData.setPraisedFlag(object.optString("zan_status"));
                articleData.setCollectStatus(object.optString("collect_status"));
                // stockList may be absent; parseStockList then returns null, and hasStock becomes
                // false because it also requires at least one entry.
                JSONArray stocks = object.optJSONArray("stockList");
                articleData.setStockList(parseStockList(stocks));
                articleData.setHasStock(stocks != null && stocks.length() > 0);
                articleData.setAttentionStatus(object.optString("attentionstatus"));
                articleData.setRewardCount(object.optString("reward_count"));
                articleData.setBuyCount(object.optString("buy_count"));
                articleData.setBuyStatus(object.optString("buy_status"));
                articleData.setUserName(object.optString("user_name"));
                articleData.setPersonalDescription(object.optString("personal_description"));
                articleData.setAuthorType(object.optString("authorArticle_authorType"));
                // A CreateTime is always attached, even when authorArticle_createTime is absent,
                // in which case its parts keep CreateTime's own defaults; parseDraftContent
                // instead leaves the create time unset.
                CreateTime createTime = new CreateTime();
                JSONObject createTimeJson = object.optJSONObject("authorArticle_createTime");

                if (createTimeJson != null) {
                    // optInt falls back to 0 for a missing or non-numeric part, so each time part
                    // is read on its own and one bad part does not stop the others.
                    createTime.setDate(createTimeJson.optInt("date"));
                    createTime.setDay(createTimeJson.optInt("day"));
                    createTime.setHours(createTimeJson.optInt("hours"));
                    createTime.setMinutes(createTimeJson.optInt("minutes"));
                    createTime.setMonth(createTimeJson.optInt("month"));
                    createTime.setYear(createTimeJson.optInt("year"));
                }
                articleData.setCreateTime(createTime);
                articleData.setPubUserId(object.optString("authorArticle_pubUserId"));
                articleData.setCloseComment(object.optString("authorArticle_closeComment"));
                articleData.setUpdateUserId(object.optString("authorArticle_updateUserId"));
                articleData.setPreview(object.optString("authorArticle_preview"));
                articleData.setStockPrice(object.optString("authorArticle_stockPrice"));
                articleData.setContainVideo(object.optString("authorArticle_containVideo"));
                articleData.setReadCount(object.optString("read_count"));
                articleData.setStocksText(object.optString("authorArticle_stocks"));
                // article_id takes precedence, and authorArticle_id is used only when article_id
                // is missing or empty; for example, article_id empty and authorArticle_id 42 gives
                // 42.
                articleData.setArticleId(
                        TextUtils.isEmpty(object.optString("article_id")) ? object.optString("authorArticle_id") : object.optString("article_id"));
                articleData.setPublishTime(object.optString("article_pubTime"));
                articleData.setArticleStatus(object.optString("authorArticle_articleStatus"));
                articleData.setArticleType(object.optString("authorArticle_articleStatus"));
                articleData.setPrice(object.optString("article_price"));
                articleData.setActivityStatus(object.optString("authorArticle_activityStatus"));
                articleData.setScore(object.optString("authorArticle_score"));
                articleData.setTitle(object.optString("article_title"));
                articleData.setZanCount(object.optString("authorArticle_zan"));
                articleData.setExtend2(object.optString("authorArticle_extend2"));
                articleData.setRelatedStatement(object.optString("article_relatedstatement"));
                articleData.setExtend1(object.optString("authorArticle_extend1"));
                articleData.setModifyRecord(object.optString("authorArticle_modifyrecord"));
                articleData.setTag(object.optString("authorArticle_tag"));
                articleData.setDisclaimer(object.optString("disclaimer"));
                articleData.setExceptionContent(object.optString("exceptionContent"));
                articleData.setCreateUserId(object.optString("authorArticle_createUserId"));
                articleData.setSummary(object.optString("article_summary"));
                articleData.setArticleSource(object.optString("authorArticle_articleSource"));
                articleData.setCollect(object.optString("authorArticle_collect"));
                articleData.setArticleSourceUrl(object.optString("authorArticle_articleSourceUrl"));
                articleData.setPortraitUrl(object.optString("user_portraitUrl"));
                // studioInfo is optional; parseStudioInfo turns an absent object into a null
                // studio.
                articleData.setStudioInfo(parseStudioInfo(object.optJSONObject("studioInfo")));
                articleData.setPacketPayType(object.optString("packetPayTime_type"));
                articleData.setPacketPayTime(object.optString("packetPayTime_time"));
                // optBoolean is false for a missing key and also accepts the strings true and
                // false.
                articleData.setSpecialTime(object.optBoolean("authorArticle_isSpecialTime"));

                articleData.setPriceDiscount(object.optString("authorArticle_priceDiscount"));
                articleData.setPresentPrice(object.optString("presentPriceForDiscount"));
                articleData.setCostPrice(object.optString("authorArticle_costPrice"));

                articleData.setSpecialStock(object.optString("authorArticle_specialStock"));
                articleData.setOriginalContent(object.optString("original_content"));
                articleData.setTimeout(object.optString("is_timeout"));
                articleData.setFreeCoupon(object.optBoolean("free_coupon"));
                articleData.setFirstLevelLabel(object.optString("authorArticle_firstLevelLabel"));
                articleData.setDateFlag(object.optString("authorArticle_dateFlag"));
                articleData.setFreeDate(object.optString("authorArticle_freeDate"));
                articleData.setFlag3MonthsFree(object.optString("flag3monthsFree"));
                articleData.setAuthorId(object.optString("authorArticle_freeFlag"));
                articleData.setSize(object.optString("authorArticle_size"));
                articleData.setImageCount(object.optString("authorArticle_imgcnt"));
                //交易群
                articleData.setRelatedGroupTips(object.optString("relatedGroupTips"));
                //粉丝数数量
                articleData.setFansCount(object.optString("fansCount"));
                //是否是黑名单
                articleData.setBlackAuthor(object.optString("isBlackAuthor"));
                //用户等级
                articleData.setUserLevel(object.optString("userLevel"));
                //服务收益
                JSONArray yieldInfoArray = object.optJSONArray("yieldInfo");
                // yieldInfo stays unset when the key is missing; otherwise each element is copied
                // through optString, so numbers are stored in their string form.
                if (yieldInfoArray != null) {
                    List<String> yieldInfo = new ArrayList<>();
                    for (int i = 0; i < yieldInfoArray.length(); i++) {
                        yieldInfo.add(yieldInfoArray.optString(i));
                    }
                    articleData.setYieldInfo(yieldInfo);
                }
                /**试读**/
                articleData.setTryReadCount(object.optString("tryReadCount"));
                articleData.setRemainingContentSize(object.optString("remainingContentSize"));
                articleData.setTryReadStatus(object.optString("tryReadStatus"));
                articleData.setHasPreviewContent(object.optString("hasPreviewContent"));
                articleData.setHasTryReadService(object.optString("hasTryReadService"));
                // The first matching check wins, in the order followed, free, preview-only,
                // otherwise; an article that is both followed and free gets 1. These checks run
                // after all the fields above have been set.
                if (articleData.isFollowedFlag()) {
                    articleData.setFlagString("1");
                } else if (articleData.isFree()) {
                    articleData.setFlagString("2");
                } else if (articleData.isPreviewOnly()) {
                    articleData.setFlagString("3");
                } else {
                    articleData.setFlagString("4");
                }
                //购买标签
                articleData.setBuyLabelWords(object.optString("buy_label_words"));
                //免费原因描述
                articleData.setCouponDescription(object.optString("authorArticle_couponDescription"));

                // Only the first related articles are kept; the list is attached to articleData
                // before it is filled, so a failure mid-loop still leaves the partly filled list
                // in place.
                JSONArray articles = object.optJSONArray("articleList");
                if (articles != null) {
                    List<ArticleOrder> orders = new ArrayList<ArticleOrder>();
                    articleData.setArticles(orders);
                    // Caps the count at three; for example, 5 entries give 3 orders and 2 entries
                    // give 2.
                    int length = articles.length() > 3 ? 3 : articles.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject one = articles.optJSONObject(i);
                        ArticleOrder order = new ArticleOrder();
                        order.setArticleId(one.optString("authorArticle_id"));
                        order.setPublishTime(one.optString("authorArticle_pubTime"));
                        order.setStocks(one.optString("authorArticle_stocks"));
                        order.setTitle(one.optString("authorArticle_title"));
                        order.setFreeFlag(one.optString("authorArticle_freeFlag"));
                        order.setSummary(one.optString("authorArticle_summary"));
                        orders.add(order);
                    }
                }

                articleData.setReadAdvice(object.optString("read_advice"));
                // service_introduct is optional; the introductions are collected in array order
                // and attached only after the whole array has been read.
                JSONArray serviceIntroducts = object.optJSONArray("service_introduct");
                if (serviceIntroducts != null) {
                    List<String> introducts = new ArrayList<>();
                    for (int i = 0, length = serviceIntroducts.length(); i < length; i++) {

                        introducts.add(serviceIntroducts.getString(i));
                    }
                    articleData.setServiceIntroduce(introducts);
                }

            }

        } catch (JSONException e) {
            // The log keeps the raw answer so the failing payload can be inspected, and the method
            // still returns articleData normally.
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章內容解析错误:" + e.getLocalizedMessage(), e, response);
        }
        return articleData;
    }

    /**
     * Maps a draft answer onto ArticleData, reading a smaller set of authorArticle_ fields than
     * parseArticleContent.
     */
    @Override
    public ArticleData parseDraftContent(String response) throws MoerException {
        String data = extractData(response);
        // As in parseArticleContent, the object is returned even after a JSONException, holding
        // only the fields read before the failure.
        ArticleData articleData = new ArticleData();
        try {
            JSONObject object = new JSONObject(data);
            if (data.length() > 0) {
                articleData.setAuthorType(object.optString("authorArticle_authorType"));
                CreateTime createTime = new CreateTime();
                // The draft create time is attached only when the JSON object is present, so a
                // draft without it keeps whatever create time ArticleData starts with.
                JSONObject createTimeJson = object.optJSONObject("authorArticle_createTime");

                if (createTimeJson != null) {
                    createTime.setDate(createTimeJson.optInt("date"));
                    createTime.setDay(createTimeJson.optInt("day"));
                    createTime.setHours(createTimeJson.optInt("hours"));
                    createTime.setMinutes(createTimeJson.optInt("minutes"));
                    createTime.setMonth(createTimeJson.optInt("month"));
                    createTime.setYear(createTimeJson.optInt("year"));
                    articleData.setCreateTime(createTime);
                }

                articleData.setPreview(object.optString("authorArticle_preview"));
                // Here the publishing user id is taken from authorArticle_createUserId, not from
                // authorArticle_pubUserId.
                articleData.setPubUserId(object.optString("authorArticle_createUserId"));
                articleData.setArticleStatus(object.optString("authorArticle_articleStatus"));
                articleData.setActivityStatus(object.optString("authorArticle_activityStatus"));
                articleData.setArticleId(
                        TextUtils.isEmpty(object.optString("article_id")) ? object.optString("authorArticle_id") : object.optString("article_id"));
                // Draft title, summary and body come from authorArticle_title,
                // authorArticle_summary and authorArticle_content, whereas parseArticleContent
                // reads article_title, article_summary and original_content.
                articleData.setTitle(object.optString("authorArticle_title"));
                articleData.setSummary(object.optString("authorArticle_summary"));
                articleData.setOriginalContent(object.optString("authorArticle_content"));
                articleData.setStocksText(object.optString("authorArticle_stocks"));
                // Draft stocks are read from relatedStock rather than stockList, and hasStock is
                // not set here.
                JSONArray stocks = object.optJSONArray("relatedStock");
                articleData.setStockList(parseStockList(stocks));

                articleData.setFirstLevelLabel(object.optString("authorArticle_firstLevelLabel"));
                articleData.setRelatedStatement(object.optString("authorArticle_relatedstatement"));
                articleData.setAuthorId(object.optString("authorArticle_freeFlag"));

                articleData.setPrice(object.optString("authorArticle_price"));

                articleData.setHasPreviewContent(object.optString("hasPreviewContent"));
                articleData.setDateFlag(object.optString("authorArticle_dateFlag"));
                articleData.setFreeDate(object.optString("authorArticle_freeDate"));
                articleData.setFlag3MonthsFree(object.optString("flag3monthsFree"));

            }

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "草稿內容解析错误" + e.getMessage(), e, response);
        }
        return articleData;
    }

    /**
     * 解析工作室信息
     */
    private StockGroup parseStudioInfo(JSONObject group) {
        // Returns null for an absent studioInfo, so the article then has no studio attached.
        if (group == null) {
            return null;
        }
        StockGroup stockGroup = new StockGroup();
        // Only id, subject and name are copied: gid becomes the group id and studioName its name.
        stockGroup.setId(group.optString("gid"));
        stockGroup.setSubject(group.optString("subject"));
        stockGroup.setName(group.optString("studioName"));

        return stockGroup;
    }

    private ArrayList<ArticleStock> parseStockList(JSONArray stocks) throws JSONException {
        // A missing array gives null rather than an empty list; parseArticleContent and
        // parseDraftContent pass that null on to setStockList.
        if (stocks == null) {
            return null;
        }
        ArrayList<ArticleStock> stockList = new ArrayList<ArticleStock>();
        ArticleStock stock;
        JSONObject obj;
        for (int j = 0, length = stocks.length(); j < length; j++) {
            // getJSONObject throws if an element is not an object, which aborts the caller's whole
            // parse through its JSONException handler.
            obj = stocks.getJSONObject(j);
            stock = new ArticleStock();
            stock.setStockName(obj.optString("stock_name"));
            stock.setStockCode(obj.optString("stock_code"));
            stock.setCurrentPrice(obj.optString("stock_currentPrice"));
            stock.setChangePrecent(obj.optString("change_precent"));
            stock.setPubTimePrice(obj.optString("stock_pubTimePrice"));
            stock.setLookOn(obj.optBoolean("is_lookOn"));
            // stock_status falls back to 2 when missing or not an integer; parseStockItems and
            // parseArticleDetailStocks use the same default.
            stock.setStockStatus(obj.optInt("stock_status", 2));
            // The operate status starts as the status, so it must be set after setStockStatus.
            stock.setOperateStatus(stock.getStatus());
            // stock_bull is read twice: once as an integer level, which is 0 when the value is not
            // numeric, and once as its text.
            stock.setBullLevel(obj.optInt("stock_bull"));
            stock.setStockInfoType(obj.optInt("stock_type"));
            stock.setBullText(obj.optString("stock_bull"));
            stock.setPreoperate(obj.optString("stock_preoperate"));
            stock.setPreoperatePrice(obj.optString("stock_preoperatePrice"));
            stockList.add(stock);
        }
        return stockList;
    }

    @Override
    public ArrayList<ContentItem> parseContentParagraphs(String response) {
        // Null is returned when the text is not a JSON array or any element is not an object.
        ArrayList<ContentItem> items = null;
        try {
            // The answer is parsed directly as a JSON array without extractData, so this method
            // expects the paragraph array text itself.
            JSONArray array = new JSONArray(response);
            items = parseContentItems(array);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章內容段落解析错误" + e.getMessage(), e, response);
        }
        return items;
    }

    private ArrayList<ContentItem> parseContentItems(JSONArray array) throws JSONException {
        ArrayList<ContentItem> items;
        ContentItem item;
        items = new ArrayList<ContentItem>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object; its content, type, target and url are passed to
            // ContentItem in that order, with missing keys taking optString's default.
            item = new ContentItem(array.getJSONObject(i).optString("content"), array.getJSONObject(i).optString("type"),
                    array.getJSONObject(i).optString("target"), array.getJSONObject(i).optString("url"));
            items.add(item);
        }
        return items;
    }

    @Override
    public boolean verifyResponse(String response) throws MoerException {
        // The extracted data is discarded and the call matters only for any MoerException it
        // throws, so the method either returns true or throws.
        extractData(response);
        return true;
    }

    /**
     * @函数名: parseArticleComments
     * @描述: 文章评论解析
     */
    @Override
    public ArticleInfo parseArticleComments(String response) throws MoerException {
        ArticleInfo info;
        String data = extractData(response);
        JSONObject obj;
        JSONArray array;
        // ArticleInfo is created before parsing, so it is returned even when the body is not valid
        // JSON, with no counts set in that case.
        info = new ArticleInfo();
        try {
            obj = new JSONObject(data);
            // The three counts are copied as text before the list is read, so a failure inside the
            // evaluate list keeps them.
            info.setCommentCount(obj.optString("comment_count"));
            info.setCommentAndEvaluateCount(obj.optString("commentAndEvaluate_count"));
            info.setEvaluateCount(obj.optString("evaluate_count"));
            // evaluateList is optional; when it is absent the evaluate list is left unset rather
            // than set to an empty list.
            array = obj.optJSONArray("evaluateList");
            if (array != null) {
                info.setEvaluateList(parseCommentList(array));
            }

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章评论解析错误:" + e.getLocalizedMessage(), e, response);
        }
        return info;
    }

    @Override
    public boolean parseOperationResult(String response) throws MoerException {
        // Returns whatever isResponseSuccess reports for the answer; no data fields are read.
        return isResponseSuccess(response);
    }

    private ArrayList<ArticleComment> parseCommentList(JSONArray array) throws JSONException {
        ArticleComment comment = null;
        // Each array element must be a JSON object, and the element is fetched again for every
        // field.
        ArrayList<ArticleComment> comments = new ArrayList<ArticleComment>();
        for (int i = 0; i < array.length(); i++) {
            comment = new ArticleComment();
            comment.setUserId(array.getJSONObject(i).optString("user_id"));
            comment.setRecipientId(array.getJSONObject(i).optString("mComment_recipientId"));
            comment.setArticleId(array.getJSONObject(i).optString("article_id"));
            comment.setZan(array.getJSONObject(i).optString("mComment_zan"));
            comment.setReplyUser(array.getJSONObject(i).optString("mComment_replyUser"));
            comment.setContent(array.getJSONObject(i).optString("mComment_content"));
            comment.setUserName(array.getJSONObject(i).optString("user_name"));
            comment.setId(array.getJSONObject(i).optString("mComment_id"));
            comment.setZan(array.getJSONObject(i).optString("mComment_zan"));
            comment.setPortraitUrl(array.getJSONObject(i).optString("user_portraitUrl"));
            comment.setCreateTime(array.getJSONObject(i).optString("mComment_createTime"));
            comment.setTargetId(array.getJSONObject(i).optString("mComment_targetId"));
            comment.setZanFlag(array.getJSONObject(i).optString("isZan"));
            comment.setZanCount(array.getJSONObject(i).optString("mComment_zanCount"));

            comments.add(comment);
        }
        return comments;
    }

    @Override
    public void parseRankingLists(String response) throws MoerException {
        String data = extractData(response);
        JSONObject articleRankingList;
        JSONObject object;
        try {
            object = new JSONObject(data);

            JSONArray array = null;

            // The three ranking windows are parsed one after another, and each is pushed into
            // ArticleManager as soon as it is built; a JSONException in the 7-day window therefore
            // leaves the 3-day result stored and the 30-day one untouched.
            ArticleListResult art3DayRank = new ArticleListResult();
            // The window is read with optString and parsed again, which works whether the server
            // sends a nested object or its JSON text, because optString returns an object's JSON
            // form.
            String threedayRankingListJSONStr = object.optString("3DayarticleRankingList");
            articleRankingList = new JSONObject(threedayRankingListJSONStr);
            art3DayRank.setSectionTitle(articleRankingList.optString("sectionTitleArray"));
            // articleList is required in each window; getJSONArray throws when it is missing,
            // which stops the remaining windows.
            array = articleRankingList.getJSONArray("articleList");
            //调用私有方法装填
            art3DayRank = fillRankingList(art3DayRank, array);
            // Results are not returned: the 3-day list becomes filter one, the 7-day list filter
            // two and the 30-day list filter three.
            ArticleManager.getInstance().setFilterOne(art3DayRank);

            ArticleListResult art7DayRank = new ArticleListResult();
            String sevendayRankingListJSONStr = object.optString("7DayarticleRankingList");
            articleRankingList = new JSONObject(sevendayRankingListJSONStr);

            art7DayRank.setSectionTitle(articleRankingList.optString("sectionTitleArray"));
            array = articleRankingList.getJSONArray("articleList");
            //调用私有方法装填
            art7DayRank = fillRankingList(art7DayRank, array);
            ArticleManager.getInstance().setFilterTwo(art7DayRank);

            ArticleListResult art30DayRank = new ArticleListResult();
            String thirtydayRankingListJSONStr = object.optString("30DayarticleRankingList");
            articleRankingList = new JSONObject(thirtydayRankingListJSONStr);

            art30DayRank.setSectionTitle(articleRankingList.optString("sectionTitleArray"));
            array = articleRankingList.getJSONArray("articleList");
            //调用私有方法装填
            art30DayRank = fillRankingList(art30DayRank, array);
            ArticleManager.getInstance().setFilterThree(art30DayRank);

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章列表解析错误", e, response);
        }
    }

    @Override
    public ArrayList<Article> parseArticleArray(JSONArray array) {
        // Null is returned only when an element fails to parse; a null array gives an empty list
        // through parseArticleItems.
        ArrayList<Article> list = null;
        try {
            list = parseArticleItems(array);
        } catch (JSONException e) {
            // Unlike most handlers here, this one logs without raw text, because the method
            // receives an already parsed array.
            Logger.exception(this.getClass().getName(), "文章列表解析错误", e);
            e.printStackTrace();
        }
        return list;
    }

    private ArrayList<Article> parseArticleItems(JSONArray array) throws JSONException {
        ArrayList<Article> list;
        list = new ArrayList<Article>();
        // A null array yields an empty list; entries go through ArticleUtil.parseArticle in array
        // order.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(ArticleUtil.parseArticle(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * @函数名: fillRankingList
     * @描述: 封装排行榜
     */
    private ArticleListResult fillRankingList(ArticleListResult articleRankingList, JSONArray array) throws JSONException {
        // Changes and returns the same ArticleListResult that was passed in, so the reassignment
        // in parseRankingLists keeps the same object.
        ArrayList<Article> list = new ArrayList<Article>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(ArticleUtil.parseArticle(array.getJSONObject(i)));
            }
        }
        articleRankingList.setArticles(list);
        return articleRankingList;
    }

    /**
     * Builds one ArticleSection per update log entry, holding its time, content, id and timeout
     * text.
     */
    @Override
    public ArrayList<ArticleSection> parseArticleUpdateLogs(String response) throws MoerException {
        String data = extractData(response);
        JSONObject object;
        JSONArray array;
        ArticleSection section;
        ArrayList<ArticleSection> list = new ArrayList<ArticleSection>();
        try {
            object = new JSONObject(data);
            // article_update_log is required; if it is missing, the catch returns the still empty
            // list.
            array = object.getJSONArray("article_update_log");
            for (int i = 0; i < array.length(); i++) {
                // object is reused for each log entry; after this line the outer answer object is
                // no longer referenced.
                object = array.getJSONObject(i);
                section = new ArticleSection();
                section.setTime(object.optString("time"));
                section.setContent(object.optString("original_update_conent"));
                section.setId(object.optString("id"));
                section.setTimeout(object.optString("is_timeout"));
                list.add(section);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章更新内容解析错误", e, response);
            // Entries parsed before a bad element are kept and returned.
            return list;
        }
        return list;
    }

    @Override
    public boolean validateResponse(String response) throws MoerException {
        // As in verifyResponse, the extracted data is discarded, and only a MoerException from
        // extractData can stop the method from returning true.
        extractData(response);
        return true;
    }

    /**
     * Parses the related stock answer through parseStockItems and returns null on a JSON error.
     */
    @Override
    public ArrayList<ArticleStock> parseRelatedStocks(String response) throws MoerException {
        ArrayList<ArticleStock> stocks = null;
        String data = null;
        try {
            // extractData sits inside the try, but its MoerException is not caught, so only JSON
            // errors lead to the logged null result.
            data = extractData(response);
            // The extracted data must itself be a JSON array, not an object wrapping one.
            JSONArray array = new JSONArray(data);
            stocks = parseStockItems(array);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章有关的股票解析错误:" + e.getLocalizedMessage(), e, response);
        }
        return stocks;
    }

    private ArrayList<ArticleStock> parseStockItems(JSONArray array) throws JSONException {
        ArticleStock stock;
        JSONObject obj;
        ArrayList<ArticleStock> stocks;
        if (array == null) {
            return null;
        }
        int length;
        stocks = new ArrayList<ArticleStock>();
        length = array.length();
        for (int i = 0; i < length; i++) {
            obj = array.getJSONObject(i);
            stock = new ArticleStock();
            stock.setStockName(obj.optString("stock_name"));
            stock.setStockCode(obj.optString("stock_code"));
            // The current price here comes from current_price, whereas parseStockList reads
            // stock_currentPrice; change_rate is also read only by this helper.
            stock.setCurrentPrice(obj.optString("current_price"));
            stock.setChangePrecent(obj.optString("change_precent"));
            stock.setPubTimePrice(obj.optString("stock_pubTimePrice"));
            // As elsewhere, a missing or non-integer stock_status defaults to 2.
            stock.setStockStatus(obj.optInt("stock_status", 2));
            stock.setStatusLevel(stock.getStatusLevel());
            stock.setBullLevel(obj.optInt("stock_bull"));
            // A missing, empty or non-numeric stock_type is taken as 0.
            stock.setStockInfoType(obj.optInt("stock_type"));
            stock.setChangeRate(obj.optString("change_rate"));
            stock.setPreoperatePrice(obj.optString("stock_preoperatePrice"));
            stock.setPreoperate(obj.optString("stock_preoperate"));
            stock.setBullText(obj.optString("stock_bull"));
            stocks.add(stock);
        }
        return stocks;
    }

    @Override
    public String parseRawResponse(String response) throws MoerException {
        // Returns the extracted data text unchanged, leaving all JSON reading to the caller.
        return extractData(response);
    }

    /**
     * @函数名: parsePurchaseTypes
     * @描述: 解析文章购买类型
     */
    @Override
    public ArticleStatus parsePurchaseTypes(String response) throws MoerException {
        String data = extractData(response);
        // The status is returned even after a JSON error, carrying only the fields set before the
        // failure; the packet list is attached after the welfare lists, so a failure before that
        // leaves it unset.
        ArticleStatus articleStatus = new ArticleStatus();

        List<PurchaseRequest> packets = new ArrayList<PurchaseRequest>();
        PacketPay packetPay;
        try {
            JSONObject obj;
            JSONArray packetsJson;
            JSONObject currentObj;

            obj = new JSONObject(data);
            articleStatus.setPacketPayFlag(obj.optBoolean("packetPayFlag"));
            articleStatus.setDiscountContent(obj.optString("discountContent"));
            // renew is read as text and parsed with Boolean.parseBoolean, so only a
            // case-insensitive true gives true; a JSON boolean true also works because optString
            // renders it as true, and a missing key falls back to false.
            articleStatus.setRenew(Boolean.parseBoolean(obj.optString("renew", "false")));

            packetsJson = obj.optJSONArray("packetPayList");

            if (packetsJson != null) {
                for (int i = 0; i < packetsJson.length(); i++) {
                    packetPay = new PacketPay();
                    currentObj = packetsJson.getJSONObject(i);
                    packetPay.setPacketPayId(currentObj.optString("packetPay_id"));
                    packetPay.setAuthorName(currentObj.optString("author_name"));
                    packetPay.setCreateUserId(currentObj.optString("packetPay_createUserId"));
                    packetPay.setPrice(currentObj.optString("packetPay_price"));
                    packetPay.setType(currentObj.optString("packetPay_type"));
                    packetPay.setDiscountText(currentObj.optString("disAccountStr"));
                    // Each packet's renew flag is read from the outer answer rather than from the
                    // packet entry, so every packet carries the same value as the status.
                    packetPay.setRenew(Boolean.parseBoolean(obj.optString("renew", "false")));
                    packetPay.setBuyLabelWords(currentObj.optString("buyLabelWords"));
                    packetPay.setCostPrice(currentObj.optString("costPrice"));
                    packetPay.setQaWelfare(currentObj.optString("qaWelfare"));
                    packets.add(packetPay);
                }
            }
            // parseWelfareList returns an empty list for a missing array, so neither welfare list
            // is null once these lines run.
            articleStatus.setWelfareList(parseWelfareList(obj.optJSONArray("welfare")));
            articleStatus.setWelfareCoupons(parseWelfareList(obj.optJSONArray("welfareCoupon")));
            articleStatus.setPacketPayList(packets);
            articleStatus.setServiceName(obj.optString("serviceName"));
            articleStatus.setProductName(obj.optString("productName"));
            articleStatus.setDealName(obj.optString("dealName"));
            articleStatus.setWelfareName(obj.optString("welfareName"));
            articleStatus.setServiceBelong(obj.optString("serviceBelong"));

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserArticlePurchaseTypes: 文章包时段服务解析错误", e, response);
        }
        return articleStatus;
    }

    private List<WelfareItem> parseWelfareList(JSONArray array) throws JSONException {
        List<WelfareItem> list = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                WelfareDetail item = new WelfareDetail();
                JSONObject obj = array.getJSONObject(i);
                item.setContent(obj.optString("content"));
                // type must be integer text; otherwise Integer.parseInt throws
                // NumberFormatException, which is not a JSONException and so escapes both this
                // method and the catch in parsePurchaseTypes.
                item.setType(Integer.parseInt(obj.optString("type")));
                list.add(item);

            }
        }

        return list;
    }

    @Override
    public Order parseOrder(String response) throws MoerException {
        String data = extractData(response);
        // The Order is created up front and returned even when parsing fails, with its fields then
        // left unset.
        Order order = new Order();
        JSONObject content;
        try {
            content = new JSONObject(data);
            order.setId(content.optString("id"));
            order.setGoodsType(content.optString("goodsType"));
            order.setOrderType(content.optString("orderType"));
            order.setDescription(content.optString("packetPay_description"));
            order.setCreateUserId(content.optString("mUserPacketRelation_createUserId"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "生成包时段服务订单解析错误", e, response);
        }
        return order;
    }

    @Override
    public Article parseOneToOneArticle(String response) throws MoerException {
        String data = extractData(response);
        try {
            // The article is nested under the article key; on a JSON error null is returned
            // instead.
            JSONObject obj = new JSONObject(data);
            return ArticleUtil.parseArticle(obj.optJSONObject("article"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "一对一聊天文章解析错误", e, response);
        }
        return null;
    }

    @Override
    public List<UserInfo> parseBuyerList(String response) throws MoerException {
        String data = extractData(response);
        JSONArray array = null;
        try {
            // userList is optional: a missing key gives an empty list, while a JSON error gives
            // null.
            array = new JSONObject(data).optJSONArray("userList");
            List<UserInfo> buyers = new ArrayList<UserInfo>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each buyer is built as a BaseUser and exposed through the UserInfo
                    // interface, with only id, nickname and portrait set.
                    UserInfo user = new BaseUser();
                    JSONObject json = array.getJSONObject(i);
                    user.setId(json.optString("user_id"));
                    user.setNickName(json.optString("user_name"));
                    user.setPortraitUrl(json.optString("user_portraitUrl"));
                    buyers.add(user);
                }
            }

            return buyers;
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章购买者解析错误", e, response);
        }
        return null;
    }

    /**
     * Builds the stock record of an article detail, including each stock's operate history and the
     * next-day top yield.
     */
    @Override
    public ArticleRecord parseArticleDetailStocks(String response) throws MoerException {
        String data = extractData(response);
        // record stays null until the body parses as an object, so an invalid body returns null
        // while a later failure returns the partly filled record.
        ArticleRecord record = null;
        JSONObject obj = null;
        JSONArray stockArray = null;
        try {
            obj = new JSONObject(data);
            // The record is an ArticleStockData held through the ArticleRecord interface.
            record = new ArticleStockData();
            record.setAuthorId(obj.optString("authorId"));
            record.setBought(obj.optBoolean("isBuy"));
            record.setActivityArticle(obj.optString("isActivityArticle"));
            record.setTotalYield(obj.optString("totalYield"));
            record.setDisplayType(obj.optString("displayType"));
            // stockList is required here. Without it getJSONArray throws, and the record comes
            // back with only the fields above set.
            stockArray = obj.getJSONArray("stockList");
            ArrayList<ArticleStock> stocks = new ArrayList<ArticleStock>();
            int length = stockArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject stockObj = stockArray.getJSONObject(i);
                ArticleStock stock = new ArticleStock();
                // The stock code is kept in a local so that each operate record below can carry
                // it.
                String stockCode = stockObj.optString("stock_code");
                stock.setStockName(stockObj.optString("stock_name"));
                stock.setStockCode(stockCode);
                stock.setStockNo(stockObj.optString("stock_no"));
                stock.setCurrentPrice(stockObj.optString("stock_currentPrice"));
                stock.setChangePrecent(stockObj.optString("change_precent"));
                stock.setStockInfoType(stockObj.optInt("stock_type"));
                stock.setBullText(stockObj.optString("stock_bull"));
                stock.setLookOn(stockObj.optBoolean("is_lookOn"));
                // A missing or non-integer stock_status defaults to 2, matching the other stock
                // helpers.
                stock.setStockStatus(stockObj.optInt("stock_status", 2));
                stock.setStatusLevel(stock.getStatusLevel());
                stock.setStockInfoType(stockObj.optInt("stock_type"));
                stock.setHostCost(stockObj.optString("hostCost"));
                stock.setTotalYield(stockObj.optString("totalYield"));
                stock.setPubTimePrice(stockObj.optString("stock_pubTimePrice"));
                // Operate records are parsed only when isEmptyInfo is false; the data nests a
                // stock, then info records each holding an operate_yield, then the operates points
                // of each record.
                if (!stock.isEmptyInfo()) {
                    JSONArray operateArray = stockObj.optJSONArray("info");
                    ArrayList<StockOperate> operateRecords = new ArrayList<StockOperate>();
                    for (int j = 0, infoLength = operateArray.length(); j < infoLength; j++) {
                        JSONObject infoObj = operateArray.getJSONObject(j);
                        OperateRecord o = new OperateRecord();
                        o.setOperateYield(infoObj.optString("operate_yield"));
                        o.setStockCode(stockCode);
                        JSONArray operates = infoObj.optJSONArray("operates");
                        ArrayList<StockOperatePoint> operatePoints = new ArrayList<StockOperatePoint>();
                        for (int k = 0, optLength = operates.length(); k < optLength; k++) {
                            JSONObject operateObj = operates.getJSONObject(k);
                            StockOperatePoint op = new OperatePoint();
                            // Operate points use strict getters: a missing operate_price or
                            // operate_time, or a non-integer operate_type, throws and aborts the
                            // whole parse, returning the record without its stock list.
                            op.setPrice(operateObj.getString("operate_price"));
                            op.setTime(operateObj.getString("operate_time"));
                            op.setType(operateObj.getInt("operate_type"));
                            operatePoints.add(op);
                        }
                        o.setOperatePoints(operatePoints);
                        operateRecords.add(o);
                    }
                    stock.setOperateRecords(operateRecords);
                }
                stocks.add(stock);
            }
            // The stock list is set only after every stock has parsed, so it is either complete or
            // absent.
            record.setStockList(stocks);
            JSONObject topYieldNextDay = obj.optJSONObject("topYieldNextDay");
            // A MaxYieldInfo is always attached, and it stays empty when topYieldNextDay is
            // absent.
            MaxYieldInfo maxYieldInfo = new MaxYieldInfo();
            if (topYieldNextDay != null) {

                maxYieldInfo.setDesc(topYieldNextDay.optString("desc"));
                maxYieldInfo.setYield(topYieldNextDay.optString("yield"));

            }
            record.setMaxYieldInfo(maxYieldInfo);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章详情-股票信息解析错误", e, response);
            return record;
        }
        return record;

    }

    /**
     * Builds one Comment per monthly service subscriber, with its open flag and past purchase
     * records.
     */
    @Override
    public List<com.jalrevo.moerfinance.core.common.Comment> parseArticleMonthlyServiceList(String response) throws MoerException {
        String data = extractData(response);
        // The list is returned even after an error, keeping the subscribers parsed before it; the
        // extracted data must be a JSON array.
        List<com.jalrevo.moerfinance.core.common.Comment> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                Comment item = new Comment();
                JSONObject obj = array.getJSONObject(i);
                item.setUserId(obj.optString("uPacketPay_userId"));
                item.setUserName(obj.optString("uPacketPay_userName"));
                item.setPortrait(obj.optString("uPacketPay_userPortrait"));
                item.setUserType(obj.optString("uPacketPay_userType"));
                item.setEndTime(obj.optString("packetPay_endtime"));
                item.setRemainingDays(obj.optString("packetpay_remainingDays"));
                // The open flag is true only for the exact text 1; for example, 1 gives true,
                // while 0 or a missing key gives false.
                item.setOpen("1".equals(obj.optString("packetpay_ifOpenPacketPay")));
                // history_records is optional; parseServiceRecords turns a missing array into an
                // empty list.
                item.setHistoryRecords(parseServiceRecords(obj.optJSONArray("history_records")));
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseArticleMonthlyServiceList: 包时段服务列表数据解析错误", e, response);
        }

        return items;
    }

    private List<PacketPayRecord> parseServiceRecords(JSONArray array) {
        List<PacketPayRecord> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                PacketPayRecord item = new PacketPayRecord();
                JSONObject obj = array.optJSONObject(i);
                item.setPacketPayId(obj.optString("record_packetPayId"));
                item.setType(obj.optString("record_packetPay_type"));
                item.setEndTime(obj.optString("record_packetPay_endtime"));
                // A record counts as finished only when its state text is exactly 0; any other
                // value, or a missing key, means not finished.
                item.setFinished("0".equals(obj.optString("record_packetPay_state")));
                items.add(item);
            }
        }

        return items;
    }

    @Override
    public ArticleSummary parseAttributeDictionary(String response) throws MoerException {
        String data = extractData(response);
        // summary is created only after both lists are built, so a JSON error returns null instead
        // of a partly filled summary.
        ArticleSummary summary = null;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray labelArray = json.optJSONArray("firstLevelLabel");
            JSONArray statementArray = json.optJSONArray("statementInfo");
            ArrayList<DictionaryEntry> labels = new ArrayList<DictionaryEntry>();
            // An absent label or statement array gives an empty list rather than null.
            if (labelArray != null) {
                parseDictionaryEntries(labelArray, labels);
            }
            ArrayList<DictionaryEntry> statements = new ArrayList<DictionaryEntry>();
            if (statementArray != null) {
                parseDictionaryEntries(statementArray, statements);
            }
            summary = new ArticleSummary();
            summary.setFirstLevelLabels(labels);
            summary.setStatementInfo(statements);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "文章属性词典列表解析错误", e, response);
        }
        return summary;
    }

    /**
     * array must be non-null; the entries are appended to entries in array order.
     */
    public void parseDictionaryEntries(JSONArray array, ArrayList<DictionaryEntry> entries) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            DictionaryEntry entry = new DictionaryEntry();
            entry.setDictionaryNo(item.optString("sysDictionary_dictionaryNo"));
            entry.setDictionaryName(item.optString("sysDictionary_dictionaryName"));
            entries.add(entry);
        }
    }

    @Override
    public void parseAcknowledgement(String response) throws MoerException {
        // The boolean from isResponseSuccess is discarded, so only exceptions it throws reach the
        // caller.
        isResponseSuccess(response);
    }

    @Override
    public String parseSaveOrPublishResult(ArticleData articleData, String response) throws MoerException {
        String data = extractData(response);
        try {
            JSONObject obj = new JSONObject(data);
            // The new id is copied into the caller's articleData only when articleData is given
            // and the answer has a non-empty articleId, so an existing id is never overwritten by
            // an empty one.
            if (articleData != null) {
                String articleId = obj.optString("articleId");
                if (!StringUtils.isEmpty(articleId)) {
                    articleData.setArticleId(articleId);
                }
            }

            // The data is extracted a second time for the return value instead of reusing data.
            return extractData(response);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "保存或发布文章解析错误", e, response);
        }
        // On a JSON error null is returned and articleData is left unchanged, because the
        // constructor above is the only step that can throw.
        return null;
    }

    @Override
    public AttentionItem parseArticlePreview(String response) throws MoerException {

        String data = extractData(response);
        // Both objects are created up front, and the preview is attached at the end even after an
        // error or for an empty list, so the caller always gets an AttentionItem that holds a
        // preview.
        AttentionItem attention = new AttentionItem();
        ArticlePreview preview = new ArticlePreview();
        try {
            JSONObject obj = new JSONObject(data);

            JSONArray array = obj.optJSONArray("lstArticle");
            JSONObject jsonObj;
            ArticleOrder order;
            // The first article is the headline: only when at least one article exists does it
            // fill both preview and attention, with the author fields taken from the outer object.
            if (array != null && array.length() != 0) {
                jsonObj = array.optJSONObject(0);
                order = parseArticleSummary(jsonObj);
                preview.setArticleCount(obj.optString("articleCount"));
                preview.setArticle(order);
                attention.setArticle(order);
                attention.setObjType("article_preview");
                attention.setObjId(jsonObj.optString("authorArticle_id"));
                attention.setAction(jsonObj.optString("authorArticle_desc"));
                attention.setTime(jsonObj.optString("authorArticle_pubTime"));

                attention.setUserId(obj.optString("authorId"));
                attention.setUserName(obj.optString("authorName"));
                attention.setPortraitUrl(obj.optString("imgUrl"));
                attention.setUserType(obj.optString("authorLevel"));
            }

            // Articles after the first go into the preview's list; for example, three entries give
            // one headline and two listed articles, while a single entry leaves the list unset.
            if (array != null && array.length() > 1) {
                List<ArticleOrder> articles = new ArrayList<ArticleOrder>();
                for (int i = 1; i < array.length(); i++) {
                    jsonObj = array.optJSONObject(i);
                    articles.add(parseArticleSummary(jsonObj));
                }
                preview.setArticles(articles);
            }

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseArticlePreviewInfo: 解析个人主页试读文章错误", e, response);
        }
        attention.setArticlePreview(preview);
        return attention;
    }

    /**
     * Reads one summary from authorArticle_ keys; obj must be non-null.
     */
    private ArticleOrder parseArticleSummary(JSONObject obj) {
        ArticleOrder order = new ArticleOrder();
        order.setTitle(obj.optString("authorArticle_title"));
        order.setSummary(obj.optString("authorArticle_summary"));
        order.setPublishTime(obj.optString("authorArticle_pubTime"));
        order.setFreeFlag(obj.optString("authorArticle_freeFlag"));
        order.setStocks(obj.optString("authorArticle_stocks"));
        order.setArticleId(obj.optString("authorArticle_id"));
        order.setTopFlag(obj.optBoolean("authorArticle_topFlag"));
        order.setCommentCount(obj.optString("authorArticle_commentCount"));
        order.setPraiseCount(obj.optString("authorArticle_zan"));
        order.setBrowseCount(obj.optString("authorArticle_browseCount"));
        order.setZanStatus(obj.optBoolean("authorArticle_zanStatus"));
        order.setTryReadStatus(obj.optString("authorArticle_tryReadStatus"));
        return order;

    }

    @Override
    public List<Article> parseTopicRecommendedArticles(String response) throws MoerException {
        // Null is returned on a JSON error; the extracted data must be a JSON array of articles.
        ArrayList<Article> list = null;
        String data = extractData(response);
        try {
            JSONArray array = new JSONArray(data);
            list = parseArticleItems(array);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseTopicRecommendedArticles: 解析热点推荐文章错误", e, response);
        }

        return list;
    }



    /**
     * The article's extra info; the model carries no fields, so only the answer is checked.
     */
    public ArticleExtraInfo parseExtraInfo(String response) throws MoerException {
        extractData(response);
        return new ArticleExtraInfo();
    }

    /**
     * One item per entry of the answer's array; the model carries no fields.
     */
    public List<CommonItem> parseCommonItems(String response) throws MoerException {
        String data = extractData(response);
        List<CommonItem> items = new ArrayList<CommonItem>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Only the element count matters: for example, an array of three entries yields
                // three empty items, while invalid JSON yields an empty list.
                items.add(new CommonItem());
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(this.getClass().getName(), "parseCommonItems", e, response);
        }
        return items;
    }
}
