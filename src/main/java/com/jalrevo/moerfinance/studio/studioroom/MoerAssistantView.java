/*
 * Sets up the assistant entry view: after the base class setup, taps on the moer_assistant element
 * go to the listener from getClickListener.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseView;

/**
 * 功能描述:助手入口
 *
 */
 
public class MoerAssistantView extends BaseView {

    public MoerAssistantView(Context context) {
        super(context);
    }

    @Override
    public void setUp() {
        super.setUp();
        getContentView().findViewById(R.id.moer_assistant).setOnClickListener(getClickListener());
    }
}
