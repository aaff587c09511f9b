/*
 * Holds the string and int constants the studio screens share: result codes, intent extra keys,
 * page URLs, option, status, mode and flag values, plus the role and mute enums. Many names share
 * one value, for example CODE_105 and CODE_105_ALT, or OPTION_B_1, OPTION_C_1 and ENTRY_DEFAULT,
 * which are all "1". A comparison therefore matches on the value, whatever name was used to write
 * it. Most codes are strings rather than ints, so they are compared with equals against string
 * fields.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * Studio用到的常量枚举
 *
 */
public class StudioConstants {

    /**
     * The codes 115 through 133 are decimal strings, and each one's name gives its value.
     */
    public final static String CODE_115 = "115";

    public final static String CODE_116 = "116";

    public final static String CODE_117 = "117";

    public final static String CODE_118 = "118";

    public final static String CODE_119 = "119";

    public final static String CODE_120 = "120";

    public final static String CODE_121 = "121";

    public final static String CODE_122 = "122";

    public final static String CODE_123 = "123";

    public final static String CODE_124 = "124";

    public final static String CODE_125 = "125";

    public final static String CODE_126 = "126";

    public final static String CODE_127 = "127";

    public final static String CODE_128 = "128";

    public final static String CODE_129 = "129";

    public final static String CODE_130 = "130";

    public final static String CODE_131 = "131";

    public final static String CODE_132 = "132";

    public final static String CODE_133 = "133";

    /**
     * CODE_3 holds the same value as MESSAGE_CODE_3, STATUS_3 and ENTRY_3.
     */
    public static final String CODE_3 = "3";

    public final static String CODE_200 = "200";

    /**
     * 用户群的角色
     */
    public enum StudioRole {
        /**
         * ordinal() and compareTo follow the declared order COMMON, MASTER, ADMIN, so reordering
         * these changes any logic that relies on that order.
         */
        COMMON,
        MASTER,
        ADMIN
    }

    /**
     * Each key string is the exact name under which a value is stored and read back, so it must
     * stay spelled as written here.
     */
    public static final String SUBSCRIBE_TYPE_KEY = "studioSubsrcibeType";

    public static final String SUBSCRIBE_INFO_TITLE_KEY = "SubsrcibenfoTitle";

    public static final String SUBSCRIBE_INFO_CONTENT_KEY = "SubsrcibenfoContent";

    public static final String USERS_KEY = "users";

    public static final String STUDIO_EXTRA_KEY = "studioExtra";

    public final static String CODE_1 = "1";

    public final static String OPTION_A_0 = "0";

    public final static String OPTION_B_1 = "1";

    public final static String OPTION_C_1 = "1";

    public final static String OPTION_D_2 = "2";

    public final static String OPTION_E_1 = "1";

    public final static String OPTION_F_0 = "0";

    public final static String OPTION_G_1 = "1";

    public final static String OPTION_H_2 = "2";

    public final static String OPTION_I_0 = "0";

    public final static String OPTION_J_1 = "1";

    /**
     * The int pairs SWITCH_OFF/SWITCH_ON, DISABLED/ENABLED and NO/YES all use 0 and 1, matching
     * each other.
     */
    public static final int SWITCH_OFF = 0;

    public static final int SWITCH_ON = 1;

    public static final String EMPTY_TEXT = "";

    public static final int ENABLED = 1;

    public static final int DISABLED = 0;

    public static final String PAY_PACKAGE_KEY = "pay_package";

    /**
     * 群页面url
     */
    public static final String GROUP_PAGE_SHOW_URL = "https://www.studio.example/v1/group/page/show?gid=";

    /**
     * 群页面url（不带参数）
     */
    public static final String GROUP_PAGE_SHOW_BASE_URL = "https://www.studio.example/v1/group/page/show";

    /**
     * 订阅页url
     */
    public static final String GROUP_PAGE_SUBSCRIBE_URL = "https://www.studio.example/v1/group/page/subscribe?gid=";

    /**
     * 直播协议的url
     */
    public static final String LIVE_AGREEMENT_URL = "https://www.studio.example/appLiveAgreement.htm";

    /**
     * studio的广场url
     */
    public static final String GROUP_SQUARE_URL = "https://www.studio.example/v1/group/page/square";

    /**
     * studio的免费消息url
     */
    public static final String GROUP_FREE_MSG_URL = "https://www.studio.example/v1/group/page/wap/freemsg?gid=";

    public static final double COORD_SCALE_FACTOR = 1.01638;

    public static final double COORD_REFERENCE_LONGITUDE = 116;

    public static final String COPY_ACTION = "copy";

    public static final String VOICE_TYPE = "voice";

    public static final String MESSAGE_EXTRA_KEY = "messageExtra";

    public static final String GROUP_ID_KEY = "groupId";

    public static final String MASTER_ID_KEY = "masterId";

    /**
     * Studio名称
     */
    public static final String STUDIO_NAME_KEY = "studioName";

    /**
     * 界面来源
     */
    public static final String INTENT_FROM_KEY = "intentFrom";

    public static final String STUDIO_GIFT_KEY = "studio_gift";

    public static final String STUDIO_MESSAGE_TIME_KEY = "studio_message_time";

    public static final String STUDIO_MESSAGE_ID_KEY = "studio_message_id";


    /**
     * 当前消息类型关键字
     */
    public static final String CONTENT_TYPE_KEY = "contentType";

    /**
     * CONTENT_TYPE_DEFAULT is an int, while the CONTENT_TYPE_0..2 values are strings, so a default
     * of 0 will not equal CONTENT_TYPE_0 under equals.
     */
    public static final int CONTENT_TYPE_DEFAULT = 0;

    public final static String CONTENT_TYPE_0 = "0";

    public final static String CONTENT_TYPE_1 = "1";

    public final static String CONTENT_TYPE_2 = "2";

    public final static String CODE_99 = "99";

    public final static String CODE_98 = "98";

    /**
     * STATUS_0 through STATUS_5 are consecutive decimal strings, and each one's name gives its
     * value.
     */
    public final static String STATUS_0 = "0";

    public final static String STATUS_1 = "1";

    public final static String STATUS_2 = "2";

    public final static String STATUS_3 = "3";

    public final static String STATUS_4 = "4";

    public final static String STATUS_5 = "5";

    /**
     * MODE_0..2 and FLAG_0..1 reuse the same digit strings as the STATUS values.
     */
    public final static String MODE_0 = "0";

    public final static String MODE_1 = "1";

    public final static String MODE_2 = "2";

    public final static String FLAG_0 = "0";

    public final static String FLAG_1 = "1";

    public final static String CODE_2 = "2";

    /**
     * NUMBER_4 and NUMBER_4_ALT both hold "4", the same value as ENTRY_4 and CODE_4.
     */
    public final static String NUMBER_4 = "4";

    public final static String NUMBER_4_ALT = "4";

    /**
     * 礼物id
     */
    public static final String STUDIO_GIFT_ID_KEY = "studio_gift_id";

    /**
     * 礼物数量
     */
    public static final String STUDIO_GIFT_COUNT_KEY = "studio_gift_count";

    public static final String EMPTY_STRING = "";

    public static final String EMPTY_STRING_ALT = "";

    /**
     * The ENTRY values run from "0" to "4". ENTRY_1, ENTRY_1_ALT and ENTRY_DEFAULT are all "1", so
     * the default entry compares equal to ENTRY_1.
     */
    public final static String ENTRY_0 = "0";

    public final static String ENTRY_1 = "1";

    public final static String ENTRY_1_ALT = "1";

    public final static String ENTRY_2 = "2";

    public final static String ENTRY_3 = "3";

    public final static String ENTRY_4 = "4";

    public final static String ENTRY_DEFAULT = "1";

    /**
     * 专区类型key值
     */
    public static final String ROOM_AREA_TYPE_KEY = "studio_room_area_type";

    /**
     * 自动打开礼物弹框标记key值
     */
    public static final String SHOW_GIFT_DIALOG_KEY = "showGiftDialog";

    /**
     * 页头传参key值
     */
    public static final String TOP_BAR_TITLE_KEY = "top_bar_title_text";

    /**
     * 按钮显示与否key值
     */
    public static final String SHOW_BTN_KEY = "studio_is_show_btn";

    /**
     * 用户基本信息key
     */
    public static final String USER_KEY = "user";

    /**
     * All three VALUE_ON names hold "1".
     */
    public final static String VALUE_ON = "1";

    public final static String VALUE_ON_ALT = "1";

    public final static String VALUE_ON_DEFAULT = "1";

    public static final int YES = 1;

    public static final int NO = 0;

    /**
     * MAX_COUNT is a plain int limit of 20.
     */
    public static final int MAX_COUNT = 20;

    /**
     * 弹出支付弹框标记key值
     */
    public static final String SHOW_PAY_DIALOG_KEY = "showPayDialog";

    /**
     * Like the earlier run, the codes from 3 to 114 are strings whose names give their values, and
     * CODE_105_ALT repeats "105".
     */
    public final static String MESSAGE_CODE_3 = "3";

    public final static String CODE_4 = "4";

    public final static String CODE_5 = "5";

    public final static String CODE_6 = "6";

    public final static String CODE_7 = "7";

    public final static String CODE_8 = "8";

    public final static String CODE_9 = "9";

    public final static String CODE_10 = "10";

    public final static String CODE_12 = "12";

    public final static String CODE_13 = "13";

    public final static String CODE_100 = "100";

    public final static String CODE_101 = "101";

    public final static String CODE_102 = "102";

    public final static String CODE_107 = "107";

    public final static String CODE_108 = "108";

    public final static String CODE_104 = "104";

    public final static String CODE_105 = "105";

    public final static String CODE_105_ALT = "105";

    public final static String CODE_106 = "106";

    public final static String CODE_109 = "109";

    public final static String CODE_111 = "111";

    public final static String CODE_112 = "112";

    public final static String CODE_113 = "113";

    public final static String CODE_114 = "114";


    /**
     * 禁言状态
     */
    public enum StudioMuteFlag {
        /**
         * The ordinal order runs from no mute through 24 hours and 7 days to forever; any code
         * that compares or stores ordinals depends on this order.
         */
        MUTE_FLAG_NO,
        MUTE_FLAG_24HOURS,
        MUTE_FLAG_7DAYS,
        MUTE_FLAG_FOREVER
    }
}
