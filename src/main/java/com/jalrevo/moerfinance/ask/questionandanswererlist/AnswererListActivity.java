/*
 * Shows the answerer list for one group. parseIntent reads a title and a group id from the intent,
 * and initTopBar shows that title in a TitleBar with a back icon. initViews hosts an
 * AnswererListFragment, built with the group id, inside list_view_container. The back click closes
 * the screen.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 回答者列表界面
 */
public class AnswererListActivity extends BaseActivity {
    /**
     * Intent extra keys: KEY_GROUP_ID must carry a non-empty id, and KEY_TITLE is optional.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_GROUP_ID = "key_group_id";

    private String title;
    private String groupId;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_answerer_list;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        String titleExtra = getIntent().getStringExtra(KEY_TITLE);
        // A missing or empty title falls back to the find_master_to_ask string.
        if (!TextUtils.isEmpty(titleExtra)) {
            title = titleExtra;
        } else {
            title = getString(R.string.find_master_to_ask);
        }
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        // Returns false when no group id was passed; for example, a missing extra leaves groupId
        // null and the result false.
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void initTopBar() {
        // 标题
        TitleBar titleBar = new TitleBar(this);
        // Uses the title stored by parseIntent, so that method must have run first.
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple(
                "",
                com.jalrevo.lib.R.drawable.back,
                title
                , "", 0);
    }

    @Override
    protected void initViews() {
        FrameLayout container = (FrameLayout) findViewById(com.caibuluo.app.R.id.list_view_container);
        // The fragment receives the group id when it is constructed, and goes through
        // onViewAttached and onAttach before its root view is added.
        AnswererListFragment fragment = new AnswererListFragment(getActivity(), groupId);
        fragment.onViewAttached(null);
        fragment.onAttach();
        container.addView(fragment.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onStateChanged(int state) {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        }
    }
}
