/*
 * Edits the list of stocks linked to an article, up to MAX_STOCK_COUNT. selectedStocks is the
 * working list shown by StockAdapter, and originalStocks comes from ArticleManager.getRankList.
 * Saving copies the working list into originalStocks, collects each row's parameters into
 * savedStockMaps, marks every stock's selected state as saved, and returns a result to the
 * activity. Leaving without saving restores each stock's selected state from its saved state. New
 * stocks arrive asynchronously: openStockDetail requests stock info under task 268566550, and
 * onDataReady reads the result from PreferenceStockManager and passes it to addStock.
 */
package com.jalrevo.moerfinance.article.write.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.preferencestock.header.StockHeaderHelper;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockEditView extends BaseViewGroup {

    public static final int MAX_STOCK_COUNT = 5;
    public static final String EXTRA_IS_ADD_STOCK = "is_add_stock";

    public interface StockEditCallback {
        void onSearchClick();
        void onStockSelected(String stockCode, String stockName);
    }

    private String articleId;
    private TitleBar titleBar;
    private FrameLayout stockContainer;
    private StockAdapter stockAdapter;
    /**
     * Set to true by showRightButton on any add, delete or row action, not only on adds, and
     * returned to the caller under EXTRA_IS_ADD_STOCK.
     */
    private boolean isAddStock;
    private TextView stockRemindText;
    // 当前选择的股票列表
    private ArrayList<ArticleStock> selectedStocks;
    /**
     * Rebuilt by collectStockMaps from the row views each time changes are saved.
     */
    private ArrayList<Map<String, Object>> savedStockMaps;
    private ArrayList<ArticleStock> originalStocks;

    private ConfirmDialog confirmDialog;
    private ConfirmDialog saveDialog;
    private ArrayList<StockOperationView> itemViews = new ArrayList<>();
    private StockEditCallback listener;

    public StockEditView(Context context) {
        super(context);
        selectedStocks = new ArrayList<>();
    }

    StockOperationView.OnDeleteListener itemStockListener = new StockOperationView.OnDeleteListener() {
        @Override
        public void onDeleteClick(ArticleStock stock) {
            showDeleteReminder(stock);
        }
    };

    private void showDeleteReminder(final ArticleStock stock) {
        if (confirmDialog == null) {
            // The save reminder has a dialog of its own (saveDialog), with its own buttons and text.
            confirmDialog = new ConfirmDialog((Activity) getContext(), R.string.common_null, R.string.common_cancel, R.string.common_confirm);
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_18));
            text.setText(getContext().getResources().getString(R.string.reminder_delete));
            confirmDialog.addContentView(text);
        }
        // The dialog is built once, but both listeners are set again on every call, so the confirm
        // button removes the stock captured for this call.
        confirmDialog.showAtCenter(0, -230);
        confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                removeStock(stock);
                return true;
            }
        });

        confirmDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                confirmDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Shows the confirm button, drops the stock and rebuilds the rows; the reminder text is hidden
     * once the list is empty.
     */
    public void removeStock(ArticleStock stock) {
        showRightButton();
        selectedStocks.remove(stock);
        refreshAdapter();
        if(selectedStocks.size() == 0) {
            stockRemindText.setVisibility(View.INVISIBLE);
        }
    }

    private StockOperationView.OnStockClickListener itemActionListener = new StockOperationView.OnStockClickListener() {
        @Override
        public void onOperationClicked() {
            showRightButton();
        }
    };

    @Override
    public void onInit() {
        stockContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.article_stocks);
        stockRemindText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.article_stock_remind);
        initTitleBar();
        initStockList();
        getRootView().findViewById(com.jalrevo.search.R.id.search_area).setOnClickListener(toolbarClickListener);
    }

    private void initTitleBar() {
        titleBar = new TitleBar(getContext());
        titleBar.setRootView(getRootView().findViewById(com.jalrevo.lib.R.id.top));
        titleBar.initialize();
        titleBar.setClickListener(toolbarClickListener);
        // The confirm button starts hidden and appears only after the first edit, through
        // showRightButton.
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_associated_stocks, R.string.common_determine, 0);
        titleBar.getRightView().setVisibility(View.GONE);
        getRootView().findViewById(R.id.divider).setVisibility(View.GONE);
        applyStatusBarTo(titleBar.getRootView());
    }

    private void initStockList() {
        PullToRefreshSwipeListView stockList = new PullToRefreshSwipeListView(getContext());
        stockAdapter = new StockAdapter();
        stockList.getRefreshableView().setDividerHeight(0);
        stockList.setAdapter(stockAdapter);
        stockList.setMode(PullToRefreshBase.Mode.DISABLED);
        stockList.getRefreshableView().setVerticalScrollBarEnabled(false);
        stockContainer.addView(stockList);

        // 获取之前保存的股票列表
        savedStockMaps = ArticleManager.getInstance().getRankMaps();
        // Loaded here so that loadStocks can fall back to these stocks when no cached article is
        // found.
        originalStocks = ArticleManager.getInstance().getRankList();
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left:
                    handleBack();
                    break;
                case com.jalrevo.search.R.id.search_area:
                    if(listener != null) {
                        listener.onSearchClick();
                    }
                    break;
                case R.id.right:
                    saveAndFinish();
                    break;
            }
        }
    };

    private void handleBack() {
        // Nothing changed, so the view restores saved states and closes. Otherwise it asks whether
        // to save.
        if(!hasChanges()) {
            discardChangesAndFinish();
        } else {
            showSaveReminder();
        }
    }

    private void saveAndFinish() {
        saveChanges();
        Intent intent = new Intent();
        // Passes EXTRA_IS_ADD_STOCK to the activity result under the TextLinkUtils.idSixth result
        // code before closing.
        intent.putExtra(EXTRA_IS_ADD_STOCK, isAddStock);
        ((Activity)getContext()).setResult(TextLinkUtils.idSixth, intent);
        ((Activity) getContext()).finish();
    }

    /**
     * 保存当前修改，并同步到原始列表
     */
    private void saveChanges() {
        // The row parameters are collected before the lists are synced, while itemViews still
        // matches the rows on screen.
        collectStockMaps();// 保存当前显示的修改信息
        replaceOriginalStocks();
        if(originalStocks != null) {
            for(ArticleStock stock : originalStocks) {
                stock.setSavedState(stock.getSelectedState());
            }
        }
    }

    /**
     * 用当前选择的股票覆盖原始列表
     */
    private void replaceOriginalStocks() {
        // Replaces the contents of the list object itself instead of assigning a new list, so any
        // holder of the originalStocks reference sees the new contents.
        originalStocks.clear();
        originalStocks.addAll(selectedStocks);
    }

    /**
     * Only rows the adapter has built appear in itemViews; the null placeholders are skipped, so
     * the result lists one map per built row, in row order.
     */
    public ArrayList<Map<String, Object>> collectStockMaps() {
        savedStockMaps.clear();
        for (StockOperationView stockItem : itemViews) {
            if (stockItem != null)
                savedStockMaps.add(stockItem.buildStockParams());
        }
        return savedStockMaps;
    }

    private void showSaveReminder() {
        // The dialog appears only when hasChanges is true. "Not save" takes the same discard path
        // as a plain back with no changes.
        if (hasChanges()) {
            if (saveDialog == null) {
                saveDialog = new ConfirmDialog((Activity) getContext(), R.string.common_null, R.string.common_not_save, R.string.common_save);
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_18));
                text.setText(getContext().getResources().getString(R.string.reminder_save));
                saveDialog.addContentView(text);
            }
            saveDialog.showAtCenter(0, -230);
            saveDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    saveAndFinish();
                    return true;
                }
            });
            saveDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    discardChangesAndFinish();
                    return false;
                }
            });
        }
    }

    /**
     * Every stock in the working list gets its saved state back as its selected state before the
     * screen closes.
     */
    private void discardChangesAndFinish() {
        if (selectedStocks != null) {
            if (hasChanges()) {
                for (ArticleStock stock : selectedStocks) {
                    stock.setSelectedState(stock.getSavedState());
                }
            }
        }

        ((Activity) getContext()).finish();
    }

    /**
     * Uses the same task id as getTasks. The result arrives in onDataReady and is appended through
     * addStock.
     */
    public void openStockDetail(String stockId) {
        StockHeaderHelper.requestStockInfo(getContext(), stockId, 268566550);
    }

    public void setArticleId(String id) {
        this.articleId = id;
        loadStocks();
    }

    class StockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedStocks.size();
        }

        public ArticleStock getStockItem(int position) {
            return selectedStocks.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getStockItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            stockRemindText.setVisibility(View.VISIBLE);
            // A new row view is built on every call, without convertView reuse, and recorded at
            // its position so collectStockMaps can read it later.
            StockOperationView stockItem = new StockOperationView(getContext());
            stockItem.setStock(getStockItem(position));
            stockItem.setDeleteListener(itemStockListener);
            stockItem.setOperateListener(itemActionListener);
            // Pads itemViews with nulls so set(position) works even when rows are built out of
            // order; for example, building position 3 first leaves nulls at 0 to 2.
            while (itemViews.size() <= position) {
                itemViews.add(null);
            }
            itemViews.set(position, stockItem);
            return stockItem.getRootView();
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // The interval is 0, unlike the editor's 60000 ms task. The id matches the one
        // openStockDetail passes, so onDataReady receives its results.
        items.add(new RequestTask(268566550, 0));
        return items;
    }

    @Override
    public void onDataReady(int taskId) {
        ArticleStock stock = PreferenceStockManager.getInstance().getArticleStock();
        addStock(stock);
    }

    @Override
    public void runTask(int taskId) {

    }

    /**
     * Reports a change when the two list sizes differ, or when any selected stock's selected state
     * differs from its saved state; a swap that keeps the size and the states is not detected.
     */
    public boolean hasChanges() {
        if (selectedStocks != null) {
            if (originalStocks.size() != selectedStocks.size()) {
                return true;
            }
            for (int i = 0; i < selectedStocks.size(); i++) {
                if (selectedStocks.get(i).getSelectedState() != selectedStocks.get(i).getSavedState()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addStock(ArticleStock stock) {
        if(stock != null) {
            // At five stocks a toast shows the limit and nothing is added. A stock that contains
            // already finds in the list is ignored without any message.
            if (selectedStocks.size() >= MAX_STOCK_COUNT) {
                ToastUtils.showToast(String.format(getContext().getString(R.string.stock_max_count), MAX_STOCK_COUNT + ""));
            } else if(!selectedStocks.contains(stock)) {
                showRightButton();
                isAddStock = true;
                selectedStocks.add(stock);
                refreshAdapter();
            }
        }
    }

    private void showRightButton() {
        isAddStock = true;
        titleBar.getRightView().setVisibility(View.VISIBLE);
    }

    /**
     * With a cached article, its stocks become both the working list and originalStocks; otherwise
     * the working list is a copy of originalStocks. Either way the rows are rebuilt.
     */
    public void loadStocks() {
        ArticleData articleData = ArticleManager.getInstance().getCachedArticle(articleId);
        selectedStocks.clear();
        if(articleData != null) {
            selectedStocks.addAll(articleData.getStocks());
            replaceOriginalStocks();
        } else {
            selectedStocks.addAll(originalStocks);
        }
        refreshAdapter();
    }

    public void setListener(StockEditCallback listener) {
        this.listener = listener;
    }

    public void refreshAdapter() {
        // Clears the recorded row views so that getView refills them from the new data and stale
        // rows are not collected.
        itemViews.clear();
        stockAdapter.notifyDataSetChanged();
    }

    public void goBack() {
        handleBack();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.article_stock_edit;
    }
}
