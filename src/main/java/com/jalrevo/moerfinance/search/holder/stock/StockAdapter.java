/*
 * Feeds a RecyclerView with a header row followed by one row per stock. Position 0 is always view
 * type 2, a HeadHolder showing the stored total, and every later position is type 3, bound from
 * the adapter's own copy of the list at position minus one. setStocks and clearStocks replace that
 * copy and the total, then refresh the whole list. Clicks on a row or its add button report the
 * list index to the registered ItemClickCallback.
 */
package com.jalrevo.moerfinance.search.holder.stock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.holder.HeadHolder;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ItemClickCallback listener = null;
    private Context context;
    private final List<Stocks.ListBean> stocks = new ArrayList<>();
    /**
     * Total shown in the header, supplied by the caller rather than taken from the list size.
     */
    private int stockCount = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept here because onBindViewHolder needs it for resources and only runs after a holder
        // has been created.
        context = parent.getContext();
        if (viewType == 2) {
            View view = View.inflate(context, R.layout.relate_stock_head, null);
            return new HeadHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_list_stock_item, parent, false);
            return new StockViewHolder2(view);
        }
        // getItemViewType yields only 2 or 3, so both are handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).titleText.setText(String.format(context.getResources().getString(R.string.stock_num), String.valueOf(stockCount)));
        } else if (holder instanceof StockViewHolder2) {
            // Position 0 is the header, so items are shifted by one
            int othPosition = position - 1;

            StockViewHolder2 itemViewHolder = (StockViewHolder2) holder;
            // Html.fromHtml renders any markup in the number and name instead of showing the tags.
            itemViewHolder.stockCodeView.setText(Html.fromHtml(getStocks().get(othPosition).getStockNo()));
            itemViewHolder.stockNameView.setText(Html.fromHtml(getStocks().get(othPosition).getStockName()));

            if (getStocks().get(othPosition).isHot()) {
                Drawable hotIcon = context.getResources().getDrawable(R.drawable.topic_stock_icon);
                // setCompoundDrawables uses the bounds already on the drawable, so they are set to
                // its minimum size first; otherwise it would draw with empty bounds.
                hotIcon.setBounds(0, 0, hotIcon.getMinimumWidth(), hotIcon.getMinimumHeight());
                itemViewHolder.stockNameView.setCompoundDrawables(null, null, hotIcon, null);
            } else {
                // Holders are reused, so a row that is not hot must clear an icon left from an
                // earlier binding.
                itemViewHolder.stockNameView.setCompoundDrawables(null, null, null, null);
            }

            // The row and its add button both carry the list index rather than the adapter
            // position, so onClick passes it on unchanged. The callback tells the two apart by the
            // view it receives.
            itemViewHolder.itemView.setTag(othPosition);
            itemViewHolder.itemView.setOnClickListener(this);
            itemViewHolder.addView.setOnClickListener(this);
            itemViewHolder.addView.setTag(othPosition);


        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the header; otherwise one row is added for it. For
        // example, 5 stocks give 6 rows, and position 3 binds stocks index 2.
        return getStocks().size() == 0 ? 0 : getStocks().size() + 1;
    }

    public List<Stocks.ListBean> getStocks() {
        return stocks;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = (int) v.getTag();
            listener.onItemClick(v, index);
        }
    }

    public void setOnItemClickListener(ItemClickCallback listener) {
        this.listener = listener;
    }


    void setStocks(int count, List<Stocks.ListBean> stocks) {
        this.stockCount = count;
        // The total is stored even when stocks is null, but then the old rows stay and no refresh
        // is triggered.
        if (stocks != null) {
            this.stocks.clear();
            this.stocks.addAll(stocks);
            notifyDataSetChanged();
        }
    }

    public void clearStocks() {
        this.stocks.clear();
        stockCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 2 : 3;
    }

    class StockViewHolder2 extends RecyclerView.ViewHolder {
        private final TextView stockCodeView;
        private final TextView stockNameView;
        private final ImageView addView;

        StockViewHolder2(View itemView) {
            super(itemView);
            stockCodeView = itemView.findViewById(R.id.stock_code);
            stockNameView = itemView.findViewById(R.id.stock_name);
            addView = itemView.findViewById(R.id.add_preference);
        }
    }


}
