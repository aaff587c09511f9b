/*
 * Shows the question tab of the search screen as a pull-to-refresh list backed by QuestionAdapter.
 * init creates the presenter and attaches this view, and onInit builds the list, so both must run
 * before runTask starts a search. Each load passes the keyword, the shared page counter and the
 * current question list to the presenter. The presenter then drives the loading, empty and data
 * states through the view callbacks below. Tapping a row records the keyword in search history and
 * opens the question detail route with that question's id.
 */
package com.jalrevo.moerfinance.search.holder.questions;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.search.EmptySearchViewGroup;
import com.jalrevo.moerfinance.search.SearchActivity;
import com.jalrevo.moerfinance.search.EmptySearchView.HistoryItemClickListener;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionListView extends EmptySearchViewGroup<SearchContract.QuestionsPresenter> implements SearchContract.QuestionsView {

    private QuestionAdapter adapter;
    private final String logTag = "QuestionView";

    /**
     * Handed to the presenter on every load and replaced by the list showData receives, so each
     * load sees the most recently shown questions.
     */
    private List<Questions.ListBean> questions = new ArrayList<>();

    public QuestionListView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_stock_view;
    }

    @Override
    public void init() {
        super.init();
        // A fresh SearchModel-backed presenter is created here; loadQuestions depends on it, so
        // runTask must not be called before init.
        presenter = new QuestionPresenterImpl(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        initViews();
        initList();
    }

    private void initList() {
        adapter = new QuestionAdapter();
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-down restarts from page 0, while load-more advances the same shared counter
                // before loading, so both paths go through the one loadQuestions call.
                pageCounter.setPage(0);
                loadQuestions();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.nextPage();
                loadQuestions();
            }
        });
        adapter.notifyDataSetChanged();
        adapter.setListener(new HistoryItemClickListener() {
            @Override
            public void onStockClick(View view, int position) {
                // History is updated and the keyword saved with type code "2" before navigation,
                // so this happens even if the route fails to open.
                refreshHistory();
                SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "2");
                // The clicked position is used directly as an index into the adapter's item list,
                // so it must refer to the same list the adapter displayed.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/questiondetail/QuestionDetail")
                        .withString("bundle_key_question_id", adapter.getItems().get(position).getId())
                        .navigation(getContext());
            }
        });
    }

    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        // A new search always resets paging to the first page before requesting, then shows the
        // loading state.
        pageCounter.setPage(0);
        loadQuestions();
        stateView.startLoading();
    }

    private void loadQuestions() {
        presenter.loadQuestions(SearchActivity.searchKeyword, pageCounter, questions);
    }

    @Override
    public void showLoading() {
        stateView.getView().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The list is emptied while loading, so stale results from a previous keyword are not
        // shown under the spinner.
        adapter.clear();
    }

    @Override
    public void hideLoading() {
        stateView.getView().setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // The empty hint appears only once the loading view has been hidden, and the list is
        // cleared in every case.
        if (stateView.getView().getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.clear();
    }

    @Override
    public void hideEmptyHint() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        pullToRefresh.onRefreshComplete();
    }

    @Override
    public void showData(int headCount, List<Questions.ListBean> questions) {
        // Both the held list and the adapter take the presenter's list, keeping the next page
        // request in step with what is displayed.
        this.questions = questions;
        adapter.setData(headCount, questions);
    }
}
