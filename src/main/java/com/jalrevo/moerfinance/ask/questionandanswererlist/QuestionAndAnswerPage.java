/*
 * Builds a two-tab page whose tabs hold the topic question-and-answer view and the answerer list;
 * each is attached here and shown through a ViewPager inside a HeaderViewPager. A TopIndicatorBar
 * drives the pager, and each time a tab is selected the header pager is pointed at that tab's
 * scrollable container; a tracking event is sent only when the tab really changed. setDefaultTab
 * has to be called before onInit, which reads it once to pick the starting tab. Back presses and
 * attach-time tracking both go to the current tab.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

public class QuestionAndAnswerPage extends BaseViewGroup {

    private HeaderViewPager headerPager;
    private LinearLayout tabContainer;
    private TopIndicatorBar indicatorBar;

    private TopicQuestionsAndAnswersView masterPage;
    private AnswererListFragment2 answererPage;
    /**
     * Views of the two child pages in tab order, read by the pager adapter.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();

    private static final int TAB_INDEX_FIRST = 0;
    private static final int TAB_INDEX_SECOND = 1;
    /**
     * Last tab the indicator listener reported; it is used to skip duplicate events and by
     * onViewAttached to pick the event.
     */
    private int currentTab = TAB_INDEX_FIRST;

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored page's view to the container and returns it as the page key;
            // isViewFromObject compares that key by identity, and destroyItem removes the same
            // view.
            View view = pageViews.get(position).getRootView();
            container.addView(view);
            return view;
        }
    };

    private String defaultTab;

    public QuestionAndAnswerPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        headerPager = (HeaderViewPager) getRootView().findViewById(R.id.header_view_pager);
        tabContainer = (LinearLayout) getRootView().findViewById(R.id.tab_view);

        // Each child page is attached before its view is taken into pageViews.
        masterPage = new TopicQuestionsAndAnswersView(getContext());
        masterPage.setClickListener(getClickListener());
        masterPage.onViewAttached(null);
        masterPage.onAttach();

        answererPage = new AnswererListFragment2(getContext());
        answererPage.setClickListener(getClickListener());
        answererPage.onViewAttached(null);
        answererPage.onAttach();

        pageViews.add(masterPage.getRootView());
        pageViews.add(answererPage.getRootView());

        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(pagerAdapter);
        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setBackgroundResource(com.jalrevo.lib.R.color.color11);
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        // Casting the dimension to int drops any fraction of a pixel.
        indicatorBar.setPaddingTopAndBottom((int) getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_10));
        indicatorBar.setLineStrokeWidth(getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_2));
        indicatorBar.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color10));
        indicatorBar.setTextSelectedColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
        // The tab titles come from a string array, and the bar is bound to the pager here, before
        // its scroll listener is set.
        indicatorBar.setTabs(getContext().getResources().getStringArray(R.array.question_and_answers_indicator_bar), pager);
        indicatorBar.setIndicatorBarPagerScrollListener(new TopIndicatorBar.PagerScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == TAB_INDEX_FIRST) {
                    // Pointing the header pager at the selected tab's container makes header
                    // scrolling follow that tab's list.
                    headerPager.setCurrentScrollableContainer(masterPage);
                    // Only a real change of tab is tracked, so selecting the current tab again
                    // sends nothing.
                    if (currentTab != position) {
                        EventTracker.onEvent(getContext(), EventIds.QUESTION_TOPIC_TAB);
                    }
                } else if (position == TAB_INDEX_SECOND) {
                    headerPager.setCurrentScrollableContainer(answererPage);
                    if (currentTab != position) {
                        EventTracker.onEvent(getContext(), EventIds.QUESTION_ANSWERER_TAB);
                    }
                }
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabContainer.addView(indicatorBar);
        View line = new View(getContext());
        line.setBackgroundResource(com.jalrevo.pay.R.color.color12);
        // A divider 2 pixels high sits between the tab bar and the pager.
        tabContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        tabContainer.addView(pager);

        // A default tab of "1" opens the second tab; null or any other value opens the first.
        if ("1".equals(defaultTab)) {
            pager.setCurrentItem(TAB_INDEX_SECOND);
            indicatorBar.selectTab(TAB_INDEX_SECOND);
            headerPager.setCurrentScrollableContainer(answererPage);
        } else {
            pager.setCurrentItem(TAB_INDEX_FIRST);
            headerPager.setCurrentScrollableContainer(masterPage);
            indicatorBar.selectTab(TAB_INDEX_FIRST);
        }
    }

    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }

    @Override
    public void onBackPressed() {
        // Back goes to whichever tab the indicator reports, and any other index does nothing.
        switch (indicatorBar.getCurrentIndex()) {
            case TAB_INDEX_FIRST:
                masterPage.onBackPressed();
                break;
            case TAB_INDEX_SECOND:
                answererPage.onBackPressed();
                break;
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Every attach sends the event for the tab selected last, so each attach is tracked
        // against the current tab.
        if (currentTab == TAB_INDEX_FIRST) {
            EventTracker.onEvent(getContext(), EventIds.QUESTION_TOPIC_TAB);
        } else if (currentTab == TAB_INDEX_SECOND) {
            EventTracker.onEvent(getContext(), EventIds.QUESTION_ANSWERER_TAB);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_page_content_questions_and_anwsers;
    }
}
