/*
 * Tabbed container holding four TopicList pages, one per category "0" to "3". Each page is
 * attached as soon as it is created, and its root view is served to a ViewPager. TabLayout makes
 * one tab per page, and each tab then gets a custom icon-and-title view. The title and icon arrays
 * are read at the same index as the page list. As the pager scrolls, a separate indicator view is
 * shifted to follow the current tab.
 */
package com.jalrevo.moerfinance.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class TopicListViewGroup extends BaseViewGroup {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View indicator;
    private static final String TAG="TopicListViewGroup";

    /**
     * The order of this list fixes the pager order and the tab order, and it matches the order of
     * the two resource arrays below.
     */
    private List<TopicList> topicLists = new ArrayList<>();

    /**
     * Read by tab position in createTabView, so both arrays must have at least as many entries as
     * topicLists.
     */
    private int[] titleResIds = {
            R.string.hot_recommended,
            R.string.hot_news,
            R.string.listen_tools,
            R.string.invest_education
    };

    private int[] iconResIds = {
            com.caibuluo.app.R.drawable.hot_recommended_selector,
            com.caibuluo.app.R.drawable.hot_news_selector,
            com.caibuluo.app.R.drawable.listen_tools_selector,
            com.caibuluo.app.R.drawable.education_selector
    };

    public TopicListViewGroup(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        tabLayout = (TabLayout) getRootView().findViewById(com.caibuluo.app.R.id.tab_layout);
        viewPager = (ViewPager) getRootView().findViewById(com.caibuluo.app.R.id.content_view_pager);
        indicator = getRootView().findViewById(com.caibuluo.app.R.id.indicator);


        // Each attach pair starts that page's topic load at once, so all four categories are
        // requested before any tab is shown.
        final TopicList topicList0 = new TopicList(getContext(), "0");
        topicList0.onViewAttached(null);
        topicList0.onAttach();

        final TopicList topicList1 = new TopicList(getContext(),"1");
        topicList1.onViewAttached(null);
        topicList1.onAttach();

        final TopicList topicList2 = new TopicList(getContext(),"2");
        topicList2.onViewAttached(null);
        topicList2.onAttach();

        final TopicList topicList3 = new TopicList(getContext(),"3");
        topicList3.onViewAttached(null);
        topicList3.onAttach();

        topicLists.add(topicList0);
        topicLists.add(topicList1);
        topicLists.add(topicList2);
        topicLists.add(topicList3);

        viewPager.setAdapter(new TopicPagerAdapter());
        // Creates one tab per page reported by the pager adapter's getCount. Any custom view must
        // be set after this call, as the loop below does.
        tabLayout.setupWithViewPager(viewPager);
        //set custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.debug(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
                // The tab at position is the one scrolled from. Its parent is the tab's container,
                // which gives the left edge and width used below.
                View customView = tabLayout.getTabAt(position).getCustomView();
                View parent = (View) customView.getParent();
                parent.getLeft();
                // Centers the indicator on the current tab and moves it by one tab width per unit
                // of offset. With left 0, width 200, offset 0.5 and an indicator 40 wide: 100 +
                // 100 + 0 - 20 = 180. This assumes the next tab is as wide as the current one.
                indicator.setTranslationX(parent.getWidth() / 2 + (positionOffset) * (parent.getWidth()) + parent.getLeft() - indicator.getWidth() / 2);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

    }

    /**
     * Inflated with no parent, so the layout params come from the tab that receives it.
     */
    private View createTabView(int position) {

        View view = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.topic_list_tab, null);
        ImageView imageView = view.findViewById(com.jalrevo.lib.R.id.image);
        imageView.setImageResource(iconResIds[position]);

        TextView title = view.findViewById(androidx.room.R.id.title);
        title.setText(titleResIds[position]);

        return view;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.topic_list;
    }

    /**
     * Serves pages that already exist instead of building them. Each page's TopicList stays in
     * topicLists, so a page that is removed and shown again keeps its loaded rows.
     */
    class TopicPagerAdapter extends PagerAdapter {
        public TopicPagerAdapter() {
        }


        @Override
        public int getCount() {
            return topicLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself as the page key, so an identity check
            // is enough.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The TopicList and its data remain in the list.
            container.removeView(topicLists.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = topicLists.get(position).getRootView();
            container.addView(layout);
            return layout;
        }
    }
}
