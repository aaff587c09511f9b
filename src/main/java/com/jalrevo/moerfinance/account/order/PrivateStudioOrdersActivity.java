/*
 * Shows private studio service orders: a title bar with a back button above a
 * PrivateStudioOrderListFragment. initViews binds the list to the layout's existing content view
 * and attaches it. The back button ends the activity through onClick.
 */
package com.jalrevo.moerfinance.account.order;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class PrivateStudioOrdersActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_private_studio_orders;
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
        // Registering the activity sends title-bar clicks to onClick.
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarResources(0
                , com.jalrevo.lib.R.drawable.back
                , R.string.private_studio_service
                , 0
                , 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        PrivateStudioOrderListFragment listFragment = new PrivateStudioOrderListFragment(getActivityContext());
        // The layout's content view becomes the list's root, so this layout must provide that id;
        // the list object is not kept in a field.
        listFragment.setRootView(findViewById(com.jalrevo.lib.R.id.content));
        listFragment.onAttach();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onPageChanged(int page) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; other ids do nothing.
            case R.id.left:
                finish();
                break;
        }
    }
}
