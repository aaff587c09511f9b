/*
 * Provides the breakthrough selection list as a view group that is not a framework fragment, with
 * a recycler view wrapped in a pull-to-refresh view whose pulling is turned off. init creates and
 * attaches the presenter, and onAttach builds the list and requests data. Results arrive in
 * refreshPurchaseState, which stores them in the adapter and passes them to the hosting activity.
 * The purchase state drives the adapter's row count and row types, and also the activity's choice
 * of button behavior.
 */
package com.jalrevo.moerfinance.research.breakthroughselection;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.research.breakthroughselection.contract.BreakthroughSelectionPresenter;
import com.jalrevo.moerfinance.research.breakthroughselection.contract.BreakthroughSelectionView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.research.R;

public class BreakthroughSelectionListFragment extends BaseViewGroup<BreakthroughSelectionPresenter> implements BreakthroughSelectionView {
    /**
     * Message code that handleMessage answers by redrawing the adapter.
     */
    private static final int MSG_REFRESH = 2001;
    private SelectionAdapter adapter;
    /**
     * The hosting activity's listener, passed on to the adapter so row clicks reach the activity's
     * onClick.
     */
    private View.OnClickListener clickListener;
    private PullToRefreshRecyclerView refreshView;

    public BreakthroughSelectionListFragment(Context context, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void init() {
        // The presenter must exist and have this view attached before onAttach calls requestData.
        presenter = new BreakthroughSelectionPresenterImpl(new ResearchRepository());
        presenter.attachView(this);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The root inflated from R.layout.listview is cast to FrameLayout, so that layout's root
        // must be one.
        FrameLayout frameLayout = (FrameLayout) getRootView();
        refreshView = new PullToRefreshRecyclerView(getContext());
        MoerRecyclerView moerRecyclerView = refreshView.getRefreshableView();
        moerRecyclerView.setHasFixedSize(true);
        frameLayout.addView(refreshView);
        adapter = new SelectionAdapter(getContext(), getClickListener());
        refreshView.setAdapter(adapter);
        // With pulling disabled, reloads come only from requestData, which runs here and from the
        // activity's onRefresh.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        requestData();
    }

    public void requestData() {
        presenter.loadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            adapter.notifyDataSetChanged();
        }
        // Every message is reported as handled, whatever its code.
        return true;
    }

    @Override
    public void refreshPurchaseState(BreakthroughSelectionInfo info) {
        // A null result is ignored, so the adapter and the activity keep their previous state. The
        // cast requires the context to be a BreakthroughSelectionActivity.
        if (info != null) {
            adapter.setInfo(info);
            ((BreakthroughSelectionActivity)getContext()).refreshPurchaseState(info);
        }
    }

    public boolean isPurchased() {
        // No info yet counts as purchased, so before the first load the list shows 3 rows and the
        // right button opens chat.
        return adapter.getInfo() == null || "1".equals(adapter.getInfo().getBuyFlag());
    }

    public void share() {
        IShareApi api = ApiManager.getInstance().getApi(IShareApi.class);
        if (api.isShareEnabled()) {
            api.getShareDialogBuilder((Activity) getContext())
                    .setTitle(getContext().getResources().getString(R.string.break_through_the_selection))
                    .setContent(getContext().getResources().getString(R.string.share_break_through_the_selection_tips))
                    .withLink("https://www.share.example/stockSelect.json")
                    .show();
        }
    }

    private class SelectionAdapter extends ResearchAdapter {

        public SelectionAdapter(Context context, View.OnClickListener listener) {
            super(context, listener);
        }

        public void setInfo(BreakthroughSelectionInfo info) {
            if (info != null) {
                this.info = info;
                notifyDataSetChanged();
            }
        }

        // Purchased users see a different set of item types in the first three rows
        @Override
        public int getItemViewType(int position) {
            // For buyers, position 0 maps to type 7, 1 to 4 and 2 to 5. The count is 3 for them,
            // so the default case is not reached. Non-buyers use positions 0 to 5 as their own
            // types.
            if (isPurchased()) {
                switch (position) {
                    case 0:
                        position = 7;
                        break;
                    case 1:
                        position = 4;
                        break;
                    case 2:
                        position = 5;
                        break;
                    default:
                        break;
                }
            }
            return position;
        }

        @Override
        public int getItemCount() {
            // Buyers get 3 rows and everyone else gets 6. The count is read again on each layout,
            // so setInfo's notify applies a change in purchase state.
            return isPurchased()? 3:6;
        }
    }

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
