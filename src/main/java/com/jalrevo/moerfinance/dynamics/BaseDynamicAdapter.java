/*
 * Base RecyclerView adapter for a feed of AttentionItem rows, where a subclass decides each row's
 * kind by returning one of the TYPE constants from getItemViewType. onCreateViewHolder picks the
 * layout and holder class for that kind, then applies the getKeyword and isPortraitClickable
 * hooks. The holder's bind stores the position in the row's tag. The shared itemClickListener
 * reads that tag back to open a detail screen, toggle a like, or call onTypeAction. Like toggles
 * are optimistic: they flip the flag and redraw at once, send the request, then confirm the count
 * or restore the old flag in the HTTP callback.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicAdapter<T extends AttentionItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final String TAG = "BaseDynamicAdapter";

    /**
     * No case in onCreateViewHolder matches this value, so a row reporting it gets the bare
     * UndefinedDynamicViewHolder from the default branch.
     */
    protected static final int TYPE_INVALID = -1;
    protected static final int TYPE_ARTICLE = 0;
    protected static final int TYPE_COMMENTARY = 1;
    protected static final int TYPE_QUESTION = 2;
    protected static final int TYPE_STUDIO = 3;
    protected static final int TYPE_BASE_ARTICLE = 4;
    protected static final int TYPE_BASE_QUESTION = 5;
    protected static final int TYPE_ARTICLE_PREVIEW = 9;
    protected static final int TYPE_EMPTY = 10;
    protected static final int TYPE_STOCK_EMPTY = 11;
    protected static final int TYPE_TITLE = 14;
    protected static final int TYPE_DIVIDER = 16;
    protected static final int TYPE_USER_DETAIL_SERVICE_ENTRANCE = 17;
    protected static final int TYPE_BOARD_SECRETARY = 18;
    protected static final int TYPE_HOT_RECOMMENDED = 19;
    protected static final int TYPE_HOT_PURCHASED = 20;

    /**
     * These three tab types all open NewsDetailActivity. They differ in the newsType extra (news
     * 1, announcement 2, report 3) and in the praise type string sent by toggleLike.
     */
    public static final int TYPE_STOCK_TAB_NEWS = 6;
    public static final int TYPE_STOCK_TAB_ANNOUNCEMENT = 7;
    public static final int TYPE_STOCK_TAB_REPORT = 8;


    /**
     * The adapter owns this list and never hands it out. setItems copies the caller's elements
     * into it, so later changes to the caller's list are not seen until setItems is called again.
     */
    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;
    private LayoutInflater inflater;

    public BaseDynamicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and keeps the current rows, while an empty list clears them.
     * Either way of replacing the rows redraws everything through notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions come from RecyclerView and from view tags. A stale tag past the end makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast assumes every holder made by onCreateViewHolder is a BaseDynamicViewHolder. All
     * branches call bind with the item and its position, and bind writes that position into the
     * view tags the click listener reads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseDynamicViewHolder viewHolder = (BaseDynamicViewHolder) holder;
        switch (getItemViewType(position)) {
            case TYPE_ARTICLE:
            case TYPE_BASE_ARTICLE:
                viewHolder.bind(getItem(position), position);
                break;
            case TYPE_COMMENTARY:
                viewHolder.bind(getItem(position), position);
                break;
            case TYPE_BOARD_SECRETARY:
                viewHolder.bind(getItem(position), position);
                break;
            default:
                viewHolder.bind(getItem(position), position);
                break;
        }
    }

    /**
     * 创建对应类型的ViewHolder
     *
     * @param parent   父视图
     * @param viewType item的类型
     * @return 新创建的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseDynamicViewHolder viewHolder;
        int layoutId;
        View view;
        // Some kinds share a layout and differ only in holder class. Both article kinds use
        // dynamic_card_article, both question kinds use dynamic_card_question, and news and report
        // use dynamic_card_stock_tab_news. Kinds that take no click listener (title, empty,
        // divider, service entrance) never route taps through itemClickListener.
        switch (viewType) {
            case TYPE_ARTICLE:
                layoutId = R.layout.dynamic_card_article;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StockArticleViewHolder(context, view, itemClickListener);
                break;
            case TYPE_BASE_ARTICLE:
                layoutId = R.layout.dynamic_card_article;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new BaseArticleDynamicViewHolder(context, view, itemClickListener);
                break;
            case TYPE_COMMENTARY:
                layoutId = R.layout.dynamic_card_commentary;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new CommentaryViewHolder(context, view, itemClickListener);
                break;
            case TYPE_QUESTION:
                layoutId = R.layout.dynamic_card_question;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StockQuestionViewHolder(context, view, itemClickListener);
                break;
            case TYPE_BASE_QUESTION:
                layoutId = R.layout.dynamic_card_question;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new BaseQuestionDynamicViewHolder(context, view, itemClickListener);
                break;
            case TYPE_STUDIO:
                layoutId = R.layout.dynamic_card_studio;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StudioViewHolder(context, view, itemClickListener);
                break;
            case TYPE_ARTICLE_PREVIEW:
                layoutId = R.layout.dynamic_card_article_preview;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new ArticlePreviewViewHolder(context, view, itemClickListener);
                break;
            case TYPE_TITLE:
                layoutId = R.layout.dynamic_title;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new DynamicTitleViewHolder(context, view);
                break;
            case TYPE_BOARD_SECRETARY:
                layoutId = R.layout.dynamic_card_board_secretary;
                // This branch and the container-based branches inflate with the parent's context
                // instead of the adapter's inflater, which was built from the constructor's
                // context.
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new BoardSecretaryViewHolder(context, view, itemClickListener);
                break;
            case TYPE_STOCK_EMPTY:
                layoutId = com.jalrevo.lib.R.layout.recycler_view_group_container;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new StockEmptyViewHolder(context, view);
                break;
            case TYPE_EMPTY:
                layoutId = com.jalrevo.lib.R.layout.recycler_view_group_container;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new EmptyViewHolder(context, view);
                break;
            case TYPE_DIVIDER:
                layoutId = com.jalrevo.lib.R.layout.recycler_view_group_container;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new DividerViewHolder(context, view);
                break;
            case TYPE_STOCK_TAB_NEWS:
                layoutId = R.layout.dynamic_card_stock_tab_news;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StockTabNewsViewHolder(context, view, itemClickListener);
                break;
            case TYPE_STOCK_TAB_REPORT:
                layoutId = R.layout.dynamic_card_stock_tab_news;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StockTabReportViewHolder(context, view, itemClickListener);
                break;
            case TYPE_STOCK_TAB_ANNOUNCEMENT:
                layoutId = R.layout.dynamic_card_stock_tab_announcement;
                view = inflater.inflate(layoutId, parent, false);
                viewHolder = new StockTabAnnouncementViewHolder(context, view, itemClickListener);
                break;
            case TYPE_USER_DETAIL_SERVICE_ENTRANCE:
                layoutId = com.jalrevo.lib.R.layout.recycler_view_group_container;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new UserDetailServiceEntranceViewHolder(context, view);
                break;
            case TYPE_HOT_RECOMMENDED:
                layoutId = R.layout.hot_recommended_or_purchased;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                // Both hot kinds share the layout and holder class and differ only in the string
                // passed to the holder.
                viewHolder = new HotRecommendedViewHolder(context, view, "1");
                break;
            case TYPE_HOT_PURCHASED:
                layoutId = R.layout.hot_recommended_or_purchased;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new HotRecommendedViewHolder(context, view, "2");
                break;
            default:
                // Unknown view types, TYPE_INVALID included, get an empty View with no layout and
                // no click listener.
                viewHolder = new UndefinedDynamicViewHolder(new View(context));
                break;
        }
        // Both hooks run after every branch, so a subclass override reaches every holder. Passing
        // false to setPortraitClickable attaches nothing, and holders without a portrait view
        // ignore the call.
        viewHolder.setKeyword(getKeyword());
        viewHolder.setPortraitClickable(isPortraitClickable());
        return viewHolder;
    }

    /**
     * Returns null by default; a subclass overrides it to give each holder's title a highlight
     * target through setClickTarget.
     */
    protected String getKeyword() {
        return null;
    }

    /**
     * 点击其他类型
     *
     * @param type item的类型
     */
    protected void onTypeAction(int type) {

    }

    /**
     * A subclass returns false to keep portrait taps from opening the user's detail page.
     */
    protected boolean isPortraitClickable() {
        return true;
    }

    /**
     * One listener instance is shared by every holder and receives taps on each row's root view.
     * It works out which row was tapped from the view's tag, not from a captured position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be the Integer that bind stored. A view tapped before bind, or one with
            // no tag, fails this cast.
            int pos = (int) v.getTag();
            T item = getItem(pos);
            int type = getItemViewType(pos);
            Intent intent = null;
            // Decides by which view was tapped. The comment view opens the detail screen scrolled
            // to comments, the praise view toggles the like without opening anything, and any
            // other view opens the detail screen.
            switch (v.getId()) {
                case R.id.comment:
                    intent = buildDetailIntent(type, item);
                    if (intent != null) {
                        // The flag is only added when the type produced an intent. Board-secretary
                        // rows and unlisted types return null here, so nothing is started.
                        intent.putExtra("to_comment", true);
                    }
                    break;
                case R.id.praise:
                    toggleLike(pos, type, item);
                    break;
                default:
                    intent = buildDetailIntent(type, item);
                    // onTypeAction runs even when buildDetailIntent returned null, so subclasses
                    // can act on types that have no detail screen.
                    onTypeAction(type);
                    break;
            }

            if (intent != null) {
                context.startActivity(intent);
            }
        }
    };

    /**
     * Builds the screen to open for a row's type, with the ids each screen expects. Article kinds
     * get their intent from FlutterRouter, and the other listed kinds get an explicit Intent with
     * extras. Board-secretary rows open their source directly and return null; unlisted types also
     * return null.
     */
    private Intent buildDetailIntent(int type, AttentionItem item) {
        Intent intent = null;
        switch (type) {
            case TYPE_ARTICLE:
            case TYPE_BASE_ARTICLE:
            case TYPE_ARTICLE_PREVIEW:
                return FlutterRouter.buildArticleIntent(context, item.getObjId());
            case TYPE_COMMENTARY:
                intent = new Intent(context, CommentaryDetailActivity.class);
                intent.putExtra("commentaryId", item.getObjId());
                break;
            case TYPE_QUESTION:
            case TYPE_BASE_QUESTION:
                intent = new Intent(context, QuestionDetailActivity.class);
                // Question rows are keyed by the answer's question id rather than by getObjId.
                intent.putExtra("bundle_key_question_id", item.getAnswer().getQuestionId());
                break;
            case TYPE_STUDIO:
                intent = new Intent(context, StockStudioDynamicActivity.class);
                intent.putExtra("groupId", item.getObjId());
                // Studio rows pass the group id and the message id and timestamp, presumably so
                // the studio screen can locate the tapped message; this assumes getStudioMessage
                // is non-null for this type.
                intent.putExtra("studio_message_id", item.getStudioMessage().getMsgId());
                intent.putExtra("studio_message_time", item.getStudioMessage().getTimestamp());
                intent.putExtra("name", item.getUserName());
                break;
            case TYPE_STOCK_TAB_NEWS:
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", item.getStockTabData().getNewsId());
                intent.putExtra("stockId", item.getStockTabData().getStockCode());
                intent.putExtra("newsType", 1);
                intent.putExtra("newsTitle", item.getStockTabData().getTitle());
                intent.putExtra("newsSourceCode", item.getStockTabData().getSrcCrawl());
                break;
            case TYPE_STOCK_TAB_REPORT:
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", item.getStockTabData().getNewsId());
                intent.putExtra("stockId", item.getStockTabData().getStockCode());
                intent.putExtra("newsType", 3);
                intent.putExtra("newsTitle", item.getStockTabData().getTitle());
                break;
            case TYPE_STOCK_TAB_ANNOUNCEMENT:
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", item.getStockTabData().getNewsId());
                intent.putExtra("stockId", item.getStockTabData().getStockCode());
                intent.putExtra("newsType", 2);
                intent.putExtra("newsTitle", item.getStockTabData().getTitle());
                break;
            // This navigates as a side effect and leaves intent null, so the caller starts no
            // activity. A tap on the comment view of such a row also opens the source.
            case TYPE_BOARD_SECRETARY:
                ProductRecommendManager.getInstance().openSource(context, item.getAskInfoEntity().getSourceId());
                break;
        }

        return intent;
    }

    /**
     * Routes a like toggle by row type. Question, studio, board-secretary and other unlisted types
     * do nothing here.
     */
    private void toggleLike(int position, int type, AttentionItem item) {
        // When the user is not logged in, nothing is changed or sent.
        if (!LoginUtil.checkLogin(context)) {
            return;
        }
        switch (type) {
            case TYPE_ARTICLE:
            case TYPE_BASE_ARTICLE:
                toggleArticleLike(position, item.getArticle());
                break;
            case TYPE_COMMENTARY:
                toggleCommentaryLike(position, item);
                break;
            case TYPE_ARTICLE_PREVIEW:
                toggleArticleLike(position, item.getArticlePreview().getArticle());
                break;
            case TYPE_STOCK_TAB_NEWS:
                // The praise type string chosen per tab type is passed through unchanged to
                // praiseNews.
                togglePraise(position, item, "18");
                break;
            case TYPE_STOCK_TAB_ANNOUNCEMENT:
                togglePraise(position, item, "20");
                break;
            case TYPE_STOCK_TAB_REPORT:
                togglePraise(position, item, "19");
                break;

        }
    }

    /**
     * Optimistic like toggle for stock-tab rows. The flag flips and the row redraws before the
     * request, and the callback keeps or restores the flag. The count changes only after
     * extractData accepts the response.
     */
    private void togglePraise(int position, AttentionItem item, String praiseType) {
        final StockItem stockDetailItem = item.getStockTabData();
        final boolean liked = stockDetailItem.isPraised();

        // The flip happens before the request, so the UI responds immediately. `liked` keeps the
        // original state, and both error paths restore it.
        stockDetailItem.setPraised(!liked);
        notifyItemChanged(position);

        // The first argument is the new state (!liked), so the server is told the intended result
        // rather than the old one.
        NewsDataManager.getInstance().praiseNews(!liked, stockDetailItem.getNewsId(), praiseType, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> res) {
                Logger.debug(BaseDynamicAdapter.TAG, res.result.toString());
                try {
                    // extractData throws MoerException when the server rejects the request;
                    // the count is changed only after it returns.
                    NewsDataManager.getInstance().extractData(res.result.toString());
                    stockDetailItem.setPraised(!liked);
                    // Worked example: count "5" with liked false makes the flag true and the count
                    // 6. An unparsable count starts from 0, giving 1 on a like.
                    int praiseCount = 0;
                    try {
                        praiseCount = Integer.parseInt(stockDetailItem.getPraiseCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stockDetailItem.isPraised()) {
                        praiseCount++;
                    } else {
                        praiseCount--;
                    }
                    // Clamps at zero. A count of "0", or an unparsable one, that is unliked would
                    // otherwise become -1.
                    if (praiseCount < 0) {
                        praiseCount = 0;
                    }
                    stockDetailItem.setPraiseCount(String.valueOf(praiseCount));
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                    // Only the flag is restored here, because the count was never touched on this
                    // path.
                    stockDetailItem.setPraised(liked);
                }
                // Runs after both the accepted and the rejected path so the row shows the final
                // flag and count.
                notifyItemChanged(position);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.debug(BaseDynamicAdapter.TAG, "onFailure: " + msg, e);
                // Network or HTTP failure restores the original flag; the count was not changed,
                // so it needs no rollback.
                stockDetailItem.setPraised(liked);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Optimistic like toggle for articles, used by both article kinds and by previews through
     * their inner Article. Unlike togglePraise, the success path does not inspect the response
     * body.
     */
    private void toggleArticleLike(final int position, final Article article) {
        final boolean liked = article.isPraised();

        article.setPraised(!liked);
        notifyItemChanged(position);

        ArticleManager.getInstance().praiseArticle(article.getArticleId(), !liked, new HttpCallback() {
            @Override
            public <E> void onSuccess(HttpResponse<E> res) {
                Logger.info(BaseDynamicAdapter.TAG, res.result.toString());
                article.setPraised(!liked);
                // Worked example: count "12" becomes 13 after a like and 11 after an unlike. An
                // unparsable count starts from 0, and no lower bound is applied here.
                int praiseCount = 0;
                try {
                    praiseCount = Integer.parseInt(article.getPraiseCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (article.isPraised()) {
                    praiseCount++;
                } else {
                    praiseCount--;
                }
                article.setPraiseCount(String.valueOf(praiseCount));
                notifyItemChanged(position);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.debug(BaseDynamicAdapter.TAG, "onFailure: " + msg, e);
                // Restores only the flag, since the count is updated only in onSuccess.
                article.setPraised(liked);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Optimistic like toggle for commentary rows. The server gets an operation code rather than a
     * boolean: "1" when the row was not liked, "2" when it was.
     */
    private void toggleCommentaryLike(final int position, AttentionItem item) {
        final Commentary commentary = item.getCommentary();
        final boolean liked = commentary.isPraised();
        String opt = liked ? "2" : "1";

        commentary.setPraised(!liked);
        notifyItemChanged(position);

        // The request key comes from CommentaryUtils.buildCommentaryKey with true as its second
        // argument, not from the raw commentary id.
        CommentaryDataManager.getInstance().praiseCommentary(CommentaryUtils.buildCommentaryKey(commentary.getCommentaryId(), true), opt, new HttpCallback() {
            @Override
            public <E> void onSuccess(HttpResponse<E> res) {
                Logger.debug(BaseDynamicAdapter.TAG, "onSuccess:" + res.result.toString());
                try {
                    // The flag and count are updated only when isResponseSuccess reports true.
                    // Otherwise this path leaves the flag as set optimistically before the request
                    // and the count unchanged.
                    boolean result = CommentaryDataManager.getInstance().isResponseSuccess(res.result.toString());
                    if (result) {
                        commentary.setPraised(!liked);
                        // A count that is not an integer is left unchanged, because the parse
                        // failure skips the increment and is swallowed.
                        try {
                            int praiseCount = Integer.parseInt(commentary.getPraiseCount());
                            if (commentary.isPraised()) {
                                praiseCount++;
                            } else {
                                praiseCount--;
                            }
                            commentary.setPraiseCount(String.valueOf(praiseCount));
                        } catch (Exception e) {
                        }
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                    // isResponseSuccess can throw MoerException. The handler reports it and the
                    // original flag is restored.
                    commentary.setPraised(liked);
                }
                notifyItemChanged(position);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.debug(BaseDynamicAdapter.TAG, "onFailure:" + msg, e);
                commentary.setPraised(liked);
                notifyItemChanged(position);
            }
        });

    }

    /**
     * Subclasses must map each position to one of the TYPE constants. The value picks the holder
     * in onCreateViewHolder, the screen in buildDetailIntent and the request in toggleLike.
     */
    @Override
    public abstract int getItemViewType(int position);
}
