/*
 * Shows a pull-to-refresh list of articles for a home tab or a topic, with an optional
 * advertisement row placed inside the list. Loading goes through runTask, which picks a request
 * from the task id together with the current mode and sourceType. On success it parses the
 * response into ArticleManager, and onDataReady then reads the cached list back into the adapter.
 * Pulling down, pulling up, changing the selected index and switching the topic type all reuse the
 * same shared state: mode, listType, sourceType, categoryCode, pageCounter and the refreshing
 * flag. Taps open an ad link, an article, an author page or a stock page.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.callback.SelectableTab;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.advertisement.AdInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RefreshablePage;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicRecommendedFragment extends BaseViewGroup implements RefreshablePage, SelectableTab {
    private final String TAG = "TopicViewPoint";
    private int sourceType;
    /**
     * Set by setSelectedIndex to whether the last call actually moved to a different index, so
     * repeated calls with the same index do not reload.
     */
    private boolean selectionChanged;
    private int selectedIndex;
    /**
     * True for a fresh load (pull down, selection change, topic switch) and false for a pull-up
     * page; it is passed to the request and to the parsers, and in topic mode it is passed negated
     * to parseArticleList.
     */
    private boolean refreshing;
    /**
     * When sourceType equals this value, an advertisement request is added to each first-page load
     * and the ad is kept across topic switches.
     */
    public static final int SOURCE_TYPE_WITH_AD = 1;

    /**
     * Caches the ad row's image view in the row's tag so a recycled row skips findViewById.
     */
    class AdViewHolder {
        ImageView adImage;
    }

    /**
     * When mode equals this value, every load uses the topics request instead of listType, and
     * only topic-mode parsing is used.
     */
    public static final int MODE_TOPIC = 7;

    /**
     * Cached child views of one article row, stored as the row's tag by buildArticleItem.
     */
    class ArticleViewHolder {
        TextView summary;
        TextView title;
        TextView type;
        ImageView portrait;
        TextView authorName;
        TextView time;
        TextView pay;
        TextView firstStock;
        TextView secondStock;
    }

    /**
     * Category code that adds a stock comment request to first-page loads when no ad source is
     * configured.
     */
    public static final String CATEGORY_STOCK_COMMENT = "1";

    /**
     * Merges the article list with at most one ad row at AD_POSITION; positions after the ad map
     * to the article one index lower.
     */
    class TopicRecommendedAdapter extends BaseAdapter {
        private AdInfo headerData;
        private final List<Article> items = new ArrayList<>();

        /**
         * A null or empty list is ignored, so the rows already shown stay on screen instead of
         * being cleared.
         */
        public void setItems(List<Article> articles) {
            if (articles != null && articles.size() > 0) {
                items.clear();
                items.addAll(articles);
                notifyDataSetChanged();
            }
        }

        /**
         * Passing null removes the ad row, because hasHeaderData then returns false and getCount
         * drops the extra slot.
         */
        public void setHeaderData(AdInfo data) {
            headerData = data;
            notifyDataSetChanged();
        }

        /**
         * Counts articles only, without the ad row; setOffsetToItemCount uses it as the paging
         * offset.
         */
        public int getItemCount() {
            return items.size();
        }

        public boolean hasHeaderData() {

            return headerData != null && headerData.isValid();
        }

        @Override
        public int getCount() {
            // The ad adds one row only when there is at least one article, so an empty list stays
            // empty and the empty view can show. For example, 10 articles plus a valid ad give 11
            // rows.
            if (hasHeaderData() && items.size() != 0) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of distinct values getItemViewType can return, which is the ad
            // type and the article type.
            return VIEW_TYPE_COUNT;
        }
        @Override
        public int getItemViewType(int position) {
            if (hasHeaderData() && position == AD_POSITION) {
                return VIEW_TYPE_AD;
            }
            return VIEW_TYPE_ARTICLE;
        }

        /**
         * With an ad present, position 4 returns the ad and position 5 returns items.get(4);
         * positions 0 to 3 map straight to articles.
         */
        @Override
        public Object getItem(int position) {
            if (!hasHeaderData()) {
                return items.get(position);
            }
            if (position == AD_POSITION) {
                return headerData;
            }
            if (position > AD_POSITION) {
                position = position - 1;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Resolves the view type first, so a recycled ad row is only reused for an ad and an
         * article row only for an article.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            View view = null;
            Object object = getItem(position);
             if (itemViewType == VIEW_TYPE_AD) {

                if (convertView == null) {
                    // Inflated with a null parent, so the root's layout params come from the list
                    // rather than from a parent in the layout file.
                    view = getInflater().inflate(R.layout.advestisement_item, null);
                    AdViewHolder holder = new AdViewHolder();
                    holder.adImage = (ImageView) view.findViewById(R.id.ad);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                AdViewHolder holder = (AdViewHolder) view.getTag();
                // Only an AdInfo row is bound; the image is loaded through the image cache into
                // the holder's view.
                if (object instanceof AdInfo) {
                    AdInfo data = ((AdInfo) object);
                    ImageLoadUtils.displayCached(data.getImageUrl(), holder.adImage);
                }

            } else if (itemViewType == VIEW_TYPE_ARTICLE) {
                view = buildArticleItem(convertView, (Article) object);
            }

            return view;
        }
    }

    private String topicId;
    private String categoryCode;
    private int mode;
    private String sourceTag;
    private FrameLayout rootLayout;
    private PullToRefreshListView pullToRefreshListView;
    private TopicRecommendedAdapter adapter;

    public static TopicRecommendedFragment newInstance(Context context, int type) {
        return new TopicRecommendedFragment(context, type);
    }

    /**
     * Creates the inflater and page counter here because the list callbacks and row building rely
     * on both before any load runs.
     */
    public TopicRecommendedFragment(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        pageCounter = new PageCounter();
    }

    /**
     * Stores the source type that later decides whether an ad or a stock comment list is
     * requested.
     */
    public TopicRecommendedFragment(Context context, int type) {
        this(context);
        this.sourceType = type;
    }

    @Override
    public void onBackPressed() {
        // Scrolls back to the top only when the list has visible child rows.
        if (pullToRefreshListView.getRefreshableView().getChildCount() > 0) {
            pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    private LayoutInflater inflater;
    private ArticleDraft pageCounter;

    public ArticleDraft getPageCounter() {

        return pageCounter;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Scrolls to the first row and then shows the pull-from-start refresh, which calls onPullDown
     * and so reloads the first page.
     */
    @Override
    public void scrollToTopAndRefresh() {
        pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
        pullToRefreshListView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    /**
     * Builds the pull-to-refresh list in code, adds it to the inflated root frame, wires tap and
     * refresh listeners, and attaches a fresh adapter last.
     */
    @Override
    public void onInit() {
        rootLayout = (FrameLayout) getRootView();

        pullToRefreshListView = new PullToRefreshListView(getContext());
        // Spaces rows with a 10dp divider drawn in a fixed color parsed from a hex string.
        pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#FFF9FAFC")));
        pullToRefreshListView.getRefreshableView().setDividerHeight(DimenUtils.dpToPx(10.0F));
        // BOTH enables pull-down reload and pull-up paging.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 270663680));
        rootLayout.addView(pullToRefreshListView);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views of the inner ListView shift the clicked position, so they are
                // subtracted before asking the adapter; taps on a header return early.
                int headerCount = getListView().getRefreshableView().getHeaderViewsCount();
                position -= headerCount;
                if (position < 0) {
                    return;
                }

                int itemType = adapter.getItemViewType(position);
                Object object = adapter.getItem(position);

                if (itemType == VIEW_TYPE_AD) {
                    AdInfo data = (AdInfo) object;
                    // An ad tap opens whatever intent ContentFactory builds for the ad's link URL.
                    Intent intent = ContentFactory.getUrlIntent(getContext(), (data).getLinkUrl());
                    getContext().startActivity(intent);
                } else if (itemType == VIEW_TYPE_ARTICLE) {
                    Article article = (Article) object;
                    // Articles without an id are not opened, but the tap is still tracked below.
                    if (article != null && !TextUtils.isEmpty(article.getArticleId())) {
                        FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                    }
                }
                EventTracker.onEvent(getContext(), sourceTag);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDown(PullToRefreshBase<ListView> refreshView) {
                // Marks a fresh load and resets the page to 0 before requesting, so the request
                // and the parser see a first-page state.
                refreshing = true;
                pageCounter.setPage(0);
                loadFirstPage();
                EventTracker.onEvent(getContext(), topicId);
            }

            @Override
            public void onPullUp(PullToRefreshBase<ListView> refreshView) {
                // A pull-up sets the offset to the number of articles already loaded, so with 20
                // articles the next request starts at offset 20.
                refreshing = false;
                setOffsetToItemCount();
                loadNextPage();
                EventTracker.onEvent(getContext(), topicId);

            }
        });
        // Must run after the list view exists, since resetAdapter attaches the adapter to it.
        resetAdapter();
    }

    public int getDimen(int dimenId) {
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public int getColorById(int color) {
        return getContext().getResources().getColor(color);
    }

    /**
     * Topic mode makes only the topics request. Otherwise it loads listType and adds either the ad
     * or the stock comment request. categoryCode is compared with equals, so it must be set unless
     * sourceType selects ads.
     */
    public void loadFirstPage() {

        if (mode == MODE_TOPIC) {
            runTask(R.id.get_page_article_with_type_or_category_list_topics);
            return;
        }
        runTask(listType);

        if (sourceType == SOURCE_TYPE_WITH_AD) {
            runTask(R.id.get_advertisement_message);
        } else if (categoryCode.equals(CATEGORY_STOCK_COMMENT)) {
            runTask(R.id.get_stock_comment_list);
        }

    }

    /**
     * Loads only the article list; the ad and stock comment requests belong to the first page.
     */
    public void loadNextPage() {
        if (mode == MODE_TOPIC) {
            runTask(R.id.get_page_article_with_type_or_category_list_topics);
            return;
        }
        runTask(listType);
    }

    public void setOffsetToItemCount() {
        getPageCounter().setOffset(adapter.getItemCount());
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int type) {
        listType = type;
    }

    public int getMode() {

        return mode;
    }

    public void setMode(int mode) {
       this.mode = mode;
    }
    /**
     * Replacing the adapter drops all rows and the ad; later loads fill the new instance.
     */
    public void resetAdapter() {
        adapter = new TopicRecommendedAdapter();
        pullToRefreshListView.setAdapter(adapter);
    }

    public PullToRefreshListView getListView() {
        return pullToRefreshListView;
    }

    /**
     * Builds the same first-page request set as loadFirstPage, as RequestTask entries with a
     * second argument of 0, for the caller to run.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        if (mode == MODE_TOPIC) {
            items.add(new RequestTask(R.id.get_page_article_with_type_or_category_list_topics, 0));
        } else {
            items.add(new RequestTask(listType, 0));
        }
        if (sourceType == SOURCE_TYPE_WITH_AD) {
            items.add(new RequestTask(R.id.get_advertisement_message, 0));
        } else if (categoryCode.equals(CATEGORY_STOCK_COMMENT)) {
            items.add(new RequestTask(R.id.get_stock_comment_list, 0));
        }
        return items;
    }

    /**
     * Default list type, used as the task id for non-topic article loads until setListType
     * replaces it.
     */
    private int listType = 11;
    /**
     * Adapter row index that the ad occupies when present; it is an index in the adapter, not the
     * number of articles above the ad.
     */
    public static final int AD_POSITION = 4;
    public static final int VIEW_TYPE_ARTICLE = 0;
    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_COUNT = 2;

    /**
     * A branch runs only when both the task id and the mode or source type agree, so any other id,
     * or a mismatched mode, does nothing.
     */
    @Override
    public void runTask(int type) {
        if (type == R.id.get_page_article_with_type_or_category_list_topics && mode == MODE_TOPIC) {
            ArticleManager.getInstance().requestHotArticles(pageCounter, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + type + "#" + response.result.toString());
                    // The spinner is stopped in both success and failure, before parsing, so a
                    // parse error cannot leave the list stuck refreshing.
                    finishRefreshDelayed();
                    try {
                        ArticleManager.getInstance().parseArticleList(type, !refreshing, response.result.toString());
                        onDataReady(type);
                    } catch (MoerException e) {
                        // MoerException is cast to ExceptionCallback for the shared handler;
                        // onDataReady is skipped, so the rows stay as they were.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    finishRefreshDelayed();
                }
            });

        } else if (type == listType && mode != MODE_TOPIC) {
            // Passes the refresh flag, source type, category, selected index and page counter, so
            // each of these must be up to date before the call.
            ArticleManager.getInstance().requestIndexTabArticles(refreshing, sourceType, categoryCode, getSelectedIndex(), pageCounter, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + type + "#" + response.result.toString());
                    finishRefreshDelayed();
                    try {
                        ArticleManager.getInstance().parseTopicRecommendedArticles(listType, response.result.toString(), refreshing);
                        // onDataReady is called with listType, which takes its first branch and
                        // reloads the adapter from the cache for this list type.
                        onDataReady(listType);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }

                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                    finishRefreshDelayed();
                }
            });
        } else if (type == R.id.get_advertisement_message && sourceType == SOURCE_TYPE_WITH_AD) {
            // The screen size is sent with the ad request; the pair is cast to int, assuming
            // SizeUtils stores Integer values.
            Pair size = SizeUtils.getScreenSize();
            HomeFeedManager.getInstance().fetchAdAt("D1", ((int) size.first), (int) size.second, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TAG, response.result.toString());
                    try {
                        AdInfo data = HomeFeedManager.getInstance().parseSections(response.result.toString());
                        // Replaces the ad; if the parsed ad is not valid, hasHeaderData hides the
                        // row.
                        adapter.setHeaderData(data);

                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    // A failed ad request is only logged; it does not touch the refresh indicator,
                    // which the article request controls.
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                }
            });

        }
    }

    public void clearAdapter() {
        adapter.setHeaderData(null);
    }

    /**
     * Ends the refresh animation one second after the response, posted through the root layout's
     * message queue.
     */
    private void finishRefreshDelayed() {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.onRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Copies cached articles for the given type into the adapter; any other type id leaves the
     * adapter unchanged.
     */
    @Override
    public void onDataReady(int type) {
        if (type == listType) {
            adapter.setItems(ArticleManager.getInstance().getTopicRecommendedArticles(listType));
        } else if (type == R.id.get_page_article_with_type_or_category_list_topics) {
            List<Article> sortedList = ArticleManager.getInstance().getArticlesByType(type);
            adapter.setItems(sortedList);
        }

    }

    public void setCategoryCode(String type) {
        categoryCode = type;
    }


    /**
     * Reuses the holder from a recycled row, otherwise inflates and caches all child views; every
     * field is rebound because recycled rows keep old state.
     */
    public View buildArticleItem(View convertView, Article article) {
        ArticleViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ArticleViewHolder();
            view = getInflater().inflate(R.layout.hot_article_item, null);
            holder.type = view.findViewById(R.id.type);
            holder.title = view.findViewById(R.id.title);
            holder.summary = view.findViewById(R.id.summary);
            holder.portrait = view.findViewById(R.id.portrait);
            holder.authorName = view.findViewById(R.id.name);
            holder.time = view.findViewById(R.id.time);
            holder.pay = view.findViewById(R.id.pay);
            holder.firstStock = view.findViewById(R.id.first_stock);
            holder.secondStock = view.findViewById(R.id.second_stock);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ArticleViewHolder) view.getTag();
        }

        // A title flag of "1" marks the title as pinned, and up to two tags are drawn beside the
        // title text.
        new TitleTagSpanBuilder(getContext())
                .setTextView(holder.title)
                .setText(article.getTitle())
                .addTag(article.getFirstTitleTag())
                .addTag(article.getSecondTitleTag())
                .setTop("1".equals(article.getTitleFlag()))
                .build();

        if (article.hasType()) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        holder.summary.setText(article.getSummary());
        ImageLoadUtils.displayLargePortrait(article.getAuthorPortrait(), holder.portrait);
        holder.authorName.setText(article.getAuthorName());
        // The author id is stored in the name view's tag, which userClickListener reads to open
        // the author page.
        holder.authorName.setTag(article.getAuthorId());
        holder.authorName.setOnClickListener(userClickListener);
        // A null time clears the field, so a recycled row does not keep the previous article's
        // time.
        if (article.getTime() != null) {
            holder.time.setText(" ·   " + article.getTime());
        } else {
            holder.time.setText("");
        }

        // Only a pay type of "2" shows the pay label.
        if (article.getPayType() != null && article.getPayType().equals("2")) {
            holder.pay.setVisibility(View.VISIBLE);
        } else {
            holder.pay.setVisibility(View.GONE);
        }

        // The first stock label is always hidden here, and the second stock label is not changed.
        holder.firstStock.setVisibility(View.GONE);

        return view;
    }

    /**
     * Returns true for a missing stock or an empty change rate.
     */
    private boolean isChangeRateEmpty(StockInfo stockInfo) {
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.getChangeRate())) {
            return true;
        }
        return false;
    }

    /**
     * Puts the stock code in the view's tag, which stockClickListener sends as the "stock_code"
     * extra.
     */
    public void bindStockInfo(final TextView stockName, StockInfo stockInfo) {
        stockName.setOnClickListener(stockClickListener);
        stockName.setTag(stockInfo.getStockCode());
    }

    public View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch has only a default case, so every click opens the stock detail page using
            // the view's tag.
            switch (v.getId()) {
                default:
                    Intent intent = new Intent(getContext(), StockDetailActivity.class);
                    intent.putExtra("stock_code", (String) v.getTag());
                    getContext().startActivity(intent);
                    break;
            }
        }
    };

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Switches to another article list. It calls release, drops the ad unless sourceType keeps it,
     * and shows cached articles for the new type at once. It then resets the offset and scroll
     * position before scheduleTasks runs the loads.
     */
    public void switchTopicType(int type) {
        release();
        if (sourceType != SOURCE_TYPE_WITH_AD) {
            clearAdapter();
        }
        setListType(type);
        onDataReady(type);
        refreshing = true;
        pageCounter.setOffset(0);
        pullToRefreshListView.getRefreshableView().setSelection(0);
        scheduleTasks();
    }

    @Override
    public void onViewDetached(View to) {
        super.onViewDetached(to);
    }

    /**
     * Opens the author page with the id stored in the view's tag by buildArticleItem.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String id = (String) v.getTag();
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("theId", id);
            getContext().startActivity(intent);
        }
    };

    /**
     * Reloads from page 0 only when the index really changed. The new index is stored first
     * because requestIndexTabArticles reads it through getSelectedIndex.
     */
    @Override
    public void setSelectedIndex(int position) {
        setSelectionChanged(selectedIndex != position);
        selectedIndex = position;
        if (isSelectionChanged()) {
            refreshing = true;
            pageCounter.setPage(0);
            if (mode == MODE_TOPIC) {
                runTask(R.id.get_page_article_with_type_or_category_list_topics);
            } else {
                runTask(listType);
            }
        }
    }

    @Override
    public boolean isSelectionChanged() {
        return selectionChanged;
    }

    @Override
    public void setSelectionChanged(boolean changed) {
        this.selectionChanged = changed;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
