/*
 * Shared constants for the stock and finance screens: bundle and intent keys, numeric state and
 * page codes, string flags compared against server fields, URL prefixes and formats, and pixel
 * sizes. The String and int fields are compile-time constants that callers inline. The float sizes
 * are computed by DimenUtils.dpToPx when the interface is first initialized, so their pixel values
 * are whatever that call returns at that moment.
 */
package com.jalrevo.moerfinance.i.dimen;

import com.jalrevo.moerfinance.util.DimenUtils;

public interface StockConstants {
	/**
	 * Compared as a string, so a stock type of "0" marks an index rather than a single stock.
	 */
	public static final String STOCK_TYPE_INDEX = "0";//指数
	public static final String GROUP_ID = "group_id";
	public static final String STOCK_CODE = "stock_code";
	public static final String STOCK_NAME = "stock_name";
	public static final String STOCK_TYPE = "stock_type";
	public static final String STOCK_ORDER = "stock_order";
	public static final String CHANGE_PERCENT = "ChangePercent";
	
	
	/***
	 * 详情展开
	 */
	public final static int DETAIL_CURRENT = 0;//当前详情
	public final static int DETAIL_ALL = 1;//全部详情
	/**
	 * 未关闭
	 */
	public final static int DETAIL_UNCLOSED = 2;
	/**
	 * 已关闭
	 */
	public final static int DETAIL_CLOSED = 3;

	public final static String HAS_STOCK_POOL_PERMISSION="1"; //有股池权限
	
	/**
	 * These floats are not compile-time constants: reading any of them initializes the interface
	 * and runs every dpToPx call in it once, and later reads reuse the stored values.
	 */
	public final static float SIZE_50_DP=DimenUtils.dpToPx(50f);
	public final static float SIZE_41_DP=DimenUtils.dpToPx(41f);
	public final static float SIZE_4_DP=DimenUtils.dpToPx(4f);
	public final static float SIZE_3_DP=DimenUtils.dpToPx(3f);
	public final static float SIZE_40_DP=DimenUtils.dpToPx(40f);
	public final static float SIZE_16_DP=DimenUtils.dpToPx(16f);
	public final static float SIZE_5_DP=DimenUtils.dpToPx(5f);
	/**
	 * Several of these repeat earlier sizes under layout names: marginSmall equals SIZE_4_DP,
	 * paddingSmall equals SIZE_3_DP and itemHeightSmall equals SIZE_40_DP.
	 */
	public final static float marginTiny=DimenUtils.dpToPx(2f);
	public final static float marginSmall=DimenUtils.dpToPx(4f);
	public final static float paddingSmall=DimenUtils.dpToPx(3f);
	public final static float paddingMedium=DimenUtils.dpToPx(12f);
	public final static float itemHeightSmall=DimenUtils.dpToPx(40f);
	public final static float itemHeightLarge=DimenUtils.dpToPx(60f);
	
	/** 涨跌比率讲解文章ID (正式)*/
	public final static float CHANGE_RATIO_ARTICLE_FLAG=1;
	public final static String CHANGE_RATIO_ARTICLE_ID="0";
	public static final String STOCK_TRADING = "交易中";
	/**
	 * A prefix only; the stock code is appended directly after the trailing code= parameter.
	 */
	public static final String STOCK_CODE_URL = "https://www.stock-portal.example/stockcode.htm?code=";
	public final static String STOCK_INFO_URL = "https://www.stock-portal.example/stockInfo";
	/**
	 * Used with String.format, where the %s is replaced by a stock code, so code X yields the
	 * stockInfo path ending in X.htm.
	 */
	public final static String STOCK_INFO_URL_FORMAT = "https://www.stock-portal.example/stockInfo/%s.htm";
	public final static String STOCK_TAPE_URL = "https://www.stock-portal.example/stockTape.htm";

	public static final float PREDICTION_LINE_RATIO = 0.5f;  //口碑页大盘预测背景线占OTF图比值


	//券商选项卡
	/**
	 * 券商选项卡标识
	 */
	public static final String FINANCE_INFO_TYPE = "finance_info_type";
	/**
	 * 付费文章
	 */
	public final static String FINANCE_PAID_ARTICLE = "0";
	/**
	 * 视频栏目
	 */
	public final static String FINANCE_VIDEO = "1";
	/**
	 * 券商页
	 */
	public final static String FINANCE_BROKER = "2";
	/**
	 * 研报
	 */
	public final static String FINANCE_RESEARCH_REPORT = "3";




	/**
	 * Holds the same value as HAS_STOCK_POOL_PERMISSION, so either one compares equal against a
	 * permission field of "1".
	 */
	public final static String STOCK_POOL_PERMISSION = "1"; //是否有股池权限

	public final static String COLUMN_PERMISSION_WITHOUT_POOL = "12"; //栏目权限 不包含 股池

	public final static String COLUMN_CODE_SIX = "6";

	public final static String COLUMN_CODE_THREE = "3";

	/** 指数展示风格个数*/
	public final static String INDEX_STYLE_COUNT = "9";

	/**
	 * The page codes are 0, 1 and 3; no page here uses 2.
	 */
	public final static int PAGE_HOME = 0;//首页

	public final static int PAGE_OPEN_ACCOUNT = 1;//开户

	public final static int PAGE_WEALTH = 3;//财智

	public final static String POOL_SHOW_OPTIONAL = "1"; //股池中取股票 是否显示自选见

	public final static String POOL_HIDE_OPTIONAL = "2"; //股池中取股票 不显示自选见

	public final static String STOCK_SHOW_OPTIONAL = "1"; //股池中取股票 是否显示自选见

	public final static String STOCK_HIDE_OPTIONAL = "2";

	public final static String PERCENT_SIGN = "%";

	public final static String PLUS_SIGN = "+";

	/** 个人页面调用来源 */
	public final static int PERSONAL_CALLER_HOME = 1;
	public final static int PERSONAL_CALLER_WEALTH = 2;
	public final static int PERSONAL_CALLER_STOCK = 3;
	public final static int PERSONAL_CALLER_OTHER = 4;

	/** 交易状态，状态定义 */
	public final static int TRADE_STATE_TRADING = 1;//交易中
	/**
	 * The values 2 and 3 coincide with DETAIL_UNCLOSED and DETAIL_CLOSED.
	 */
	public final static int TRADE_STATE_UNCLOSED = 2;//未关闭
	public final static int TRADE_STATE_CLOSED = 3;//休市


}
