/*
 * Two-tab top bar for the stocks page, with a stock group tab (0) and a market quotation tab (1).
 * Clicks, onTabSelected and numeric keywords from onStockSearch all go through selectTabAndNotify.
 * That method tells the MainPageCallback the new and previous tab, then selectTab updates the
 * selected state and the underline drawable and stores selectedTab. A PageSelectedEvent updates
 * only the highlight, and a BigEventRefreshMessage shows the tip icon when its count is positive.
 * The bar registers on EventBus in initViews and unregisters in release.
 */
package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MainPageCallback;
import com.jalrevo.moerfinance.mainpage.content.StockSearchListener;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEventRefreshMessage;
import com.jalrevo.moerfinance.util.EventIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选页面顶部
 *
 */
public class PreferenceStockTopBar extends BaseViewGroup implements View.OnClickListener, StockSearchListener {
    private TextView stockGroupView;
    private TextView marketQuotationView;
    private ImageView bigEventTips;
    private MainPageCallback tabListener;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    /**
     * Kept across calls to initViews, so rebuilt views restore the last selected tab.
     */
    private int selectedTab = 0;
    private static final String TAG = "PreferenceStockTop";
    /**
     * 自选页面顶部Tab值-自选组合
     */
    public static final int STOCK_GROUP_TAB = 0;
    /**
     * 自选页面顶部Tab值-行情
     */
    public static final int MARKET_QUOTATION_TAB = 1;
    public PreferenceStockTopBar(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        stockGroupView = (TextView)getRootView().findViewById(R.id.stock_group);
        marketQuotationView = (TextView)getRootView().findViewById(R.id.market_quotation);
        bigEventTips = (ImageView) getRootView().findViewById(R.id.big_event_tips);
        selectedBackground = getContext().getResources().getDrawable(R.drawable.round_corner_shape_blue);
        //需要设置这个才能显示图片，给图片规定显示大小
        selectedBackground.setBounds(0, 0, selectedBackground.getMinimumWidth(), selectedBackground.getMinimumHeight());
        normalBackground = getContext().getResources().getDrawable(R.drawable.round_corner_divider_transparent);
        // Uses the selected drawable's size, so both tabs reserve the same space below their text.
        normalBackground.setBounds(0, 0, selectedBackground.getMinimumWidth(), selectedBackground.getMinimumHeight());
        stockGroupView.setOnClickListener(this);
        marketQuotationView.setOnClickListener(this);
        // The content pager is synced with the stored tab only when the callback reports page type
        // 4.
        if (tabListener != null && tabListener.getCurrentIndex() == 4) {
            tabListener.syncTopTab(selectedTab);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        selectTab(selectedTab);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.preference_stock_top;
    }

    public void onStatusChanged(StatusListener listener) {

    }

    public void setTabListener(MainPageCallback mainPageCallback) {
        tabListener = mainPageCallback;
    }

    public void selectTab(int tab) {
        stockGroupView.setSelected(tab == STOCK_GROUP_TAB);
        marketQuotationView.setSelected(tab == MARKET_QUOTATION_TAB);
        // The bottom compound drawable draws the underline of the selected tab.
        stockGroupView.setCompoundDrawables(null , null , null , tab == STOCK_GROUP_TAB ? selectedBackground : normalBackground);
        marketQuotationView.setCompoundDrawables(null , null , null , tab == MARKET_QUOTATION_TAB ? selectedBackground : normalBackground);
        selectedTab = tab;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stock_group) {
            selectTabAndNotify(view, STOCK_GROUP_TAB);
            EventTracker.onEvent(getContext(), EventIds.STOCK_GROUP_TAB_CLICK);
        } else if (view.getId() == R.id.market_quotation) {
            selectTabAndNotify(view, MARKET_QUOTATION_TAB);
        }
    }

    private void selectTabAndNotify(View view, int tab) {
        if (tabListener != null) {
            // The previous tab is passed before selectTab overwrites it. Moving from tab 0 to the
            // market tab calls onTopTabClick(view, 1, 0).
            tabListener.onTopTabClick(view, tab, selectedTab);
        }
        selectTab(tab);
    }

    @Override
    public void onTabSelected(int tab) {
        // There is no clicked view here, so null is passed as the view.
        selectTabAndNotify(null, tab);
    }

    @Override
    public void onStockSearch(String keyword) {
        try {
            // The keyword "1" selects the market tab, and non-numeric text is ignored. Another
            // number is stored as selectedTab with neither tab highlighted.
            int tab = Integer.parseInt(keyword);
            onTabSelected(tab);
        } catch (NumberFormatException e) {
            // keyword可能不是数字的情况
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelected(PageSelectedEvent selectedEvent) {
        // Updates only the highlight without notifying tabListener, so a pager-driven change does
        // not loop back into the pager.
        selectTab(selectedEvent.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBigEventRefresh(BigEventRefreshMessage refreshMessage) {
        // A count of zero or less hides the tip.
        bigEventTips.setVisibility(refreshMessage.getCount() >0 ? View.VISIBLE : View.GONE );
    }

    @Override
    public void release() {
        // Unregisters before the base release runs.
        EventBus.getDefault().unregister(this);
        super.release();
    }
}
