package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.bouncecircle.BounceCircle;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageView extends BaseMessagePage {

    private PullToRefreshSwipeListView listView;

    private StudioMessageAdapter adapter;

    private final String logTag;

    public PrivateMessageView(Context context) {
        super(context);
        logTag = "PrivateMessageView";
    }

    @Override
    public void onInit() {
        View view = getRootView();
        FrameLayout layout = (FrameLayout) (view.findViewById(R.id.message_content_area));
        BounceCircle circle = (BounceCircle) view.findViewById(R.id.circle);
        listView = new PullToRefreshSwipeListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new StudioMessageAdapter(getContext());
        adapter.setBounceCircle(circle);
        adapter.setListChangeListener(this);
        listView.setOnItemClickListener(getItemClickListener());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        layout.addView(listView);
    }

    @Override
    public PullToRefreshSwipeListView getListView() {
        return listView;
    }

    @Override
    public StudioMessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> request = new ArrayList<>();
        request.add(new RequestTask(getMessageType(), 5000));
        return request;
    }

    @Override
    public void runTask(int type) {
        fetchPrivateMessages();
    }

    private void fetchPrivateMessages() {
        StudioManager.getInstance().requestPrivateMessages(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "onSuccess:" + response.data.toString());
                try {
                    StudioManager.getInstance().parsePrivateChats(response.data.toString());
                    // redrawn when it changed, or while it shows no row (a redraw closes an open row menu)
                    if (StudioManager.getInstance().isPrivateChatsChanged() || listView.getRefreshableView().getChildCount() == 0) onDataReady(0);
                } catch (MoerException e) {
                    ExceptionHandler
                            .getInstance()
                            .handleException(
                                    getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(logTag, "onFailure:" + msg, error);
            }
        });
    }

    @Override
    public void refreshForLogin() {
        if (StudioManager.getInstance().isPrivateChatsChanged()) {
            onDataReady(android.R.attr.key);
        }
    }

    @Override
    public void onBackPressed() {
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDataReady(int type) {
        ArrayList<ChatSession> sessions = StudioManager.getInstance().getPrivateChats();
        adapter.setMessages(sessions);
        refreshUnreadCount(sessions);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_base_layout;
    }

    @Override
    protected int getTabType() {
        return 1;
    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onListNotEmpty() {

    }
}
