/*
 * Builds a tabbed pager of seven industry comparison pages for one stock, one
 * IndustryComparisonsInfoItemView per entry of tabTitles and tabTypes, and shows the industry name
 * and company count above them. onInit binds a TopIndicatorBar to the ViewPager, then creates each
 * page, passes it the stock code, its type and this view as listener, and attaches it so that it
 * loads its own data. Each page that gets a non-empty list calls onDataChanged, which refreshes
 * the shared header from the first entry of that list.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.industry;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.core.preferencestock.model.StockCategory;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 * 行业对比分页视图
 */
public class IndustryComparisonsPagerView extends BriefingContentView implements IndustryComparisonsInfoItemView.OnDataChangedListener {

    private TextView belongsText;
    private TextView companyCountText;

    // 标题
    private final String[] tabTitles = new String[]{getContext().getString(R.string.briefing_earnings_per_shares),
            getContext().getString(R.string.briefing_industry_comparisons_net_assets_per_share),
            getContext().getString(R.string.briefing_industry_comparisons_net_profits),
            getContext().getString(R.string.briefing_operating_income),
            getContext().getString(R.string.briefing_industry_comparisons_total_assets),
            getContext().getString(R.string.briefing_industry_comparisons_roe),
            getContext().getString(R.string.briefing_industry_comparisons_equity_ratio)};

    /**
     * tabTypes[i] pairs with tabTitles[i] by index, and the values 0 to 6 are the types
     * IndustryComparisonsInfoItemView maps to metric fields and units.
     */
    private final int[] tabTypes = new int[]{0, 1, 2, 3, 4, 5, 6};

    private final ArrayList<View> pageViews = new ArrayList<>();

    public IndustryComparisonsPagerView(Context context) {
        super(context);
    }
    @Override
    public void onInit() {
        HorizontalScrollView tabIndicator = (HorizontalScrollView) getRootView().findViewById(com.caibuluo.app.R.id.tab_strip);
        ViewPager viewPager = (ViewPager) getRootView().findViewById(com.caibuluo.app.R.id.viewpager);
        belongsText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.industry_comparisons_belongs);
        companyCountText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.company_count);

        // map top indicator bar to view page
        TopIndicatorBar tabBar = new TopIndicatorBar(getContext());
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color9));
        tabBar.setTextSelectedColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color2));
        // bindViewPager ties the titles to the pager so that selecting a tab and swiping stay in
        // step; the bar itself is placed in the scrolling tab strip afterwards.
        tabBar.bindViewPager(tabTitles, viewPager, tabIndicator);
        // add paged items to view pager
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.addView(tabBar);

        // Each page view calls onAttach separately, so each one registers and runs its own
        // task for its type.
        int size = tabTitles.length;
        for(int i = 0; i < size; i++) {
            IndustryComparisonsInfoItemView view = new IndustryComparisonsInfoItemView(getContext());
            view.inflateRootView(null);
            // The stock code and type are set before onAttach; the page uses them for its unit and
            // for its request.
            view.setStockCode(getStockCode());
            view.setComparisonType(tabTypes[i]);
            view.setListener(this);
            view.onAttach();

            // Only the root views are kept, and pageViews index i is the page for tabTitles[i].
            pageViews.add(view.getRootView());
        }
    }

    // active view pager to page tab bar
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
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
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's root view doubles as the key object, which is why isViewFromObject
            // compares by identity; destroyItem removes that same view, so it can be added again
            // when the page comes back.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };

    @Override
    public void onDataChanged(ArrayList<StockCategory> stocks) {
        // Every page reports here, so the header shows the industry name and count from whichever
        // page's data arrived last; only the first entry is read.
        if(stocks != null && stocks.size() > 0) {
            StockCategory stock = stocks.get(0);
            if(stock != null) {
                belongsText.setText(stock.getIndustryName());
                companyCountText.setText(stock.getCompanyCount());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.briefing_info_industry_comparisons;
    }
}
