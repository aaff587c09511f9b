/*
 * Hot-studio list shown when no user is logged in. It uses its own layout and also wires the
 * layout's login button to the shared onClick in EmptyStudioView.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.content.Context;

import com.caibuluo.app.R;

/**
 * 消息tab插件，未登录状态
 *
 */
public class UnloginChatView extends EmptyStudioView {

    public UnloginChatView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // This layout must contain a login view. The shared onClick checks this id before treating
        // a click as a studio row, and opens the login page for it.
        getRootView().findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_chat_unlogin_content;
    }
}
