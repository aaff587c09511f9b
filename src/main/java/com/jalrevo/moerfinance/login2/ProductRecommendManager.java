/*
 * Maps research product pages to routes on the Flutter host page. Every method goes through build,
 * which writes a page name, with any query string appended, into the "activity" extra of the route
 * builder that FlutterRouter.createRouteBuilder returns. The build methods hand that Postcard back
 * for the caller to navigate. Launch and the open and show methods pass it to
 * FlutterRouter.buildIntent and start the resulting intent from the given context.
 */
package com.jalrevo.moerfinance.login2;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Opens the research product pages, which live on the Flutter host page: each page is chosen by the
 * "activity" extra, as {@link FlutterRouter} does.
 */
public class ProductRecommendManager {
    /**
     * Created eagerly with the class; it holds no other fields, so every caller shares one
     * instance with no per-caller state.
     */
    private static final ProductRecommendManager INSTANCE = new ProductRecommendManager();

    public static ProductRecommendManager getInstance() {
        return INSTANCE;
    }

    /**
     * The value may hold a query string, so page name and parameters travel in one extra, e.g.
     * "ReportDetailActivity?report_id=7".
     */
    private Postcard build(String activity) {
        return FlutterRouter.createRouteBuilder().withString("activity", activity);
    }

    private void open(Context context, String activity) {
        Intent intent = FlutterRouter.buildIntent(context, build(activity));
        // A null intent from buildIntent means nothing starts, and the call returns without any
        // signal to the caller.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public Postcard buildEventNewsDetail(String id, String flag) {
        // %s writes each value as it is, so id "12" and flag "1" give
        // "EventNewsDetailActivity?id=12&flag=1", and a null argument appears as the text null.
        return build("EventNewsDetailActivity" + String.format("?id=%s&flag=%s", id, flag));
    }

    public Postcard buildResearchDetail(String id, String authorId) {
        return build("ResearchDetailActivity" + String.format("?id=%s&author_id=%s", id, authorId));
    }

    public Postcard buildStockSelect() {
        return build("StockSelectActivity");
    }

    public Postcard buildStrategyTrades() {
        return build("StrategyTradesActivity");
    }

    public Postcard buildIndustrialRanking() {
        return build("IndustrialRankingActivity");
    }

    /**
     * Same page name as openBoardSecretary, here as a Postcard for the caller to navigate.
     */
    public Postcard buildSecretary() {
        return build("BoardSecretaryActivity");
    }

    public Postcard buildPriceRise() {
        return build("PriceRiseNewsActivity");
    }

    /**
     * Opens the stock tools page, not a recommendation page.
     */
    public void launch(Context context) {
        open(context, "StockToolsActivity");
    }

    public void openArticleServices(Context context) {
        open(context, "ArticleServicesActivity");
    }

    public void openBigData(Context context) {
        open(context, "BigDataActivity");
    }

    public void openBigDataHistory(Context context) {
        open(context, "BigDataHistoryActivity");
    }

    public void openBoardSecretary(Context context) {
        open(context, "BoardSecretaryActivity");
    }

    public void openCommodityMonitoring(Context context) {
        open(context, "CommodityMonitoringActivity");
    }

    public void openConsulting(Context context) {
        open(context, "ConsultingActivity");
    }

    public void openFeaturedProducts(Context context) {
        open(context, "FeaturedProductsActivity");
    }

    public void openIncomeStatistics(Context context) {
        open(context, "IncomeStatisticsActivity");
    }

    public void openProduct(Context context, String productName, String productCode) {
        open(context, "ProductActivity" + String.format("?product_name=%s&product_code=%s", productName, productCode));
    }

    public void openProductDetail(Context context, String productId, String authorId) {
        open(context, "ProductDetailActivity" + String.format("?product_id=%s&author_id=%s", productId, authorId));
    }

    public void openReportDetail(Context context, String reportId) {
        open(context, "ReportDetailActivity" + String.format("?report_id=%s", reportId));
    }

    public void openResearchList(Context context) {
        open(context, "ResearchListActivity");
    }

    /**
     * Reuses the board secretary page, narrowed by a source_id parameter.
     */
    public void openSource(Context context, String sourceId) {
        open(context, "BoardSecretaryActivity" + String.format("?source_id=%s", sourceId));
    }

    public void openSpecials(Context context) {
        open(context, "SpecialsActivity");
    }

    public void showAllProducts(Context context) {
        open(context, "AllProductsActivity");
    }

    public void showMore(Context context) {
        open(context, "ProductMoreActivity");
    }

    public void showRecommend(Context context) {
        open(context, "ProductRecommendActivity");
    }
}
