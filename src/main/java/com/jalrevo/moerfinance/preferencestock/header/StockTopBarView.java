/*
 * Top bar of the stock detail screen: a title built from stock name and code, a back button, a
 * refresh icon that spins, and a subtitle area rendered by a StockPriceHeader. Its context must be
 * a StockDetailActivity, since setting the title, the back click and the long press all cast to
 * it. refresh() pulls the current quote from PreferenceStockManager, fills in name and code when
 * none were given, updates the subtitle for the current tab, tints the bar by change value and
 * replays the icon's spin. setTab switches the subtitle between the open-flag message and the full
 * quote.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.detail2.StockPriceHeader;

public class StockTopBarView extends BaseViewGroup {

    /**
     * Tab values compared in updateSubTitle; currentTab starts at 0, which is TAB_OPEN_FLAG.
     */
    private static final int TAB_OPEN_FLAG = 0;
    private static final int TAB_STOCK_INFO = 1;

    private FrameLayout subTitleContainer;
    private int currentTab;
    private StockQuote stockInfo;
    private String stockName;
    private String stockCode;
    private ImageView refreshIcon;
    private RotateAnimation rotateAnimation;
    private StockPriceHeader priceHeader;

    public StockTopBarView(Context context) {
        super(context);
    }

    public StockTopBarView(Context context, String stockName) {
        super(context);
        this.stockName = stockName;
        stockCode = StockDataManager.getInstance().getStockCode();
    }

    @Override
    public void onInit() {
        getContentView().findViewById(R.id.left_back).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.left_back).setOnLongClickListener(longClickListener);
        refreshIcon = (ImageView) getContentView().findViewById(com.jalrevo.pay.R.id.right);
        refreshIcon.setOnClickListener(clickListener);

        updateTitle();

        subTitleContainer = (FrameLayout) getContentView().findViewById(R.id.sub_title);
        priceHeader = new StockPriceHeader(getContext());
        // The header renders into the same sub_title container whose visibility updateSubTitle
        // toggles.
        priceHeader.setRootView(getContentView().findViewById(R.id.sub_title));
        priceHeader.onAttach();
        startRotation();

        applyStatusBarView(getContentView().findViewById(com.jalrevo.pay.R.id.top_bar), false);

    }

    /**
     * Returning true marks the long press handled, so the back click does not also fire.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ((StockDetailActivity) getContext()).onBackLongClick();
            return true;
        }
    };

    /**
     * One linear 800 ms turn around the icon's centre with no repeats; fill-after holds the end
     * angle of 360, which looks the same as the start.
     */
    private void startRotation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        refreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * Replays the animation object made by startRotation; the null check covers calls before
     * onInit has bound the icon.
     */
    private void resumeRotation() {
        if (refreshIcon != null) {
            refreshIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopRotation() {
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
        }
    }

    public void setStock(String stockName, String stockCode) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        updateTitle();
    }

    /**
     * Three title forms: an empty name gives the code-only string, a name containing "(" is shown
     * as is, and any other name is combined with the code. The activity title always uses the
     * name-and-code string.
     */
    private void updateTitle() {
        if (StringUtils.isEmpty(stockName)) {
            ((TextView) getContentView().findViewById(com.jalrevo.lib.R.id.stock_name)).setText(getContext().getString(com.jalrevo.pay.R.string.stock_title_only_code, stockCode));
        } else {
            if (stockName.contains("(")) {
                ((TextView) getContentView().findViewById(com.jalrevo.lib.R.id.stock_name)).setText(stockName);
            } else {
                ((TextView) getContentView().findViewById(com.jalrevo.lib.R.id.stock_name)).setText(getContext().getString(com.jalrevo.pay.R.string.stock_title_with_name_and_code, stockName, stockCode));
            }
        }
        ((StockDetailActivity) getContext()).setTitle(getContext().getString(com.jalrevo.pay.R.string.stock_title_with_name_and_code, stockName, stockCode));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_back:
                    stopRotation();
                    StockDataManager.getInstance().clear();
                    ((StockDetailActivity) getContext()).finish();
                    break;
                case com.jalrevo.pay.R.id.right:
                    // Asks StockHeaderHelper for the details of the code currently held, which
                    // refresh may have filled in from the quote.
                    StockHeaderHelper.requestStockDetail(getContext(), stockCode);
                    break;
            }
        }
    };

    /**
     * Redraws only when the tab actually changes, so setting the same tab twice does nothing.
     */
    public void setTab(int currentTab) {
        if (this.currentTab != currentTab) {
            this.currentTab = currentTab;
            updateSubTitle();
        }
    }

    private void updateSubTitle() {
        // On the open-flag tab a null quote leaves the subtitle as it was and an empty open flag
        // hides it; on the info tab a null quote hides it. Any other tab value changes nothing.
        if (TAB_OPEN_FLAG == currentTab && stockInfo != null) {
            String openFlag = stockInfo.getOpenFlag();
            if (StringUtils.isEmpty(openFlag)) {
                subTitleContainer.setVisibility(View.GONE);
            } else {
                priceHeader.showMessage(openFlag);
                subTitleContainer.setVisibility(View.VISIBLE);
            }
        }
        if (TAB_STOCK_INFO == currentTab) {
            if (stockInfo != null) {
                priceHeader.bindQuote(stockInfo);
                subTitleContainer.setVisibility(View.VISIBLE);
            } else {
                subTitleContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_top_bar;
    }

    public void refresh() {
        stockInfo = PreferenceStockManager.getInstance().getCurrentStock();
        // With no quote the whole refresh is skipped, leaving title, colour, icon state and spin
        // unchanged.
        if (stockInfo == null) {
            return;
        }
        // Name and code are taken from the quote only while no name is known, so a non-empty name
        // passed to the constructor or setStock wins.
        if (StringUtils.isEmpty(stockName)) {
            stockName = stockInfo.getStockName();
            stockCode = stockInfo.getStockCode();
            updateTitle();
        }
        updateSubTitle();

        getContentView().findViewById(com.jalrevo.pay.R.id.top_bar).setBackgroundColor(MarkerDrawer.getChangeColor(getContext(), stockInfo.getChangeValue()));
        // The icon is disabled while the open flag equals this literal and enabled for any other
        // value, including null.
        if ("交易中".equals(stockInfo.getOpenFlag())) {
            refreshIcon.setEnabled(false);
        } else {
            refreshIcon.setEnabled(true);
        }
        resumeRotation();
    }
}
