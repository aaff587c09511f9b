/*
 * Entry screen for creating a studio. The back arrow closes it, the more-info text opens
 * UnderstandStudioActivity, and the contact button opens a chat through ChatHelper with a fixed
 * id. All of these clicks are resolved by view id in onClick.
 */
package com.jalrevo.moerfinance.group.create;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 创建工作室，入口页面
 */
public class CreateStudioEnterActivity extends BaseCreateGroupActivity {

    private static final String TAG = "CreateStudioEnterActivity";
    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.create_studio, R.string.common_null, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // Both views use this activity as their click listener, so their ids must match the cases
        // handled in onClick.
        Button contactWithLittleSecretary = (Button) findViewById(com.caibuluo.app.R.id.contact_with_little_secretary);
        contactWithLittleSecretary.setOnClickListener(this);
        TextView moreInfo = (TextView) findViewById(com.caibuluo.app.R.id.more_info);
        moreInfo.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDataLoaded(int updatedView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Back only calls finish; unlike the group-name screen, it does not go through
                // finishWithCancel.
                finish();
                break;
            case com.caibuluo.app.R.id.more_info:
                Intent intent = new Intent(this, UnderstandStudioActivity.class);
                startActivity(intent);
                break;
            case com.caibuluo.app.R.id.contact_with_little_secretary:
                // The chat target is a fixed id string passed unchanged to ChatHelper.openChat.
                ChatHelper.openChat(getContext(), "100115326");
                break;
            default:
        }
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_studio_enter;
    }

}
