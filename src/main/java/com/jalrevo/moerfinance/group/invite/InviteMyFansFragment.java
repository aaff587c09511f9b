/*
 * Lists the current user's fans for a group so they can be ticked for an invitation. The base view
 * group takes the task from getTasks and calls runTask. runTask first shows any users
 * AttentionManager already holds for this group and request code, then clears them and asks the
 * server again. Parsed users are stored in AttentionManager under the same key and read back in
 * onDataReady. Tapping a row toggles that user in InviteManager's shared selection, and pulling up
 * from the end sends the request again. Every AttentionManager call is keyed by groupId, so
 * setGroupId should be called before the task runs.
 */
package com.jalrevo.moerfinance.group.invite;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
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
import com.jalrevo.moerfinance.user.attention.AttentionUser;

import java.util.ArrayList;
import java.util.List;

public class InviteMyFansFragment extends BaseViewGroup {

    private static final String TAG = "InviteMyFans";

    /**
     * Request code that keys this list in AttentionManager and identifies the task in runTask and
     * onDataReady.
     */
    private int REQUEST_CODE_FANS = 0x10070004;

    /**
     * Handler message that ends the pull-to-refresh indicator.
     */
    private static final int REFRESH_DELAY_MESSAGE = 2001;

    private String groupId;

    private PullToRefreshListView listView;

    private UserListAdapter adapter;

    public InviteMyFansFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        FrameLayout container = (FrameLayout) getRootView().findViewById(R.id.my_fans_container);
        listView = new PullToRefreshListView(getContext());
        adapter = new UserListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        // Only pulling up from the end is enabled; the pull-down callback does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        container.addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFans();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count one row ahead of the adapter, so position 1 maps to index
                // 0. The selection lives in InviteManager, and the adapter reads it back when the
                // list rebinds.
                InviteManager.getInstance().toggleSelection(adapter.getUserIdAt(position - 1));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Registers the fans request with the base class, which later calls runTask and
        // onDataReady with this code.
        items.add(new RequestTask(REQUEST_CODE_FANS, 0));
        return items;
    }

    @Override
    public void runTask(int requestCode) {
        if (requestCode == REQUEST_CODE_FANS) {
            ArrayList<AttentionUser> users = AttentionManager.getInstance().getUsers(groupId, REQUEST_CODE_FANS);
            // Cached users are shown first so the list is not blank while the new request runs.
            if (!users.isEmpty()) {
                onDataReady(requestCode);
            }
            // Cached users are dropped before asking again, so the stored list starts empty for
            // the new reply.
            AttentionManager.getInstance().clearUsers(groupId, REQUEST_CODE_FANS);
            requestFans();
        }
    }

    @Override
    public void onDataReady(int requestCode) {
        if (requestCode == REQUEST_CODE_FANS) {
            ArrayList<AttentionUser> users = AttentionManager.getInstance().getUsers(groupId, REQUEST_CODE_FANS);
            List<UserInfo> list = new ArrayList<>();
            list.addAll(users);
            adapter.setUsers(list);
        }
    }

    /**
     * 请求我的粉丝
     */
    private void requestFans() {
        AttentionManager.getInstance().requestUsers(groupId, REQUEST_CODE_FANS, "fans", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#" + REQUEST_CODE_FANS + "# :" + response.result.toString());
                scheduleRefreshComplete();
                try {
                    // Parsed users are stored in AttentionManager; this callback does not update
                    // the adapter itself.
                    AttentionManager.getInstance().parseUsers(response.result.toString(), groupId, REQUEST_CODE_FANS);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(TAG, "#" + REQUEST_CODE_FANS + "# :" + errorMsg, exception);
                scheduleRefreshComplete();
            }
        });
    }

    /**
     * Ends the refresh indicator 800 ms later through the view group's handler, which delivers the
     * message to handleMessage. Both the success and the failure callback call this.
     */
    private void scheduleRefreshComplete() {
        getHandler().sendEmptyMessageDelayed(REFRESH_DELAY_MESSAGE, 800);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_DELAY_MESSAGE) {
            listView.onRefreshComplete();
        }
        // Every message is reported as handled, including messages with other codes.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite_my_fans;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
