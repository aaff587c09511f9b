/*
 * Turns server JSON into feed items for two feeds. In the followed-users feed, each element's
 * numeric objtype code picks the article, post or answer parser. In the stock-dynamics feed,
 * word-valued objtype strings also pick the chat-message, news and board-secretary Q&A parsers.
 * Each element first gets shared fields from parseBaseInfo, plus stock fields on the stock path;
 * the type parser then fills the same object and returns it for the result list. Elements whose
 * type matches no branch are dropped, and JSON errors are logged while whatever was parsed before
 * the failure is returned.
 */
package com.jalrevo.moerfinance.core.attention;

import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.commentary.CommentaryEntity;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.matcher.KeywordGroup;
import com.jalrevo.moerfinance.core.matcher.MatcherParser;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.preferencestock.TagInfo;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.dynamics.model.AskInfoEntity;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.portfolio.CountCallback;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionParser extends BaseParser implements CountCallback {

    private static final String TAG = "MyAttentionParser";

    /**
     * 解析我的关注的结果
     *
     * @param result 服务器给定的字符串
     * @return 解析结果
     */
    @Override
    public ArrayList<AttentionItem> parseMyAttention(String result) throws MoerException {
        // extractData may throw MoerException before any parsing. The two-argument overload only
        // logs JSON errors and returns what it has parsed.
        String data = extractData(result);
        return parseMyAttention(result, data);
    }

    /**
     * Takes the already extracted data; result is passed only to the error log as raw context,
     * never parsed.
     */
    @Override
    public ArrayList<AttentionItem> parseMyAttention(String result, String data) {
        ArrayList<AttentionItem> attentionItems = new ArrayList<>();
        try {
            // data must be a JSON array; if it is not, the catch below logs it and the empty list
            // is returned.
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonInfo;
                // getJSONObject throws on a non-object element, which ends the whole loop: items
                // already added are kept and later elements are skipped.
                jsonInfo = jsonArray.getJSONObject(i);
                AttentionItem item = new AttentionItem();
                // Base fields are filled before the type is checked, so they are set even on
                // elements that are then dropped.
                parseBaseInfo(jsonInfo, item);
                String objType = jsonInfo.optString("objtype");
                // Codes are compared as strings, so a missing objtype (empty from optString) or
                // any unlisted code matches no branch and the item is not added.
                if ("2".equals(objType)) {
                    //文章
                    attentionItems.add(parseArticle(jsonInfo, item));
                } else if ("10".equals(objType)) {
                    //帖子
                    attentionItems.add(parseCommentaryCard(jsonInfo, item));
                } else if ("5".equals(objType)) {
                    //回答
                    attentionItems.add(parseAnswer(jsonInfo, item));
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "我的关注解析错误", e, result);
        }
        return attentionItems;
    }

    @Override
    public ArrayList<PreferenceStockApi> parseStockDynamicInfo(String json) throws MoerException {
        // Created before the try so the catch can still return the items parsed before a JSON
        // error.
        ArrayList<PreferenceStockApi> objList = new ArrayList<>();
        String data = extractData(json);
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PreferenceStockApi obj = new PreferenceStockApi();
                parseStockBaseInfo(jsonObject, obj);
                // Here objtype is a word rather than the numeric code parseMyAttention uses; news,
                // notice and report all share parseStockNews.
                if ("article".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseArticle(jsonObject, obj));
                } else if ("dp".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseCommentaryCard(jsonObject, obj));
                } else if ("answer".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseAnswer(jsonObject, obj));
                } else if ("group_msg".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseGroupMessage(jsonObject, obj));
                } else if ("news".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseStockNews(jsonObject, obj));
                } else if ("notice".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseStockNews(jsonObject, obj));
                } else if ("report".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseStockNews(jsonObject, obj));
                } else if ("secretary_qa".equals(jsonObject.optString("objtype"))) {
                    objList.add(parseSecretaryQa(jsonObject, obj));
                }
                // Runs after the type branch for every element, and only when other_stock is an
                // array; each entry becomes a PreferenceStockApi holding just base and stock
                // fields.
                JSONArray arr = jsonObject.optJSONArray("other_stock");
                if (arr != null) {
                    List<PreferenceStockApi> otherStocks = new ArrayList<>();
                    for (int j = 0; j < arr.length(); j++) {
                        PreferenceStockApi otherApi = new PreferenceStockApi();
                        otherStocks.add(otherApi);
                        JSONObject o = arr.optJSONObject(j);
                        parseStockBaseInfo(o, otherApi);
                    }
                    // Set on the same object the result list holds, so the added item carries
                    // these stocks.
                    obj.setOtherStocks(otherStocks);
                }
            }
            return objList;
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockDynamicInfo: 个股动态数据解析错误", e, json);
            return objList;
        }
    }

    /**
     * 获取资讯、公告、研报数据
     */
    private <T extends AttentionItem> T parseStockNews(JSONObject jsonObject, T attentionItem) {
        // Reads two levels: title, content, url, source, srcCrawl and tag come from baseinfo,
        // while id, time, counts, praise state, stock code and author fields come from the element
        // itself.
        StockItem stockItem = new StockItem();
        JSONObject obj = jsonObject.optJSONObject("baseinfo");
        stockItem.setObjId(jsonObject.optString("objid"));
        stockItem.setTitle(obj.optString("title"));
        // The pattern removes every whitespace character, so content "line one" followed by a
        // newline and "line two" becomes "lineonelinetwo".
        stockItem.setContent(obj.optString("content").replaceAll("\\s*|\t|\r|\n", ""));
        stockItem.setUrl(obj.optString("url"));
        stockItem.setSource(obj.optString("source"));
        stockItem.setTime(jsonObject.optString("humen_time"));
        stockItem.setCommentCount(jsonObject.optString("comment_num"));
        stockItem.setPraiseCount(jsonObject.optString("zan_num"));
        stockItem.setPraised(jsonObject.optBoolean("is_zan"));
        stockItem.setStockCode(jsonObject.optString("stock_code"));
        stockItem.setUserName(jsonObject.optString("user_name"));
        stockItem.setUserImage(jsonObject.optString("user_img"));
        stockItem.setSrcCrawl(obj.optString("srcCrawl"));
        attentionItem.setStockTabData(stockItem);
        // Passes the baseinfo tag object, which optJSONObject gives as null when the key is
        // absent, straight to TagInfo.
        attentionItem.setTagInfo(new TagInfo(obj.optJSONObject("tag")));
        return attentionItem;
    }

    /**
     * Every field comes from baseinfo; its answer text is stored as the board secretary's answer
     * on the entity attached to the item.
     */
    private <T extends AttentionItem> T parseSecretaryQa(JSONObject jsonObject, T attentionItem) {
        AskInfoEntity entity = new AskInfoEntity();
        JSONObject baseInfo = jsonObject.optJSONObject("baseinfo");
        entity.setSourceId(baseInfo.optString("sourceId"));
        entity.setQuestion(baseInfo.optString("question"));
        entity.setSummary(baseInfo.optString("summary"));
        entity.setLevel(baseInfo.optString("level"));
        entity.setCategory(baseInfo.optString("category"));
        entity.setBoardSecretaryAnswer(baseInfo.optString("answer"));
        attentionItem.setAskInfoEntity(entity);
        return attentionItem;
    }

    /**
     * 获取文章数据
     *
     * @param jsonObject 包含解析的数据的Json
     * @return 解析后的数据
     */
    private <T extends AttentionItem> T parseArticle(JSONObject jsonObject, T attentionItem) {
        JSONObject sourceBaseInfo = jsonObject.optJSONObject("baseinfo");
        // Keyword groups from baseinfo's match array go on the item itself, not on the article.
        attentionItem.setMoerMatcher(MatcherParser.parseMatch(sourceBaseInfo.optJSONArray("match")));

        ArticleOrder article = new ArticleOrder();
        // The article id is the element's objid, while title, summary, price, stock and subject
        // come from baseinfo; counts and praise state come from the element.
        article.setArticleId(jsonObject.optString("objid"));
        article.setTitle(sourceBaseInfo.optString("title"));
        article.setSummary(sourceBaseInfo.optString("summary"));
        article.setMainStock(sourceBaseInfo.optString("main_stock"));
        article.setPrice(sourceBaseInfo.optString("price"));
        article.setAllowFree(sourceBaseInfo.optString("allow_free"));
        article.setCommentCount(jsonObject.optString("comment_num"));
        article.setPraiseCount(jsonObject.optString("zan_num"));
        article.setBrowseCount(jsonObject.optString("authorArticle_browseCount"));
        article.setPraised(jsonObject.optBoolean("is_zan"));
        article.setSubjectUid(sourceBaseInfo.optString("subject_uid"));
        article.setSubjectName(sourceBaseInfo.optString("subject_name"));
        // action is stored as given, with no default text as parseAnswer has.
        attentionItem.setAction(sourceBaseInfo.optString("action"));
        attentionItem.setArticle(article);
        return attentionItem;
    }

    /**
     * 获取回答数据
     *
     * @param jsonObject 包含解析的数据的Json
     * @return 解析后的数据
     */
    private <T extends AttentionItem> T parseAnswer(JSONObject jsonObject, T attentionItem) {
        JSONObject sourceBaseInfo = jsonObject.optJSONObject("baseinfo");
        attentionItem.setMoerMatcher(MatcherParser.parseMatch(sourceBaseInfo.optJSONArray("match")));
        // isNull is true for a missing key or a JSON null, so both get the default "回答了一个问题"; an
        // empty string is kept as empty.
        attentionItem.setAction(sourceBaseInfo.isNull("action") ? "回答了一个问题" : sourceBaseInfo.optString("action"));

        QuestionAndAnswer answer = new QuestionAndAnswer();
        answer.setQuestionId(sourceBaseInfo.optString("question_id"));
        answer.setPrice(sourceBaseInfo.optString("price"));
        answer.setQuestion(sourceBaseInfo.optString("question"));

        // Stock names are only set when the array exists; an empty array gives an empty list.
        JSONArray stockNameArr = sourceBaseInfo.optJSONArray("stockName");
        if (stockNameArr != null) {
            ArrayList<String> stockNames = new ArrayList<>();
            int stockNameLen = stockNameArr.length();
            for (int j = 0; j < stockNameLen; j++) {
                stockNames.add(stockNameArr.optString(j));
            }
            answer.setStockNames(stockNames);
        }
        attentionItem.setAnswer(answer);
        return attentionItem;
    }

    /**
     * 获取聊天的结果
     */
    private <T extends AttentionItem> T parseGroupMessage(JSONObject jsonObject, T attentionItem) {

        JSONObject jsonObj = jsonObject.optJSONObject("baseinfo");
        attentionItem.setMoerMatcher(MatcherParser.parseMatch(jsonObj.optJSONArray("match")));

        // Overwrites the objid set by parseBaseInfo with the receiver id, so for chat items objId
        // holds the studio id.
        attentionItem.setObjId(jsonObj.optString("recv"));
        StudioMessage studioMessage = new StudioMessage();
        studioMessage.setShowType(jsonObj.optInt("show_type"));
        // show_type 8 gives the VIP wording; a missing show_type reads as 0 through optInt and
        // gets the ordinary wording.
        if (studioMessage.getShowType() == 8) {
            attentionItem.setAction("发布了一条聊天VIP消息");
        } else {
            attentionItem.setAction("发布了一条聊天消息");
        }
        studioMessage.setReceiver(jsonObj.optString("recv")); //studio ID
        studioMessage.setSender(jsonObj.optString("send")); // 发送人ID
        studioMessage.setTimestamp(jsonObj.optLong("send_time"));
        studioMessage.setMsgId(jsonObj.optString("mid"));

        TextMessageBody textMessageBody = new TextMessageBody();
        // The body is always a text body built from msg, whatever show_type is.
        textMessageBody.setText(jsonObj.optString("msg"));
        studioMessage.setBody(textMessageBody);
        attentionItem.setStudioMessage(studioMessage);
        return attentionItem;
    }

    private <T extends AttentionItem> T parseCommentaryCard(JSONObject jsonObject, T attentionItem) {

        // 获取帖子的信息
        ArrayList<KeywordGroup> moerMatchers = new ArrayList<>();
        JSONObject sourceBaseInfo = jsonObject.optJSONObject("baseinfo");
        // Groups from match come first, then those from extinfo, in one combined list set on the
        // item.
        moerMatchers.addAll(MatcherParser.parseMatch(sourceBaseInfo.optJSONArray("match")));
        moerMatchers.addAll(MatcherParser.parseExtInfo(sourceBaseInfo.optJSONArray("extinfo")));
        attentionItem.setMoerMatcher(moerMatchers);
        Commentary commentary = new CommentaryEntity();
        commentary.setId(jsonObject.optString("objid"));
        commentary.setContent(sourceBaseInfo.optString("msg"));
        commentary.setSubjectName(sourceBaseInfo.optString("subject_name"));
        commentary.setSubjectUid(sourceBaseInfo.optString("subject_uid"));
        // 图片
        JSONArray picArray = sourceBaseInfo.optJSONArray("images");
        ArrayList<String> pics = new ArrayList<>();
        // images is always set on the commentary; it stays empty when the array is absent.
        if (picArray != null) {
            int width = picArray.length();
            for (int k = 0; k < width; k++) {
                try {
                    // An entry getString rejects is logged with the whole element and skipped; the
                    // remaining entries still load.
                    pics.add(picArray.getString(k));
                } catch (JSONException e) {
                    Logger.exceptionWithRawInfo(TAG, "parseCommentaryCard", e, jsonObject.toString());
                }
            }
        }
        commentary.setImages(pics);
        commentary.setCommentCount(jsonObject.optString("comment_num"));
        commentary.setPraiseCount(jsonObject.optString("zan_num"));
        commentary.setPraised(jsonObject.optBoolean("is_zan"));
        attentionItem.setCommentary(commentary);
        // 添加帖子关联的文章
        JSONArray links = sourceBaseInfo.optJSONArray("links_info");
        // Unlike images, link items are only set when links_info exists; a failing entry is logged
        // and skipped.
        if (links != null) {
            List<LinkItem> linkItems = new ArrayList<>();
            int size = links.length();
            for (int i = 0; i < size; i++) {
                try {
                    linkItems.add(new LinkItem(links.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger.exceptionWithRawInfo(TAG, "parseCommentaryCard", e, jsonObject.toString());
                }
            }
            commentary.setLinkItems(linkItems);
        }
        return attentionItem;
    }

    /**
     * feed_id becomes the item id while objid becomes objId. This must run before the type parser,
     * since parseGroupMessage replaces objId with the receiver id.
     */
    private void parseBaseInfo(JSONObject jsonObject, AttentionItem attentionItem) {
        attentionItem.setObjId(jsonObject.optString("objid"));
        attentionItem.setObjType(jsonObject.optString("objtype"));
        attentionItem.setId(jsonObject.optString("feed_id"));
        attentionItem.setPortraitUrl(jsonObject.optString("user_img"));
        attentionItem.setUserId(jsonObject.optString("user_id"));
        attentionItem.setUserName(jsonObject.optString("user_name"));
        attentionItem.setUserType(jsonObject.optString("user_level"));
        attentionItem.setTime(jsonObject.optString("humen_time"));
        attentionItem.setTimeStamp(jsonObject.optString("timestamp"));
    }

    /**
     * Passing stockItem to parseBaseInfo means PreferenceStockApi is an AttentionItem; stock_src
     * and etype become appear location and label type.
     */
    private void parseStockBaseInfo(JSONObject jsonObject, PreferenceStockApi stockItem) {
        parseBaseInfo(jsonObject, stockItem);
        stockItem.setStockCode(jsonObject.optString("stock_code"));
        stockItem.setStockName(jsonObject.optString("stock_name"));
        stockItem.setStockAppearLocation(jsonObject.optString("stock_src"));
        stockItem.setLabelType(jsonObject.optString("etype"));
    }

    @Override
    public int parseCount(String json) throws MoerException {
        String data = extractData(json);
        int count = 0;
        try {
            // Any failure, including null or non-numeric data, is printed and leaves count at 0:
            // "12" yields 12, "12.5" yields 0. MoerException from extractData still propagates.
            count = Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
