/*
 * Shows a pull-to-refresh list of one author's articles, with the author chosen by the "theId"
 * extra and the "portraitUrl" extra drawn as every row's portrait. loadData clears
 * ArticleManager's author-article cache and fetches the first page. Pulling down resets the pager
 * start to 0, and pulling up sets the start to the current row count. Each response is parsed into
 * ArticleManager, and the adapter then copies the manager's whole list, not just the new page.
 * Tapping a row opens the article detail through FlutterRouter, and the title bar's left button
 * closes the screen.
 */
package com.jalrevo.moerfinance.article;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 *列表页
 */
public class ArticleListActivity extends BaseActivity {

    private static final String TAG = "ArticleListActivity";

    /**
     * 文章id
     */
    private String articleId;

    /**
     * 头像url
     */
    private String portraitUrl;

    /**
     * 文章列表适配器
     */
    private ArticleAdapter adapter;

    /**
     * 下拉刷新控件
     */
    private PullToRefreshListView listView;

    /**
     * 分页对象
     */
    private ArticleDraft pager = new PageCounter();

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_list;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        articleId = getIntent().getStringExtra("theId");
        portraitUrl = getIntent().getStringExtra("portraitUrl");
        // The article id is required, while the portrait URL may be absent.
        return !StringUtils.isEmpty(articleId);
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        // Only the back drawable and the newest-article title string are set, and 0 is passed for
        // the other resources.
        titleBar.setBarResources(
                0,
                com.jalrevo.lib.R.drawable.back,
                R.string.newest_article,
                0,
                0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initView() {
        FrameLayout container = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        adapter = new ArticleAdapter();
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty view is shown while the adapter has no rows, including before the first
        // response arrives.
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        container.addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //refreshing
                pager.setRefreshStart(0);
                // Refresh restarts paging at 0 and passes isRefresh=true to the parser.
                loadArticles(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //loading more
                pager.setLoadMoreStart(adapter.getCount());
                // The start of the next page is the number of rows already shown. For example,
                // with 20 rows loaded the request starts at 20.
                loadArticles(false);
            }
        });
        //列表 item 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts its header views in position, so they are subtracted. With
                // one header, tapping position 1 opens article 0.
                Article article = adapter.getArticle(position - listView.getRefreshableView().getHeaderViewsCount());
                if (article != null) {
                    FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // The author list in ArticleManager is a shared cache, so it is emptied before the first
        // load to start this screen from no rows.
        ArticleManager.getInstance().clearAuthorArticles();
        // The first load keeps the pager at its initial state and does not count as a refresh.
        loadArticles(false);
    }

    @Override
    protected void onRequest(int id) {

    }

    /**
     * 加载文章列表
     */
    private void loadArticles(final Boolean isRefresh){
        // The pager's current start value decides which page the server returns.
        UserManager.getInstance().fetchUserArticles(articleId,pager,new HttpCallback(){
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG,response.result.toString());
                // Refreshing is stopped before parsing so the spinner ends even if parsing throws.
                stopRefreshing();
                try {
                    ArticleManager.getInstance().parseAuthorArticles(response.result.toString(), isRefresh);
                    // The adapter receives the manager's accumulated list, so after a load-more it
                    // holds the earlier rows plus the new page.
                    adapter.setArticles(ArticleManager.getInstance().getAuthorArticles());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(TAG, "onFailure: " + message, e);
                stopRefreshing();
                // On failure the data is unchanged, and the list is only redrawn.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // The refresh indicator is closed one second after the response, not immediately.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     * 适配器
     */
    private class ArticleAdapter extends BaseAdapter{

        private ArrayList<Article> articles = new ArrayList<>();

        /**
         * The list is copied into the adapter's own list. A null argument is ignored, so the
         * previous rows stay on screen.
         */
        public void setArticles(ArrayList<Article> articles) {
            if (articles != null) {
                this.articles.clear();
                this.articles.addAll(articles);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return articles == null ? 0 : articles.size();
        }

        @Override
        public Object getItem(int position) {
            return getArticle(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the item click handler relies on position rather than id.
            return 0;
        }

        public Article getArticle(int position) {
            return articles == null ? null : articles.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row's child views are looked up once when it is inflated and cached in a
            // ViewHolder on the tag. Recycled rows reuse that holder.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.preference_stock_article_item, null);
                holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
                holder.userTypeView = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.user_type);
                holder.articleTitleView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.article_title);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.timeView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.commentsCountView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.comments_count);
                holder.stockView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.stock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Article article = getArticle(position);

            // Every row shows the same portrait, taken from the intent, whatever the article.
            ImageLoadUtils.displaySmallPortrait(portraitUrl, holder.portraitView);

            // The title gets the article's tag type, a tag for the stock name and another for the
            // tag text. It is marked recommended only when the flag equals "1".
            new TitleTagSpanBuilder(ArticleListActivity.this.getContext()).setTextView(holder.articleTitleView).setText(article.getTitle())
                    .setTagType(article.getTagType())
                    .addTag(article.getStockName()).addTag(article.getTagText())
                    .setRecommended("1".equals(article.getRecommendFlag())).applyToView();
            LoginUtil.setVipIcon(article.getUserType(), holder.userTypeView);
            holder.nameView.setText(article.getUserName());
            holder.timeView.setText(article.getTime());
            holder.commentsCountView.setText(article.getCommentCount());
            holder.stockView.setText(article.getStockName());
            // The tip is applied after the stock name text has been set on the same view.
            ArticleUtil.showArticleTip(article, holder.stockView);
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView does not search the row again when it is recycled.
     */
    class ViewHolder{
         /**
         * 头像
         */
        ImageView portraitView;

        /**
         * 文章标题
         */
        TextView articleTitleView;

        /**
         * 用户类型
         */
        ImageView userTypeView;

        /**
         * 昵称
         */
        TextView nameView;

        /**
         * 时间
         */
        TextView timeView;

        /**
         * 评论数量
         */
        TextView commentsCountView;

        /**
         * 股票
         */
        TextView stockView;

    }
}
