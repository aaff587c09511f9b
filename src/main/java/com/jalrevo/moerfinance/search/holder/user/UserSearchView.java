/*
 * Shows the user tab of the search page. runTask and pull-down reset pageCounter to 0, pull-up
 * advances it, and every path then calls loadUsers. loadUsers asks the presenter for results for
 * SearchActivity.searchKeyword, passing the counter and the current list. The presenter answers
 * through showUsers, showContent or showEmptyView, and finishRefresh. Tapping a row refreshes
 * history, opens the user detail route with that user's id, and records the keyword in
 * SearchManager.
 */
package com.jalrevo.moerfinance.search.holder.user;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.search.EmptySearchView;
import com.jalrevo.moerfinance.search.EmptySearchViewGroup;
import com.jalrevo.moerfinance.search.SearchActivity;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Users;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

public class UserSearchView extends EmptySearchViewGroup<SearchContract.SearchPresenter> implements SearchContract.SearchView {

    private final String logTag = "UserView";

    private UserSearchAdapter adapter;
    /**
     * This list goes to the presenter on every load, and showUsers replaces the whole reference,
     * so the presenter always gets back the array it last delivered.
     */
    private List<Users.ListBean> users = new ArrayList<>();

    public UserSearchView(Context context) {
        super(context);

    }

    @Override
    public void init() {
        super.init();

        // The presenter is created and attached here, so init must run before runTask or a pull
        // refresh calls loadUsers.
        presenter = new UserSearchPresenterImpl(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_stock_view;
    }

    @Override
    public void onInit() {
        super.onInit();

        initViews();
        adapter = new UserSearchAdapter();
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.setPage(0);
                loadUsers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.nextPage();
                loadUsers();
            }
        });
        // The listener type comes from the history view and its method is named onStockClick, but
        // here it handles a tap on a user row.
        adapter.setOnItemClickListener(new EmptySearchView.HistoryItemClickListener() {
            @Override
            public void onStockClick(View view, int position) {
                refreshHistory();
                // The id is read from the adapter's data at the tapped position, so that data must
                // still line up with the rows on screen; String.valueOf turns the id into the
                // "theId" string extra.
                ARouter.getInstance().build("/user/UserDetail")
                        .withString("theId", String.valueOf(adapter.getData().get(position).getUserId()))
                        .navigation(getContext());
                SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "6");
            }
        });
    }

    @Override
    public void runTask(int type) {
        super.runTask(type);

        // Every run of the task starts over at page 0 for the current keyword.
        pageCounter.setPage(0);
        loadUsers();
        stateView.startLoading();
    }


    private void loadUsers() {
        Logger.debug(logTag, SearchActivity.searchKeyword);
        presenter.searchUsers(SearchActivity.searchKeyword, pageCounter, users);
    }

    @Override
    public void showUsers(int page, List<Users.ListBean> array) {
        // The list is kept so that the next loadUsers hands this array back to the presenter along
        // with the page counter.
        users = array;
        adapter.setData(page, array);
    }

    @Override
    public void showContent() {
        stateView.getView().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideContent() {
        stateView.getView().setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // The empty view appears only after hideContent has hidden the list. If a later load comes
        // back empty while results are still shown, the list stays visible.
        if (stateView.getView().getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is notified in either case so the list redraws even when the empty view
        // stays hidden.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        pullToRefresh.onRefreshComplete();
    }
}
