package com.jalrevo.moerfinance.core.chart;

import java.util.ArrayList;

/**
 * The minute (time-sharing) series of one stock for one chart type, with the axis ranges the
 * minute charts read: prices and change rates symmetric around the previous close, and the
 * largest volume.
 */
public class MinuteData {

    private ArrayList<MinutePoint> points = new ArrayList<>();

    /** Market of the stock: 1 Shanghai/Shenzhen, 2 Hong Kong, 3 US. */
    private int stockType = 1;

    private float preClose;

    private float minPrice;

    private float maxPrice;

    private float minChangeRate;

    private float maxChangeRate;

    private double maxVolume;

    private boolean averageLineHidden;

    public ArrayList<MinutePoint> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<MinutePoint> points) {
        this.points = points;
    }

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public float getPreClose() {
        return preClose;
    }

    public void setPreClose(float preClose) {
        this.preClose = preClose;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinChangeRate() {
        return minChangeRate;
    }

    public float getMaxChangeRate() {
        return maxChangeRate;
    }

    public double getMaxVolume() {
        return maxVolume;
    }

    public boolean isAverageLineHidden() {
        return averageLineHidden;
    }

    public void setAverageLineHidden(boolean averageLineHidden) {
        this.averageLineHidden = averageLineHidden;
    }

    /**
     * Fills each point's change rate from the previous close and computes the axis ranges: the
     * price range is the previous close plus and minus the widest move (of price and average
     * price), the change-rate range the same move over the previous close.
     */
    public void computeRanges() {
        float base = preClose;
        if (base <= 0 && points.size() > 0) {
            base = points.get(0).getPrice();
        }
        float delta = 0;
        maxVolume = 0;
        for (MinutePoint point : points) {
            if (point == null) {
                continue;
            }
            if (base > 0) {
                point.setIncreaseRate((point.getPrice() - base) / base);
            }
            delta = Math.max(delta, Math.abs(point.getPrice() - base));
            if (point.getAveragePrice() > 0) {
                delta = Math.max(delta, Math.abs(point.getAveragePrice() - base));
            }
            try {
                maxVolume = Math.max(maxVolume, Double.parseDouble(point.getVolume()));
            } catch (NumberFormatException ignored) {
                // a point without a volume adds none
            }
        }
        if (delta == 0) {
            delta = base * 0.01f;
        }
        minPrice = base - delta;
        maxPrice = base + delta;
        maxChangeRate = base > 0 ? delta / base : 0;
        minChangeRate = -maxChangeRate;
    }
}
