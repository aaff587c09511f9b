/*
 * Shows the coupon card help page from its static layout, under a title bar with cancel text and a
 * back icon; a click on its left view closes the screen, and the load and bind hooks do nothing.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class CouponCardHelpActivity extends BaseActivity {
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            this.finish();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        // Passing 0 as the last resource leaves no right-hand icon, unlike the detail screen that
        // opens this one.
        titleBar.setBarResources(R.string.cancel,com.jalrevo.lib.R.drawable.back,R.string.coupon_card_help,
                R.string.common_null,0);
        this.setTopBar(titleBar.getRootView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_coupon_card_help;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void onEvent(int what) {

    }
}
