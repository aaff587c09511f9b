/*
 * Builds the shareholders-equity section of the briefing from one StockTrade record: an equity
 * table, a lock-up release table, and a shareholder-count table with a bar chart. onInit looks up
 * the three containers, attaches the chart and puts a placeholder in each. setData stores the
 * record and immediately calls onDataReady, which clears and refills every container. All numeric
 * text goes through formatValue or formatPercent, and the chart reads the shareholder counts
 * through toBarEntries and parseValue. Rows alternate between two background colors, and the
 * release table continues the count of the equity table.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.shareholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.chart.barchart.view.barlinechart.BarLineChartView;
import com.jalrevo.moerfinance.chart.barchart.view.barlinechart.BarLineItem;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockAlert;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockTrade;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.FloatSchedule;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 简况 股权结构
 */
public class ShareholdersEquityView extends BaseViewGroup {

    /**
     * There is one placeholder view per container because an Android View can have only one parent
     * at a time, so a single shared placeholder could not sit in two containers at once.
     */
    private View emptyInstitutionsView;
    private View emptyShareholderView;
    private View emptyUnlockView;
    private LinearLayout institutionsContainer;
    private LinearLayout shareholderNumberContainer;
    private LinearLayout unlockContainer;
    private BarLineChartView barChart;

    /**
     * Holds the record last passed to setData; when it is null, onDataReady shows the placeholders
     * in all three containers.
     */
    private StockTrade shareholdersData;

    public ShareholdersEquityView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // These lookups must run before showEmptyState at the end of this method, which writes
        // into all three containers.
        institutionsContainer = getRootView().findViewById(R.id.briefing_shareholders_equity_institutional_investors_accounting);
        FrameLayout barChartLayout = getRootView().findViewById(R.id.line_bar_chart_area);
        shareholderNumberContainer = getRootView().findViewById(R.id.briefing_shareholder_number);
        unlockContainer = getRootView().findViewById(R.id.unlock_restricted_capital_area);

        // The chart is attached to its frame, its root view is added to that frame, and only then
        // is the chart told it is attached.
        barChart = new BarLineChartView(getContext());
        barChart.attach(barChartLayout);
        barChartLayout.addView(barChart.getRootView());
        barChart.onAttach();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so each placeholder can later be added to whichever container
        // needs it.
        emptyInstitutionsView = inflater.inflate(R.layout.briefing_data_empty, null);
        emptyShareholderView = inflater.inflate(R.layout.briefing_data_empty, null);
        emptyUnlockView = inflater.inflate(R.layout.briefing_data_empty, null);
        showEmptyState();
    }

    @Override
    public void onDataReady(int taskId) {
        // Each section clears its container before adding views, so repeated calls replace the
        // content instead of appending to it.
        if (shareholdersData != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // 股东权益合计始终显示；A股流通股份不为空时显示A股流通股份和A股流通受限股份；流通股本不为空时显示

            ArrayList<Row> rows = new ArrayList<>();
            // The total-equity row is always added; when its value is empty, formatValue turns it
            // into the data_empty string.
            Row row = new Row(getString(R.string.briefing_shareholders_equity_total_equity), formatValue(shareholdersData.getTotalEquity(), getString(R.string.briefing_shareholder_equity_unit)));
            rows.add(row);
            // The restricted A-share row is added only together with the outstanding A-share row,
            // even when the restricted value itself is empty.
            if (!StringUtils.isEmpty(shareholdersData.getOutstandingAShares())) {
                row = new Row(getString(R.string.briefing_shareholders_equity_outstanding_capital_A_shares), formatValue(shareholdersData.getOutstandingAShares(), getString(R.string.briefing_shareholder_equity_unit)));
                rows.add(row);
                row = new Row(getString(R.string.briefing_shareholders_equity_outstanding_restricted_A_shares), formatValue(shareholdersData.getRestrictedAShares(), getString(R.string.briefing_shareholder_equity_unit)));
                rows.add(row);
            }
            if (!StringUtils.isEmpty(shareholdersData.getOutstandingCapitalStock())) {
                row = new Row(getString(R.string.briefing_shareholders_equity_outstanding_capital_stock), formatValue(shareholdersData.getOutstandingCapitalStock(), getString(R.string.briefing_shareholder_equity_unit)));
                rows.add(row);
            }
            institutionsContainer.removeAllViews();
            // index keeps counting through the release table below; with three equity rows, the
            // first release row has index 3 and gets color14.
            int index = 0;
            for (Row data : rows) {
                View itemView = inflater.inflate(R.layout.briefing_shareholders_equity_institutions_item, null);
                TextView title = itemView.findViewById(R.id.title);
                title.setText(data.title);
                TextView content = itemView.findViewById(R.id.content);
                content.setText(data.content);
                itemView.setBackgroundResource(index++ % 2 == 0 ? R.color.color11 : R.color.color14);
                institutionsContainer.addView(itemView);
            }

            // If there is no release record, only the placeholder is shown; otherwise four rows
            // follow: date, count, share of total equity, and release type.
            FloatSchedule unlock = shareholdersData.getUnlockInfo();
            unlockContainer.removeAllViews();
            if (unlock != null) {
                ArrayList<Row> unlockRows = new ArrayList<>();
                // The date and the type are shown exactly as received, and the ratio is formatted
                // with an empty unit.
                unlockRows.add(new Row(getString(com.jalrevo.pay.R.string.briefing_shareholder_unlock_date), unlock.getUnlockDate()));
                unlockRows.add(new Row(getString(com.jalrevo.pay.R.string.coupons_count), formatValue(unlock.getUnlockCount(), getString(com.jalrevo.pay.R.string.briefing_shareholder_equity_unit))));
                unlockRows.add(new Row(getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_in_total_equity_ratio), formatValue(unlock.getTotalEquityRatio(), "")));
                unlockRows.add(new Row(getString(com.jalrevo.pay.R.string.briefing_shareholder_unlock_type), unlock.getUnlockType()));
                // 行背景色接着上一组的序号交替
                for (Row data : unlockRows) {
                    View itemView = inflater.inflate(R.layout.briefing_shareholders_equity_institutions_item, null);
                    TextView title = itemView.findViewById(R.id.title);
                    title.setText(data.title);
                    TextView content = itemView.findViewById(R.id.content);
                    content.setText(data.content);
                    itemView.setBackgroundResource(index++ % 2 == 0 ? R.color.color11 : R.color.color14);
                    unlockContainer.addView(itemView);
                }
            } else {
                unlockContainer.addView(emptyUnlockView);
            }


            // Table rows follow the list order and restart the color alternation at i = 0,
            // independently of index above.
            ArrayList<StockAlert> arrayList = shareholdersData.getShareholderNumbers();
            shareholderNumberContainer.removeAllViews();
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; ++i) {
                    StockAlert alert = arrayList.get(i);

                    View itemView = inflater.inflate(R.layout.briefing_shareholder_number_item, null);
                    TextView changeDate = itemView.findViewById(R.id.change_date);
                    changeDate.setText(alert.getChangeDate());
                    TextView shareholdersNumber = itemView.findViewById(R.id.shareholders_number);
                    shareholdersNumber.setText(formatValue(alert.getShareholdersNumber(), ""));
                    TextView perCapitaHoldings = itemView.findViewById(R.id.per_capita_holdings);
                    perCapitaHoldings.setText(formatValue(alert.getPerCapitaHoldings(),""));
                    TextView perCompareLast = itemView.findViewById(R.id.per_compare_last);
                    // formatPercent returns text that does not parse unchanged, so such a value is
                    // shown without a percent sign.
                    perCompareLast.setText(formatPercent(alert.getCompareLast()));
                    itemView.setBackgroundResource(i % 2 == 0 ? R.color.color11 : R.color.color14);
                    shareholderNumberContainer.addView(itemView);
                }
                // The chart is filled only when a list exists; an empty list gives an empty table
                // and an empty chart rather than the placeholder.
                barChart.setChartItems(toBarEntries(arrayList));
            } else {
                shareholderNumberContainer.addView(emptyShareholderView);
            }

        } else {
            showEmptyState();
        }

    }

    /**
     * Each container is cleared first, so re-adding a placeholder that is already its child does
     * not fail because it already has a parent.
     */
    private void showEmptyState() {
        institutionsContainer.removeAllViews();
        institutionsContainer.addView(emptyInstitutionsView);
        shareholderNumberContainer.removeAllViews();
        shareholderNumberContainer.addView(emptyShareholderView);
        unlockContainer.removeAllViews();
        unlockContainer.addView(emptyUnlockView);
    }

    // 图表按时间正序，数据列表为倒序
    private ArrayList<BarLineItem> toBarEntries(ArrayList<StockAlert> alerts) {
        // Walks from the last index down to 0: for items [C, B, A] it produces bars A, B, C, each
        // labelled with its change date, with the shareholder count as the bar value and 0 as the
        // third value.
        int n = alerts.size();
        ArrayList<BarLineItem> arrayList = new ArrayList<>();
        for (int i = n - 1; i > -1; --i) {
            StockAlert alert = alerts.get(i);
            float value = parseValue(alert.getShareholdersNumber());
            arrayList.add(new BarLineItem(alert.getChangeDate(), value, 0.0f));
        }
        return arrayList;
    }

    /**
     * Returns 0 for text that Float.valueOf rejects, so such a count draws a zero bar instead of
     * aborting the chart; "1200" gives 1200.0.
     */
    private float parseValue(String str) {
        float x;
        try {
            x = Float.valueOf(str);
        } catch (NumberFormatException e) {
            x = 0.0f;
        }
        return x;
    }

    @Override
    public int getLayoutId() {
        return R.layout.briefing_info_shareholders_equity_header;
    }

    /**
     * Redraws synchronously on the calling thread, so call it on the UI thread and only after
     * onInit has found the containers.
     */
    public void setData(StockTrade data) {
        shareholdersData = data;
        onDataReady(268501026);
    }


    /**
     * Formats to two fixed decimals plus a percent sign: "3.456" becomes "3.46%" and "-1.5"
     * becomes "-1.50%". Text that does not parse is returned unchanged.
     */
    private String formatPercent(String data) {
        try {
            float value = Float.valueOf(data);
            DecimalFormat format = new DecimalFormat("#0.00");
            data = format.format(value) + "%";
        } catch (NumberFormatException e) {

        }
        return data;
    }

    /**
     * Empty input gives the data_empty string. Numeric input goes to PreferenceStockFormatter with
     * the unit. Any other text is shown raw, followed by the unit when one is given; for example,
     * "N/A" with an empty unit stays "N/A".
     */
    private String formatValue(String value, String unit) {
        String ret = "";
        if (StringUtils.isEmpty(value)) {
            ret = getString(com.jalrevo.lib.R.string.data_empty);
        } else {
            try {
                ret = PreferenceStockFormatter.format(Float.valueOf(value), unit);
            } catch (NumberFormatException ex) {
                if (!StringUtils.isEmpty(unit)) {
                    ret = value + unit;
                } else {
                    ret = value;
                }
            }
        }
        return ret;
    }

    /**
     * Plain title and content pair, used for both two-column tables.
     */
    class Row {
        public Row(String title, String content) {
            this.title = title;
            this.content = content;
        }

        String title;
        String content;
    }


    /**
     * Looks up the string in the context's resources; the labels and units here come from three
     * different R classes.
     */
    private String getString(int id) {
        return getContext().getResources().getString(id);
    }
}
