/*
 * A screen that lists the stocks of one board. parseIntent reads an optional title and a required
 * board code from the launching Intent, and it reports success only when the code is non-empty.
 * initTitleBar shows the resolved title with a back button, and initViews creates a BoardListView
 * for the board code and adds it to the list container. A click on the left title-bar button
 * finishes the screen.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 板块页面
 */
public class BoardActivity extends BaseActivity {

    /**
     * The default title, kept when EXTRA_TITLE is missing or empty.
     */
    private String title = "板块";
    private String boardCode;
    /**
     * Callers must put both extras under these keys; only EXTRA_BOARD_CODE is required.
     */
    public static final String EXTRA_TITLE = "key_title";
    public static final String EXTRA_BOARD_CODE = "key_board_code";

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_stock_board;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        // 获取参数
        String temp = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(temp)) {
            title = temp;
        }
        boardCode = getIntent().getStringExtra(EXTRA_BOARD_CODE);
        // Returns false when the board code is null or empty, so no list is built for a missing
        // board.
        return !TextUtils.isEmpty(boardCode);
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        // Uses the title field that parseIntent resolved, so parseIntent has to run before this.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, title, "", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        FrameLayout group = (FrameLayout) findViewById(com.caibuluo.app.R.id.list_view_container);
        // The board code from the Intent is handed to the list view, which uses it on every
        // request. The view is inflated and attached before its root view is added.
        BoardListView boardListView = new BoardListView(getContext(), boardCode);
        boardListView.inflateRootView(null);
        boardListView.onAttach();
        group.addView(boardListView.getRootView());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onRequestResult(int result) {
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar button is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }



}
