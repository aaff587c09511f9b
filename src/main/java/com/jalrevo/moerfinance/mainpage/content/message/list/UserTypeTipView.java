package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * The tip bar above a one-to-one chat that tells what kind of user the peer is. Its root is built
 * here, so it can be attached (onAttach) without a layout; the host adds getView() to its tip
 * container and shows or hides that container.
 */
public class UserTypeTipView extends BaseViewGroup {

    public UserTypeTipView(Context context) {
        super(context);
        setRootView(new FrameLayout(context));
    }
}
