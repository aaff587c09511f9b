/*
 * Shows a collapsible section, titled with the monitor string, that hosts a MainMonitorPageView
 * built once and reloaded with runTask(0) on each bind. The header view's is_click tag holds the
 * section state (false for expanded, true for collapsed) and onClick flips it. The load-more
 * button opens MainMonitorSecondActivity.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorPageView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorSecondActivity;

/**
 * 主力监控
 */
public class MainMonitorHolder extends BaseViewHolder {

    private MainMonitorPageView monitorView;
    private LinearLayout contentLayout;
    private ImageView loadMoreButton;
    private TextView titleView;
    private View headerView;
    private View dividerView;
    private ImageView arrowView;

    public MainMonitorHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content);
        loadMoreButton = itemView.findViewById(com.caibuluo.app.R.id.load_more);
        titleView = itemView.findViewById(com.caibuluo.app.R.id.tv_title);
        headerView = itemView.findViewById(R.id.header_title);
        arrowView = itemView.findViewById(com.caibuluo.app.R.id.down);
        dividerView = itemView.findViewById(R.id.line1);
    }

    @Override
    public void bindData(int position, Object data, ItemClickCallback callback) {
        titleView.setText(com.jalrevo.pay.R.string.monitor);
        loadMoreButton.setOnClickListener(this);

        // Created and attached only on the first bind of this holder.
        if (monitorView == null) {
            monitorView = new MainMonitorPageView(contentLayout.getContext());
            monitorView.inflateRootView(null);
            monitorView.onAttach();
        }
        monitorView.runTask(0);
        contentLayout.removeAllViews();
        ViewGroup rootView = monitorView.getRootView();
        // The page root gets the content id so the header toggle can look it up by that id; the
        // container itself was found by the same id.
        rootView.setId(R.id.content);
        // Each bind resets the state to expanded, so the next header tap collapses the section.
        headerView.setTag(R.id.is_click, false);
        contentLayout.addView(rootView);
        headerView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.header_title) {
            // The header listener is set only in bindData, after this tag, so the tag always holds
            // a Boolean here.
            boolean isClick = (boolean) v.getTag(R.id.is_click);
            // Collapsing hides the content and the divider and turns the arrow to -90 degrees;
            // expanding reverses all three.
            if (!isClick) {
                //收起内容
                contentLayout.findViewById(R.id.content).setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                arrowView.setRotation(-90);
                v.setTag(R.id.is_click, true);
            } else {
                //展开内容
                dividerView.setVisibility(View.VISIBLE);
                contentLayout.findViewById(R.id.content).setVisibility(View.VISIBLE);
                v.setTag(R.id.is_click, false);
                arrowView.setRotation(0);
            }
        } else if (viewId == com.caibuluo.app.R.id.load_more) {
            itemView.getContext().startActivity(new Intent(itemView.getContext(), MainMonitorSecondActivity.class));
        }
    }
}
