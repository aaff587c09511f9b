/*
 * Shows the research organization service screen: a title bar with a back button above a
 * MoerResearchOrganizationServiceViewGroup. initViews inflates the view group with no parent,
 * attaches it and adds its root view to the layout's FrameLayout container. The back button closes
 * the activity through onClick.
 */
package com.jalrevo.moerfinance.account.order;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.account.order.research.MoerResearchOrganizationServiceViewGroup;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class MoerResearchOrganizationActivity extends BaseActivity {

    private final String TAG = "MoerResearchOrganizationActivity";

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_moer_research_organization;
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
        // Registering the activity sends the title bar's clicks to onClick.
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarResources(0
                , com.jalrevo.lib.R.drawable.back,
                R.string.moer_research_organization_service,
                0,
                0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        MoerResearchOrganizationServiceViewGroup vg = new MoerResearchOrganizationServiceViewGroup(getActivityContext());
        // Inflated with a null parent, so its root view has no parent yet and can be added to the
        // container below.
        vg.inflateRootView(null);
        vg.onAttach();
        FrameLayout researchOrganizationContainer = findViewById(com.caibuluo.app.R.id.moer_research_organization_container);
        // The view group is not kept in a field; from here on the container is what holds it.
        researchOrganizationContainer.addView(vg.getRootView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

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
            // Only the back button id is handled; other clicks are ignored.
            case R.id.left:
                finish();
        }
    }

    @Override
    public void onRefresh() {

    }
}
