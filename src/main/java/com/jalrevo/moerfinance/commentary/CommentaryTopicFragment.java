/*
 * Shows a pull-to-refresh list of the commentaries under one topic and opens a commentary's detail
 * page when an item is tapped. getTasks declares a load task and the topic's cache id, runTask
 * starts the first load, and loadData asks CommentaryDataManager for a page and has it parse the
 * result under topicId.hashCode(). onDataReady reads that same cache back into the adapter.
 * Pulling down restarts at page 0, while pulling up moves to the next page and passes the id of
 * the last commentary shown. Each response, success or failure, stops the refresh indicator one
 * second later through the handler.
 */
package com.jalrevo.moerfinance.commentary;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题的详情页面，显示话题下的所有文章列表
 */
public class CommentaryTopicFragment extends BaseViewGroup {

    private static final String LOG_TAG = "CommentaryTopicDetail";
    private static final int MSG_STOP_REFRESH = 3001;
    private PullToRefreshListView listView;
    private CommentaryAdapter adapter;
    /**
     * True for a refresh from the top and false for loading more; loadData and its callback read
     * it to choose the cursor and the parse mode.
     */
    private boolean isRefreshFromStart = true;
    /**
     * Holds the current page number; setPage(0) and nextPage() are the only changes made to it
     * here.
     */
    private ArticleDraft articleDraft = new PageCounter();
    private String topicId;

    public CommentaryTopicFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The list is created in code and added to the content frame below, filling it with -1, -1
        // (MATCH_PARENT).
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        // Starts with pull-down only; updateLoadMode enables pull-up once the topic has
        // commentaries.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new CommentaryAdapter(getContext());
        listView.setAdapter(adapter);
        ((FrameLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content)).addView(listView, new FrameLayout.LayoutParams(-1, -1));
        RelativeLayout askOpinion = (RelativeLayout) getRootView().findViewById(com.caibuluo.app.R.id.publish_opinion);
        askOpinion.setOnClickListener(getClickListener());
        // The publish entry is visible only to VIP users.
        askOpinion.setVisibility(LoginUtil.isVipUser() ? View.VISIBLE : View.GONE);

        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down means page 0 with no cursor; pull up means the next page with the
                // adapter's last commentary id as the cursor.
                articleDraft.setPage(0);
                isRefreshFromStart = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = false;
                articleDraft.nextPage();
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CommentaryDetailActivity.class);
                // The header count is subtracted because ListView positions include header views
                // and the adapter's positions do not; e.g. with one header, a tap at position 3
                // opens adapter item 2.
                intent.putExtra("commentaryId", adapter.getCommentary(position - listView.getRefreshableView().getHeaderViewsCount()).getId());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.commentary_topic_detail;
    }

    public void setTopicId(String topicId){
        this.topicId = topicId;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        // 269877254 asks for a load; the topic's own id (its hash) keeps its list, for onDataReady,
        // updateLoadMode and the parse call alike.
        items.add(new RequestTask(269877254, 0));
        // topicId must be set before this, since calling hashCode on null throws.
        items.add(new RequestTask(topicId.hashCode(), 0));
        return items;
    }

    @Override
    public void runTask(int taskId) {
        // Only the load task acts here; the other task id is matched in onDataReady instead.
        if (taskId == 269877254) {
            articleDraft.setPage(0);
            isRefreshFromStart = true;
            loadData();
        }
    }

    @Override
    public void onDataReady(int cacheId) {
        // Other cache ids are ignored, so data for a different topic's hash never refreshes this
        // list.
        if (cacheId == topicId.hashCode()) {
            adapter.setCommentaries(CommentaryDataManager.getInstance().getCommentaries(cacheId));
            updateLoadMode();
        }
    }

    private void updateLoadMode() {
        // The mode becomes BOTH once any commentaries are cached and is not set back here.
        if (CommentaryDataManager.getInstance().getCommentaries(topicId.hashCode()).size() > 0) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * topicId should be set through setTopicId before the task first runs this.
     */
    private void loadData() {
        // The cursor is null on a refresh from the start and adapter.getLastCommentaryId()
        // otherwise.
        CommentaryDataManager.getInstance().requestTopicCommentaries(topicId, articleDraft, isRefreshFromStart ? null : adapter.getLastCommentaryId(), new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, "onSuccess:" + response.result.toString());
                try {
                    CommentaryDataManager.getInstance().parseCommentaries(topicId.hashCode(),
                            isRefreshFromStart, response.result.toString());
                    // The refresh is stopped on both the success path and the MoerException path.
                    scheduleStopRefresh();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    scheduleStopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(LOG_TAG, "onFailure:" + msg, error);
                scheduleStopRefresh();
            }
        });

    }

    private void scheduleStopRefresh() {
        // Delayed by 1000 ms, so the indicator stays visible for a second after each response.
        getHandler().sendEmptyMessageDelayed(MSG_STOP_REFRESH, 1000);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_STOP_REFRESH acts, yet true is returned for every message.
        if (msg.what == MSG_STOP_REFRESH) {
            listView.onRefreshComplete();
        }
        return true;
    }

}
