/*
 * Base for search screens whose layout holds an empty-keyword panel, a no-results panel with six
 * shortcut entries, a loading indicator and a pull-to-refresh result list. initViews, called once
 * the root view is set, wires the six shortcuts to this group's onClick and attaches a child
 * EmptySearchView to the empty_content area. It also sets the list to refresh in both directions
 * and hides the soft keyboard when a drag begins. Two shortcuts open the studio discovery page
 * with a preselected tab index, and four open the master-and-stock page with a type string mapped
 * from a digit code.
 */
package com.jalrevo.moerfinance.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.search.view.SearchStateView;
import com.jalrevo.search.R;

import java.util.Objects;

public abstract class EmptySearchViewGroup<P extends MvpContract.BasePresenter> extends BaseViewGroup<P> implements View.OnClickListener {
    private static final String TAG = "EmptySearchViewGroup";

    /**
     * 在搜索关键字为空的时候显示
     */
    protected EmptySearchView emptySearchView;

    /**
     * 刷新控件
     */
    protected PullToRefreshRecyclerView pullToRefresh;

    /**
     * 搜索为空时展示的视图
     */
    protected View emptyView;

    /**
     * 加载中的状态视图
     */
    protected SearchStateView stateView;

    /**
     * 分页参数
     */
    protected final PageCounter pageCounter = new PageCounter(0);

    protected EmptySearchViewGroup(Context context) {
        super(context);
    }

    /**
     * 刷新搜索历史记录
     */
    public void refreshHistory() {
        // Valid only after initViews has created emptySearchView.
        emptySearchView.showHistory();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        pageCounter.setPageSize(20);
        emptyView = getRootView().findViewById(R.id.search_empty_view);
        stateView = new SearchStateView((ChrysanthemumLoadingView) getRootView().findViewById(R.id.search_loading_view),
                (PullToRefreshRecyclerView) getRootView().findViewById(R.id.pull_to_refresh_recycler_view));
        emptyView.findViewById(R.id.rl_popularity).setOnClickListener(this);
        emptyView.findViewById(R.id.rl_lively).setOnClickListener(this);
        emptyView.findViewById(R.id.rl_fans).setOnClickListener(this);
        emptyView.findViewById(R.id.rl_writer).setOnClickListener(this);
        emptyView.findViewById(R.id.rl_shot_line).setOnClickListener(this);
        emptyView.findViewById(R.id.rl_steady).setOnClickListener(this);
        // The child gets the empty_content subtree as its root and is attached here, before the
        // result list is set up.
        emptySearchView = new EmptySearchView(getContext());
        emptySearchView.setRootView(getRootView().findViewById(R.id.empty_content));
        emptySearchView.onAttach();

        pullToRefresh = getRootView().findViewById(R.id.pull_to_refresh_recycler_view);
        // Declares that adapter changes do not alter the list's own size, so RecyclerView can skip
        // relaying out the list itself.
        pullToRefresh.getRefreshableView().setHasFixedSize(true);
        pullToRefresh.setLoadingBackgroundColor(getContext().getResources().getColor(R.color.color11));
        // BOTH enables pull-down and pull-up gestures.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);


        pullToRefresh.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag hides the keyboard; settling and idle states are
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // requireNonNull throws if the system returns no InputMethodManager.
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(
                            getRootView().getWindowToken(), 0);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The studio shortcuts pass a tab index; the other four pass digit codes that toMasterType
        // turns into names: rl_fans "4" becomes "fans", rl_writer "3" "popularity", rl_shot_line
        // "2" "week", rl_steady "1" "month".
        if (R.id.rl_popularity == id) {
            openStudioDiscovery(0);
        } else if (R.id.rl_lively == id) {
            openStudioDiscovery(1);
        } else if (R.id.rl_fans == id) {
            openMasterAndStock("4");
        } else if (R.id.rl_writer == id) {
            openMasterAndStock("3");
        } else if (R.id.rl_shot_line == id) {
            openMasterAndStock("2");
        } else if (R.id.rl_steady == id) {
            openMasterAndStock("1");
        }
    }

    /**
     * 打开明星工作室
     *
     * @param position 默认选中哪一个tab  0:人气工作室  1：活跃工作室
     */
    private void openStudioDiscovery(int position) {
        // The tab index travels as the int extra "index_key".
        ARouter.getInstance().build("/discovery/StudioDiscovery").withInt("index_key", position).navigation(getContext());
    }

    /**
     * 打开大将与股票
     */
    private void openMasterAndStock(String type) {
        ARouter.getInstance().build("/MasterAndStock/MasterAndStock").withString("type", toMasterType(type)).navigation(getContext());
    }

    /**
     * 将数字转为type
     */
    private String toMasterType(String type) {
        // Maps the digit code to the string sent as the "type" extra.
        if ("2".equals(type)) {
            return "week";
        } else if ("1".equals(type)) {
            return "month";
        } else if ("3".equals(type)) {
            return "popularity";
        } else if ("4".equals(type)) {
            return "fans";
        }
        // Any other code yields an empty string; every caller here passes one of the four mapped
        // codes.
        return "";
    }
}
