/*
 * Screen that hosts the message panel. At content init it picks MessageChatContentView if a user
 * is logged in and UnloginChatView otherwise, then runs the panel's init and attach calls and adds
 * its root to the frame. Back presses go to the panel, and the title bar's left button closes the
 * screen.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 工作室-->消息 主界面
 *
 */
public class MessageActivity extends BaseActivity {

    private MessageContentView contentView;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.init();
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.leave_message, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_message;
    }

    @Override
    protected void initContent() {
        FrameLayout container = (FrameLayout) findViewById(com.caibuluo.app.R.id.message_content);
        // Login state is checked only once here. Logging in while this screen is open does not
        // replace the panel.
        if (UserManager.getInstance().isLoggedIn()) {
            contentView = new MessageChatContentView(getContext());
        } else {
            contentView = new UnloginChatView(getContext());
        }
        // The panel is initialized and attached before its root goes into the container.
        contentView.init();
        contentView.onViewAttached(container);
        contentView.onAttach();
        container.addView(contentView.getRootView());
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onSomethingChanged(int type) {
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void onPostInit() {
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar button is handled; other clicks do nothing.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void dispatchBackPressed() {
        // contentView is assigned in initContent, so back presses depend on the content having
        // been built.
        contentView.onBackPressed();
    }
}
