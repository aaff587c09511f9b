/*
 * Parses the followed-feed responses used when no user is logged in: a user list, a fallback
 * article list with title and subtitle for an empty feed, and article counts with a display flag.
 * Each public method first runs extractData, whose MoerException propagates, then reads the
 * payload with org.json. A JSON error gives an empty list, a summary holding what was read before
 * the error, or null from parseArticleCount.
 */
package com.jalrevo.moerfinance.core.attention;

import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.attention.AttentionDetail;
import com.jalrevo.moerfinance.core.attention.AttentionSummary;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.user.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录时我的关注数据的解析器
 */

public class UnLoginAttentionParser extends NetworkParser {
    /**
     * Used by parseEmptyFollowDynamic; parseUnLoginDynamics logs under its own tag instead.
     */
    private static final String TAG = "MyAttentionUnLoginParse";

    public ArrayList<UserInfo> parseUnLoginDynamics(String json) throws MoerException {
        String data = extractData(json);
        ArrayList<UserInfo> userInfoList = new ArrayList<>();
        try {
            // Converting each user is left to the UserManager singleton; a payload that is not a
            // JSON array is logged and the empty list returned.
            userInfoList.addAll(parseUserList(new JSONArray(data)));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("DynamicParser", "parserUnLoginAttentionDynamic:未读录关注用户信息数据解析错误 ", e, json);
        }
        return userInfoList;
    }

    /**
     * 解析用户的列表数据
     */
    public ArrayList<UserInfo> parseUserList(JSONArray userListArr) throws MoerException {
        return UserManager.getInstance().parseUsers(userListArr);
    }

    /**
     * 解析我的关注中没有数据的情况
     *
     * @return 解析的出的结果
     */
    public AttentionSummary parseEmptyFollowDynamic(String json) throws MoerException {
        String data = extractData(json);
        AttentionSummary summary = new AttentionSummary();
        ArrayList<ArticleOrder> articleOrders = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("lst");
            // The article list is only set when lst is an array, while title and subTitle are read
            // either way.
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ArticleOrder articleOrder = new ArticleOrder();
                    articleOrder.setAuthorId(object.optString("authorId"));
                    articleOrder.setAuthorName(object.optString("authorName"));
                    articleOrder.setAuthorPortrait(object.optString("authorHeadshot"));
                    // Keys are matched exactly as spelled here (artilceId, artilceTitle,
                    // artilceSummary), so renaming them breaks the mapping.
                    articleOrder.setArticleId(object.optString("artilceId"));
                    articleOrder.setTitle(object.optString("artilceTitle"));
                    articleOrder.setSummary(object.optString("artilceSummary"));
                    articleOrder.setAuthorAction(object.optString("authorAction"));
                    articleOrder.setPublishTime(object.optString("pubTime"));
                    articleOrder.setCommentCount(object.optString("commentCount"));
                    articleOrder.setPraiseCount(object.optString("praiseCount"));
                    articleOrder.setBrowseCount(object.optString("authorArticle_browseCount"));
                    articleOrder.setPraiseStatus(object.optString("praiseStatus"));
                    // Only "Y" marks the author as followed; "N", empty or missing give false.
                    articleOrder.setAttention("Y".equals(object.optString("attentionStatus")));
                    articleOrders.add(articleOrder);
                }
                summary.setArticles(articleOrders);
            }
            summary.setTitle(jsonObject.optString("title"));
            summary.setSubTitle(jsonObject.optString("subTitle"));
        } catch (JSONException e) {
            // The summary is returned non-null even after an error, with only the fields set
            // before it.
            Logger.exceptionWithRawInfo(TAG, "parseEmptyMyFollowDynamicInfo", e, json);
        }
        return summary;
    }

    public AttentionDetail parseArticleCount(String json) throws MoerException {
        String data = extractData(json);
        // 返回的数据包含 flagDisplay、articleCountAll、articleCountPurchased
        try {
            JSONObject jsonObject = new JSONObject(data);
            AttentionDetail attentionDetail = new AttentionDetail();
            // flagDisplay is true only for the string "1"; both counts are kept as strings.
            attentionDetail.setFlagDisplay("1".equals(jsonObject.optString("flagDisplay")));
            attentionDetail.setArticleCountAll(jsonObject.optString("articleCountAll"));
            attentionDetail.setArticleCountPurchased(jsonObject.optString("articleCountPurchased"));
            return attentionDetail;
        } catch (JSONException e) {
            // Unlike the other methods, this returns null on a JSON error, so callers must check
            // for it.
            return null;
        }
    }
}
