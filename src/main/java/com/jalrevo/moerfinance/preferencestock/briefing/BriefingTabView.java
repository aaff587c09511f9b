/*
 * Stacks five briefing sections vertically inside a scroll view and gives each the page's stock
 * code and one shared click listener. inflateRootView must run before onInit, which reads the
 * scroll view's only child as the column. A section's more button opens BriefingInfoActivity with
 * the stock code and the section number held in the clicked view's tag.
 */
package com.jalrevo.moerfinance.preferencestock.briefing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrevo.moerfinance.preferencestock.briefing.dividend.DividendBriefing;
import com.jalrevo.moerfinance.preferencestock.briefing.industry.IndustryComparisonsView;
import com.jalrevo.moerfinance.preferencestock.briefing.memorabilia.MemorabiliaView;
import com.jalrevo.moerfinance.preferencestock.briefing.performance.PerformanceGrowthPage;
import com.jalrevo.moerfinance.preferencestock.briefing.shareholders.ShareholdersEquityPage;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The briefing (简况) tab of a stock's page: its briefing sections one under the other, each
 * loading for the page's stock.
 */
public class BriefingTabView extends BaseStockPage {

    /**
     * Holds the sections in screen order; filled in onInit.
     */
    private final List<BriefingDetailView> sections = new ArrayList<>();
    private ScrollView scrollView;

    public BriefingTabView(Context context) {
        super(context);
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        scrollView = new ScrollView(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The column matches the scroll view's width and wraps its height, so the stacked sections
        // scroll vertically.
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setRootView(scrollView);
    }

    @Override
    public void onInit() {
        super.onInit();
        LinearLayout content = (LinearLayout) scrollView.getChildAt(0);
        sections.add(new PerformanceGrowthPage(getContext()));
        sections.add(new IndustryComparisonsView(getContext()));
        sections.add(new ShareholdersEquityPage(getContext()));
        sections.add(new DividendBriefing(getContext()));
        sections.add(new MemorabiliaView(getContext()));
        for (BriefingDetailView section : sections) {
            // Each section gets the page's code and the shared listener before it is inflated into
            // the column and attached, and its root is then appended, so the screen order follows
            // the list.
            section.setStockCode(getStockCode());
            section.setClickListener(moreListener);
            section.inflateRootView(content);
            section.onAttach();
            content.addView(section.getRootView());
        }
    }

    /**
     * A section's more (更多), tagged with the section's number: opens that section's details for the page's stock.
     */
    private final View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BriefingInfoActivity.class);
            intent.putExtra("stock_code", getStockCode());
            // The tag must hold an Integer section number; BriefingInfoActivity reads it back as
            // "section" and picks both the page and the title from it.
            intent.putExtra("section", (Integer) v.getTag());
            getContext().startActivity(intent);
        }
    };

    @Override
    public boolean isScrollable() {
        // The scroll view is reported as the scrollable view, so the header scrolls along with it.
        return true;
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
