/*
 * Message-page view that lists hot studios. getTasks declares one request task whose code is used
 * in four places. runTask starts the studio list request for that code. The success callback saves
 * the response in StudioManager under the same code. onDataReady reads that saved list back and
 * rebuilds the rows. Each row carries its studio id as a tag, and onClick opens that studio's
 * room; the login id is the only other click target it handles. Subclasses only swap the layout,
 * or add the login button.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示热门工作室列表的消息页视图
 *
 */
public class EmptyStudioView extends MessageContentView implements View.OnClickListener {

    private static final String TAG = "BaseEmptyStudio";
    private LinearLayout hotStudioContainer;
    private TextView tipsView;

    public EmptyStudioView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        hotStudioContainer = (LinearLayout) getRootView().findViewById(R.id.hot_studio);
        tipsView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.tips);
        // The tips text is fixed at init and is the same for every subclass layout.
        tipsView.setText(com.jalrevo.pay.R.string.unlogin_main_page_group_tips);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The show event is recorded on every attach, not only the first.
        EventTracker.trackEvent(getContext(), EventIds.EMPTY_STUDIO_SHOW);
    }

    @Override
    public List<ListItem> getTasks() {
        // The request code here must match the one checked in runTask, onDataReady and the save
        // in loadStudios.
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(269680641, 0));
        return list;
    }

    @Override
    public void runTask(int type) {
        // Other task types are ignored, so a shared task dispatcher can call this safely with
        // unrelated codes.
        if (type == 269680641) {
            loadStudios();
        }
    }

    @Override
    public void onDataReady(int type) {
        if (type == 269680641) {
            // A null list leaves the rows already shown unchanged.
            ArrayList<StockGroup> list = StudioManager.getInstance().getTypedList(type);
            if (list != null) {
                // The old rows are cleared first so that repeated data-ready calls replace the
                // list and don't add to it.
                hotStudioContainer.removeAllViews();
                for (int i = 0; i < list.size(); ++i) {
                    hotStudioContainer.addView(createStudioItem(list.get(i)));
                }
            }
        }
    }

    private View createStudioItem(StockGroup item) {
        // The row is inflated with no parent, so the layout params of the row's root are not
        // applied; the container's default params are used instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_item, null);
        ImageView portrait = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        TextView time = (TextView) view.findViewById(R.id.last_message_time);
        TextView name = (TextView) view.findViewById(R.id.studio_name);
        TextView lastMessage = (TextView) view.findViewById(R.id.last_message);
        TextView topicTitle = (TextView) view.findViewById(R.id.topic_title);
        TextView topic = (TextView) view.findViewById(R.id.topic);
        ImageLoadUtils.displayDefault(item.getPortraitUrl(), portrait);
        LoginUtil.setVipIcon(item.getVipType(), typeIcon);
        name.setText(item.getName());
        // With no last message, the preview text is hidden and the time view keeps whatever the
        // row layout shows.
        if (item.getLastMessage() != null) {
            time.setText(item.getLastMessage().getTime());
            if (TextUtils.isEmpty(item.getLastMessage().getDisplayContent())) {
                lastMessage.setVisibility(View.GONE);
            } else {
                lastMessage.setVisibility(View.VISIBLE);
                lastMessage.setText(item.getLastMessage().getDisplayContent());
            }
        } else {
            lastMessage.setVisibility(View.GONE);
        }
        // The topic label and topic text are shown or hidden together.
        if (TextUtils.isEmpty(item.getTopic())) {
            topicTitle.setVisibility(View.GONE);
            topic.setVisibility(View.GONE);
        } else {
            topicTitle.setVisibility(View.VISIBLE);
            topic.setVisibility(View.VISIBLE);
            topic.setText(item.getTopic());
        }
        // onClick reads this id back as a String when the row is tapped.
        view.setTag(item.getId());
        view.setOnClickListener(EmptyStudioView.this);
        return view;
    }

    // 加载工作室列表
    private void loadStudios() {
        StudioManager.getInstance().requestGroupList(new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // Saving under the same code is what lets onDataReady find the list with
                    // getTypedList; a parse error goes to ExceptionHandler and nothing is saved.
                    StudioManager.getInstance().saveTypedList(response.result.toString(), 269680641, true);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is only logged, so any rows already shown stay on screen.
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    // 点击登录按钮或工作室条目
    @Override
    public void onClick(View v) {
        // Any click that is not on the login view is taken to be a studio row, and its tag is used
        // as the studio id.
        if (v.getId() == R.id.login) {
            LoginAgency.getInstance().openLoginPage(getContext());
        } else {
            String id = (String) v.getTag();
            StudioRoomFetchStudioActivity.start(getContext(), id);
            EventTracker.trackEvent(getContext(), EventIds.EMPTY_STUDIO_ITEM_CLICK);
        }
    }
}
