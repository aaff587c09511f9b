/*
 * Hosts a user's service-entrance panel inside a feed row. The constructor builds the panel once
 * without a parent view and adds its root to the row's container. Each bind then passes the item's
 * user id and service list to that same panel.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.dynamics.model.UserServiceBatch;
import com.jalrevo.moerfinance.user.personalpage.UserServiceEntrance;

public class UserDetailServiceEntranceViewHolder extends BaseDynamicViewHolder {

    private final UserServiceEntrance serviceView;

    public UserDetailServiceEntranceViewHolder(Context context, View itemView) {
        super(itemView);
        serviceView = new UserServiceEntrance(context);
        serviceView.setParentView(null);
        serviceView.initialize();
        serviceView.applyBackground();
        FrameLayout container = (FrameLayout) itemView.findViewById(R.id.container);
        container.addView(serviceView.getRootView());
    }

    @Override
    public void bind(AttentionItem item, int position) {
        // The item must carry a user service batch; a null batch fails on the next line.
        UserServiceBatch serviceBatch = item.getUserServiceBatch();
        serviceView.setUserId(serviceBatch.getUserId());
        serviceView.setServiceTypes(serviceBatch.getServiceBatch());
    }
}
