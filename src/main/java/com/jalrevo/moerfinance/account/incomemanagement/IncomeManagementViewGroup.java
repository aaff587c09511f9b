/*
 * Builds the income screen body, a HeaderViewPager whose header is a MonthlyBillsViewGroup and
 * whose pages are four OrderListViewGroups, one per status code. The pages sit in a ViewPager
 * driven by a TopIndicatorBar of tabs. init creates the presenter, runTask starts its loadData,
 * and the showIncomeInfo callback binds the result into the header. The header's show/hide switch
 * reaches onShowStatusChanged, which pushes the same state into every order list. The header pager
 * always scrolls the list of the selected tab.
 */
package com.jalrevo.moerfinance.account.incomemanagement;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.account.incomemanagement.component.IncomeManagementPresenterImpl;
import com.jalrevo.moerfinance.account.incomemanagement.component.MonthlyBillsViewGroup;
import com.jalrevo.moerfinance.account.incomemanagement.component.OrderListViewGroup;
import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.data.income.IncomeDataSource;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeManagementViewGroup extends BaseViewGroup<IncomeContract.IncomeManagementPresenter>
        implements MonthlyBillsViewGroup.ShowStatusListener, IncomeContract.IncomeManagementView,
        HeaderViewPager.OnEmptyStatusScrollListener {
    private static final String TAG = "IncomeManagementViewGroup";
    private final ArrayList<OrderListViewGroup> orderListViews = new ArrayList<>();

    private TopIndicatorBar topIndicatorBar;

    /**
     * Order fixes page order: page 0 lists status "0", page 1 "10", page 2 "1" and page 3 "6".
     * Each code is passed to its OrderListViewGroup, which sends it to its presenter and picks a
     * row binder by it.
     */
    private String[] statusCodes = new String[]{"0", "10", "1", "6"};

    /**
     * Field initializers run after super(context) returns, so getContext() here sees whatever
     * context the base constructor stored.
     */
    private String[] tabTitles = getContext().getResources().getStringArray(R.array.order_list_type);

    private LinearLayout tabView;

    /**
     * Index of the selected page into orderListViews; onEmptyStatusScroll and the header pager's
     * scroll target both read it.
     */
    private int currentTab = 0;

    /**
     * Starting amount visibility, handed to the header and to each order list before they inflate;
     * later changes arrive through onShowStatusChanged instead.
     */
    private boolean showAmount = true;

    private HeaderViewPager headerPager;

    /** The income header over the order lists, with its show/hide switch. */
    private MonthlyBillsViewGroup billsView;

    public IncomeManagementViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.income_manegement_content_container;
    }

    @Override
    public void init() {
        // Each instance owns its own presenter and data source; attachView lets the presenter call
        // back into this view.
        presenter = new IncomeManagementPresenterImpl(new IncomeDataSource());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        headerPager = getRootView().findViewById(com.caibuluo.app.R.id.header_view_pager);
        headerPager.setOnEmptyStatusScrollListener(this);
        billsView = new MonthlyBillsViewGroup(getContext());
        billsView.setShowAmount(showAmount);
        billsView.setStatusListener(this);
        // Inflated with no parent so its root can be inserted into the header pager at index 0.
        billsView.inflateRootView((ViewGroup) null);
        billsView.onAttach();
        // The header pager's first child is its header.
        headerPager.addView(billsView.getRootView(), 0);

        // MonthlyBillsViewGroup writes the show-income flag through getUserStorage() when its icon
        // is clicked, so a storage is put in place here if none exists yet.
        if (SpManager.getInstance().getUserStorage() == null) {
            SpManager.getInstance().setUserStorage(new LocalUserStorage(getContext()));
        }
        // Must run before setAdapter, because the pager adapter's count and pages come straight
        // from orderListViews.
        createOrderLists();
        tabView = getRootView().findViewById(com.caibuluo.app.R.id.tab_view);
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setAdapter(pagerAdapter);
        topIndicatorBar = new TopIndicatorBar(getContext());
        topIndicatorBar.setBackgroundResource(com.jalrevo.lib.R.color.color11);
        topIndicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        topIndicatorBar.setTextColor(Color.parseColor("#FF303643"));
        topIndicatorBar.setTextSelectedColor(Color.parseColor("#D9000000"));
        topIndicatorBar.bindViewPager(tabTitles, viewPager);
        topIndicatorBar.setIndicatorBarPagerScrollListener(new TopIndicatorBar.PagerScrollListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab and the header pager's scroll target in step with the tab;
                // selecting position 2, for example, makes the status "1" list the scrollable
                // container.
                currentTab = position;
                headerPager.setCurrentScrollableContainer(orderListViews.get(currentTab));
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }
        });
        tabView.addView(topIndicatorBar);
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.color12);
        // A one-pixel, full-width line between the tab bar and the pages.
        tabView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabView.addView(viewPager);

        // 默认选中当前标签页
        viewPager.setCurrentItem(currentTab);
        topIndicatorBar.selectTab(currentTab);
        // The initial scroll target is set directly here rather than left to a page-selection
        // callback.
        headerPager.setCurrentScrollableContainer(orderListViews.get(currentTab));
    }

    private void createOrderLists() {
        for (String statusCode : statusCodes) {
            // One list per status code; showAmount is set before inflation so the first rows it
            // binds already follow it.
            final OrderListViewGroup orderListView = new OrderListViewGroup(getContext(), statusCode);
            orderListView.setShowAmount(showAmount);
            orderListView.inflateRootView((ViewGroup) null);
            orderListView.setUp();
            orderListViews.add(orderListView);
        }
    }

    @Override
    public void showIncomeInfo(IncomeInfo info) {
        billsView.bindData(info);
    }

    /**
     * A single request task. runTask starts the load when this same id comes back.
     */
    @Override
    public List<ListItem> getTasks() {
        final List<ListItem> requestTasks = new ArrayList<>();
        requestTasks.add(new RequestTask(268894223, 0));
        return requestTasks;
    }

    /**
     * The id must match the one in getTasks. Any other id does nothing.
     */
    @Override
    public void runTask(final int requestId) {
        switch (requestId) {
            case 268894223:
                presenter.loadData();
                break;
        }
    }

    @Override
    public void onEmptyStatusScroll() {
        // Only when the visible list is showing its empty view does an empty-state scroll reset
        // the header pager.
        if (orderListViews.get(currentTab).isEmpty()) {
            headerPager.resetScroll();
        }
    }


    @Override
    public void onShowStatusChanged(final boolean showAmount) {
        // MonthlyBillsViewGroup has already redrawn itself before calling here, so this only
        // forwards the state to every order list.
        if (showAmount) {
            showAmounts();
        } else {
            hideAmounts();
        }
    }

    private void hideAmounts() {
        for (OrderListViewGroup viewGroup : orderListViews) {
            viewGroup.hideAmounts();
        }
    }

    private void showAmounts() {
        for (OrderListViewGroup viewGroup : orderListViews) {
            viewGroup.showAmounts();
        }
    }

    /**
     * Pages are the prebuilt order list roots. instantiateItem attaches a root and destroyItem
     * detaches it, so paging away and back reuses the same list object and its loaded rows.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return orderListViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
           container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the root view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup rootView = orderListViews.get(position).getRootView();
            container.addView(rootView);
            return rootView;
        }
    };
}
