/*
 * Lists hot studios in a vertical container and opens a studio, or the login page, on click. The
 * task framework drives it. getTasks declares one request id. runTask fetches the group list and
 * StudioManager stores it under that id. onDataReady reads the stored list back and builds one row
 * per studio. Each row carries its studio id as its view tag, which onClick reads to open the
 * studio and log a click event.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播首页
 */
public class LiveStudioListFragment extends LiveBaseFragment implements View.OnClickListener {

    private static final String TAG = "BaseEmptyLive";
    private LinearLayout hotStudioContainer;

    public LiveStudioListFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        hotStudioContainer = getRootView().findViewById(R.id.hot_studio);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);

    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269680641, 0));
        return items;
    }

    @Override
    public void runTask(int id) {
        if (id == 269680641) {
            loadHotStudios();
        }
    }

    @Override
    public void onDataReady(int id) {
        if (id == 269680641) {
            ArrayList<StockGroup> list = StudioManager.getInstance().getTypedList(id);
            if (list != null) {
                hotStudioContainer.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    hotStudioContainer.addView(buildLiveItem(list.get(i)));
                }
            }
        }
    }

    /**
     * Builds one row for a studio. Inflating with no parent means the row's root layout attributes
     * are not applied, and addView gives it the container's default params.
     */
    private View buildLiveItem(StockGroup stockGroup) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_item, null);
        ImageView portrait = view.findViewById(com.jalrevo.pay.R.id.portrait);
        ImageView vipIcon = view.findViewById(R.id.type_icon);
        TextView messageTime = view.findViewById(R.id.last_message_time);
        TextView studioName = view.findViewById(R.id.studio_name);
        TextView lastMessage = view.findViewById(R.id.last_message);
        TextView topicText = view.findViewById(R.id.topic_title);
        TextView topic = view.findViewById(R.id.topic);
        TextView subscribeState = view.findViewById(R.id.subscribe_state);

        // 设置聊天记录信息
        ImageLoadUtils.displayDefault(stockGroup.getPortraitUrl(), portrait);
        LoginUtil.setVipIcon(stockGroup.getVipType(), vipIcon);
        studioName.setText(stockGroup.getName());
        // The time is hidden when there is no last message or its time is empty.
        if (stockGroup.getLastMessage() == null || TextUtils.isEmpty(stockGroup.getLastMessage().getTime())) {
            messageTime.setVisibility(View.GONE);
        } else {
            messageTime.setText(stockGroup.getLastMessage().getTime());
        }
        // Visibility is set on both branches, so a reused row shows the message only when one has
        // non-empty display content.
        if (stockGroup.getLastMessage() != null) {
            if (TextUtils.isEmpty(stockGroup.getLastMessage().getDisplayContent())) {
                lastMessage.setVisibility(View.GONE);
            } else {
                lastMessage.setVisibility(View.VISIBLE);
                lastMessage.setText(stockGroup.getLastMessage().getDisplayContent());
            }
        } else {
            lastMessage.setVisibility(View.GONE);
        }
        // 话题相关
        if (TextUtils.isEmpty(stockGroup.getTopic())) {
            topicText.setVisibility(View.GONE);
            topic.setVisibility(View.GONE);
        } else {
            topicText.setVisibility(View.VISIBLE);
            topic.setVisibility(View.VISIBLE);
            topic.setText(stockGroup.getTopic());
        }
        subscribeState.setText(stockGroup.getStudioInfo().isSubscribed() ? "" : "");
        // 保存聊天室id
        view.setTag(stockGroup.getId());
        // All rows share this fragment as their click listener; onClick tells them apart by the
        // tag set above.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Saves the raw response under the same id that onDataReady reads. A parse error goes to
     * ExceptionHandler, and a network failure is only logged, so the rows keep their previous
     * content.
     */
    private void loadHotStudios() {
        StudioManager.getInstance().requestGroupList(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    StudioManager.getInstance().saveTypedList(response.result.toString(), 269680641, true);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(LiveStudioListFragment.this.getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than the login button is treated as a studio row, so its tag must be the
        // studio id String for the cast to succeed.
        if (v.getId() == R.id.login) {
            // 登录
            LoginAgency.getInstance().openLoginPage(getContext());
        } else {
            // 查看该直播间
            String studioId = (String) v.getTag();
            StudioRoomFetchStudioActivity.start(getContext(), studioId);
            EventTracker.onEvent(getContext(), EventIds.LIVE_STUDIO_CLICK);
        }
    }
}
