/*
 * Gathers the names shared by the content provider and its clients: the provider authority,
 * content URIs built from it, the path segments that the provider's UriMatcher registers, the
 * method names its call method accepts, and column name strings for the stored rows.
 */
package com.jalrevo.moerfinance.core.db;

/**
 * @数据库表列名
 */
public class ProviderColumns {

    // 数据提供者
    public static final String AUTHORITY = "com.caibuluo.app.provider";
    public static final String IS_GUEST = "isGuest";
    public static final String MUTE = "mute";
    public static final String MUTE_TIME = "muteTime";
    /**
     * The provider also passes this as the null-column hack for inserts into the studio and leave
     * message tables and for bulk answer content inserts, so inserting empty values there depends
     * on this column existing in those tables.
     */
    public static final String NOT_DISTURB = "notDisturb";
    public static final String LAST_MESSAGE_TYPE = "lastMessageType";
    public static final String LAST_MESSAGE_CONTENT = "lastmessageContent";
    public static final String LAST_MESSAGE_TIME = "lastmessageTime";
    public static final String LAST_MESSAGE_STATUS = "lastmessageStatus";
    public static final String DRAFT = "draft";
    public static final String UNREAD_COUNT = "unreadCount";
    public static final String RECOMMENDED_TITLE = "recommendedTitle";
    public static final String RECOMMENDED_KIND = "recommendedKind";
    public static final String LAST_ENTER_TIME = "lastEnterTime";
    public static final String TOP = "top";
    public static final String CHAT_TYPE = "chatType";
    public static final String PRIVATE_MESSAGE_COUNT = "privateMessageCount"; //发送私信数量
    public static final String SEND_PRIVATE_STUDIO_FLAG = "sendPrivateStudioFlag"; //工作室发送私信标识
    public static final String SEND_PRIVATE_COMMUNICATION_FLAG = "sendPrivateCommunicationFlag"; //交流室发送私信标识
    public static final String SEND_PRIVATE_TIME = "sendPrivateTime";       //发送私信的时间
    public static final String IS_BLACK = "isBlack";   // 是否在黑名单的字段
    public static final String FOLLOW_ME = "followMe";
    public static final String FOLLOW_HIM = "followHim";
    public static final String STUDIO_URI = "content://" + AUTHORITY + "/studio"; // 工作室表的uri
    public static final String LEAVE_MESSAGE_URI = "content://" + AUTHORITY + "/leaveMessage"; //留言表的uri
    public static final String ANSWER_CONTENT = "answerContent";
    public static final String ANSWER_CONTENT_URI = "content://" + AUTHORITY + "/answerContent";
    public static final String QUESTION_ID = "questionId";
    public static final String IS_SHARE_TO_STUDIO = "isShareToStudio";
    public static final String ANSWER_CONTENT_DETAIL = "answerContentDetail";
    public static final String ANSWER_CONTENT_TEXT_SIZE = "answerContentTextSize";
    public static final String ANSWER_IMAGE_FILE = "answerImageFile";
    /**
     * The message path is registered without an id form, so a message URI with a number appended
     * matches nothing in the provider.
     */
    public static final String MESSAGE = "message";
    public static final String MESSAGE_URI = "content://" + AUTHORITY + "/message";
    public static final String MESSAGE_ID = "messageId";
    public static final String IS_LISTENED = "isListened";
    /**
     * Method names for MoerContentProvider.call: CREATE builds a helper for the name given as arg,
     * and CLOSE closes the one that is open.
     */
    public static final String CREATE = "create";
    public static final String CLOSE = "close";

    public static final int FLAG_SET = 1;
    public static final int FLAG_UNSET = 0;
    public static final String STUDIO = "studio";
    public static final String NAME = "name";
    public static final String STUDIO_ID = "studioId";
    public static final String LEAVE_MESSAGE = "leaveMessage";
    public static final String USER_ID = "userId";
    public static final String STUDIO_SHORT_ID = "studioShortId";
    public static final String PORTRAIT_URL = "portraitUrl";
    public static final String USER_TYPE = "userType";
    public static final String DESCRIPTION = "description";
    public static final String FREE_TYPE = "freeType";
    public static final String TOPIC = "topic";
    public static final String ANNOUNCEMENT = "announcement";
    public static final String HOST_ID = "hostId";      // 房间主持人ID
    public static final String HOST_NAME = "hostName";  // 房间主持人名称
    public static final String HOST_PORTRAIT = "hostPortrait";  // 房间主持人头像
    public static final String ROLE = "role";
    public static final String EXPIRE = "expire";
    public static final String SUBSCRIBE = "subscribe";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String SHOW = "show";
    public static final String IS_AT = "isAt";
    public static final String IS_REPLY = "isReply";
    public static final String SHOW_BARRAGE = "showBarrage"; // 是否显示弹幕
    public static final String PRIVATE_STUDIO = "privateStudio";
    public static final String IS_PRESENTER = "isPresenter";

}
