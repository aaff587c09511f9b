/*
 * Supplies the fixed left-hand column of a two-list finance table, with one row per Indicator
 * drawn either as a section title or as a content row showing its subtitle. Each row's view type
 * comes from the Indicator's view-type string. Content rows take their background from the level
 * already stored on the Indicator, so levels must be set before setItems is called. A constructor
 * flag picks a taller content-row layout.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.dimen.Indicator;

import java.util.ArrayList;

public class FinanceLeftAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * When true, content rows inflate the taller layout; title rows use the same layout either
     * way.
     */
    private boolean higherRows;
    private ArrayList<Indicator> items = new ArrayList<>();
    private LayoutInflater inflater;

    public FinanceLeftAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public FinanceLeftAdapter(Context context, boolean higher) {
        this(context);
        higherRows = higher;
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay on screen instead of the
     * list being cleared.
     */
    public void setItems(ArrayList<Indicator> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getFinanceItem(i);
    }

    public Indicator getFinanceItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id only identifies a row while the list is unchanged.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two types let the ListView keep separate recycled views for title and content rows, so
     * getView never gets a convertView of the other layout.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        String viewTypeStr = getFinanceItem(position).getViewType();
        if (TextUtils.isEmpty(viewTypeStr)) {
            return VIEW_TYPE_CONTENT;
        } else {
            return parseTypeOrDefault(viewTypeStr);
        }
    }

    /**
     * Only a value that parses to exactly 0 is a title. "1", "7" or a non-numeric string all fall
     * back to content, because a parse failure is caught and ignored.
     */
    private int parseTypeOrDefault(String viewTypeStr) {
        try {
            return Integer.parseInt(viewTypeStr) == VIEW_TYPE_TITLE ? VIEW_TYPE_TITLE : VIEW_TYPE_CONTENT;
        } catch (Exception e) {

        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            return getTitleView(position, convertView);
        } else {
            return getContentView(position, convertView);
        }
    }
    

    /**
     * A recycled view already carries its LeftItemHolder as the tag, so the findViewById lookups
     * run only when a row is first inflated.
     */
    private View getTitleView(int position, View convertView) {
        LeftItemHolder itemHolder = null;
        View itemView = null;
        if (convertView == null) {
            itemHolder = new LeftItemHolder();
            itemView = inflater.inflate(R.layout.stock_finance_detail_item_left_title, null);
            itemHolder.titleView = (TextView) itemView.findViewById(androidx.room.R.id.title);
            itemHolder.dividerView = itemView.findViewById(com.jalrevo.pay.R.id.divider);
            itemView.setTag(itemHolder);
        } else {
            itemView = convertView;
            itemHolder = (LeftItemHolder) itemView.getTag();
        }

        Indicator item = getFinanceItem(position);

        // The divider separates a title from the block above it, so the first row of the list
        // hides it.
        itemHolder.dividerView.setVisibility(position==0 ? View.GONE : View.VISIBLE);
        itemHolder.titleView.setText(item.getSubTitle());

        return itemView;
    }

    private View getContentView(int position, View convertView) {
        LeftItemHolder itemHolder = null;
        View itemView = null;
        if (convertView == null) {
            itemHolder = new LeftItemHolder();
            // higherRows only matters at inflate time; a recycled view keeps the height it was
            // inflated with.
            itemView = inflater.inflate(higherRows? R.layout.stock_finance_detail_item_left_higher : R.layout.stock_finance_detail_item_left, null);
            itemHolder.titleView = (TextView) itemView.findViewById(androidx.room.R.id.title);
            itemView.setTag(itemHolder);
        } else {
            itemView = convertView;
            itemHolder = (LeftItemHolder) itemView.getTag();
        }

        Indicator item = getFinanceItem(position);

        itemHolder.titleView.setText(item.getSubTitle());
        // Background follows the level set by markItemLevels, so rows band alike across both lists.
        itemView.setBackgroundResource(item.getLevel()==0 ? com.jalrevo.lib.R.color.color11 : com.jalrevo.lib.R.color.color14);

        return itemView;
    }


    /**
     * Caches the looked-up child views so recycling skips findViewById; dividerView is only filled
     * for title rows.
     */
    class LeftItemHolder {
        TextView titleView;
        View dividerView;
    }

}
