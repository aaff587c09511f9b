/*
 * Shows the purchased entries as a pull-to-refresh list of author cards, and switches to a
 * separately inflated empty page whenever the adapter holds no rows. The presenter does the
 * loading with a shared PageCounter and reports back through the PurchasedView callbacks, which
 * replace the adapter's list and switch the pull modes. A reload from page 0 starts on pull-down,
 * on host resume, from the registered request task, or from a type "2" DynamicRefreshEvent that
 * arrives on the main thread while the view is attached. Each card binds an author header, up to
 * three articles, a see-all link and an optional latest article. Taps are routed to screens by
 * view id, using data read back from view tags.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionPageLoader;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.dynamics.BaseDynamicViewHolder;
import com.jalrevo.moerfinance.dynamics.HotRecommendedViewHolder;
import com.jalrevo.moerfinance.dynamics.UndefinedDynamicViewHolder;
import com.jalrevo.moerfinance.dynamics.model.PurchasedEntity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.DynamicRefreshEvent;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased.PurchasedContract.PurchasedPresenter;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased.PurchasedContract.PurchasedView;
import com.jalrevo.moerfinance.personal.PersonalServiceDetailActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the view side of the purchased contract and as the header pager's scrollable
 * container; getScrollableView returns whichever child is showing.
 */
public class PurchasedList extends BaseViewGroup<PurchasedPresenter> implements HeaderScrollHelper.ScrollableContainer, PurchasedView {

    private static final String TAG = "PurchasedList";
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Inflated by hand in onInit and given to the list as its empty view, so it takes over
     * whenever the adapter reports zero items.
     */
    private PurchasedArticleFragment emptyPage;
    private Adapter adapter;
    /**
     * Shared paging state: refreshList rewinds it to page 0 and loads with false, while pull-up
     * passes the same instance with true.
     */
    private PageCounter pageParams = new PageCounter();

    public PurchasedList(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The empty page is built outside the normal child lifecycle: its root is inflated with no
        // parent and onAttach is called here, before the root goes to setEmptyView.
        emptyPage = new PurchasedArticleFragment(getContext());
        emptyPage.inflateRootView(null);
        emptyPage.onAttach();
        recyclerView = (PullToRefreshRecyclerView) getRootView().findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(emptyPage.getRootView());
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Both directions start enabled; showPurchased and notifyDataChanged later switch to
        // DISABLED when the list is empty and back to BOTH otherwise.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // A pull-down resets paging and also clears and reloads the hot recommended model,
                // the same pair of steps runTask performs.
                refreshList();
                adapter.reloadHotRecommended();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-up keeps the current counter rather than rewinding it, unlike refreshList.
                presenter.loadPurchased(true, pageParams);
            }
        });
        // These callbacks only log attach and detach of the empty page root; nothing else reads
        // them.
        emptyPage.getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.debug(TAG, "onViewAttachedToWindow() called with: v = [" + v + "]");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.debug(TAG, "onViewDetachedFromWindow() called with: v = [" + v + "]");
            }
        });
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Skips the reload while the presenter reports no view, so a resume before the view is
        // bound sends no request.
        if (presenter.getView() != null) refreshList();
    }

    // 从第一页重新加载
    private void refreshList() {
        // Page 0 has to be set before the load call, because the presenter receives this same
        // counter object.
        pageParams.setPage(0);
        presenter.loadPurchased(false, pageParams);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> taskIds = new ArrayList<>();
        // This task id must match the case in runTask, or the task's refresh never fires.
        taskIds.add(new RequestTask(269025287, 0));
        return taskIds;
    }

    @Override
    public void runTask(int taskId) {
        // Only the id registered in getTasks is handled; any other id falls through and does
        // nothing.
        switch (taskId) {
            case 269025287:
                refreshList();
                adapter.reloadHotRecommended();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        //注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param refreshEvent 更新订阅动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(DynamicRefreshEvent refreshEvent) {
        // Only type "2" triggers a refresh; the comparison is null-safe, so an event with a null
        // type is ignored.
        if ("2".equals(refreshEvent.getType())) {
            presenter.refresh();
        }
    }

    @Override
    public void init() {
        // onInit's listeners, the lifecycle methods and the adapter all dereference presenter, so
        // it has to be set by the time they run.
        presenter = new PurchasedPresenterImpl(new AttentionPageLoader());
    }

    @Override
    public void showPurchased(List<PurchasedEntity> entities) {
        // setEntities ignores a null list and keeps the old rows, but it still notifies; the mode
        // check then uses whatever the adapter now holds.
        adapter.setEntities(entities);
        // An empty result leaves getItemCount at 0 and sets Mode.DISABLED, while even a single row
        // restores BOTH.
        recyclerView.setMode(adapter.getItemCount() == 0 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
    }

    private void finishRefresh() {
        recyclerView.onRefreshComplete();
    }

    @Override
    public void finishLoading() {
        // Completion is posted to the list view and runs 500 ms later, so the refresh indicator
        // closes after that delay rather than at once.
        recyclerView.postDelayed(() -> {
            finishRefresh();
        }, 500);
    }

    @Override
    public void notifyDataChanged() {
        // The mode is recomputed here as well because the row count may have dropped to zero, for
        // example after the last card is removed.
        adapter.notifyDataSetChanged();
        recyclerView.setMode(adapter.getItemCount() == 0 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public View getScrollableView() {
        // This mirrors the empty-view switch: with no rows the header pager scrolls the empty
        // page's own scrollable view, and otherwise the recycler.
        if (adapter.getItemCount() == 0) {
            return emptyPage.getScrollableView();
        } else {
            return recyclerView;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.purchased_list;
    }


    /**
     * Rows come only from entities. The hot recommended data sits in a separate model that
     * getItemCount does not count, and it is shown in any row whose entity has obj type "2".
     */
    class Adapter extends RecyclerView.Adapter {
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_HOT_RECOMMENDED = 2;
        private List<PurchasedEntity> entities = new ArrayList<>();
        /**
         * Seeded with an empty list in the constructor, so reloadHotRecommended can clear it
         * without a null check.
         */
        private AttentionItem hotRecommendedModel = new AttentionItem();

        public Adapter() {
            hotRecommendedModel.setHotRecommendedEntities(new ArrayList<>());
        }

        public void reloadHotRecommended() {
            // The shared list is emptied before the presenter refills it, so a hot recommended
            // holder bound in between sees no entries.
            hotRecommendedModel.getHotRecommendedEntities().clear();
            presenter.loadHotRecommended(hotRecommendedModel);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder returns only BaseDynamicViewHolder
            // subclasses.
            bindItemViewHolder((BaseDynamicViewHolder) holder, position);
        }

        public BaseDynamicViewHolder createItemViewHolder(ViewGroup parent, int type) {
            // Type 1 gets a purchased card and type 2 a hot recommended holder built with "2". Any
            // other type gets a bare placeholder View, which getItemViewType never produces.
            if (TYPE_ITEM == type) {
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                        .purchased_list_item, parent, false));
            } else if (TYPE_HOT_RECOMMENDED == type) {
                View root = LayoutInflater.from(getContext()).inflate(R.layout
                        .hot_recommended_or_purchased, parent, false);
                return new HotRecommendedViewHolder(getContext(), root, "2");
            } else {
                return new UndefinedDynamicViewHolder(new View(getContext()));
            }
        }

        public void bindItemViewHolder(BaseDynamicViewHolder holder, int position) {
            // Purchased cards bind their own entity; every other holder gets the shared hot
            // recommended model plus the adapter position.
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bindEntity(entities.get(position));
            } else {
                holder.bind(hotRecommendedModel, position);
            }
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The choice is made per entity. For obj types "1", "2" and null the result is
            // TYPE_ITEM, TYPE_HOT_RECOMMENDED and TYPE_ITEM, because the constant goes first in
            // the equals call.
            return "2".equals(entities.get(position).getObjType()) ? TYPE_HOT_RECOMMENDED : TYPE_ITEM;
        }

        public void setEntities(List<PurchasedEntity> entities) {
            // Copies into the adapter's own list, so later changes to the caller's list don't
            // alter the rows; a null argument keeps the current rows.
            if (entities != null) {
                this.entities.clear();
                this.entities.addAll(entities);
            }
            notifyDataSetChanged();
        }

        protected class ViewHolder extends BaseDynamicViewHolder {
            /**
             * One listener per holder serves every clickable view. It picks the action from the
             * view id and reads its data from the tags that bindEntity and bindArticle set.
             */
            private View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    switch (v.getId()) {
                        case R.id.portrait:
                        case R.id.user_type:
                        case R.id.name:
                        case R.id.time:
                        case R.id.unread_count:
                            intent = new Intent(PurchasedList.this.getContext(), UserDetailActivity.class);
                            // Header views carry the author id as their plain tag.
                            intent.putExtra("theId", (String) v.getTag());
                            break;
                        case R.id.first_article:
                        case R.id.second_article:
                        case R.id.third_article:
                        case R.id.latest_article:
                            // Article rows carry the whole bean as their tag. Marking it read and
                            // notifying the adapter hides its unread dot on the next bind, and the
                            // screen opens after that.
                            PurchasedEntity.ArticleListBean entity = (PurchasedEntity.ArticleListBean) v.getTag();
                            intent = FlutterRouter.buildArticleIntent(PurchasedList.this.getContext(), entity.getArticleId());
                            entity.setReadFlag("1");
                            Adapter.this.notifyDataSetChanged();
                            break;
                        case R.id.see_all:
                            intent = new Intent(PurchasedList.this.getContext(), UserDetailActivity.class);
                            // See-all uses keyed tags: tag_first holds the author id and
                            // tag_second a Boolean that is true unless the entity type is "1".
                            intent.putExtra("theId", (String) v.getTag(R.id.tag_first));
                            intent.putExtra("user_detail_tab_type", "user_detail_tab_type_article");
                            intent.putExtra("user_detail_tab_article_purchased", (Boolean) v.getTag(R.id.tag_second));
                            break;
                        case R.id.packet_entrance:
                        case R.id.packet_info:
                            intent = new Intent(PurchasedList.this.getContext(), PersonalServiceDetailActivity.class);
                            intent.putExtra("theId", (String) v.getTag());
                            break;
                        case R.id.close:
                            // Close removes the author's entry through the presenter and leaves
                            // intent null, so no screen opens.
                            presenter.removePurchased((String) v.getTag());
                            break;
                    }
                    if (intent != null) PurchasedList.this.getContext().startActivity(intent);
                }
            };
            private ImageView avatar;
            private ImageView userTypeIcon;
            private TextView nameText;
            private TextView timeText;
            private TextView unreadCountText;
            private TextView packetInfoText;
            private View divider;
            private LinearLayout firstArticleLayout;
            private ImageView firstArticleUnreadDot;
            private TextView firstArticleTime;
            private TextView firstArticleTitle;
            private LinearLayout secondArticleLayout;
            private ImageView secondArticleUnreadDot;
            private TextView secondArticleTime;
            private TextView secondArticleTitle;
            private LinearLayout thirdArticleLayout;
            private ImageView thirdArticleUnreadDot;
            private TextView thirdArticleTime;
            private TextView thirdArticleTitle;
            private TextView seeAllText;
            private View latestDivider;
            private RelativeLayout latestArticleLayout;
            private TextView latestTitleText;
            private TextView packetEntranceText;
            private TextView latestArticleTimeText;
            private TextView latestArticleTitleText;
            private ImageView closeIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                // context is not declared in this holder; it is filled here with the list's
                // context.
                context = PurchasedList.this.getContext();
                avatar = itemView.findViewById(R.id.portrait);
                userTypeIcon = itemView.findViewById(R.id.user_type);
                nameText = itemView.findViewById(R.id.name);
                timeText = itemView.findViewById(R.id.time);
                unreadCountText = itemView.findViewById(R.id.unread_count);
                packetInfoText = itemView.findViewById(R.id.packet_info);
                divider = itemView.findViewById(R.id.divider);
                firstArticleLayout = itemView.findViewById(R.id.first_article);
                firstArticleUnreadDot = itemView.findViewById(R.id.first_article_unread_dot);
                firstArticleTime = itemView.findViewById(R.id.first_article_time);
                firstArticleTitle = itemView.findViewById(R.id.first_article_title);
                secondArticleLayout = itemView.findViewById(R.id.second_article);
                secondArticleUnreadDot = itemView.findViewById(R.id.second_article_unread_dot);
                secondArticleTime = itemView.findViewById(R.id.second_article_time);
                secondArticleTitle = itemView.findViewById(R.id.second_article_title);
                thirdArticleLayout = itemView.findViewById(R.id.third_article);
                thirdArticleUnreadDot = itemView.findViewById(R.id.third_article_unread_dot);
                thirdArticleTime = itemView.findViewById(R.id.third_article_time);
                thirdArticleTitle = itemView.findViewById(R.id.third_article_title);
                seeAllText = itemView.findViewById(R.id.see_all);
                latestDivider = itemView.findViewById(R.id.divider_latest_article);
                latestArticleLayout = itemView.findViewById(R.id.latest_article);
                latestTitleText = itemView.findViewById(R.id.latest_title);
                packetEntranceText = itemView.findViewById(R.id.packet_entrance);
                latestArticleTimeText = itemView.findViewById(R.id.latest_article_time);
                latestArticleTitleText = itemView.findViewById(R.id.latest_article_title);
                closeIcon = itemView.findViewById(R.id.close);
            }

            public void bindEntity(PurchasedEntity entity) {
                ImageLoadUtils.displayLargePortrait(entity.getAuthorImg(), avatar);
                LoginUtil.setVipIcon(entity.getAuthorType(), userTypeIcon);
                nameText.setText(entity.getAuthorName());
                timeText.setText(entity.getRenewDesc());
                unreadCountText.setText(entity.getUnreadDesc());
                // The unread count and the package info are each hidden when their text is empty.
                unreadCountText.setVisibility(StringUtils.isEmpty(entity.getUnreadDesc()) ? View.GONE : View.VISIBLE);
                packetInfoText.setVisibility(StringUtils.isEmpty(entity.getExpireDesc()) ? View.GONE : View.VISIBLE);
                packetInfoText.setText(entity.getExpireDesc());

                // Every header view and the close icon share the author id tag that the listener
                // casts to String.
                avatar.setTag(entity.getAuthorId());
                userTypeIcon.setTag(entity.getAuthorId());
                nameText.setTag(entity.getAuthorId());
                timeText.setTag(entity.getAuthorId());
                unreadCountText.setTag(entity.getAuthorId());
                packetInfoText.setTag(entity.getAuthorId());
                closeIcon.setTag(entity.getAuthorId());

                avatar.setOnClickListener(clickListener);
                userTypeIcon.setOnClickListener(clickListener);
                nameText.setOnClickListener(clickListener);
                timeText.setOnClickListener(clickListener);
                unreadCountText.setOnClickListener(clickListener);
                packetInfoText.setOnClickListener(clickListener);
                seeAllText.setOnClickListener(clickListener);
                closeIcon.setOnClickListener(clickListener);

                List<PurchasedEntity.ArticleListBean> articles = entity.getArticleList();
                // All three article slots are hidden first because holders are recycled.
                // bindArticle then shows one slot per available article, so two articles show the
                // first and second slots and leave the third hidden.
                firstArticleLayout.setVisibility(View.GONE);
                secondArticleLayout.setVisibility(View.GONE);
                thirdArticleLayout.setVisibility(View.GONE);
                // A null article list leaves all three slots hidden.
                if (articles != null) {
                    if (articles.size() > 0) {
                        bindArticle(articles.get(0), firstArticleTime, firstArticleTitle, firstArticleUnreadDot, firstArticleLayout);
                    }
                    if (articles.size() > 1) {
                        bindArticle(articles.get(1), secondArticleTime, secondArticleTitle, secondArticleUnreadDot, secondArticleLayout);
                    }
                    if (articles.size() > 2) {
                        bindArticle(articles.get(2), thirdArticleTime, thirdArticleTitle, thirdArticleUnreadDot, thirdArticleLayout);
                    }
                }
                seeAllText.setVisibility(StringUtils.isEmpty(entity.getPurchaseDesc()) ? View.GONE : View.VISIBLE);
                seeAllText.setText(entity.getPurchaseDesc());
                seeAllText.setTag(R.id.tag_first, entity.getAuthorId());
                // Type "1" gives tag_second false and colour 2576a5; any other type, null
                // included, gives true and 5b99b1.
                seeAllText.setTag(R.id.tag_second, !"1".equals(entity.getType()));
                seeAllText.setTextColor(PurchasedList.this.getContext().getResources().getColor("1".equals(entity.getType()) ? R.color.color_2576a5 : R.color.color_5b99b1));
                PurchasedEntity.ArticleListBean latestArticle = entity.getLatestArticle();
                // A missing latest article or an empty title hides the block; otherwise
                // bindArticle makes it visible again.
                if (latestArticle == null || StringUtils.isEmpty(latestArticle.getTitle())) {
                    latestArticleLayout.setVisibility(View.GONE);
                } else {
                    // Passing null for the dot works because the latest block has none, and
                    // bindArticle skips a null dot.
                    bindArticle(latestArticle, latestArticleTimeText, latestArticleTitleText, null, latestArticleLayout);
                    // The package entrance is shown only when the packet flag is "1", and it opens
                    // the author's service detail through the shared listener.
                    packetEntranceText.setVisibility("1".equals(latestArticle.getPacketFlag()) ? View.VISIBLE : View.GONE);
                    packetEntranceText.setTag(entity.getAuthorId());
                    packetEntranceText.setOnClickListener(clickListener);
                    // 标题尚未布局时先测量，以便取得可用宽度
                    int eWidth = View.MeasureSpec.makeMeasureSpec(DimenUtils.screenWidth, View.MeasureSpec.EXACTLY);
                    int eHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    // The measure uses an exact screen width and an unbounded height, and it runs
                    // only while the title has no Layout. On a recycled holder the title's earlier
                    // measured width is reused.
                    if (latestArticleTitleText.getLayout() == null) {
                        latestArticleLayout.measure(eWidth, eHeight);
                    }
                    // Truncates the title to at most two lines within the width measured above.
                    StringUtils.ellipsize(latestArticleTitleText, 2, latestArticleTitleText.getMeasuredWidth());
                }
            }

            private void bindArticle(PurchasedEntity.ArticleListBean article, TextView time, TextView title, ImageView unreadDot, View articleLayout) {
                time.setText(article.getPubTime());
                // The title is tagged as paid unless the free flag is "1", and as stock only when
                // the stock flag is "1".
                new TitleTagSpanBuilder(PurchasedList.this.getContext())
                        .setTextView(title)
                        .setText(article.getTitle())
                        .setPaid(!"1".equals(article.getFreeFlag()))
                        .setStock("1".equals(article.getStockFlag()))
                        .applyToView();
                if (unreadDot != null) {
                    // INVISIBLE rather than GONE keeps the dot's space in the layout when the
                    // article is read.
                    unreadDot.setVisibility("1".equals(article.getReadFlag()) ? View.INVISIBLE : View.VISIBLE);
                }
                // The bean itself becomes the tag, which the article click case casts back to mark
                // it read.
                articleLayout.setTag(article);
                articleLayout.setOnClickListener(clickListener);
                articleLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
