package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class MarketTemperatureEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /** How many stocks rose, fell and stayed flat. */
        private StatisticsBean statistics;
        /** The bars of the change distribution: counts (data) under their labels (x). */
        private BarShapeBean bar_shape;

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public BarShapeBean getBar_shape() {
            return bar_shape;
        }

        public static class StatisticsBean {
            private String up;
            private String down;
            private String flat;

            public String getUp() {
                return up;
            }

            public String getDown() {
                return down;
            }

            public String getFlat() {
                return flat;
            }
        }

        public static class BarShapeBean {
            private List<String> data;
            private List<String> x;

            public List<String> getData() {
                return data;
            }

            public List<String> getX() {
                return x;
            }
        }
    }
}
