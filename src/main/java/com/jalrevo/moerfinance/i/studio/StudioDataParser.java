/*
 * Declares the parsing side of the studio chat. Each method takes a raw server answer as a String
 * and turns it into model objects, such as messages, rooms, users, gifts, notices and service
 * details. The check methods instead turn the answer into a boolean. Nearly every method declares
 * MoerException, the checked way an implementation reports an answer it cannot use;
 * onMessageReceived and parseSubscribedUserList are the two that do not. A few methods also take
 * an object from the caller (a DuplicateChecker, a room, a session or a message), so those calls
 * work on caller state as well as on the text.
 */
package com.jalrevo.moerfinance.i.studio;

import com.jalrevo.moerfinance.core.ai.user.RecommendedStudio;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.data.BroadcastGift;
import com.jalrevo.moerfinance.core.studio.data.AccountInfo;
import com.jalrevo.moerfinance.core.studio.data.ChatRecord;
import com.jalrevo.moerfinance.core.studio.data.GiftHistory;
import com.jalrevo.moerfinance.core.studio.data.GiftItem;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.GiftRank;
import com.jalrevo.moerfinance.core.studio.data.Notification;
import com.jalrevo.moerfinance.core.studio.data.RemindedMe;
import com.jalrevo.moerfinance.core.studio.data.ServiceDetail;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo2;
import com.jalrevo.moerfinance.core.studio.data.StudioMessageResult;
import com.jalrevo.moerfinance.core.studio.data.StudioRecommend;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.studio.data.SubscriptionCard;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.DuplicateChecker;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.jalrevo.moerfinance.core.studio.ServerInfo;


/**
 * Reads the chat server's answers (rooms, members, messages, gifts, notices); StudioParser implements it.
 */
public interface StudioDataParser {

    /**
     * This returns nothing, so whatever the implementation makes of an incoming message cannot
     * come back through the return value of this call.
     */
    void onMessageReceived(String info);

    ArrayList<StudioMessage> parseOneToOneMessages(String responseInfo, String msgEid) throws MoerException;

    /**
     * The boolean is passed through to the implementation along with the text, so the same answer
     * may be read differently depending on it.
     */
    ArrayList<StudioMessage> parseChatRoomMessages(String responseInfo, boolean isPage) throws MoerException;

    List<StudioMessage> parseMissedMessages(String responseInfo) throws MoerException;

    ServerInfo parseServerInfo(String responseInfo) throws MoerException;

    /**
     * The DuplicateChecker is supplied by the caller. Any record it keeps of gifts already seen
     * therefore lives with the caller and can carry over from one call to the next.
     */
    List<BroadcastGift> parseBroadcastGifts(DuplicateChecker<BroadcastGift> checker, String response) throws MoerException;

    /**
     * Like the other check methods, this returns only a boolean. Any detail about why an answer
     * was rejected can reach the caller only through MoerException.
     */
    boolean checkBroadcastResult(String responseInfo) throws MoerException;

    /**
     * This returns a StudioMessageResult wrapper instead of a bare list, unlike
     * parseChatRoomMessages.
     */
    StudioMessageResult parseChatRoomMessagePage(String responseInfo) throws MoerException;

    StudioUser parseChatUserInfo(String responseInfo) throws MoerException;

    ArrayList<ChatSession> parseSubscribedChatRooms(String responseInfo) throws MoerException;

    /**
     * Takes the room the caller already holds together with the answer, and returns a StockGroup.
     * parseSubscribedChatInfo does the same for a ChatSession.
     */
    StockGroup parseSubscribedChatRoomInfo(String responseInfo, StockGroup room) throws MoerException;

    ChatSession parseSubscribedChatInfo(String responseInfo, ChatSession session) throws MoerException;

    StockGroup parseSingleChatRoom(String responseInfo) throws MoerException;

    /**
     * This declares no MoerException, so an implementation cannot report an unreadable answer to
     * the caller as a checked exception.
     */
    ArrayList<StudioUser> parseSubscribedUserList(String responseInfo);

    boolean checkUpdateResult(String responseInfo) throws MoerException;

    ArrayList<StockGroup> parseStudioDiscoverRank(String responseInfo) throws MoerException;

    boolean checkSubscribeResult(String responseInfo) throws MoerException;

    boolean checkSendResult(String responseInfo) throws MoerException;

    boolean checkDeleteResult(String responseInfo) throws MoerException;

    boolean checkEditResult(String responseInfo) throws MoerException;

    boolean checkReadResult(String responseInfo) throws MoerException;

    boolean checkUnsubscribeResult(String responseInfo) throws MoerException;

    List<SubscriptionCard> parseSubscriptionCards(String responseInfo) throws MoerException;

    String parseSubscriptionExpireTime(String responseInfo) throws MoerException;

    List<GiftItem> parseGiftList(String responseInfo) throws MoerException;

    GiftHistory parseGiftHistory(String responseInfo) throws MoerException;

    boolean checkBlackListResult(String responseInfo) throws MoerException;

    StudioMessage parseGroupChatMessage(String responseInfo) throws MoerException;

    StudioInfo2 parseGroupMemberData(String responseInfo) throws MoerException;

    boolean checkMuteResult(String responseInfo) throws MoerException;

    boolean checkRoleResult(String responseInfo) throws MoerException;

    ArrayList<GiftRank> parseGiftRank(String responseInfo) throws MoerException;

    /**
     * Returns gift messages grouped in lists under String keys instead of as one flat list.
     */
    Map<String, ArrayList<GiftMessage>> parseGiftTimeList(String responseInfo) throws MoerException;

    ArrayList<RecommendedStudio> parseRecommendedStudios(String responseInfo) throws MoerException;

    ArrayList<ChatSession> parseAssociatedGroups(String responseInfo) throws MoerException;

    RoomChatSession parseOneToOneInfo(String responseInfo) throws MoerException;

    ArrayList<RoomChatSession> parsePrivateMessageList(String responseInfo) throws MoerException;

    boolean checkFollowResult(String responseInfo) throws MoerException;

    ArrayList<Notification> parseNotifications(String responseInfo) throws MoerException;

    boolean checkNoticeResult(String responseInfo) throws MoerException;

    List<Comment> parsePrivateStudioServiceOrders(String response) throws MoerException;

    List<ChatRecord> parseChatRecords(String response) throws MoerException;

    ServiceDetail parseServiceDetail(String response) throws MoerException;

    boolean checkHasFeed(String response) throws MoerException;

    ArrayList<ContentItem> parseSubscriptionAgreement(String responseInfo) throws MoerException;

    boolean checkSpeakResult(String responseInfo) throws MoerException;

    /**
     * Returns the time as a String, the same way parseSubscriptionExpireTime does, so any
     * conversion to a numeric time is left to the caller.
     */
    String parseServerTime(String responseInfo) throws MoerException;

    StudioMessage parseShareToPersonalChat(String responseInfo) throws MoerException;

    StudioInfo parseServiceInfo(String response) throws MoerException;

    List<RemindedMe> parseRemindedMeList(String response) throws MoerException;

    StockGroup parseStudioBulletin(String response) throws MoerException;

    StudioRecommend parseStudioRecommendedTab(String response) throws MoerException;

    AccountInfo parseAccountInfo(String response) throws MoerException;

    /**
     * This returns nothing. The message passed in is the only caller object the implementation
     * receives to carry what it reads.
     */
    void applyServerMessage(String response, StudioMessage message) throws MoerException;

}
