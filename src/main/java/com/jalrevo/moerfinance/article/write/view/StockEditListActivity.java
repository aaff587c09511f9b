/*
 * Hosts the stock edit screen and the stock search screen in one FrameLayout and shows only one of
 * them at a time. Both views share one callback: a search tap swaps in the search view, and a
 * picked stock swaps back to the edit view and asks it to fetch that stock so it can be added. The
 * article id read from the "article_id" extra is passed to the edit view, which loads the
 * article's stocks from it.
 */
package com.jalrevo.moerfinance.article.write.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.search.SearchStockViewGroup;

public class StockEditListActivity extends BaseActivity {

    private FrameLayout container;
    private StockEditView stockEditView;
    private SearchStockViewGroup stockSearchView;
    private String articleId;

    private StockEditView.StockEditCallback callback = new StockEditView.StockEditCallback() {
        @Override
        public void onSearchClick() {
            container.removeAllViews();
            container.addView(stockSearchView.getRootView());
            stockSearchView.setCallbackMode(true);
        }

        @Override
        public void onStockSelected(String stockCode, String stockName) {
            showStockEditView();
            // An empty code just returns to the edit list without requesting anything.
            if (!TextUtils.isEmpty(stockCode)) {
                stockEditView.openStockDetail(stockCode);
            }
        }
    };


    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void onTaskFinished(int taskId) {

    }

    @Override
    protected void initViews() {
        stockEditView = new StockEditView(this.getActivityContext());
        stockEditView.setParentView(null);
        stockEditView.setHost(getHostActivity());
        stockEditView.setListener(callback);
        stockEditView.initialize();
        // setArticleId reloads the edit list from the cached article at once.
        stockEditView.setArticleId(articleId);
        container = (FrameLayout) findViewById(R.id.container);
        container.addView(stockEditView.getRootView());

        stockSearchView = new SearchStockViewGroup(getActivityContext());
        stockSearchView.setParentView(null);
        stockSearchView.setCallback(callback);
        stockSearchView.setHost(getHostActivity());
        stockSearchView.initialize();
        stockSearchView.setCallbackMode(true);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected boolean readIntentExtras() {
        articleId = getIntent().getStringExtra("article_id");
        return super.readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // While the edit list is on screen, back runs its save-or-discard flow; from the search
        // view, back only returns to the edit list.
        if(stockEditView.getRootView().isShown()) {
            stockEditView.goBack();
        } else {
            showStockEditView();
        }

    }

    private void showStockEditView() {
        stockSearchView.resetSearchBar();
        container.removeAllViews();
        container.addView(stockEditView.getRootView());
    }


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_stock_edit;
    }

}
