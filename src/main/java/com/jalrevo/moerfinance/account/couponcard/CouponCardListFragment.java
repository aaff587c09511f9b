/*
 * Lists coupon cards from CouponCardManager in a pull-to-refresh list and opens a page chosen by
 * the card's type when a card is tapped. The one registered task runs loadCards, which requests
 * cards with the shared page counter and passes the response text to parseCouponCardBeans along
 * with the refresh flag. onDataReady then reads the manager's cards and either fills the adapter
 * or swaps in an empty view. The list and the empty view take turns as the root frame's only
 * child, and onDataReady puts the list back when cards return. refresh() resets paging and
 * reloads.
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
import com.jalrevo.moerfinance.article.ArticleListActivity;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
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
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

class CouponCardListFragment extends BaseViewGroup {

    private final String tag = "CouponCardList";

    private CouponCardAdapter adapter;

    private PullToRefreshListView listView;

    private FrameLayout container;

    /**
     * True for a full reload and false for an appended page; passed to parseCouponCardBeans.
     */
    private boolean refresh = true;

    /**
     * Shared by pull-up paging, refresh() and loadCards; its current state goes with each request.
     */
    private PageCounter pager = new PageCounter();

    CouponCardListFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        container = (FrameLayout) getRootView();
        adapter = new CouponCardAdapter(getContext());
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(adapter);
        // Pull gestures start disabled, so the refresh listener below runs only if a pull mode is
        // turned on.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this::onCardClick);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                // A pull down reloads in full. A pull up advances the page counter first and marks
                // the result as an append.
                refresh = true;
                runTask(269746177);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                refresh = false;
                pager.nextPage();
                runTask(269746177);
            }
        });
        container.addView(listView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    private void onCardClick(AdapterView parent, View view, int position, long id) {
        // Header views are counted in ListView positions, so they are subtracted to get the
        // adapter index: with one header, position 1 is card 0.
        position -= listView.getRefreshableView().getHeaderViewsCount();
        CouponCardBean bean = adapter.getCard(position);
        String couponUriType = bean.getCouponUriType();
        // The intent starts with no target, and each handled case sets its class and extras. A
        // null uri type is mapped to "" because switching on a null String throws
        // NullPointerException, so it falls to default and nothing opens.
        Intent intent = new Intent();
        // the coupon's uri type decides which page opens
        switch (couponUriType == null ? "" : couponUriType) {
            // Type "1" opens the author's article list, "6" opens the author's user page, and "10"
            // opens the studio subscription page keyed by studio id.
            case "1":
                intent.setClass(getContext(), ArticleListActivity.class);
                intent.putExtra("theId", bean.getAuthorId());
                intent.putExtra("portraitUrl", bean.getImg());
                break;
            case "6":
                intent.setClass(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", bean.getAuthorId());
                break;
            case "10":
                intent.setClass(getContext(), StudioSubscribeDetailActivity.class);
                intent.putExtra("groupId", bean.getStudioId());
                break;
            default:
                return;
        }
        // Only the handled types reach this point, so the intent always has a target class.
        getContext().startActivity(intent);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Single task registration; the id must match the checks in runTask and onDataReady.
        items.add(new RequestTask(269746177, 0));
        return items;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == 269746177) {
            loadCards();
        }
    }

    @Override
    public void onDataReady(int taskId) {
        if (taskId == 269746177) {
            ArrayList<CouponCardBean> cards = CouponCardManager.getInstance().getCouponCardBeans();
            // A null or empty result replaces the list with the empty view until cards arrive again.
            if (cards == null || cards.isEmpty()) {
                showEmptyView();
            } else {
                // After showEmptyView the list has no parent, so it is put back into the frame
                // before the new cards are shown.
                if (listView.getParent() == null) {
                    container.removeAllViews();
                    container.addView(listView);
                }
                adapter.setCards(cards);
            }
        }
    }

    /**
     * Loads the first page again and replaces the list.
     */
    void refresh() {
        refresh = true;
        // A fresh counter drops any pages advanced by earlier pull-ups, so the next request starts
        // from the counter's initial page.
        pager = new PageCounter();
        runTask(269746177);
    }

    @Override
    public void onBackPressed() {
        // Back scrolls to the top only when the list has rows.
        if (listView.getRefreshableView().getCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    private void loadCards() {
        // The current pager object is sent, so pull-up's nextPage and the new counter from
        // refresh() both affect the next request.
        CouponCardManager.getInstance().requestCouponCards(pager, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> responseInfo) {
                Logger.debug(tag, responseInfo.result.toString());
                // The refresh indicator is stopped on both success and failure, so a failed
                // request does not leave it showing.
                completeRefreshLater();
                try {
                    CouponCardManager.getInstance().parseCouponCardBeans(responseInfo.result.toString(), refresh);
                } catch (MoerException e) {
                    // Parse failures arrive as MoerException and go to the shared exception
                    // handler.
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
        // Replaces the list with the empty view; onDataReady restores the list when cards arrive.
        container.removeAllViews();
        container.addView(createEmptyView());
    }

    private View createEmptyView() {
        return EmptyViewFactory.createEmptyViewWithTextId(getContext(), R.drawable.empty_image, com.jalrevo.pay.R.string.empty_help);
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
}
