/*
 * Builds a vertical LinearLayout of tappable text rows, one per service type string, for one user.
 * setServiceTypes rebuilds the rows and needs the container, which inflateRootView or onAttach
 * creates first. setUserId supplies the id that each tap sends to UserDetailActivity as the extra
 * "theId". Each row stores its own type in its tag, and the click handler starts the same activity
 * with the user id whichever row is tapped.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.List;

/**
 * A row of entrances, one per service the user offers; a tap opens the user's page.
 */
public class UserServiceEntrance extends BaseViewGroup implements View.OnClickListener {

    private LinearLayout container;
    private String userId;

    public UserServiceEntrance(Context context) {
        super(context);
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setRootView(container);
        onRootViewCreated(container);
    }

    /**
     * The root is made here when it does not exist yet, so callers may attach without initialize.
     */
    @Override
    public void onAttach() {
        // The null check keeps an attach after initialisation from replacing a container that may
        // already hold rows.
        if (container == null) {
            inflateRootView(null);
        }
        super.onAttach();
    }

    public void applyBackground() {
        // Like setServiceTypes, this needs the container, so it must run after inflateRootView or
        // onAttach.
        container.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color12));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceTypes(List<String> serviceTypes) {
        // Old rows are removed first, so each call replaces the rows; a null list leaves the
        // container empty.
        container.removeAllViews();
        if (serviceTypes == null) {
            return;
        }
        for (String type : serviceTypes) {
            TextView entrance = new TextView(getContext());
            entrance.setText(type);
            // 12dp converted to pixels and truncated by the cast: density 2.0 gives 24 px, density
            // 1.5 gives 18 px on each side.
            int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            entrance.setPadding(padding, padding, padding, padding);
            entrance.setTag(type);
            entrance.setOnClickListener(this);
            container.addView(entrance, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        // The id is read at tap time; if setUserId was never called, the extra is null.
        intent.putExtra("theId", userId);
        getContext().startActivity(intent);
    }
}
