/*
 * Shows the articles about the current stock as a list that the user can pull up from the bottom
 * to reload. getTasks registers request task 268566544. runTask for that task calls loadArticles,
 * whose success callback parses the reply into the ArticleManager cache for this stock code.
 * onDataReady reads that cache back and hands the articles to the adapter. Pulling the list up
 * calls loadArticles again. Both callbacks schedule a delayed message, which handleMessage turns
 * into onRefreshComplete.
 */
package com.jalrevo.moerfinance.preferencestock.article;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;

import java.util.ArrayList;
import java.util.List;

public class StockArticleListView extends BaseStockPage {

    private static final String TAG = "StockArticleList";
    /**
     * Message code for ending the refresh animation; finishRefreshLater sends it and handleMessage
     * checks for it, so the two must use this same value.
     */
    private static final int REFRESH_END_WHAT = 2001;
    private PullToRefreshListView listView;
    private ArticleAdapter adapter;

    public StockArticleListView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_article;
    }

    @Override
    public void onInit() {
        listView = getRootView().findViewById(R.id.pull_to_refresh_listview);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
        // Only pulling from the end of the list triggers onRefresh; there is no pull-down refresh
        // at the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAt reads items at position - 1, so a click at position 1 opens the first
                // article in the adapter.
                FlutterRouter.openArticleDetail(getContext(), adapter.getItemAt(position).getArticleId());
            }
        });
        // A pull from the end asks again for the stock's whole article set; no page number or
        // offset is passed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadArticles();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return listView;
    }



    @Override
    public List<ListItem> getTasks() {
        // Registers the one request task whose runTask and onDataReady calls drive this page.
        List<ListItem> tasks = new ArrayList<ListItem>();
        tasks.add(new RequestTask(268566544, 0));
        return tasks;
    }

    @Override
    public void runTask(int what) {
        // runTask starts the network load; the list itself is filled later in onDataReady.
        if (what == 268566544) {
            loadArticles();
        }
    }

    @Override
    public void onDataReady(int what) {
        if (what == 268566544) {
            // Reads back what parseStockArticles stored for this stock code; nothing here touches
            // the network.
            List<Article> articles = ArticleManager.getInstance().getStockArticles(getStockCode());
            adapter.setItems(articles);
        }
    }

    /**
     * Requests the stock's articles; each callback ends by scheduling the refresh indicator to
     * stop, whether or not parsing succeeds.
     */
    private void loadArticles() {
        ArticleManager.getInstance().requestStockArticles(getStockCode(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Only the cache is updated here; the list is not redrawn until onDataReady runs
                // again.
                Logger.info(TAG, response.data.toString());
                // Scheduled before parsing, so the pull-to-refresh indicator still stops when
                // parseStockArticles throws.
                finishRefreshLater();
                try {
                    ArticleManager.getInstance().parseStockArticles(getStockCode(), response.data.toString(), true);
                } catch (MoerException e) {
                    // Parse failures go to the shared handler with this page's context and do not
                    // propagate out of the callback.
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(TAG, "onFailure: " + content, error);
                finishRefreshLater();
            }
        });
    }

    protected void finishRefreshLater() {
        // The indicator stops one second after the response, not at once; the message goes to this
        // page's handler and ends up in handleMessage.
        getHandler().sendEmptyMessageDelayed(REFRESH_END_WHAT, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_END_WHAT) {
            listView.onRefreshComplete();
        }
        // Returns true for every message, so any message this page receives counts as handled, not
        // only REFRESH_END_WHAT.
        return true;
    }

    /**
     * Adapter holding its own copy of the article list; rows change only through setItems.
     */
    class ArticleAdapter extends BaseAdapter {

        private final List<Article> items = new ArrayList<Article>();
        private final LayoutInflater inflater = LayoutInflater.from(getContext());

        public void setItems(List<Article> items) {
            // Null or empty input is ignored, so an empty result leaves the previous rows on
            // screen rather than clearing them.
            if(null == items || items.isEmpty()) {
                return;
            }
            // Replaces rather than appends: the old rows are cleared before the new ones are
            // copied in.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public Article getItemAt(int position) {
            // Subtracts one from the position: position 1 returns items.get(0).
            return items.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so an id follows the row slot and not the article.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder holder;
            View view;
            // View-holder pattern: a new row is inflated and its child views are looked up once,
            // then kept in the tag for reuse when the row is recycled.
            if (null == convertView) {
                holder = new ArticleViewHolder();
                view = inflater.inflate(R.layout.preference_stock_article_item, null);
                holder.portrait = view.findViewById(R.id.portrait);
                holder.title = view.findViewById(R.id.article_title);
                holder.nickname = view.findViewById(R.id.name);
                holder.time = view.findViewById(R.id.time);
                holder.commentsCount = view.findViewById(R.id.comments_count);
                holder.stock = view.findViewById(R.id.stock);
                holder.image = view.findViewById(R.id.user_type);
                view.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
                view = convertView;
            }
            // Unlike getItemAt, this indexes items directly by the adapter position.
            Article article = items.get(position);

            // The title gets the tag text and the extra text as tags, and is highlighted only when
            // the highlight flag is exactly the string "1".
            TitleTagSpanBuilder builder = new TitleTagSpanBuilder(getContext());
            builder.setTextView(holder.title)
                    .setText(article.getTitle())
                    .addTag(article.getTagText())
                    .addTag(article.getExtraText())
                    .setHighlight("1".equals(article.getHighlightFlag()))
                    .applyToView();
            // Every view in the holder is set on each bind, so a recycled row shows none of the
            // previous article's values.
            LoginUtil.setVipIcon(article.getVipType(), holder.image);
            ImageLoadUtils.displayDefault(article.getPortraitUrl(), holder.portrait);
            holder.nickname.setText(article.getNickname());
            holder.time.setText(article.getTime());
            holder.commentsCount.setText(article.getCommentCount());
            // ArticleUtil fills the stock tip view from the whole article.
            ArticleUtil.showArticleTip(article, holder.stock);
            return view;
        }

        /**
         * Cached child views of one row, stored as that row view's tag.
         */
        class ArticleViewHolder {
            ImageView portrait;
            TextView title;
            TextView nickname;
            TextView time;
            TextView commentsCount;
            ImageView image;
            TextView stock;
        }
    }
}
