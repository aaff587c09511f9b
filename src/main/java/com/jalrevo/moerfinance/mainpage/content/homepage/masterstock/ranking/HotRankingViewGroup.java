/*
 * Shows one ranking list page, selected by rankingType "1" to "4". Types "1" and "2" show fan
 * counts, type "1" also shows popularity, and types "3" and "4" show income. init creates the
 * presenter. onInit adds a pull-up-only list and asks the presenter for data, passing the shared
 * page counter and the current items. The presenter answers through onDataLoaded and
 * finishRefreshDelayed. Each pull-up moves the counter to the next page and requests again.
 * RankingAdapter binds the rows and handles follow, article and live-room taps. The list is also
 * exposed as this page's scrollable content.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.ranking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.master.data.MasterRankingModel;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.contract.MasterRankingPresenter;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.contract.MasterRankingView;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model.MasterRanking.RankingItem;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HotRankingViewGroup extends BaseViewGroup<MasterRankingPresenter>
        implements ScrollableContainer, MasterRankingView {
    private final String tag = "HotRankingViewGroup";
    private PullToRefreshListView listView;
    private RankingAdapter adapter;
    private String rankingType;
    /**
     * This page position is shared with the presenter on every request. Only a pull-up moves it
     * forward, and nothing in this class moves it back.
     */
    private ArticleDraft pageCounter = new PageCounter();
    /**
     * This list is passed back to the presenter on every request, and onDataLoaded replaces it
     * with whatever list the presenter returns.
     */
    private List<RankingItem> rankingItems = new ArrayList<>();

    /**
     * The constructor is private, so pages are built through newInstance.
     */
    private HotRankingViewGroup(Context context, String type) {
        super(context);
        this.rankingType = type;
    }

    public static HotRankingViewGroup newInstance(Context context, String rankingType) {
        return new HotRankingViewGroup(context, rankingType);
    }

    @Override
    public void init() {
        // requestData in onInit calls the presenter, so init must have run before onInit.
        presenter = new MasterRankingPresenterImpl(new MasterRankingModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        FrameLayout container = getRootView().findViewById(R.id.content_container);
        listView = new PullToRefreshListView(getContext());
        container.addView(listView);
        adapter = new RankingAdapter(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        // Only pull-from-end is enabled, which is why the pull-down handler below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // ListView positions include header views, so they are shifted to adapter indices. For
            // example, with one header, tapping position 3 opens item 2. A tap on the header gives
            // -1 and is ignored.
            int headerCount = listView.getRefreshableView().getHeaderViewsCount();
            position -= headerCount;
            if (position < 0) {
                return;
            }
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("theId", adapter.getItemAt(position).getUserId());
            getContext().startActivity(intent);
            // Each ranking type logs its own click event. An unknown type opens the user page
            // without logging anything.
            if ("1".equals(rankingType)) {
                EventTracker.trackEvent(getContext(), EventIds.MASTER_POPULARITY_ITEM_CLICK);
            } else if ("2".equals(rankingType)) {
                EventTracker.trackEvent(getContext(), EventIds.MASTER_FANS_ITEM_CLICK);
            } else if ("3".equals(rankingType)) {
                EventTracker.trackEvent(getContext(), EventIds.MASTER_WEEKLY_ITEM_CLICK);
            } else if ("4".equals(rankingType)) {
                EventTracker.trackEvent(getContext(), EventIds.MASTER_MONTHLY_ITEM_CLICK);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so the presenter is asked for the
                // following page rather than the same one again.
                pageCounter.nextPage();
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        presenter.loadRanking(rankingType, pageCounter, rankingItems);
    }

    @Override
    public void onDataLoaded(List<RankingItem> rankingItems) {
        // The list is kept so that the next requestData hands this same list back to the
        // presenter.
        this.rankingItems = rankingItems;
        // setItems ignores an empty list, so an empty result leaves the rows already shown in
        // place.
        adapter.setItems(rankingItems);
    }

    @Override
    public void finishRefreshDelayed() {
        // Message 2001 is posted with a 1000 ms delay, so the pull-up indicator stays visible for
        // about a second before handleMessage ends it.
        getHandler().sendEmptyMessageDelayed(2001, 1000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 2001 ends the refresh, but the method returns true for every message.
        if (2001 == msg.what) {
            listView.onRefreshComplete();
        }
        return true;
    }

    @Override
    public View getContentView() {
        // The list is the content the header pager scrolls while this page is current.
        return listView;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.hot_ranking;
    }

    /**
     * Turns RankingItem objects into reused row views. It keeps its own copy of the items and
     * routes taps on child views through a single shared listener.
     */
    class RankingAdapter extends BaseAdapter {
        private List<RankingItem> items = new ArrayList<>();
        private LayoutInflater inflater;
        /**
         * The same listener is set on the follow icon, the newest-article layout and the live-room
         * layout. handleClick tells them apart by view id.
         */
        private View.OnClickListener clickListener = (view) -> {
            handleClick(view);
        };

        public RankingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private void handleClick(View view) {
            // The tag holds the payload for each view: a RankingItem for the follow icon, an
            // article id for the newest-article layout, and a studio id for the live-room layout.
            // A view without a tag is ignored.
            if (view.getTag() == null) {
                return;
            }
            int id = view.getId();
            if (id == com.caibuluo.app.R.id.follow) {
                RankingItem item = (RankingItem) view.getTag();
                toggleFollow(item);
            } else if (id == com.caibuluo.app.R.id.newest_article) {
                // The tag is the article id that bindItem set, and it is passed on under the name
                // url.
                String url = (String) view.getTag();
                FlutterRouter.openArticleDetail(getContext(), url);
            } else if (id == com.caibuluo.app.R.id.living) {
                String url = (String) view.getTag();
                StudioRoomFetchStudioActivity.start(getContext(), url);
            }
        }

        private void toggleFollow(final RankingItem item) {
            // If checkLogin returns false, nothing is sent.
            if (!LoginUtil.checkLogin(getContext())) {
                return;
            }
            // The request carries the item's current follow state. Only a true result flips the
            // local flag, redraws the rows and broadcasts the new state. A false result leaves the
            // row as it was.
            AttentionUtil.sendFollowRequest(getContext(), false, item.getUserId(), item.getUserName(),
                    item.isFollowed(), new AttentionUtil.FollowCallback() {
                        @Override
                        public void onResult(boolean followState) {
                            if (followState) {
                                item.setFollowed(!item.isFollowed());
                                notifyDataSetChanged();
                                AttentionUtil.notifyFollowSetting(getContext(), item.isFollowed());
                            }
                        }
                    });
        }

        @Override
        public int getCount() {
            // The null guard means a list with no items reports zero rows rather than throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public RankingItem getItem(int i) {
            return getItemAt(i);
        }

        public RankingItem getItemAt(int i) {
            // There is no bounds check, so callers must pass an index that is already adjusted for
            // header views, as the item click handler does.
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself is used as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RankingViewHolder holder;
            // A new row is inflated only when there is no view to reuse. Its holder is stored in
            // the row's tag and read back on reuse. The row's own tag is never one of the tapped
            // views, so handleClick does not see it.
            if (view == null) {
                view = inflater.inflate(com.caibuluo.app.R.layout.hot_ranking_item, null, false);
                holder = new RankingViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (RankingViewHolder) view.getTag();
            }
            RankingItem item = getItem(i);
            bindItem(item, holder, i);
            return view;
        }

        public void setItems(List<RankingItem> items) {
            // An empty list is ignored, so a page with no results keeps the current rows. The
            // adapter clears and refills its own list, which is never the list passed in, so the
            // caller's data is untouched.
            if (items.size() == 0) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Rows are reused, so the optional parts are reset first and then shown again only where
         * this item has data. The rank is the position plus one, so position 0 shows rank 1.
         */
        private void bindItem(RankingItem item, RankingViewHolder holder, int position) {
            hideOptionalViews(holder);
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portraitView);
            LoginUtil.setVipNameIcon(item.getUserType(), holder.userTypeIcon, false);
            bindRanking(position + 1, holder);
            holder.nameView.setText(item.getUserName());
            if (showFans()) {
                bindFans(item, holder);
            } else if (showIncome()) {
                bindIncome(item, holder);
            }
            // The pressed or normal follow icon reflects isFollowed. The item is stored in the
            // icon's tag so a tap can toggle that item.
            holder.followIcon.setImageResource(item.isFollowed() ? com.caibuluo.app.R.drawable.article_detail_attention_press : com.caibuluo.app.R.drawable.article_detail_attention_normal);
            holder.followIcon.setTag(item);
            holder.followIcon.setOnClickListener(clickListener);
            holder.descriptionView.setText(item.getDescription());
            // An article with no id or no title stays hidden, because hideOptionalViews already
            // set it to GONE.
            if (isValidLink(item.getNewestArticle())) {
                holder.newestArticleLayout.setVisibility(View.VISIBLE);
                holder.newestArticleTitle.setText(item.getNewestArticle().getTitle());
                holder.newestArticleLayout.setTag(item.getNewestArticle().getArticleId());
                holder.newestArticleLayout.setOnClickListener(clickListener);
            }
            // The live-room layout is not reset by hideOptionalViews, so both branches set its
            // visibility. The else branch also stops the animation left over from a reused row.
            if (isValidLiveRoom(item.getLiveRoom())) {
                holder.livingLayout.setVisibility(View.VISIBLE);
                holder.livingView.setText(item.getLiveRoom().getContent());
                holder.livingLayout.setTag(item.getLiveRoom().getStudioId());
                holder.livingLayout.setOnClickListener(clickListener);
                startLivingAnim(holder.livingIcon);
            } else {
                holder.livingLayout.setVisibility(View.GONE);
                stopLivingAnim(holder.livingIcon);
            }
        }

        private void stopLivingAnim(ImageView livingIcon) {
            // The animation is stopped and the image cleared only when the drawable is an
            // AnimationDrawable. Any other drawable is left as it is.
            Drawable drawable = livingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                livingIcon.setImageDrawable(null);
            }
        }

        private void startLivingAnim(ImageView livingIcon) {
            // The resource is set on every bind, and start is called only if the resulting
            // animation is not already running.
            livingIcon.setImageResource(com.caibuluo.app.R.drawable.master_ranking_living_gif);
            Drawable drawable = livingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                if (!ad.isRunning()) {
                    ad.start();
                }
            }
        }

        private boolean isValidLink(RankingItem.NewestArticle articleLink) {
            // The article link counts as valid only when it is non-null and both its id and its
            // title are non-empty.
            return articleLink != null && !StringUtils.isEmpty(articleLink.getArticleId()) && !StringUtils.isEmpty(articleLink.getTitle());
        }

        /**
         * Both the live room's content and its studio id must be non-empty.
         */
        private boolean isValidLiveRoom(RankingItem.LiveRoom liveRoom) {
            return liveRoom != null && !StringUtils.isEmpty(liveRoom.getContent()) && !StringUtils.isEmpty(liveRoom.getStudioId());
        }

        private void bindIncome(RankingItem item, RankingViewHolder holder) {
            holder.incomeLayout.setVisibility(View.VISIBLE);
            // Only types "3" and "4" reach this method, through showIncome. Each type fills its
            // own format string with getIncome.
            if (isWeeklyType()) {
                holder.incomeView.setText(getContext().getString(com.jalrevo.pay.R.string.weekly_income_percent, item.getIncome()));
            } else if (isMonthlyType()) {
                holder.incomeView.setText(getContext().getString(com.jalrevo.pay.R.string.monthly_income_percent, item.getIncome()));
            }
        }

        private void bindFans(RankingItem item, RankingViewHolder holder) {
            holder.fansLayout.setVisibility(View.VISIBLE);
            // Types "1" and "2" both show the fan count. Only type "1" adds the popularity text,
            // the divider and the trend icon.
            holder.fansView.setText(getContext().getString(com.jalrevo.pay.R.string.fans_count, item.getFansCount()));
            if (isPopularityType()) {
                holder.popularityView.setText(getContext().getString(com.jalrevo.pay.R.string.popularity, item.getPopularity()));
                holder.popularityView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.popularityIcon.setVisibility(View.VISIBLE);
                // A trend of "1" shows the up arrow and "2" shows the down arrow. Any other value
                // clears the icon with resource 0.
                if ("1".equals(item.getPopularityTrend())) {
                    holder.popularityIcon.setImageResource(com.caibuluo.app.R.drawable.master_arrow_up);
                } else if ("2".equals(item.getPopularityTrend())) {
                    holder.popularityIcon.setImageResource(com.caibuluo.app.R.drawable.master_arrow_down);
                } else {
                    holder.popularityIcon.setImageResource(0);
                }
            } else {
                holder.popularityView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.popularityIcon.setVisibility(View.GONE);
            }
        }

        private void bindRanking(int ranking, RankingViewHolder holder) {
            holder.rankMark.setText(getContext().getString(com.jalrevo.pay.R.string.master_ranking, ranking));
            // Ranks 1 to 3 each get their own background. Any other rank, such as 4, gets the
            // normal one.
            if (ranking == 1) {
                holder.rankMark.setBackgroundResource(com.caibuluo.app.R.drawable.master_ranking_first);
            } else if (ranking == 2) {
                holder.rankMark.setBackgroundResource(com.caibuluo.app.R.drawable.master_ranking_second);
            } else if (ranking == 3) {
                holder.rankMark.setBackgroundResource(com.caibuluo.app.R.drawable.master_ranking_third);
            } else {
                holder.rankMark.setBackgroundResource(com.caibuluo.app.R.drawable.master_ranking_normal);
            }
        }

        /**
         * These three layouts are hidden before each bind. The live-room layout is handled
         * separately in bindItem.
         */
        private void hideOptionalViews(RankingViewHolder holder) {
            holder.incomeLayout.setVisibility(View.GONE);
            holder.fansLayout.setVisibility(View.GONE);
            holder.newestArticleLayout.setVisibility(View.GONE);
        }

        public boolean isPopularityType() {
            // Type "1" is the only type that shows popularity.
            return "1".equals(rankingType);
        }

        public boolean showFans() {
            // Fans are shown for types "1" and "2".
            return isPopularityType() || "2".equals(rankingType);
        }

        public boolean showIncome() {
            // Income is shown for types "3" and "4". Any other type shows neither fans nor income.
            return isWeeklyType() || isMonthlyType();
        }

        private boolean isWeeklyType() {
            return "3".equals(rankingType);
        }

        private boolean isMonthlyType() {
            return "4".equals(rankingType);
        }
    }

    /**
     * Holds the child views of one inflated row, looked up once in the constructor so that getView
     * does not search the row again. The ids come from several resource packages.
     */
    class RankingViewHolder {
        public TextView nameView;
        public RelativeLayout portraitArea;
        public ImageView portraitView;
        public TextView descriptionView;
        public TextView rankMark;
        public ImageView userTypeIcon;
        public ImageView followIcon;
        public RelativeLayout userInfoLayout;

        //income type
        public RelativeLayout incomeLayout;
        public TextView incomeView;

        //fans type
        public RelativeLayout fansLayout;
        public TextView fansView;
        public TextView popularityView;
        public ImageView popularityIcon;
        public View dividerView;

        public RelativeLayout newestArticleLayout;
        public TextView newestArticleTitle;
        public RelativeLayout livingLayout;
        public ImageView livingIcon;
        public TextView livingView;

        public RankingViewHolder(View rootView) {
            userInfoLayout = rootView.findViewById(com.caibuluo.app.R.id.user_info);
            portraitArea = rootView.findViewById(com.caibuluo.app.R.id.portrait_area);
            portraitView = (ImageView) rootView.findViewById(com.jalrevo.pay.R.id.portrait);
            rankMark = (TextView) rootView.findViewById(com.caibuluo.app.R.id.mark);
            descriptionView = (TextView) rootView.findViewById(com.jalrevo.core.R.id.description);
            nameView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.writer_name);
            userTypeIcon = (ImageView) rootView.findViewById(com.caibuluo.app.R.id.user_type);
            fansLayout = rootView.findViewById(com.caibuluo.app.R.id.fans_layout);
            fansView = (TextView) rootView.findViewById(R.id.fans);
            dividerView = rootView.findViewById(com.jalrevo.pay.R.id.divider);
            popularityView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.popularity);
            popularityIcon = (ImageView) rootView.findViewById(com.jalrevo.search.R.id.popularity_icon);
            incomeLayout = (RelativeLayout) rootView.findViewById(com.caibuluo.app.R.id.income_layout);
            incomeView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.income_content);
            followIcon = (ImageView) rootView.findViewById(com.caibuluo.app.R.id.follow);
            newestArticleLayout = rootView.findViewById(com.caibuluo.app.R.id.newest_article);
            newestArticleTitle = (TextView) rootView.findViewById(com.caibuluo.app.R.id.newest_article_title);
            livingLayout = rootView.findViewById(com.caibuluo.app.R.id.living);
            livingIcon = (ImageView) rootView.findViewById(com.caibuluo.app.R.id.living_icon);
            livingView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.living_content);
        }
    }
}
