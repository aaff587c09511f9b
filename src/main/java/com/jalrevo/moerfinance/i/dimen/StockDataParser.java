/*
 * Declares one conversion per kind of server answer, from group lists and quotes to finance
 * tables, market monitors and the parts of a stock profile. Every method takes the answer as a
 * String and declares MoerException; besides it, parseOptionalStocks also takes a StockGroup and
 * parseFinanceDetail a Context and a type. Many return types match a parse method of
 * PreferenceStockApi under a different name, for instance StudioItem lists from parseStockMatches
 * here and from parseStudioItems there.
 */
package com.jalrevo.moerfinance.i.dimen;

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
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;

/**
 * Turns the stock server's answers into the watch-list and quote models.
 */
public interface StockDataParser {

    ArrayList<StockGroup> parseStockGroups(String result) throws MoerException;

    List<StockItem> parseStockAnnouncements(String result) throws MoerException;

    /**
     * Returns StockItem elements, like parseStockAnnouncements; StockReport lists come only from
     * parseBoardList.
     */
    List<StockItem> parseStockReports(String result) throws MoerException;

    /**
     * Is given a StockGroup along with the text and returns one, so a caller should use the
     * returned group, which the signature does not promise is the same object.
     */
    StockGroup parseOptionalStocks(StockGroup optionalStockGroup, String result) throws MoerException;

    ArrayList<GroupInfo> parseIndexList(String result) throws MoerException;

    ArrayList<Article> parseArticles(String result) throws MoerException;

    /**
     * Returns StockQuote, the class whose stockInfoType chooses the rows of toList.
     */
    StockQuote parseStockDetail(String result) throws MoerException;

    ArrayList<StockGroup> parseGroupSearch(String result) throws MoerException;

    String checkResponse(String result) throws MoerException;

    ArrayList<NewsItem> parseResearchListing(String result) throws MoerException;

    /**
     * Yields Indicator lists, the element type PreferenceStockApi.parseIndicators returns.
     */
    ArrayList<Indicator> parseFinanceTabs(String result) throws MoerException;

    /**
     * The only method here needing a Context and a type besides the text; its StockInfo2 result is
     * the date-by-indicator table.
     */
    StockInfo2 parseFinanceDetail(Context context, String type, String result) throws MoerException;

    List<NewsItem> parseNewsList(String result) throws MoerException;

    /**
     * Returns bare Float values with no model around them, so which entry is which is fixed only
     * by position.
     */
    ArrayList<Float> parseCapitalFlow(String result) throws MoerException;

    ArrayList<StockMetric> parseCompanyEvents(String result) throws MoerException;

    /**
     * Returns the same StockMetric list type as parseCompanyEvents.
     */
    ArrayList<StockMetric> parseCompanyEventsByYear(String result) throws MoerException;

    ArrayList<StockCategory> parseIndustryComparison(String result) throws MoerException;

    List<AnalysisItem> parsePanKouConcepts(String result) throws MoerException;

    ArrayList<RankItem> parseCapitalFlowFiveDay(String result) throws MoerException;

    RatingAgenciesData parseRatingAgencies(String result) throws MoerException;

    List<StockReport> parseBoardList(String result) throws MoerException;

    /**
     * Produces StockProfile, the type PreferenceStockApi.parseStockProfile returns; in the same
     * way parseMainBusiness, parseDividends, parseEarningsGrowth, parseShareholderSummary,
     * parseShareholderDetail and parseStockType match that interface's parseProductProportion,
     * parseDividendRecords, parseStockRatings, parseStockAlert, parseStockTrade and parseStockTags
     * by return type.
     */
    StockProfile parseCompanyProfile(String result) throws MoerException;

    ArrayList<ProductProportion> parseMainBusiness(String result) throws MoerException;

    ArrayList<DividendRecord> parseDividends(String result) throws MoerException;

    ArrayList<StockRating> parseEarningsGrowth(String result) throws MoerException;

    StockAlert parseShareholderSummary(String result) throws MoerException;

    StockTrade parseShareholderDetail(String result) throws MoerException;

    StockTag parseStockType(String result) throws MoerException;

    ArticleStock parseArticleStockInfo(String result) throws MoerException;

    ArrayList<StudioItem> parseStockMatches(String result) throws MoerException;

    /**
     * Market-monitor parsers return either one entity's ResultBean or a list of them;
     * parseHotStock further down is the one that returns a whole entity.
     */
    List<MainMonitorEntity.ResultBean> parseMainMonitor(String result) throws MoerException;

    List<StockUpEntity.ResultBean> parseStockUp(String result) throws MoerException;

    List<IncreaseEntity.ResultBean> parseIncrease(String result) throws MoerException;

    SmallStockMonitorEntity.ResultBean parseSmallStockMonitor(String result) throws MoerException;

    FundMonitorEntity.ResultBean parseFundMonitor(String result) throws MoerException;

    List<BigMonitorEntity.ResultBean> parseBigMonitor(String result) throws MoerException;

    List<FundMonitorPageEntity.ResultBean> parseFundMonitorPage(String result) throws MoerException;

    /**
     * Takes the text alone; PreferenceStockApi.parseNewStocks also takes an int type.
     */
    List<NewStockEntity.ResultBean> parseNewStocks(String result) throws MoerException;

    IndexMoreEntity.ResultBean parseIndexMore(String result) throws MoerException;

    MarketTemperatureEntity.ResultBean parseMarketTemperature(String result) throws MoerException;

    DataCenterEntity.ResultBean parseDataCenter(String result) throws MoerException;

    /**
     * Returns the whole HotStockEntity, not the ResultBean list that
     * PreferenceStockApi.updateHotStocks returns.
     */
    HotStockEntity parseHotStock(String result) throws MoerException;

    StockGroupInfo parseGroupInfo(String result) throws MoerException;

    StockSummary parseStockSummary(String result) throws MoerException;

    /**
     * The only method here yielding PankouItem entries.
     */
    List<PankouItem> parseAbnormalTrading(String response) throws MoerException;
}
