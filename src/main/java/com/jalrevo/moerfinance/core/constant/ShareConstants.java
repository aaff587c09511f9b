/*
 * Holds constants for the sharing feature: page addresses for share text, flag strings, storage
 * keys for one activity's state, and integer codes for share channels, types, sources, statuses
 * and reply actions. The class has no methods or state, so any code can read these values
 * directly.
 */
package com.jalrevo.moerfinance.core.constant;

/**
 * 类描述：分享类型的常量类
 */

public class ShareConstants {

    public static final String STATIC_WECHAT_FRIEND_CIRCLE = "https://www.share-portal.example/invitation.htm";
    /**
     * The value ends with the uid query key, so a caller appends the user id directly: appending
     * 42 gives the same page with uid=42.
     */
    public static final String STATIC_WECHAT_FRIEND_CIRCLE_LINK_START = "https://www.share-portal.example/invitation.htm?uid=";

    /**
     * Attention flags are strings, so compare them with equals against text values, not with ==.
     */
    public static final String IS_ATTENTION = "1";
    public static final String ISNOT_ATTENTION = "0";
    /**
     * qq
     */
    public static final int THIRD_TYPE_QQ_FRIEND = 1;
    /**
     * weibo
     */
    public static final int THIRD_TYPE_SINA_WEIBO = 2;
    /**
     * qzone
     */
    public static final int THIRD_TYPE_QQ_QZONE = 3;
    /**
     * 打开的8月18免费预约成功活动界面的标示
     */
    public static final String IS_8_18_SUCCESS_OPEN_DETAIL = "august_eighteen_state";
    /**
     * 8.18token活动的id，用于提交参与活动申请时，返回的ID
     */
    public static final String table_8_18_TOKEN_ID = "august_eighteen_id";
    /**
     * 更新昵称时，填写的昵称
     */
    public static final String table_8_18_USRNAME = "august_eighteen_title";

    /**
     * 8.18活动微信，微博，qq分享默认的更多链接
     */
    public static final String MORE_INFO_LINK_TEXT = "https://www.share-portal.example/invitation.htm";
    /**
     * 8.18活动微信，微博，qq的带userid的更多连接默认
     */
    public static final String MORE_INFO_LINK_TEXT_USERID = "https://www.share-portal.example/invitation.htm?uid=";

    /****************** 第三方分享的回调时和分享的内容中要用到的分享类型*****************/
    /**
     * 分享到微信好友
     */
    public static final int THIRD_TYPE_WECHAT_FRIEND = 0;
    /**
     * 分享到微信朋友圈
     */
    public static final int THIRD_TYPE_WECHAT_FRIEND_CIRCLE = 1;
    /**
     * 分享到微博等。会进行二次拆分成qq好友或者QQ空间或者微博
     */
    public static final int THIRD_TYPE_WEIBO_AND_QQ = 2;
    /**
     * 分享到qq好友
     */
    public static final int THIRD_TYPE_QQ = 3;

    /**
     * These codes are bare numbers, and groups reuse values: THIRD_TYPE_QQ_FRIEND and
     * THIRD_TYPE_WECHAT_FRIEND_CIRCLE are both 1. A number only has meaning together with the
     * group it came from.
     */
    public static final int SHARE_TYPE_ONE = 1;
    public static final int SHARE_TYPE_TWO = 2;
    public static final int SHARE_TYPE_THREE = 3;
    public static final int SHARE_TYPE_FOUR = 4;

    public static final int SHARE_SOURCE_ONE = 1;
    public static final int SHARE_SOURCE_TWO = 2;
    public static final int SHARE_SOURCE_THREE = 3;

    public static final int SHARE_STATUS_ONE = 1;
    public static final int SHARE_STATUS_TWO = 2;

    /**
     * 微信返回的h5的中心点的X
     */
    public static final String CENTER_X = "center_X";

    /**
     * 微信返回的h5的中心点的Y
     */
    public static final String CENTER_Y = "center_Y";


    /**
     * The reply codes are 0, 1, 9 and 13, which are not consecutive, so they must not be used as a
     * range or an array index.
     */
    public static final int XIAN_JIN_ZHI_SHU_COPY = 0;
    public static final int XIAN_JIN_ZHI_SHU_REPLY = 1;//回复分析推送给小编友站结论

    public static final int WKLT_SHARE_REPLY_NOCANCEL = 9;//支持

    public static final int WKLT_SHARE_REPLY_CANCEL = 13;//取消支持

}
