/*
 * Shows the personal service detail screen for one id taken from the launching intent.
 * initTitleBar builds the title bar and keeps its title view. initViews hands that title view and
 * the id to a PersonalServiceDetailView, which writes the author name into the title once its data
 * loads. So titleView is null unless initTitleBar has run before initViews. Clicks on the bar's
 * left and right items come back through onClick.
 */
package com.jalrevo.moerfinance.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class PersonalServiceDetailActivity extends BaseActivity {

    /**
     * Read from the intent extra "theId" and passed unchanged to the content view, which uses it
     * as the user id for loading and binding.
     */
    private String personalId;

    // 标题栏的中间标题
    private TextView titleView;

    @Override
    protected boolean readIdExtra() {
        personalId = getIntent().getStringExtra("theId");
        // A missing or empty extra gives false, which tells the base class that no usable id was
        // found.
        return !TextUtils.isEmpty(personalId);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStatusChanged(int oldStatus) {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        // The title view fetched next has no text set here; the content view fills it with the
        // author name later.
        titleBar.setTitleContent("", com.jalrevo.lib.R.drawable.back, "...", "", com.jalrevo.lib.R.drawable.moer_assistant_entrance_top_bar);
        titleView = titleBar.getTitleView();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        PersonalServiceDetailView personalServiceDetailView = new PersonalServiceDetailView(getContext());
        personalServiceDetailView.setPersonalId(personalId);
        personalServiceDetailView.setAuthorNameView(titleView);
        personalServiceDetailView.setRootView(findViewById(com.jalrevo.lib.R.id.content));
        personalServiceDetailView.onAttach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {//右上角助手入口
            // The chat opens only for a logged-in user; when checkLogin returns false, neither the
            // chat nor the click event happens.
            if (LoginUtil.checkLogin(getContext())) {
                ChatHelper.openChat(getContext(), "100115326");
                EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_ASSISTANT_CLICK);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_personal_service;
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }
}
