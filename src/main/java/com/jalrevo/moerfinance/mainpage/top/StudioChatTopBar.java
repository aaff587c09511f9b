package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * studio 聊天界面上面布局
 */

public class StudioChatTopBar extends BaseViewGroup implements View.OnClickListener {

    private StatusListener studioListener;

    public StudioChatTopBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The listener is bound to the view from the currently inflated root.
        getRootView().findViewById(R.id.studio_menu).setOnClickListener(this);
    }

    public void setStudioListener(StatusListener studioListener) {
        this.studioListener = studioListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_chat_topbar;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.studio_menu: {
                // With no listener set, a tap on the menu does nothing.
                if (null != studioListener) {
                    studioListener.onRefresh();
                }
                break;
            }
            default:
                break;
        }

    }
}
