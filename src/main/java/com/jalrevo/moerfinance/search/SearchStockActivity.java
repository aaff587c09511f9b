/*
 * Hosts a stock search view group inside the layout's container. The "groupId" and "addStock"
 * intent extras are read first and then passed to the view group. When addStock is set, closing
 * the screen plays a hold and reverse-fade transition.
 */
package com.jalrevo.moerfinance.search;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.pay.R;

public class SearchStockActivity extends BaseActivity {

    public static final int REQUEST_CODE = 269549569;
    private String groupId;
    private boolean addStock;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_text) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_stock_search;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean readIntentExtras() {
        // addStock defaults to false, and groupId stays null when the extra is absent.
        addStock = getIntent().getBooleanExtra("addStock", false);
        groupId = getIntent().getStringExtra("groupId");
        return true;
    }

    @Override
    protected void initContent() {
        SearchStockViewGroup holder = new SearchStockViewGroup(getContext());
        holder.setParentView(null);
        holder.initialize();
        holder.setGroupId(groupId);
        // The view group is initialized before the group id and add mode are set, and its content
        // view is then added to the container.
        holder.setAddMode(addStock);
        ((FrameLayout) findViewById(com.jalrevo.core.R.id.container)).addView(holder.getContentView());
    }

    @Override
    public void finish() {
        super.finish();
        if (addStock) {
            // Called after super.finish so these animations apply to this closing transition.
            overridePendingTransition(com.caibuluo.app.R.anim.activity_hold,
                    com.caibuluo.app.R.anim.activity_exit_reverse_fade);
        }
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onInitFinished() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }
}
