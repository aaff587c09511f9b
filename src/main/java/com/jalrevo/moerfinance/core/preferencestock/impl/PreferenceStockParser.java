/*
 * Turns stock-related server responses into model objects: watch-list groups and their stocks,
 * quotes, research reports and announcements, financial statements, company events, shareholder
 * data and market-monitor entities. Each entry point first passes the raw response to the
 * inherited extractData, then reads the returned data with org.json, or maps the whole raw
 * response with Gson for the monitor entities. Many methods catch JSONException, log it with the
 * raw response and return what they have built so far. Depending on the method, that can be an
 * empty list, a partly filled object or null. Private helpers share the field mapping: report
 * items share a base mapper, quote parsing branches on stock_type, and the news, event and holder
 * arrays each have one mapper reused by several entry points.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

import android.content.Context;

import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.news.NewsExtra;
import com.jalrevo.moerfinance.core.preferencestock.FinanceDetailInfo;
import com.jalrevo.moerfinance.core.preferencestock.IndicatorUtils;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;
import com.jalrevo.moerfinance.core.preferencestock.StockTagImpl;
import com.jalrevo.moerfinance.core.preferencestock.TagInfo;
import com.jalrevo.moerfinance.core.preferencestock.model.AnalysisItem;
import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;
import com.jalrevo.moerfinance.core.preferencestock.model.StockSummary;
import com.jalrevo.moerfinance.core.preferencestock.profile.DividendRecord;
import com.jalrevo.moerfinance.core.preferencestock.profile.ProductProportion;
import com.jalrevo.moerfinance.core.preferencestock.profile.RatingAgenciesDataImpl;
import com.jalrevo.moerfinance.core.preferencestock.model.StockCategory;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockMetric;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockProfile;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockRating;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.FloatSchedule;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.HolderChange;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockAlert;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockTrade;
import com.jalrevo.moerfinance.core.stockmatch.StockMatchFilter;
import com.jalrevo.moerfinance.core.studio.StudioItem;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.i.dimen.Indicator;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.RatingAgenciesData;
import com.jalrevo.moerfinance.i.dimen.StockDataParser;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.i.dimen.StockInfo2;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.i.dimen.StockTag;
import com.jalrevo.moerfinance.i.news.NewsItem;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.BigMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.DataCenterEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorPageEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.HotStockEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IncreaseEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MainMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MarketTemperatureEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.NewStockEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.SmallStockMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;
import com.jalrevo.moerfinance.preferencestock.pankou.PankouItem;
import com.jalrevo.moerfinance.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Return values on bad input differ by method. Methods that allocate their list or object before
 * parsing return it empty or partly filled. Others allocate only after the first parse step, such
 * as parseIndexList, parseArticles, parseCapitalFlow, parseDividends and parseEarningsGrowth, and
 * return null when that step fails. Callers therefore have to check each method's contract
 * separately rather than assume one convention.
 */
public class PreferenceStockParser extends NetworkParser implements StockDataParser {
    /**
     * Log tag used by the methods that log through TAG; the group, announcement, report, index,
     * article and quote methods log under getClass().getName() instead.
     */
    private static final String TAG = "PreferenceStockParser";

    /**
     * Reads the "groups" array into StockGroupStatus objects that hold only name and groupId. The
     * list is created before parsing, so a null data string gives an empty list, and a JSON error
     * mid-array gives the groups read before the failing element. A missing "groups" key gives
     * optString's "", which JSONArray rejects, so that case also ends in an empty list.
     */
    @Override
    public ArrayList<StockGroup> parseStockGroups(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockGroup> stockGroups = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // The array is rebuilt from the key's string form rather than read with
                // optJSONArray, so an absent key becomes a parse error that is caught and logged.
                JSONArray array = new JSONArray(jsonObject.optString("groups"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StockGroupStatus stockGroupStatus = new StockGroupStatus();
                    stockGroupStatus.setName(object.optString("name"));
                    stockGroupStatus.setGroupId(object.optString("groupId"));
                    stockGroups.add(stockGroupStatus);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股组合信息解析错误", e,result);
            }
        }
        return stockGroups;
    }

    /**
     * Maps each entry of "lst" through parseReportPdf and stamps it with stockCode, fakeUserName
     * and fakeHeadshot read once from the outer object. Every item in one response therefore
     * shares those three values. getJSONArray throws when "lst" is missing; that is logged and
     * leaves the list empty.
     */
    @Override
    public List<StockItem> parseStockAnnouncements(String result) throws MoerException {
        String jsonString = extractData(result);
        List<StockItem> data = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = jsonObject.getJSONArray("lst");
                for (int i = 0; i < array.length(); i++) {
                    StockItem item = parseReportPdf(array.getJSONObject(i));
                    // These three values come from jsonObject, the outer object, not from the
                    // entry, so they are identical across items.
                    item.setStockCode(jsonObject.optString("stockCode"));
                    item.setFakeUserName(jsonObject.optString("fakeUserName"));
                    item.setFakeHeadshot(jsonObject.optString("fakeHeadshot"));
                    data.add(item);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股公告解析错误", e, result);
            }
        }
        return data;
    }

    /**
     * Same flow as parseStockAnnouncements, except each entry goes through parseReportSummary.
     * Items therefore carry a whitespace-stripped summary instead of a pdfUrl, and share the outer
     * stockCode, fakeUserName and fakeHeadshot.
     */
    @Override
    public List<StockItem> parseStockReports(String result) throws MoerException {
        String jsonString = extractData(result);
        List<StockItem> data = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = jsonObject.getJSONArray("lst");
                for (int i = 0; i < array.length(); i++) {
                    StockItem item = parseReportSummary(array.getJSONObject(i));
                    item.setStockCode(jsonObject.optString("stockCode"));
                    item.setFakeUserName(jsonObject.optString("fakeUserName"));
                    item.setFakeHeadshot(jsonObject.optString("fakeHeadshot"));
                    data.add(item);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股研报解析错误", e, result);
            }
        }
        return data;
    }

    /**
     * Adds the summary text on top of the fields filled by parseReportBase; used for research
     * reports.
     */
    public StockItem parseReportSummary(JSONObject object) {
        StockItem item = parseReportBase(object);
        String summary = object.optString("summary");
        // The \\s* alternative matches every run of whitespace (and empty positions, which
        // replacing with "" leaves unchanged), so all spaces, tabs and line breaks are removed,
        // including those between words: "a b\n c" becomes "abc".
        item.setSummary(summary.replaceAll("\\s*|\t|\r|\n", ""));
        return item;
    }

    /**
     * Adds the PDF link on top of the fields filled by parseReportBase; used for announcements.
     */
    public StockItem parseReportPdf(JSONObject object) {
        StockItem item = parseReportBase(object);
        item.setPdfUrl(object.optString("pdfUrl"));
        return item;
    }

    /**
     * Fills the fields shared by announcements and reports. Counts stay as strings, absent keys
     * become "", and praiseStatus becomes false when absent, so a sparse entry still yields an
     * item. TagInfo receives whatever optJSONObject returns, which is null when "tag" is absent or
     * not an object.
     */
    public StockItem parseReportBase(JSONObject object) {
        StockItem item = new StockItem();
        item.setId(object.optString("id"));
        item.setSource(object.optString("source"));
        item.setPubTime(object.optString("pubTime"));
        item.setTitle(object.optString("title"));
        item.setCommentCount(object.optString("commentCount"));
        item.setPraiseCount(object.optString("praiseCount"));
        item.setPraiseStatus(object.optBoolean("praiseStatus"));
        item.setTag(new TagInfo(object.optJSONObject("tag")));
        return item;
    }

    /**
     * Refreshes a stock group from the "stocks" array. When the group already holds a stock with
     * the same stock_no, that object is updated in place instead of replaced, so anything holding
     * a reference to it sees the new values. Otherwise a new PreferenceStockImpl is created. A
     * null group is replaced by a new StockGroupStatus. When the data string is null, the argument
     * is returned as given, which may be null.
     */
    @Override
    public StockGroup parseOptionalStocks(StockGroup optionalStockGroup, String result) throws MoerException {
        String jsonString = extractData(result);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = new JSONArray(jsonObject.optString("stocks"));
                ArrayList<PreferenceStock2> stockList = new ArrayList<>();
                if (optionalStockGroup == null) {
                    optionalStockGroup = new StockGroupStatus();
                }
                String stockCode;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    stockCode = object.optString("stock_no");
                    // Lookup happens on the group passed in, so the match is against the group's
                    // current stocks before the new list is installed.
                    PreferenceStock2 stock = optionalStockGroup.findStock(stockCode);
                    if (stock == null) {
                        stock = new PreferenceStockImpl();
                    }
                    stock.setStockName(object.optString("stock_name"));
                    stock.setCurrentPrice(object.optString("current_price"));
                    stock.setStockCode(stockCode);
                    stock.setChangeValue(object.optString("change_value"));
                    stock.setChangeRate(object.optString("change_rate"));
                    stock.setSubId(object.optString("mOptionalStockSub_id"));
                    // stock_status "0" maps to true and any other value, including absent, to
                    // false. hot is the reverse case: only "1" gives true.
                    stock.setStockStatus("0".equals(object.optString("stock_status")));
                    stock.setMarketGross(object.optString("market_gross"));
                    // A stock without stock_type is treated as type 1.
                    stock.setStockType(object.optInt("stock_type", 1));
                    stock.setHot("1".equals(object.optString("hot")));
                    stockList.add(stock);
                }
                // The list is installed only after the loop completes, so a JSON error mid-loop
                // leaves the group's previous list in place. Stocks already matched by findStock
                // will have been overwritten with new values by then.
                optionalStockGroup.setStocks(stockList);
                // The current getter is passed as optString's fallback, so when the response omits
                // current_time or groupId the group keeps its existing value.
                optionalStockGroup.setCurrentTime(jsonObject.optString("current_time", optionalStockGroup.getCurrentTime()));
                optionalStockGroup.setGroupId(jsonObject.optString("groupId", optionalStockGroup.getGroupId()));
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股信息解析错误", e, result);
            }
        }
        return optionalStockGroup;
    }

    /**
     * Reads market indexes from "stockIndexs". The list is created only after the outer object and
     * the array have parsed. A null data string, or a missing or malformed array, therefore
     * returns null. A failure inside the loop returns the indexes read so far.
     */
    @Override
    public ArrayList<GroupInfo> parseIndexList(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<GroupInfo> groupInfos = null;
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = new JSONArray(jsonObject.optString("stockIndexs"));
                // Allocation sits after the array parse on purpose of the null-versus-empty
                // contract: callers can tell "no array" (null) from "empty array" (empty list).
                groupInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    GroupInfo groupInfo = new GroupInfoImpl();
                    groupInfo.setChangeRate(object.optString("change_rate"));
                    groupInfo.setCurrentPrice(object.optString("current_price"));
                    groupInfo.setIndexName(object.optString("index_name"));
                    groupInfo.setCurrentPoint(object.optString("current_point"));
                    groupInfo.setIndexCode(object.optString("index_code"));
                    // The index's views read it as a stock: its code, name and change.
                    groupInfo.setCode(groupInfo.getIndexCode());
                    groupInfo.setName(groupInfo.getIndexName());
                    groupInfo.setChangeValue(object.optString("change_value"));
                    groupInfos.add(groupInfo);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "大盘指数信息解析错误", e, result);
            }
        }
        return groupInfos;
    }

    /**
     * Parses the "articles" array, delegating each element to ArticleUtil.parseArticle. Returns
     * null when there is no data or the array cannot be read, and a partial list when a later
     * element fails.
     */
    @Override
    public ArrayList<Article> parseArticles(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<Article> articles = null;
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = new JSONArray(jsonObject.optString("articles"));
                articles = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    articles.add(ArticleUtil.parseArticle(object));
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股组合文章信息解析错误", e, result);
            }
        }
        return articles;
    }

    /**
     * Dispatches on stock_type. Type 1 goes to the fullest mapper, types 2 and 4 to the same
     * reduced mapper, and type 3 to a mapper with its own key set. Any other type leaves the
     * result null. A missing or non-numeric stock_type also gives null, because getInt throws and
     * the exception is logged.
     */
    @Override
    public StockQuote parseStockDetail(String result) throws MoerException {

        String jsonString = extractData(result);
        StockQuote stockQuote = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            // getInt rather than optInt, so an absent type is an error instead of silently
            // selecting no case with 0.
            switch (object.getInt("stock_type")) {
                case 1:
                    stockQuote = parseStockInfoType1(object);
                    break;
                case 4:
                    stockQuote = parseStockInfoType2(object);
                    break;
                case 2:
                    stockQuote = parseStockInfoType2(object);
                    break;
                case 3:
                    stockQuote = parseStockInfoType3(object);
                    break;
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "自选股详情信息解析错误", e, result);
        }
        return stockQuote;
    }

    /**
     * Builds a StockInfo tagged as info type 1 with the widest set of fields: prices and volumes,
     * sell and buy gears, limit up and down, the w52 high and low, eps and bps, the related
     * block's name, change ratio, flag and code, and trading status. Text fields fall back to "",
     * blockFlag to false, and timestamp to 0.
     */
    private StockQuote parseStockInfoType1(JSONObject object) throws JSONException  {
        StockQuote quote = new StockInfo();
        quote.setStockInfoType(1);
        quote.setAmplitude(object.optString("amplitude"));
        quote.setChangeRate(object.optString("change_rate"));
        quote.setChangeValue(object.optString("change_value"));
        quote.setCirculationMarket(object.optString("circulation_market"));
        quote.setCurrentPrice(object.optString("current_price"));
        quote.setHighestPrice(object.optString("highest_price"));
        quote.setLowestPrice(object.optString("lowest_price"));
        quote.setMarketGross(object.optString("market_gross"));
        quote.setMarketNetRate(object.optString("market_net_rate"));
        quote.setPastBackPrice(object.optString("past_back_price"));
        quote.setPeratio(object.optString("peratio"));
        quote.setStockCode(object.optString("stock_no"));
        quote.setStockName(object.optString("stock_name"));
        quote.setThisOffer(object.optString("this_offer"));
        quote.setTurnover(object.optString("turnover"));
        quote.setTurnoverRate(object.optString("turnover_rate"));
        quote.setVolume(object.optString("volume"));
        quote.setOpenFlag(object.optString("openFlag"));
        // The entrust and business-amount keys are read by a helper shared with the other two
        // quote mappers.
        fillTradeDetails(object, quote);
        quote.setSellGear(object.optString("offer_grp"));
        quote.setBuyGear(object.optString("bid_grp"));
        quote.setLimitUp(object.optString("uppx"));
        quote.setLimitDown(object.optString("downpx"));
        quote.setVolumeRatio(object.optString("volume_ratio"));
        //添加一年最高和最低
        quote.setYearHighest(object.optString("w52highpx"));
        quote.setYearLowest(object.optString("w52lowpx"));
        quote.setEarningsPerShare(object.optString("eps"));
        quote.setValuePer(object.optString("bps"));
        quote.setMarketName(object.optString("blockName"));
        quote.setMarketPrice(object.optString("blockChangeRatio"));
        quote.setIsBlockFlag(object.optBoolean("blockFlag"));
        quote.setBlockCode(object.optString("blockCode"));
        quote.setTimestamp(object.optLong("timestamp", 0));
        quote.setEndTime(object.optString("end"));
        quote.setTradingStatusCN(object.optString("tradingStatusCN"));
        return quote;
    }

    /**
     * Shared by all three quote mappers, so the entrust rate and difference and the business
     * amounts in and out are read from the same keys whatever the stock type.
     */
    private void fillTradeDetails(JSONObject object, StockQuote quote) {
        quote.setEntrustRate(object.optString("entrust_rate"));
        quote.setEntrustDiff(object.optString("entrust_diff"));
        quote.setAmountOut(object.optString("business_amount_out"));
        quote.setAmountIn(object.optString("business_amount_in"));
    }

    /**
     * Used for both stock_type 2 and 4. It records info type 2 in both cases, so the resulting
     * quote no longer tells those two types apart. It reads equity and the
     * highest_price_52/lowest_price_52 keys instead of the w52 keys used by type 1.
     */
    private StockQuote parseStockInfoType2(JSONObject object) throws JSONException {
        StockQuote quote = new StockInfo();
        quote.setStockInfoType(2);
        quote.setEquity(object.optString("equity"));
        quote.setHighestPrice52(object.optString("highest_price_52"));
        quote.setLowestPrice52(object.optString("lowest_price_52"));
        quote.setCurrentPrice(object.optString("current_price"));
        quote.setChangeRate(object.optString("change_rate"));
        quote.setChangeValue(object.optString("change_value"));
        quote.setHighestPrice(object.optString("highest_price"));
        quote.setLowestPrice(object.optString("lowest_price"));
        quote.setStockCode(object.optString("stock_no"));
        quote.setPastBackPrice(object.optString("past_back_price"));
        quote.setTurnover(object.optString("turnover"));
        quote.setVolume(object.optString("volume"));
        quote.setThisOffer(object.optString("this_offer"));
        quote.setPeratio(object.optString("peratio"));
        quote.setStockName(object.optString("stock_name"));
        quote.setMarketGross(object.optString("market_gross"));
        quote.setOpenFlag(object.optString("openFlag"));
        quote.setAmplitude(object.optString("amplitude"));
        fillTradeDetails(object, quote);
        return quote;
    }

    /**
     * Info type 3 mapper. Compared with the type 2 mapper it adds per_share_earnings and
     * after_hours, reads no turnover, and fills amplitude from a different key.
     */
    private StockQuote parseStockInfoType3(JSONObject object) throws JSONException {
        StockQuote quote = new StockInfo();
        quote.setStockInfoType(3);
        quote.setEquity(object.optString("equity"));
        quote.setPerShareEarnings(object.optString("per_share_earnings"));
        quote.setHighestPrice52(object.optString("highest_price_52"));
        quote.setLowestPrice52(object.optString("lowest_price_52"));
        quote.setCurrentPrice(object.optString("current_price"));
        quote.setChangeRate(object.optString("change_rate"));
        quote.setChangeValue(object.optString("change_value"));
        quote.setStockCode(object.optString("stock_no"));
        quote.setHighestPrice(object.optString("highest_price"));
        quote.setLowestPrice(object.optString("lowest_price"));
        quote.setVolume(object.optString("volume"));
        quote.setThisOffer(object.optString("this_offer"));
        quote.setPeratio(object.optString("peratio"));
        quote.setStockName(object.optString("stock_name"));
        quote.setAmplitude(object.optString("average_volume"));
        quote.setMarketGross(object.optString("market_gross"));
        quote.setAfterHour(object.optString("after_hours"));
        quote.setOpenFlag(object.optString("openFlag"));
        quote.setPastBackPrice(object.optString("past_back_price"));
        fillTradeDetails(object, quote);
        return quote;
    }


    /**
     * Like parseStockGroups but reads the "result" array. It also keeps isExist and isFull as raw
     * strings on each group, with no conversion to booleans. The error handling is the same: the
     * result is an empty or partial list, never null.
     */
    @Override
    public ArrayList<StockGroup> parseGroupSearch(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockGroup> stockGroups = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = new JSONArray(jsonObject.optString("result"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StockGroupStatus stockGroupStatus = new StockGroupStatus();
                    stockGroupStatus.setName(object.optString("name"));
                    stockGroupStatus.setGroupId(object.optString("groupId"));
                    stockGroupStatus.setIsExist(object.optString("isExist"));
                    stockGroupStatus.setIsFull(object.optString("isFull"));
                    stockGroups.add(stockGroupStatus);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "自选股组合信息解析错误", e, result);
            }
        }
        return stockGroups;
    }

    /**
     * Runs only the inherited response check and returns the extracted data unchanged, for callers
     * that need no model object.
     */
    @Override
    public String checkResponse(String result) throws MoerException {
        return extractData(result);
    }

    /**
     * Research-report listing. The data is an array of date groups, each expanded by
     * parseNewsItems in report mode (type 3) into one flat list. Empty data throws MoerException
     * -4 carrying the message extracted from the response. A parsed but empty array throws -4
     * without a message.
     */
    @Override
    public ArrayList<NewsItem> parseResearchListing(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<NewsItem> data = new ArrayList<NewsItem>();
        if (StringUtils.isEmpty(jsonString)) {
            throw new MoerException(-4, extractMessage(result));
        }
        try {
            // The data must be a top-level array here; an object would fail this line and be
            // logged, returning the empty list.
            JSONArray array = new JSONArray(jsonString);
            int count = array.length();
            if (count == 0) {
                throw new MoerException(-4);
            }
            for (int i = 0; i < count; i++) {
                JSONObject object = array.getJSONObject(i);
                parseNewsItems(object, data, 3);
            }

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockResearchReportListingInfo: 解析股票相关研报错误" + e.getMessage(), e, result);
        }
        return data;
    }

    /**
     * Builds a flat list of summary rows for four financial tabs from the first element of each
     * statement array. Each group opens with a header row (third argument true) whose value is
     * that element's enddate, and every row carries its group key, "0" to "3". The fourth argument
     * is true for the rows read from ratio and growth fields. With all four arrays present the
     * list holds 8 + 9 + 4 + 5 = 26 rows, in group order.
     */
    @Override
    public ArrayList<Indicator> parseFinanceTabs(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<Indicator> indicators = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONArray yields null for an absent key, which drops that group instead of
            // failing the whole parse.
            JSONArray mainArray = jsonObject.optJSONArray("lcMainIndexNew");
            JSONArray umArray = jsonObject.optJSONArray("lcIncomeStatement");
            JSONArray fzArray = jsonObject.optJSONArray("lcBalanceSheet");
            JSONArray ocArray = jsonObject.optJSONArray("lcCashFlowStatement");
            JSONObject object = null;
            if (mainArray != null) {
                object = mainArray.optJSONObject(0);
                indicators.add(IndicatorUtils.createIndicator("主要指标", object.optString("enddate"),
                        true, false, "0"));
                indicators.add(IndicatorUtils.createIndicator("每股收益", object.optString("basiceps"),
                        false, false, "0"));
                indicators.add(IndicatorUtils.createIndicator("每股现金流量净额",
                        object.optString("cashflowps"), false, false, "0"));
                indicators.add(IndicatorUtils.createIndicator("营业利润率",
                        object.optString("operatingprofitratio"), false, true, "0"));
                indicators.add(IndicatorUtils.createIndicator("净资产收益率",
                        object.optString("roe"), false, true, "0"));
                indicators.add(IndicatorUtils.createIndicator("每股净资产",
                        object.optString("netassetps"), false, false, "0"));
                indicators.add(IndicatorUtils.createIndicator("每股资本公积金",
                        object.optString("capitalsurplusfundps"), false, false, "0"));
                indicators.add(IndicatorUtils.createIndicator("每股未分配利润",
                        object.optString("undividedprofit"), false, false, "0"));
            }
            // The income group also needs mainArray because its three growth rows are read from
            // the main-index element. Without the main array, both the main and the income groups
            // are left out.
            if (umArray != null && mainArray != null) {
                object = umArray.optJSONObject(0);
                indicators.add(IndicatorUtils.createIndicator("利润表", object.optString("enddate"),
                        true, false, "1"));
                indicators.add(IndicatorUtils.createIndicator("营业收入",
                        object.optString("totaloperatingrevenue"), false, false, "1"));
                indicators.add(IndicatorUtils.createIndicator("营业成本",
                        object.optString("operatingcost"), false, false, "1"));
                indicators.add(IndicatorUtils.createIndicator("营业利润",
                        object.optString("operatingprofit"), false, false, "1"));
                indicators.add(IndicatorUtils.createIndicator("利润总额",
                        object.optString("totalprofit"), false, false, "1"));
                indicators.add(IndicatorUtils.createIndicator("净利润",
                        object.optString("npparentcompanyowners"), false, false, "1"));
                // From here the values come from mainArray's first element, not from object, even
                // though they are listed under the income group "1".
                indicators.add(IndicatorUtils.createIndicator("营业收入同比增长",
                        mainArray.optJSONObject(0).optString("operatingrevenuegrowrate"), false,
                        true, "1"));
                indicators.add(IndicatorUtils.createIndicator("营业利润同比增长",
                        mainArray.optJSONObject(0).optString("operprofitgrowrate"), false
                        , true, "1"));
                indicators.add(IndicatorUtils.createIndicator("净利润同比增长",
                        mainArray.optJSONObject(0).optString("npparentcompanyyoy"),
                        false, true, "1"));
            }
            // The balance-sheet and cash-flow groups depend only on their own arrays, so they can
            // appear without the first two.
            if (fzArray != null) {
                object = fzArray.optJSONObject(0);
                indicators.add(IndicatorUtils.createIndicator("资产负债表",
                        object.optString("enddate"),
                        true, false, "2"));
                indicators.add(IndicatorUtils.createIndicator("资产总计",
                        object.optString("totalassets"),
                        false, false, "2"));
                indicators.add(IndicatorUtils.createIndicator("负债合计",
                        object.optString("totalliability"),
                        false, false, "2"));
                indicators.add(IndicatorUtils.createIndicator("股东权益合计",
                        object.optString("totalshareholderequity"),
                        false, false, "2"));
            }
            if (ocArray != null) {
                object = ocArray.optJSONObject(0);
                indicators.add(IndicatorUtils.createIndicator("现金流量表",
                        object.optString("enddate"),
                        true, false, "3"));
                indicators.add(IndicatorUtils.createIndicator("经营现金流量净额",
                        object.optString("netoperatecashflow"),
                        false, false, "3"));
                indicators.add(IndicatorUtils.createIndicator("投资现金流量净额",
                        object.optString("netinvestcashflow"),
                        false, false, "3"));
                indicators.add(IndicatorUtils.createIndicator("筹资现金流量净额",
                        object.optString("netfinancecashflow"),
                        false, false, "3"));
                indicators.add(IndicatorUtils.createIndicator("现金及现金等价物净增加额",
                        object.optString("cashequivalentincrease"),
                        false, false, "3"));
            }


        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceTabInfo:股票财务Tab数据解析错误", e, result);
        }

        return indicators;
    }

    /**
     * A type of "0" selects the period layout. Any other type is passed on, with the context, to
     * IndicatorUtils.buildTableRows. A FinanceDetailInfo is always returned; after a parse error
     * its dates and indicators may be unset.
     */
    @Override
    public StockInfo2 parseFinanceDetail(Context context, String type, String result) throws MoerException {
        String jsonString = extractData(result);
        StockInfo2 stockInfo2 = new FinanceDetailInfo();
        try {
            if ("0".equals(type)) {
                fillFinanceByPeriod(jsonString, stockInfo2);
            } else {
                fillFinanceByDate(context, type, jsonString, stockInfo2);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceDetailInfo:股票财务信息解析错误", e, result);
        }
        return stockInfo2;
    }

    /**
     * Each element is an object whose "endDate" becomes a date label. The objects are kept in
     * input order, so dateTexts[i] names objects[i] in the rows IndicatorUtils builds.
     */
    private void fillFinanceByDate(Context context, String type, String result, StockInfo2 stockInfo2) throws JSONException {
        JSONArray array = new JSONArray(result);
        ArrayList<String> dateTexts = new ArrayList<>();
        // Sized from the array up front; each slot i is filled in the loop so the arrays stay
        // index-aligned with the dates.
        JSONObject[] objects = new JSONObject[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            dateTexts.add(object.optString("endDate"));
            objects[i] = object;
        }
        ArrayList<ArrayList<Indicator>> indicatorList = IndicatorUtils.buildTableRows(context,
                type, objects);
        stockInfo2.setDates(dateTexts);
        stockInfo2.setIndicators(indicatorList);
    }

    /**
     * Each element is itself an array whose first entry is its date label. The whole sub-array,
     * label included, goes to buildFinancialTable, so dates and the arrays handed over share
     * indices.
     */
    private void fillFinanceByPeriod(String result, StockInfo2 stockInfo2) throws JSONException {
        JSONArray array = new JSONArray(result);
        ArrayList<String> dateTexts = new ArrayList<>();
        JSONArray[] arrays = new JSONArray[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONArray subArray = array.optJSONArray(i);
            dateTexts.add(subArray.optString(0));
            arrays[i] = subArray;
        }
        ArrayList<ArrayList<Indicator>> indicatorList = IndicatorUtils.buildFinancialTable(arrays);
        stockInfo2.setDates(dateTexts);
        stockInfo2.setIndicators(indicatorList);
    }


    /**
     * 解析新闻列表
     */
    private void parseNewsItems(JSONObject newsArray, List<NewsItem> dataList, int type) throws
            JSONException {
        // Keys depend on type. Type 3 (reports) reads title and conclusion. Type 2 (announcements)
        // takes the URL from announcementlink. Any other type keeps the infotitle, content and
        // message_resourceUrl defaults. The group's newsdate is copied to every item in its
        // newsbody; a group without newsbody adds nothing, and items are appended to dataList in
        // order.
        String itemTitle = "infotitle";
        String key_id = "message_resourceUrl";
        String itemContent = "content";
        if (type == 3) {//股票相关研报;
            itemTitle = "title";
            itemContent = "conclusion";
        } else if (type == 2) {//股票相关公告;
            key_id = "announcementlink";
        }
        String itemPubTime = newsArray.optString("newsdate");
        JSONArray newsBodyArray = newsArray.optJSONArray("newsbody");
        if (newsBodyArray != null) {
            for (int j = 0; j < newsBodyArray.length(); j++) {
                JSONObject item = newsBodyArray.getJSONObject(j);
                NewsItem listItem = new NewsExtra();
                listItem.setNewsDate(itemPubTime);
                listItem.setId(item.optString("id"));
                listItem.setTitle(item.optString(itemTitle));
                String conclusion = item.optString(itemContent);
                // Same whitespace stripping as parseReportSummary: every space, tab and line break
                // is removed from the content.
                conclusion = conclusion.replaceAll("\\s*|\t|\r|\n", "");
                listItem.setContent(conclusion);
                listItem.setUrl(item.optString(key_id));
                listItem.setResourceName(item.optString("message_resourceName"));
                listItem.setRelatedStock(item.optString("message_relatedStock"));
                dataList.add(listItem);
            }
        }
    }

    /**
     * Announcement listing. It has the same shape and the same -4 rules for empty data and an
     * empty array as parseResearchListing, but builds items in announcement mode, so each URL
     * comes from announcementlink.
     */
    @Override
    public List<NewsItem> parseNewsList(String result) throws MoerException {
        String jsonString = extractData(result);
        List<NewsItem> data = new ArrayList<NewsItem>();
        if (StringUtils.isEmpty(jsonString)) {
            throw new MoerException(-4, extractMessage(result));
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            int count = array.length();
            if (count == 0) {
                throw new MoerException(-4);
            }
            for (int i = 0; i < count; i++) {
                JSONObject newsArray = array.getJSONObject(i);
                parseNewsItems(newsArray, data, 2);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserSevenTwentyNews: 解析股票相关公告错误" + e.getMessage(), e, result);
        }
        return data;
    }

    /**
     * Returns eight floats: the four inflows from super to little, then the four outflows from
     * little to super. Inflow index i and outflow index 7 - i therefore share a key prefix, for
     * example super_in at 0 and super_out at 7. A missing key gives optDouble's NaN, cast to a
     * float NaN. The method returns null when the data does not parse as an object.
     */
    @Override
    public ArrayList<Float> parseCapitalFlow(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<Float> values = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            values = new ArrayList<Float>();
            values.add((float) jsonObject.optDouble("super_in"));
            values.add((float) jsonObject.optDouble("large_in"));
            values.add((float) jsonObject.optDouble("medium_in"));
            values.add((float) jsonObject.optDouble("little_in"));
            values.add((float) jsonObject.optDouble("little_out"));
            values.add((float) jsonObject.optDouble("medium_out"));
            values.add((float) jsonObject.optDouble("large_out"));
            values.add((float) jsonObject.optDouble("super_out"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceDetailInfo:资金解析错误", e, result);
        }
        return values;
    }

    /**
     * Events from a top-level array with an empty year fallback, so an event without its own
     * "year" gets "". Returns null if the data is not an array.
     */
    @Override
    public ArrayList<StockMetric> parseCompanyEvents(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockMetric> data = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            data = parseEventArray(array, "");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceDetailInfo:公司大事件入口 数据解析", e, result);
        }
        return data;
    }

    /**
     * Events grouped by year. Each group's "year" is the fallback for its own events, and all
     * groups are flattened into one list in input order. A group without "content" throws, ending
     * the loop but keeping the groups already added.
     */
    @Override
    public ArrayList<StockMetric> parseCompanyEventsByYear(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockMetric> data = new ArrayList<StockMetric>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray array = jsonObject.getJSONArray("events");
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++) {
                jsonObject = array.getJSONObject(i);
                ArrayList<StockMetric> subEvents = parseEventArray(jsonObject.getJSONArray("content"),
                        jsonObject.optString("year"));
                if (subEvents != null) {
                    data.addAll(subEvents);
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceDetailInfo:公司大事件入口 数据解析", e, result);
        }
        return data;
    }



    /**
     * One StockCategory per entry of dataStockList. hyAvg and companyCount are read once from the
     * outer object and copied into every item, so all rows of a response share them. A missing
     * dataStockList leaves the list empty.
     */
    @Override
    public ArrayList<StockCategory> parseIndustryComparison(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockCategory> data = new ArrayList<StockCategory>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String hyAvg = jsonObject.optString("hyAvg");
            String companyCount = jsonObject.optString("companyCount");
            JSONArray array = jsonObject.getJSONArray("dataStockList");
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++) {
                // jsonObject is reused for each entry; hyAvg and companyCount were captured before
                // this reassignment, which is why they are read first.
                jsonObject = array.getJSONObject(i);
                StockCategory item = new StockCategory();
                item.setStockCode(jsonObject.optString("stockCode"));
                item.setStockName(jsonObject.optString("stockName"));
                item.setIndustryAverage(hyAvg);
                item.setCompanyCount(companyCount);
                item.setIndustryCode(jsonObject.optString("hyCode"));
                item.setIndustryName(jsonObject.optString("hyName"));
                item.setId(jsonObject.optString("id"));
                item.setBasicEps(jsonObject.optString("basicEps"));
                item.setEquityAsset(jsonObject.optString("equityAsset"));
                item.setNetAssetPerShare(jsonObject.optString("netAssetPs"));
                item.setNetProfit(jsonObject.optString("netProfit"));
                item.setOperatingRevenue(jsonObject.optString("operatingReenue"));
                item.setRowNo(jsonObject.optString("rowno"));
                item.setRoe(jsonObject.optString("roe"));
                item.setTotalAssets(jsonObject.optString("totalAssets"));
                data.add(item);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockFinanceDetailInfo:行业对比 数据解析", e, result);
        }
        return data;

    }

    /**
     * Maps each concept entry. Text fields use optString (""), sort_no uses optInt (0 when
     * absent), and the ratios and price use optDouble (NaN when absent or not numeric). A
     * non-object element ends the loop with the earlier items kept.
     */
    @Override
    public List<AnalysisItem> parsePanKouConcepts(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<AnalysisItem> itemList = new ArrayList<AnalysisItem>();
        try {
            JSONArray array = new JSONArray(jsonString);
            int arrayLength = array.length();
            JSONObject jsonObject;
            for(int i = 0; i < arrayLength; i++){
                jsonObject = array.getJSONObject(i);
                AnalysisItem item = new AnalysisItem();
                item.setProdCode(jsonObject.optString("prod_code"));
                item.setProdName(jsonObject.optString("prod_name"));
                item.setHqTypeCode(jsonObject.optString("hq_type_code"));
                item.setHsCode(jsonObject.optString("hs_code"));
                item.setSortNo(jsonObject.optInt("sort_no"));
                item.setChangeRatio(jsonObject.optDouble("change_ratio"));
                item.setStockCode(jsonObject.optString("stock_code"));
                item.setStockName(jsonObject.optString("stock_name"));
                item.setStockPrice(jsonObject.optDouble("stock_price"));
                item.setStockChangeRatio(jsonObject.optDouble("stock_changeRatio"));
                itemList.add(item);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserPanKouConcept:盘口所属概念数据解析失败"+e.getMessage(),e,result);
        }
        return itemList;
    }

    /**
     * Shared by both event parsers. An event's own "year" takes priority over yearTitle. A null
     * array gives null rather than an empty list, and any non-object element throws to the caller.
     */
    private ArrayList<StockMetric> parseEventArray(JSONArray array, String yearTitle) throws JSONException {
        ArrayList<StockMetric> data;
        if (array != null) {
            data = new ArrayList<StockMetric>();
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                StockMetric event = new StockMetric();
                event.setPublishDate(jsonObject.optString("InfoPublDate"));
                event.setYear(jsonObject.optString("year", yearTitle));
                event.setContent(jsonObject.optString("Content"));
                event.setSource(jsonObject.optString("InfoSource"));
                event.setId(jsonObject.optString("id"));
                data.add(event);
            }
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Builds one RankItem per day from the comma-separated "info" string, using zero-based fields:
     * value = (f4 + f6) / 10000 - (f5 + f7) / 10000. For info "0,0,0,0,30000,10000,20000,5000" the
     * value is 50000/10000 - 15000/10000 = 3.5.
     */
    @Override
    public ArrayList<RankItem> parseCapitalFlowFiveDay(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<RankItem> list = new ArrayList<RankItem>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String date = jsonObject.optString("date");
                // The prefix up to and including the first hyphen is cut only when that hyphen
                // sits past position 2. A value with no hyphen (indexOf gives -1), or with one at
                // position 2 or earlier, is kept whole.
                int index = date.indexOf("-");
                if (index > 2) {
                    date = date.substring(index + 1);
                }
                String[] infoArray = jsonObject.optString("info").split(",");
                float value = (Float.valueOf(infoArray[4]) + Float.valueOf(infoArray[6])) / 10000f -
                        (Float.valueOf(infoArray[5]) + Float.valueOf(infoArray[7])) / 10000f;
                list.add(new RankItem(value, date));
            }
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            Logger.exceptionWithRawInfo(TAG, "parserCapitalFlowFiveDay:5日资金解析错误", e, result);
        }
        return list;
    }

    /**
     * Five counts in the fixed order mc, jc, zx, zc, mr, each 0 when absent, plus the optional
     * "cont" strings. The lists are attached only after both are built. If the data does not
     * parse, the whole object is replaced by null, so callers get both lists or nothing.
     */
    @Override
    public RatingAgenciesData parseRatingAgencies(String result) throws MoerException {
        String jsonString = extractData(result);
        RatingAgenciesData data = new RatingAgenciesDataImpl();
        ArrayList<Integer> scoreList = new ArrayList<>();
        ArrayList<String> contList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            scoreList.add(jsonObject.optInt("mc"));
            scoreList.add(jsonObject.optInt("jc"));
            scoreList.add(jsonObject.optInt("zx"));
            scoreList.add(jsonObject.optInt("zc"));
            scoreList.add(jsonObject.optInt("mr"));
            JSONArray array = jsonObject.optJSONArray("cont");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    contList.add(item);
                }
            }

            data.setRatingCounts(scoreList);
            data.setContents(contList);
        } catch (JSONException e) {
            data = null;
            Logger.exceptionWithRawInfo(TAG, "parseBriefingRatingAgenciesInfo:简况机构评级解析错误", e, result);
        }
        return data;
    }

    /**
     * Each row is an array read by position. Entries 0, 2, 4 and 5 are read as doubles (NaN when
     * absent or not numeric) and 1, 3 and 6 as strings ("" when absent). A row that is not an
     * array ends the loop with the earlier rows kept.
     */
    @Override
    public List<StockReport> parseBoardList(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockReport> reports = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            int arrayLength = array.length();
            for (int i=0; i<arrayLength; ++i){
                JSONArray subArray = array.getJSONArray(i);
                StockReport report = new StockReport();
                report.setColumn0(subArray.optDouble(0));
                report.setColumn1(subArray.optString(1));
                report.setColumn2(subArray.optDouble(2));
                report.setColumn3(subArray.optString(3));
                report.setColumn4(subArray.optDouble(4));
                report.setColumn5(subArray.optDouble(5));
                report.setColumn6(subArray.optString(6));
                reports.add(report);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:板块数据解析失败"+e.getMessage(),e,result);
        }
        return reports;
    }

    /**
     * Maps the company profile into a fresh StockProfile, or returns null if the data is not an
     * object.
     */
    @Override
    public StockProfile parseCompanyProfile(String result) throws MoerException {
        String jsonString = extractData(result);
        StockProfile profile = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            profile = fillCompanyProfile(jsonObject, null);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 公司资料入口数据解析失败 "+e.getMessage(),e,result);
        }
        return profile;
    }

    /**
     * One ProductProportion per mainOperaIncome entry, with the year-on-year growth, project and
     * income kept as strings.
     */
    @Override
    public ArrayList<ProductProportion> parseMainBusiness(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<ProductProportion> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray array = object.optJSONArray("mainOperaIncome");
            // optJSONArray returns null when "mainOperaIncome" is missing, which is then read as
            // an empty list.
            int arrayLength = array == null ? 0 : array.length();
            for(int i =0; i < arrayLength; ++i){
                JSONObject jsonObject = array.getJSONObject(i);
                ProductProportion proportion = new ProductProportion();
                proportion.setGrowRateYoy(jsonObject.optString("mainIncomeGrowRateYOY"));
                proportion.setProject(jsonObject.optString("project"));
                proportion.setMainOperIncome(jsonObject.optString("mainOperIncome"));
                list.add(proportion);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 公司资料详情数据解析失败 "+e.getMessage(),e,result);
        }
        return list;
    }

    /**
     * Fills the given profile, or a new one when null is passed, with eight company fields. Absent
     * keys become "", so each of these fields is overwritten even when the response lacks it.
     */
    private StockProfile fillCompanyProfile(JSONObject jsonObject, StockProfile profile) {
        if(profile == null){
            profile = new StockProfile();
        }
        profile.setCompanyName(jsonObject.optString("company_name"));
        profile.setBusinessMajor(jsonObject.optString("business_major"));
        profile.setBriefIntro(jsonObject.optString("brief_intro"));
        profile.setIndustry(jsonObject.optString("industry"));
        profile.setIssuePrice(jsonObject.optString("issue_price"));
        profile.setIssueVolume(jsonObject.optString("issue_vol"));
        profile.setLegalRepresentative(jsonObject.optString("legal_repr"));
        profile.setListDate(jsonObject.optString("list_date"));
        return profile;
    }

    /**
     * Keeps only rows that are arrays of exactly three entries, read by position with getString.
     * Rows of any other length are skipped without logging. Returns null when the top level is not
     * an array, and the rows kept so far if a later element is not an array.
     */
    @Override
    public ArrayList<DividendRecord> parseDividends(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<DividendRecord> records = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            records = new ArrayList<>();
            int arrayLength = array.length();
            JSONArray subArray;
            for (int i=0; i<arrayLength; ++i){
                subArray = array.getJSONArray(i);
                if(subArray.length() == 3){
                    DividendRecord record = new DividendRecord();
                    record.setColumn0(subArray.getString(0));
                    record.setColumn1(subArray.getString(1));
                    record.setColumn2(subArray.getString(2));
                    records.add(record);
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 公司分红送配数据解析 "+e.getMessage(),e,result);
        }
        return records;
    }

    /**
     * One StockRating per period object, with all values kept as strings. Returns null when the
     * top level is not an array, otherwise the periods read before any failing element.
     */
    @Override
    public ArrayList<StockRating> parseEarningsGrowth(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StockRating> ratings = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            ratings = new ArrayList<>();
            int arrayLength = array.length();
            JSONObject object;
            for(int i = 0; i < arrayLength; ++i){
                object = array.getJSONObject(i);
                StockRating rating = new StockRating();
                rating.setEndDate(object.optString("end_date"));
                rating.setOperatingRevenue(object.optString("operating_reenue"));
                rating.setOperatingRevenueRate(object.optString("operating_revenue_rate"));
                rating.setNetProfit(object.optString("net_profit"));
                rating.setNetProfitYoy(object.optString("net_profit_yoy"));
                rating.setBasicEps(object.optString("basic_eps"));
                rating.setBasicEpsYoy(object.optString("basic_eps_yoy"));
                ratings.add(rating);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 业绩增长数据解析 "+e.getMessage(),e,result);
        }
        return ratings;
    }

    /**
     * Shareholder overview with counts and holdings kept as strings and absent keys as "". Returns
     * null when the data is not an object.
     */
    @Override
    public StockAlert parseShareholderSummary(String result) throws MoerException {
        String jsonString = extractData(result);
        StockAlert summary = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            summary = new StockAlert();
            summary.setDate(object.optString("end_date"));
            summary.setFirstName(object.optString("first_name"));
            summary.setFloatShare(object.optString("float_share"));
            summary.setOrgHold(object.optString("org_hold"));
            summary.setTop10Hold(object.optString("top10_hold"));
            summary.setHolderCount(object.optString("total_num"));
            summary.setTotalShares(object.optString("total_shares"));
            summary.setAverageHold(object.optString("avg_hold"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 股本股东入口信息解析 "+e.getMessage(),e,result);
        }
        return summary;
    }

    /**
     * Combines the share structure from "stru" with three optional holder arrays and an optional
     * float schedule. The StockTrade is created before "stru" is read, so a response without
     * "stru" returns an empty trade rather than null. Absent holder arrays become empty lists.
     */
    @Override
    public StockTrade parseShareholderDetail(String result) throws MoerException {
        String jsonString = extractData(result);
        StockTrade trade = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            trade = new StockTrade();
            JSONObject structure = object.getJSONObject("stru");
            trade.setTotalShares(structure.optString("total_shares"));
            trade.setAFloats(structure.optString("a_floats"));
            trade.setRestrictedA(structure.optString("restricted_a"));
            trade.setFloatShare(structure.optString("float_share"));
            // optJSONArray may hand null to these helpers; they turn it into an empty list, so the
            // trade's lists are never null after a full parse.
            trade.setHolderSummaries(parseHolderSummaries(object.optJSONArray("num")));
            trade.setTop10FloatHolders(parseHolderChanges(object.optJSONArray("top10Float")));
            trade.setTop10Holders(parseHolderChanges(object.optJSONArray("top10")));
            JSONObject schObject = object.optJSONObject("schdule");
            trade.setFloatSchedule(parseScheduleInfo(schObject));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserBoardList:F10 股本股东详细信息解析 "+e.getMessage(),e,result);
        }
        return trade;
    }

    /**
     * A schedule counts only when float_date is non-empty. An absent schedule, or one without a
     * date, yields null even if its other keys are present.
     */
    private FloatSchedule parseScheduleInfo(JSONObject schObject) {
        FloatSchedule info = null;
        if(schObject != null && !StringUtils.isEmpty(schObject.optString("float_date"))){
            info = new FloatSchedule();
            info.setFloatDate(schObject.optString("float_date"));
            info.setType(schObject.optString("type"));
            info.setShareNum(schObject.optString("share_num"));
            info.setRatio(schObject.optString("ratio"));
        }
        return info;
    }

    /**
     * Maps per-period holder statistics into StockAlert objects, with values kept as strings. A
     * null array yields an empty list.
     */
    private ArrayList<StockAlert> parseHolderSummaries(JSONArray array) throws JSONException {
        ArrayList<StockAlert> summaries = new ArrayList<>();
        if(array != null){
            int arrayLength = array.length();
            JSONObject object;
            for(int i = 0; i < arrayLength; ++i){
                object = array.getJSONObject(i);
                StockAlert alert = new StockAlert();
                alert.setAverageHold(object.optString("avg_hold_sum"));
                alert.setProportionChange(object.optString("proportion_change"));
                alert.setChange(object.optString("change"));
                alert.setDate(object.optString("pub_date"));
                alert.setHolderCount(object.optString("sh_num"));
                alert.setTop10FloatTotal(object.optString("top10_float_total"));
                alert.setTop10Hold(object.optString("top10_total"));
                summaries.add(alert);
            }
        }
        return summaries;
    }

    /**
     * Maps top-ten holder rows. is_new is read as an int, 0 when absent. A null array yields an
     * empty list.
     */
    private ArrayList<HolderChange> parseHolderChanges(JSONArray array) throws JSONException {
        ArrayList<HolderChange> changes = new ArrayList<>();
        if(array != null){
            int arrayLength = array.length();
            JSONObject object;
            for(int i = 0; i < arrayLength; ++i){
                object = array.getJSONObject(i);
                HolderChange change = new HolderChange();
                change.setHoldChange(object.optString("hold_change"));
                change.setHoldChangeRatio(object.optString("hold_change_ratio"));
                change.setHoldSum(object.optString("hold_sum"));
                change.setHoldRatio(object.optString("hold_ratio"));
                change.setHolderName(object.optString("holder_name"));
                change.setIsNew(object.optInt("is_new"));
                changes.add(change);
            }
        }
        return changes;
    }

    /**
     * Reads exchangePlace and stockType as ints, each 0 when absent. The StockTagImpl is returned
     * even when parsing fails, with neither value set here.
     */
    @Override
    public StockTag parseStockType(String result) throws MoerException {
        String jsonString = extractData(result);
        StockTag tag = new StockTagImpl();
        try {
            JSONObject object = new JSONObject(jsonString);
            tag.setExchangePlace(object.optInt("exchangePlace"));
            tag.setStockType(object.optInt("stockType"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStockType:股票类型数据解析错误", e, result);
        }
        return tag;
    }

    /**
     * Builds an ArticleStock with fixed display type 3 and change mode "ChangePercent". stock_bull
     * is read twice: as an int for setBull and as raw text for setBullText. Returns null when the
     * data is not an object.
     */
    @Override
    public ArticleStock parseArticleStockInfo(String result) throws MoerException {
        String jsonString = extractData(result);
        ArticleStock stock = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            stock = new ArticleStock();
            stock.setStockName(object.optString("stock_name"));
            stock.setStockCode(object.optString("stock_no"));
            stock.setCurrentPrice(object.optString("current_price"));
            stock.setDisplayType(3);
            stock.setPubTimePrice(stock.getPrice());
            // optInt gives 0 when "stock_type" is absent or not a number.
            stock.setStockInfoType(object.optInt("stock_type"));
            stock.setChangeMode("ChangePercent");
            stock.setPubTimePrice(object.optString("stock_pubTimePrice"));
            stock.setBull(object.optInt("stock_bull"));
            stock.setChangeRate(object.optString("change_rate"));
            stock.setPreoperatePrice(object.optString("stock_preoperatePrice"));
            stock.setPreoperate(object.optString("stock_preoperate"));
            stock.setBullText(object.optString("stock_bull"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseArticleStockInfo", e, result);
            e.printStackTrace();
        }
        return stock;
    }

    /**
     * Flattens every stock's matchContent strings into one list. Each non-empty string that
     * StockMatchFilter does not exclude for that stock's stockType becomes one StudioItem, copying
     * the stock's number and name. Any exception, including a null element, ends parsing and keeps
     * the items gathered so far.
     */
    @Override
    public ArrayList<StudioItem> parseStockMatches(String result) throws MoerException {
        String jsonString = extractData(result);
        ArrayList<StudioItem> itemList = new ArrayList<StudioItem>();
        try {
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                JSONArray contentArray = itemObject.optJSONArray("matchContent");
                String stockType = itemObject.optString("stockType");
                String stockName = itemObject.optString("stockName");
                String stockNo = itemObject.optString("stockNo");
                if(contentArray != null) {
                    for (int j = 0; j < contentArray.length(); j++) {
                        String matchContent = contentArray.optString(j);
                        // The exclusion check is per stock type, so the same text can be kept for
                        // one stock and dropped for another.
                        if (!StringUtils.isEmpty(matchContent) && !StockMatchFilter.isExcluded(stockType, matchContent)) {
                            StudioItem item = new StudioItem();
                            item.setMatchContent(matchContent);
                            item.setStockNo(stockNo);
                            item.setStockName(stockName);
                            itemList.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * extractData is called only for its checks; its return value is discarded. Gson maps the
     * whole raw response, so MainMonitorEntity must describe the full response, and getResult
     * returns its list.
     */
    @Override
    public List<MainMonitorEntity.ResultBean> parseMainMonitor(String result) throws MoerException {
        extractData(result);
        MainMonitorEntity mainMonitorEntity = (MainMonitorEntity) GsonUtils.fromJson(result, MainMonitorEntity.class);
        return mainMonitorEntity.getResult();
    }

    /**
     * Same pattern as parseMainMonitor: the response is checked, then Gson maps the raw response
     * into StockUpEntity.
     */
    @Override
    public List<StockUpEntity.ResultBean> parseStockUp(String result) throws MoerException {
        extractData(result);
        StockUpEntity stockUpEntity = (StockUpEntity) GsonUtils.fromJson(result, StockUpEntity.class);
        return stockUpEntity.getResult();
    }

    /**
     * Same raw-response Gson pattern, returning IncreaseEntity's result list.
     */
    @Override
    public List<IncreaseEntity.ResultBean> parseIncrease(String result) throws MoerException {
        extractData(result);
        IncreaseEntity increaseEntity = (IncreaseEntity) GsonUtils.fromJson(result, IncreaseEntity.class);
        return increaseEntity.getResult();
    }

    /**
     * Same pattern; this entity's result is a single bean rather than a list.
     */
    @Override
    public SmallStockMonitorEntity.ResultBean parseSmallStockMonitor(String result) throws MoerException {
        extractData(result);
        SmallStockMonitorEntity smallStockMonitorEntity =
                (SmallStockMonitorEntity) GsonUtils.fromJson(result, SmallStockMonitorEntity.class);
        return smallStockMonitorEntity.getResult();
    }

    /**
     * Same pattern, returning FundMonitorEntity's single result bean.
     */
    @Override
    public FundMonitorEntity.ResultBean parseFundMonitor(String result) throws MoerException {
        extractData(result);
        FundMonitorEntity fundMonitorEntity = (FundMonitorEntity) GsonUtils.fromJson(result, FundMonitorEntity.class);
        return fundMonitorEntity.getResult();
    }

    /**
     * Same pattern, returning BigMonitorEntity's result list.
     */
    @Override
    public List<BigMonitorEntity.ResultBean> parseBigMonitor(String result) throws MoerException {
        extractData(result);
        BigMonitorEntity bigMonitorEntity = (BigMonitorEntity) GsonUtils.fromJson(result, BigMonitorEntity.class);
        return bigMonitorEntity.getResult();
    }

    /**
     * Same pattern, returning FundMonitorPageEntity's result list.
     */
    @Override
    public List<FundMonitorPageEntity.ResultBean> parseFundMonitorPage(String result) throws MoerException {
        extractData(result);
        FundMonitorPageEntity fundMonitorPageEntity =
                (FundMonitorPageEntity) GsonUtils.fromJson(result, FundMonitorPageEntity.class);
        return fundMonitorPageEntity.getResult();
    }

    /**
     * Same pattern, but this entity exposes its payload through getResultList.
     */
    @Override
    public List<NewStockEntity.ResultBean> parseNewStocks(String result) throws MoerException {
        extractData(result);
        NewStockEntity newStockEntity = (NewStockEntity) GsonUtils.fromJson(result, NewStockEntity.class);
        return newStockEntity.getResultList();
    }

    /**
     * Same pattern, returning IndexMoreEntity's single result bean.
     */
    @Override
    public IndexMoreEntity.ResultBean parseIndexMore(String result) throws MoerException {
        extractData(result);
        IndexMoreEntity indexMoreEntity = (IndexMoreEntity) GsonUtils.fromJson(result, IndexMoreEntity.class);
        return indexMoreEntity.getResult();
    }

    /**
     * Same pattern, returning MarketTemperatureEntity's single result bean.
     */
    @Override
    public MarketTemperatureEntity.ResultBean parseMarketTemperature(String result) throws MoerException {
        extractData(result);
        MarketTemperatureEntity marketTemperatureEntity =
                (MarketTemperatureEntity) GsonUtils.fromJson(result, MarketTemperatureEntity.class);
        return marketTemperatureEntity.getResult();
    }

    /**
     * Same pattern, returning DataCenterEntity's single result bean.
     */
    @Override
    public DataCenterEntity.ResultBean parseDataCenter(String result) throws MoerException {
        extractData(result);
        DataCenterEntity dataCenterEntity = (DataCenterEntity) GsonUtils.fromJson(result, DataCenterEntity.class);
        return dataCenterEntity.getResult();
    }

    /**
     * Unlike the other Gson methods, it returns the whole entity rather than its result part.
     */
    @Override
    public HotStockEntity parseHotStock(String result) throws MoerException {
        extractData(result);
        HotStockEntity hotStockEntity = (HotStockEntity) GsonUtils.fromJson(result, HotStockEntity.class);
        return hotStockEntity;
    }

    /**
     * Unlike the Gson methods above, this one maps the extracted data rather than the raw
     * response, using JsonUtils.
     */
    @Override
    public StockGroupInfo parseGroupInfo(String result) throws MoerException {
        String jsonString = extractData(result);
        StockGroupInfo stockGroupInfo = JsonUtils.fromJson(jsonString, StockGroupInfo.class);
        return stockGroupInfo;
    }

    /**
     * StockSummary reads its own fields from the object. Returns null if the data is not an
     * object; the error is only printed, not logged with the raw response.
     */
    @Override
    public StockSummary parseStockSummary(String result) throws MoerException {
        String jsonString = extractData(result);
        StockSummary list = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            list = new StockSummary(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Uses getString throughout, so an entry missing any of the four keys ends the loop, keeping
     * the items parsed before it. The outer stockCode is copied into every item. A missing
     * stockCode or lst leaves the list empty.
     */
    @Override
    public List<PankouItem> parseAbnormalTrading(String response) throws MoerException {
        String jsonString = extractData(response);
        List<PankouItem> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String stockCode = jsonObject.getString("stockCode");
            JSONArray array = jsonObject.getJSONArray("lst");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PankouItem item = new PankouItem();
                item.setStockCode(stockCode);
                item.setTradingDay(object.getString("tradingDay"));
                item.setAgencyFlag(object.getString("flgAgency"));
                item.setAbnormalType(object.getString("abnormalType"));
                item.setNetBalance(object.getString("netBalance"));
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }

}
