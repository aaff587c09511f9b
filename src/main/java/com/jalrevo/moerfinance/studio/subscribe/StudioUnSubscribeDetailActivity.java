package com.jalrevo.moerfinance.studio.subscribe;

import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * The detail of a studio the user has not subscribed to (opened with the extra "groupId"): the
 * StudioSubscribeDetail page of that studio.
 */
public class StudioUnSubscribeDetailActivity extends BaseActivity {

    private StudioSubscribeDetail detailView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        detailView = new StudioSubscribeDetail(this);
        detailView.setStudioId(getIntent().getStringExtra("groupId"));
        detailView.setClickListener(getOnClickListener());
        detailView.inflateRootView((ViewGroup) null);
        detailView.onAttach();
        return detailView.getRootView();
    }
}
