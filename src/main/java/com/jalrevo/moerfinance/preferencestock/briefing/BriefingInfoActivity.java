/*
 * Shows the full page of one briefing section for a stock, chosen by the integer "section" extra.
 * parseIntentArgs accepts only a non-empty code and a section that has a title. initTitleBar and
 * initContent then build the bar and the page from that same section, and the bar's left button
 * closes the screen.
 */
package com.jalrevo.moerfinance.preferencestock.briefing;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.preferencestock.briefing.dividend.DividendInfoFragment;
import com.jalrevo.moerfinance.preferencestock.briefing.industry.IndustryComparisonsPagerView;
import com.jalrevo.moerfinance.preferencestock.briefing.memorabilia.MemorabiliaInfoView;
import com.jalrevo.moerfinance.preferencestock.briefing.shareholders.ShareholdersEquityInfoPage;
import com.jalrevo.pay.R;

/**
 * The details (更多) of a briefing section for one stock: the page that the section's tag (extra
 * "section", 101–105) names, under the title bar. It needs the extra "stock_code".
 */
public class BriefingInfoActivity extends BaseActivity {

    private String stockCode;
    private int section;

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected boolean parseIntentArgs() {
        stockCode = getIntent().getStringExtra("stock_code");
        section = getIntent().getIntExtra("section", 0);
        // getTitleId returns 0 for any section other than 101, 102, 104 and 105, including the
        // default 0 when the extra is absent, so those values fail here.
        return !TextUtils.isEmpty(stockCode) && getTitleId() != 0;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        // Only the back icon and the section's title are filled in; the right side stays empty.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(getTitleId()), "", 0);
        addTitleBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        BriefingContentView page;
        // 101, 102 and 104 each pick their own page; every other value, 105 among the titled ones,
        // falls to the dividend page.
        if (section == 101) {
            page = new MemorabiliaInfoView(this);
        } else if (section == 102) {
            page = new IndustryComparisonsPagerView(this);
        } else if (section == 104) {
            page = new ShareholdersEquityInfoPage(this);
        } else {
            page = new DividendInfoFragment(this);
        }
        // The code is set before inflate and attach, so the page already holds it when it is
        // built.
        page.setStockCode(stockCode);
        page.inflateRootView(null);
        page.onAttach();
        ((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(page.getRootView());
    }

    /**
     * The title of the section the tag names, as the section's own title row reads; 0 for another tag.
     */
    private int getTitleId() {
        switch (section) {
            case 101:
                return R.string.briefing_info_title_memorabilia;
            case 102:
                return R.string.briefing_industry_comparisons;
            case 104:
                return R.string.briefing_shareholders_equity;
            case 105:
                return R.string.briefing_dividend_information;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the bar's left button is handled, and it closes the screen.
        if (v.getId() == R.id.left) {
            finish();
        }
    }
}
