/*
 * Shows the highest, average and lowest yield as three cells, a tips line with the stock count,
 * and a pie chart of the yield distribution. setYieldInfo drives the work. It rebuilds the cells
 * and fills colorMap with one colour resource per distribution value, keyed by position and value.
 * It then sorts the values into sortedYields, and buildColors matches each sorted value back to
 * its colour so the chart's value and colour lists line up. The chart is built in onInit, the cell
 * container is looked up in onAttach, and colorMap and sortedYields carry state between the helper
 * steps of one setYieldInfo call.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.chart.piechart.view.PieChart;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncomeStatisticsViewGroup extends BaseViewGroup {

    private LinearLayout stockContainer;

    private PieChart pieChart;

    /**
     * Label for each cell, indexed by the 0, 1 and 2 that setYieldInfo passes for highest, average
     * and lowest.
     */
    private int[] labelResIds = {R.string.highest_income, R.string.avg_income, R.string.lowest_income};

    /**
     * Keys are "position-value", e.g. "2-10.0", so equal values at different positions stay
     * separate entries.
     */
    private Map<String, Integer> colorMap = new HashMap<String, Integer>();

    /**
     * Colour for the distribution value at the same position; the distribution list may hold at
     * most four values, one per entry here.
     */
    private int[] colorResIds = {R.color.zero, R.color.ten_percent, R.color.twenty_percent, R.color.more_than_twenty_percent};

    /**
     * Chart order of the distribution values as produced by sortYields, read afterwards by
     * buildColors.
     */
    private List<Float> sortedYields = new ArrayList<>();

    public IncomeStatisticsViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_income_statistics;
    }

    @Override
    public void onInit() {
        super.onInit();
        FrameLayout pieChartContainer = getRootView().findViewById(R.id.pie_chart_container);
        pieChart = new PieChart(getContext());
        // The chart is initialised before its root view is added to the container.
        pieChart.initChart();
        pieChartContainer.addView(pieChart.getRootView());
    }

    @Override
    public void onAttach() {
        super.onAttach();

        TextView title = getRootView().findViewById(R.id.header_title);
        title.setText(getContext().getResources().getString(R.string.income_statistics));
        stockContainer = getRootView().findViewById(R.id.stock_container);
    }


    /**
     * Call after onAttach: each call replaces the cells in stockContainer, colorMap and
     * sortedYields of the previous one.
     */
    public void setYieldInfo(BreakthroughSelectionInfo.YieldInfoBean yieldInfo) {
        if (yieldInfo != null) {
            stockContainer.removeAllViews();
            colorMap.clear();
            sortedYields.clear();
            addYieldItem(0, yieldInfo.getYieldHighest());
            addYieldItem(1, yieldInfo.getYieldAvg());
            addYieldItem(2, yieldInfo.getYieldLowest());

            // The stock total is converted to a string and substituted into the tips format
            // resource.
            String tips = String.format(getContext().getResources().getString(R.string.income_statistics_tips), String.valueOf(yieldInfo.getStockTotal()));
            TextView tipsTv = getRootView().findViewById(R.id.tips);
            tipsTv.setText(tips);
            tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_13));

            // 构建饼状图
            buildColorMap(yieldInfo.getYieldDistribution());

            // Java evaluates arguments left to right, so sortYields fills sortedYields before
            // buildColors reads it; buildColors also needs the colorMap built just above.
            pieChart.setData(sortYields(yieldInfo.getYieldDistribution()),
                    buildColors(),
                    defaultValues(),
                    getContext().getResources().getString(R.string.common_null));
        }
    }


    /**
     * A null list adds nothing; the returned map is the shared field, and setYieldInfo does not
     * use the return value.
     */
    private Map<String, Integer> buildColorMap(List<Float> yieldDistribution) {
        if (yieldDistribution != null) {
            int size = yieldDistribution.size();
            for (int i = 0; i < size; i++) {
                colorMap.put(String.valueOf(i) + '-' + String.valueOf(yieldDistribution.get(i)), colorResIds[i]);
            }
        }
        return colorMap;
    }

    /**
     * Sorts the caller's list in place, ascending, then emits every value but the largest in
     * descending order and appends the largest last. Example: [3, 1, 4, 2] sorts to [1, 2, 3, 4];
     * the loop adds 3, 2, 1 and the tail adds 4, giving [3, 2, 1, 4]. The result is also appended
     * to sortedYields. Null or empty input is returned unchanged and leaves sortedYields empty.
     */
    private List<Float> sortYields(List<Float> data) {
        if (data != null && !data.isEmpty()) {
            Collections.sort(data);
            List<Float> temp = new ArrayList<>();
            for (int i = data.size() - 1; i > 0; i--) {
                temp.add(data.get(i - 1));
            }
            // An empty list never reaches here, as index -1 would be read.
            temp.add(data.get(data.size() - 1));
            sortedYields.addAll(temp);
            return temp;
        }
        return data;
    }

    /**
     * Inflates one cell one third of the screen wide, labels it from labelResIds[index] and passes
     * the raw yield string to TextColorUtil for display.
     */
    private void addYieldItem(int index, String yield) {
        View stockItem = LayoutInflater.from(getContext()).inflate(R.layout.research_stock, null);
        TextView labelTv = stockItem.findViewById(R.id.stock_code);
        TextView yieldTv = stockItem.findViewById(R.id.yield);

        labelTv.setText(getContext().getResources().getString(labelResIds[index]));
        labelTv.setTextColor(getColorValue(R.color.color7));
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_15));
        yieldTv.setTextColor(getColorValue(R.color.color1));
        TextColorUtil.setSignedPercentChange(yieldTv, yield, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.screenWidth / 3, getDimensionValue(R.dimen.gap_50));
        params.setMargins(1, 1, 1, 1);
        stockItem.setLayoutParams(params);
        stockContainer.addView(stockItem);

        // A divider follows cells 0 and 1 only, so the three cells get two dividers between them.
        if (index != 2) {
            View middleLine = new View(getContext());
            middleLine.setBackgroundColor(getColorValue(R.color.color13));
            middleLine.setLayoutParams(new LinearLayout.LayoutParams(getDimensionValue(R.dimen.gap_1), getDimensionValue(R.dimen.gap_50)));
            stockContainer.addView(middleLine);
        }


    }

    /**
     * Null or empty text gives 0; any other text goes to Double.parseDouble, which throws
     * NumberFormatException if it is not a number.
     */
    public double parseDoubleSafe(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        return Double.parseDouble(data);
    }

    public int getColorValue(int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    public String getStringValue(int stringRes) {
        return getContext().getResources().getString(stringRes);
    }

    /**
     * Rounded to whole pixels, as LayoutParams need.
     */
    public int getDimensionValue(int dimenRes) {
        return getContext().getResources().getDimensionPixelSize(dimenRes);
    }


    /**
     * For each sorted value, scans colorMap for an entry whose value part equals
     * String.valueOf(value), adds its resolved colour and removes that entry. A duplicate value
     * therefore takes the next matching entry, and HashMap order decides which of several equal
     * entries comes first. Breaking right after the remove means the iterator is never advanced
     * over the changed map. A value with no matching entry adds no colour.
     */
    private ArrayList<Integer> buildColors() {
        ArrayList<Integer> data = new ArrayList<>();
        int size = sortedYields.size();
        for (int i = 0; i < size; i++) {
            float current = sortedYields.get(i);
            Iterator<Map.Entry<String, Integer>> iterator = colorMap.entrySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next().getKey();
                // Index 1 of the split, e.g. "2-10.0" gives "10.0".
                String tempKey = key.split("-")[1];
                if (String.valueOf(current).equals(tempKey)) {
                    data.add(getColorValue(colorMap.get(key)));
                    colorMap.remove(key);
                    break;
                }
            }
        }
        return data;
    }

    /**
     * A fresh list of three values of 10, passed as the third setData argument.
     */
    private List<Float> defaultValues() {
        List<Float> defaultVals = new ArrayList<>();
        defaultVals.add(Float.valueOf(10));
        defaultVals.add(Float.valueOf(10));
        defaultVals.add(Float.valueOf(10));
        return defaultVals;
    }
}
