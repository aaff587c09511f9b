package com.jalrevo.moerfinance.portfolio;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

/**
 * The follow feed's requests: the dynamics page by page, replies, the unread count, the detail, the
 * followed users and the summary. Each answer comes back through the callback.
 */
public interface PageCallback {

    void requestAttentionDynamics(String typeComment, ArticleDraft subject, String lastDate, HttpCallback callback);

    void requestReply(String articleId, String parentReplyId, String uid, ArticleDraft subject, String replyText, boolean emJyAnnexList, HttpCallback callback);

    void requestReplies(String articleId, String replyId, ArticleDraft subject, HttpCallback callback);

    void requestUnreadCount(String typeComment, HttpCallback callback);

    void requestAttentionDetail(String typeComment, HttpCallback callback);

    void requestUsers(HttpCallback callback);

    void requestSummary(HttpCallback callback);
}
