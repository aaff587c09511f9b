/*
 * Screen for editing the stock list of a cached article. parseIntent requires an article_id and a
 * nonzero operationType. initViews hosts an ArticleOperationStockView that loads its stocks from
 * the cached article. The left button reverts stock states and leaves without saving. The right
 * button and back collect changed stocks; if there are any and sync is off, a confirmation dialog
 * appears, otherwise all stocks and the changes JSON go into the cached article.
 */
package com.jalrevo.moerfinance.article.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 文章操作股票界面
 */
public class EditStockActivity extends BaseActivity {
    final String TAG = "EditStockActivity";
    private String articleId;
    private TitleBar titleBar;
    private BaseDialog tipsDialog;
    private CheckBox neverTipsBox;
    private FrameLayout operationContainer;
    private ArticleOperationStockView stockOperationView;
    /**
     * Snapshot of the changed-stock maps, filled by collectModifiedStocks and checked by tryExit.
     */
    private ArrayList<Map<String, Object>> modifiedStocks;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_operation;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        setupTitleBar();
        setTopBar(titleBar.getRootView());
    }

    public EditStockActivity() {
        modifiedStocks = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_edit_title, R.string.common_determine,0);
    }

    @Override
    protected void initViews() {
        operationContainer = (FrameLayout) findViewById(com.caibuluo.app.R.id.article_operation_content);
        attachStockView();
    }

    private void attachStockView() {
        if (null == operationContainer) {
            return;
        }
        operationContainer.removeAllViews();
        // The container is cleared first, so it holds only the single stock view, which is created
        // once and reused.
        operationContainer.addView(createStockView());
    }

    private View createStockView() {
        if (null == stockOperationView) {
            // The request type selects the cached-stock path in
            // ArticleOperationStockView.runTask instead of a network request.
            stockOperationView = new ArticleOperationStockView(this, 268566550);
            stockOperationView.setClickListener(getClickListener());
            stockOperationView.inflateRootView((ViewGroup) null);
            stockOperationView.setArticleId(articleId);
            stockOperationView.onAttach();
        }
        return stockOperationView.getRootView();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onRefresh(int reason) {

    }

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("article_id");
        int type = intent.getIntExtra("operationType", 0);
        if (StringUtils.isEmpty(articleId) || type == 0) {
            Toast.makeText(this, R.string.article_id_miss, Toast.LENGTH_SHORT).show();
        }
        // If the id is empty or the type is missing (default 0), a toast is shown and false is
        // returned; a valid id with type 5 returns true.
        return !StringUtils.isEmpty(articleId) && type != 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                discardChanges();
                break;
            case R.id.right:
                collectAndExit();
                break;
            case com.caibuluo.app.R.id.cancel:
                dismissTipsDialog();
                break;
            case com.caibuluo.app.R.id.determine:
                dismissTipsDialog();
                // setSyncEnabled is called only when the box is checked, so the value passed is
                // always true; later exits with changes then skip the dialog.
                if (neverTipsBox.isChecked()) {
                    ArticleManager.getInstance().setSyncEnabled(neverTipsBox.isChecked());
                }
                // Confirming writes every committed stock and the JSON of the changed ones into
                // the cached article before closing.
                ArticleManager.getInstance().getCachedArticle(articleId).setStockList(stockOperationView.collectAllStocks());
                ArrayList<Map<String,Object>> array = stockOperationView.collectSelectedStocks();
                if (array != null){
                    ArticleManager.getInstance().getCachedArticle(articleId).setChangedStocksJson(JsonUtils.toJson(array));
                }
                collectModifiedStocks();
                finish();
                break;
            default:
                break;
        }
    }

    public void discardChanges() {
        // The stocks go back to their original states and nothing is written to the cache.
        stockOperationView.revertStockStates();
        finish();
    }

    private void collectAndExit() {
        collectModifiedStocks();
        tryExit();
    }

    private void collectModifiedStocks() {
        modifiedStocks.clear();
        modifiedStocks.addAll(stockOperationView.collectSelectedStocks());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed, which saves like the right button rather than
        // discarding.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void tryExit() {
        // For example, with 2 changed rows and sync off, the dialog appears. With sync on, the
        // data is written straight away. With no changes, the screen closes without writing.
        if (modifiedStocks.size() > 0 && !ArticleManager.getInstance().isSyncEnabled()) {
            showSaveTipsDialog();
        } else {
            if (modifiedStocks.size() > 0) {
                ArticleManager.getInstance().getCachedArticle(articleId).setStockList(stockOperationView.collectAllStocks());
                ArticleManager.getInstance().getCachedArticle(articleId).setChangedStocksJson(JsonUtils.toJson(modifiedStocks));
            }
            finish();
        }
    }

    private void showSaveTipsDialog() {
        // The dialog is built once; its cancel and confirm buttons route to this activity's
        // onClick.
        if (tipsDialog == null) {
            tipsDialog = new BaseDialog(this);
            tipsDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
            View root = LayoutInflater.from(this).inflate(com.caibuluo.app.R.layout.article_operate_stock_modify_tips, null);
            root.findViewById(com.caibuluo.app.R.id.cancel).setOnClickListener(this);
            root.findViewById(com.caibuluo.app.R.id.determine).setOnClickListener(this);
            neverTipsBox = ((CheckBox) root.findViewById(com.caibuluo.app.R.id.common_never_tips));
            tipsDialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tipsDialog.show();
    }

    private void dismissTipsDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the confirm button: changes are collected and saved or confirmed,
        // never discarded.
        collectAndExit();
    }
}
