/*
 * Shows a pull-to-refresh list of stock-opinion articles for one list type and order type, as one
 * tab page. loadData asks ArticleManager for a page, using pageCounter and the adapter's last
 * sequence id. On success the raw result is only saved into StockCache under listType. The adapter
 * rows change when onSelected reads that cached list and the buy mode back. ArticleAdapter binds
 * each CachedArticle to a recycled row and swaps the list for an empty view when it has no rows.
 * onAttach creates the list, adapter and container, so it must run before any load or selection.
 */
package com.jalrevo.moerfinance.preferencestock.stocklist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.article.cache.CachedArticle;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.stock.StockCache;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.investment.InvestmentTabPage;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票观点列表
 */

public class StocksListView extends InvestmentTabPage {

    private final String logTag = "StocksViewOfMine";

    /**
     * Created lazily by ensureEmptyView and shown in the container instead of the list while the
     * adapter has no rows.
     */
    private View emptyView;

    /**
     * 点击事件监听
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the article that getView stored on the clicked sub-view, and the view id
            // picks the screen to open: the article detail or the stock detail.
            Article article = (ArticleOrder) v.getTag();
            switch (v.getId()) {
                case R.id.stock_article_content:
                    FlutterRouter.openArticleDetail(getContext(), article.getId());
                    break;
                case R.id.stock_message_content:
                    // The stock detail screen gets the code and name as the "stock_code" and
                    // "stock_name" extras.
                    Intent intent = new Intent(getContext(), StockDetailActivity.class);
                    intent.putExtra("stock_code", article.getStockCode());
                    intent.putExtra("stock_name", article.getStockName());
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The page's root view, cast to FrameLayout in onAttach. It holds either listView or
     * emptyView.
     */
    private FrameLayout container;

    private ArticleAdapter adapter;


    /**
     * Chooses the text of each row's comments view. It is set from the activity's intent and
     * overwritten from StockCache in onSelected.
     */
    private boolean buyMode;

    private PullToRefreshListView listView;

    /**
     * Pull-down resets the page to 0, and pull-up sets the offset to the current row count. It is
     * sent with every requestStockList call.
     */
    private ArticleDraft pageCounter = new PageCounter();

    /**
     * Passed to StockCache.saveList. True on pull-down, so the cached list for listType is
     * replaced; false on pull-up and page selection, so results past the first page are added to it.
     */
    private boolean isRefresh;


    /**
     * Identifies this page's list in StockCache and selects which loadData and onSelected calls
     * this page answers; any other option value is ignored.
     */
    private int listType;

    /**
     * Sent unchanged to requestStockList.
     */
    private String orderType;


    /**
     * Upper bound on rows loaded through pull-up. For example, at 100 rows a pull-up shows a toast
     * instead of sending a request.
     */
    private static final int MAX_COUNT = 100;

    /**
     * Delegates to the one-argument constructor, which sets up the inflater, then stores the list
     * and order types.
     */
    public StocksListView(Context context, int type, String orderType) {
        this(context);
        this.listType = type;
        this.orderType = orderType;
    }


    public StocksListView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Set here and again by the ArticleAdapter constructor, both from the same context. getView
     * inflates rows with it.
     */
    private LayoutInflater inflater;

    @Override
    public int getLayoutId() {
        return com.jalrevo.lib.R.layout.listview;
    }

    @Override
    public void onAttach() {
        // getRootView is cast to FrameLayout, so the root view must already be inflated; the
        // activity calls inflateRootView before this.
        super.onAttach();
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        container = (FrameLayout) getRootView();
        adapter = new ArticleAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so subtracting the header count gives the adapter
                // index. For example, with one header, position 1 maps to item 0 and position 0 is
                // ignored.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                Article article = adapter.getItemAt(index);
                // Rows without an id cannot open a detail page, so the click is dropped.
                if (article == null || TextUtils.isEmpty(article.getId())) {
                    return;
                }
                FlutterRouter.openArticleDetail(getContext(), article.getId());
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 together with isRefresh true makes the saved result replace the cached
                // list instead of being added to it.
                pageCounter.setPage(0);
                isRefresh = true;
                loadData(listType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with 40 rows the next request starts at offset 40 and adds to the
                // cache.
                if (adapter.getCount() < MAX_COUNT) {
                    isRefresh = false;
                    pageCounter.setOffset(adapter.getCount());
                    loadData(listType);
                } else {
                    // The pull indicator is already showing, so it is stopped here even though no
                    // request is sent.
                    stopRefreshDelayed();
                    Toast.makeText(getContext(), com.jalrevo.pay.R.string.shows_maximum_of_100, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Allows both pull-down and pull-up gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        container.addView(listView);
    }

    /**
     * 是否交易时间
     */
    public void setBuyMode(boolean buyMode) {
        this.buyMode = buyMode;
    }

    @Override
    public List<ListItem> getTasks() {
        // Returns a single task for this page's list type with 0 as its second argument.
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(listType, 0));
        return items;
    }

    @Override
    public void loadData(int option) {
        // Only this page's own list type triggers a request. The adapter's last sequence id is
        // sent with the page counter.
        if (option == listType) {
            ArticleManager.getInstance().requestStockList(pageCounter, orderType,
                    adapter.getLastId(), new HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.debug("StocksViewOfMine", response.result.toString());
                            try {
                                // The response is only written to StockCache here; the adapter
                                // rows change when onSelected reads the cache back. The first page
                                // replaces the cached list.
                                StockCache.getInstance().saveList(response.result.toString(), listType, isRefresh || pageCounter.getPage() <= 1);
                            } catch (MoerException e) {
                                ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                            }
                            // Called on success, on a failed save and on failure, so the pull
                            // indicator always ends.
                            stopRefreshDelayed();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.exception("StocksViewOfMine", "onFailure: " + msg, error);
                            stopRefreshDelayed();
                        }
                    });
        }
    }

    /**
     * Posts onRefreshComplete through the container one second later, so the indicator stays
     * visible briefly even for fast responses.
     */
    private void stopRefreshDelayed(){
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onSelected(int option) {
        // Copies the cached buy mode and list into the adapter. When the cached list is null or
        // empty, setItems keeps the current rows.
        if (option == listType) {
            setBuyMode(StockCache.getInstance().getBuyMode());
            adapter.setItems(StockCache.getInstance().getList(listType));
        }
    }

    /**
     * 条目点击监听
     */
    @Override
    public View.OnClickListener getClickListener() {
        return itemClickListener;
    }

    private void updateEmptyView() {
        ensureEmptyView();
        if (adapter.isEmpty()) {
            // removeAllViews also detaches listView, which is why the other branch checks its
            // parent before adding it back.
            container.removeAllViews();
            container.addView(emptyView);
        } else {
            container.removeView(emptyView);
            if (listView.getParent() == null) {
                container.addView(listView);
            }
        }
    }

    private void ensureEmptyView() {
        if (emptyView == null) {
            // The empty view is created once with type 0 and reused afterwards.
            emptyView = EmptyViewFactory.createEmptyViewForType(getContext(), 0);
        }
    }

    @Override
    public void onPageSelected(int groupIndex) {
        // Loads with isRefresh false. In onSuccess, a page number of 1 or less still replaces the
        // cached list.
        super.onPageSelected(groupIndex);
        // Loads only while the page is visible.
        if (isSelected()) {
            isRefresh = false;
            loadData(listType);
        }
    }

    /**
     * Holds the rows shown in the list and builds each row view, reusing rows through ViewHolder.
     */
    class ArticleAdapter extends BaseAdapter {

        /**
         * Final and never null; only setItems changes its contents.
         */
        private final ArrayList<CachedArticle> items = new ArrayList<>();

        public ArticleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<CachedArticle> data) {
            // Non-empty data replaces every row. Null or empty data keeps the old rows, yet both
            // branches recheck the empty view and notify the list.
            if (data != null && data.size() > 0) {
                items.clear();
                items.addAll(data);
                updateEmptyView();
            } else {
                updateEmptyView();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public CachedArticle getItemAt(int position) {
            // An index outside the list makes ArrayList throw IndexOutOfBoundsException; the item
            // click handler rejects only negative indexes.
            return items.get(position);
        }

        /**
         * Gives the last row's sequence id, which loadData sends as the paging cursor. With no
         * rows, get(-1) throws, so "" is returned, for example on the first load.
         */
        public String getLastId() {
            try {
                return items.get(items.size() - 1).getSequenceId();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its sub-views are looked up once. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.operations_stock_view_item, null);
                holder.articleTitle = (TextView) convertView.findViewById(R.id.article_title);
                holder.first = (TextView) convertView.findViewById(R.id.first);
                holder.second = (TextView) convertView.findViewById(R.id.second);
                holder.third = (TextView) convertView.findViewById(R.id.third);
                holder.name = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.name);
                holder.time = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.messageContent = convertView.findViewById(R.id.stock_message_content);
                holder.articleContent = (LinearLayout) convertView.findViewById(R.id.stock_article_content);
                holder.star = (TextView) convertView.findViewById(R.id.star);
                holder.crown = (TextView) convertView.findViewById(R.id.crown);
                holder.attentionIcon = (ImageView) convertView.findViewById(R.id.attention_icon);
                holder.stock = (TextView) convertView.findViewById(R.id.stock);
                holder.noIncoming = convertView.findViewById(R.id.no_incoming);
                holder.freeContainer = (LinearLayout) convertView.findViewById(R.id.free_container);
                holder.comments = (TextView) convertView.findViewById(R.id.comments);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CachedArticle article = getItemAt(position);

            // Builds the title with tags for the summary, the stock name and the stock code.
            new TitleTagSpanBuilder(getContext())
                    .setTextView(holder.articleTitle)
                    .setText(article.getTitle())
                    .addTag(article.getSummary())
                    .addTag(article.getStockName())
                    .addTag(article.getStockCode())
                    .applyToView();

            holder.name.setText(article.getNickname());
            holder.articleContent.setOnClickListener(itemClickListener);
            holder.messageContent.setOnClickListener(itemClickListener);
            // Both clickable areas carry the article so that itemClickListener can read it from
            // the tag.
            holder.messageContent.setTag(article);
            holder.articleContent.setTag(article);
            holder.first.setText(com.jalrevo.pay.R.string.charge_article);
            // The rate is shown with a percent sign even when empty. Only a non-empty rate is
            // parsed for its color.
            holder.second.setText(article.getIncomeRate() + "%");
            holder.time.setText(article.getTime());
            // Colors by sign, for example "3.5" red, "-1.2" green and "0" grey. A rate that does
            // not parse throws, is caught, and keeps whatever color the recycled row had.
            if (!TextUtils.isEmpty(article.getIncomeRate())) {
                try {
                    if (Float.parseFloat(article.getIncomeRate()) > 0) {
                        holder.second.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.text_red));
                    } else if (Float.parseFloat(article.getIncomeRate()) < 0) {
                        holder.second.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.GREEN));
                    } else if (Float.parseFloat(article.getIncomeRate()) == 0) {
                        holder.second.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.text_grey));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Fills the hold-time format string with the article's hold time.
            holder.third.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.hold_stock_time),
                    article.getHoldTime()));
            holder.articleTitle.setText(article.getTitle());
            // A star or crown badge limits the title to one ellipsized line and shows the badge
            // container; otherwise the title gets up to two lines and the container is hidden.
            if (article.isStar() || article.isCrown()) {
                holder.articleTitle.setSingleLine();
                holder.articleTitle.setEllipsize(TextUtils.TruncateAt.END);
                holder.freeContainer.setVisibility(View.VISIBLE);
                holder.star.setText(com.jalrevo.pay.R.string.star_desc);
                holder.crown.setText(article.getCrownText());
            } else {
                holder.articleTitle.setMaxLines(2);
                holder.freeContainer.setVisibility(View.GONE);
            }
            // Every badge is set to shown or hidden on each bind, because a recycled row may still
            // show a previous article's badges.
            if (article.isStar()) {
                holder.star.setVisibility(View.VISIBLE);
            } else {
                holder.star.setVisibility(View.GONE);
            }
            if (article.isCrown()) {
                holder.crown.setVisibility(View.VISIBLE);
            } else {
                holder.crown.setVisibility(View.GONE);
            }
            if (article.isAttention()) {
                holder.attentionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.attentionIcon.setVisibility(View.GONE);
            }
            // The comments text follows the page-wide buyMode, not anything on the article.
            if (buyMode) {
                holder.comments.setText(com.jalrevo.pay.R.string.article_stock_operate_status_buy);
            } else {
                holder.comments.setText(com.jalrevo.pay.R.string.follow);
            }
            // Exactly one of messageContent and noIncoming is visible. The message area also gets
            // the charge-article background.
            if (article.isNoIncoming()) {
                holder.messageContent.setVisibility(View.VISIBLE);
                holder.noIncoming.setVisibility(View.GONE);
                holder.messageContent.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.income_charge_article));
            } else {
                holder.messageContent.setVisibility(View.GONE);
                holder.noIncoming.setVisibility(View.VISIBLE);
            }
            // the free list shows the stock name, the charged list the stock code
            if (listType == 269680642) {
                holder.stock.setText(article.getStockName());
            } else {
                holder.stock.setText(article.getStockCode());
            }
            return convertView;
        }
    }

    /**
     * Caches a row's sub-views, stored as the row's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
        TextView first;
        TextView second;
        TextView third;
        TextView articleTitle;
        TextView name;
        TextView time;
        View messageContent;
        LinearLayout articleContent;
        TextView star, crown;
        TextView stock;
        ImageView attentionIcon;
        View noIncoming;
        LinearLayout freeContainer;
        TextView comments;
    }
}
