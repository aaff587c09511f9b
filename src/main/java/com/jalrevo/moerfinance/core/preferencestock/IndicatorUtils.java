package com.jalrevo.moerfinance.core.preferencestock;

import android.content.Context;

import com.jalrevo.moerfinance.i.dimen.Indicator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the rows of the finance tables from the server's statements.
 */
public class IndicatorUtils {

    /**
     * @param isHeader the header row of a statement, carrying its report date
     * @param isRate   a ratio or growth value, shown as a percentage
     * @param type     the statement: "0" main indicators, "1" income, "2" balance sheet, "3" cash flow
     */
    public static Indicator createIndicator(String title, String value, boolean isHeader, boolean isRate, String type) {
        String text = value == null ? "" : value;
        if (isRate && text.length() > 0 && !text.endsWith("%")) {
            text = text + "%";
        }
        return new Item(title, text, isHeader ? "0" : "1", isHeader ? 0 : 1, type);
    }

    /**
     * The row titles of one statement ("0" main indicators, "1" income, "2" balance sheet, "3" cash
     * flow), kept in the app's resources; an unknown type has none.
     */
    public static ArrayList<Indicator> getIndicatorsByType(Context context, String type) {
        int arrayId;
        if ("0".equals(type)) {
            arrayId = com.caibuluo.app.R.array.finance_indicators_main;
        } else if ("1".equals(type)) {
            arrayId = com.caibuluo.app.R.array.finance_indicators_income;
        } else if ("2".equals(type)) {
            arrayId = com.caibuluo.app.R.array.finance_indicators_balance;
        } else if ("3".equals(type)) {
            arrayId = com.caibuluo.app.R.array.finance_indicators_cash_flow;
        } else {
            return new ArrayList<>();
        }
        ArrayList<Indicator> indicators = new ArrayList<>();
        for (String title : context.getResources().getStringArray(arrayId)) {
            indicators.add(createIndicator(title, title, false, false, type));
        }
        return indicators;
    }

    /**
     * One column per report: each object's fields, in order, become the column's rows.
     */
    public static ArrayList<ArrayList<Indicator>> buildTableRows(Context context, String type, JSONObject[] objects) {
        ArrayList<ArrayList<Indicator>> columns = new ArrayList<>();
        for (JSONObject object : objects) {
            ArrayList<Indicator> column = new ArrayList<>();
            if (object != null) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    column.add(createIndicator(key, object.optString(key), false, false, type));
                }
            }
            columns.add(column);
        }
        return columns;
    }

    /**
     * One column per period: the first entry is the period's date, the rest are its values.
     */
    public static ArrayList<ArrayList<Indicator>> buildFinancialTable(JSONArray[] arrays) {
        ArrayList<ArrayList<Indicator>> columns = new ArrayList<>();
        for (JSONArray array : arrays) {
            ArrayList<Indicator> column = new ArrayList<>();
            if (array != null) {
                for (int i = 1; i < array.length(); i++) {
                    column.add(createIndicator("", array.optString(i), false, false, "0"));
                }
            }
            columns.add(column);
        }
        return columns;
    }

    private static class Item implements Indicator {

        private final String title;
        private final String text;
        private final String viewType;
        private final int backgroundType;
        private final String financeType;
        private int level;

        Item(String title, String text, String viewType, int backgroundType, String financeType) {
            this.title = title;
            this.text = text;
            this.viewType = viewType;
            this.backgroundType = backgroundType;
            this.financeType = financeType;
        }

        @Override
        public String getViewType() {
            return viewType;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubTitle() {
            return text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int getBackgroundType() {
            return backgroundType;
        }

        @Override
        public String getFinanceType() {
            return financeType;
        }
    }
}
