/*
 * Shows the list of authors taking part in a coupon card activity. initViews creates a
 * CouponCardAuthorListFragment, gives it the author group id from the intent and the container
 * view, initializes it and adds its root view to the container. The title bar carries a back icon
 * and the coupon card title, and clicks are routed to onClick.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * Hosts CouponCardAuthorListFragment: the authors taking part in a coupon card activity, for the
 * author group given in the extra "join_the_active_author_list".
 */
public class CouponCardAuthorListActivity extends BaseActivity {

    private CouponCardAuthorListFragment authorListView;

    @Override
    public void onClick(View view) {
        // Only the view with id left is handled; it closes the screen.
        if (view.getId() == R.id.left) {
            this.finish();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        // Sets the left icon to the back drawable and the title to the coupon card string; the
        // zeros leave the other slots empty.
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.coupon_card, 0, 0);
        this.setTopBar(titleBar.getRootView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_coupon_card_list;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The layout from getLayoutId must contain coupon_card_container as a FrameLayout, or this
        // cast fails.
        FrameLayout container = (FrameLayout) findViewById(com.caibuluo.app.R.id.coupon_card_container);
        authorListView = new CouponCardAuthorListFragment(getContext());
        // A missing extra gives the fragment a null author id.
        authorListView.setAuthorId(getIntent().getStringExtra("join_the_active_author_list"));
        authorListView.setParentView(container);
        authorListView.initialize();
        // The root view is added only after initialize(), once the fragment has built it.
        container.addView(authorListView.getRootView());
    }

    /**
     * Left empty: the activity loads, binds and handles no data of its own.
     */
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
