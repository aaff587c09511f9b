package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * The price points of a commodity, read with Gson from the server payload.
 */
public class PointData {

    private List<PointDataBean> pointData;

    private float maxPrice;
    private float minPrice;

    public List<PointDataBean> getPointData() {
        return pointData;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    /**
     * Works out the highest and lowest price of the points (both 0 without points).
     */
    public void calculateMaxAndMinPrice() {
        maxPrice = 0;
        minPrice = 0;
        if (pointData == null || pointData.isEmpty()) {
            return;
        }
        maxPrice = -Float.MAX_VALUE;
        minPrice = Float.MAX_VALUE;
        for (PointDataBean bean : pointData) {
            float price = bean.getPrice();
            maxPrice = Math.max(maxPrice, price);
            minPrice = Math.min(minPrice, price);
        }
    }

    public static class PointDataBean {

        private String time;
        private float price;
        private String ratio;

        public String getTime() {
            return time;
        }

        public float getPrice() {
            return price;
        }

        public String getRatio() {
            return ratio;
        }
    }
}
