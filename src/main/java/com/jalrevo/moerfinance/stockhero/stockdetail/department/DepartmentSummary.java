package com.jalrevo.moerfinance.stockhero.stockdetail.department;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A sales department's record on the list: how often it was listed, what it bought and sold, and
 * how its picks did over several periods.
 */
public class DepartmentSummary {

    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("record_count")
    private String recordCount;
    @SerializedName("list_times")
    private String listTimes;
    @SerializedName("buy_amount")
    private String buyAmount;
    @SerializedName("sell_amount")
    private String sellAmount;
    @SerializedName("traders")
    private List<TraderSummary> traders;

    public String getDepartmentName() {
        return departmentName;
    }

    public String getRecordCount() {
        return recordCount;
    }

    public String getListTimes() {
        return listTimes;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public String getSellAmount() {
        return sellAmount;
    }

    public List<TraderSummary> getTraders() {
        return traders;
    }

    /**
     * How the department's picks did over one period.
     */
    public static class TraderSummary {
        @SerializedName("period")
        private String period;
        @SerializedName("rise_rate")
        private String riseRate;
        @SerializedName("average_rate")
        private String averageRate;

        public String getPeriod() {
            return period;
        }

        public String getRiseRate() {
            return riseRate;
        }

        public String getAverageRate() {
            return averageRate;
        }
    }
}
