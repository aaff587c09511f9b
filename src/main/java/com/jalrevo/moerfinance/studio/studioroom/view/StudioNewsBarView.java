/*
 * Drives a news bar with a collapsed state (shrink container) and an expanded state (spread
 * container holding a scrolling marquee). A periodic request task fetches news and passes the
 * items to setNewsList, which is the single switch between the two states. An empty list, a failed
 * request or no network collapses the bar with a slide-out; a non-empty list slides the spread
 * panel in and then scrolls, or, if the panel is already out, just restarts the scrolling with the
 * new items. Each state change is reported to an optional StateListener. The tag on the spread
 * container carries the URL of a promoted item, and the container's click handler reads it.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.network.NetworkUtils;
import com.jalrevo.moerfinance.core.news.NewsData;
import com.jalrevo.moerfinance.core.news.service.NewsApi;
import com.jalrevo.moerfinance.core.news.service.NewsDataManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.HandpickView;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

public class StudioNewsBarView extends BaseViewGroup {
    private static final String TAG = "StudioNewsBarView";

    private View shrinkContainer;
    private View spreadContainer;
    private MarqueeView marqueeView;

    /**
     * Starts true to match the collapsed layout that reset() sets up in onInit. setNewsList flips
     * it before starting an animation, so listeners see the new state even while the slide is
     * still running.
     */
    private boolean collapsed = true;

    private final NewsApi newsApi = new NewsApi();
    private TextView timeView;

    /**
     * The last parsed response. Its last id and time become the paging cursor for the next fetch,
     * so each fetch continues from the previous one.
     */
    private NewsData newsData;

    public StudioNewsBarView(Context context) {
        super(context);
    }

    private StateListener stateListener;

    /**
     * The state decides the branch. Collapsed plus items animates in. Expanded plus items restarts
     * the marquee without animating. Expanded plus nothing animates out. Collapsed plus nothing
     * does nothing.
     */
    public void setNewsList(List<NewsData.NewsItem> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            if (!collapsed) {
                collapsed = true;
                slideOutSpread();
            }
        } else {
            if (collapsed) {
                collapsed = false;
                slideInSpread(newsList);
            } else {
                startMarquee(newsList);
            }
        }
    }

    public void slideOutSpread() {
        // 动画：移到收缩的位置.
        final int fromWidth = shrinkContainer.getWidth();
        final float fromX = spreadContainer.getX();
        // Slides the spread panel right by its width minus the shrink width. For example, with
        // getX() of 0, a spread width of 300 and a shrink width of 80, translationX goes to 220.
        // Scrolling stops as soon as the slide begins, and the containers swap only when it ends.
        spreadContainer.animate().translationX(fromX + spreadContainer.getWidth() - fromWidth)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        marqueeView.stopFlipping();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shrinkContainer.setVisibility(View.VISIBLE);
                        spreadContainer.setVisibility(View.GONE);
                        // Reports collapsed as it is now. When reached through setNewsList the
                        // flag is already true, but calling this public method directly leaves the
                        // flag unchanged.
                        notifyStateChanged();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * Unlike slide-out, the containers swap and listeners are told immediately. Scrolling is
     * deferred to the end of the animation, which brings the panel back to translationX 0.
     */
    public void slideInSpread(final List<NewsData.NewsItem> newsList) {
        spreadContainer.setVisibility(View.VISIBLE);
        shrinkContainer.setVisibility(View.GONE);
        notifyStateChanged();
        spreadContainer.animate().translationX(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 开始滚动.
                startMarquee(newsList);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Passes the current flag, so every caller must update collapsed before calling this.
     */
    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged(collapsed);
        }
    }

    public interface StateListener {
        void onStateChanged(boolean collapsed);
    }

    /**
     * Forces the expanded visibility again because setNewsList can call this directly, with no
     * slide-in having run first.
     */
    private void startMarquee(List<NewsData.NewsItem> newsList) {
        // 滚动.
        shrinkContainer.setVisibility(View.GONE);
        spreadContainer.setVisibility(View.VISIBLE);

        // A new adapter is built on every call, so stale items or listeners from an earlier list
        // are not reused.
        MarqueeFactory<HandpickView, NewsData.NewsItem> marqueeFactory = new NewsHandpickAdapter(getContext());
        marqueeFactory.setData(newsList);
        marqueeFactory.setMarqueeClickListener(new MarqueeFactory.MarqueeClickListener<HandpickView, NewsData.NewsItem>() {
            @Override
            public void onItemClick(MarqueeFactory.MarqueeItem<HandpickView, NewsData.NewsItem> item) {
                NewsData.NewsItem newsItem = item.data;
                if (newsItem != null) {
                    // Type "1" items open the newsflash list. Every other type, promoted ones
                    // included, opens its URL as an article.
                    if ("1".equals(newsItem.getType())) {
                        openNewsflashList();
                    } else {
                        openArticle(newsItem.getUrl());
                    }
                }
            }
        });
        marqueeFactory.setOnItemUpdateListener(new HandpickView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(View v, int postion) {
                MarqueeFactory.MarqueeItem item = (MarqueeFactory.MarqueeItem) v.getTag();
                NewsData.NewsItem newsItem = (NewsData.NewsItem) item.data;
                // Only the item at position 0 updates the side label and the container tag. Type
                // "2" stores the item's URL in the tag, which the spread container's click handler
                // in onInit then opens; other types clear it, so a click falls back to the list.
                if (postion == 0) {
                    if ("2".equals(newsItem.getType())) {
                        // 推广消息.
                        EventTracker.trackEvent(getContext(), EventIds.NEWS_BAR_RECOMMEND_CLICK);

                        spreadContainer.setTag(newsItem.getUrl());
                        timeView.setText("推广");
                    } else {
                        spreadContainer.setTag(null);
                        timeView.setText(newsItem.getTitle());
                    }
                }
            }
        });
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

    // 打开快讯列表页
    private void openNewsflashList() {
        ARouter.getInstance().build("/newsflash/NewsflashList").navigation(getContext());
        EventTracker.trackEvent(getContext(), EventIds.NEWS_BAR_FLASH_CLICK);
    }

    // 打开文章详情
    private void openArticle(String url) {
        Intent intent = ContentFactory.getUrlIntent(getContext(), url);
        // ContentFactory can return no intent for a URL; in that case nothing opens and no click
        // is tracked.
        if (intent != null) {
            getContext().startActivity(intent);
            EventTracker.trackEvent(getContext(), EventIds.NEWS_BAR_ARTICLE_CLICK);
        }
    }

    /**
     * Restores the initial collapsed layout. The spread panel is parked at
     * DimenUtils.HIDDEN_OFFSET, so the next slideInSpread animates from there to 0.
     */
    public void reset() {
        shrinkContainer.setVisibility(View.VISIBLE);
        spreadContainer.setVisibility(View.GONE);
        spreadContainer.setTranslationX(DimenUtils.HIDDEN_OFFSET);
        marqueeView.stopFlipping();
        collapsed = true;
        notifyStateChanged();
    }

    @Override
    public void onInit() {
        shrinkContainer = getRootView().findViewById(R.id.news_bar_shrink_container);
        spreadContainer = getRootView().findViewById(R.id.news_bar_spread_container);
        marqueeView = (MarqueeView) getRootView().findViewById(R.id.marquee);
        timeView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);

        shrinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsflashList();
            }
        });
        spreadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag, or one whose text is empty, means the item on display is not
                // promoted, so the click opens the list rather than an article.
                if (v.getTag() == null || TextUtils.isEmpty(v.getTag().toString())) {
                    openNewsflashList();
                } else {
                    openArticle(v.getTag().toString());
                }
            }
        });

        // Runs after both click listeners are attached, so the bar starts collapsed and listeners
        // are told the initial state.
        reset();
    }

    @Override
    public void runTask(int taskId) {
        switch (taskId) {
            // Must match the id of the RequestTask registered in getTasks().
            case 269549570: {
                // 拉取快讯.
                if (NetworkUtils.isConnected()) {
                    // On the first fetch there is no earlier response, so both cursor values are
                    // empty strings.
                    String lastId = newsData == null ? "" : newsData.getLastId();
                    String lastTime = newsData == null ? "" : newsData.getLastTime();
                    newsApi.fetchNews(lastId, lastTime).subscribe(new ResponseSubscriber<String>(null) {
                        @Override
                        public void onNext(String s) {
                            newsData = NewsDataManager.getInstance().parseNews(s);
                            // Replaces newsData, so the next run pages from this response's
                            // cursor.
                            setNewsList(newsData.getItems());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any request error is handled like an empty result: the bar collapses
                            // if it was expanded.
                            setNewsList(null);
                        }
                    });
                } else {
                    setNewsList(null);
                }
                break;
            }
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Registers task 269549570 to be handled in runTask, with 61000 passed as
        // the second argument.
        items.add(new RequestTask(269549570, 61000));
        return items;
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_news_bar_view;
    }
}
