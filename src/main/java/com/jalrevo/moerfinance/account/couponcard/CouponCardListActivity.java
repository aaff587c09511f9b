/*
 * Hosts the coupon card list, built as a CouponCardListFragment that initViews creates, attaches
 * to the coupon_card_container frame and keeps in a field. The list is refreshed on a
 * pull-to-refresh callback and whenever the activity restarts, so cards changed on another screen
 * show up on return. The title bar's left view closes the screen and its right view opens a fixed
 * web page in WebViewActivity.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.utils.WebViewActivity;
import com.jalrevo.pay.R;

public class CouponCardListActivity extends BaseActivity{

    private CouponCardListFragment couponCardPresenter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL","https://www.finance-app.example/redeemCodeAction_gotoWapRedeemCoupon.htm");
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        // Casts the activity itself to StatusListener so it receives title clicks.
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.coupon_card, 0, 0);
        this.setTopBar(titleBar.getRootView());
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        FrameLayout moerMenu = (FrameLayout) findViewById(com.caibuluo.app.R.id.coupon_card_container);
        couponCardPresenter = new CouponCardListFragment(getContext());
        couponCardPresenter.setParentView(moerMenu);
        // initialize runs after setParentView and before getRootView, whose view is then added to
        // the frame.
        couponCardPresenter.initialize();
        moerMenu.addView(couponCardPresenter.getRootView());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRefresh() {
        if (null != couponCardPresenter) couponCardPresenter.refresh();
    }

    @Override
    protected void onEvent(int what) {

    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the user comes back to this screen from another one.
        couponCardPresenter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_coupon_card_list;
    }
}
