/*
 * Shows a pull-to-refresh list of articles of one data type, loaded page by page through
 * ArticleManager and drawn by an inner BaseAdapter. A pull-down, a pull-up or a matching IntValue
 * event on the EventBus sets the page counter and isRefresh, then calls loadByType to request the
 * page. ArticleManager parses the reply into its per-type cache, and showListByType copies that
 * cache into the adapter. Each finished or failed request posts an EmptyValue event and closes
 * this list's own refresh indicator 500 ms later. setMode only counts before onInit, and
 * setDataType must be called before any load, since both values are read there.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.values.ValueHolders;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章列表
 */
public class ArticleListView extends BaseView implements HeaderScrollHelper.ScrollableContainer {

    private static final String TAG = "ArticleListView";

    /**
     * 列表视图
     */
    private PullToRefreshListView listView;

    /**
     * 空视图
     */
    private View emptyView;

    /**
     * 数据类型
     */
    private int dataType;

    /*
    列表适配器
     */
    private ArticleAdapter adapter;

    /**
     * Created on first use by getInflater and reused for every row.
     */
    private LayoutInflater inflater;

    /**
     * When true, the "没有更多了" (no more) toast after an empty pull-up is not shown. scheduleTasks
     * sets it, and each pull or refresh event clears it.
     */
    private boolean noMoreNotified = false;

    /**
     * Applied to the list only once, in onInit, so setMode has an effect only when it is called
     * before onInit.
     */
    PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;

    /**
     * Shared by the portrait and name views of every row. getView stores the author's user id in
     * each view's tag, and onUserClick reads it back.
     */
    private View.OnClickListener clickListener = this::onUserClick;

    /**
     * Page number: pull-down and refresh events set it to 0, pull-up moves to the next page, and
     * a failed pull-up moves it back, so that page is requested again.
     */
    private ArticleDraft pageCounter = new PageCounter();

    /**
     * True for a pull-down or refresh event and false for a pull-up. The reply handlers use it to
     * choose between the empty view and the toast, and onFailure uses it to decide whether to step
     * the page back.
     */
    private boolean isRefresh = true;

    public ArticleListView(Context context) {
        super(context);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Opens UserDetailActivity with the tag's user id as the "theId" extra. Clicks on any other
     * view id are ignored.
     */
    private void onUserClick(View view) {
        int id = view.getId();
        if (id == R.id.name || id == R.id.portrait) {
            String authorId = (String) view.getTag();
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("theId", authorId);
            getContext().startActivity(intent);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onInit() {
        emptyView = getRootView().findViewById(com.caibuluo.app.R.id.empty);
        listView = (PullToRefreshListView) getRootView().findViewById(com.jalrevo.lib.R.id.list_view);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
        // Rows are separated by a 10 dp gap drawn in a fixed light colour.
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#FFF9FAFC")));
        listView.getRefreshableView().setDividerHeight(DimenUtils.dpToPx(10.0F));
        // Uses whatever mode setMode stored before this point; the default is BOTH, which allows
        // pulls in both directions.
        listView.setMode(mode);
        listView.setOnItemClickListener(this::onItemClick);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull clears noMoreNotified, so an empty result from this pull can show the
                // toast again.
                noMoreNotified = false;
                isRefresh = true;
                pageCounter.setPage(0);
                loadByType(dataType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                noMoreNotified = false;
                isRefresh = false;
                // The counter moves before the request is sent. loadByType always gets dataType,
                // so the page requested belongs to the type given to setDataType.
                pageCounter.nextPage();
                loadByType(dataType);
            }
        });
    }

    /**
     * ListView positions count header views, so they are subtracted before the adapter is indexed.
     * With one header, position 1 maps to article 0, and a click on the header at position 0 gives
     * -1 and is ignored.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int realPosition = position - listView.getRefreshableView().getHeaderViewsCount();
        if (realPosition < 0 || realPosition >= adapter.getCount()) {
            return;
        }
        Article article = adapter.getArticleAt(realPosition);

        // Articles with no id open nothing.
        if (article != null && !TextUtils.isEmpty(article.getArticleId())) {
            FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
        }
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns a single RequestTask built from this view's data type, with 0 as its second
     * argument.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(dataType, 0));
        return items;
    }

    /**
     * After the base scheduling runs, noMoreNotified is set, so the no-more toast stays hidden
     * until the user pulls again or a refresh event arrives.
     */
    @Override
    protected synchronized void scheduleTasks() {
        super.scheduleTasks();
        noMoreNotified = true;
    }

    /**
     * Only types 269680673 and 269680675 send a request, through requestHotArticles and
     * requestPurchaseBoxes. Both pass the shared pageCounter and handle the reply in the same way;
     * any other type does nothing.
     */
    @Override
    public void loadByType(final int type) {
        if (type == 269680673) {
            ArticleManager.getInstance().requestHotArticles(pageCounter, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + type + "#" + response.result.toString());
                    // finishLoading runs before parsing, so the refresh indicators close even when
                    // parsing throws a MoerException.
                    finishLoading();
                    try {
                        // The second argument is the inverse of isRefresh, so it is true only for
                        // pull-up loads. When parsing returns 0 on a refresh, the empty view
                        // appears only if the cached list for the type is also empty. When it
                        // returns 0 on a pull-up, the toast shows unless noMoreNotified is set.
                        if (ArticleManager.getInstance().parseArticleList(type, isRefresh ? false : true, response.result.toString()) == 0) {
                            if (isRefresh) {
                                //没有数据时显示空视图
                                List<Article> lists = ArticleManager.getInstance().getArticlesByType(type);
                                if (lists.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!noMoreNotified) {
                                    Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A non-zero result hides the empty view and reloads the adapter from
                            // ArticleManager's cache for this type.
                            emptyView.setVisibility(View.GONE);
                            showListByType(type);
                        }
                    } catch (MoerException e) {
                        // Parse errors go to the shared ExceptionHandler, and the adapter keeps
                        // its previous rows because showListByType is not reached.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Only a pull-up rolls the counter back: if nextPage had moved it from 2 to 3,
                    // it returns to 2, so the next pull-up asks for the same page again. A failed
                    // refresh stays at 0.
                    if (!isRefresh) {
                        pageCounter.setPage(pageCounter.getPage() - 1);
                    }
                    finishLoading();
                }
            });
        } else if (type == 269680675) {
            // Same flow as the branch above, but against requestPurchaseBoxes.
            ArticleManager.getInstance().requestPurchaseBoxes(pageCounter, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + type + "#" + response.result.toString());
                    finishLoading();
                    try {
                        if (ArticleManager.getInstance().parseArticleList(type, isRefresh ? false : true, response.result.toString()) == 0) {
                            if (isRefresh) {
                                //没有数据时显示空视图
                                List<Article> lists = ArticleManager.getInstance().getArticlesByType(type);
                                if (lists.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!noMoreNotified) {
                                    Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                            showListByType(type);
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (!isRefresh) {
                        pageCounter.setPage(pageCounter.getPage() - 1);
                    }
                    finishLoading();
                }
            });
        }
    }

    /**
     * 显示对应类型的文章列表
     *
     * @param type 数据类型
     */
    @Override
    public void showListByType(int type) {
        // Replaces the adapter's rows with ArticleManager's cached list for the type. setItems
        // keeps the old rows when that list is null or empty.
        List<Article> lists = ArticleManager.getInstance().getArticlesByType(type);
        adapter.setItems(lists);
    }

    @Override
    public void release() {

    }

    /**
     * 完成加载
     */
    private void finishLoading() {
        // DiscoveryPage subscribes to EmptyValue and completes its own pull-to-refresh pager when
        // it arrives.
        EventBus.getDefault().post(new ValueHolders.EmptyValue());
        // The list's own indicator is closed 500 ms later through postDelayed on the list view.
        listView.postDelayed(this::stopRefresh, 500);
    }

    private void stopRefresh() {
        listView.onRefreshComplete();
    }

    class ArticleAdapter extends BaseAdapter {

        /**
         * Holds the rows currently shown. Only setItems changes it, by copying the given list into
         * it.
         */
        private final List<Article> articles = new ArrayList<>();

        void setItems(List<Article> lists) {
            // A null or empty list leaves the current rows in place, so a load that yields nothing
            // does not blank the list, but the adapter is still notified.
            if (lists != null && lists.size() > 0) {
                articles.clear();
                articles.addAll(lists);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return getArticleAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        public Article getArticleAt(int position) {
            // Throws IndexOutOfBoundsException for an index outside 0..getCount()-1, which is why
            // onItemClick checks the range first.
            return articles.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Article article = getArticleAt(position);
            // Rows are inflated once and then recycled. The ViewHolder kept in the tag saves the
            // findViewById lookups for reused rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getInflater().inflate(com.caibuluo.app.R.layout.article_list_view_item, null);
                holder.title = (TextView) convertView.findViewById(androidx.room.R.id.title);
                holder.summary = (TextView) convertView.findViewById(com.caibuluo.app.R.id.summary);
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.dot = (TextView) convertView.findViewById(com.caibuluo.app.R.id.dot);
                holder.time = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.pay = (TextView) convertView.findViewById(com.caibuluo.app.R.id.pay);
                holder.praiseCount = (TextView) convertView.findViewById(com.caibuluo.app.R.id.praise_count);
                holder.browseCount = (TextView) convertView.findViewById(com.caibuluo.app.R.id.browse_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(article.getTitle());
            holder.summary.setText(article.getSummary());
            ImageLoadUtils.displaySmallPortrait(article.getPortraitUrl(), holder.portrait);
            // The user id goes into the tags of both portrait and name so the shared clickListener
            // can open that user. Both tags are set again on every bind because rows are recycled.
            holder.portrait.setTag(article.getUserId());
            holder.portrait.setOnClickListener(clickListener);
            holder.name.setText(article.getUserName());
            holder.name.setTag(article.getUserId());
            holder.name.setOnClickListener(clickListener);
            // Without a time, the text is cleared and the separator dot hidden, so a recycled row
            // shows no stale time.
            if (article.getTime() != null) {
                holder.time.setText(article.getTime());
                holder.dot.setVisibility(View.VISIBLE);
            } else {
                holder.time.setText("");
                holder.dot.setVisibility(View.GONE);
            }
            // The pay marker shows only when payType equals "2"; a null payType hides it.
            holder.pay.setVisibility(article.getPayType() == null || !article.getPayType().equals("2") ? View.GONE : View.VISIBLE);
            holder.praiseCount.setText(article.getPraiseCount());
            holder.browseCount.setText(article.getBrowseCount());

            return convertView;
        }
    }

    /**
     * Creates the inflater from the view's context on the first call and returns the same one
     * afterwards.
     */
    public LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }

    /**
     * Holds the child views of one row and is stored as that row's tag.
     */
    class ViewHolder {
        TextView title;
        TextView summary;
        ImageView portrait;
        TextView name;
        TextView dot;
        TextView time;
        TextView pay;
        TextView praiseCount;
        TextView browseCount;
    }

    @Override
    public View getContentView() {
        // Returns the pull-to-refresh list, which is null until onInit has run.
        return listView;
    }


    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Registration follows attachment, so refresh events reach this view only while it is
        // attached; onViewDetached unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Either of the two list keys reloads page 0 of this view's own
     * dataType, whichever key was posted, so one event reloads every attached ArticleListView.
     * Other keys, such as 1 or 0, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ValueHolders.IntValue intValue) {
        if (intValue.getValue() == 269680673 || intValue.getValue() == 269680675) {
            isRefresh = true;
            noMoreNotified = false;
            pageCounter.setPage(0);
            loadByType(dataType);
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.article_list_view;
    }

}
