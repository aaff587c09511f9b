package com.jalrevo.moerfinance.i.dimen;

import java.util.ArrayList;

public interface StockInfo2 {

    ArrayList<String> getDates();

    void setDates(ArrayList<String> dates);

    ArrayList<ArrayList<Indicator>> getIndicators();

    void setIndicators(ArrayList<ArrayList<Indicator>> indicators);

    /**
     * The report dates, one per column.
     */
    ArrayList<String> getHeaders();

    /**
     * The values by row: row i holds indicator i of every report, in column order.
     */
    ArrayList<ArrayList<Indicator>> getRows();
}
