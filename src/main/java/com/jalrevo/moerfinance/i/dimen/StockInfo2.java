package com.jalrevo.moerfinance.i.dimen;

import java.util.ArrayList;

public interface StockInfo2 {

    ArrayList<String> getDates();

    void setDates(ArrayList<String> dates);

    ArrayList<ArrayList<Indicator>> getIndicators();

    void setIndicators(ArrayList<ArrayList<Indicator>> indicators);

    String getHeaders();

    void setHeaders(String headers);

    String getRows();

    void setRows(String rows);
}
