/*
 * Assembles the stock detail header from a stock info view, a k-line chart view and the
 * stock-change row, each added to its own container in onInit. A scheduled request task loads the
 * change data for the current stock code. Tapping the change row creates the change popup on first
 * use and toggles it, and the popup's shadow and monitor link come back through onViewClick to
 * close it or open monitor settings after a login check. Pause and resume are forwarded to the
 * chart, and chart change events are passed on to the StockDetailListener.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.chart.stockline.view.listener.FullscreenListener;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.detail.StockDetailFragment;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeMonitorSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class StockDetailViewGroup extends BaseViewGroup {
    private static final String TAG = "StockDetailViewGroup";

    private StockInfoView infoView;
    private StockDetailFragment klineView;
    private StockChangeView changeView;
    private StockDetailListener listener;
    private FrameLayout changeContainer;
    private StockChangePopWindow popWindow;
    private String stockCode;
    /**
     * The stock code starts as StockDataManager's current code and can be replaced through
     * setStockCode before the change task runs.
     */
    public StockDetailViewGroup(Context context) {
        super(context);
        clickListener = v -> onViewClick(v);
        stockCode = StockDataManager.getInstance().getStockCode();
    }

    private View.OnClickListener clickListener;

    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.stock_change_list_container:
                toggleChangePopWindow();
                break;
            case R.id.bg:
                closeChangePopWindow();
                break;
            case R.id.stock_change_monitor:
                // Monitor settings open only when LoginUtil.checkLogin approves the current
                // context.
                if (LoginUtil.checkLogin(getContext())) {
                    Intent intent = new Intent(getContext(), StockChangeMonitorSettingActivity.class);
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    public void setStockCode(String code){
        stockCode = code;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_info;
    }

    @Override
    public void onInit() {
        FrameLayout infoDataContainer = (FrameLayout) getRootView().findViewById(R.id.stock_info_data_container);
        FrameLayout klineContainer = (FrameLayout) getRootView().findViewById(R.id.stock_k_line_container);
        changeContainer = (FrameLayout) getRootView().findViewById(R.id.stock_change_container);
        // Each child view is inflated and attached before its root view is added to a container,
        // and the chart's selected tab is applied before the chart is inflated.
        infoView = new StockInfoView(getContext());
        infoView.inflateRootView(null);
        infoView.onAttach();
        klineView = new StockDetailFragment(getContext());
        klineView.onTabChanged(StockDataManager.getInstance().getSelectedTab());
        klineView.inflateRootView(null);
        klineView.onAttach();
        klineView.setChangeListener(klineListener);
        infoDataContainer.addView(infoView.getRootView());
        klineContainer.addView(klineView.getRootView());
        changeView = new StockChangeView(getContext());
        changeView.setListener(changeListener);
        changeContainer.addView(changeView.view);
    }

    /**
     * Chart change events are forwarded only when a StockDetailListener has been set.
     */
    private StockDetailFragment.ChangeListener klineListener = new StockDetailFragment.ChangeListener() {
        @Override
        public void onChange() {
            if (listener!=null){
                listener.onChangeRequested();
            }
        }
    };

    private StockChangeView.StockChangeListener changeListener = new StockChangeView.StockChangeListener() {
        @Override
        public void onDataLoaded(StockGroupInfo data) {

        }

        @Override
        public void onChangeClicked(StockGroupInfo data) {
            // The popup is created on the first tap and then toggled; a newly created popup is not
            // yet showing, so the first tap opens it.
            StockDetailViewGroup.this.showChangePopWindow(data);
            toggleChangePopWindow();
        }
    };


    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(268501029, 0));
        return items;
    }

    @Override
    public void runTask(int id) {
        // This id must match the RequestTask registered in getTasks; the change data is loaded
        // only for this task.
        if (id == 268501029) {
            changeView.loadChangeData(stockCode);
        }

    }

    /**
     * Items are set only when the popup is created, so later data passed here does not change a
     * popup that already exists.
     */
    public void showChangePopWindow(StockGroupInfo data) {
        if (popWindow == null) {
            popWindow = new StockChangePopWindow(getContext()).create(clickListener);
            popWindow.setItems(data.getItems());
        }
    }

    public void reloadKline() {
        klineView.load();
    }

    public void refreshKline() {
        klineView.refresh();
    }

    /**
     * Shows the given k-line view in the header instead of the one built in onInit.
     */
    public void setStockLineView(StockDetailFragment stockLineView) {
        FrameLayout klineContainer = (FrameLayout) getRootView().findViewById(R.id.stock_k_line_container);
        klineContainer.removeAllViews();
        klineView = stockLineView;
        // The listener is set again so that change events from the new chart still reach the
        // StockDetailListener.
        klineView.setChangeListener(klineListener);
        klineContainer.addView(klineView.getRootView());
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        // Goes to whichever chart view is current, so after setStockLineView it reaches the
        // replacement.
        klineView.setFullscreenListener(fullscreenListener);
    }

    public void refreshInfo() {
        infoView.refresh();
    }

    public void setListener(StockDetailListener listener) {
        this.listener = listener;
    }

    // 弹窗显示时关闭，否则打开
    public void toggleChangePopWindow() {
        // Does nothing until showChangePopWindow has created the popup.
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                closeChangePopWindow();
            } else {
                openChangePopWindow();
            }
        }
    }

    private void openChangePopWindow() {
        // The popup drops down under the change row's container while the fold arrow turns open.
        popWindow.showAsDropDown(changeContainer);
        changeView.expandFold();
    }

    private void closeChangePopWindow() {
        // The window dismisses itself when its slide-up ends; the arrow turns back at the same
        // time.
        popWindow.playHideAnimation();
        changeView.collapseFold();
    }

    @Override
    public void onHostPause() {
        // The chart pauses before the base class and resumes before it in onHostResume.
        klineView.onHostPause();
        super.onHostPause();
    }

    @Override
    public void onHostResume() {
        klineView.onHostResume();
        super.onHostResume();
    }


    public interface StockDetailListener {
        void onChangeRequested();
    }

    public void setDisplayMode(boolean isSidePanelVisible) {
        // Passes whether the side panel is visible to the chart's market-switch handler.
        klineView.onMarketSwitch(isSidePanelVisible);
    }
}
