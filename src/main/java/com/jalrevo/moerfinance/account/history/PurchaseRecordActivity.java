/*
 * Shows purchase records as swipeable tabs, one PurchaseRecordListFragment for each entry of
 * statusTypes, plus a shared toggle that switches the visible tab between completed-only and all
 * records. initViews builds every fragment up front by inflating its root view and calling
 * onAttach. It hands those root views to a plain view PagerAdapter, binds the tab bar to the
 * pager, and tells the HeaderViewPager which fragment's list does the scrolling. Selecting a page
 * moves currentIndex and applies the toggle to the newly visible fragment only. onResume reloads
 * every tab when the visible fragment reports that an order was paid.
 */
package com.jalrevo.moerfinance.account.history;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.account.history.purchase.PurchaseRecordListFragment;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 购买记录
 * </pre>
 */
public class PurchaseRecordActivity extends BaseActivity {
    /**
     * Fragments in tab order: index i was built from statusTypes[i] and is pager position i. The
     * adapter, the tab listener, refreshStatus and onResume all index into this list, the last
     * three through currentIndex.
     */
    private final ArrayList<PurchaseRecordListFragment> fragments = new ArrayList<PurchaseRecordListFragment>();
    /**
     * 用作筛选请求参数
     */
    private String[] statusTypes = new String[]{"0", "2", "1", "3"};
    private ViewPager viewPager;
    private TopIndicatorBar indicatorBar;
    private TextView statusText;
    private HeaderViewPager headerViewPager;
    /**
     * Position of the visible tab; it starts at 0 and only onPageSelected changes it afterwards.
     */
    private int currentIndex = 0;
    /**
     * Selected state of the status toggle. New fragments receive it as their completedOnly flag,
     * so they start out requesting completed records ("2") rather than all ("0").
     */
    private boolean statusFlag = true;
    /**
     * Pages are the fragments' already-inflated root views, not Fragment objects, so the key
     * returned by instantiateItem is the view itself and isViewFromObject is plain identity.
     * destroyItem only detaches the view; the fragment object and its loaded records stay in the
     * list.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return fragments.size();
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
            PurchaseRecordListFragment fragment = fragments.get(position);
            View view = fragment.getRootView();
            container.addView(view);
            return view;
        }
    };

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.buy_history, 0, 0);
        titleBar.showDivider();

        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        String[] labels = getResources().getStringArray(R.array.purchase_record_tabs);
        statusText = (TextView) findViewById(com.caibuluo.app.R.id.purchase_status);
        statusText.setSelected(statusFlag);
        statusText.setOnClickListener(getClickListener());
        // Must run before setAdapter, because getCount reads fragments.size(), and before the
        // fragments.get(currentIndex) call at the end of this method, which would throw on an
        // empty list.
        initFragments();
        viewPager = (ViewPager) findViewById(com.caibuluo.app.R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        headerViewPager = (HeaderViewPager) findViewById(com.caibuluo.app.R.id.header_view_pager);
        indicatorBar = (TopIndicatorBar) findViewById(com.jalrevo.lib.R.id.indicator_bar);
        indicatorBar.setBackgroundResource(com.jalrevo.lib.R.color.color11);
        indicatorBar.setTextColor(Color.parseColor("#FF303643"));
        indicatorBar.setTextSelectedColor(Color.parseColor("#D9000000"));
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        indicatorBar.bindViewPager(labels, viewPager);
        indicatorBar.setIndicatorBarPagerScrollListener(new TopIndicatorBar.PagerScrollListener() {
            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageSelected(int index) {
                // Only the newly selected fragment receives the toggle. Other tabs catch up when
                // they are selected, because setCompletedOnly reloads only when the flag differs.
                currentIndex = index;
                headerViewPager.setCurrentScrollableContainer(fragments.get(currentIndex));
                refreshStatus();
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
            }
        });
        // The initial tab is applied directly, and the scroll container is set by hand below,
        // instead of relying on the page listener to fire for position 0.
        viewPager.setCurrentItem(currentIndex);
        indicatorBar.selectTab(currentIndex);
        headerViewPager.setCurrentScrollableContainer(fragments.get(currentIndex));
    }

    private void initFragments() {
        for (String orderType: statusTypes) {
            // Each fragment gets its order type and the current toggle, inflates its root view
            // with no parent, and is attached right away, so its list and first request exist
            // before the pager asks for its view.
            PurchaseRecordListFragment fragment = new PurchaseRecordListFragment(this, orderType, statusFlag);
            fragment.inflateRootView((ViewGroup) null);
            fragment.onAttach();
            fragments.add(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left == id) {
            finish();
        } else if (com.caibuluo.app.R.id.purchase_status == id) {
            // The toggle flips, and only the visible fragment is updated through refreshStatus.
            statusFlag = !statusFlag;
            refreshStatus();
        }
    }

    private void refreshStatus() {
        statusText.setSelected(statusFlag);
        // setCompletedOnly clears and reloads that fragment only when the flag actually changes.
        fragments.get(currentIndex).setCompletedOnly(statusFlag);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListeners() {}

    @Override
    protected int getLayoutResId() {
        return com.caibuluo.app.R.layout.activity_purchase_record;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onResume() {
        // Only the visible fragment's needRefresh flag is checked. A paid order reloads all
        // fragments and scrolls the header back to the top, but only the visible fragment's flag
        // is cleared afterwards.
        if (fragments.get(currentIndex).isNeedRefresh()) {
            for (PurchaseRecordListFragment fragment : fragments) {
                fragment.reload();
            }
            headerViewPager.scrollToTop();
            fragments.get(currentIndex).setNeedRefresh(false);
        }
        super.onResume();
    }

    @Override
    protected void onPageChanged(int pageIndex) {

    }
}
