/*
 * Lists hot stocks for one stockType, popular or sector, in a ListView whose footer shows the date
 * of the first row. Each row shows a trend arrow, the stock name, its popularity number and its
 * change rate. Tapping a row opens StockDetailActivity for the stock code stored in the row's tag.
 * loadData prefers rows already in the adapter, then the list cached per type in
 * PreferenceStockManager, and only then fetches through runTask. runTask stores the response in
 * that cache and redraws from it through refreshData, so the adapter always shows the cached list.
 * setStockType must be called before loading, since the same value keys both the request and the
 * cache.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderPagerItemView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.HotStockEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HotStockView extends HeaderPagerItemView implements View.OnClickListener{

    /**
     * Values for stockType, passed to PreferenceStockManager as given.
     */
    public static final int TYPE_POPULAR = 1;
    public static final int TYPE_SECTOR = 2;
    private static final String TAG = "HotStockView";

    private static final int DEFAULT_TYPE = 1;
    private static final int INVALID_TYPE = -1;
    private ListView listView;
    private HotStockAdapter adapter;
    private View footerView;
    private TextView footerText;
    /**
     * Selects the request and the cache entry. It stays 0 until setStockType is called.
     */
    private int stockType;

    public HotStockView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        listView = ((ListView)getRootView().findViewById(com.jalrevo.lib.R.id.content));
        adapter = new HotStockAdapter(getContext());
        listView.setAdapter(adapter);

        // Inflated with the list as parent only for layout parameters, then attached as the list's
        // single footer.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.hot_stock_end, listView, false);
        footerText = footerView.findViewById(R.id.footer_text);
        listView.addFooterView(footerView);
    }

    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        PreferenceStockManager.getInstance().requestHotStocks(stockType,new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#" + taskId + "#" + response.data.toString());

                try {
                    PreferenceStockManager.getInstance().updateHotStocks(stockType,response.data.toString());
                    refreshData();
                } catch (MoerException exception) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception("MainMonitorPageView", "onFailure: " + msg, error);
            }
        });
    }


    @Override
    public void onClick(View v) {

        Intent intent=new Intent();
        // The code comes from the tag set in bindItem. String.valueOf turns a missing tag into the
        // text "null".
        intent.putExtra("stock_code",String.valueOf(v.getTag(R.id.stock_code)));
        intent.setClass(getContext(), StockDetailActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void loadData() {
        // BaseAdapter.isEmpty is true when getCount is 0, so rows already shown stop any reload.
        if (!adapter.isEmpty()) {
            return ;
        }
        List<HotStockEntity.ResultBean> stocks = PreferenceStockManager.getInstance().getHotStocks(stockType);
        if(stocks == null || stocks.isEmpty()) {
            runTask(0);
            return;
        }
        refreshData();
    }

    public void refreshData(){
        // Reads the per-type cache, so it is called both after a fetch and when cached data
        // already exists.
        List<HotStockEntity.ResultBean> stocks = PreferenceStockManager.getInstance().getHotStocks(stockType);

        // A null cache changes nothing. An empty list still reaches setItems and clears the rows.
        if(stocks == null ) {
            return;
        }
        // The footer date comes only from the first row, and the previous text stays when that row
        // has no date.
        if(!stocks.isEmpty()&& !TextUtils.isEmpty(stocks.get(0).getDate())){
            footerText.setText(stocks.get(0).getDate());
        }
        adapter.setItems(stocks);
    }
    public void setStockType(int type) {
        stockType = type;
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hot_stock_view;
    }

    public class HotStockAdapter extends BaseAdapter {

        /**
         * The adapter's own list. setItems copies into it rather than keeping the caller's list.
         */
        private List<HotStockEntity.ResultBean> items = new ArrayList<HotStockEntity.ResultBean>();
        private Context context;
        private LayoutInflater inflater;

        public HotStockAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null argument keeps the current rows but still notifies the list.
         */
        public void setItems(List<HotStockEntity.ResultBean> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public HotStockEntity.ResultBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and its holder only when there is no view to reuse; recycled rows
            // keep their holder in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hot_stock_item_view, parent, false);
                HotStockItemHolder holder = new HotStockItemHolder(convertView);
                convertView.setTag(holder);
            }
            HotStockEntity.ResultBean realTimeEntity = getItemAt(position);
            HotStockItemHolder holder = (HotStockItemHolder)convertView.getTag();
            bindItem(realTimeEntity, holder);
            return convertView;
        }

        private void bindItem(HotStockEntity.ResultBean item,  HotStockItemHolder holder) {
            ImageView arrow = holder.arrowView;
            // 1 shows the up arrow, -1 the down arrow, and any other value a flat line.
            if(item.getIfIncrement() == 1) {
                arrow.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hot_up));
            } else if(item.getIfIncrement() == -1) {
                arrow.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hot_down));
            } else {
                arrow.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hot_horizontal_line));
            }
            holder.nameView.setText(item.getStockName());
            holder.heatView.setText(String.valueOf(item.getPopularNum()));
            TextColorUtil.setSignedPercentChange(holder.ratioView, String.valueOf(item.getChangeRate()), false);
            // Stores the code for onClick, which reads it back from the tapped row.
            holder.root.setTag(R.id.stock_code, item.getStockNo());
            holder.root.setOnClickListener(HotStockView.this);
        }

        /**
         * Caches the row's child views so getView does not search for them on each bind.
         */
        protected class HotStockItemHolder {
            private View root;

            private TextView nameView;

            private LinearLayout centerLayout;

            private TextView heatView;

            private ImageView arrowView;

            private TextView ratioView;

            public HotStockItemHolder(View root) {
                this.root = root;
                this.nameView = root.findViewById(R.id.tv_name);
                this.centerLayout = root.findViewById(com.jalrevo.search.R.id.center);
                this.heatView = root.findViewById(R.id.tv_heat);
                this.arrowView = root.findViewById(R.id.arrow);
                this.ratioView = root.findViewById(R.id.latest_ratio);
            }

        }
    }
}
