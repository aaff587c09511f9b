/*
 * Same hot-studio list and click handling as EmptyStudioView, shown from the studio chat empty
 * layout.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.content.Context;

import com.caibuluo.app.R;

public class EmptyStudioChatView extends EmptyStudioView {
    public EmptyStudioChatView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_chat_empty;
    }
}
