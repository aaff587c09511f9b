/*
 * Shows a stock's equity summary: total and float share capital, holder count, average holding,
 * largest holder, and top-ten and institutional shares. The values go into fixed text views under
 * a title bar that later shows the data date. getTasks queues one request, and runTask fetches and
 * parses it into equityData, then calls onDataReady itself. onDataReady either fills every field
 * or shows the empty area. onInit binds every view these steps use, so it must run before any data
 * arrives.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.shareholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockFormatter;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockAlert;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingDetailView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股权结构
 */
public class ShareholdersEquityPage extends BriefingDetailView {
    private BriefingTitleView titleBar;
    private TextView totalEquityText;
    private TextView outstandingCapitalText;
    private TextView shareholderCountText;
    private TextView perCapitaHoldingsText;
    private TextView largestShareholderText;
    private TextView topTenAccountingText;
    private TextView institutionalAccountingText;

    /**
     * Null until a response parses; onDataReady chooses between filling the fields and showing the
     * empty area based on it.
     */
    private StockAlert equityData;

    /**
     * 数据为空显示
     */
    private TextView emptyText;

    /**
     * 数据为空的容器
     */
    private View emptyArea;

    private final String logTag="BriefingShareholdersEquity";

    /**
     * Matched in runTask; it's the only code that triggers the request.
     */
    private int requestCode=268501025;
    public ShareholdersEquityPage(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestTask(requestCode, 0));
        return list;
    }

    @Override
    public void runTask(int code) {
        if(code==requestCode){
            PreferenceStockManager.getInstance().requestStockAlert(getStockCode(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag,"onSuccess: " + response.data.toString());
                    try {
                        //解析json串
                        equityData=PreferenceStockManager.getInstance().parseStockAlert(response.data.toString());
                       // Unlike PerformanceGrowthPage, the refresh is started here directly after
                       // parsing rather than through a setter.
                       onDataReady(requestCode);
                    } catch (MoerException e) {
                        // On a parse error equityData keeps its previous value and no refresh
                        // runs, so a first load keeps showing the loading text.
                        ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                    }
                }

                @Override
                public void onFailure(HttpException e, String error) {
                    Logger.exception(logTag,"onFailure: "+error,e);
                    // Only the placeholder text changes; fields from an earlier load stay as they
                    // were.
                    emptyText.setText(getContext().getString(R.string.data_empty));
                }
            });
        }
    }

    @Override
    public void onInit() {
        View titleArea=getRootView().findViewById(com.caibuluo.app.R.id.title_area);
        //初始化标题
        titleBar=new BriefingTitleView(getContext());
        titleBar.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.title_area));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        //设置右侧按钮的Tag
        titleArea.findViewById(com.jalrevo.pay.R.id.right).setTag(104);
        //初始内容
        View view=getRootView();
        totalEquityText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_total_equity);
        outstandingCapitalText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_outstanding_capital_stock);
        shareholderCountText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_count);
        perCapitaHoldingsText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_per_capita_holdings);
        largestShareholderText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_largest_shareholder);
        topTenAccountingText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_top_ten_shareholder_accounting);
        institutionalAccountingText=(TextView)view.findViewById(com.caibuluo.app.R.id.briefing_shareholders_equity_institutional_investors_accounting);

        //初始化数据为空显示
        emptyArea = getRootView().findViewById(R.id.empty_area);
        emptyText = (TextView) emptyArea.findViewById(com.caibuluo.app.R.id.empty);
        emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
        // The header starts without a date; onDataReady replaces it with a date-bearing header
        // once data arrives.
        titleBar.setHeader(getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity),true);
    }

    /**
     * Share capital and holder count get their unit strings, top-ten and institutional shares are
     * formatted with no unit, and the average holding and largest holder's name are shown as
     * received.
     */
    @Override
    public void onDataReady(int code) {
        //数据准备好，隐藏显示区域
        if(equityData!=null){
            //隐藏空数据部分
            emptyArea.setVisibility(View.GONE);

            //TitleBar
            titleBar.setHeader(String.format(getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_contain_date), equityData.getDate()),true);
            //总股本
            totalEquityText.setText(formatValue(equityData.getTotalShares(),getUnitString(com.jalrevo.pay.R.string.briefing_shareholder_equity_unit)));
            //流通股本
            outstandingCapitalText.setText(formatValue(equityData.getFloatShare(),getUnitString(com.jalrevo.pay.R.string.briefing_shareholder_equity_unit)));
            //股东数
            shareholderCountText.setText(formatValue(equityData.getHolderCount(),getUnitString(com.jalrevo.pay.R.string.briefing_shareholder_unit)));
            //人均持股数
            perCapitaHoldingsText.setText(equityData.getAverageHold());
            //第一大股东
            largestShareholderText.setText(equityData.getFirstName());
            //前十大占比
            topTenAccountingText.setText(formatValue(equityData.getTop10Hold(),""));
            //机构投资者占比
            institutionalAccountingText.setText(formatValue(equityData.getOrgHold(),""));

        }else{
            emptyArea.setVisibility(View.VISIBLE);
            emptyText.setText(getContext().getString(R.string.data_empty));
        }
    }

    /**
     * Reads the unit text passed to formatValue.
     */
    private String getUnitString(int resid){
        return getContext().getResources().getString(resid);
    }

    /**
     * 格式化数据
     */
    private String formatValue(String value,String unit){
        // An empty value becomes the empty-data string before any parsing. Unlike
        // PerformanceGrowthPage, text that doesn't parse is returned with the unit appended: "N/A"
        // with unit U becomes "N/A" followed by U.
        if(StringUtils.isEmpty(value)){
            return getContext().getString(R.string.data_empty);
        }
        try {
            return PreferenceStockFormatter.format(Float.valueOf(value),unit);
        }catch (NumberFormatException e){
            if(!StringUtils.isEmpty(unit)){
                value+=unit;
            }
            return value;
        }
    }

    @Override
    public int getLayoutId() {
        // Layout holding the title area, summary fields and empty area that onInit looks up.
        return com.caibuluo.app.R.layout.briefing_shareholders_equity;
    }
}
