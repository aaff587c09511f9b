/*
 * Builds the department page in code rather than from a single layout. parseIntent reads the three
 * extras and ends the page when the department id is missing. getContentView then stacks a title
 * bar, an optional K-line block and the trade list in one vertical column. Each block is created
 * here, inflated into the column, attached and added, and onDestroy releases whichever blocks were
 * created. getContentView reads the fields that parseIntent sets, so it relies on parseIntent
 * having run first.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.department;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.salesdata.KLineView;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.salesdata.SalesDepartmentFragment;

/**
 * A sales department's page on the stock-hero list (龙虎榜), opened with "sales_department_id" and
 * optionally "stock_code" and "trading_date": the K-line of the stock it traded (when one is
 * given) above the department's list of trades, under a title bar with back.
 */
public class SalesDepartmentDetailActivity extends BaseActivity {

    private String departmentId;

    private String stockCode;

    private String tradingDate;

    private KLineView kLineView;

    private SalesDepartmentFragment salesView;

    @Override
    protected boolean parseIntent() {
        departmentId = getIntent().getStringExtra("sales_department_id");
        stockCode = getIntent().getStringExtra("stock_code");
        tradingDate = getIntent().getStringExtra("trading_date");
        // An absent or empty id ends the page at once, and false goes back to the caller so
        // nothing further is built.
        if (departmentId == null || departmentId.length() == 0) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Returns the date extra as received, which may be null; nothing in this class reads it
     * itself.
     */
    public String getTradingDate() {
        return tradingDate;
    }

    @Override
    protected View getContentView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(LayoutInflater.from(this).inflate(R.layout.title_bar, content, false));
        titleBar.setClickListener(v -> finish());
        titleBar.setBarContentSimple("", R.drawable.back, getString(R.string.stock_hero_department_title), null, 0);
        content.addView(titleBar.getRootView());
        // The chart is built only when a non-empty stock code came in; otherwise kLineView stays
        // null, and onDestroy checks for that.
        if (stockCode != null && stockCode.length() > 0) {
            kLineView = new KLineView(this);
            kLineView.setStockCode(stockCode);
            kLineView.inflateRootView(content);
            kLineView.onAttach();
            // The chart's height is a third of the screen height in pixels, e.g. 640 on a display
            // 1920 pixels tall.
            content.addView(kLineView.getRootView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 3));
        }
        salesView = new SalesDepartmentFragment(this, departmentId, "");
        salesView.inflateRootView(content);
        salesView.onAttach();
        // A height of zero with weight 1 gives the list all the height the title bar and chart
        // leave over.
        content.addView(salesView.getRootView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return content;
    }

    @Override
    protected void onDestroy() {
        // Both blocks are released before the activity's own teardown; either may be null if
        // getContentView never created it.
        if (kLineView != null) {
            kLineView.onDestroy();
        }
        if (salesView != null) {
            salesView.onDestroy();
        }
        super.onDestroy();
    }
}
