/*
 * Shows the detail page of one research report. checkIntentData reads a report id and an optional
 * event string from the launching intent, initTitleBar builds a top bar with a back button, and
 * initContent builds a ReportDetailView from both values and adds it to the content container.
 * initContent relies on checkIntentData having already filled reportId and reportEvent.
 */
package com.jalrevo.moerfinance.research.report.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.research.R;

/**
 * 研选报告详情的主界面
 */
public class ReportDetailActivity extends BaseActivity {

    // 研选报告ID
    private String reportId;

    // 大数据跳转研选报告时带的事件
    private String reportEvent;

    @Override
    protected int getLayoutId() {
        return R.layout.normal_top_bar_content;
    }

    @Override
    public void onClick(View v) {
        // Only the left title bar view closes the page; any other click is ignored.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected boolean checkIntentData() {
        reportId=getIntent().getStringExtra("BIG_DATA_RESEARCH_REPORT_ID");
        reportEvent=getIntent().getStringExtra("BIG_DATA_RESEARCH_REPORT_EVENT");
        // Only the report id decides the result, which is false when that id is empty; a missing
        // event is passed on as null.
        return !StringUtils.isEmpty(reportId);
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar=new TitleBar(getActivity());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.onAttach();
        titleBar.setBarResources(0,R.drawable.back,R.string.research_report_details_title,R.string.common_null,0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        ReportDetailView detailView=new ReportDetailView(getActivity());
        detailView.setReportId(reportId);
        detailView.setReportEvent(reportEvent);
        // Inflated without a parent; its root view is added to the content container after
        // onAttach.
        detailView.inflateRootView((ViewGroup) null);
        detailView.onAttach();
        ((FrameLayout)findViewById(R.id.content_container)).addView(detailView.getRootView());
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPagePause() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }
}
