/*
 * Shows one studio in a feed card: the first handpick's portrait, name and time, its messages
 * cycled through a MarqueeView, the online count and a title. bindData takes the studio id and
 * info from the StudioItem at the index. A repeating request task calls fetchStudio, which fetches
 * that studio's handpicks, stores the parsed info back into the item and calls refreshContent.
 * refreshContent hides the whole card when there are no handpicks; otherwise it sets the click
 * handler, the animation, the online count and the marquee, in that order.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.home.StudioInfo;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.HandpickView;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.StudioFlowNavigator;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个工作室自带定时刷新
 */
public class SingleStudioFlowItem extends FlowItem {

    private static final String TAG = "SingleStudioFlowItem";

    /**
     * Online counts below this value hide the count label, e.g. 85 is hidden and 120 is shown.
     */
    public static final int HOT_THRESHOLD = 100;

    private ImageView animIcon;
    private TextView topicView;
    /**
     * Sent with each fetch and used to open the studio room on click; an empty value skips opening
     * the room.
     */
    private String studioId;
    private ImageView portraitView;
    private TextView nameView;
    private TextView timeView;
    private MarqueeView marqueeView;
    private TextView onlineNumberView;
    private StudioInfo studioData;
    private StudioItem studioItem;

    public SingleStudioFlowItem(Context context) {
        super(context);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        animIcon = getRootView().findViewById(R.id.studio_anim_icon);
        topicView = getRootView().findViewById(R.id.topic);
        portraitView = getRootView().findViewById(R.id.portrait);
        nameView = getRootView().findViewById(R.id.name);
        timeView = getRootView().findViewById(R.id.time);
        marqueeView = getRootView().findViewById(R.id.marquee);
        onlineNumberView = getRootView().findViewById(R.id.online_number);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public List<ListItem> createTasks() {
        List<ListItem> requestTasks = new ArrayList<>();
        // One task whose id is checked in onTaskTriggered; its second argument is 1000 * 60 =
        // 60000.
        requestTasks.add(new RequestTask(269680671, 1000 * 60));
        return requestTasks;
    }

    @Override
    public void onTaskTriggered(int id) {
        if(id == 269680671) {
            fetchStudio();
        }
    }

    private void fetchStudio() {
        // No request is sent before bindData has set an item.
        if(studioItem == null) return;
        HomeFeedManager.getInstance().fetchStudioHandpicks(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    studioData = HomeFeedManager.getInstance().parseStudioHandpicks(studioId, studioData, response.data.toString());
                    // The result is written back into the item, so a later bindData for the same
                    // index reads the updated info.
                    studioItem.setStudioInfo(studioData);
                    refreshContent();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String info) {
                Logger.exception(TAG, "onFailure: " + info, error);
            }
        });
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // A null info, null list or empty list hides the whole card, not just the marquee.
        if(studioData == null || studioData.getHandpicks() == null || studioData.getHandpicks().isEmpty()) {
            getRootView().setVisibility(View.GONE);
            return;
        }
        // Made visible again in case an earlier refresh hid it.
        getRootView().setVisibility(View.VISIBLE);
        bindClick();
        playAnimation();
        showOnlineNumber();
        showHandpicks();
    }

    private void showHandpicks() {
        // A new factory is built on each refresh and handed to the marquee, which then flips over
        // the current handpick list.
        MarqueeFactory<View, StudioHandpick> marqueeFactory = new HandpickMarqueeFactory(getContext());
        marqueeFactory.setData(studioData.getHandpicks());
        // Index 0 always exists here because refreshContent returned on an empty list.
        StudioHandpick handpick = studioData.getHandpicks().get(0);
        ImageLoadUtils.displayLargePortrait(handpick.getPortraitUrl(), portraitView);
        nameView.setText(handpick.getName());
        timeView.setText(handpick.getTime());
        marqueeFactory.setOnItemUpdateListener(new HandpickView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(View view, int position) {
                MarqueeFactory.MarqueeItem item = (MarqueeFactory.MarqueeItem) view.getTag();
                StudioHandpick data = (StudioHandpick) item.data;
                // Only updates at position 0 change the time label; the portrait and name keep the
                // values of the first handpick set above.
                if(position == 0) {
                    timeView.setText(data.getTime());
                }
            }
        });
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

    private void showOnlineNumber() {
        try {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, and the
            // catch then hides the label.
            int online = Integer.parseInt(studioData.getOnlineNumber());
            onlineNumberView.setVisibility(online < HOT_THRESHOLD ? View.GONE : View.VISIBLE);
            if(!StringUtils.isEmpty(studioData.getOnlineNumber())) {
                onlineNumberView.setText(String.format(getContext().getString(R.string.on_line_number), NumberFormatter.format(studioData.getOnlineNumber())));
            }
        } catch (NumberFormatException e) {
            onlineNumberView.setVisibility(View.GONE);
        }
        // The item's title is preferred over the studio's topic; if both are empty, the label
        // keeps its earlier text.
        if(!StringUtils.isEmpty(studioItem.getTitle())) {
            topicView.setText(studioItem.getTitle());
        } else if(!StringUtils.isEmpty(studioData.getTopic())) {
            topicView.setText(studioData.getTopic());
        }
    }

    private void playAnimation() {
        animIcon.setImageResource(R.drawable.home_page_studio_gif);
        Drawable drawable = animIcon.getDrawable();
        // The animation starts only while the icon is shown on screen; onShown calls this again
        // once the card appears.
        if (drawable != null && drawable instanceof AnimationDrawable && animIcon.isShown()) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (!animation.isRunning()) {
                animation.start();
            }
        }
    }

    @Override
    public void onShown(View view) {
        super.onShown(view);
        playAnimation();
    }

    @Override
    public void onDetached(View view) {
        super.onDetached(view);
        // Stops and clears the animation when the card leaves the screen; playAnimation sets the
        // resource again later.
        Drawable drawable = animIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.stop();
            animIcon.setImageDrawable(null);
        }
    }

    private void bindClick() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation by source always runs; opening the studio room also requires a
                // non-empty studioId.
                StudioFlowNavigator.navigate(getContext(), studioItem.getSource());

                if(TextUtils.isEmpty(studioId)) return;
                StudioRoomFetchStudioActivity.start(getContext(), studioId);
            }
        });
    }

    @Override
    public void bindData(int index) {
        // An index outside the list throws from List.get. A null element leaves studioItem null,
        // so fetchStudio returns early, while studioId and studioData keep their old values.
        this.studioItem = HomeFeedManager.getInstance().getHomeData().getStudioItems().get(index);
        if(studioItem == null) return;
        this.studioId = studioItem.getStudioId();
        this.studioData = studioItem.getStudioInfo();
        super.bindData(index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.flow_item_single_studio;
    }
}
