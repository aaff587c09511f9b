/*
 * Collects the fixed values shared by the ask screens: activity request codes, Intent and Bundle
 * keys, and status, tab, sort, filter and role codes held as strings. It also holds web page
 * addresses, access flags and display modes. Nothing here is computed except FLAG_READ and
 * FLAG_WRITE, which each combine a shared base with one low bit.
 */
package com.jalrevo.moerfinance.core.ask;

public class AskConstants {

    /**
     * These request codes run from 3000 to 3002, apart from REQUEST_CODE_BASE at 2100 further
     * down; codes that reach the same result handler must stay distinct.
     */
    public static final int REQUEST_ASK = 3000;
    public static final int REQUEST_ANSWER = 3001;
    public static final int REQUEST_PAY = 3002;

    /**
     * The sender and the reader of an extra must use the same constant, because the value is found
     * only by this exact key text.
     */
    public static final String KEY_ANSWER_ID = "key_answer_id";
    public static final String KEY_ANSWER = "key_answer";
    public static final String KEY_QUESTION_ID = "bundle_key_question_id";
    public static final String KEY_QUESTION_AUTHOR_ID = "bundle_key_question_author_id";
    public static final String KEY_REPLY_CONTENT = "bundle_key_reply_answer_content";
    public static final String KEY_REPLY_CONTENT_SIZE = "bundle_key_reply_answer_content_size";
    public static final String KEY_ANSWERER_DESCRIPTION = "bundle_key_answerer_description";
    public static final String KEY_ANSWERER_SHARE_TO_STUDIO = "bundle_key_answerer_share_to_studio";

    /**
     * Status codes are strings, so compare them with equals and not with ==.
     */
    public static final String STATUS_DRAFT = "0"; // 草稿
    public static final String STATUS_PUBLISHED = "1"; // 已发布
    public static final String STATUS_PENDING = "1"; // 待审核
    public static final String STATUS_REJECTED = "1"; // 已撤销
    public static final String STATUS_CLOSED = "2"; // 已关闭
    public static final String STATUS_HIDDEN = "3"; // 已隐藏
    public static final String STATUS_REVIEWING = "4"; // 审核中
    public static final String STATUS_EXPIRED = "5"; // 已过期
    public static final String STATUS_OTHER = "6"; // 其它
    /**
     * These addresses end in a query parameter with no value (id= or authorId=), so the caller
     * appends the id directly.
     */
    public static final String DETAIL_URL_HTTPS = "https://www.qa-portal.example/qa/question_goToQuestionShowDetailHtml.htm?id=";
    public static final String DETAIL_URL_HTTP = "http://wenda.finance-portal.example/question_goToQuestionShowDetailHtml.htm?id=";
    public static final String ASK_URL = "https://www.qa-portal.example/qa/question_goToAskQuestion.htm?authorId=";
    public static final String RECOMMEND_URL = "https://www.qa-portal.example/qa/question_recommendation.htm";
    public static final String FIND_AUTHOR_URL = "https://www.qa-portal.example/qa/question_findAuthorToAskQuestion.htm";
    public static final String AGREEMENT_URL = "https://www.qa-portal.example/wendaAgreement.htm";
    public static final String TAB_ALL = "0"; // 全部
    public static final String FREE_CARD_URL = "https://www.qa-portal.example/freeQuestionCard";

    public static final String TAB_ANSWERED = "1"; // 回答的
    public static int MIN_ANSWER_LENGTH = 100;
    public static final String TAB_TYPE_KEY = "QUESTION_LIST_TAB_TYPE";
    public static final String SORT_DEFAULT = "0"; // 默认（时间）
    public static final String SORT_TIME = "1"; // 时间
    public static final String SORT_HOT = "2"; // 热门
    public static final String FILTER_NONE = "0"; // 全部问题
    public static final String FILTER_FOLLOWED = "1"; // 只看关注
    /**
     * NO_ID is the text "-1", while NONE_VALUE below is the int -1; use the one whose type matches
     * the value being compared.
     */
    public static final String NO_ID = "-1"; // 未关联ID
    public static final String STATE_OPEN = "1"; // 公开状态
    public static final String STATE_CLOSED = "2"; // 关闭状态
    public static final int NONE_VALUE = -1;

    /**
     * FLAG_BASE is read when the class initializes, which gives FLAG_READ 0x10110001 and
     * FLAG_WRITE 0x10110002. They share the base bits and differ only in the low bits, so
     * FLAG_READ | FLAG_WRITE is 0x10110003 and each can be tested with &.
     */
    private static int FLAG_BASE = 0x10110000;
    public static final int FLAG_READ = FLAG_BASE | 0x01;
    public static final int FLAG_WRITE = FLAG_BASE | 0x02;
    /**
     * The modes are plain ints from 0 to 4, one value per mode rather than bit flags, so they
     * cannot be combined.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SHARE = 1;
    public static final int MODE_REPLY = 2;
    public static final int MODE_EDIT = 3;
    public static final int MODE_DELETE = 4;

    public static final String HOME_USER_ID_KEY = "ask_home_page_user_id";

    public static final int PAGE_SIZE = 3;

    public static final String STOCK_LIST_KEY = "bundle_key_stock_list";

    /**
     * Role codes are the strings "0" to "4" and are compared as text.
     */
    public static final String ROLE_VIEWER = "0"; // 浏览者
    public static final String ROLE_ANSWERER = "1"; // 回答者
    public static final String ROLE_ADMIN = "2"; // 管理者
    public static final String ROLE_GUEST = "3"; // 特邀回答者
    public static final String ROLE_OTHER = "4"; // 其它

    public static final int REQUEST_CODE_BASE = 2100;
}
