package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamics tab of a user (or studio master): a pull-to-refresh list of the user's dynamics,
 * led by the header items the page puts in front (e.g. the newest article preview).
 */
public class UserDetailDynamicsTabView extends BaseViewGroup {

    private String userId;
    private int tabId;
    private boolean pullFromTopEnabled;
    private PullToRefreshRecyclerView listView;
    private UserDetailTabsView.UserDynamicAdapter<AttentionItem> adapter;
    private final List<AttentionItem> headerItems = new ArrayList<>();

    public UserDetailDynamicsTabView(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPullFromTopEnabled(boolean enabled) {
        this.pullFromTopEnabled = enabled;
        if (listView != null) {
            listView.setMode(enabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        listView = new PullToRefreshRecyclerView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setMode(pullFromTopEnabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        adapter = new UserDetailTabsView.UserDynamicAdapter<>(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                reload(userId);
            }
        });
        setRootView(listView);
        onRootViewCreated(listView);
    }

    /** The items shown before the user's dynamics; the list is copied. */
    public void setHeaderItems(List<AttentionItem> items) {
        headerItems.clear();
        if (items != null) {
            headerItems.addAll(items);
        }
        showItems();
    }

    /** Shows the list again for the given user. */
    public void reload(String userId) {
        this.userId = userId;
        showItems();
    }

    /** The time stamp of the first item shown, or null when the list is empty. */
    public String getFirstItemTimeStamp() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        return adapter.getItem(0).getTimeStamp();
    }

    private void showItems() {
        if (adapter == null) {
            return;
        }
        adapter.setItems(new ArrayList<>(headerItems));
        adapter.notifyDataSetChanged();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }
}
