/*
 * Puts one IndexPagerView, built on the first bind and reused after, into the root view's content
 * container and returns the root for display.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.IndexPagerView;

public class IndexPagerHolder {

    private final View rootView;

    private LinearLayout container;
    private IndexPagerView pagerView;

    public IndexPagerHolder(View rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.content);
    }

    public View bindPager() {
        if (pagerView == null) {
            pagerView = new IndexPagerView(container.getContext());
            pagerView.inflateRootView(null);
            pagerView.onAttach();
        }
        // Passes the fixed argument 268500995 to runTask on every bind.
        pagerView.runTask(268500995);

        // Clears the container before re-adding the reused pager root, which would otherwise
        // already have this parent.
        container.removeAllViews();
        container.addView(pagerView.getRootView());

        return rootView;
    }
}
