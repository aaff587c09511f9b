/*
 * Shows an article's detail page as a list of rows inside a pull-to-refresh wrapper. Each row's
 * view type is a step number from ArticleManager's progress steps, and ContentAdapter turns each
 * number into a layout and view holder. bindArticle parses the article JSON into the shared
 * ArticleData and rebuilds the adapter. loadArticle fetches the first page of comments, and
 * pulling up at the end fetches later pages; both merge into articleContent and push it into the
 * article. The ad, research-product and recommended-goods loaders each store their result in a
 * field and refresh only their own row; onInit must run first because it creates the list and
 * adapter.
 */
package com.jalrevo.moerfinance.article;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.account.order.research.ResearchServiceModel;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.article.holder.AdViewHolder;
import com.jalrevo.moerfinance.article.holder.ArticleRecommendedGoodsViewHolder;
import com.jalrevo.moerfinance.article.holder.AuthorsDeclareViewHolder;
import com.jalrevo.moerfinance.article.holder.BaseViewHolder;
import com.jalrevo.moerfinance.article.holder.CommentViewHolder;
import com.jalrevo.moerfinance.article.holder.ContentViewHolder;
import com.jalrevo.moerfinance.article.holder.CouponsViewHolder;
import com.jalrevo.moerfinance.article.holder.HaveBuyViewHolder;
import com.jalrevo.moerfinance.article.holder.ResearchIntroduceHolder;
import com.jalrevo.moerfinance.article.holder.ResearchProductRecommendedHolder;
import com.jalrevo.moerfinance.article.holder.StockViewHolder;
import com.jalrevo.moerfinance.article.holder.SummaryViewHolder;
import com.jalrevo.moerfinance.article.holder.TitleViewHolder;
import com.jalrevo.moerfinance.article.holder.TryReadContentViewHolder;
import com.jalrevo.moerfinance.article.holder.UpdateContentViewHolder;
import com.jalrevo.moerfinance.article.holder.UserViewHolder;
import com.jalrevo.moerfinance.article.holder.WelfareViewHolder;
import com.jalrevo.moerfinance.article.model.ResearchProductRecommended;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.ad.manager.AdManager;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailViewGroup extends BaseViewGroup {
    private static final String TAG = "ArticleDetailViewGroup";
    /**
     * Holds the comments gathered across all loaded pages, plus the latest cursor and count;
     * updateContent passes it to article.update after each comments response.
     */
    private final ArticleInfo articleContent = new ArticleInfo();

    private PullToRefreshRecyclerView pullRefreshRecyclerView;

    private ArticleData article;

    private FrameLayout container;

    private ArrayList<RecommendedGoods> recommendedGoods;

    private List<ResearchProductRecommended> researchProducts;

    private String articleId;

    /**
     * Paging state shared by loadArticle and the pull-up handler: loadArticle resets it to page 0,
     * each pull-up advances it one page, and a failed pull-up steps it back.
     */
    private ArticleDraft requestParams = new PageCounter(0);

    private ContentAdapter adapter;

    private StockViewHolder stockViewHolder;

    /**
     * Stays null until the watermark ad is parsed; until then the ad row is created but left
     * unbound.
     */
    private AdInfo adInfo;

    public ArticleDetailViewGroup(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The list is added to the main_list frame found under the root view, so that view must
        // exist in the inflated layout.
        FrameLayout mainList = (FrameLayout) getRootView().findViewById(R.id.main_list);
        pullRefreshRecyclerView = new PullToRefreshRecyclerView(getContext());
        final Resources resources = getContext().getResources();
        pullRefreshRecyclerView.getRefreshableView().setHasFixedSize(true);
        pullRefreshRecyclerView.setLoadingBackgroundColor(resources.getColor(R.color.color11));
        adapter = new ContentAdapter();
        pullRefreshRecyclerView.setAdapter(adapter);
        // Only pulling up from the end loads data; the pull-from-start callback below just closes
        // the indicator.
        pullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mainList.addView(pullRefreshRecyclerView);
        pullRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullFromStart(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pullRefreshRecyclerView.onRefreshComplete();
            }

            @Override
            public void onPullFromEnd(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The page is advanced before the request is sent; a failed request moves the
                // counter back one page.
                requestParams.nextPage();
                // Sends the same comment request as loadArticle but with the advanced page, and
                // passes false to updateContent so the new comments are appended rather than
                // replacing the list.
                ArticleManager.getInstance().requestComments(268566541, articleId, "",
                        requestParams, new HttpCallback() {
                            @Override
                            public <T> void onSuccess(HttpResponse<T> response) {
                                try {
                                    Logger.debug(TAG, "onSuccess:" + response.result.toString());
                                    // onRefreshComplete is called on both the success path and the
                                    // parse-failure path so the loading footer always closes.
                                    updateContent(false, response.result.toString());
                                    pullRefreshRecyclerView.onRefreshComplete();
                                } catch (MoerException e) {
                                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                                    pullRefreshRecyclerView.onRefreshComplete();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String content) {
                                Logger.exception(TAG, "onFailure:" + content, error);
                                requestParams.previousPage();
                                pullRefreshRecyclerView.onRefreshComplete();
                            }
                        });
            }
        });
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        pullRefreshRecyclerView.getRefreshableView().addOnScrollListener(listener);
    }

    public void scrollToComments() {
        // indexOfStep(14) gives the position of the step-14 row, which onCreateViewHolder builds
        // as the comment holder.
        pullRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(ArticleManager.getInstance().indexOfStep(14));
    }

    public int getScrollOffset() {
        LinearLayoutManager linearLayoutManager = pullRefreshRecyclerView.getLayoutManager();
        int index = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(index);
        if (firstVisiableChildView == null) return 0;
        // Estimates the scroll distance by assuming every row above has the height of the first
        // visible one. Example: index 3, height 200, top -50 gives 3*200 - (-50) = 650. Returns 0
        // when no view exists at that position, such as on an empty list.
        return index * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

    @Override
    public void onBackPressed() {
        // Scrolls back to the top only when the list has children; super.onBackPressed is not
        // called here.
        if (pullRefreshRecyclerView.getRefreshableView().getChildCount() > 0) {
            pullRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * 更新文章内容
     */
    private void updateContent(boolean init, String articleStr) throws MoerException {
        // Parses one comments response into a temporary ArticleInfo, whose values are then merged
        // into articleContent.
        ArticleInfo articleInfo = ArticleManager.getInstance().parseArticleComments(articleStr);
        // 首次加载时替换，上拉加载时追加
        if (init) {
            articleContent.setComments(articleInfo.getComments());
        } else {
            articleContent.appendComments(articleInfo.getComments());
        }

        String newFlag = articleInfo.getCursor();
        final String defaultFlag = "0";
        // A cursor of "0" keeps the previous cursor. Example: page 1 returns cursor "abc" and page
        // 2 returns "0", so "abc" stays.
        if (!defaultFlag.equals(newFlag)) articleContent.setCursor(articleInfo.getCursor());
        // The comment count is always replaced by the count from the latest response, whatever
        // page it came from.
        articleContent.setCommentCount(articleInfo.getCommentCount());
        // Requires bindArticle to have set article before a comments response arrives.
        article.update(articleContent);
        // 更新评论数客串
        if (getContext() instanceof ArticleDetailActivity) {
            ((ArticleDetailActivity) getContext()).setBottomBarText(
                    article.getStatistics() != null && !TextUtils.isEmpty(article.getStatistics().getCommentCount()) ? article.getStatistics().getCommentCount() : defaultFlag);
        }

        // Only the comment row is rebound; other rows keep their current views.
        adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(14));
    }

    public void bindArticle(ArticleData article, String json) {
        this.article = article;
        if (this.article != null) {
            try {
                // parseArticleDetail reads the articleId field, so setArticleId must be called
                // before bindArticle.
                article.update(ArticleManager.getInstance().parseArticleDetail(articleId, json));
                // The adapter from onInit is replaced by a new one, and loadItemTypes then fills
                // in the rows for the parsed article and notifies the list.
                adapter = new ContentAdapter();
                pullRefreshRecyclerView.setAdapter(adapter);
                adapter.loadItemTypes();
            } catch (MoerException e) {
                // If parsing or update throws, the error goes to ExceptionHandler before the
                // adapter is replaced, so the list keeps its previous rows.
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
            }
        }
    }

    public void setRecommendedGoods(ArrayList<RecommendedGoods> recommendedGoods) {
        this.recommendedGoods = recommendedGoods;
        // Refreshes the step-12 row; onBindViewHolder uses the goods list once it is non-null.
        adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(12));
    }


    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
    }

    /**
     * 更新关注状态
     *
     * @param isAttention 是否关注作者
     */
    public void updateLikeState(boolean isAttention) {
        if (article != null) {
            article.setAttention(isAttention ? "Y" : "N");
            // 粉丝数
            int attentionNum = Integer.parseInt(article.getFansCount());
            if (isAttention) {
                attentionNum++;
            } else {
                attentionNum--;
            }
            // Clamps at zero. Example: a count of "0" followed by an unfollow gives -1, which is
            // stored as "0".
            if (attentionNum < 0) {
                attentionNum = 0;
            }
            article.setFansCount(String.valueOf(attentionNum));
        }
        // The author-declare row (step 6) is refreshed even when article is null.
        adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(6));
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * 加载文章内容
     */
    public void loadArticle() {
        // Resetting to page 0 and passing true to updateContent makes a reload replace the comment
        // list instead of appending to it.
        requestParams.setPage(0);
        ArticleManager.getInstance().requestComments(268566541, articleId, "", requestParams, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    Logger.debug(TAG, response.result.toString());
                    // The loading indicator is dismissed on both success and failure.
                    LoadingUtils.dismiss(getContext());
                    updateContent(true, response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(TAG, "onFailure: " + content, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * 加载水印广告
     */
    public void loadWatermark() {
        // The requested ad size is 180 by 29 after scaling by SizeUtils.
        Pair<Integer, Integer> size = SizeUtils.getScaledSize(180, 29);
        AdManager.getInstance().requestAd("WN", size.first, size.second, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // Parse failures and network failures are both ignored, so adInfo stays
                    // unchanged and the ad row is not rebound.
                    adInfo = AdManager.getInstance().parseAd(response.result.toString());
                    adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(9));
                } catch (MoerException e) {
                    // 加载广告失败不需要提示
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                // 不用提示
            }
        });
    }

    /**
     * 加载研中推荐的内容
     */
    public void loadResearchProducts() {
        // The result replaces researchProducts and only the step-10 row is rebound; until it
        // arrives, that row's holder is created but not bound.
        new ResearchServiceModel().getRecommendedProducts().subscribe(new ResponseSubscriber<List<ResearchProductRecommended>>(null) {
            @Override
            public void onResult(List<ResearchProductRecommended> researchProductRecommendeds) {
                researchProducts = researchProductRecommendeds;
                adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(10));
            }
        });
    }

    /**
     * Defers to the stock holder once one has been created; otherwise it scans the article's
     * stocks and returns true if any state differs from 2. An empty stock list gives false.
     * Without a holder, article must already be set.
     */
    public boolean hasLockedStocks() {
        if (stockViewHolder != null) {
            return stockViewHolder.hasLockedStocks();
        } else {
            List<ArticleStock> stocks = article.getStocks();
            for (ArticleStock stock : stocks) {
                if (stock.getState() != 2) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stores "Y" or "N" and rebinds the step-6 row and, through refreshUserView, the step-7 row.
     */
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            article.setFavorite("Y");
        } else {
            article.setFavorite("N");
        }
        adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(6));
        refreshUserView();
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void refreshUserView() {
        adapter.notifyItemChanged(ArticleManager.getInstance().indexOfStep(7));
    }

    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * One entry per row, in list order; each entry is the step number used as that row's view
         * type, so a step that appears several times produces several rows.
         */
        private ArrayList<Integer> itemTypes;

        private int defaultViewType = -65536;

        {
            // The instance initializer creates the list up front, so getItemCount returns 0 until
            // loadItemTypes fills it.
            itemTypes = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            if (itemTypes == null) return defaultViewType;
            return itemTypes.get(position);
        }

        public void loadItemTypes() {
            itemTypes.clear();
            itemTypes.addAll(ArticleManager.getInstance().getProgressSteps());
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view = null;
            // Maps each step number to a layout and holder; any other number gets an empty
            // FrameLayout wrapped in UndefinedViewHolder.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_title, parent, false);
                    viewHolder = new TitleViewHolder(getContext(), view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_stock, parent, false);
                    viewHolder = new HaveBuyViewHolder(getContext(), view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_summary, parent, false);
                    viewHolder = new SummaryViewHolder(getContext(), view);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_stock, parent, false);
                    // Keeps a reference to the most recently created stock holder so
                    // hasLockedStocks can ask it for its stock state.
                    stockViewHolder = new StockViewHolder(getContext(), view, article);
                    viewHolder = stockViewHolder;
                    break;
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_dynamic, parent, false);
                    viewHolder = new UpdateContentViewHolder(getContext(), view, container);
                    break;
                case 5:
                    // Read level "3" selects the try-read holder; onBindViewHolder makes the same
                    // check, so the cast there matches the holder created here.
                    if ("3".equals(article.getReadLevel())) {
                        view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_have_try_read, parent, false);
                        viewHolder = new TryReadContentViewHolder(getContext(), view, container);
                    } else {
                        view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_stock, parent, false);
                        viewHolder = new ContentViewHolder(getContext(), view, container);
                    }
                    break;
                case 7:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_user, parent, false);
                    viewHolder = new UserViewHolder(getContext(), view);
                    break;
                case 14:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_comment, parent, false);
                    viewHolder = new CommentViewHolder(parent.getContext(), view);
                    break;
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_article_authors_declare, parent, false);
                    viewHolder = new AuthorsDeclareViewHolder(getContext(), view);
                    break;
                case 12:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_recommended_goods, parent, false);
                    viewHolder = new ArticleRecommendedGoodsViewHolder(getContext(), view);
                    break;
                case 8:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_coupon, parent, false);
                    viewHolder = new CouponsViewHolder(getContext(), view);
                    break;
                case 10:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_research_product_recommended, parent, false);
                    viewHolder = new ResearchProductRecommendedHolder(getContext(), view);
                    break;
                case 9:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_ad, parent, false);
                    viewHolder = new AdViewHolder(getContext(), view);
                    break;
                case 11:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.article_detail_welfare_container, parent, false);
                    viewHolder = new WelfareViewHolder(getContext(), view);
                    break;
                case 13:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_container, parent, false);
                    viewHolder = new ResearchIntroduceHolder(parent.getContext(), view);
                    break;
                default:
                    viewHolder = new UndefinedViewHolder(new FrameLayout(getContext()));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Logger.debug("ArticleDetail", "onBindViewHolder() called with: position = [" + position + "]");
            // No row is bound until bindArticle has set the article.
            if (ArticleDetailViewGroup.this.article == null) return;
            switch (getItemViewType(position)) {
                case 5:
                    if ("3".equals(article.getReadLevel())) {
                        TryReadContentViewHolder tryReadContentViewHolder = (TryReadContentViewHolder) holder;
                        // The paragraph index is the offset from the first step-5 row. Example:
                        // itemTypes [0, 2, 5, 5, 5, 14] at position 3 gives 3 - 2 = 1.
                        tryReadContentViewHolder.bindContents(ArticleDetailViewGroup.this.article, position - itemTypes.indexOf(5), ArticleManager.getInstance().getParagraphs(articleId));
                    } else {
                        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                        contentViewHolder.bindParagraph(ArticleDetailViewGroup.this.article, position - itemTypes.indexOf(5), ArticleManager.getInstance().getParagraphs(articleId));
                    }
                    break;
                case 10:
                    if (researchProducts != null) {
                        ((ResearchProductRecommendedHolder) holder).bindRecommended(researchProducts);
                    }
                    break;
                case 12:
                    // Before setRecommendedGoods supplies a list, this row is bound from the
                    // article through the generic bind; afterwards it shows the goods list.
                    if (recommendedGoods == null) {
                        ((BaseViewHolder) holder).bind(ArticleDetailViewGroup.this.article);
                    } else {
                        ((ArticleRecommendedGoodsViewHolder) holder).setGoods(recommendedGoods);
                    }
                    break;
                case 4:
                    ((UpdateContentViewHolder) holder).bindDynamicItem(ArticleDetailViewGroup.this.article, position - 4, ArticleManager.getInstance().getParagraphs(articleId));
                    break;
                case 9:
                    if (adInfo != null) {
                        ((AdViewHolder) holder).bindAd(adInfo);
                    }
                    break;
                default:
                    ((BaseViewHolder) holder).bind(ArticleDetailViewGroup.this.article);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemTypes == null ? 0 : itemTypes.size();
        }
    }


    @Override
    public int getLayoutId() {
        // The layout inflated for this view group; onInit looks up main_list within it to host the
        // list.
        return com.caibuluo.app.R.layout.article_content;
    }
}
