/*
 * Logged-in message panel with three pages that SubscribeTopBar switches between: studio
 * subscriptions at 0, private messages at 1 and notifications at 2. onInit builds the bar and all
 * three pages. switchTab puts only the chosen page's root into the container. The panel's single
 * request task fans out: runTask refreshes all three pages, and onDataReady passes each page its
 * own id. currentTab is shared by setTab, switchTab and onBackPressed.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.mainpage.content.message.list.NotificationView;
import com.jalrevo.moerfinance.mainpage.content.message.list.PrivateMessageView;
import com.jalrevo.moerfinance.mainpage.content.message.list.StudioSubscribePage;
import com.jalrevo.moerfinance.mainpage.content.message.list.SubscribeTopBar;
import com.jalrevo.moerfinance.studio.discovery.StudioDiscoveryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * message_activity中工作室tab插件
 *
 */
public class MessageChatContentView extends MessageContentView implements SubscribeTopBar.OnTabChangeListener {

    private static final String TAG = "Message";
    private SubscribeTopBar topBarView;
    private FrameLayout contentContainer;
    private StudioSubscribePage studioChatView;
    private PrivateMessageView followChatView;
    private NotificationView unreadChatView;
    /**
     * Shared with the top bar and all three pages through getClickListener, so a "find more
     * studios" view in any of them opens discovery.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_more_studios:
                    getContext().startActivity(new Intent(getContext(), StudioDiscoveryActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setTab may set this before onInit, which starts the bar and the visible page on that tab.
     */
    private int currentTab = 0;
    /**
     * Any change to this code must also be made where runTask and onDataReady check it, or
     * those handlers stop running.
     */
    private int requestCode = 269484056;

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(requestCode, 0));
        return list;
    }

    public MessageChatContentView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The top bar is built first because each page receives it through setTopBar.
        initTopBar();
        contentContainer = (FrameLayout) getRootView().findViewById(R.id.studio_chat);
        studioChatView = new StudioSubscribePage(getContext());
        studioChatView.setClickListener(getClickListener());
        // Each page gets its own request task id; onDataReady passes the same values back to each one.
        studioChatView.setTopBar(topBarView);
        studioChatView.setRequestId(269484033);
        studioChatView.onViewAttached(null);
        studioChatView.onAttach();

        followChatView = new PrivateMessageView(getContext());
        followChatView.setClickListener(getClickListener());
        followChatView.setTopBar(topBarView);
        followChatView.setRequestId(269484054);
        followChatView.onViewAttached(null);
        followChatView.onAttach();

        unreadChatView = new NotificationView(getContext());
        unreadChatView.setClickListener(getClickListener());
        unreadChatView.setTopBar(topBarView);
        unreadChatView.setMessageType(269484055);
        unreadChatView.onViewAttached(null);
        unreadChatView.onAttach();
        // Opens on the same tab the top bar was given from currentTab.
        switchTab(currentTab);
    }

    private void initTopBar() {
        topBarView = new SubscribeTopBar(getContext());
        topBarView.setClickListener(getClickListener());
        topBarView.setSelectedIndex(currentTab);
        topBarView.setRootView(getRootView().findViewById(R.id.studio_top_bar));
        topBarView.onAttach();
        topBarView.setTabListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_chat_content;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onTabChanged(int fromTab, int toTab) {
        // Selecting the tab that is already shown does nothing.
        if (fromTab != toTab) {
            switchTab(toTab);
        }
    }

    @Override
    public void onTabReselected(int fromTab, int toTab) {

    }

    /**
     * currentTab is updated even for an index outside 0 to 2. In that case view stays null and the
     * container keeps its current page.
     */
    private void switchTab(int which) {
        currentTab = which;
        ViewGroup view = null;
        switch (which) {
            case 0:
                view = studioChatView.getRootView();
                break;
            case 1:
                view = followChatView.getRootView();
                break;
            case 2:
                view = unreadChatView.getRootView();
                break;
        }
        if (view != null) {
            // The container holds exactly one page, so the old one is removed before the new root
            // is added.
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }

    @Override
    public void runTask(int type) {
        if (requestCode == type) {
            studioChatView.refreshForLogin();
            followChatView.refreshForLogin();
            unreadChatView.refreshForLogin();
        }
    }

    @Override
    public void onDataReady(int type) {
        if (requestCode == type) {
            studioChatView.onDataReady(269484033);
            followChatView.onDataReady(269484054);
            unreadChatView.onDataReady(269484055);
        }
    }

    @Override
    public void onBackPressed() {
        switch (currentTab) {
            case 0:
                studioChatView.onBackPressed();
                break;
            case 1:
                followChatView.onBackPressed();
                break;
            case 2:
                unreadChatView.onBackPressed();
                break;
        }
    }

    /**
     * Before onInit the index is only stored. After onInit the bar is asked to select the tab, and
     * currentTab is read back from the bar, so an index the bar rejects leaves currentTab at the
     * bar's current tab.
     */
    public void setTab(int tabIndex){
        if(topBarView!=null){
            if(topBarView.getSelectedIndex()!=tabIndex){
                topBarView.selectTabIfValid(tabIndex);
                currentTab=topBarView.getSelectedIndex();
            }
        }else{
            currentTab=tabIndex;
        }
    }
    @Override
    public void onHostResume() {
        super.onHostResume();
        // Runs onViewAttached again on its own root each time the host resumes.
        onViewAttached(getRootView());
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
    }
}
