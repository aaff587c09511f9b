/*
 * Adapts the live studio list for logged-out users. It adds one extra immediate request task to
 * the inherited tasks, uses its own layout with a login button, an empty view and a scroll view,
 * and scrolls that view to the top on back. The layout's views are only looked up in onInit, so
 * hideLoginButton and updateEmptyView need onInit to have run.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.List;

public class UnloginContent extends LiveStudioListFragment {
    private ScrollView scrollContent;
    private View loginButton;
    private View emptyView;

    public UnloginContent(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        // The list returned by the parent is extended in place, so it must be mutable.
        List<ListItem> requests = super.getTasks();
        // Delay 0 runs this task without waiting; it is added to the list from super.getTasks.
        requests.add(new RequestTask(268894227, 0));
        return requests;
    }

    @Override
    public void runTask(int what) {
        super.runTask(what);
    }

    @Override
    public void onDataReady(int what) {
        super.onDataReady(what);
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_chat_unlogin_content;
    }

    @Override
    public void onInit() {
        super.onInit();

        loginButton = getRootView().findViewById(R.id.login);
        emptyView = getRootView().findViewById(R.id.empty_view);
        scrollContent = getRootView().findViewById(R.id.scroll_content);

        // The login button's clicks go to this object's own click handling.
        loginButton.setOnClickListener(this);
    }

    public void hideLoginButton() {
        loginButton.setVisibility(View.GONE);
    }

    /**
     * 更新emptyView的显示
     */
    public void updateEmptyView() {
        // Shown whenever LoginUtil reports no logged-in user; hidden otherwise.
        emptyView.setVisibility(!LoginUtil.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 设置滚动到顶部
        scrollContent.smoothScrollTo(0, 0);
    }
}
