package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import com.jalrevo.moerfinance.core.callback.StockOperatePoint;

public class OperateRecord extends com.jalrevo.moerfinance.core.callback.StockOperate {
    private ArrayList<StockOperatePoint> operatePoints;

    public void setOperatePoints(ArrayList<StockOperatePoint> operatePoints) {
        this.operatePoints = operatePoints;
    }

    private String operateYield;

    public void setOperateYield(String operateYield) {
        this.operateYield = operateYield;
    }

    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
