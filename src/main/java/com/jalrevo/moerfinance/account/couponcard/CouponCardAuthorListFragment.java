/*
 * Lists the authors for a stored author id, built on BaseViewGroup's task mechanism. onInit places
 * a pull-to-refresh list inside the root frame. The one registered task runs loadAuthors, which
 * requests author info from the CouponCardManager singleton and hands the response text to
 * parseAuthorList along with the current refresh flag. onDataReady later reads the manager's
 * author beans and either fills the adapter or replaces the list with an empty view. setAuthorId
 * should be called before the first load, because every request sends the stored id, and each host
 * resume reloads.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.couponcard.AuthorListBean;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponCardAuthorListFragment extends BaseViewGroup {

    private final String tag = "CouponCardAuthorList";

    private AuthorListAdapter adapter;

    /**
     * Sent with every author request; it stays null until setAuthorId is called.
     */
    private String authorId;

    private PullToRefreshListView listView;

    private FrameLayout container;

    /**
     * True for a full reload and false for an appended page; passed to parseAuthorList so the
     * manager knows whether to replace or extend its data.
     */
    private boolean refresh = true;

    private PageCounter pager = new PageCounter();

    CouponCardAuthorListFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        container = (FrameLayout) getRootView();
        adapter = new AuthorListAdapter(getContext());
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(adapter);
        // Pull gestures start disabled, so the refresh listener below runs only if a pull mode is
        // turned on.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to get
                // the adapter index: with one header, a tap on position 1 opens author 0.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", adapter.getAuthor(position).getAuthorID());
                getContext().startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                // A pull down marks the load as a full reload. A pull up advances the page counter
                // first and marks the load as an append.
                refresh = true;
                runTask(269746178);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                refresh = false;
                pager.nextPage();
                runTask(269746178);
            }
        });
        container.addView(listView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Registers the single task whose id is matched in runTask and onDataReady; the three
        // ids must stay equal.
        items.add(new RequestTask(269746178, 0));
        return items;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == 269746178) {
            loadAuthors();
        }
    }

    @Override
    public void onDataReady(int taskId) {
        if (taskId == 269746178) {
            // The result is read from the manager singleton, not from the HTTP callback, so this
            // sees only what parseAuthorList stored there.
            ArrayList<AuthorListBean> authors = CouponCardManager.getInstance().getAuthorBeans();
            if (authors == null || authors.isEmpty()) {
                showEmptyView();
            } else {
                adapter.setAuthors(authors);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back scrolls to the top only when the list has rows.
        if (listView.getRefreshableView().getCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    private void loadAuthors() {
        CouponCardManager.getInstance().requestActivityAuthorInfo(authorId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> responseInfo) {
                Logger.debug(tag, responseInfo.result.toString());
                // The refresh indicator is stopped on both success and failure, so a failed
                // request does not leave it showing.
                completeRefreshLater();
                try {
                    CouponCardManager.getInstance().parseAuthorList(responseInfo.result.toString(), refresh);
                } catch (MoerException e) {
                    // Parse failures arrive as MoerException and go to the shared exception
                    // handler with this page's context.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(tag, "onFailure: " + msg, error);
                completeRefreshLater();
            }
        });
    }

    private void showEmptyView() {
        // Takes the list out of the frame and puts the empty view in its place.
        container.removeAllViews();
        container.addView(createEmptyView());
    }

    private View createEmptyView() {
        return EmptyViewFactory.createEmptyViewWithTextId(getContext(), R.drawable.empty_image,
                com.jalrevo.pay.R.string.empty_author_help);
    }

    private void completeRefreshLater() {
        // Stops the refresh indicator 1000 ms later. It is posted on the container, so it runs on
        // that view's UI thread.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Reloads on every resume, using the current author id and refresh flag.
        loadAuthors();
    }
}
