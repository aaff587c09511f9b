package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.DataCenterView;

/**
 * Wraps a DataCenterView inside the root's content container.
 */
public class PreferenceContentHolder {

    private final View rootView;

    private LinearLayout container;
    private DataCenterView contentView;

    public PreferenceContentHolder(View rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.content);
    }

    /**
     * The view is built once and refreshed with startTask(0) on each bind before its root
     * goes back into the container.
     */
    public View bindContent() {
        if (contentView == null) {
            contentView = new DataCenterView(rootView.getContext());
            contentView.inflateRootView(null);
            contentView.onAttach();
        }
        contentView.startTask(0);

        container.removeAllViews();
        container.addView(contentView.getRootView());

        return rootView;
    }
}
