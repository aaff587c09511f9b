/*
 * Shows a bottom bar with a title, a buy button and a share button from a TutorialCourseInfo.
 * setInfo stores the info and refreshes the bar at once, so onInit must already have looked up the
 * bar and title views. A null info hides the bar; otherwise the unlock type and remaining count
 * pick the title and whether the share button shows.
 */
package com.jalrevo.moerfinance.college.tutorial.info.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class IncompleteInfoView extends BaseViewGroup {
    private LinearLayout incompleteContainer;
    private TutorialCourseInfo info;
    private TextView titleView;
    private View bottomArea;

    public IncompleteInfoView(Context context) {
        super(context);
    }

    public void setInfo(TutorialCourseInfo info) {
        this.info = info;
        refreshView();
    }

    @Override
    public void onInit() {
        bottomArea = getRootView().findViewById(R.id.tutorial_info_bottom);
        incompleteContainer = (LinearLayout) getRootView().findViewById(R.id.tutorial_incomplete_info);
        titleView = (TextView) getRootView().findViewById(R.id.tutorial_share_buy_title);
    }

    private void refreshView() {
        if (info == null) {
            bottomArea.setVisibility(View.GONE);
            return;
        }

        String title;
        // A remaining count below 1 picks a title without a count. Unlock type "1" selects the
        // share strings; any other value, null included, selects the buy strings.
        if (info.getRemainingCount() < 1) {
            title = "1".equals(info.getUnlockType()) ? loadString(com.jalrevo.pay.R.string.tutorial_info_bottom_title_share_no) : loadString(com.jalrevo.pay.R.string.tutorial_info_bottom_title_buy_no);
        } else {
            // The count fills the chosen string's placeholder, e.g. a remaining count of 3 is
            // written into the share or buy title.
            title = String.format("1".equals(info.getUnlockType()) ? loadString(com.jalrevo.pay.R.string.tutorial_info_bottom_title_share) : loadString(com.jalrevo.pay.R.string.tutorial_info_bottom_title_buy), info.getRemainingCount());
        }

        titleView.setText(title);

        final Button buyButton = (Button) bottomArea.findViewById(R.id.tutorial_buy);
        final Button shareButton = (Button) bottomArea.findViewById(R.id.tutorial_share);
        // Both buttons get the listener from getClickListener(), and it is set again on every
        // refresh.
        buyButton.setOnClickListener(getClickListener());
        shareButton.setOnClickListener(getClickListener());
        // The bar is shown in both branches. Only the share button depends on type "1", and the
        // buy button keeps its layout visibility.
        if ("1".equals(info.getUnlockType())) {
            bottomArea.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            bottomArea.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutorial_incomplete_info;
    }


    public LinearLayout getIncompleteContainer() {
        return incompleteContainer;
    }


    private String loadString(int resId) {
        return getContext().getString(resId);
    }
}
