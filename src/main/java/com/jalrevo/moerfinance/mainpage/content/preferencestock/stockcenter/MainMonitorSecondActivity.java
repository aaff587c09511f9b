package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * The main-force monitor on its own screen (mainMonitor.htm / fundMonitor.htm links): the
 * MainMonitorPageView with its small-stock and fund monitor entries.
 */
public class MainMonitorSecondActivity extends BaseActivity {

    private MainMonitorPageView monitorView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        monitorView = new MainMonitorPageView(this);
        monitorView.inflateRootView((ViewGroup) null);
        monitorView.onAttach();
        // Loaded here as the market centre's monitor row loads it (MainMonitorHolder.bindData).
        monitorView.runTask(0);
        return monitorView.getRootView();
    }
}
