/*
 * Shared constants for commentary features. The type codes are compared against each rich-text
 * item's "type" field in CommentaryUtils.renderCommentarySpans. Other members are JSON keys with
 * the coded values read under them for market status, topics, forecasts and brief votes, and the
 * prefixes that CommentaryUtils.buildCommentaryKey puts before an id. The rest are request codes
 * and flag values for pages the editor opens. Every member is static.
 */
package com.jalrevo.moerfinance.core.commentary;

/**
 * 短评相关的常量类
 */
public class CommentaryConstants {
	/**点评类型*/

	public final static String typeStockCommentary = "102";   //点评类型为股评
	/**
	 * The three codes are matched as exact strings, so they must stay distinct from one another.
	 */
	public final static String typeMarketCommentary = "101";  //点评类型为大盘点评
	public final static String typeTopicCommentary = "103";   //点评类型为话题点评

	/**
	 * Trend codes are ints, while the market status and topic values below are strings and put up
	 * or bullish at "0" instead of 1.
	 */
	public static final int TREND_BEARISH = 0;
	public static final int TREND_BULLISH = 1;
	public static final int TREND_FLAT = 2;

	/**市场状态值key*/
	public final static String marketStatusKey = "market_status";
	/**市场状态值*/
	public final static String MARKET_STATUS_UP = "0";
	/**
	 * Read under marketStatusKey.
	 */
	public final static String MARKET_STATUS_DOWN= "1";
	public final static String MARKET_STATUS_FLAT = "2";

	/** 大盘点评id*/
	public final static String commentaryIdKey = "commentaryId";

	/**话题涨跌key*/
	public final static String isBullishKey = "is_bullish";
	/**话题看涨*/
	public final static String TOPIC_BULLISH = "0";
	/**话题看跌*/
	public final static String TOPIC_BEARISH = "1";
	/**话题 无涨跌*/
	public final static String TOPIC_FLAT = "2";

	public static final int LEVEL_THREE = 3;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_ZERO = 0;
	public static final int LEVEL_FOUR = 4;


	//话题相关key
	public final static String topicIdKey = "topic_id";
	public final static String topicNameKey = "topic_name";
	public final static String topicTextKey = "topic_text";

	/**
	 * 表示股评评论，点评评论等的key
	 */
	public static final String STOCK_KEY_PREFIX = "100_";


	/**
	 * Paired with STOCK_KEY_PREFIX: buildCommentaryKey("7", false) gives "101_7", and
	 * buildCommentaryKey("7", true) gives "100_7".
	 */
	public static final String COMMENTARY_KEY_PREFIX = "101_";


	public static final String CHOICE_YES = "1";
	public static final String CHOICE_NO = "2";


    /**
     * 看涨
     */
    public static final String FORECAST_BULLISH = "1";
    /**
     * 看跌
     */
    public static final String FORECAST_BEARISH = "2";
    /**
     * 预测时间
     */
    public static final String forecastTimeKey = "forecastTime";
    /**
     * 预测状态
     */
    public static final String forecastStateKey = "forecastState";
    /**
     * 预测位置
     */
    public static final String forecastPositionKey = "forecastPosition";

    public static final String DETAIL_URL = "https://www.xinghe.example/dp/showDpDetails.htm";

    /**
     * Ends with the query parameter name, so a brief id is appended directly to form the detail
     * address.
     */
    public static final String DETAIL_URL_BRIEF = "https://www.xinghe.example/dp/showDpDetails.htm?briefId=";


    /*投资简报的投票 */
    public static final String IS_VOTE_BRIEF_KEY ="is_voteBrief";

    public static final String VOTE_BRIEF_NO ="0";
    public static final String VOTE_BRIEF_YES ="1";
	/**
	 * Zero-based vote option positions, first through fourth.
	 */
	public static final int VOTE_INDEX_FIRST = 0;
	public static final int VOTE_INDEX_SECOND = 1;
	public static final int VOTE_INDEX_THIRD = 2;
	public static final int VOTE_INDEX_FOURTH = 3;

    /**
     * 问答
     */
    public static final String TOPIC_TYPE_QA ="qa";
    /**
     * 其他
     */
    public static final String TOPIC_TYPE_OTHER = "other";

    /** Request codes of the pages the commentary editor opens. */
    public static final int REQUEST_STOCK_FROM_INPUT = 101;
    /**
     * The six request codes 101 to 106 are distinct, so each result can be told apart by its code
     * alone.
     */
    public static final int REQUEST_STOCK_FROM_BUTTON = 102;
    public static final int REQUEST_TOPIC_FROM_INPUT = 103;
    public static final int REQUEST_TOPIC_FROM_BUTTON = 104;
    public static final int REQUEST_PREVIEW_IMAGES = 105;
    public static final int REQUEST_CODE_IMAGE_DETAILS = 106;

    private static int FLAG_BASE = 269549568;
    /**
     * Each flag ORs 1 to 5 into FLAG_BASE, using the value FLAG_BASE holds when the class
     * initialises; FLAG_BASE is not final, so these are not compile-time constants.
     */
    public static final int FLAG_ONE = FLAG_BASE | 1 ;
    public static final int FLAG_TWO = FLAG_BASE | 2;
    public static final int FLAG_THREE = FLAG_BASE | 3;
    public static final int FLAG_FOUR = FLAG_BASE | 4;
    public static final int FLAG_FIVE = FLAG_BASE | 5;

}
