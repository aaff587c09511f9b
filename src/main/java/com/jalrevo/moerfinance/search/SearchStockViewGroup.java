/*
 * Runs a stock picker: each edit in the search bar queries StockSearchManager, matches fill a
 * list, and a tapped row is handled in one of three ways set by flags before use. In callback mode
 * with a callback set, the row's code and name go to the StockEditCallback. In add mode the code
 * is sent to PreferenceStockManager to join the group named by groupId. Otherwise the host
 * Activity receives RESULT_CODE with the name and code as extras and finishes. onInit builds the
 * bar before the list, and replies for a keyword that is no longer current are dropped.
 */
package com.jalrevo.moerfinance.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.article.write.view.StockEditView;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.stocksearch.StockSearchManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.SearchBarHelper;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章股票搜索界面
 */
public class SearchStockViewGroup extends BaseViewGroup {
    private final String TAG = "SearchStockViewGroup";

    /**
     * 选中股票后返回给上一页面的结果码
     */
    public static final int RESULT_CODE = 269549569;

    private SearchBarHelper searchBar;

    private StockAdapter adapter;

    /**
     * Latest text from the search bar; each reply compares its own keyword with this to drop stale
     * results.
     */
    private String keyword;

    /**
     * Target group for add mode; if null or empty, addStockToGroup shows a failure toast and
     * closes the screen.
     */
    private String groupId;

    /**
     * Besides choosing the tap action, this flag shows the add icon on every row.
     */
    private boolean addMode;

    /**
     * Takes effect only when a callback is also set; otherwise taps fall through to add mode or
     * returning a result.
     */
    private boolean callbackMode;

    public SearchStockViewGroup(Context context) {
        super(context);
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    /**
     * getContext must be an Activity.
     */
    private void finishHostActivity() {
        ((Activity) getContext()).finish();
    }

    public void setCallbackMode(boolean callback) {
        this.callbackMode = callback;
    }

    @Override
    public void onInit() {
        // The text watcher set up in initSearchBar uses adapter, which initListView creates right
        // after; no edit can arrive between the two calls.
        initSearchBar();
        initListView();
    }

    private void addStockToGroup(String stockCode) {
        // Without a group there is nothing to add to, so the screen closes at once.
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("添加自选股失败");
            finishHostActivity();
            return;
        }
        PreferenceStockManager.getInstance().requestAddStocks(stockCode, groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // Only a reply that verifyAddResult accepts shows the toast and posts the
                    // event to EventCenter; a rejected reply changes nothing visible, and the
                    // screen stays open after an add.
                    if (PreferenceStockManager.getInstance().verifyAddResult(response.result.toString())) {
                        ToastUtils.show("添加成功！");
                        EventCenter.getInstance().post(269484045);
                    }
                } catch (MoerException e) {
                    // The handler takes an ExceptionCallback, so the caught exception is passed on
                    // as one.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only logs; the user sees no message.
                Logger.exception(TAG, "onFailure: " + s, e);
            }
        });
    }

    protected void initSearchBar() {
        ((ImageView) getRootView().findViewById(R.id.left_icon)).setVisibility(View.GONE);
        ((LinearLayout) getRootView().findViewById(R.id.right)).setVisibility(View.GONE);
        TextView tv = (TextView) getRootView().findViewById(R.id.left_text);
        TextView title = (TextView) getRootView().findViewById(androidx.room.R.id.title);
        title.setText(R.string.choose_stock);
        tv.setText(R.string.cancel);
        tv.setOnClickListener(clickListener);
        searchBar = new SearchBarHelper(getContext());
        searchBar.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.search_stock_bar));
        searchBar.onAttach();
        getRootView().findViewById(R.id.divider).setVisibility(View.GONE);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search, with no debounce. Replies for a keyword that is
                // no longer current are ignored.
                keyword = s.toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchStocks();
                } else {
                    // Clearing the input empties the list right away. A search still in flight is
                    // ignored when it replies.
                    adapter.clear();
                }
            }
        });
        // Applies the status bar handling to the top view after the bar is set up.
        applyStatusBarTo(getRootView().findViewById(com.jalrevo.lib.R.id.top));
    }

    /**
     * 设置搜索栏可见性。
     */
    public void setSearchBarVisible(boolean visible) {
        // Requires onInit to have run, since searchBar is created there.
        searchBar.setSearchVisible(visible);
    }

    /**
     * 重置搜索栏。
     */
    public void resetSearchBar() {
        searchBar.clearInput();
        searchBar.releaseFocus();
    }

    /**
     * 查询股票并展示
     */
    private void searchStocks() {
        // 查询股票
        final String requestKeyword = keyword;
        // requestKeyword keeps the text this request was made for. For example, typing "60" then
        // "600" sends two requests; if the "60" reply arrives last, it no longer equals keyword
        // and is dropped.
        StockSearchManager.getInstance().search(keyword, null, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                try {
                    StockSearchManager.getInstance().parseSearchResult(response.result.toString(), true);
                    // Results are read back from the manager after parsing, not from the response
                    // itself.
                    updateSearchResults();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures only log; the list keeps its previous rows.
                Logger.exception(TAG, "onFailure: " + s, e);
            }
        });

    }

    private void updateSearchResults() {
        // setStocks ignores a null list but still refreshes, so a null result leaves the previous
        // rows in place.
        adapter.setStocks(StockSearchManager.getInstance().getSearchResult());
    }

    protected void initListView() {
        // 列表
        ListView searchResult = getRootView().findViewById(com.caibuluo.app.R.id.search_result);
        adapter = new StockAdapter();
        // A divider height of 0 hides the list's dividers.
        searchResult.setDividerHeight(0);
        searchResult.setAdapter(adapter);
        // Taps are handled by itemClickListener, which reads stocks by position from adapter.
        searchResult.setOnItemClickListener(itemClickListener);
    }

    /**
     * Used only when callbackMode is also true; otherwise it is never called.
     */
    private StockEditView.StockEditCallback callback;

    /**
     * 设置股票选择回调。使用callback模式的时候才会调用。
     */
    public void setCallback(StockEditView.StockEditCallback callback) {
        this.callback = callback;
    }

    /**
     * 股票列表项点击事件
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Callback mode wins when both flags are set. Callback mode without a callback falls
            // through to add mode or to returning a result.
            if (callbackMode && callback != null) {
                // 回调
                callback.onStockSelected(adapter.getStock(position).getStockCode(),
                        adapter.getStock(position).getStockName());
            } else if (addMode) {
                addStockToGroup(adapter.getStock(position).getStockCode());
            } else {
                // 返回结果
                Intent intent = new Intent();
                // Extras "stock_name" and "stock_code" go back with RESULT_CODE to the Activity
                // that started this screen.
                intent.putExtra("stock_name", adapter.getStock(position).getStockName());
                intent.putExtra("stock_code", adapter.getStock(position).getStockCode());
                ((Activity) getContext()).setResult(RESULT_CODE, intent);
                // Closing right after setResult delivers the result to the previous screen.
                finishHostActivity();
            }
        }
    };

    /**
     * Cancel either reports a null code and name to the callback or closes the host, which is cast
     * to SearchStockActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.left_text == id) {
                if (callbackMode && callback != null) {
                    callback.onStockSelected(null, null);
                } else {
                    ((SearchStockActivity) getContext()).finish();
                }
            }
        }
    };

    /**
     * Keeps its own copy of the results, so later changes to the manager's list do not reach the
     * rows until setStocks is called again.
     */
    class StockAdapter extends BaseAdapter {
        private final ArrayList<StockInfo> stocks = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getStock(position);
        }

        /**
         * A null list keeps the current rows but still notifies the list.
         */
        private void setStocks(List<StockInfo> stocks) {
            if (stocks != null) {
                this.stocks.clear();
                this.stocks.addAll(stocks);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            if (stocks != null) {
                stocks.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click listener works by position, not id.
            return 0;
        }

        public StockInfo getStock(int position) {
            return stocks.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; its child views are
            // cached in a ViewHolder on the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the list attaches the row itself.
                convertView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.stock_search_item, null);
                holder.code = (TextView) convertView.findViewById(com.caibuluo.app.R.id.stock_code);
                holder.name = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.stock_name);
                holder.addIcon = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.add_stock);
                holder.container = (LinearLayout) convertView.findViewById(com.jalrevo.core.R.id.container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.code.setText(getStock(position).getStockCode());
            holder.name.setText(getStock(position).getStockName());
            // The add icon follows addMode on every bind, so a reused row never keeps the wrong
            // state.
            if (addMode) {
                holder.addIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView code;
            TextView name;
            ImageView addIcon;
            LinearLayout container;
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this group.
        return com.caibuluo.app.R.layout.article_stock_search;
    }
}
