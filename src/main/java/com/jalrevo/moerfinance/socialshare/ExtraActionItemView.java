/*
 * Shows one extra share action as an icon and a label: findViews caches the two child views of the
 * social_extra_action_item layout, and bind fills them from the action's icon resource and name,
 * so bind needs findViews to have run first.
 */
package com.jalrevo.moerfinance.socialshare;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.social.ExtraAction;
import com.jalrevo.moerfinance.framework.BaseView;

public class ExtraActionItemView extends BaseView {
    private ImageView platformIcon;
    private TextView platformName;


    public ExtraActionItemView(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        platformIcon = (ImageView) getRootView().findViewById(R.id.socialize_shareboard_image);
        platformName = (TextView) getRootView().findViewById(R.id.socialize_shareboard_pltform_name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.social_extra_action_item;
    }

    public void bind(ExtraAction action) {
        platformIcon.setImageResource(action.getIconResId());
        platformName.setText(action.getName());
    }
}
