/*
 * Holds one stock's quote as strings, plus an int stockInfoType, a boolean flag and a long
 * timestamp, each set and read one field at a time. toListTitle builds label/value pairs from six
 * price and volume fields; toList takes that same list and appends further pairs, letting
 * stockInfoType decide which fields are added. Labels are Chinese display text and values are
 * placed unchanged, so a field never set shows up as a pair with a null value.
 */
package com.jalrevo.moerfinance.i.dimen;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock's quote as the detail endpoint sends it, for the three layouts of "stock_type": 1
 * Shanghai/Shenzhen, 2 and 4 Hong Kong, 3 US. Values are kept as the server writes them.
 */
public class StockQuote {

    /**
     * Only toList reads it: 1 selects the long branch, 3 adds per-share earnings to the short one,
     * and any other value, including the default 0, gets the short branch alone.
     */
    private int stockInfoType;

    private boolean isBlockFlag;

    private long timestamp;
    /**
     * Appended by toList for every stockInfoType under 振幅 (amplitude).
     */
    private String amplitude;
    private String changeRate;
    private String changeValue;
    /**
     * Listed as 流通市值 (circulating market value) only when stockInfoType is 1.
     */
    private String circulationMarket;
    private String currentPrice;
    private String highestPrice;
    private String lowestPrice;
    private String marketGross;
    private String marketNetRate;
    /**
     * Previous close, shown as 昨收 in the header grid.
     */
    private String pastBackPrice;
    /**
     * Appended by toList for every type under 市盈率 (price-earnings ratio).
     */
    private String peratio;
    private String stockCode;
    private String stockName;
    /**
     * Today's open, the first header entry under 今开.
     */
    private String thisOffer;
    private String turnover;
    private String turnoverRate;
    /**
     * Labelled 成交量(手), volume counted in lots.
     */
    private String volume;
    private String openFlag;
    private String sellGear;
    private String buyGear;
    /**
     * limitUp and limitDown appear only for stockInfoType 1, as 涨停 and 跌停.
     */
    private String limitUp;
    private String limitDown;
    private String volumeRatio;
    /**
     * 52-week high for type 1 only; other types read highestPrice52 under the same 52周最高 label, so
     * each layout must fill its own field for that row to show a value.
     */
    private String yearHighest;
    private String yearLowest;
    /**
     * Type 1 per-share earnings; type 3 reads perShareEarnings under the same 每股收益 label.
     */
    private String earningsPerShare;
    private String valuePer;
    private String marketName;
    private String marketPrice;
    private String blockCode;
    private String endTime;
    private String tradingStatusCN;
    /**
     * entrustRate, entrustDiff, amountOut and amountIn are listed only for stockInfoType 1.
     */
    private String entrustRate;
    private String entrustDiff;
    private String amountOut;
    private String amountIn;
    /**
     * Shown as 总股本 (total share capital) only when stockInfoType is not 1.
     */
    private String equity;
    /**
     * The 52-week high and low used by every type except 1.
     */
    private String highestPrice52;
    private String lowestPrice52;
    /**
     * Read only when stockInfoType is exactly 3.
     */
    private String perShareEarnings;
    private String afterHour;

    public int getStockInfoType() {
        return stockInfoType;
    }

    public void setStockInfoType(int stockInfoType) {
        this.stockInfoType = stockInfoType;
    }

    public boolean isBlockFlag() {
        return isBlockFlag;
    }

    public void setIsBlockFlag(boolean isBlockFlag) {
        this.isBlockFlag = isBlockFlag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(String amplitude) {
        this.amplitude = amplitude;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(String changeValue) {
        this.changeValue = changeValue;
    }

    public String getCirculationMarket() {
        return circulationMarket;
    }

    public void setCirculationMarket(String circulationMarket) {
        this.circulationMarket = circulationMarket;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(String highestPrice) {
        this.highestPrice = highestPrice;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getMarketGross() {
        return marketGross;
    }

    public void setMarketGross(String marketGross) {
        this.marketGross = marketGross;
    }

    public String getMarketNetRate() {
        return marketNetRate;
    }

    public void setMarketNetRate(String marketNetRate) {
        this.marketNetRate = marketNetRate;
    }

    public String getPastBackPrice() {
        return pastBackPrice;
    }

    public void setPastBackPrice(String pastBackPrice) {
        this.pastBackPrice = pastBackPrice;
    }

    public String getPeratio() {
        return peratio;
    }

    public void setPeratio(String peratio) {
        this.peratio = peratio;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getThisOffer() {
        return thisOffer;
    }

    public void setThisOffer(String thisOffer) {
        this.thisOffer = thisOffer;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getTurnoverRate() {
        return turnoverRate;
    }

    public void setTurnoverRate(String turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getSellGear() {
        return sellGear;
    }

    public void setSellGear(String sellGear) {
        this.sellGear = sellGear;
    }

    public String getBuyGear() {
        return buyGear;
    }

    public void setBuyGear(String buyGear) {
        this.buyGear = buyGear;
    }

    public String getLimitUp() {
        return limitUp;
    }

    public void setLimitUp(String limitUp) {
        this.limitUp = limitUp;
    }

    public String getLimitDown() {
        return limitDown;
    }

    public void setLimitDown(String limitDown) {
        this.limitDown = limitDown;
    }

    public String getVolumeRatio() {
        return volumeRatio;
    }

    public void setVolumeRatio(String volumeRatio) {
        this.volumeRatio = volumeRatio;
    }

    public String getYearHighest() {
        return yearHighest;
    }

    public void setYearHighest(String yearHighest) {
        this.yearHighest = yearHighest;
    }

    public String getYearLowest() {
        return yearLowest;
    }

    public void setYearLowest(String yearLowest) {
        this.yearLowest = yearLowest;
    }

    public String getEarningsPerShare() {
        return earningsPerShare;
    }

    public void setEarningsPerShare(String earningsPerShare) {
        this.earningsPerShare = earningsPerShare;
    }

    public String getValuePer() {
        return valuePer;
    }

    public void setValuePer(String valuePer) {
        this.valuePer = valuePer;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTradingStatusCN() {
        return tradingStatusCN;
    }

    public void setTradingStatusCN(String tradingStatusCN) {
        this.tradingStatusCN = tradingStatusCN;
    }

    public String getEntrustRate() {
        return entrustRate;
    }

    public void setEntrustRate(String entrustRate) {
        this.entrustRate = entrustRate;
    }

    public String getEntrustDiff() {
        return entrustDiff;
    }

    public void setEntrustDiff(String entrustDiff) {
        this.entrustDiff = entrustDiff;
    }

    public String getAmountOut() {
        return amountOut;
    }

    public void setAmountOut(String amountOut) {
        this.amountOut = amountOut;
    }

    public String getAmountIn() {
        return amountIn;
    }

    public void setAmountIn(String amountIn) {
        this.amountIn = amountIn;
    }

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }

    public String getHighestPrice52() {
        return highestPrice52;
    }

    public void setHighestPrice52(String highestPrice52) {
        this.highestPrice52 = highestPrice52;
    }

    public String getLowestPrice52() {
        return lowestPrice52;
    }

    public void setLowestPrice52(String lowestPrice52) {
        this.lowestPrice52 = lowestPrice52;
    }

    public String getPerShareEarnings() {
        return perShareEarnings;
    }

    public void setPerShareEarnings(String perShareEarnings) {
        this.perShareEarnings = perShareEarnings;
    }

    public String getAfterHour() {
        return afterHour;
    }

    public void setAfterHour(String afterHour) {
        this.afterHour = afterHour;
    }

    /**
     * The header grid: the six figures shown under the price.
     */
    public List<Pair<String, String>> toListTitle() {
        // A new list on each call, so toList or any caller can append to it without touching
        // another caller's copy.
        List<Pair<String, String>> list = new ArrayList<>();
        // Order is fixed: today's open, high, volume, then previous close, low, turnover; toList's
        // extra rows always follow these six.
        list.add(new Pair<>("今开", thisOffer));
        list.add(new Pair<>("最高", highestPrice));
        list.add(new Pair<>("成交量(手)", volume));
        list.add(new Pair<>("昨收", pastBackPrice));
        list.add(new Pair<>("最低", lowestPrice));
        list.add(new Pair<>("成交额", turnover));
        return list;
    }

    /**
     * The full quote for the market dialog; Shanghai/Shenzhen quotes (type 1) carry more figures.
     */
    public List<Pair<String, String>> toList() {
        // Starting from the header pairs keeps the first six entries equal to the grid's; with
        // stockInfoType 1 the list ends at 6 + 3 + 14 = 23 pairs, with 3 at 6 + 3 + 3 + 1 = 13,
        // and with 2, 4 or 0 at 12.
        List<Pair<String, String>> list = toListTitle();
        list.add(new Pair<>("振幅", amplitude));
        list.add(new Pair<>("市盈率", peratio));
        list.add(new Pair<>("总市值", marketGross));
        // Only the exact value 1 takes this branch; types 2, 3 and 4 all fall to the else branch.
        if (stockInfoType == 1) {
            list.add(new Pair<>("换手率", turnoverRate));
            list.add(new Pair<>("流通市值", circulationMarket));
            list.add(new Pair<>("市净率", marketNetRate));
            list.add(new Pair<>("量比", volumeRatio));
            list.add(new Pair<>("涨停", limitUp));
            list.add(new Pair<>("跌停", limitDown));
            // Same label as in the else branch, but read from yearHighest and yearLowest rather
            // than highestPrice52 and lowestPrice52.
            list.add(new Pair<>("52周最高", yearHighest));
            list.add(new Pair<>("52周最低", yearLowest));
            // Type 1 reads earningsPerShare here; type 3 reads perShareEarnings under this same
            // label further down.
            list.add(new Pair<>("每股收益", earningsPerShare));
            list.add(new Pair<>("每股净资产", valuePer));
            list.add(new Pair<>("委比", entrustRate));
            list.add(new Pair<>("委差", entrustDiff));
            list.add(new Pair<>("外盘", amountOut));
            list.add(new Pair<>("内盘", amountIn));
        } else {
            list.add(new Pair<>("总股本", equity));
            list.add(new Pair<>("52周最高", highestPrice52));
            list.add(new Pair<>("52周最低", lowestPrice52));
            // Nested inside the non-1 branch, so it adds one row for type 3 and nothing for 2 or
            // 4.
            if (stockInfoType == 3) {
                list.add(new Pair<>("每股收益", perShareEarnings));
            }
        }
        return list;
    }
}
