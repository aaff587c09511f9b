/*
 * A home feed item that shows a scrolling list of studio handpicks and an online head count. It
 * registers one refresh task. When that task fires, it fetches handpicks through HomeFeedManager,
 * parses the response into the manager's shared home data, and then rebuilds the marquee from that
 * data. Each rebuild creates a new HandpickMarqueeFactory, attaches a click handler that opens the
 * item's URL, swaps the factory into the MarqueeView and starts flipping. initViews must have run
 * before the first task fires, because setupMarquee writes to both views it looks up.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.handpick;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.home.StudioInfo;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作室精选
 */
public class HandpickStudioViewGroup extends FlowItem {

    /**
     * Tag passed to Logger for every message from this item, including the raw response body on
     * success.
     */
    private final String logTag = "HandpickStudioViewGroup";

    private MarqueeView marqueeView;
    private TextView numberOfPeopleView;

    public HandpickStudioViewGroup(Context mainContext) {
        super(mainContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.handpick_studio_room_marquee;
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public void initViews() {
        super.initViews();
        marqueeView = (MarqueeView) getRootView().findViewById(R.id.marquee);
        numberOfPeopleView = (TextView) getRootView().findViewById(R.id.number_of_people);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public List<ListItem> getRefreshTasks() {
        List<ListItem> tasks = new ArrayList<ListItem>();
        // onTaskTriggered matches this task by the same id, so the two literals must stay equal
        // for the refresh to load anything.
        tasks.add(new RequestTask(269680671, 60000));
        return tasks;
    }

    @Override
    public void onTaskTriggered(int taskId) {
        // Any other task id is ignored.
        if (taskId == 269680671) {
            loadHandpickData();
        }
    }

    private void loadHandpickData() {
        // The callback does not read the data from the response object itself. It parses the
        // response into HomeFeedManager, and setupMarquee reads it back through getHomeData.
        HomeFeedManager.getInstance().fetchHandpicks(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.result.toString());
                try {
                    // Parsing has to finish before setupMarquee runs, since setupMarquee reads the
                    // home data this call fills. If parsing throws, the marquee is not rebuilt and
                    // the error goes to ExceptionHandler.
                    HomeFeedManager.getInstance().parseHandpickData(null, response.result.toString());
                    setupMarquee();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed fetch is only logged, so the marquee keeps whatever it showed before.
                Logger.exception(logTag, "onFailure: " + s, e);
            }
        });
    }

    @Override
    public void setupMarquee() {
        MarqueeFactory<View, StudioHandpick> factory = new HandpickMarqueeFactory(getContext());
        StudioInfo studioInfo = HomeFeedManager.getInstance().getHomeData().getStudioInfo();
        if (studioInfo != null && studioInfo.getHandpickList() != null) {
            factory.setData(studioInfo.getHandpickList());
            // An empty online count leaves the previous head count text in place rather than
            // clearing it.
            if (!StringUtils.isEmpty(studioInfo.getOnlineCount())) {
                numberOfPeopleView.setText(String.format(getContext().getString(R.string.on_line_number), NumberFormatter.format(studioInfo.getOnlineCount())));
            }
        }
        factory.setOnItemClickListener(new MarqueeFactory.MarqueeClickListener<View, StudioHandpick>() {
            @Override
            public void onItemClick(MarqueeFactory.MarqueeItem<View, StudioHandpick> mItem) {
                // Items without data ignore the click. A null intent from getUrlIntent also starts
                // nothing.
                StudioHandpick studio = mItem.data;
                if (studio != null) {
                    Intent intent = ContentFactory.getUrlIntent(getContext(),studio.getUrl());
                    if (intent != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        // Installing the factory replaces the previous one before flipping restarts.
        marqueeView.setMarqueeFactory(factory);
        marqueeView.startFlipping();
    }
}
