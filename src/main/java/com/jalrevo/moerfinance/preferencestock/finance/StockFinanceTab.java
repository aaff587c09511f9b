/*
 * Lists the finance statements of one stock as a page of the stock screen and opens
 * StockFinanceDetailActivity for the tapped row. Task 268501004 triggers a single search request
 * through PreferenceStockManager. The parsed Indicator list gets banding levels and goes to the
 * inner FinanceAdapter, which draws title and content rows with a title and a subtitle. The row's
 * finance type and the page's stock code travel to the detail screen as Intent extras.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ResponseException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.i.dimen.Indicator;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票detail表
 */
public class StockFinanceTab extends BaseStockPage {
    
    private static final String LOG_TAG = "StockFinance";
    
    /**
     * Returned by getContentView as the page's scrollable content.
     */
    private ListView listView;
    /**
     * Null until the first successful response; being null triggers the request in runTask.
     */
    private ArrayList<Indicator> items;
    private FinanceAdapter adapter;

    public StockFinanceTab(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void onInit() {
        adapter = new FinanceAdapter();
        listView = (ListView) getRootView().findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Row i is looked up in the adapter's own list, so positions match what is on screen.
        // Title rows also open the detail screen with whatever finance type they carry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                String type = adapter.getFinanceItem(i).getFinanceType();
                Intent intent = new Intent(getContext(), StockFinanceDetailActivity.class);
                intent.putExtra("stock_code", getStockCode());
                // These keys must match the ones StockFinanceDetailActivity.parseIntentArgs reads;
                // a missing or empty type makes it return false.
                intent.putExtra("finance_info_type", type);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> listItems = new ArrayList<>();
        // The id 268501004 is checked again in runTask; both places must change together.
        listItems.add(new RequestTask(268501004, 0));
        return listItems;
    }

    @Override
    public void runTask(int what) {
        if (what == 268501004) {
            // The request runs only once; after items is set, later runs of the task do nothing.
            if (items == null) {
                PreferenceStockManager.getInstance().requestSearchStock(getStockCode(), new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(LOG_TAG, "onSuccess:" + response.data.toString());
                        try {
                            // A parse failure leaves items null, so the next run of the task
                            // requests again.
                            items = PreferenceStockManager.getInstance().parseIndicators(response.data.toString());
                            refreshAdapter();
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ResponseException) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // On failure items stays null, so the next run of the task requests again;
                        // nothing is shown to the user here.
                        Logger.exception(LOG_TAG, "onFailure:" + msg, e);
                    }
                });
            }
        }
    }

    private void refreshAdapter() {
        // When prepareItems returns null or an empty list, setItems ignores it and the adapter
        // keeps its previous rows.
        adapter.setItems(prepareItems());
    }
    
    private ArrayList<Indicator> prepareItems() {
        // Null is passed through unchanged; setItems then ignores it.
        if (items == null) {
            return items;
        }
        // Consecutive content rows alternate between level 0 and 1; title rows reset to 0
        for(int i=0; i<items.size(); i++) {
            // Example: types title, content, content, content give levels 0, 1, 0, 1, and each
            // level picks the row background in getContentView.
            if (i==0 || "0".equals(items.get(i).getViewType()) || items.get(i - 1).getLevel() == 1) {
                items.get(i).setLevel(0);
            } else {
                items.get(i).setLevel(1);
            }
        }
        return items;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_detail_tab_finance;
    }

    /**
     * Uses the same title/content split as FinanceLeftAdapter, but each row shows both title and
     * subtitle. It keeps its own list holding the same Indicator references, so a new list only
     * shows after setItems.
     */
    class FinanceAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_TITLE = 0;
        private static final int VIEW_TYPE_CONTENT = 1;
        private static final int VIEW_TYPE_COUNT = 2;
        
        private ArrayList<Indicator> items = new ArrayList<>();
        private LayoutInflater inflater;
        
        public FinanceAdapter() {
            inflater = LayoutInflater.from(getContext());
        }
        
        /**
         * A null or empty list is ignored, so the rows already shown stay on screen.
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

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * Empty or non-numeric view types count as content; a numeric value outside 0 and 1 also
         * counts as content.
         */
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
         * Only a value that parses to exactly 0 is a title; a parse failure is caught and counts
         * as content.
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
            // Anything other than 0 renders as content.
            if (getItemViewType(position) == VIEW_TYPE_TITLE) {
                return getTitleView(position, convertView);
            } else {
                return getContentView(position, convertView);
            }
        }

        private View getTitleView(int position, View convertView) {
            ItemHolder itemHolder = null;
            View itemView = null;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                itemView = inflater.inflate(com.caibuluo.app.R.layout.stock_tab_finance_item_title, null);
                itemHolder.titleView = (TextView) itemView.findViewById(androidx.room.R.id.title);
                itemHolder.subTitleView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.sub_title);
                itemHolder.dividerView = itemView.findViewById(com.jalrevo.pay.R.id.divider);
                itemView.setTag(itemHolder);
            } else {
                itemView = convertView;
                itemHolder = (ItemHolder) itemView.getTag();
            }
            
            Indicator item = getFinanceItem(position);
            
            // The first row hides its divider, since nothing sits above it.
            itemHolder.dividerView.setVisibility(position==0 ? View.GONE : View.VISIBLE);
            itemHolder.titleView.setText(item.getTitle());
            itemHolder.subTitleView.setText(item.getSubTitle());
            
            return itemView;
        }

        private View getContentView(int position, View convertView) {
            ItemHolder itemHolder = null;
            View itemView = null;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                itemView = inflater.inflate(com.caibuluo.app.R.layout.stock_tab_finance_item_content, null);
                itemHolder.titleView = (TextView) itemView.findViewById(androidx.room.R.id.title);
                itemHolder.subTitleView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.sub_title);
                itemView.setTag(itemHolder);
            } else {
                itemView = convertView;
                itemHolder = (ItemHolder) itemView.getTag();
            }

            Indicator item = getFinanceItem(position);
            
            itemHolder.titleView.setText(item.getTitle());
            itemHolder.subTitleView.setText(item.getSubTitle());
            // Level 0 from prepareItems gives color11 and level 1 gives color14, so neighbouring
            // content rows alternate.
            itemView.setBackgroundResource(item.getLevel()==0 ? com.jalrevo.lib.R.color.color11 : com.jalrevo.lib.R.color.color14);
            
            return itemView;
        }

        
        /**
         * Caches child views for recycling; dividerView stays null for content rows.
         */
        class ItemHolder {
            TextView titleView;
            TextView subTitleView;
            View dividerView;
        }
    }
}
