/*
 * Full-screen page listing all topics, with a title bar that has a back icon. The content is a
 * TopicListViewGroup, which the page creates, attaches and adds to the layout's content frame in
 * initViews. The only click handled is the left title-bar view, which closes the page.
 */
package com.jalrevo.moerfinance.topic;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class TopicListActivity extends BaseActivity {


    private TopicListViewGroup topicViewGroup;

    @Override
    protected int getLayoutResId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setActivity(getActivity());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        // Sets the back drawable on the left and the all-topics title string. The left text is
        // then hidden, so only the icon shows.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.all_topic_title), "", 0);
        titleBar.getLeftText().setVisibility(View.INVISIBLE);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews() {
        EventTracker.onEvent(getContext(), EventIds.TOPIC_LIST_PAGE);
        // The view group builds its tabs and four page lists during its own setup.
        topicViewGroup = new TopicListViewGroup(getContext());
        // Uses the same onViewAttached(null) then onAttach order that TopicListViewGroup uses for
        // each of its page lists.
        topicViewGroup.onViewAttached(null);
        topicViewGroup.onAttach();
        topicViewGroup.getRootView().setBackgroundResource(com.jalrevo.lib.R.color.color11);
        ((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(topicViewGroup.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onRefresh(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left title-bar view closes the page.
            case R.id.left:
                finish();
                break;
        }
    }
}
