/*
 * Holds shared constants for the chat code: message-type codes, lookup keys, Chinese display
 * texts, the secretary account's id and name, and base page URLs. Some URLs end in a query
 * parameter so that callers can append an id. A few pairs hold the same value under two names.
 */
package com.jalrevo.moerfinance.core.chat;

public class ChatConstants {
    /**
     * typeCmd and typeCmdAlt are both "5", the same code LeaveMessageDao stores for command last
     * messages, so a comparison gives the same result with either constant.
     */
    public static final String typeCmd = "5";
    public static final String typeCmdAlt = "5";
    public static final String groupNoticeKey = "groupnotice";
    public static final String groupNoticeTitle = "群组通知";
    public static final int defaultFlagOn = 1;
    public static final String leaveMessageKey = "leaveMessage";
    public static final String typeText = "1";
    public static final String typeImage = "2";
    public static final String typeVoice = "3";
    public static final String typeFile = "4";
    public static final String typeSystem = "6";
    public static final String typeSystemSub = "61";
    public static final String typeOther = "7";
    /**
     * SecretaryChat returns typeSecretaryMessage as its chat type whatever its config holds.
     */
    public static final String typeSecretaryMessage = "601";
    public static final String typeSecretaryNotice = "602";
    public static final int defaultZero = 0;
    public static final int defaultZeroAlt = 0;
    public static final String strangerMessageTitle = "陌生人消息";
    /**
     * SecretaryChat uses this as both its session id and its user id.
     */
    public static final String secretaryUserId = "100115326";
    public static final String secretaryName = "官方小秘书";
    public static final String chatTypeKey = "chat_type";
    public static final String chatIdKey = "chatId";
    public static final String unknownMessageKey = "unknownMessage";
    public static final String imUrl = "https://www.chatapp.example/page/im";
    public static final String liveUrl = "https://www.chatapp.example/front/live";
    /**
     * Ends with "uid=" so that a user id can be appended; groupWapUrlAlt and groupWapUrlWithGid
     * likewise end with "gid=" and hold the same text.
     */
    public static final String oneToOneChatUrl = "https://www.chatapp.example/oneToOneChat.htm?uid=";
    public static final String privateIntroduceUrl = "https://www.chatapp.example/privateIntroduce.htm";
    public static final String newMessageNotice = "收到一条消息";
    public static final String versionTooLowNotice = "当前版本过低，请升级后查看";
    public static final String groupWapUrl = "https://www.chatapp.example/v1/group/page/wapgroup";
    public static final String groupWapUrlAlt = "https://www.chatapp.example/v1/group/page/wapgroup?gid=";
    public static final String groupWapUrlWithGid = "https://www.chatapp.example/v1/group/page/wapgroup?gid=";
    public static final String groupOwnerRole = "群主";
    public static final String anchorRole = "播主";
}
