/*
 * Hosts an ArticleMonthlyServiceOrder list on a screen with a title bar that has a back button.
 * initViews binds the list to the layout's content view and attaches it. The title bar's left
 * button closes the screen through onClick.
 */
package com.jalrevo.moerfinance.account.order;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class ArticleMonthlyServiceOrdersActivity extends BaseActivity {
    /**
     * Created in initViews; onRefresh uses it, so onRefresh must not run before initViews.
     */
    private ArticleMonthlyServiceOrder monthlyOrderView;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_monthly_service_list;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        // The activity is the click listener, so title-bar taps arrive in onClick below.
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarResources(0
                , com.jalrevo.lib.R.drawable.back
                , R.string.monthly_subscription_service
                , 0
                , 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        monthlyOrderView = new ArticleMonthlyServiceOrder(getActivityContext());
        // The list reuses an existing view from this layout instead of inflating its own, so the
        // layout must contain the content id.
        monthlyOrderView.setRootView(findViewById(com.jalrevo.lib.R.id.content));
        monthlyOrderView.onAttach();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRefresh() {
        monthlyOrderView.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left (back) button is handled; any other id does nothing.
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onPageChanged(int page) {

    }
}
