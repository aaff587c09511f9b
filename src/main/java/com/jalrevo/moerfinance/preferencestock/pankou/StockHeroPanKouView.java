/*
 * Shows a stock's stock-hero history as a list of dated rows, plus a link to the stock hero home
 * page. Each row has a reason label, an activity type, an optional department icon and a coloured
 * net balance. runTask, for the one task id from getTasks, asks PreferenceStockManager for the
 * data and hands the raw reply to updatePankou. onDataReady then takes the manager's parsed list
 * into stockList, pushes it into the adapter and resizes the ListView to the total height of its
 * rows. The whole block is hidden while stockList is null or empty, and tapping a row opens the
 * detail page for that row's trading day and stock code.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.stockhero.homepage.StockHeroHomePageActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股-盘口数据模块
 */

public class StockHeroPanKouView extends BaseViewGroup {
    private static final String TAG = "StockHeroPanKouView";
    private ListView listView;
    private LinearLayout rootLayout;
    /**
     * Replaced wholesale by the manager's list in onDataReady; updateVisibility reads this field,
     * not the list the adapter holds.
     */
    List<PankouItem> stockList = new ArrayList<PankouItem>();
    private StockHeroAdapter adapter;
    /**
     * Equal to the last id that PanKouTabView.unregisterEvents drops.
     */
    int stockEventId = 268501031;
    private String stockCode;
    public StockHeroPanKouView(Context context, String stockCode) {
        super(context);
        this.stockCode = stockCode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_pan_kou_view;
    }

    @Override
    public void onDataReady(int id) {
        // Other ids leave stockList as it is, but the list is still redrawn and remeasured below.
        if (id == stockEventId) {
            stockList = PreferenceStockManager.getInstance().getPankouList();
        }
        showStocks(stockList);
        // measureListHeight reads the adapter and the list view, so this needs onInit to have run
        // first.
        measureListHeight(listView, adapter);
    }

    public void showStocks(final List<PankouItem> items) {
        // With no adapter yet, the items are not bound and only visibility is set.
        if(adapter == null) {
            updateVisibility();
            return;
        }
        adapter.setItems(items);
        updateVisibility();
    }
    private void updateVisibility() {
        // Visibility follows the stockList field, so a call with another list still shows or hides
        // the block according to stockList.
        if (stockList != null && stockList.size() > 0) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(stockEventId, 0));
        return items;
    }

    @Override
    public void runTask(int id) {
        if (id == stockEventId) {
            PreferenceStockManager.getInstance().requestPankou(stockCode, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    // The raw response goes to the manager; onDataReady reads the parsed list
                    // later.
                    Logger.info(TAG, response.result.toString());
                    try {
                        PreferenceStockManager.getInstance().updatePankou(response.result.toString());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    // A failed request is only logged; the rows already shown stay.
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                }
            });
        }
    }


    @Override
    public void onViewDetached(View rootView) {
        super.onViewDetached(rootView);
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }



    @Override
    public void onInit() {
        super.onInit();
        rootLayout = (LinearLayout) getRootView().findViewById(R.id.stock_hero_pan_kou_root);
        listView = (ListView) getRootView().findViewById(R.id.stock_hero_pan_kou_list_view);

        adapter = new StockHeroAdapter();
        // Binds any list already held as soon as the adapter is set.
        listView.setAdapter(adapter);
        showStocks(stockList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // position maps straight to the adapter index, as no header views are added to
                 // this list.
                 PankouItem pankouItem=adapter.getStockAt(position);
                 Intent intent=new Intent(getContext(), StockHeroDetailActivity.class);
                intent.putExtra("trading_date",pankouItem.getTradingDay());
                intent.putExtra("stock_code",pankouItem.getStockCode());
                getContext().startActivity(intent);
            }
        });

        TextView moreStockView = (TextView) getRootView().findViewById(R.id.stock_hero_pan_kou_more);
        moreStockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StockHeroHomePageActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    //计算listView 的高度
    private void measureListHeight(ListView listView, BaseAdapter adapter) {
        int totalHeight = 0;
        // Each row is built afresh with a null convertView and measured with spec 0, which is
        // MeasureSpec.UNSPECIFIED, so it reports its natural height. For example, three rows of
        // 120 px give 360.
        for (int i = 0, len = adapter.getCount(); i < len; ++i) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixing the height to the sum of the rows lets every row show at once without the list
        // scrolling itself.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    public class StockHeroAdapter extends BaseAdapter {
        List<PankouItem> items = new ArrayList<PankouItem>();
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        /**
         * Only the enclosing view creates the adapter, in onInit.
         */
        private StockHeroAdapter() {
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * do not reach the rows until the next call. addAll throws NullPointerException on null
         * data.
         */
        private void setItems(List<PankouItem> data) {
            if (items != null) {
                items.clear();
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getStockAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they change whenever the list changes.
            return i;
        }

        public PankouItem getStockAt(int index) {
            return items.get(index);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps the holder stored in its tag, so findViewById runs once per
            // inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.stock_hero_pan_kou_list_item, null);
                StockHeroItemHolder holder = new StockHeroItemHolder(view);
                view.setTag(holder);
            }

            PankouItem stock = getStockAt(i);
            StockHeroItemHolder holder = (StockHeroItemHolder) view.getTag();
            bindItem(stock, holder);
            return view;
        }

        private void bindItem(PankouItem stockItem, StockHeroItemHolder holder) {
            holder.dateView.setText(stockItem.getTradingDay());
            // Only the exact flag "1" shows the department icon; any other value hides it, which
            // also resets a recycled row.
            if(stockItem.getAgencyFlag().equals("1")) {
                holder.departmentIcon.setVisibility(View.VISIBLE);
            }else {
                holder.departmentIcon.setVisibility(View.GONE);
            }
            holder.reasonView.setText(com.jalrevo.pay.R.string.reason);
            holder.agentView.setText(stockItem.getAbnormalType());
            boolean isPositive = true;
            String appealHierWeightStr = stockItem.getNetBalance() ;
            // An empty net balance skips the sign check and keeps isPositive true, so it is
            // coloured with color1.
            if (!StringUtils.isEmpty(appealHierWeightStr)) {
                isPositive = TextColorUtil.setSignedPercentChange(holder.netBalanceView, appealHierWeightStr, false);
            }
            // The formatted value replaces any text the sign helper set, so the row shows
            // NumberFormatter's form of the raw balance.
            holder.netBalanceView.setText(NumberFormatter.format(appealHierWeightStr));
            // Colour is set after setSignedPercentChange, so this colour wins over any colour that call
            // applied.
            holder.netBalanceView.setTextColor(getContext().getResources().getColor(isPositive?com.jalrevo.pay.R.color.color1:com.jalrevo.pay.R.color.color4));
            
        }

        /**
         * Finds the row's five views once, when the row is inflated.
         */
        protected class StockHeroItemHolder {
            private TextView dateView; //日期
            private ImageView departmentIcon; //营业部上榜
            private TextView reasonView; //解读原因
            private TextView agentView; //牛熊派动向
            private TextView netBalanceView; //日资金净流（元）

            public StockHeroItemHolder(View itemView) {
                dateView = (TextView) itemView.findViewById(R.id.stock_hero_pan_kou_date);
                departmentIcon = (ImageView) itemView.findViewById(R.id.stock_hero_pan_kou_has_department);
                reasonView = (TextView) itemView.findViewById(R.id.stock_hero_pan_kou_reason);
                agentView = (TextView) itemView.findViewById(R.id.stock_hero_pan_kou_day_flg_agent);
                netBalanceView = (TextView) itemView.findViewById(R.id.stock_hero_pan_kou_net_balance);

            }
        }
    }
}
