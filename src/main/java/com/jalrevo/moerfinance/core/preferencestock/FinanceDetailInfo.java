/*
 * Holds a finance statement as a list of report dates plus a list of value columns, and gives
 * table views the dates as headers and the values as rows. The setters keep the given lists as
 * they are; getRows turns the columns into rows and fills gaps with EmptyIndicator so each row has
 * one cell per column.
 */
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

    @Override
    public ArrayList<String> getHeaders() {
        return getDates();
    }

    /**
     * Turns columns into rows and pads every row to the column count. For example, columns
     * [[a,b],[c]] give row 0 [a,c] and row 1 [b,empty]. With [[a],null,[d]], the null column adds
     * no values but still counts, giving [a,empty,d]. A null column list gives no rows.
     */
    @Override
    public ArrayList<ArrayList<Indicator>> getRows() {
        ArrayList<ArrayList<Indicator>> rows = new ArrayList<>();
        ArrayList<ArrayList<Indicator>> columns = getIndicators();
        if (columns == null) {
            return rows;
        }
        for (int c = 0; c < columns.size(); c++) {
            ArrayList<Indicator> column = columns.get(c);
            if (column == null) {
                continue;
            }
            for (int r = 0; r < column.size(); r++) {
                while (rows.size() <= r) {
                    rows.add(new ArrayList<Indicator>());
                }
                ArrayList<Indicator> row = rows.get(r);
                // Earlier, shorter columns can leave this row short of index c; padding makes sure
                // the value lands under its own column.
                while (row.size() < c) {
                    row.add(new EmptyIndicator());
                }
                row.add(column.get(r));
            }
        }
        for (ArrayList<Indicator> row : rows) {
            while (row.size() < columns.size()) {
                row.add(new EmptyIndicator());
            }
        }
        return rows;
    }
}
