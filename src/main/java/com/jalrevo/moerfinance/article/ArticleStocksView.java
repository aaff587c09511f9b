/*
 * Renders the stocks linked to an article and their buy and sell operations. After setArticle,
 * loadStocks requests the stocks through ArticleManager, parses them into stockData and calls
 * refreshViews, which either hides the whole view or shows the total yield and rebuilds stockArea
 * by display type: "1" gives one card per stock with only its first operation, "2" gives each
 * stock an operation list cut to two entries with a toggle. One shared click listener handles
 * adding to the watchlist after a login check, opening the stock detail screen and toggling a
 * list, reading the stock, list container and expanded flag from view tags. hasLockedStocks can
 * build stockData from the article's own stock list when no response has arrived.
 */
package com.jalrevo.moerfinance.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.callback.ArticleRecord;
import com.jalrevo.moerfinance.core.callback.StockOperate;
import com.jalrevo.moerfinance.core.callback.StockOperatePoint;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ArticleStockData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;

public class ArticleStocksView extends BaseViewGroup {

    /**
     * 日志Tag
     */
    private static final String LOG_TAG = "ArticleDetailStocks";
    //操作显示条数
    private static final int STOCK_OPERATE_LIMIT = 2;
    /**
     * These mode constants are not referenced in this class.
     */
    private static final int MODE_COLLAPSED = 0;
    private static final int MODE_SINGLE_ROW = 1;

    /**
     * Used by hasLockedStocks: under display type "2", a stock with fewer than 20 operations makes
     * the result true.
     */
    private static final int MAX_PREVIEW_COUNT = 20;
    private View root;

    /**
     * 原始数据
     */
    private ArticleData article;
    /**
     * 股票数据以及操作内容
     */
    private ArticleRecord stockData;

    /**
     * 显示总体收益率
     */
    private TextView totalYieldView;

    /**
     * 股票操作展示区域
     */
    private LinearLayout stockArea;

    /**
     * 操作面板
     */
    private LinearLayout operatesArea;

    /**
     * 是否展开状态
     */
    private boolean expanded;

    /**
     * 显示更多操作
     */
    private TextView moreButton;



    public ArticleStocksView(Context context) {
        super(context);
    }
    /**
     * 获取文章关联的股票
     */
    public ArrayList<ArticleStock> getStocks()
    {
        // Returns null until a response has been parsed or hasLockedStocks has built stockData.
        if(null != stockData){
            return this.stockData.getStocks();
        }
        return null;
    }

    //下载数据
    public void loadStocks(){
        // Goes through runTask with this view's own id, so the request runs only when the id
        // matches.
        runTask(requestId);
    }

    /**
     * runTask acts only on this exact id, which loadStocks passes; ArticleStocksNotPurchasedView
     * uses the same value.
     */
    private int requestId = 0x10020014;

    @Override
    public void runTask(int requestId) {
        if (requestId == this.requestId) {
            // Reads the article id, so setArticle must run before loadStocks.
            ArticleManager.getInstance().requestArticleStocks(article.getArticleId(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(LOG_TAG, "onSuccess: " + response.data.toString());
                    try {
                        // On success the parsed data replaces stockData and the views rebuild; if
                        // parsing throws, stockData is unchanged and nothing is redrawn.
                        stockData = ArticleManager.getInstance().parseArticleStocks(response.data.toString());
                        refreshViews();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // A failed request is only logged, so the view stays hidden if it was never
                    // shown.
                    Logger.exception(LOG_TAG, "onFailure: " + message, exception);
                }
            });
        }
    }

    @Override
    public void onInit(){
        root = getRootView();
        totalYieldView = (TextView) root.findViewById(R.id.article_associated_stocks_total_yield);
        stockArea = (LinearLayout)root.findViewById(R.id.article_stocks_area);
        // The whole view stays hidden until showStocks finds at least one stock.
        root.setVisibility(View.GONE);
    }

    public void refreshViews()
    {
        // Passes the article field, so the view reflects whatever setArticle last stored.
        showStocks(this.article);
    }

    /**
     * 展示文章中关联股票的内容
     */
    public void showStocks(ArticleData article)
    {
        // Any missing piece (no data, no article, a null or empty stock list) hides the whole
        // view.
        if(null == stockData
                || null == article
                || null == stockData.getStocks()
                || stockData.getStocks().size() == 0){
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            // showTotalYield calls isEmpty on the total yield, so the parsed data must give a
            // non-null string there.
            showTotalYield();
            stockArea.setVisibility(View.VISIBLE);
            populateByType();
        }
    }

    /**
     * 根据不同的处理形式获取不同的展示数据
     */
    private void populateByType()
    {
        // Only "1" and "2" rebuild the list; any other display type leaves stockArea visible with
        // whatever children it already had.
        if("1".equals(stockData.getDisplayType()))
        {
            //每只股票只展示第一条操作
            populateStockOperatesByType();
        }
        else if("2".equals(stockData.getDisplayType()))
        {
            //展示操作列表，可展开更多
            populateStockOperates();
        }

    }

    /**
     * 每只股票展示第一条操作的买卖情况
     */
    private void populateStockOperatesByType()
    {
        // Cleared first so that a repeated refresh replaces the cards instead of adding a second
        // set.
        stockArea.removeAllViews();
        // The context is cast to Activity, so this view must be created with an Activity context.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One layout-params object with a 13dp bottom margin is shared by every card.
        lp.setMargins(0,0,0,DimenUtils.dpToPx(13.0F));

        final ArrayList<ArticleStock> stocks = stockData.getStocks();
        for(ArticleStock stock : stocks)
        {
            View stockView = inflater.inflate(R.layout.article_detail_stock, null);
            bindStockInfo(stockView,stock);
            LinearLayout stockInfoArea = (LinearLayout)stockView.findViewById(R.id.article_stock_info_area);
            View stockInfoAreaView =  null;
            // A look-on stock, or one with no operations, gets the look-on panel instead of
            // operation rows.
            if(stock.isLookOn())
            {
                stockInfoAreaView = createLookOnView(stock, inflater);
            }
            else {
                ArrayList<StockOperate> operates = stock.getOperates();
                if(null!=operates && operates.size()>0)
                {

                    StockOperate operate = operates.get(0);
                    String income = operate.getIncomeText();
                    stockInfoAreaView = inflater.inflate(R.layout.article_detail_stocks_operate, null);
                    TextView incomeView = (TextView) stockInfoAreaView.findViewById(R.id.stock_operate_income_value);
                    // An empty income shows the placeholder string; otherwise the text goes
                    // through the signed-percent formatter.
                    if(income.isEmpty())
                    {
                        incomeView.setText(getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operate_yield_empty));
                    }
                    else
                    {
                        TextColorUtil.setSignedPercentChange(incomeView, income, false);
                    }
                    // Fills the buy and sell rows of this first operation inside the panel just
                    // inflated.
                    bindOperateRows(inflater, stockInfoAreaView, operate, stock);
                }
                else {
                    stockInfoAreaView = createLookOnView(stock, inflater);
                }
            }

            stockInfoArea.addView(stockInfoAreaView);
            stockView.setLayoutParams(lp);
            stockArea.addView(stockView);
        }
    }

    /**
     * 绑定每个操作的买卖行
     */
    private View bindOperateRows(LayoutInflater inflater, View rootView, StockOperate operate, ArticleStock stock)
    {
        // The first point fills the stock_operate_end row and the second point the
        // stock_operate_start row; with only one point the start row is hidden.
        View row1 = rootView.findViewById(R.id.stock_operate_start);
        View row0 = rootView.findViewById(R.id.stock_operate_end);

        ArrayList<StockOperatePoint> points = operate.getPoints();
        if(null!=points && points.size()>0) {
            bindOperateTime(row0, points.get(0),stock);
            if(points.size() > 1)
            {
                bindOperateTime(row1, points.get(1), stock);
            }
            else {
                row1.setVisibility(View.GONE);
            }
        }
        else {
            // With no points a new look-on panel is returned in place of rootView, whose rows stay
            // unbound.
            rootView = createLookOnView(stock, inflater);
        }

        return rootView;
    }

    /**
     * 绑定操作信息
     */
    private View bindOperateTime(View rootView,StockOperatePoint point,ArticleStock stock)
    {
        // Any exception while binding is caught and ignored, so a row can be left partly filled;
        // rootView is returned either way.
        try{
            TextView time = (TextView)rootView.findViewById(R.id.stock_operate_time);
            time.setText(point.getTime());

            String stockOperateTypeString;
            //类型为2、3的股票按交易模式决定买卖文案
            if(stock.getStockInfoType() == 2
                    || stock.getStockInfoType() == 3)
            {
                if(stock.getTradeMode() == 1)
                {
                    stockOperateTypeString = point.getType()==1 ?
                       getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_buy)
                       : getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_sell);
                }
                else {
                    stockOperateTypeString = point.getType()==1 ?
                            getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_sell)
                            : getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_buy);
                }
            }
            else {
                stockOperateTypeString = point.getType()==1 ?
                        getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_buy)
                        : getStringRes(com.jalrevo.pay.R.string.article_stock_operate_status_sell);
            }

            TextView stockOperate = (TextView) rootView.findViewById(R.id.stock_operate);
            stockOperate.setText(stockOperateTypeString);

            TextView price = (TextView)rootView.findViewById(R.id.price);
            price.setText(point.getPrice());
        }
        catch (Exception e){

        }

        return  rootView;
    }

    /**
     * 展示股票及其操作列表
     */
    private void populateStockOperates()
    {
        final ArrayList<ArticleStock> stocks = stockData.getStocks();
        // With no stocks nothing is cleared, though showStocks has already ruled out an empty
        // list.
        if(null != stocks && stocks.size() > 0)
        {
            stockArea.removeAllViews();
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            for(ArticleStock stock : stocks)
            {
                View stockView = inflater.inflate(R.layout.article_detail_stock, null);
                bindStockInfo(stockView, stock);
                LinearLayout stockInfoArea = (LinearLayout)stockView.findViewById(R.id.article_stock_info_area);
                stockArea.addView(stockView);
                if(!stock.isLookOn())
                {
                    View stockInfoAreaView = inflater.inflate(R.layout.article_detail_stock_operates, null);
                    // moreButton and operatesArea are overwritten for each stock, so after the
                    // loop they refer to the last stock's widgets; the click handler reads its own
                    // button's tags instead.
                    moreButton = (TextView)stockInfoAreaView.findViewById(R.id.article_detail_stock_operates_more);
                    View operateTitleArea = stockInfoAreaView.findViewById(R.id.article_detail_stock_operates_title_area);
                    //隐藏title
                    operateTitleArea.setVisibility(View.GONE);
                    operatesArea = (LinearLayout)stockInfoAreaView.findViewById(R.id.article_stock_operates_area);
                    stockInfoArea.addView(stockInfoAreaView);
                    ArrayList<StockOperate> operates = stock.getOperates();
                    // Fewer than two operations gets the singular income heading, two or more the
                    // plural one.
                    String tips = operates.size()<2 ? getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operate_income) : getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operates_income);
                    TextView operateHint = (TextView)stockInfoAreaView.findViewById(R.id.stock_operate_income_title);
                    operateHint.setText(tips);

                    //操作大于2条，需要调整显示的方式
                    if(operates.size() > STOCK_OPERATE_LIMIT) {
                        expanded = true;
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setTag(stock);
                        moreButton.setTag(R.id.article_stock_operates_area, operatesArea);
                        moreButton.setTag(R.id.article_detail_stock_operates_more, expanded);
                        moreButton.setOnClickListener(stockClickListener);
                        addOperateItems(STOCK_OPERATE_LIMIT, stock.getOperates(), operatesArea, stock);
                    }
                    else {
                        expanded = false;
                        moreButton.setVisibility(View.GONE);
                        // Two or fewer operations are all shown and the toggle is hidden.
                        addOperateItems(operates.size(), stock.getOperates(), operatesArea, stock);
                    }
                }
                else {
                    stockInfoArea.addView(createLookOnView(stock, inflater));
                }

            }
        }
    }

    /**
     * 操作内容不可查看，展示内容
     * @param stockInfo 不可查看的内容
     */
    private View createLookOnView(ArticleStock stockInfo, LayoutInflater inflater)
    {
        View stockInfoAreaView = inflater.inflate(R.layout.article_detail_stock_look_on, null);
        // A non-empty look-on text is put into the template string; an empty one leaves the
        // layout's default text.
        if(!StringUtils.isEmpty(stockInfo.getLookOnText()))
        {
            String tips = String.format(getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operate_look_on), stockInfo.getLookOnText());
            ((TextView)stockInfoAreaView.findViewById(R.id.stock_look_on)).setText(tips);
        }
        return stockInfoAreaView;
    }

    /**
     * 根据数量，生成操作详情内容。
     */
    private void addOperateItems(int count, ArrayList<StockOperate> operates, LinearLayout desArea, ArticleStock stock)
    {
        // A null list or container returns without touching the view.
        if(operates == null || desArea==null )
        {
            return;
        }
        //数量越界调整
        if(count > operates.size())
        {
            count = operates.size();
        }
        // The container is emptied so a toggle replaces the list instead of adding to it.
        desArea.removeAllViews();
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        for(int i = 0; i < count; i++)
        {
            StockOperate operate = operates.get(i);
            View operateItem;
            // A divider goes before every item but the first, e.g. 3 operations give item,
            // divider, item, divider, item.
            if(i > 0)
            {
                operateItem = inflater.inflate(R.layout.article_detail_stock_divider, null);
                desArea.addView(operateItem);
            }
            operateItem = inflater.inflate(R.layout.article_detail_stock_operated_item, null);
            TextView incomeView = (TextView) operateItem.findViewById(R.id.stock_operate_income_value);
            String income = operate.getIncomeText();
            if(income.isEmpty())
            {
                incomeView.setText(getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operate_yield_empty));
            }
            else {
                TextColorUtil.setSignedPercentChange(incomeView, income, false);
            }
            // Binds the rows in place; the returned view is not used here.
            bindOperateRows(inflater, operateItem, operate, stock);
            desArea.addView(operateItem);
        }
    }


    /**
     * 绑定股票信息
     */
    private void bindStockInfo(View rootView, ArticleStock stock)
    {
        try{
            View areaInfo = rootView.findViewById(R.id.article_stock_item_info);
            View addPreference = rootView.findViewById(R.id.article_associated_stock_add_preference);

            // The ArticleStock is stored as the tag; stockClickListener casts the tag back to
            // ArticleStock.
            addPreference.setTag(stock);
            areaInfo.setTag(stock);

            addPreference.setOnClickListener(stockClickListener);
            areaInfo.setOnClickListener(stockClickListener);

            // Builds "name(number)", e.g. name ABC and number 123 give "ABC(123)"; an empty number
            // leaves the name alone.
            StringBuffer sb = new StringBuffer(stock.getStockName());
            if(!StringUtils.isEmpty(stock.getStockNo()))
            {
                sb.append("(");
                sb.append(stock.getStockNo());
                sb.append(")");
            }

            TextView nameView = ((TextView)rootView.findViewById(com.jalrevo.lib.R.id.stock_name));
            nameView.setText(sb.toString());
            ((TextView)rootView.findViewById(R.id.stock_price)).setText(String.format(getStringRes(com.jalrevo.pay.R.string.article_associated_stock_price), stock.getCurrentPrice()));
        }
        catch (Exception e)
        {
            // A failure is logged and the card is left partly bound.
            Logger.exception(LOG_TAG, "setStockInfoOnClick: View  调用错误", e);
        }

    }

    /**
     * 点击
     */
    private View.OnClickListener stockClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // All three clickable kinds share this listener, so the view id decides the action.
            int id = view.getId();
            if (id == R.id.article_associated_stock_add_preference)
            {
                //添加自选股，需要登录
                if(LoginUtil.checkLogin(getContext())){
                    ArticleStock stock = (ArticleStock)view.getTag();
                    PreferenceStockGroupPopup popup = new PreferenceStockGroupPopup(ArticleStocksView.this.getContext(), stock.getStockCode(), stock.getStockName());
                    popup.show();
                }
            }
            else if (id == R.id.article_stock_item_info)
            {
                ArticleStock stock = (ArticleStock)view.getTag();
                Intent intent = new Intent(ArticleStocksView.this.getContext(), StockDetailActivity.class);
                // The detail screen receives the tagged stock's code and name under "stock_code"
                // and "stock_name".
                intent.putExtra("stock_code", stock.getStockCode());
                intent.putExtra("stock_name", stock.getStockName());
                ArticleStocksView.this.getContext().startActivity(intent);
            }
            else if (id == R.id.article_detail_stock_operates_more)
            {
                ArticleStock stock = (ArticleStock)view.getTag();
                ArrayList<StockOperate> operates = stock.getOperates();
                moreButton = (TextView) view;
                operatesArea = (LinearLayout) view.getTag(R.id.article_stock_operates_area);
                // The flag comes from this button's own tag, so each stock toggles on its own:
                // true draws every operation and shows the put-away label, false cuts back to two
                // and restores the more label, then the flag is inverted and stored back on the
                // button.
                expanded = (Boolean) view.getTag(R.id.article_detail_stock_operates_more);
                if(expanded)
                {
                    addOperateItems(operates.size(),operates, operatesArea, stock);
                    moreButton.setText(getStringRes(com.jalrevo.pay.R.string.put_away));
                }
                else
                {
                    addOperateItems(STOCK_OPERATE_LIMIT, operates, operatesArea, stock);
                    moreButton.setText(getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operates_more));
                }
                expanded = !expanded;
                view.setTag(R.id.article_detail_stock_operates_more, expanded);
            }
        }
    };

    /**
     * 显示文章的总体收益率
     */
    private void showTotalYield()
    {
        View totalYieldArea = root.findViewById(R.id.article_associated_stocks_total_yield_area);
        String totalYield = stockData.getTotalYield();
        // An empty total yield hides the whole total-yield area.
        if(totalYield.isEmpty())
        {
            totalYieldArea.setVisibility(View.GONE);
        }
        else {
            totalYieldArea .setVisibility(View.VISIBLE);
            TextColorUtil.setSignedPercentChange(this.totalYieldView, totalYield, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_detail_stocks;
    }

    /**
     * 获取string资源
     */
    private String getStringRes(int id)
    {
        // Looks up a string resource through this view's context.
        return getContext().getResources().getString(id);
    }

    public void setArticle(ArticleData article) {
        this.article = article;
    }

    /**
     * 是否有需要展示的股票操作
     */
    public boolean hasLockedStocks()
    {
        // With no response yet, stockData is built from the article's own stock list, so
        // setArticle must have run; this also makes getStocks return that list afterwards.
        boolean result = false;
        if(null == stockData)
        {
            stockData = new ArticleStockData();
            stockData.setStocks(this.article.getStockList());
        }
        if(null !=stockData
                && null != stockData.getStocks()
                && stockData.getStocks().size() > 0)
        {
            // Under display type "2" the result is true if any stock's status is not 2 or any
            // stock has fewer than 20 operations, e.g. one stock with status 2 and 5 operations
            // gives true.
            if("2".equals(stockData.getDisplayType()))
            {
                for(ArticleStock stock : stockData.getStocks())
                {
                    if(stock.getStatus() != 2)
                    {
                        result = true;
                        break;
                    }
                    //操作数少于20个
                    if(null != stock.getOperates()
                            && stock.getOperates().size() < MAX_PREVIEW_COUNT)
                    {
                        result = true;
                    }
                }
            }

            else {
                // For any other display type only status counts: true as soon as a stock's status
                // is not 2, so one stock with status 2 gives false.
                for(ArticleStock stock : stockData.getStocks())
                {
                    if(stock.getStatus() != 2)
                    {
                        result = true;
                        break;
                    }
                }
            }

        }
        return result;
    }

}
