/*
 * Shows the panel for when no keyword has been typed: a row of search-history tags and nine fixed
 * slots of recommended stocks. onInit finds the views, binds any stock list SearchManager already
 * holds, then runTask starts a server request whose parsed reply rebinds the slots. Tapping a
 * history tag or a stock slot wraps its text in a MutableStringValue and posts it on the default
 * EventBus for subscribers to act on. History is read from the SearchSettings taken from SpManager
 * at construction and is shown only when showHistory is called. The nested
 * HistoryItemClickListener saves SearchActivity.searchKeyword to that history before passing a
 * click on to its subclass.
 */
package com.jalrevo.moerfinance.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.preferences.SearchSettings;
import com.jalrevo.moerfinance.values.MutableStringValue;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.listener.OnSearchItemClickListener;
import com.jalrevo.moerfinance.search.model.PreferenceStock;
import com.jalrevo.moerfinance.search.view.flowlayout.FlowLayout;
import com.jalrevo.moerfinance.search.view.flowlayout.TagAdapter;
import com.jalrevo.moerfinance.search.view.flowlayout.TagFlowLayout;
import com.jalrevo.search.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 未通过输入框搜索的时候展示的视图，包含搜索历史记录和推荐股票
 */
public class EmptySearchView extends BaseViewGroup {
    private static final String TAG = "EmptySearchView";

    /**
     * 搜索历史记录的栏位
     */
    private RelativeLayout historyContainer;

    /**
     * Holds the history tags; its adapter and tag listener are replaced on every showHistory call.
     */
    private TagFlowLayout historyLayout;

    /**
     * Rank labels, one per slot. This array, stockNameViews and itemLayouts are parallel and hold
     * nine entries each after findViews, so index i in all three is the same slot.
     */
    private TextView positionViews[];

    private TextView stockNameViews[];

    private LinearLayout itemLayouts[];

    private ImageView clearButton;

    /**
     * Taken once in the constructor; showHistory reads history through it and clearHistory wipes
     * it.
     */
    private SearchSettings settings;

    /**
     * Last list read by showHistory; the tag click listener looks up this field at click time, so
     * it must stay the same list that was handed to the adapter.
     */
    private List<String> historyList;

    /**
     * Package-private; EmptySearchViewGroup.initViews creates it, then sets its root view and
     * calls onAttach. Views are not looked up here.
     */
    EmptySearchView(Context context) {
        super(context);
        settings = SpManager.getInstance().getSearchSettings();
        historyList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_no_search_view;
    }

    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        // Every run of the task starts a new request for recommended stocks.
        requestRecommendedStocks();
    }

    /**
     * Binds whatever stocks SearchManager already holds so the slots fill at once, then runTask(0)
     * asks the server for a fresh list.
     */
    @Override
    public void onInit() {
        super.onInit();
        // Views must be found before anything binds to the slot arrays; showRecommendedStocks
        // indexes itemLayouts directly.
        findViews(getRootView());
        showRecommendedStocks();
        runTask(0);
    }

    /**
     * 通过eventBus发送当前的搜索事件
     */
    private void postSearchEvent(String value) {
        // The text travels as a MutableStringValue, so only EventBus subscribers for that type
        // receive it.
        MutableStringValue mutableValue = new MutableStringValue();
        mutableValue.setValue(value);
        EventBus.getDefault().post(mutableValue);
    }

    /**
     * 从服务器获取推荐股票并显示
     */
    private void requestRecommendedStocks() {
        SearchManager.getInstance().requestPreferenceStocks(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    SearchManager.getInstance().parsePreferenceStocks(response.result.toString());
                    // Rebinds the slots only after parsePreferenceStocks has parsed the reply
                    // without throwing.
                    showRecommendedStocks();
                } catch (MoerException e) {
                    // The handler takes an ExceptionCallback, so the caught exception is passed on
                    // as one.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only logs; the slots keep whatever they showed before.
                Logger.exception(TAG, "onFailure: " + s, e);
            }
        });
    }

    /**
     * 显示搜索历史记录，从settings中获取，如果没有，或者空，则隐藏
     */
    public void showHistory() {
        // Re-read on every call, so entries added since the last call appear.
        historyList = settings.getSearchHistory();
        // An empty history hides the whole history section instead of showing an empty row.
        if (historyList.size() == 0) {
            historyContainer.setVisibility(View.GONE);
            return;
        }
        historyContainer.setVisibility(View.VISIBLE);
        // Each tag view is inflated from search_history_item without being attached; the flow
        // layout adds it itself.
        historyLayout.setAdapter(new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_history_item, historyLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        historyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Position indexes historyList, the list given to the adapter, so tag i searches
                // for entry i.
                postSearchEvent(historyList.get(position));
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    /**
     * 清空搜索历史记录
     */
    private void clearHistory() {
        // Stored history is wiped first, then the shown tags and the section; the next showHistory
        // reloads the now empty list and keeps the section hidden.
        settings.clearSearchHistory();
        historyLayout.removeAllViews();
        historyContainer.setVisibility(View.GONE);
    }

    /**
     * 显示推荐股票
     */
    private void showRecommendedStocks() {
        List<PreferenceStock> stockList = SearchManager.getInstance().getPreferenceStocks();
        // Null means no list has been parsed yet; the slots are left untouched.
        if (stockList == null) {
            return;
        }
        // i is shared by both loops so hiding starts where binding stopped. With 5 stocks, slots 0
        // to 4 are bound and 5 to 8 hidden; with 12 stocks, only the first 9 are shown.
        int i;
        for (i = 0; i < stockList.size() && i < itemLayouts.length; ++i) {
            bindStockItem(stockList.get(i).getPreferenceStockName(), i);
        }
        for (; i < itemLayouts.length; ++i) {
            itemLayouts[i].setVisibility(View.GONE);
        }

    }

    /**
     * 显示单个视图
     */
    private void bindStockItem(String stockName, int position) {
        // position must be below nine; showRecommendedStocks keeps it within itemLayouts.length.
        View itemLayout = itemLayouts[position];
        TextView positionView = positionViews[position];
        TextView stockNameView = stockNameViews[position];
        // Ranks count from one: slot 0 shows "1".
        positionView.setText(String.valueOf(position + 1));
        stockNameView.setText(stockName);
        itemLayout.setVisibility(View.VISIBLE);
        // The name is stored as the view's tag and the click handler reads it back, so a tap
        // always searches for the name bound last.
        itemLayout.setTag(stockName);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSearchEvent((String) v.getTag());
            }
        });
    }

    /**
     * 查找所有的视图。
     */
    private void findViews(View root) {
        // The ids in these three arrays must stay in matching order so that index i in each refers
        // to the same slot.
        itemLayouts = new LinearLayout[]{root.findViewById(R.id.stock_item_0), root.findViewById(R.id.stock_item_1),
                root.findViewById(R.id.stock_item_2), root.findViewById(R.id.stock_item_3),
                root.findViewById(R.id.stock_item_4), root.findViewById(R.id.stock_item_5),
                root.findViewById(R.id.stock_item_6), root.findViewById(R.id.stock_item_7),
                root.findViewById(R.id.stock_item_8)};

        positionViews = new TextView[]{root.findViewById(R.id.position_0), root.findViewById(R.id.position_1),
                root.findViewById(R.id.position_2), root.findViewById(R.id.position_3),
                root.findViewById(R.id.position_4), root.findViewById(R.id.position_5),
                root.findViewById(R.id.position_6), root.findViewById(R.id.position_7),
                root.findViewById(R.id.position_8)};

        stockNameViews = new TextView[]{root.findViewById(R.id.stock_name_0), root.findViewById(R.id.stock_name_1),
                root.findViewById(R.id.stock_name_2), root.findViewById(R.id.stock_name_3),
                root.findViewById(R.id.stock_name_4), root.findViewById(R.id.stock_name_5),
                root.findViewById(R.id.stock_name_6), root.findViewById(R.id.stock_name_7),
                root.findViewById(R.id.stock_name_8)};

        historyContainer =  root.findViewById(R.id.history_container);
        historyLayout =  root.findViewById(R.id.history);
        clearButton = root.findViewById(R.id.clear_search);
        clearButton.setOnClickListener(clearClickListener);
    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the clear_search id reacts; the listener is attached to clearButton alone.
            int id = v.getId();
            if (R.id.clear_search == id) {
                clearHistory();
            }
        }
    };

    /**
     * 搜索历史记录的点击事件监听
     */
    public static abstract class HistoryItemClickListener implements OnSearchItemClickListener {

        @Override
        public void onClick(View v) {
            // Both entry points save SearchActivity.searchKeyword, not the clicked item's text,
            // before forwarding; onClick forwards with position 0.
            SpManager.getInstance().getSearchSettings().addSearchHistory(SearchActivity.searchKeyword);
            onStockClick(v, 0);
        }

        @Override
        public void onItemClick(View v, int position) {
            SpManager.getInstance().getSearchSettings().addSearchHistory(SearchActivity.searchKeyword);
            onStockClick(v, position);
        }

        /**
         * 当股票被点击的时候触发的事件
         */
        public abstract void onStockClick(View v, int position);
    }
}
