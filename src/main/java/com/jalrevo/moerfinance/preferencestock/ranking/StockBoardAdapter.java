/*
 * Feeds a ListView with stock report rows that show name, code, price and a change column that
 * depends on the mode. setStocks replaces the list and notifies the view, and getCount caps the
 * rows at ten unless showAll is set. getView recycles rows through a ViewHolder stored in the row
 * tag, and bindRow fills each row according to the mode.
 */
package com.jalrevo.moerfinance.preferencestock.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StockBoardAdapter extends BaseAdapter {

    /**
     * Row cap when showAll is false: 25 stocks show 10 rows, and 4 stocks show 4.
     */
    private static final int MAX_DISPLAY_COUNT = 10;

    /**
     * Two fixed decimals with at least one integer digit: 3.456 becomes 3.46 and 0.5 becomes 0.50.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("#0.00");

    private LayoutInflater inflater;

    private ArrayList<StockReport> stocks = new ArrayList<>();

    private boolean showAll = true;
    private Context context;
    /**
     * Chooses the change column: 0 and 1 show the change rate colored by its sign, and 3 shows the
     * turnover rate in a neutral color. The one-argument constructor leaves it at 0.
     */
    private int mode;

    public StockBoardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public StockBoardAdapter(Context context, boolean showAll, int mode) {
        this(context);
        this.showAll = showAll;
        this.mode = mode;
    }

    /**
     * Null or empty input is ignored, so the previous rows stay on screen.
     */
    public void setStocks(List<StockReport> stocks) {
        if (stocks != null && !stocks.isEmpty()) {
            this.stocks.clear();
            this.stocks.addAll(stocks);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (showAll)
            return stocks.size();
        if (stocks.size() > MAX_DISPLAY_COUNT)
            return MAX_DISPLAY_COUNT;
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    public StockReport getStock(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // A new row is inflated and its child views are cached in a holder on the tag; recycled
        // rows read the holder back and skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.stock_board_item, null);
            holder.nameView = (TextView) rowView.findViewById(com.jalrevo.lib.R.id.stock_name);
            holder.codeView = (TextView) rowView.findViewById(R.id.stock_code);
            holder.priceView = (TextView) rowView.findViewById(R.id.current_price);
            holder.changeView = (TextView) rowView.findViewById(R.id.change_percent);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        bindRow(position, holder);
        return rowView;
    }


    private void bindRow(int position, ViewHolder holder) {
        StockReport stock = getStock(position);
        holder.nameView.setText(stock.getStockName());
        holder.codeView.setText(stock.getStockCode());
        holder.priceView.setText(String.valueOf(stock.getPrice()));
        // Colors by sign: positive uses color1, negative color4 and zero color5. The text uses the
        // bullish format string for mode 0 and the bearish one for mode 1, each given the
        // two-decimal rate, so -1.5 becomes -1.50.
        if (mode == 1 || mode == 0) {
            if (stock.getChangeRate() > 0) {
                holder.changeView.setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color1));
            } else if (stock.getChangeRate() < 0) {
                holder.changeView.setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color4));
            } else {
                holder.changeView.setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color5));
            }
            holder.changeView.setText(mode == 0 ? context.getString(com.jalrevo.pay.R.string.stock_change_rate_bullish, percentFormat.format(stock.getChangeRate())) : context.getString(com.jalrevo.pay.R.string.stock_change_rate_bearish, percentFormat.format(stock.getChangeRate())));
        } else if (mode == 3) {
            holder.changeView.setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color5));
            holder.changeView.setText(context.getString(com.jalrevo.pay.R.string.stock_change_rate_bearish, percentFormat.format(stock.getTurnoverRate())));
        }
    }

    class ViewHolder {

        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView changeView;
    }

}
