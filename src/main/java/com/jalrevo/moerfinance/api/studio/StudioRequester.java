/*
 * Declares the studio requests: messages, sessions, group info and management, members, gifts,
 * notices, sharing and settings. Most methods return nothing and report through an HttpCallback.
 * getGroupInfo also returns an HttpHandler. getMemberList and searchMembers return an Observable
 * of the raw answer text instead. The caller subscribes to it, for example with a
 * ResponseSubscriber that hands the subscription to its owner for disposal.
 */
package com.jalrevo.moerfinance.api.studio;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.studio.StudioMessageQuery;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The studio (chat room) requests to the group server; GroupChatRequester implements them over
 * Retrofit.
 */
public interface StudioRequester {

    /**
     * The only request here with neither a callback nor a returned value, so its caller cannot
     * learn whether it worked.
     */
    void exitPrivateLetter(String memRid);

    void sendMessage(Map<String, String> params, HttpCallback callback);

    /**
     * Pages by the ts value and an int count rather than by page number, unlike the methods that
     * take an ArticleDraft.
     */
    void getMessageHistory(String gid, String showType, String ts, int count, HttpCallback callback);

    void getMessageList(String uid, String ts, int count, HttpCallback callback);

    void getGroupMember(String groupId, String userId, HttpCallback callback);

    void getGroupSessions(HttpCallback callback);

    /** Asks the owner of a group that joins with verification to let the user in. */
    void applyJoinGroup(String gid, String reason, HttpCallback callback);

    /** The messages of a group that mentioned the user (page from 1). */
    void getRemindedMessages(String gid, int page, int count, HttpCallback callback);

    /**
     * The only method here that returns an HttpHandler, besides reporting through the callback.
     */
    com.jalrevo.moerfinance.api.network.HttpHandler getGroupInfo(String groupId, HttpCallback callback);

    void getGroupManage(String groupId, HttpCallback callback);

    void subscribeGroup(String groupId, HttpCallback callback);

    void unsubscribeGroup(String groupId, HttpCallback callback);

    /**
     * The page to ask for is taken from the ArticleDraft, whose page the caller moves on between
     * calls.
     */
    void getReceivedGifts(String adminRid, ArticleDraft articleDraft, HttpCallback callback);

    void getOperationList(HttpCallback callback);

    void submitAppGuide(String adminRid, HttpCallback callback);

    void getAppGuide(HttpCallback callback);

    void getRelationList(String groupId, HttpCallback callback);

    void getReceiverInfo(String groupId, HttpCallback callback);

    void updateGroup(StockGroup stockGroup, HttpCallback callback);

    void addAdmin(String roomId, String master, HttpCallback callback);

    void deleteAdmin(String roomId, String user, HttpCallback callback);

    void addMute(String gid, String htmlCode, String muteTime, HttpCallback callback);

    void deleteMute(String roomId, String uid, HttpCallback callback);

    void getPrivatePayOrderInfo(String groupId, HttpCallback callback);

    void getMyGroupMember(String groupId, HttpCallback callback);

    void getGiftList(String uid, HttpCallback callback);

    /**
     * Takes an explicit count besides the ArticleDraft, which has a page size of its own.
     */
    void getGroupList(int type, ArticleDraft articleDraft, int count, HttpCallback callback);

    /**
     * Pages by offset and limit instead of an ArticleDraft. The Observable emits the raw answer
     * text.
     */
    Observable<String> getMemberList(String code, int offset, int limit);

    /**
     * Takes no paging arguments, unlike getMemberList.
     */
    Observable<String> searchMembers(String code, String keyword);

    void getNoticeMentions(String groupId, ArticleDraft articleDraft, HttpCallback callback);

    void getMemberManage(String cgid, String uid, HttpCallback callback);

    void kickOut(String cgid, String uid, HttpCallback callback);

    void addToBlacklist(String cgid, String uid, HttpCallback callback);

    void getGiftRank(String cgid, String rankType, HttpCallback callback);

    void getPrivateList(HttpCallback callback);

    void setPush(String flag, String gid, HttpCallback callback);

    void getMessageCatalogList(HttpCallback callback);

    /** Whether the studio of the host is open. */
    void getStudioOpenState(String uid, String title, HttpCallback callback);

    /** Whether the studio rooms must query their messages again. */
    void getStudioStatus(HttpCallback callback);

    void deleteMembers(String cgid, HttpCallback callback);

    void deleteSession(String cgid, HttpCallback callback);

    void getStudioProtocol(HttpCallback callback);

    void share(String type, String sharedId, String sharedCode, String gid, String showType, HttpCallback callback);

    void getLatestFeedNum(String uid, String ts, HttpCallback callback);

    void cleanUnreadNum(String gid, String chatType, HttpCallback callback);

    void getGroupPrivateInfo(String cgid, HttpCallback callback);

    void getServerInfo(HttpCallback callback);

    void getPrivatePayInfo(String uid, HttpCallback callback);

    void isShowNotice(String cgid, HttpCallback callback);

    void getIndex(HttpCallback callback);

    void getNoticeList(ArticleDraft articleDraft, HttpCallback callback);

    void giveGift(String uid, String giftId, String gid, HttpCallback callback);

    void getStudioPlan(HttpCallback callback);

    void shareCoupon(String sharedId, String tuid, HttpCallback callback);

    void postServerInfo(HttpCallback callback);

    void getGuideHistory(String cgid, String type, String ts, HttpCallback callback);

    void setMuteFree(String cgid, String muteFree, HttpCallback callback);

    void getBroadcastGift(HttpCallback callback);

    /**
     * Every argument except the callback is passed as text, count included, unlike
     * getMessageHistory, whose count is an int.
     */
    void getMessagesBetween(String gid, String send, String showType, String startTime, String endTime, String count, String msgFrom, HttpCallback callback);

    /**
     * Takes a StudioMessageQuery in place of the count that getMessageHistory takes.
     */
    void getLatestMessages(String gid, String showType, String ts, StudioMessageQuery query, HttpCallback callback);

    void getMessageTab(HttpCallback callback);

    void getOpenAccountPopWindow(String cgid, HttpCallback callback);

    void deleteMessage(String gid, String mid, HttpCallback callback);
}
