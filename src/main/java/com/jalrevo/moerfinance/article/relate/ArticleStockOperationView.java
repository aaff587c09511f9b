/*
 * Shows an article's related stocks as a row of StockOperateItem views and collects the ones the
 * user has changed. runTask fills the list from the cached article when viewType equals 268566550,
 * and otherwise from a network request keyed by articleId. setStocks replaces the stock list and
 * showStocks rebuilds one item per stock. getSelectedStockMaps turns the changed items into maps
 * for the hosting activity, and once it has returned any, later task runs do not reload.
 */
package com.jalrevo.moerfinance.article.relate;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.header.StockHeaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择相关股票页面
 */
public class ArticleStockOperationView extends BaseViewGroup {
    /** 当前页面类型 */
    private final int viewType;
    /**
     * Must be set before runTask runs, because both the cache lookup and the related-stock request
     * are keyed by it.
     */
    private String articleId;// 当前文章ID

    /** 用来显示文章相关股票的容器。 */
    private LinearLayout stockContainer;

    private TextView remindView;

    private final String logTag = "ArticleOperationStock";

    /** 选择的股票 */
    private ArrayList<ArticleStock> stocks = new ArrayList<ArticleStock>();

    /**
     * Kept in the same order as stocks and rebuilt by every showStocks, so resetting the stocks
     * discards any unapplied choices in the old items.
     */
    private ArrayList<StockOperateItem> stockItems = new ArrayList<StockOperateItem>();

    /**
     * One list reused for every getSelectedStockMaps call and cleared at its start, so callers
     * that keep the result must copy it.
     */
    private ArrayList<Map<String, Object>> selectedStocks = new ArrayList<Map<String, Object>>();

    public ArticleStockOperationView(Context context) {
        // With no type given, the default view type is used; runTask loads stocks from the
        // network for this type.
        this(context, 268566546);
    }

    /**
     * The view type is fixed here; it becomes the request task id and is passed on when opening a
     * stock.
     */
    public ArticleStockOperationView(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public void initViews() {
        // Both views come from the article_operation_stock layout and must be found before
        // setStocks or setRemindText run.
        stockContainer = (LinearLayout) getRootView().findViewById(R.id.article_subject_operation_stocks);
        remindView = (TextView) getRootView().findViewById(R.id.article_subject_operation_remind);
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setRemindText(String remind){
        remindView.setText(remind);
    }

    /**
     * 保存页面上选择好的股票。
     * @param stock 被选择好的股票
     */
    private void addStock(ArticleStock stock) {
        // A null stock adds nothing and leaves the remind text unchanged, but the row is still
        // redrawn.
        if (stock != null) {
            stocks.add(stock);
            setRemindText(getContext().getResources().getString(com.jalrevo.pay.R.string.article_subject_stock_remind));
        }
        showStocks();
    }

    /** 打开股票 */
    public void openStock(String stockCode){
        // Opens a stock's information through StockHeaderHelper, passing this view's type along
        // with the code.
        StockHeaderHelper.requestStockInfo(getContext(), stockCode, viewType);
    }

    /**
     * 获取展示界面上的股票总数。
     * @return 股票总数
     */
    public int getStockCount() {
        return stocks.size();
    }

    /**
     * 设置文章相关股票，并刷新界面。
     * @param stocks 文章相关的股票集合
     */
    private void setStocks(ArrayList<ArticleStock> stocks) {
        // Clearing first makes this a full replacement: a null or empty argument leaves no stocks,
        // and the redraw then empties the container.
        this.stocks.clear();
        if (null != stocks && stocks.size() > 0) {
            this.stocks.addAll(stocks);
        }
        showStocks();
    }

    /** 展示数据 */
    private void showStocks() {
        // Every call builds fresh items, each taking its starting status and bull value from its
        // stock. The items get wrap-content width and full height in the row.
        stockContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stockItems.clear();
        for (ArticleStock stock : stocks) {
            StockOperateItem itemView = new StockOperateItem(getContext());
            itemView.setStock(stock);
            stockContainer.addView(itemView.getRootView(), layoutParams);
            stockItems.add(itemView);
        }
    }

    public ArrayList<Map<String, Object>> getSelectedStockMaps(){
        // Only items whose current choice differs from their stock are included. For example, with
        // three items of which one was tapped to a new status, the result holds one map.
        selectedStocks.clear();
        for(StockOperateItem item : stockItems){
            if(item.isChanged()){
                selectedStocks.add(item.toMap());
            }
        }
        return selectedStocks;
    }

    /** 获取所有在界面中的stock对象 */
    public ArrayList<ArticleStock> getAllStocks(){
        // Each item writes its current status and bull value into its stock object before that
        // object is returned, and these are the same objects held in stocks.
        ArrayList<ArticleStock> result = new ArrayList<ArticleStock>();
        for(StockOperateItem item : stockItems){
            result.add(item.applyAndGetStock());
        }
        return result;
    }

    private boolean hasSelectedStocks(){
        // Reflects the last getSelectedStockMaps call, not a live check of the items.
        return selectedStocks.size() > 0;
    }

    @Override
    public void runTask(int taskId) {
        // The cached article's stock list is taken directly, without a network request.
        if (268566550 == viewType) {
            setStocks(ArticleManager.getInstance().getCachedArticle(articleId).getStocks());
        }else{
            // Once changes have been collected, running the task again does not reload, so user
            // edits are not overwritten by server data.
            if(hasSelectedStocks()){
                return;
            }
            ArticleManager.getInstance().requestRelatedStocks(articleId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag, response.result.toString());
                    try {
                        // The response text is parsed into stocks that replace the current list; a
                        // parse error raised as MoerException goes to ExceptionHandler.
                        setStocks(ArticleManager.getInstance().parseRelatedStocks(response.result.toString()));
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failed request is only logged, and the list keeps whatever it showed
                    // before.
                    Logger.exception(logTag, msg, error);
                }
            });
        }

    }

    @Override
    public void onDataReady(int taskId) {
    }

    @Override
    public List<ListItem> getTasks() {
        // Returns a single request task whose id is the view type, so runTask receives viewType as
        // its taskId.
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // One request task using the view type as its id drives runTask.
        items.add(new RequestTask(viewType, 0));
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_operation_stock;
    }
}
