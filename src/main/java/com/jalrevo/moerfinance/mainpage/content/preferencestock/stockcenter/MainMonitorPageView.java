/*
 * Lists monitoring summaries, one row per result, each showing a stock class label, a monitor type
 * label and a stock count, and opens a detail screen on tap. runTask first draws whatever list the
 * shared PreferenceStockManager already holds, then requests fresh data and redraws from the
 * parsed response. showMonitors clears the container on every call, so the cached draw and the
 * network draw replace each other instead of stacking. The public static lookups stockClassName
 * and monitorTypeName turn the integer codes into labels. Both codes are passed to the detail
 * activity under KEY_STOCK_CLASS and KEY_MONITOR_TYPE.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MainMonitorEntity;

import java.util.List;

/**
 * 盯盘啦数据页面
 */
public class MainMonitorPageView extends BaseViewGroup {

    private static final String LOG_TAG = "MainMonitorPageView";

    //资金监控类型id
    public static final String KEY_STOCK_CLASS = "stockClass";
    //监控内容id
    public static final String KEY_MONITOR_TYPE = "monitorType";

    /**
     * Codes compared with item.getStockClass(); any other value gives a null label from
     * stockClassName.
     */
    private static final int CLASS_SMALL_STOCK = 1;
    private static final int CLASS_MID_STOCK = 2;

    /**
     * Codes 1 and 2 open SmallStockMonitorActivity, 3 and 4 open FundMonitorActivity; a row with
     * any other code does nothing when tapped.
     */
    private static final int TYPE_HUGE_ORDER = 1; //巨单
    private static final int TYPE_BIG_ORDER = 2; //大单
    private static final int TYPE_INFLOW = 3; //资金流入
    private static final int TYPE_OUTFLOW = 4; //资金流出

    /**
     * Set in onInit, so runTask and showMonitors rely on onInit having run first.
     */
    private LinearLayout contentLayout;

    public MainMonitorPageView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        contentLayout = (LinearLayout) getRootView().findViewById(R.id.content);
    }

    @Override
    public void runTask(int sourceType) {
        super.runTask(sourceType);
        // A non-empty cache is drawn right away so rows appear before the request returns; an
        // empty cache leaves the previous rows in place until then.
        if (PreferenceStockManager.getInstance().getMainMonitorList().size() != 0) {
            showMonitors(PreferenceStockManager.getInstance().getMainMonitorList());
        }
        PreferenceStockManager.getInstance().requestMainMonitor(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(LOG_TAG, "#" + sourceType + "#" + httpResponse.result.toString());
                try {
                    // If parsing throws MoerException it goes to the shared handler and the rows
                    // drawn from the cache stay on screen.
                    List<MainMonitorEntity.ResultBean> resultBeans = PreferenceStockManager.getInstance().parseMainMonitor(httpResponse.result.toString());
                    showMonitors(resultBeans);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String message) {
                // Failure is only logged; nothing is redrawn, so the cached rows remain.
                Logger.exception(LOG_TAG, "onFailure: " + message ,e);
            }
        });
    }

    private void showMonitors(List<MainMonitorEntity.ResultBean> resultBeans) {
        // Without this, a second call (cache draw followed by network draw) would append a
        // duplicate set of rows.
        contentLayout.removeAllViews();
        for (final MainMonitorEntity.ResultBean item : resultBeans) {
            View view = View.inflate(getContext(), com.caibuluo.app.R.layout.monitor_item, null);
            TextView title = (TextView) view.findViewById(androidx.room.R.id.title);
            title.setText(stockClassName(item.getStockClass()));
            TextView monitorType = (TextView) view.findViewById(com.caibuluo.app.R.id.type_of_title);
            monitorType.setText(monitorTypeName(item.getMonitorType()));
            TextView monitorCount = (TextView) view.findViewById(com.caibuluo.app.R.id.count);
            // The monitor_count resource is a format string that takes the stock count as its
            // single argument.
            monitorCount.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.monitor_count), item.getStockCount()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The monitor type alone picks the target screen; both branches build the same
                    // extras and differ only in the activity class.
                    if (item.getMonitorType() == TYPE_HUGE_ORDER || item.getMonitorType() == TYPE_BIG_ORDER) {
                        Intent intent = new Intent(getContext(), SmallStockMonitorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_STOCK_CLASS,item.getStockClass());
                        bundle.putInt(KEY_MONITOR_TYPE,item.getMonitorType());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    } else if (item.getMonitorType() == TYPE_INFLOW || item.getMonitorType() == TYPE_OUTFLOW) {
                        Intent intent = new Intent(getContext(), FundMonitorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_STOCK_CLASS,item.getStockClass());
                        bundle.putInt(KEY_MONITOR_TYPE,item.getMonitorType());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                }
            });
            contentLayout.addView(view);
        }
    }

    /**
     * Returns null for any code other than 1 or 2.
     */
    public static String stockClassName(int type) {
        String pageName = null;
        switch (type) {
            case CLASS_SMALL_STOCK:
                pageName = "小盘股";
                break;
            case CLASS_MID_STOCK:
                pageName = "中盘股";
                break;
        }

        return pageName;
    }

    /**
     * Returns null for any code outside 1 to 4.
     */
    public static String monitorTypeName(int type) {
        String pageName = null;
        switch (type) {
            case TYPE_HUGE_ORDER:
                pageName = "巨单";
                break;
            case TYPE_BIG_ORDER:
                pageName = "大单";
                break;
            case TYPE_INFLOW:
                pageName = "资金流入";
                break;
            case TYPE_OUTFLOW:
                pageName = "资金流出";
                break;
        }
        return pageName;
    }


    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.monitor_page_view;
    }

}
