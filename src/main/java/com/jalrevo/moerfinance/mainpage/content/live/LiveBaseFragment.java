/*
 * Base page for the live section; setPageListener does nothing here and is a hook that subclasses
 * may override.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

public abstract class LiveBaseFragment extends BaseViewGroup {

    public LiveBaseFragment(Context context) {
        super(context);
    }

    public void setPageListener(LiveContentFragment.ContentCallback pageListener) {
    }
}
