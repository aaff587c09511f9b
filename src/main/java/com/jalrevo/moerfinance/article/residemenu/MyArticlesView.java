/*
 * Builds a two-tab screen of article lists. onInit finds the indicator and list containers, then
 * initViews creates a non-swiping pager, two list pages, a top indicator bar and an adapter that
 * serves the prepared page views. selectTab moves the pager to a page and posts an event carrying
 * the same value that page was constructed with. If selectTab runs before the pager exists, only
 * the key is stored, and initViews applies it afterwards. Back presses go to whichever page the
 * indicator bar reports as current.
 */
package com.jalrevo.moerfinance.article.residemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.NoScrollViewPager;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class MyArticlesView extends BaseViewGroup {

    private NoScrollViewPager viewPager;
    private ArticleBuyOrIssueFragment draftView;
    private ArticleBuyOrIssueFragment issueView;

    /**
     * Page root views, indexed by page position; the adapter reads them directly, so their order
     * must match INDEX_ISSUE, INDEX_DRAFT and tabTitles.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();

    private FrameLayout indicatorContainer;

    private FrameLayout listContainer;

    /**
     * Last key given to selectTab; initViews reads it so a selection made before the pager exists
     * is not lost.
     */
    private String tabKey;

    private static final int INDEX_ISSUE = 0;
    private static final int INDEX_DRAFT = 1;
    /**
     * Its length sets the adapter's page count (2), so each title needs a matching entry in
     * pageViews.
     */
    private final int[] tabTitles = new int[]{
            R.string.issue_article, R.string.article_draft
    };
    private TopIndicatorBar indicatorBar;

    public MyArticlesView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.my_articles_content;
    }

    @Override
    public void onInit() {
        indicatorContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.top_indicator_bar);
        listContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.article_list);

        initViews();

    }

    public void initViews() {
        viewPager = new NoScrollViewPager(getContext());
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each page gets the pager and its own index before inflation and attach; its root view is
        // inflated with no parent and is added to the pager only by the adapter.
        issueView = new ArticleBuyOrIssueFragment(getContext(), 268894211);
        issueView.setViewPager(viewPager);
        issueView.setPageIndex(INDEX_ISSUE);
        issueView.inflateRootView(null);
        issueView.onAttach();

        draftView = new ArticleBuyOrIssueFragment(getContext(), 268894220);
        draftView.setViewPager(viewPager);
        draftView.setPageIndex(INDEX_DRAFT);
        draftView.inflateRootView(null);
        draftView.onAttach();

        // Added in the same order as the index constants: issue at 0, draft at 1.
        pageViews.add(issueView.getRootView());
        pageViews.add(draftView.getRootView());

        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        indicatorBar.setTabs(tabTitles, viewPager);

        indicatorContainer.setVisibility(View.VISIBLE);
        indicatorContainer.addView(indicatorBar);

        listContainer.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TabPagerAdapter adapter = new TabPagerAdapter();
        viewPager.setAdapter(adapter);

        // Only "2" is handled here, and unlike selectTab this path moves to the draft page without
        // posting an event; any other key leaves the pager on the issue page.
        if ("2".equals(tabKey)) {
            viewPager.setCurrentItem(INDEX_DRAFT);
        }

    }

    @Override
    public void onBackPressed() {

        // Uses the indicator bar's index rather than the pager's; an index other than 0 or 1
        // matches no case and the press is dropped.
        int index = indicatorBar.getCurrentIndex();
        switch (index) {
            case INDEX_ISSUE:
                issueView.onBackPressed();
                break;
            case INDEX_DRAFT:
                draftView.onBackPressed();
                break;
        }
    }

    /**
     * Serves the prebuilt views in pageViews: instantiateItem adds the view and returns that same
     * view as the page key, which is why isViewFromObject can compare by identity.
     */
    class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container; the page object and its entry in pageViews
            // are kept for reuse.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    /**
     * Example: "2" selects page 1 and posts 268894220, the value draftView was built with; "1"
     * selects page 0 and posts 268894211, the value issueView was built with. Any other key,
     * including "" or null, only updates tabKey.
     */
    public void selectTab(String key) {
        tabKey = key;
        if (viewPager != null) {

            if ("2".equals(key)) {
                viewPager.setCurrentItem(INDEX_DRAFT);
                EventCenter.getInstance().post(268894220);
            } else if ("1".equals(key)) {
                viewPager.setCurrentItem(INDEX_ISSUE);
                EventCenter.getInstance().post(268894211);
            }
        }

    }
}
