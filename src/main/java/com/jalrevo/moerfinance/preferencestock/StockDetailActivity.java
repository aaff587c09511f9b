/*
 * Builds a stock's detail screen from intent extras and picks its content by the orientation at
 * the moment the content is built: a landscape chart view that loads at once, or the portrait
 * page. The chart view's full-screen callback and the back key switch orientation through
 * setRequestedOrientation, and the page that was built is destroyed with the activity.
 */
package com.jalrevo.moerfinance.preferencestock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.jalrevo.moerfinance.chart.stockline.view.listener.FullscreenListener;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.dimen.StockConstants;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.preferencestock.detail.StockDetailFragment;
import com.jalrevo.moerfinance.preferencestock.detail2.StockDetailPortraitViewGroup;

/**
 * A stock's detail page (ARouter /preferencestock/StockDetail), opened with "stock_code" and
 * optionally "stock_name" and "stock_type". In portrait it shows the full page
 * (StockDetailPortraitViewGroup); turned to landscape (a tap on a chart) it shows the charts alone,
 * full screen, until the full-screen button or back turns it upright again.
 */
public class StockDetailActivity extends BaseActivity {

    private String stockCode;

    private String stockName;

    private String stockType;

    private BaseViewGroup page;

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();
        stockCode = intent.getStringExtra(StockConstants.STOCK_CODE);
        stockName = intent.getStringExtra(StockConstants.STOCK_NAME);
        stockType = intent.getStringExtra(StockConstants.STOCK_TYPE);
        // Without a code the activity finishes and reports failure. A valid code goes into the
        // shared StockDataManager before any content is built, so views created afterwards see
        // this stock.
        if (stockCode == null || stockCode.length() == 0) {
            finish();
            return false;
        }
        StockDataManager.getInstance().setStockCode(stockCode);
        return true;
    }

    @Override
    protected View getContentView() {
        // Only the landscape chart view is told to load here; the portrait page is just inflated
        // and attached.
        if (isLandscape()) {
            StockDetailFragment charts = new StockDetailFragment(this);
            charts.setPortrait(false);
            charts.setFullscreenListener(fullscreenListener);
            charts.inflateRootView(null);
            charts.onAttach();
            charts.load();
            page = charts;
        } else {
            page = new StockDetailPortraitViewGroup(this, stockCode, stockName, stockType);
            page.inflateRootView(null);
            page.onAttach();
        }
        // page is set on both branches, so onDestroy tears down whichever view was built.
        return page.getRootView();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private final FullscreenListener fullscreenListener = new FullscreenListener() {
        @Override
        public void toggleFullscreen() {
            // Requesting the opposite orientation locks the screen to it, so landscape stays until
            // the button or back requests portrait.
            setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * A long press on back leaves every page above the main page.
     */
    public void onBackLongClick() {
        Intent intent = new Intent(this, MainPageActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main page to the front, closes everything
        // above it and hands it this intent instead of starting a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait and does not leave the page.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // page stays null if getContentView never ran.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
