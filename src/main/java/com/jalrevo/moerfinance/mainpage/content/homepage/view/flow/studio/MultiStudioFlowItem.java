/*
 * Shows several studio handpicks scrolling vertically in a MarqueeLayout inside a home-feed card.
 * bindData picks the StudioItem for the index and keeps its StudioInfo. A repeating request task
 * calls fetchStudio, which fetches handpicks, replaces studioData with the parsed result and calls
 * refreshContent. refreshContent builds the marquee the first time, and after that rebuilds its
 * views only when the handpick set differs from studioList, the copy of what was last shown. The
 * animated icon starts in onShown and is stopped and cleared in onDetached.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.home.StudioInfo;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeLayout;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.StudioFlowNavigator;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

public class MultiStudioFlowItem extends FlowItem {

    private static final String TAG = "SingleStudioFlowItem";

    /**
     * Host for the marquee's view; it is emptied before the marquee is added so only one marquee
     * is inside.
     */
    private LinearLayout marqueeFrame;

    private ImageView animIcon;
    private MarqueeLayout marqueeView;
    private TextView onlineNumberView;
    private StudioInfo studioData;
    private StudioItem studioItem;
    /**
     * Handpicks shown last; refreshContent compares against it and replaces its contents after
     * each pass.
     */
    private List<StudioHandpick> studioList = new ArrayList<>();

    public MultiStudioFlowItem(Context context) {
        super(context);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        marqueeFrame = getContentView().findViewById(R.id.marquee_frame);
        onlineNumberView = getContentView().findViewById(R.id.online_number);
        animIcon = getContentView().findViewById(R.id.studio_anim_icon);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public List<ListItem> createTasks() {
        List<ListItem> requestTasks = new ArrayList<>();
        // One task whose id is matched in onTaskTriggered; its second argument is 1000 * 60 =
        // 60000.
        requestTasks.add(new RequestTask(269680671, 1000 * 60));
        return requestTasks;
    }

    @Override
    public void onTaskTriggered(int id) {
        // Ids other than this one are ignored.
        if(id == 269680671) {
            fetchStudio();
        }
    }

    private void fetchStudio() {
        // Nothing is fetched until bindData has set an item.
        if(studioItem == null) return;
        HomeFeedManager.getInstance().fetchHandpicks(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    // The current studioData is passed in with the response body, and the returned
                    // object replaces it. On a parse failure, studioData and the views stay as
                    // they were.
                    studioData = HomeFeedManager.getInstance().parseHandpicks(studioData, response.data.toString());
                    refreshContent();
                } catch (MoerException e) {
                    // 解析失败时保留原有数据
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
        // With no info or no handpick list, the call returns early and leaves whatever is already
        // on screen.
        if(studioData == null || studioData.getHandpicks() == null) return;
        // An empty online number leaves the label's earlier text in place.
        if(!StringUtils.isEmpty(studioData.getOnlineNumber())) {
            onlineNumberView.setText(String.format(getContext().getString(R.string.on_line_number), studioData.getOnlineNumber()));
        }
        List<StudioHandpick> data = studioData.getHandpicks();

        // An empty list returns here, so views[0] below always exists.
        if (data.size() == 0) {
            return;
        }

        // Same size and containsAll means the same set in any order, e.g. shown [a,b] and new
        // [b,a] counts as old data; a size change always counts as new.
        boolean isOldData = true;
        if (studioList.size() == data.size()) {
            isOldData = studioList.containsAll(data);
        } else {
            isOldData = false;
        }
        // First pass: the marquee is created and attached once, and later passes reuse it.
        if (marqueeView == null) {
            View[] views = buildViews(data);
            marqueeView = new MarqueeLayout(getContext());
            marqueeView.setViews(views);
            marqueeView.inflateAndAttach(null);
            // The item height comes from the first view, which buildViews has already measured.
            marqueeView.setItemHeight(views[0].getMeasuredHeight());
            marqueeView.startScroll();
            marqueeFrame.removeAllViews();
            marqueeFrame.addView(marqueeView.getView());
        } else {
            // 判断是否和当前在显示的是同一组数据
            if (!isOldData || marqueeView.isEmpty()) {
                Logger.debug(TAG, "onPullDownToRefresh() called with: isOldData = " + isOldData + ", marqueeLayout.isEmpty() = " + marqueeView.isEmpty());
                // Views are rebuilt only when the data set changed or the marquee holds no views;
                // otherwise the existing views stay.
                View[] views = buildViews(data);
                marqueeView.setViews(views);
            }
        }
        marqueeView.startScroll();
        // Recorded after display so the next refresh compares against exactly these handpicks.
        studioList.clear();
        studioList.addAll(data);
    }

    private void playAnimation() {
        // The resource is set again on every call, so the animation comes back after onDetached
        // cleared the drawable.
        animIcon.setImageResource(R.drawable.home_page_studio_gif);
        Drawable drawable = animIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (!animation.isRunning()) {
                animation.start();
            }
        }
    }

    @Override
    public void onDetached(View view) {
        super.onDetached(view);
        // Stops the frame animation and drops the drawable while the card is off screen;
        // playAnimation restores both.
        Drawable drawable = animIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.stop();
            animIcon.setImageDrawable(null);
        }
    }

    @Override
    public void onShown(View view) {
        super.onShown(view);
        playAnimation();
    }

    /**
     * Makes one view per handpick in list order. Each is measured with an UNSPECIFIED spec of 0,
     * so getMeasuredHeight is available before layout.
     */
    public View[] buildViews(List<StudioHandpick> data) {
        View[] views = new View[data.size()];
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < data.size(); i++) {
            StudioHandpick info = data.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.flow_item_studio_handpick_item, null);
            final ImageView portraitView = view.findViewById(R.id.portrait);
            final TextView nameView = view.findViewById(R.id.name);
            final TextView timeView = view.findViewById(R.id.time);
            final TextView messageView = view.findViewById(R.id.message);
            ImageLoadUtils.displayLargePortrait(info.getPortraitUrl(), portraitView);
            nameView.setText(info.getName());
            messageView.setText(EmojiUtils.parseEmoji(getContext(), info.getMessage()), TextView.BufferType.NORMAL);
            messageView.setMovementMethod(null);
            // Uses the same free-width formula as HandpickMarqueeFactory, so both limit messages
            // to two lines at the same width.
            int textWidth = DimenUtils.screenWidth - dimenToPx(com.jalrevo.lib.R.dimen.gap_14) * 2 - dimenToPx(R.dimen.gap_12) * 2;
            StringUtils.limitText(messageView, 2, textWidth, false);
            timeView.setText(info.getTime());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // studioItem is read when the click happens, so it uses whatever item is bound
                    // at that time. The tracking event is sent before the URL intent.
                    StudioFlowNavigator.navigate(getContext(), studioItem.getSource());
                    EventTracker.trackEvent(getContext(), EventIds.STUDIO_HANDPICK_CLICK);
                    Intent urlIntent = ContentFactory.getUrlIntent(getContext(), info.getUrl());
                    // A handpick whose URL gives no intent still navigates and tracks, but opens
                    // nothing more.
                    if(urlIntent != null) {
                        getContext().startActivity(urlIntent);
                    }
                }
            });
            views[i] = view;
            views[i].measure(size, size);
        }
        return views;
    }

    private int dimenToPx(int dimen) {
        return (int) getContext().getResources().getDimension(dimen);
    }

    @Override
    public void bindData(int index) {
        // An index outside the list throws from List.get. A null element leaves studioItem null,
        // which stops fetchStudio, but studioData keeps its previous value.
        this.studioItem = HomeFeedManager.getInstance().getHomeData().getStudioItems().get(index);
        if(studioItem == null) return;
        this.studioData = studioItem.getStudioInfo();
        super.bindData(index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.flow_item_studio;
    }
}
