/*
 * Backs a list of financial indicator rows, where each row is a list of Indicator cells drawn left
 * to right as TextViews inside a LinearLayout. The first cell of a row decides the row's kind: a
 * view-type string that parses to 0 makes a title row with a divider, and anything else (empty,
 * non-numeric or another number) makes a plain item row whose background follows the first cell's
 * background type. Both kinds refill recycled views in place when the child count matches the row.
 * Both also pad rows shorter than two cells with blank cells.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.EmptyIndicator;
import com.jalrevo.moerfinance.i.dimen.Indicator;

import java.util.ArrayList;

/**
 * 股票财务
 */
public class StockFinanceAdapter extends BaseAdapter {

    /**
     * Matches a first cell whose view-type string parses to the integer 0.
     */
    private static final int VIEW_TYPE_TITLE = 0;

    /**
     * Used for every row that is not a title, including rows whose view type is empty or cannot be
     * parsed.
     */
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * getViewTypeCount must cover both types so the list recycles title and item views separately;
     * getItemViewType only ever returns 0 or 1, which stay below this
     * count.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private LayoutInflater inflater;
    /**
     * Rows shown by the list; each inner list holds the cells of one row in display order.
     */
    private ArrayList<ArrayList<Indicator>> groups = new ArrayList<>();

    /**
     * Picks the taller item-row layout; title rows do not look at it.
     */
    private boolean useHigherLayout;

    public StockFinanceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public StockFinanceAdapter(Context context, boolean useHigherLayout) {
        this(context);
        this.useHigherLayout = useHigherLayout;
    }

    /**
     * A null or empty argument is ignored, so the rows already shown stay on screen rather than
     * being cleared. Otherwise the given rows are copied into the adapter's own outer list before
     * the list is redrawn.
     */
    public void setGroups(ArrayList<ArrayList<Indicator>> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        this.groups.clear();
        this.groups.addAll(groups);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public ArrayList<Indicator> getRow(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        String viewTypeInfo = getFirstItem(position).getViewType();
        if (TextUtils.isEmpty(viewTypeInfo)) {
            return VIEW_TYPE_ITEM;
        }
        return parseViewType(viewTypeInfo);
    }

    private int parseViewType(String viewTypeInfo) {
        try {
            // Only the integer 0 maps to a title, so "1", "7" or "-3" all become item rows, and a
            // NumberFormatException from text such as "abc" also falls back to an item row.
            return Integer.parseInt(viewTypeInfo) == VIEW_TYPE_TITLE ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
        } catch (Exception e) {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * A null or empty row yields an EmptyIndicator, so the view-type and background lookups still
     * have a cell to read.
     */
    private Indicator getFirstItem(int position) {
        ArrayList<Indicator> row = groups.get(position);
        if (row != null) {
            if (!row.isEmpty()) {
                return row.get(0);
            }
        }
        return new EmptyIndicator();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            return getTitleView(position, convertView);
        } else {
            return getItemView(position, convertView);
        }
    }

    /**
     * Title rows show a divider above them, except for the row at list position 0.
     */
    private View getTitleView(int position, View convertView) {
        FinanceViewHolder vh;
        if (convertView == null) {
            vh = new FinanceViewHolder();
            convertView = inflater.inflate(R.layout.stock_finance_detail_item_right_title, null);
            vh.contentLayout = (LinearLayout) convertView.findViewById(com.jalrevo.lib.R.id.content);
            vh.divider = convertView.findViewById(com.jalrevo.pay.R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (FinanceViewHolder) convertView.getTag();
        }

        ArrayList<Indicator> row = getRow(position);
        vh.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A recycled view is refilled in place only when it already holds exactly as many cells as
        // the row; otherwise its cells are removed and inflated again. A padded view holds more
        // children than its row, so on reuse it takes the rebuild path.
        if (vh.contentLayout.getChildCount() == row.size()) {
            for (int i = 0; i < vh.contentLayout.getChildCount(); i++) {
                TextView item = (TextView) vh.contentLayout.getChildAt(i);
                item.setText(row.get(i).getText());
            }
        } else {
            vh.contentLayout.removeAllViews();
            for (int i = 0; i < row.size(); i++) {
                TextView item = (TextView) inflater.inflate(R.layout.stock_finance_detail_item, null);
                item.setText(row.get(i).getText());
                vh.contentLayout.addView(item);
            }
        }
        // Rows with fewer than two cells get blank cells appended: a one-cell row shows one text
        // cell and one blank, and an empty row shows two blanks.
        if (row.size() < 2) {
            for (int x = 0; x < 2 - row.size(); x++) {
                TextView childAt = (TextView) inflater.inflate(R.layout.stock_finance_detail_item, null);
                vh.contentLayout.addView(childAt);
            }
        }
        return convertView;
    }

    private View getItemView(int position, View convertView) {
        FinanceViewHolder vh;
        if (convertView == null) {
            vh = new FinanceViewHolder();
            int layout = useHigherLayout ? R.layout.stock_finance_detail_item_right_higher : R.layout.stock_finance_detail_item_right;
            convertView = inflater.inflate(layout, null);
            vh.contentLayout = (LinearLayout) convertView.findViewById(com.jalrevo.lib.R.id.content);
            convertView.setTag(vh);
        } else {
            vh = (FinanceViewHolder) convertView.getTag();
        }

        ArrayList<Indicator> row = getRow(position);
        if (vh.contentLayout.getChildCount() == row.size()) {
            for (int i = 0; i < vh.contentLayout.getChildCount(); i++) {
                TextView item = (TextView) vh.contentLayout.getChildAt(i);
                item.setText(row.get(i).getText());
            }
        } else {
            vh.contentLayout.removeAllViews();
            for (int i = 0; i < row.size(); i++) {
                TextView item = (TextView) inflater.inflate(R.layout.stock_finance_detail_item, null);
                item.setText(row.get(i).getText());
                vh.contentLayout.addView(item);
            }
        }
        if (row.size() < 2) {
            for (int x = 0; x < 2 - row.size(); x++) {
                TextView childAt = (TextView) inflater.inflate(R.layout.stock_finance_detail_item, null);
                vh.contentLayout.addView(childAt);
            }
        }
        // Background type 0 on the first cell gives color11; any other value gives color14.
        int backgroundColorId = getFirstItem(position).getBackgroundType() == 0
                ? com.jalrevo.lib.R.color.color11 : com.jalrevo.lib.R.color.color14;
        convertView.setBackgroundResource(backgroundColorId);
        return convertView;
    }

    class FinanceViewHolder {
        LinearLayout contentLayout;
        View divider;
    }
}
