/*
 * Holds the prepared series for one candlestick chart built with MPAndroidChart: raw items, x-axis
 * labels, candle and bar entries, moving-average and Bollinger line entries, and scale values such
 * as min, max, max volume and bar spacing. Setters keep the caller's list objects and getters
 * return those same lists, so a change made on either side is seen on both. The labels are the
 * only value derived here: padLabels builds a padded copy, and getLabels returns that copy once it
 * exists.
 */
package com.jalrevo.moerfinance.core.chart;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    /**
     * Every list field starts as an empty list, so its getter returns an empty list rather than
     * null until a setter replaces it.
     */
    private ArrayList<KLineItem> dataSets = new ArrayList<>();

    private List<String> labels = new ArrayList<>();

    private ArrayList<BarEntry> barEntries = new ArrayList<>();

    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();

    private ArrayList<Entry> ma5Entries = new ArrayList<>();

    private ArrayList<Entry> ma10Entries = new ArrayList<>();

    private ArrayList<Entry> ma20Entries = new ArrayList<>();

    private ArrayList<Entry> ma30Entries = new ArrayList<>();

    private ArrayList<Entry> ma60Entries = new ArrayList<>();

    private ArrayList<Entry> ma120Entries = new ArrayList<>();

    private ArrayList<Entry> ma250Entries = new ArrayList<>();

    private ArrayList<Entry> bollEntries = new ArrayList<>();

    /** Points filled onto the bars from another series (a product's prices). */
    private ArrayList<Entry> entries = new ArrayList<>();

    private float barSpace;
    private double average;

    /**
     * minValue, maxValue, maxVolume and barSpace are stored exactly as given; nothing in this
     * class computes them from the entries.
     */
    private float minValue;

    private float maxValue;

    private List<String> paddedLabels;

    /**
     * floatValues is a separate list of plain floats with its own getter and setter; nothing here
     * links it to the chart entries.
     */
    private ArrayList<Float> floatValues = new ArrayList<>();

    private double maxVolume;

    private boolean portrait = true;

    /** Whether the series is being (re)loaded into a chart. */
    private boolean loading;

    public double getAverage() {
        return average;
    }

    public void setAverage(double averageVolume) {
        this.average = averageVolume;
    }

    public ArrayList<KLineItem> getDataSets() {
        return dataSets;
    }

    public List<String> getLabels() {
        // After padLabels has run, this returns the padded snapshot; a later setLabels does not
        // show up here, because paddedLabels is never cleared.
        return paddedLabels == null ? labels : paddedLabels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> padLabels(boolean pad) {
        // Each call rebuilds the padded list from the current labels, so calling padLabels again
        // after setLabels refreshes it; labels must be non-null, because addAll(null) throws.
        paddedLabels = new ArrayList<>();
        paddedLabels.addAll(labels);
        // The target length is 50 labels when pad is true and 80 when it is false.
        float outOfScreen = pad ? 50f : 80f;
        // Lists already at or past the target are returned unpadded; for example, 90 labels stay
        // 90.
        if (labels.size() < outOfScreen) {
            // The loop runs target minus size times, from size-1 up to target-2, so the list ends
            // at exactly the target length: 30 labels with pad=true get 20 blanks for 50 in total,
            // and an empty list gets 50 blanks.
            for (int i = labels.size() - 1; i < outOfScreen - 1; i++) {
                paddedLabels.add("");//补空标签占位
            }
        }
        return paddedLabels;
    }

    public ArrayList<BarEntry> getBarEntries() {
        return barEntries;
    }

    public void setBarEntries(ArrayList<BarEntry> barEntries) {
        this.barEntries = barEntries;
    }

    public ArrayList<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public void setCandleEntries(ArrayList<CandleEntry> candleEntries) {
        this.candleEntries = candleEntries;
    }

    public ArrayList<Entry> getMa5Entries() {
        return ma5Entries;
    }

    public void setMa5Entries(ArrayList<Entry> ma5Entries) {
        this.ma5Entries = ma5Entries;
    }

    public ArrayList<Entry> getMa10Entries() {
        return ma10Entries;
    }

    public void setMa10Entries(ArrayList<Entry> ma10Entries) {
        this.ma10Entries = ma10Entries;
    }

    public ArrayList<Entry> getMa20Entries() {
        return ma20Entries;
    }

    public void setMa20Entries(ArrayList<Entry> ma20Entries) {
        this.ma20Entries = ma20Entries;
    }

    public ArrayList<Entry> getMa30Entries() {
        return ma30Entries;
    }

    public void setMa30Entries(ArrayList<Entry> ma30Entries) {
        this.ma30Entries = ma30Entries;
    }

    public ArrayList<Float> getFloatValues() {
        return floatValues;
    }

    public ArrayList<Entry> getMa60Entries() {
        return ma60Entries;
    }

    public ArrayList<Entry> getMa120Entries() {
        return ma120Entries;
    }

    public ArrayList<Entry> getMa250Entries() {
        return ma250Entries;
    }

    public void setMa60Entries(ArrayList<Entry> ma60Entries) {
        this.ma60Entries = ma60Entries;
    }

    public void setMa120Entries(ArrayList<Entry> ma120Entries) {
        this.ma120Entries = ma120Entries;
    }

    public void setMa250Entries(ArrayList<Entry> ma250Entries) {
        this.ma250Entries = ma250Entries;
    }

    public void setFloatValues(ArrayList<Float> floatValues) {
        this.floatValues = floatValues;
    }

    public void setDataSets(ArrayList<KLineItem> dataSets) {
        this.dataSets = dataSets;
    }

    public float getBarSpace() {
        return barSpace;
    }

    public void setBarSpace(float barSpace) {
        this.barSpace = barSpace;
    }

    public ArrayList<Entry> getBollEntries() {
        return bollEntries;
    }

    public void setBollEntries(ArrayList<Entry> bollEntries) {
        this.bollEntries = bollEntries;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(double maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setEntries(ArrayList<Entry> entries) {
        this.entries = entries;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }
}
