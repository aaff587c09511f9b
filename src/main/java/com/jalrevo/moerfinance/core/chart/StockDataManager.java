package com.jalrevo.moerfinance.core.chart;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.framework.EventCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Holds the chart data of the stock on screen: the minute series per chart type and code, and the
 * K-line bars with their chart series per period (day 270008323, week 270008324, month
 * 270008325). Requests go to the stock chart endpoints; each parse stores its result and posts the
 * chart type on EventCenter, so the views registered for it redraw from here.
 */
public class StockDataManager extends AppApiDataSource<StockDataManager.StockChartApi> {

    public static final int PERIOD_DAY = 270008323;

    public static final int PERIOD_WEEK = 270008324;

    public static final int PERIOD_MONTH = 270008325;

    private static final StockDataManager INSTANCE = new StockDataManager();

    private final Map<String, MinuteData> minuteData = new HashMap<>();

    private final Map<Integer, ChartData> chartData = new HashMap<>();

    private String stockCode;

    private int period;

    private int currentTaskId = PERIOD_DAY;

    private String timeDimension = "before";

    private String indicatorType = "ma";

    private int headerTabId;

    private boolean sidePanelVisible = true;

    private String updateTime = "";

    public StockDataManager() {
        super(StockChartApi.class);
    }

    public static StockDataManager getInstance() {
        return INSTANCE;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getCurrentStockCode() {
        return stockCode;
    }

    /**
     * Switching to another stock drops what was kept for the previous one.
     */
    public void setStockCode(String stockCode) {
        if (this.stockCode != null && !this.stockCode.equals(stockCode)) {
            clear();
        }
        this.stockCode = stockCode;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getSelectedTab() {
        return period;
    }

    /**
     * Records the chart type that the landscape page opens on.
     */
    public void prepareLandscape(int chartType) {
        this.period = chartType;
        this.currentTaskId = chartType;
    }

    public int getCurrentTaskId() {
        return currentTaskId;
    }

    public String getTimeDimension() {
        return timeDimension;
    }

    /** A changed price adjustment drops the cached bars, so the next load asks for the new one. */
    public void setTimeDimension(String timeDimension) {
        if (!timeDimension.equals(this.timeDimension)) {
            chartData.clear();
        }
        this.timeDimension = timeDimension;
    }

    /**
     * "ma" draws the moving averages on the K-line, "boll" the Bollinger bands.
     */
    public String getIndicatorType() {
        return indicatorType;
    }

    public void setMainIndicator(String indicatorType) {
        this.indicatorType = indicatorType;
    }

    public int getTitleResId() {
        return "ma".equals(indicatorType) ? R.string.ma : R.string.boll;
    }

    public int getHeaderTabId() {
        return headerTabId;
    }

    public void setHeaderTabId(int headerTabId) {
        this.headerTabId = headerTabId;
    }

    public boolean isSidePanelVisible() {
        return sidePanelVisible;
    }

    public void setSidePanelVisible(boolean sidePanelVisible) {
        this.sidePanelVisible = sidePanelVisible;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void clear() {
        minuteData.clear();
        chartData.clear();
        updateTime = "";
    }

    // ---- minute charts ----

    public MinuteData getMinuteData(String key) {
        MinuteData data = minuteData.get(key);
        if (data == null) {
            data = new MinuteData();
            minuteData.put(key, data);
        }
        return data;
    }

    public ArrayList<MinutePoint> getMinutePoints(String key) {
        return getMinuteData(key).getPoints();
    }

    /**
     * Requests the minute series of a stock: period "1" one point a minute for today, "5" one
     * every five minutes over five days.
     */
    public void requestMinuteData(String stockCode, String period, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().getMinutes(stockCode, period))
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Parses a minute answer {"stockType", "preClose", "updateTime", "points": [{"time", "price",
     * "volume", "averagePrice"}]}, keeps it under chartType + stockCode and tells the views of
     * that chart type.
     */
    public void parseMinuteData(String response, int chartType, String stockCode) throws MoerException {
        String data = new NetworkParser().extractData(response);
        try {
            JSONObject json = new JSONObject(data);
            MinuteData result = new MinuteData();
            result.setStockType(json.optInt("stockType", 1));
            result.setPreClose((float) json.optDouble("preClose", 0));
            JSONArray array = json.optJSONArray("points");
            ArrayList<MinutePoint> points = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MinutePoint point = new MinutePoint();
                point.setTime(item.optString("time"));
                point.setPrice((float) item.optDouble("price", 0));
                point.setVolume(item.optString("volume", "0"));
                point.setAveragePrice((float) item.optDouble("averagePrice", 0));
                points.add(point);
            }
            result.setPoints(points);
            result.computeRanges();
            minuteData.put(chartType + stockCode, result);
            updateTime = json.optString("updateTime", updateTime);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        EventCenter.getInstance().notifyChanged(chartType);
    }

    // ---- K-line charts ----

    public ChartData getChartData(int taskId) {
        ChartData data = chartData.get(taskId);
        if (data == null) {
            data = new ChartData();
            chartData.put(taskId, data);
        }
        return data;
    }

    public ArrayList<KLineItem> getKLineData(int taskId) {
        return getChartData(taskId).getDataSets();
    }

    /**
     * Requests the bars of the current stock for a K-line period. The cached bars of the period
     * are dropped first when the price adjustment asked for differs from the stored one.
     */
    public void requestKLineData(String storedDimension, String timeDimension, int taskId, HttpCallback callback) {
        if (storedDimension != null && !storedDimension.equals(timeDimension)) {
            chartData.remove(taskId);
        }
        new RequestBuilder().setObservable(getApi().getKLine(stockCode, getPeriodName(taskId), timeDimension))
                .setCallback(callback)
                .build()
                .execute();
    }

    private static String getPeriodName(int taskId) {
        switch (taskId) {
            case PERIOD_WEEK:
                return "week";
            case PERIOD_MONTH:
                return "month";
            default:
                return "day";
        }
    }

    /**
     * Parses a K-line answer, a list of {"date", "open", "close", "high", "low", "volume"} from old
     * to new, builds the chart series of the period (candles, volume bars, MA5/10/20/30, and for
     * BOLL the 20-bar middle, upper and lower bands kept as the MA60/120/250 series) and tells the
     * views of that period.
     */
    public void parseKLineData(String response, int taskId, String timeDimension) throws MoerException {
        String data = new NetworkParser().extractData(response);
        ArrayList<KLineItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                KLineItem item = new KLineItem();
                item.setDate(json.optString("date"));
                item.setOpen((float) json.optDouble("open", 0));
                item.setClose((float) json.optDouble("close", 0));
                item.setHigh((float) json.optDouble("high", 0));
                item.setLow((float) json.optDouble("low", 0));
                item.setVolume(json.optString("volume", "0"));
                item.setPrice(item.getClose());
                items.add(item);
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        this.timeDimension = timeDimension;
        chartData.put(taskId, buildChartData(items));
        EventCenter.getInstance().notifyChanged(taskId);
    }

    static ChartData buildChartData(ArrayList<KLineItem> items) {
        ChartData data = new ChartData();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<CandleEntry> candles = new ArrayList<>();
        ArrayList<BarEntry> bars = new ArrayList<>();
        // Each bar's change in percent from the close before it (the first bar's from its open).
        ArrayList<Float> changes = new ArrayList<>();
        float min = Float.MAX_VALUE;
        float max = 0;
        double maxVolume = 0;
        double volumeSum = 0;
        for (int i = 0; i < items.size(); i++) {
            KLineItem item = items.get(i);
            labels.add(item.getDate());
            candles.add(new CandleEntry(i, item.getHigh(), item.getLow(), item.getOpen(), item.getClose()));
            float volume = parseFloat(item.getVolume());
            // The bar carries its direction so the volume bars take the candle's colour.
            bars.add(new BarEntry(volume, i, item.getClose() - item.getOpen()));
            float base = i == 0 ? item.getOpen() : items.get(i - 1).getClose();
            changes.add(base == 0 ? 0 : Math.round((item.getClose() - base) * 10000 / base) / 100f);
            min = Math.min(min, item.getLow());
            max = Math.max(max, item.getHigh());
            maxVolume = Math.max(maxVolume, volume);
            volumeSum += volume;
        }
        data.setDataSets(items);
        data.setLabels(labels);
        data.setCandleEntries(candles);
        data.setBarEntries(bars);
        data.setFloatValues(changes);
        data.setMinValue(items.isEmpty() ? 0 : min);
        data.setMaxValue(max);
        data.setMaxVolume(maxVolume);
        data.setAverage(items.isEmpty() ? 0 : volumeSum / items.size());
        data.setMa5Entries(movingAverage(items, 5));
        data.setMa10Entries(movingAverage(items, 10));
        data.setMa20Entries(movingAverage(items, 20));
        data.setMa30Entries(movingAverage(items, 30));
        ArrayList<Entry> mid = movingAverage(items, 20);
        ArrayList<Entry> upper = new ArrayList<>();
        ArrayList<Entry> lower = new ArrayList<>();
        for (Entry entry : mid) {
            int end = entry.getXIndex();
            double variance = 0;
            for (int j = end - 19; j <= end; j++) {
                double d = items.get(j).getClose() - entry.getVal();
                variance += d * d;
            }
            float sd = (float) Math.sqrt(variance / 20);
            upper.add(new Entry(entry.getVal() + 2 * sd, end));
            lower.add(new Entry(entry.getVal() - 2 * sd, end));
        }
        data.setMa60Entries(mid);
        data.setMa120Entries(upper);
        data.setMa250Entries(lower);
        data.setBollEntries(mid);
        return data;
    }

    /**
     * The n-bar moving average of the close; the first entry belongs to bar n - 1.
     */
    static ArrayList<Entry> movingAverage(ArrayList<KLineItem> items, int n) {
        ArrayList<Entry> entries = new ArrayList<>();
        float sum = 0;
        for (int i = 0; i < items.size(); i++) {
            sum += items.get(i).getClose();
            if (i >= n) {
                sum -= items.get(i - n).getClose();
            }
            if (i >= n - 1) {
                entries.add(new Entry(sum / n, i));
            }
        }
        return entries;
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The chart endpoints; both return the raw response body.
     */
    public interface StockChartApi {

        @GET("stock/minutes.json")
        Observable<String> getMinutes(@Query("stock_code") String stockCode, @Query("period") String period);

        @GET("stock/kline.json")
        Observable<String> getKLine(@Query("stock_code") String stockCode, @Query("period") String period,
                                    @Query("adjust") String adjust);
    }
}
