/*
 * Shows the signed-in user's own questions and answers. When LoginUtil.isVipType is true for the
 * profile type, onInit builds an answers list and a questions list as two ViewPager pages under a
 * TopIndicatorBar whose titles carry counts; otherwise it places a single question list straight
 * into the list container. getTasks queues the count refreshes and, in the tabbed case, an extra
 * task that runTask turns into an answer-access request. The access result is kept in
 * hasAnswerAccess and, together with currentTab, decides whether the externally supplied action
 * view is shown. onDataReady rewrites the tab titles from AskManager's counts, and onBackPressed
 * forwards to whichever list is showing.
 */
package com.jalrevo.moerfinance.ask;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionAndAnswerPage extends BaseViewGroup {
    private static final String LOG_TAG = "MyQuestionAndAnswer";
    /**
     * These are ViewPager positions and also indices into pages and tabTitleIds. initTabs adds the
     * answer page first so that index 0 is answers and index 1 is questions.
     */
    public static final int TAB_ANSWER = 0;
    public static final int TAB_QUESTION = 1;

    private ViewPager viewPager;
    private FrameLayout indicatorContainer;
    private FrameLayout listContainer;
    private TopIndicatorBar indicatorBar;
    /**
     * Holds the two tab lists' root views in tab order. TabPagerAdapter returns these same
     * objects, so its identity check in isViewFromObject holds.
     */
    private final ArrayList<View> pages = new ArrayList<>();
    /**
     * The length of this array also sets the adapter's page count, which is two.
     */
    private final int[] tabTitleIds = new int[]{R.string.my_answer, R.string.my_question};
    private QuestionAnswerListFragment questionList;
    private QuestionAnswerListFragment answerList;
    private QuestionAnswerListFragment singleList;
    /**
     * Stays false until the access response parses as true. It controls both the visibility and
     * the click listener of actionView.
     */
    private boolean hasAnswerAccess = false;
    private int currentTab = TAB_ANSWER;
    /**
     * Read once, when the page is constructed. Every later branch compares this same value, so the
     * layout built in onInit and the checks in updateTabTitles and onBackPressed always agree.
     */
    private final String userType = UserManager.getInstance().getUserProfile().getType();
    private View actionView;

    public MyQuestionAndAnswerPage(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // answer list loaded, question list loaded
        items.add(new RequestTask(AskManager.TASK_MY_ANSWER_COUNT, 0));
        // Both count refreshes are queued for every user; updateTabTitles ignores them unless the
        // user is VIP and the tabs exist.
        items.add(new RequestTask(AskManager.TASK_MY_QUESTION_COUNT, 0));
        if (LoginUtil.isVipType(userType)) {
            // answer access check
            items.add(new RequestTask(268828691, 0));
        }
        return items;
    }

    @Override
    public void runTask(int id) {
        if (id == 268828691) {
            AskManager.getInstance().requestAnswerAccess(UserDataManager.getInstance().getUserData().getId(), new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(LOG_TAG, "onSuccess:" + response.result.toString());
                    try {
                        // If parsing throws, hasAnswerAccess keeps its previous value and the
                        // action view is not touched.
                        hasAnswerAccess = AskManager.getInstance().parseAnswerAccess(response.result.toString());
                        // Applies the result at once. If no action view has been set yet, nothing
                        // changes until the next updateActionView call.
                        updateActionView();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(),
                                (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String message) {
                    // Failure is only logged, so hasAnswerAccess and the action view keep their
                    // current state.
                    Logger.debug(LOG_TAG, "onFailure:" + message, e);
                }
            });
        }
    }

    @Override
    public void onDataReady(int id) {
        if (id == AskManager.TASK_MY_ANSWER_COUNT) {
            // Both ids lead to the same refresh, which reads both counts from AskManager.
            // Whichever count arrives last, the titles show the latest value of each.
            updateTabTitles(AskManager.getInstance().getAnswerCount(), AskManager.getInstance().getQuestionCount());
        } else if (id == AskManager.TASK_MY_QUESTION_COUNT) {
            updateTabTitles(AskManager.getInstance().getAnswerCount(), AskManager.getInstance().getQuestionCount());
        }
    }

    @Override
    public void onInit() {
        // Both containers must exist in the layout returned by getLayoutId, because both branches
        // below add views to them.
        indicatorContainer = getRootView().findViewById(com.caibuluo.app.R.id.top_indicator_bar);
        listContainer = getRootView().findViewById(com.caibuluo.app.R.id.article_list);

        // Must run before any tab or list state is used: updateTabTitles, showQuestionTab and
        // onBackPressed all rely on fields that only one branch creates.
        if (LoginUtil.isVipType(userType)) {
            initTabs();
        } else {
            initSingleList();
        }
    }

    private void initSingleList() {
        // Uses the same list id and count task as the question tab in initTabs, so this user sees
        // only their own questions.
        singleList = new QuestionAnswerListFragment(getContext(),
                268828687, AskManager.TASK_MY_QUESTION_COUNT);
        singleList.setClickListener(null);
        singleList.inflateRootView(listContainer);
        singleList.onAttach();
        listContainer.addView(singleList.getRootView());
    }

    private void initTabs() {
        answerList = new QuestionAnswerListFragment(getContext(),
                268828686, AskManager.TASK_MY_ANSWER_COUNT);
        answerList.setClickListener(null);
        answerList.inflateRootView(null);
        answerList.onAttach();
        questionList = new QuestionAnswerListFragment(getContext(),
                268828687, AskManager.TASK_MY_QUESTION_COUNT);
        questionList.setClickListener(null);
        questionList.inflateRootView(null);
        questionList.onAttach();

        // The insertion order must match TAB_ANSWER, TAB_QUESTION and the order of tabTitleIds.
        pages.add(answerList.getRootView());
        pages.add(questionList.getRootView());

        viewPager = new ViewPager(getContext());
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        indicatorBar.setBackgroundResource(com.jalrevo.lib.R.color.color14);
        indicatorBar.setTextColor(getContext().getResources().getColor(R.color.color5));
        indicatorBar.setTextSelectedColor(getContext().getResources().getColor(
                R.color.color_blue_dark));

        // The titles are replaced just below, because the raw string ids carry no counts yet.
        indicatorBar.setupWithViewPager(tabTitleIds, viewPager);
        // Shows titles with zero counts until the real counts arrive through onDataReady.
        updateTabTitles(0, 0);
        indicatorContainer.setVisibility(View.VISIBLE);
        indicatorContainer.addView(indicatorBar);
        listContainer.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter is set only after the pager is in the container. From then on it draws its
        // page views from pages.
        viewPager.setAdapter(new TabPagerAdapter());
        indicatorBar.setIndicatorBarPagerScrollListener(
                new TopIndicatorBar.PagerScrollListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Remembered so onBackPressed scrolls the visible list and
                        // updateActionView can tell the answer tab is showing.
                        currentTab = position;
                        updateActionView();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }
                });
    }

    public void showQuestionTab() {
        // viewPager is only created in initTabs, so in single-list mode this call has no effect.
        if (viewPager != null) {
            viewPager.setCurrentItem(TAB_QUESTION);
        }
    }

    private void updateActionView() {
        if (actionView != null) {
            // For example, with access granted the view is VISIBLE on the answer tab and GONE
            // after switching to the question tab.
            actionView.setVisibility(
                    currentTab == TAB_ANSWER && hasAnswerAccess ? View.VISIBLE : View.GONE
            );
            // The listener comes from the base class's getClickListener and is removed whenever
            // access is false.
            actionView.setOnClickListener(hasAnswerAccess ? getClickListener() : null);
        }
    }

    class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view objects are added back each time a page is instantiated, so a list
            // keeps its state while it is off screen.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.my_articles_content;
    }

    public void updateTabTitles(int answerCount, int questionCount) {
        // indicatorBar is null in single-list mode and before initTabs runs, so count results that
        // arrive then are dropped.
        if (LoginUtil.isVipType(userType) && indicatorBar != null) {
            // Each count is turned into a string and passed as a format argument to its title
            // resource. For example, answerCount 3 is passed as "3" to R.string.my_answer.
            indicatorBar.setTitlesText(getContext().getString(R.string.my_answer,
                            Integer.toString(answerCount)),
                    getContext().getString(R.string.my_question, Integer.toString(questionCount)));
        }
    }

    public void setActionView(View actionView) {
        // Only stores the view. Its visibility and listener are applied at the next
        // updateActionView call, which comes from an access result or a page selection.
        this.actionView = actionView;
    }

    @Override
    public void onBackPressed() {
        if (LoginUtil.isVipType(userType)) {
            // Other values do nothing.
            switch (currentTab) {
                // Sends the back press to the list on the tab that is showing, which scrolls it to
                // the top.
                case TAB_ANSWER:
                    if (answerList != null) {
                        answerList.onBackPressed();
                    }
                    break;
                case TAB_QUESTION:
                    if (questionList != null) {
                        questionList.onBackPressed();
                    }
                    break;
            }
        } else {
            if (singleList != null) {
                singleList.onBackPressed();
            }
        }
    }

}
