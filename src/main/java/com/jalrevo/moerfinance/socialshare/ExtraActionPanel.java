/*
 * Builds a row of tappable share actions inside extra_action_container. showActions stores the
 * click listener first and then rebuilds the row, so each item view picks up that listener through
 * getClickListener. Each item is an ExtraActionItemView that is inflated with no parent, attached
 * and bound on the spot.
 */
package com.jalrevo.moerfinance.socialshare;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.social.ExtraAction;
import com.jalrevo.moerfinance.framework.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ExtraActionPanel extends BaseView {
    private List<ExtraAction> actions = new ArrayList<>();
    private LinearLayout extraActionContainer;

    public ExtraActionPanel(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        extraActionContainer = (LinearLayout) getRootView().findViewById(R.id.extra_action_container);
    }

    public void showActions(List<ExtraAction> actions, View.OnClickListener clickListener) {
        setClickListener(clickListener);
        addActionItems(actions);
    }

    private void addActionItems(List<ExtraAction> actions) {
        // Clearing first means a second showActions call replaces the row instead of adding to it;
        // an empty list leaves the container empty.
        extraActionContainer.removeAllViews();
        for (int i = 0; i < actions.size(); i++) {
            ExtraActionItemView item = new ExtraActionItemView(getContext());
            item.inflateRootView(null);
            item.onAttach();
            item.bind(actions.get(i));
            final View actionView = item.getRootView();
            // The item's view id becomes the action id, so the one shared listener tells actions
            // apart by v.getId().
            actionView.setId(actions.get(i).getActionId());
            actionView.setOnClickListener(getClickListener());
            extraActionContainer.addView(actionView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.social_dialog_extra_action;
    }
}
