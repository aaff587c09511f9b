/*
 * Shows one report of the big-data pool, loaded by report id when the view initialises.
 * setReportId and setReportEvent must be called before onInit, which reads both: the event is
 * shown at once, and the id is sent in the request. The stock name opens the stock detail once the
 * report has arrived. A failed load is passed to the shared exception handler.
 */
package com.jalrevo.moerfinance.research.report.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.research.R;

/**
 * The research report of one stock of the big-data pool: the event that triggered it, the stock
 * with its buy date and prices, the holding advice and the reasons. The stock opens its detail.
 */
public class ReportDetailView extends BaseViewGroup {

    /**
     * Only values set before onInit take effect; setting them later changes nothing on screen.
     */
    private String reportId;
    private String reportEvent;
    private StockListBean report;

    public ReportDetailView(Context context) {
        super(context);
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportEvent(String reportEvent) {
        this.reportEvent = reportEvent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_report_detail;
    }

    @Override
    public void onInit() {
        super.onInit();
        TextView eventView = getRootView().findViewById(R.id.report_event);
        eventView.setText(reportEvent);
        // An empty or null event hides the line rather than leaving a blank gap.
        eventView.setVisibility(TextUtils.isEmpty(reportEvent) ? View.GONE : View.VISIBLE);
        getRootView().findViewById(R.id.stock_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail arrives, report is null, so an early tap does nothing.
                if (report != null) {
                    ARouter.getInstance().build("/preferencestock/StockDetail")
                            .withString("stock_code", report.getStockCode())
                            .withString("stock_name", report.getStockName())
                            .navigation(getContext());
                }
            }
        });
        // The subscriber gets null where the presenters pass themselves, and a new repository is
        // made for this one request.
        new ResearchRepository().getReportDetail(reportId).subscribe(new ResponseSubscriber<StockListBean>(null) {
            @Override
            public void onSuccess(StockListBean stock) {
                showReport(stock);
            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionHandler.getInstance().handle(getContext(), e);
            }
        });
    }

    private void showReport(StockListBean stock) {
        // Stored before the fields are filled, so a tap on the name works as soon as the name
        // shows.
        report = stock;
        setText(R.id.stock_name, stock.getStockName());
        // The displayed code is stockNo; the route above uses stockCode.
        setText(R.id.stock_code, stock.getStockNo());
        setText(R.id.buy_date, stock.getBuyDate());
        setText(R.id.open_price, stock.getOpenPrice());
        setText(R.id.current_price, stock.getCurrentPrice());
        TextColorUtil.setSignedPercentChange((TextView) getRootView().findViewById(R.id.yield_total), stock.getYieldTotal(), false);
        setText(R.id.hold_desc, stock.getHoldDesc());
        setText(R.id.recommend_desc, stock.getRecommendDesc());
        setText(R.id.recommend_reason, stock.getRecommendReason());
    }

    private void setText(int id, String text) {
        ((TextView) getRootView().findViewById(id)).setText(text);
    }
}
