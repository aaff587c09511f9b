/*
 * Shows a ranked list of items for one code, loaded page by page as the user pulls up from the
 * bottom. init creates the presenter over a StockDataSource and attaches this view. onInit then
 * builds a PullToRefreshListView inside the layout's list_view frame and fires the first request.
 * Each pull-up advances the shared PageCounter and asks the presenter again, passing back the last
 * holder it delivered. The presenter answers through loadPage, onLoadComplete and showNoMoreData.
 * Row clicks open a user detail screen or an ask screen, depending on the item's status.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.preferencestock.datasource.StockDataSource;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.MentionedBigVHolder;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.contract.MentionedBigVContract;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.contract.MentionedBigVPresenter;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MentionedBigVView extends BaseViewGroup<MentionedBigVPresenter> implements MentionedBigVContract {

    private BigVAdapter adapter;

    /**
     * This is the last non-null holder delivered by loadPage. It stays null until the first
     * delivery and is passed back into every later request.
     */
    private MentionedBigVHolder holder;

    private String code;

    private View footerView;

    private PullToRefreshListView pullToRefreshList;

    /**
     * Tracks the paging position shared by all requests; nextPage moves it forward before each
     * load-more request.
     */
    private ArticleDraft pageLoader = new PageCounter();

    /**
     * Starts false, so the first request is not a load-more. The first pull-up sets it to true and
     * nothing here resets it, so every later request is flagged as load-more.
     */
    private boolean loadingMore = false;

    /**
     * Guards showNoMoreData, so the footer is added and pulling is disabled only once.
     */
    private boolean footerAdded = false;

    /**
     * This is the constructor's context, used to inflate rows and the footer and to start
     * activities.
     */
    private Context hostContext;

    public MentionedBigVView(Context context, String code) {
        super(context);
        this.hostContext = context;
        this.code = code;
    }

    @Override
    public void init() {
        presenter = new MentionedBigVPresenterImpl(new StockDataSource());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        FrameLayout listView = getRootView().findViewById(R.id.list_view);
        pullToRefreshList = new PullToRefreshListView(getContext());
        adapter = new BigVAdapter();
        pullToRefreshList.setAdapter(adapter);
        // PULL_FROM_END means only a pull at the bottom triggers loading; the pull-down callback
        // is left empty.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshList.getRefreshableView().setDividerHeight(0);
        pullToRefreshList.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullToRefreshList.getRefreshableView().setSelector(R.drawable.list_selector);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageLoader.nextPage();
                loadingMore = true;
                requestPage(code, pageLoader, loadingMore);
            }
        });
        listView.addView(pullToRefreshList);
        // The first request uses the page counter in its starting state, with loadingMore false
        // and a null holder.
        requestPage(code, pageLoader, loadingMore);
    }

    private void requestPage(String code, ArticleDraft pageLoader, boolean loadingMore) {
        // This reads the holder field rather than a parameter, so the presenter sees null on the
        // first call and the latest delivered holder afterwards.
        presenter.loadPageData(code, pageLoader, loadingMore, holder);
    }

    @Override
    public void loadPage(MentionedBigVHolder holder) {
        // A null holder is ignored and the current rows stay. Otherwise the adapter's rows are
        // replaced by the holder's full item list, not appended to it.
        if (holder != null) {
            this.holder = holder;
            adapter.setItems(holder.getItems());
        }
    }

    @Override
    public void showNoMoreData() {
        if (!footerAdded) {
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.getRefreshableView().addFooterView(createFooterView());
            // DISABLED stops any further pull-ups, so no more page requests can start after the
            // end of the data is reached.
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            footerAdded = true;
        }
    }

    private View createFooterView() {
        // The footer is inflated once on first use and the same view is returned on later calls.
        if (footerView == null) {
            LayoutInflater inflater = LayoutInflater.from(hostContext);
            footerView = inflater.inflate(R.layout.no_moer_data, null);
            TextView isOver = footerView.findViewById(R.id.is_over);
            isOver.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.is_over));
        }
        return footerView;
    }

    @Override
    public void onLoadComplete() {
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.mentioned_big_v;
    }

    /**
     * One listener serves both the row and its ask button, and it reads the item from the tag set
     * in bind. A row click always opens user detail. The ask button opens user detail when the
     * status is 0 and the ask screen otherwise, matching the button text chosen in bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MentionedBigVHolder.BigVItem item = (MentionedBigVHolder.BigVItem) view.getTag();
            int id = view.getId();
            if (id == com.caibuluo.app.R.id.big_v_item) {
                openUserDetail(String.valueOf(item.getId()));
            } else if (id == com.caibuluo.app.R.id.ask) {
                if (item.getStatus() == 0) {
                    openUserDetail(String.valueOf(item.getId()));
                } else {
                    AskUtils.startAskActivity(getContext(), String.valueOf(item.getId()), null);
                }
            }
        }
    };

    private void openUserDetail(String theId) {
        Intent intent = new Intent(hostContext, UserDetailActivity.class);
        // The item id, converted to a string, travels in the "theId" extra.
        intent.putExtra("theId", theId);
        hostContext.startActivity(intent);
    }


    private class BigVAdapter extends BaseAdapter {

        private List<MentionedBigVHolder.BigVItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * The given list is copied into the adapter's own list, so later changes to the caller's
         * list do not show. A null argument makes addAll throw a NullPointerException.
         */
        public void setItems(List<MentionedBigVHolder.BigVItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BigVViewHolder viewHolder;
            MentionedBigVHolder.BigVItem item = items.get(position);
            // A new row is inflated only when there is no recycled view; its BigVViewHolder is
            // stored in the tag and reused on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(hostContext).inflate(com.caibuluo.app.R.layout.mentioned_big_v_item, null);
                viewHolder = new BigVViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BigVViewHolder) convertView.getTag();
            }

            viewHolder.bind(position, item);
            // Listeners are set again on every bind, but the item they act on comes from the tag
            // refreshed in bind.
            viewHolder.askButton.setOnClickListener(itemClickListener);
            viewHolder.bigVItem.setOnClickListener(itemClickListener);
            return convertView;
        }
    }

    public class BigVViewHolder {


        private TextView number;
        private ImageView portrait;
        private ImageView userType;
        private Button askButton;
        private TextView contribution;
        private TextView writerName;
        private TextView writerBrief;
        private RelativeLayout bigVItem;

        public BigVViewHolder(View convertView) {
            number = convertView.findViewById(com.caibuluo.app.R.id.number);
            portrait = convertView.findViewById(com.jalrevo.pay.R.id.portrait);
            userType = convertView.findViewById(com.caibuluo.app.R.id.user_type);
            askButton = convertView.findViewById(com.caibuluo.app.R.id.ask);
            contribution = convertView.findViewById(com.caibuluo.app.R.id.contribution);
            writerName = convertView.findViewById(com.caibuluo.app.R.id.writer_name);
            writerBrief = convertView.findViewById(com.caibuluo.app.R.id.writer_brief_introduction);
            bigVItem = convertView.findViewById(com.caibuluo.app.R.id.big_v_item);
        }

        public void bind(int position, MentionedBigVHolder.BigVItem item) {
            setRank(position);
            ImageLoadUtils.displayDefault(item.getPortrait(), portrait);
            LoginUtil.setVipIcon(item.getVipType(), userType);
            writerName.setText(item.getName());
            contribution.setText(String.valueOf(item.getContribution()));
            writerBrief.setText(item.getBrief());
            // A status of 0 shows the see_dynamic text, and any other status shows the ask text.
            askButton.setText(getContext().getResources().getString(item.getStatus() == 0 ? com.jalrevo.pay.R.string.see_dynamic : com.jalrevo.pay.R.string.ask));
            askButton.setTag(item);
            bigVItem.setTag(item);
        }

        /**
         * Positions 0, 1 and 2 get the gold, silver and copper backgrounds with no text. Every
         * other position shows its 1-based rank, so position 3 shows "4".
         */
        private void setRank(int position) {
            // Recycled rows may still hold a number or a medal, so the text is cleared first and
            // the background is reset in the numbered branch.
            number.setText("");
            if (position == 0) {
                number.setBackgroundResource(com.caibuluo.app.R.drawable.master_gold);
            } else if (position == 1) {
                number.setBackgroundResource(com.caibuluo.app.R.drawable.master_sliver);
            } else if (position == 2) {
                number.setBackgroundResource(com.caibuluo.app.R.drawable.master_copper);
            } else {
                number.setText(String.valueOf(position + 1));
                number.setBackgroundResource(0);
            }
        }
    }
}
