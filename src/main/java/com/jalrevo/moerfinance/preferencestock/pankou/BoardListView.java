/*
 * Shows the stocks of one board, sorted by change rate, and opens a stock's detail screen when a
 * row is tapped. When runTask sees its own message id, it requests the list with order "1" and
 * sort field "1". The response is parsed into StockReports and handed to the adapter. Tapping the
 * change-rate header flips sortOrder between "1" and "2", swaps the sort icon and requests the
 * list again. sortOrder is shared state between requestList and that header listener, and onInit
 * must run before any response arrives, because it creates the adapter and inflater.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌幅列表
 */
public class BoardListView extends BaseViewGroup {

    private static final String TAG = "BoardListView";
    /**
     * Formats change rates to two decimals; for example, 3.456 becomes "3.46".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("#0.00");
    private ImageView sortFlagView;
    private BoardAdapter adapter;
    /**
     * This id must match the one checked in onDataReady and runTask.
     */
    private int msgId = 268501018;
    private String boardCode;
    /**
     * The last requested order, "1" or "2". It is null until the first request, so an early header
     * tap gives "2", because "1".equals(null) is false.
     */
    private String sortOrder;
    /**
     * Set in onInit and used by the adapter's getView to inflate rows.
     */
    private LayoutInflater inflater;

    public BoardListView(Context context, String boardCode) {
        super(context);
        this.boardCode = boardCode;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(msgId, 0));
        return items;
    }

    @Override
    public void onDataReady(int msgId) {
        // Returns early for other ids, and for its own id it does nothing more; the rows are
        // filled only in requestList's success callback.
        if (msgId != this.msgId) {
            return;
        }
    }

    @Override
    public void onViewDetached(View rootView) {
        super.onViewDetached(rootView);
    }

    @Override
    public void runTask(int msgId) {
        // Other message ids are ignored.
        if (msgId != this.msgId) {
            return;
        }
        // Every run of the task reloads the list with sort order "1" and sort field "1". This also
        // overwrites any order the user picked by tapping the header.
        requestList("1", "1");
    }

    private void requestList(final String sortOrder, String sortField) {
        // The order is recorded before the request, so a header tap flips from the last requested
        // order even if that request fails.
        this.sortOrder = sortOrder;
        PreferenceStockManager.getInstance().requestStockReports(boardCode, sortOrder, sortField, new HttpCallback(){
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Logs the raw response body before parsing.
                Logger.info(TAG, response.data.toString());
                try {
                    List<StockReport> list = PreferenceStockManager.getInstance().parseStockReports(response.data.toString());
                    // setItems ignores a null or empty list, so an empty response leaves the
                    // previous rows on screen.
                    adapter.setItems(list);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // Failure is only logged; the list keeps whatever it showed before.
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
            }
        });
    }

    @Override
    public void onInit() {
        // The ListView and the sort flag come from the layout of getLayoutId, even though their R
        // classes differ.
        ListView listView = (ListView) getRootView().findViewById(R.id.list_view);
        inflater = LayoutInflater.from(getContext());
        adapter = new BoardAdapter();
        listView.setAdapter(adapter);
        listView.setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);

        // 排序标志
        sortFlagView = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.sort_flag);

        getRootView().findViewById(com.caibuluo.app.R.id.change_rate_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "1", including null, becomes "1"; "1" becomes "2".
                sortOrder = "1".equals(sortOrder) ? "2" : "1";
                // "1" shows the descending icon and "2" shows the ascending icon.
                sortFlagView.setImageResource("1".equals(sortOrder) ? com.caibuluo.app.R.drawable.sort_flag_desc : com.caibuluo.app.R.drawable.sort_flag_asc);
                // The sort field stays "1" for every header-triggered request.
                requestList(sortOrder, "1");
            }
        });

        // 列表点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are skipped; any other position indexes the adapter directly.
                if(position < 0) {
                    return;
                }
                // 个股
                StockReport report = adapter.getItemAt(position);
                Intent intent = new Intent(getContext(), StockDetailActivity.class);
                // The detail screen receives the code and name under the keys "stock_code" and
                // "stock_name".
                intent.putExtra("stock_code", report.getStockCode());
                intent.putExtra("stock_name", report.getStockName());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_board_list;
    }

    /**
     * Adapter that holds the current reports and binds each one to a recycled row.
     */
    public class BoardAdapter extends BaseAdapter {

        /**
         * Replaced in place by setItems; this adapter never holds null.
         */
        private List<StockReport> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public StockReport getItemAt(int position) {
            // Indexes the backing ArrayList, which throws IndexOutOfBoundsException for a position
            // outside 0 to getCount minus 1.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        public void setItems(List<StockReport> items) {
            // Only a non-empty list replaces the contents and notifies the ListView.
            if(items!=null && items.size()>0) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder is reused from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(com.caibuluo.app.R.layout.stock_board_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.stock_name);
                viewHolder.codeView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.stock_code);
                viewHolder.priceView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.current_price);
                viewHolder.changeView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.change_percent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            StockReport model = getItemAt(position);
            viewHolder.nameView.setText(model.getStockName());
            viewHolder.codeView.setText(model.getStockCode());
            // The price is shown with String.valueOf and not priceFormat; for example, 12.5 shows
            // as "12.5".
            viewHolder.priceView.setText(String.valueOf(model.getPrice()));
            // The sign picks the colour and format string. For example, 1.5 uses color1 with the
            // bullish string, -1.234 uses color4 with the bearish string and "-1.23", and 0 uses
            // color7 with the bearish string.
            if (model.getChangeRate() > 0) {
                viewHolder.changeView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                viewHolder.changeView.setText(getContext().getString(com.jalrevo.pay.R.string.stock_change_rate_bullish, priceFormat.format(model.getChangeRate())));
            } else if (model.getChangeRate() < 0) {
                viewHolder.changeView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
                viewHolder.changeView.setText(getContext().getString(com.jalrevo.pay.R.string.stock_change_rate_bearish, priceFormat.format(model.getChangeRate())));
            } else {
                viewHolder.changeView.setTextColor(getContext().getResources().getColor(R.color.color7));
                viewHolder.changeView.setText(getContext().getString(com.jalrevo.pay.R.string.stock_change_rate_bearish, priceFormat.format(model.getChangeRate())));
            }
            return convertView;
        }

        /**
         * Caches the four TextViews per row, so getView avoids repeated findViewById calls.
         */
        protected class ViewHolder {
            private TextView nameView;
            private TextView changeView;
            private TextView priceView;
            private TextView codeView;
        }
    }
}
