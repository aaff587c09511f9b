/*
 * Holds shared constants as public static final fields, with no behaviour and no state: page
 * address prefixes that take an id appended at the end, action strings, key names, numeric mode,
 * state, kind, phase, sort and result codes, string flags, limits and the names of script
 * functions. Every field is a constant-valued String or int, so its literal value is fixed into
 * the code that reads it and a changed value only reaches code that is rebuilt against it.
 */
package com.jalrevo.moerfinance.article;

public class ArticleConstants {
    //文章页面h5连接
    public static final String ARTICLE_PAGE_URL_PREFIX = "https://www.caibuluo.cn/page/article?articleId=";
    /**
     * Like the prefix above, this one ends in the article id query parameter and its equals sign,
     * so the id is appended directly; nothing here encodes the appended value.
     */
    public static final String ARTICLE_DETAILS_URL_PREFIX = "https://www.caibuluo.cn/articleDetails.htm?articleId=";
    /**
     * Unlike the two article prefixes, this one ends in an author id parameter, so the value
     * appended to it must be an author id, not an article id.
     */
    public static final String TRY_READ_URL_PREFIX = "https://www.caibuluo.cn/tryRead_mobile.htm?authorId=";//试读链接

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String ACTION_START_ARTICLE_DETAIL = "start_article_detail";
    public static final String ACTION_EDIT_ARTICLE_INDEX = "edit_article_index";
    /**
     * STATE_ZERO to STATE_FOUR form the consecutive range 0 to 4, each holding the number in its
     * name.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    /**
     * LEVEL_ONE is declared before LEVEL_ZERO but they still hold 1 and 0 as named.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_ZERO = 0;


    /**
     * The *_KEY constants hold the literal key text, so renaming a constant changes nothing at run
     * time while editing its string changes the key itself.
     */
    public static final String OPERATION_TYPE_KEY = "operationType";
    public static final int PHASE_ONE = 1;
    public static final int PHASE_TWO = 2;
    public static final int PHASE_THREE = 3;
    public static final int SORT_ONE = 1;
    public static final int SORT_TWO = 2;
    public static final int SORT_ZERO = 0;
    /**
     * The only negative code in this class.
     */
    public static final int CODE_MINUS_TWO = -2;
    /**
     * Many FLAG_ constants share one string: "1" is held by FLAG_ONE_A through FLAG_ONE_Q and "0"
     * by the FLAG_ZERO_ set, so an equals check against one of them also matches every other with
     * the same text and cannot tell which constant was meant.
     */
    public static final String FLAG_ONE_A = "1";
    public static final String RETURN_RAW_PATH_KEY = "return_raw_path";
    public static final String FLAG_TWO_B = "2";
    public static final String FLAG_ZERO_B = "0";
    public static final String FLAG_ONE_E = "1";
    public static final String FLAG_ZERO_C = "0";
    public static final String FLAG_ONE_F = "1";
    public static final String FLAG_ZERO_D = "0";
    public static final String FLAG_ONE_G = "1";
    public static final String FLAG_ONE_H = "1";
    public static final String FLAG_TWO_C = "2";
    public static final String FLAG_THREE_A = "3";
    public static final String FLAG_FOUR = "4";


    /**
     * Unlike the lower-case keys further down, this key's value is the same text as its constant
     * name.
     */
    public static final String ARTICLE_TAB_KEY = "ARTICLE_TAB_KEY";
    public static final String FLAG_ONE_I = "1";
    public static final String FLAG_TWO_D = "2";
    /**
     * Two distinct int codes whose names carry their numbers, so a changed value would no longer
     * match its name.
     */
    public static final int REQUEST_CODE_2201 = 2201;
    public static final int REQUEST_CODE_2202 = 2202;
    public static final String FLAG_ONE_J = "1";
    public static final String FLAG_ZERO_E = "0";
    public static final String FLAG_ONE_K = "1";
    public static final String FLAG_ONE_L = "1";
    public static final String FLAG_ONE_M = "1";
    public static final String FLAG_ONE_N = "1";
    public static final String FLAG_TWO_E = "2";
    /**
     * These three limits are Strings, unlike LIMIT_THREE and LIMIT_FIFTEEN, which are ints, so
     * numeric use needs parsing first, e.g. Integer.parseInt("60") gives 60.
     */
    public static final String LIMIT_SIXTY = "60";
    public static final String LIMIT_EIGHTY = "80";
    public static final String LIMIT_FORTY = "40";
    public static final String FLAG_TWO_F = "2";
    public static final String FLAG_ZERO_F = "0";
    public static final String FLAG_ONE_O = "1";
    public static final String FLAG_TWO_G = "2";
    /**
     * CODE_ZERO to CODE_FIFTEEN run 0 to 15 with no gaps, each equal to the number in its name.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_NINE = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;
    public static final int CODE_FOURTEEN = 14;
    public static final int CODE_FIFTEEN = 15;
    public static final String FLAG_ONE_B = "1";
    public static final String FLAG_THREE = "3";
    public static final String FLAG_ZERO_A = "0";
    public static final String FLAG_ONE_C = "1";
    public static final String FLAG_TWO_A = "2";
    public static final String FLAG_ONE_D = "1";
    public static final String ARTICLE_TITLE_KEY = "article_title";
    public static final  int LIMIT_THREE = 3;
    public static final String FLAG_ONE_P = "1";
    public static final String FLAG_ZERO_G = "0";
    public static final String FLAG_ONE_Q = "1";
    public static final String ARTICLE_ID_KEY = "article_id";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String REWARD_PRICE_KEY = "reward_price";
    public static final String GOODS_PRICE_KEY = "goods_price";
    public static final String GOOD_TYPE_KEY = "good_type";
    /**
     * The stored key text is spelled "describtion", so anything reading the same value must use
     * this constant or that exact spelling.
     */
    public static final String GOOD_DESCRIPTION_KEY = "good_describtion";
    public static final String TODAY_INCOME_KEY = "today_income";
    public static final String TOTAL_INCOME_KEY = "total_income";
    public static final String COUPON_ID_KEY = "coupon_id";
    public static final String COUPON_DENOMINATION_KEY = "coupon_denomination";


    /***********************  js相关字段 *************************/
    //标题
    public static final String JS_SET_TITLE = "setTitle";
    //标题字数
    public static final String JS_SET_TITLE_WORD_COUNT = "setTitleWordCount";
    //摘要
    public static final String JS_SET_SUMMARY = "setSummary";
    //摘要字数
    public static final String JS_SET_SUMMARY_WORD_COUNT = "setSummaryWordCount";
    //设置股票相关内容
    public static final String JS_SET_STOCKS = "setStocks";
    //设置标题样式
    public static final String JS_SET_TITLE_CLASS = "setTitleClass";
    //设置摘要样式
    public static final String JS_SET_SUMMARY_CLASS= "setSummaryClass";
    //设置正文样式
    public static final String JS_SET_CONTENT_CLASS = "setContentClass";
    //隐藏股票区域
    public static final String JS_HIDE_STOCK_DIV = "hideStockDiv";
    //标题不能编辑
    public static final String JS_TITLE_READ_ONLY = "titleReadOnly";
    //摘要不能编辑
    public static final String JS_SUMMARY_READ_ONLY = "summaryReadOnly";
    //正文不能编辑
    public static final String JS_CONTENT_READ_ONLY = "contentReadOnly";
    //写入正文
    public static final String JS_CONTENT_WRITE = "contentWrite";

    public static final int LIMIT_FIFTEEN = 15;
}
