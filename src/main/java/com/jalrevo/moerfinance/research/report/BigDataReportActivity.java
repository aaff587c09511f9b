/*
 * Screen for a big-data research report. BigDataReportFragment renders the content, and this
 * activity handles title-bar clicks, sharing and the bottom purchase or renewal bar. When the
 * fragment gets a report it calls loadReportInfo here, which fetches the days left on the service
 * packet and sets up the bottom bar. Login events and RefreshManager refreshes both reload the
 * report through the fragment. onDestroy removes both registrations and clears the shared
 * HolderCache and StockDataManager.
 */
package com.jalrevo.moerfinance.research.report;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.refresh.RefreshManager;
import com.jalrevo.moerfinance.research.IntradayBottomBar;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.PacketRemainDayInfo;
import com.jalrevo.moerfinance.research.model.ReportInfo;
import com.jalrevo.moerfinance.research.report.holder.HolderCache;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.research.R;

public class BigDataReportActivity extends BaseActivity implements LoginAgency.LoginListener, RefreshManager.Refreshable {

    private FrameLayout bottomArea;
    private BigDataReportFragment reportView;
    private ReportInfo reportInfo;
    /**
     * Renewal is offered only while the packet has between 1 and 30 days left, inclusive.
     */
    private static final int RENEWAL_DAYS_LIMIT = 30;
    public IntradayBottomBar bottomBar;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right_second_icon) {
            // The one-to-one chat opens only after the login check passes.
            if (LoginUtil.checkLogin(getActivity())){
                IChatApi chatApi = ApiManager.getInstance().getApi(IChatApi.class);
                chatApi.startOneToOneChat(getActivity(), "100000001");
            }
        } else if (id == R.id.right) {
            // The title's right button and the separate share icon lead to the same share flow.
            share();
        } else if (id == R.id.research_share_icon) {
            share();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_breakthrough_selection;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initContent() {
        // This activity is passed as the click listener, so clicks inside the fragment's title bar
        // reach onClick above.
        reportView = new BigDataReportFragment(getActivity(), this);
        reportView.inflateRootView(null);
        reportView.onAttach();
        ((FrameLayout)findViewById(R.id.list_view)).addView(reportView.getRootView());
        // Added here and removed in onDestroy.
        LoginAgency.getInstance().addListener(this);
        EventTracker.onEvent(getActivity(), EventIds.BIG_DATA_REPORT_PAGE);
    }

    @Override
    protected void initBottomArea() {
        bottomArea = (FrameLayout) findViewById(R.id.bottom_area);
        bottomBar = new IntradayBottomBar(getActivity());
        // This source id must match the one used for RefreshManager registration and
        // unregistration.
        bottomBar.setSourceId("BIG_DATA_RESEARCH_REPORT_ID");
        bottomArea.addView(bottomBar.getView());
    }

    private boolean isBought(ReportInfo reportInfo) {
        return "1".equals(reportInfo.getBuyFlag());
    }

    @Override
    protected void registerListeners() {
        RefreshManager.getInstance().register("BIG_DATA_RESEARCH_REPORT_ID", this);
    }

    @Override
    protected void onProgress(int progress) {

    }

    public void loadReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
        // The callback reads the reportInfo parameter, so each response uses the report that
        // started its request.
        new ResearchRepository().getPacketRemainDays(reportInfo.getServiceUid()).subscribe(new ResponseSubscriber<PacketRemainDayInfo>(null) {

            @Override
            public void onSuccess(PacketRemainDayInfo remainDayInfo) {
                // The bar is shown first and hidden only in the branch below for a bought report
                // with no renewal offer.
                bottomArea.setVisibility(View.VISIBLE);
                // For example, bought with 12 days left shows the renewal button, tips and price.
                // Bought with 0 or 45 days left hides the bar. Not bought shows the price info
                // whatever the day count.
                if ("1".equals(reportInfo.getBuyFlag()) && RENEWAL_DAYS_LIMIT >= remainDayInfo.getRemainDays() && remainDayInfo.getRemainDays() > 0) {
                    bottomBar.setButtonVisibility(View.VISIBLE);
                    bottomBar.setButtonText(getActivity().getResources().getString(R.string.renewal));
                    bottomBar.setTips(String.format(getActivity().getResources().getString(R.string.intrday_player_renewal_tips), reportInfo.getServiceName(), String.valueOf(remainDayInfo.getRemainDays())));
                    bottomBar.setPriceInfo(reportInfo.getPriceInfo(), reportInfo.getServiceUid());
                } else {
                    if (!"1".equals(reportInfo.getBuyFlag())) {
                        bottomBar.setPriceInfo(reportInfo.getPriceInfo(), reportInfo.getServiceUid());
                    } else {
                        bottomArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the error goes to ExceptionHandler and the bottom area keeps its
                // current visibility.
                ExceptionHandler.getInstance().handle(getActivity(), e);
            }
        });
    }

    public void share() {
        // Sharing does nothing until a report has loaded or when the share API is unavailable.
        if (reportInfo != null) {
            IShareApi shareApi = ApiManager.getInstance().getApi(IShareApi.class);
            if (shareApi.isAvailable()) {
                // Builds a share dialog from the report's title, summary and URL, plus the
                // mini-program title, path and thumbnail. It sets source "20" and passes this
                // activity's click listener for extra actions.
                shareApi.getShareDialogBuilder(getActivity()).setTitle(reportInfo.getShareTitle()).withContent(reportInfo.getShareSummary())
                        .setUrl(reportInfo.getShareUrl()).withExtraActionListener(this.getClickListener()).withMiniProgram(true).setSource("20").withLink(reportInfo.getShareUrl()).
                        setMiniProgramTitle(reportInfo.getMiniShareTitle()).withMiniProgramPath(reportInfo.getMiniShareUrl()).withThumbImageUrl(reportInfo.getMiniShareImg()).show();
            }
        }
    }

    @Override
    public void onLoggedIn() {
        // After a login the report is requested again through the fragment's presenter.
        reportView.refresh();
    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup balances initContent and registerListeners; the shared caches are cleared so
        // they do not outlive this screen.
        LoginAgency.getInstance().removeListener(this);
        HolderCache.getInstance().clear();
        RefreshManager.getInstance().unregister("BIG_DATA_RESEARCH_REPORT_ID", this);
        StockDataManager.getInstance().clear();
    }

    @Override
    public void refresh() {
        // Called by RefreshManager for the id registered above.
        reportView.refresh();
    }
}
