package com.jalrevo.moerfinance.studio.subscribe;

import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * The detail of a studio the user has subscribed to (opened with the extra "groupId"): the
 * SubscribedStudioDetail page of that studio.
 */
public class StudioSubscribeDetailActivity extends BaseActivity {

    private SubscribedStudioDetail detailView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        detailView = new SubscribedStudioDetail(this);
        detailView.setStudioId(getIntent().getStringExtra("groupId"));
        detailView.setClickListener(getOnClickListener());
        detailView.inflateRootView((ViewGroup) null);
        detailView.onAttach();
        return detailView.getRootView();
    }
}
