package com.jalrevo.moerfinance.core.preferencestock;

import android.content.Context;

import com.jalrevo.moerfinance.i.dimen.Indicator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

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
     * One column per report: row i is the field that the type's title i reads (finance_fields_*), so each
     * value stands beside its title; the report's endDate is the column's header.
     */
    public static ArrayList<ArrayList<Indicator>> buildTableRows(Context context, String type, JSONObject[] objects) {
        int fieldsId = "1".equals(type) ? com.caibuluo.app.R.array.finance_fields_income
                : "2".equals(type) ? com.caibuluo.app.R.array.finance_fields_balance
                : "3".equals(type) ? com.caibuluo.app.R.array.finance_fields_cash_flow : 0;
        String[] fields = fieldsId == 0 ? new String[0] : context.getResources().getStringArray(fieldsId);
        ArrayList<ArrayList<Indicator>> columns = new ArrayList<>();
        for (JSONObject object : objects) {
            ArrayList<Indicator> column = new ArrayList<>();
            if (object != null) {
                for (String field : fields) {
                    column.add(createIndicator(field, object.optString(field), false, false, type));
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
