package com.jalrevo.moerfinance.core.preferencestock;

import java.util.ArrayList;
import com.jalrevo.moerfinance.i.dimen.Indicator;

public class FinanceDetailInfo implements com.jalrevo.moerfinance.i.dimen.StockInfo2 {

    private ArrayList<String> dates;

    public ArrayList<String> getDates() {
        return dates;
    }

    public void setDates(ArrayList<String> dates) {
        this.dates = dates;
    }

    private ArrayList<ArrayList<Indicator>> indicators;

    public ArrayList<ArrayList<Indicator>> getIndicators() {
        return indicators;
    }

    public void setIndicators(ArrayList<ArrayList<Indicator>> indicators) {
        this.indicators = indicators;
    }

    private String headers;

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    private String rows;

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }
}
