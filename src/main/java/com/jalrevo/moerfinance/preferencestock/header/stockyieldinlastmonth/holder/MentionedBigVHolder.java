package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The big Vs who mentioned a stock, page by page; the pages loaded so far are kept in order.
 */
public class MentionedBigVHolder {

    @SerializedName("list")
    private List<BigVItem> items = new ArrayList<>();

    public List<BigVItem> getItems() {
        return items;
    }

    /**
     * One big V: who, how much they contributed on the stock, and whether they can be asked (status
     * other than 0).
     */
    public static class BigVItem {
        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;
        @SerializedName("portrait")
        private String portrait;
        @SerializedName("vip_type")
        private String vipType;
        @SerializedName("contribution")
        private String contribution;
        @SerializedName("brief")
        private String brief;
        @SerializedName("status")
        private int status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getVipType() {
            return vipType;
        }

        public String getContribution() {
            return contribution;
        }

        public String getBrief() {
            return brief;
        }

        public int getStatus() {
            return status;
        }
    }
}
