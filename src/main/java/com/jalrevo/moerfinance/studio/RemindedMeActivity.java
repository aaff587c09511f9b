/*
 * Hosts a RemindedMeView for the group in the groupId extra, under a title bar showing the
 * reminded_me string. readIntentExtras returns false when groupId is missing or empty. initContent
 * builds and attaches the view and adds it to a white content frame. Reselecting the screen
 * scrolls that list back to the top.
 */
package com.jalrevo.moerfinance.studio;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class RemindedMeActivity extends BaseActivity {
    private RemindedMeView listView;
    private String groupId;

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();

        titleBar.setup("", com.jalrevo.lib.R.drawable.back, getString(R.string.reminded_me), "", 0);

        setTopBar(titleBar.getRootView());

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void onPageSelected(int index) {

    }

    @Override
    public void onReselected() {
        // listView stays null until initContent runs, so a reselect before then does nothing.
        if (listView != null)
            listView.onBackPressed();
    }

    @Override
    protected void initContent() {
        listView = new RemindedMeView(getActivity());
        // groupId is set before inflate and attach because the view's requests pass it to
        // fetchRemindedMessages.
        listView.setGroupId(groupId);
        listView.inflateRootView(null);
        listView.onAttach();
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        content.addView(listView.getRootView());
        content.setBackgroundResource(R.color.WHITE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }
}
