/*
 * Reuses the hot-studio list behaviour with the studio_chat_empty layout, which must also provide
 * a hot_studio container.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;

import com.caibuluo.app.R;

public class StudioChatEmptyFragment extends LiveStudioListFragment {

    public StudioChatEmptyFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_chat_empty;
    }

}
