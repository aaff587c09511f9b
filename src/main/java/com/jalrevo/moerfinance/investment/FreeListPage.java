/*
 * Shows one category of articles on an investment tab: a looping banner of featured articles sits
 * as a header above a pull-to-refresh sticky list, with pinned articles followed by recent ones.
 * getModuleItems declares three module requests (banner, pinned, category list). onModuleEvent
 * turns a module id into either a banner request or a list request, and when onDataReady is called
 * with a module id, it pulls the parsed results from TabPreferences or ArticleManager into the
 * banner or the adapter. The loadingMore field tells the list request and its parsing callback
 * whether a pull-up or a first-page load is in progress. Taps on banners, rows, authors and stock
 * chips open the matching detail screens.
 */
package com.jalrevo.moerfinance.investment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.banner.BannerArticle;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.tab.TabPreferences;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.StockColorUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.convenientBanner.ConvenientBanner;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.BannerItemCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.HolderCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The page supplies its layout, module list and data handlers to InvestmentTabPage; categoryId is
 * fixed at construction and serves both as the list module id and as the request type for
 * loadList.
 */
public class FreeListPage extends InvestmentTabPage {

    /**
     * Passed to setStartPosition every time banner data becomes ready, together with the new data
     * size, so the banner restarts from this index on each refresh.
     */
    private static final int BANNER_POSITION = 400;// banner 起始位置
    /**
     * Auto-turn period for startTurning: 2000 ms, one page every two seconds.
     */
    private static final int BANNER_INTERVAL = 2000;// ms

    private static final String TAG = "TopListArticle";

    private PullToRefreshStickyListView listView;
    /**
     * Added as the list header in initViews and removed again by onDataReady when no banners are
     * available.
     */
    private ConvenientBanner banner = null;// 顶部的banner

    private ArticleAdapter adapter;
    private final int categoryId;
    /**
     * The loadList callback reads this field when the response arrives rather than capturing it,
     * so parseArticleList sees the value current at response time. It is true only after a pull-up
     * and until a pull-down, tab selection or list module event resets it.
     */
    private boolean loadingMore;
    /**
     * Replaced as a whole in onDataReady; the click listener and BannerHolder.bindData both index
     * it by banner position, so their positions must stay in step with setDataSize.
     */
    private ArrayList<BannerArticle> bannerArticles = new ArrayList<>();

    private BannerClickListener bannerClickListener = new BannerClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position here is the same index bindData uses, so the tapped page maps straight
            // to its BannerArticle.
            BannerArticle article = bannerArticles.get(position);
            openArticleDetail(article.getArticleId());
        }
    };

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The author id was stored as the view tag by getView on the portrait and name views;
            // it is passed on under the "theId" extra.
            String userId = (String) v.getTag();
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("theId", userId);
            getContext().startActivity(intent);
        }
    };

    public FreeListPage(Context context, int categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public void initViews() {
        banner = new ConvenientBanner(getContext());
        // The banner starts with a data size of 0; the real count arrives later through
        // setDataSize in onDataReady.
        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, 0).setCanLoop(true)// 循环滚动
                .setPageIndicator(new int[]{com.caibuluo.app.R.drawable.banner_indicator_translucent, com.caibuluo.app.R.drawable.banner_indicator})//小红点选中和不选中
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)// 位置
                .setPointViewVisible(true).setIndicatorMargin(0).startTurning(BANNER_INTERVAL).setAutoTurning(true)
                .setBannerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.banner_height))
                .setPauseOnTouch(true).setManualCanScroll(true);
        banner.setOnItemClickListener(bannerClickListener);

        listView = new PullToRefreshStickyListView(getContext());
        // The banner goes in as a header before initAdapter sets the adapter, so list positions
        // include it, which the item click handler has to undo.
        listView.getRefreshableView().addHeaderView(banner);
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH enables pull-down and pull-up; setupRefreshListener maps them to a first-page
        // reload and a load with loadingMore set.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ((FrameLayout) getContentView().findViewById(com.caibuluo.app.R.id.recommand_list)).addView(listView);

        initAdapter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list is touched or flung and resumed only once
                // scrolling is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoadUtils.resumeLoading();
                } else {
                    ImageLoadUtils.pauseLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header views. With only the banner header, position 0 is
                // the banner and is ignored, and position 1 becomes adapter index 0. If the banner
                // was removed, the offset shrinks accordingly.
                int headerCount = listView.getRefreshableView().getHeaderViewsCount();
                position -= headerCount;
                if (position < 0) {
                    return;
                }
                Article article = adapter.getArticle(position);
                if (article != null) {
                    openArticleDetail(article.getArticleId());
                }
            }

        });
        setupRefreshListener();
    }

    /**
     * Sets the adapter, then writes AbsListView's private mTouchSlop on the wrapped list to the
     * touch_slop dimension by reflection. If the field lookup or write throws, the trace is
     * printed and the list keeps its default slop.
     */
    private void initAdapter() {
        adapter = new ArticleAdapter(getContext());
        listView.setAdapter(adapter);

        // 通过反射调整列表的触摸滑动阈值
        ListView list = (listView.getRefreshableView().getWrappedList());
        Field mTouchSlop = null;
        try {
            mTouchSlop = AbsListView.class.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.set(list, getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.touch_slop));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // The flag is cleared and the pull-up indicator hidden before the request, so a
                // reload is parsed as a first page. The reload goes through onModuleEvent, so only
                // the category list is fetched, not banners or pinned items, unless categoryId
                // equals the banner module id.
                loadingMore = false;
                listView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.INVISIBLE);
                onModuleEvent(categoryId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // The flag must be set before loadList, since the request call and its parsing
                // callback both read it.
                loadingMore = true;
                listView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
                loadList(categoryId);
            }
        });
    }

    /**
     * Jumps to the first row, then puts the list into its pull-from-start refreshing state.
     */
    public void scrollToTop() {
        listView.getRefreshableView().setSelection(0);
        listView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * onRefreshComplete is posted one second later on the list's own thread. Success and failure
     * in loadList both call it, so the refresh indicator is closed either way.
     */
    private void stopRefreshDelayed() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public List<ListItem> getModuleItems() {
        // Each module is a RequestTask with second argument 0. The banner and pinned module ids
        // are constants shared with onModuleEvent and onDataReady, while the list uses categoryId.
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(268566545, 0));//顶部banner
        list.add(new RequestTask(268566530, 0));// 置顶
        list.add(new RequestTask(categoryId, 0));// 文章列表
        return list;
    }

    @Override
    public void onModuleEvent(int moduleId) {
        // Every id except the banner one is treated as an article list type and reloaded from its
        // first page.
        if (moduleId != 268566545) {
            loadingMore = false;
            loadList(moduleId);
        } else {
            requestBanners();
        }
    }

    @Override
    public void onDataReady(int moduleId) {
        // Three cases: the pinned id fills the adapter's top section, the banner id refreshes the
        // banner, and any other id fills the recent section from ArticleManager.
        if (moduleId != 268566530) {
            if (moduleId != 268566545) {
                adapter.setRecentItems(getArticlesByType(moduleId));
            } else {
                bannerArticles = TabPreferences.getInstance().getBanners();
                // With at least one banner, the banner is resized to the new count and reset to
                // BANNER_POSITION; a null or empty list removes the banner header from the list
                // instead.
                if (bannerArticles != null && bannerArticles.size() > 0) {
                    banner.setStartPosition(BANNER_POSITION);
                    banner.setDataSize(bannerArticles.size());
                } else {
                    listView.getRefreshableView().removeHeaderView(banner);
                }
            }
        } else {
            adapter.setTopItems(getArticlesByType(moduleId));
        }
    }

    /**
     * Parsed banners are only stored by TabPreferences here; the banner view changes only when
     * onDataReady runs for the banner module. A parse error is handed to ExceptionHandler, and a
     * network failure is only logged.
     */
    private void requestBanners() {
        TabPreferences.getInstance().requestBanners(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#最新 #" + response.result.toString());
                try {
                    TabPreferences.getInstance().parseBanners(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorInfo) {
                Logger.exception(TAG, "onFailure: " + errorInfo, e);
            }
        });
    }

    /**
     * type is final so the callback can log it and pass it to parseArticleList. Parsing happens
     * after stopRefreshDelayed is scheduled, so the indicator closes even if parsing throws a
     * MoerException.
     */
    private void loadList(final int type) {
        ArticleManager.getInstance().requestArticleList(type, getTabIndex(), loadingMore,
                new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(TAG, "#" + type + "#" + response.result.toString());
                        stopRefreshDelayed();
                        try {
                            ArticleManager.getInstance().parseArticleList(type, loadingMore, response.result.toString());
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorInfo) {
                        Logger.exception(TAG, "onFailure: " + errorInfo, e);
                        stopRefreshDelayed();
                    }
                });
    }

    private List<Article> getArticlesByType(int type) {
        return ArticleManager.getInstance().getArticlesByType(type);
    }

    /**
     * Each holder owns one inflated view. createView must run before bindData, which fills that
     * same view from bannerArticles at the given position.
     */
    class BannerHolder implements BannerItemCreator {

        private View view;

        /**
         * 生成item控件
         */
        @Override
        public View createView() {
            view = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.toplist_banner_item, null);
            return view;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(int position) {
            BannerArticle article = bannerArticles.get(position);
            ImageLoadUtils.displayBanner(article.getImageUrl(), (ImageView) view.findViewById(com.caibuluo.app.R.id.banner));
            ((TextView) view.findViewById(com.caibuluo.app.R.id.article_pub_time)).setText(article.getPublishTime());
            ((TextView) view.findViewById(com.caibuluo.app.R.id.author_name)).setText(article.getAuthorName());
            ((TextView) view.findViewById(com.caibuluo.app.R.id.article_title)).setText(article.getTitle());
        }
    }

    private void openArticleDetail(String id) {
        FlutterRouter.openArticleDetail(getContext(), id);
    }

    /**
     * The super call runs first; when isSelected is true, the flag is cleared and the list is
     * requested through onModuleEvent, as a pull-down would.
     */
    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        // On selecting the tab, the article list reloads from its first page only when
        // isSelected reports that the tab index changed.
        if (isSelected()) {
            loadingMore = false;
            onModuleEvent(categoryId);
        }

    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.toplist_article;
    }

    /**
     * Cached lookups for common_article_item rows, used for the recent section.
     */
    private class PortraitViewHolder {
        ImageView portrait;
        TextView title;
        TextView articleAbstract;
        TextView name;
        TextView time;
        TextView firstStock;
        TextView secondStock;
        LinearLayout stockContainer;
    }

    /**
     * Cached lookups for article_list_item rows, used for the pinned section.
     */
    private class NormalViewHolder {
        TextView title;
        TextView name;
        TextView time;
        TextView commentsCount;
        TextView stock;
        TextView changeAmount;
    }

    /**
     * Presents topItems followed by recentItems as one sequence. With 2 pinned and 5 recent
     * articles, getCount is 7, and position 3 resolves to recentItems.get(1).
     */
    class ArticleAdapter extends BaseAdapter implements StickyHeaderAdapter {

        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_PORTRAIT = 1;

        private final LayoutInflater inflater;
        private final List<Article> topItems = new ArrayList<>();
        private final List<Article> recentItems = new ArrayList<>();

        public ArticleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is ignored and the current pinned items stay; a non-null list replaces them,
         * and the list redraws.
         */
        public void setTopItems(List<Article> list) {
            if (list != null) {
                topItems.clear();
                topItems.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * A null list keeps the current recent items; otherwise they are replaced, and the list
         * redraws.
         */
        public void setRecentItems(List<Article> list) {
            if (list != null) {
                recentItems.clear();
                recentItems.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return topItems.size() + recentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getArticle(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The section decides the layout: positions below topItems.size() use the normal
            // layout, and the rest use the portrait layout.
            if (position < topItems.size()) {
                return TYPE_NORMAL;
            } else {
                return TYPE_PORTRAIT;
            }
        }

        public Article getArticle(int position) {
            // Relies on getItemViewType to choose the section and subtracts the pinned count to
            // index recentItems. A position at or beyond getCount throws from the list's get.
            if (getItemViewType(position) == TYPE_NORMAL) {
                return topItems.get(position);
            } else {
                return recentItems.get(position - topItems.size());
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two type constants, so the list only recycles a convertView of the
            // same layout into a position; the holder casts at 435 and 466 depend on that.
            return 2;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Article article = getArticle(position);

            if (getItemViewType(position) == TYPE_NORMAL) {

                final NormalViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(com.caibuluo.app.R.layout.article_list_item, null);

                    holder = new NormalViewHolder();
                    holder.title = convertView.findViewById(com.caibuluo.app.R.id.article_title);
                    holder.name = convertView.findViewById(R.id.name);
                    holder.time = convertView.findViewById(com.jalrevo.lib.R.id.time);
                    holder.commentsCount = convertView.findViewById(com.caibuluo.app.R.id.comments_count);
                    holder.stock = convertView.findViewById(com.caibuluo.app.R.id.stock);
                    holder.changeAmount = convertView.findViewById(com.caibuluo.app.R.id.change_amount);

                    convertView.setTag(holder);
                } else {
                    holder = (NormalViewHolder) convertView.getTag();
                }
                // Pinned titles get tag, stock name and stock code tags, and a premium mark when
                // the premium flag is the string "1".
                new TitleTagSpanBuilder(getContext()).setTextView(holder.title)
                        .setText(article.getTitle()).addTag(article.getTagType())
                        .addTag(article.getStockName())
                        .addTag(article.getStockCode())
                        .setPremium("1".equals(article.getPremiumFlag()))
                        .build();
                holder.name.setText(article.getAuthorName());
                holder.time.setText(article.getPublishTime());
                holder.stock.setText(article.getStockName());
                // Runs after the stock name is set, so ArticleUtil.showArticleTip can still change
                // the stock view.
                ArticleUtil.showArticleTip(article, holder.stock);
                holder.commentsCount.setText(article.getCommentCount());
                // The trailing true is passed through to TextColorUtil along with the change
                // amount.
                TextColorUtil.setSignedValueOnStock(holder.changeAmount, article.getChangeAmount(), true);
            } else {
                final PortraitViewHolder holder;
                if (convertView == null) {
                    holder = new PortraitViewHolder();
                    convertView = inflater.inflate(com.caibuluo.app.R.layout.common_article_item, null);

                    holder.portrait = convertView.findViewById(R.id.portrait);
                    holder.title = convertView.findViewById(androidx.room.R.id.title);
                    holder.articleAbstract = convertView.findViewById(com.caibuluo.app.R.id.article_abstract);
                    holder.name = convertView.findViewById(R.id.name);
                    holder.time = convertView.findViewById(com.jalrevo.lib.R.id.time);
                    holder.firstStock = convertView.findViewById(com.caibuluo.app.R.id.first_stock);
                    holder.secondStock = convertView.findViewById(com.caibuluo.app.R.id.second_stock);
                    holder.stockContainer = convertView.findViewById(com.caibuluo.app.R.id.item_stock_container);

                    convertView.setTag(holder);
                } else {
                    holder = (PortraitViewHolder) convertView.getTag();
                }
                ImageLoadUtils.displayPortrait(article.getAuthorPortrait(), holder.portrait);

                // Recent titles use tag type, tag text and extra tag, with premium set only when
                // the flag equals "1".
                new TitleTagSpanBuilder(getContext()).setTextView(holder.title)
                        .setText(article.getTitle()).addTag(article.getTagType())
                        .addTag(article.getTagText())
                        .setPremium("1".equals(article.getPremiumFlag()))
                        .addTag(article.getExtraTag())
                        .build();
                holder.name.setText(article.getAuthorName());
                holder.time.setText(article.getPublishTime());
                holder.articleAbstract.setText(article.getSummary());
                // The author id is written to both tappable views every time, so a recycled row
                // never keeps the previous article's author for userClickListener.
                holder.portrait.setTag(article.getAuthorId());
                holder.name.setTag(article.getAuthorId());
                holder.portrait.setOnClickListener(userClickListener);
                holder.name.setOnClickListener(userClickListener);
                List<StockInfo> stockInfos = article.getStockInfos();
                // With no stocks the whole container is hidden. With one, only the first chip
                // shows and the second is set GONE, so a recycled row does not keep a stale second
                // chip.
                if (stockInfos != null && stockInfos.size() != 0) {
                    holder.stockContainer.setVisibility(View.VISIBLE);
                    holder.firstStock.setVisibility(View.VISIBLE);
                    StockInfo stockInfo = stockInfos.get(0);
                    holder.firstStock.setText(String.format(getContext().getString(R.string.stock_name_percent), stockInfo.getStockName(), stockInfo.getChangeRate()));
                    // getChangeRate must be a numeric string: Double.parseDouble throws
                    // NumberFormatException otherwise, and also on null.
                    StockColorUtils.applyChangeRateColor(getContext(), holder.firstStock, Double.parseDouble(stockInfo.getChangeRate()));
                    bindStockView(holder.firstStock, stockInfo);
                    if (stockInfos.size() > 1) {
                        StockInfo secondStockInfo = stockInfos.get(1);
                        holder.secondStock.setText(String.format(getContext().getString(R.string.stock_name_percent), secondStockInfo.getStockName(), secondStockInfo.getChangeRate()));
                        StockColorUtils.applyChangeRateColor(getContext(), holder.secondStock, Double.parseDouble(secondStockInfo.getChangeRate()));
                        holder.secondStock.setVisibility(View.VISIBLE);
                        bindStockView(holder.secondStock, secondStockInfo);
                    } else {
                        holder.secondStock.setVisibility(View.GONE);
                    }
                } else {
                    holder.stockContainer.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * The stock code comes from the tag that bindStockView sets, and it is sent under the
         * "stock_code" extra.
         */
        public View.OnClickListener stockClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StockDetailActivity.class);
                intent.putExtra("stock_code", (String) v.getTag());
                getContext().startActivity(intent);

            }
        };

        /**
         * The tag must hold the stock code, because stockClickListener reads it back as a String.
         */
        public void bindStockView(TextView tv, StockInfo stockInfo) {
            tv.setOnClickListener(stockClickListener);
            tv.setTag(stockInfo.getStockCode());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new empty View is returned on each call, so section headers carry no visible
            // content.
            return new View(getContext());
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the view type, so all pinned rows share id 0 and all recent rows
            // share id 1, which gives one header boundary between the sections.
            return getItemViewType(position);
        }

        @Override
        public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
            // Returns null, so no separate pinned header view is supplied.
            return null;
        }
    }
}
