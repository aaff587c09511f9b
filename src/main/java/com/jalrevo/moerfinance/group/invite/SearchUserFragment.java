/*
 * Searches users by keyword so they can be ticked for an invitation, using the same selection and
 * row adapter as the fans list. search, the pull-up gesture and runTask each clear
 * StockSearchManager's results and send a request with the current keyword. A reply is parsed into
 * StockSearchManager only if the keyword has not changed since the request was sent. onDataReady
 * then copies the parsed users into the adapter. The refresh indicator ends 800 ms after every
 * reply, whether the request succeeded or failed.
 */
package com.jalrevo.moerfinance.group.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.search.StockSearchManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.i.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseViewGroup {

    private static final String TAG = "InviteSearchUser";

    /**
     * Request code that ties the task in getTasks to runTask and onDataReady.
     */
    private int REQUEST_CODE_SEARCH = 0x10030002;

    private FrameLayout container;

    private PullToRefreshListView listView;

    private UserListAdapter adapter;

    /**
     * Keyword of the latest search. Replies are compared against it so that stale ones can be
     * dropped.
     */
    private String keyword;

    public void search(String keyword) {
        this.keyword = keyword;
        StockSearchManager.getInstance().clearResults();
        // An empty or null keyword empties the list at once and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            adapter.clear();
        } else {
            requestSearch();
        }
    }

    public SearchUserFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        container = (FrameLayout) getRootView().findViewById(R.id.search_user_container);
        listView = new PullToRefreshListView(getContext());
        adapter = new UserListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up repeats the same keyword from scratch after clearing the results; no
                // page offset is sent.
                StockSearchManager.getInstance().clearResults();
                requestSearch();
            }
        });
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-row shift as the fans list: position 1 is adapter index 0. Toggling
                // changes InviteManager's shared selection, which the rebind reads.
                InviteManager.getInstance().toggleSelection(adapter.getUserIdAt(position - 1));
                adapter.notifyDataSetChanged();
            }
        });
        container.addView(listView);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(REQUEST_CODE_SEARCH, 0));
        return items;
    }

    private void scheduleRefreshComplete() {
        // 延迟 800ms
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 800);
    }

    @Override
    public void onDataReady(int requestCode) {
        if (requestCode == REQUEST_CODE_SEARCH) {
            List<UserProfile> list = StockSearchManager.getInstance().getUsers();
            List<UserInfo> users = new ArrayList<>();
            users.addAll(list);
            adapter.setUsers(users);
        }
    }

    @Override
    public void runTask(int requestCode) {
        if (requestCode == REQUEST_CODE_SEARCH) {
            // Clears old results so a reload by the task never merges them with the new response.
            StockSearchManager.getInstance().clearResults();
            requestSearch();
        }
    }

    /**
     * 请求搜索
     */
    private void requestSearch() {
        // The keyword is captured at send time so the reply can be compared with whatever keyword
        // is current when it arrives.
        final String requestKeyword = keyword;
        StockSearchManager.getInstance().searchUsers(keyword, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                scheduleRefreshComplete();
                // Example: searching "ab" and then "abc" sends two requests. If the "ab" reply
                // comes back second, requestKeyword is "ab" while keyword is "abc", so that reply
                // is ignored and cannot overwrite the newer results.
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                try {
                    StockSearchManager.getInstance().parseUsers(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(TAG, "onFailure: " + errorMsg, exception);
                scheduleRefreshComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite_search_user;
    }
}
