package com.jalrevo.moerfinance.preferencestock.briefing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * The title row of a briefing section: its title, and the "more" button on the right that goes to
 * the section's click listener.
 */
public class BriefingTitleView extends BaseViewGroup {

    public BriefingTitleView(Context context) {
        super(context);
    }

    @Override
    public void onAttach() {
        View right = getRootView().findViewById(com.jalrevo.pay.R.id.right);
        if (right != null) {
            right.setOnClickListener(getClickListener());
        }
    }

    /**
     * @param title    the section's title
     * @param showMore whether the "more" button is shown
     */
    public void setHeader(String title, boolean showMore) {
        TextView titleText = (TextView) getRootView().findViewById(com.jalrevo.pay.R.id.title);
        if (titleText != null) {
            titleText.setText(title);
        }
        View right = getRootView().findViewById(com.jalrevo.pay.R.id.right);
        if (right != null) {
            right.setVisibility(showMore ? View.VISIBLE : View.GONE);
        }
    }
}
