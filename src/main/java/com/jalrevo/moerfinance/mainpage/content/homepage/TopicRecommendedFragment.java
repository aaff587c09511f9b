/*
 * Hosts a TopicRecommendedPage inside an empty frame layout and forwards back presses, stock
 * searches and pause/resume requests to it. The offset provider and content callback must be set
 * before onInit, because onInit copies their current values into the page and later setter calls
 * don't reach it. The page exists only after onInit, and the forwarding methods dereference it. A
 * scroll listener exposed through getPageListener triggers a back press when the scrolled index
 * equals the offset it is given.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.OnScrollListener;
import com.jalrevo.moerfinance.mainpage.content.StockSearchListener;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.TopicRecommendedPage;
import com.jalrevo.moerfinance.mainpage.content.live.LiveContentFragment.ContentCallback;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar.OffsetProvider;

public class TopicRecommendedFragment extends BaseViewGroup implements StockSearchListener {
    private OffsetProvider offsetProvider;
    private ContentCallback callback;
    private TopicRecommendedPage topicView;
    private int position;
    private final OnScrollListener pageListener = new OnScrollListener(){

        @Override
        public void onScrolled(View pageView, int nextIdx, int positionOffset) {
            position = nextIdx;
            if (position < 0) {
                return;
            }
            if (position == positionOffset){
                onBackPressed();
            }
        }

        @Override
        public void onStateChanged(int newState) {
            // Passes -1 as the offset, so after the negative check the equality can't hold. For
            // example, newState 2 sets position to 2 and nothing else happens.
            onScrolled(null, newState, -1);
        }
    };

    public TopicRecommendedFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }

    @Override
    public void onInit() {
        super.onInit();
        FrameLayout root = getRootView().findViewById(R.id.content);
        topicView = new TopicRecommendedPage(getContext());
        topicView.setClickListener(getClickListener());
        topicView.setContentCallback(callback);
        topicView.setOffsetProvider(offsetProvider);
        // The page inflates against this group's root view before its own root is added to the
        // content frame.
        topicView.inflateRootView(getRootView());
        topicView.onAttach();
        root.addView(topicView.getRootView());
    }

    @Override
    public void onTabSelected(int index) {
    }

    @Override
    public void onBackPressed() {
        topicView.onBackPressed();
    }

    public OnScrollListener getPageListener() {
        return pageListener;
    }

    public void setOffsetProvider(OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    /**
     * The page is paused and resumed only through these two methods; onHostPause and onHostResume
     * below only call the superclass.
     */
    public void pauseTopic() {
        topicView.onHostPause();
    }

    public void resumeTopic() {
        topicView.onHostResume();
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
    }

    @Override
    public void onStockSearch(String newText) {
        topicView.onStockSearch(newText);
    }

    public TopicRecommendedPage getTopicView() {
        return topicView;
    }

    public void setCallback(ContentCallback callback) {
        this.callback = callback;
    }
}
