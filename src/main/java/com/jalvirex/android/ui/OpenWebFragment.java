package com.jalvirex.android.ui;

import android.os.Bundle;

import com.android.thinkive.framework.fragment.BaseWebFragment;

/**
 * The account-opening H5 page (argument "url") inside OpenMainActivity.
 */
public class OpenWebFragment extends BaseWebFragment {

    /** Loads another address in the page, or keeps it for when the page is created. */
    public void reloadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            return;
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("url", url);
        if (!isStateSaved()) {
            setArguments(args);
        }
    }
}
