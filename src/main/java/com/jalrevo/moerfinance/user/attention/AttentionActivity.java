/*
 * Shows the list of users followed by the user whose id arrives in the "theId" intent extra.
 * checkIntentData rejects the screen when that id is missing, and the id is then handed to an
 * AttentionListView placed in the attention_content frame. The title bar passes its clicks to this
 * activity's onClick, where only the left item is handled and it closes the screen. onRefresh does
 * not reload anything; it scrolls the list back to its first row.
 */
package com.jalrevo.moerfinance.user.attention;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class AttentionActivity extends BaseActivity {
    private String attentionId;
    private AttentionListView attentionList;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the left title-bar item is acted on; clicks on any other view id are ignored.
        if (viewId == R.id.left) {
            finish();
        }
    }

    @Override
    protected boolean checkIntentData() {
        Intent intent = getIntent();
        attentionId = intent.getStringExtra("theId");
        // getStringExtra returns null when the extra is absent, so both a missing id and one
        // StringUtils counts as empty make this return false.
        if (StringUtils.isEmpty(attentionId)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.my_attention, 0,
                0);
        addTitleBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        FrameLayout content = (FrameLayout) findViewById(com.caibuluo.app.R.id.attention_content);
        // list type of the followed users, also used for the cache and the empty view
        attentionList = new AttentionListView(getContext(), 268894209);
        // Cursor and user id are set before the list is attached. setUserId also compares the id
        // with the logged-in profile, which decides whether the rows get follow buttons.
        attentionList.setCursor("attention");
        attentionList.setUserId(attentionId);
        attentionList.inflateRootView(content);
        attentionList.onAttach();
        content.addView(attentionList.getRootView());
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPagePause() {

    }

    @Override
    protected void onPageSelected(int pageIndex) {

    }

    @Override
    public void onRefresh() {
        // attentionList is only assigned in initContent, so this guard covers a refresh that
        // arrives before the content is built.
        if (attentionList != null) {
            attentionList.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_attention;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

}
