package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import com.jalrevo.moerfinance.core.callback.StockOperatePoint;

public class OperateRecord extends com.jalrevo.moerfinance.core.callback.StockOperate {
    /** The parser's name for the points that getPoints gives. */
    public void setOperatePoints(ArrayList<StockOperatePoint> operatePoints) {
        this.points = operatePoints;
    }

    /** The parser's name for the yield that getIncomeText gives. */
    public void setOperateYield(String operateYield) {
        this.incomeText = operateYield;
    }

    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
