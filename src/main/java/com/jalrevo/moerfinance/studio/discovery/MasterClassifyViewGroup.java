/*
 * Shows a pull-to-refresh sticky list whose header is a three-button tab bar, above a banner. Each
 * tab shows either a ranking list of StockGroup items or a lesson list of LectureItem items.
 * onAttach builds the list, adapter and banner and registers one page counter per category.
 * runTask sends each request code to loadTypedList or loadMasterList. Their callbacks pass the
 * response to StudioManager or LectureManager to parse, and post a delayed handler message whose
 * id is the request code. handleMessage reads the parsed data back from the manager only when that
 * id matches the current tab, then ends the refresh. checkedTabId is the shared state: the
 * adapter, the click listener and the message handling all branch on it through isMasterTab and
 * getMessageType.
 */
package com.jalrevo.moerfinance.studio.discovery;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.chat.LectureItem;
import com.jalrevo.moerfinance.core.studio.lecture.manager.LectureManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.discovery.banner.DiscoveryBanner;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterClassifyViewGroup extends BaseViewGroup {
    /**
     * A lesson whose period id equals this value is treated as not yet begun. A click opens the
     * studio room, and bindLesson shows the start time and the upcoming icon. Any other period id
     * opens the article detail and shows the began icon.
     */
    public static final String INVALID_ID = "-1";
    private final String logTag = "MasterClassifyViewGroup";
    private PullToRefreshStickyListView refreshListView;
    private StudioListAdapter adapter;
    /**
     * 当前选中的 Tab 的 RadioButton id，默认 {@link R.id#online_most_studio}
     */
    private int checkedTabId = R.id.online_most_studio;
    /**
     * Switching tabs only swaps in data the managers already hold; no request is issued here. The
     * field is stored first because isMasterTab and getMessageType both read it.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
        checkedTabId = checkedId;
        if (isMasterTab()) {
            adapter.setLessonList(LectureManager.getInstance().getLessonList());
        } else {
            adapter.setRankingList(StudioManager.getInstance().getTypedList(getMessageType(checkedTabId)));
        }
    };

    /**
     * 设置选中的Tab标签
     *
     * @param tab 0 选中 online_most_studio，1 选中 live_active
     */
    public void setCheckedTab(int tab) {
        // Only 0 and 1 change the tab; any other value leaves it as it was. Only the field is set:
        // the RadioButton is checked when getHeaderView builds or rebinds the tab bar, and the
        // adapter is not refreshed here.
        if (tab == 0) {
            checkedTabId = R.id.online_most_studio;
        } else if (1 == tab) {
            checkedTabId = R.id.live_active;
        }
    }

    /**
     * The tag is the position stored by bindLesson or bindRanking. On the lesson tab, an item with
     * INVALID_ID opens its studio room and any other item opens its article. On a ranking tab, the
     * item opens its studio room and a click event is recorded.
     */
    private View.OnClickListener itemClickListener = view -> {
        int position = (int) view.getTag();
        if (position < 0) {
            return;
        }
        if (isMasterTab()) {
            LectureItem item = (LectureItem) adapter.getItem(position);
            if (item != null) {
                if (INVALID_ID.equals(item.getPeriodId())) {
                    StudioRoomFetchStudioActivity.start(getContext(), item.getStudioId());
                } else {
                    FlutterRouter.openArticleDetail(getContext(), item.getArticleId());
                }
            }

        } else {
            StockGroup item = (StockGroup) adapter.getItem(position);
            StudioRoomFetchStudioActivity.start(getContext(), item.getId());
            //统计
            EventTracker.onEvent(getContext(), EventIds.STUDIO_RANKING_ITEM_CLICK);
        }
    };

    private DiscoveryBanner headerView;
    /**
     * Paging state keyed by the category that toCategory returns, so each tab pages on its own.
     * onAttach fills it with PageCounter instances.
     */
    private Map<Integer, ArticleDraft> loaders = new HashMap<>();

    public MasterClassifyViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Casts the root inflated from R.layout.listview; the cast needs that layout's root to be
        // a FrameLayout.
        FrameLayout layout = (FrameLayout) getRootView();
        refreshListView = new PullToRefreshStickyListView(getContext());
        // BOTH turns on pull down, which reloads everything, and pull up, which fetches the next
        // page of the current tab only.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        refreshListView.getRefreshableView().setDividerHeight(0);
        adapter = new StudioListAdapter();
        refreshListView.setAdapter(adapter);
        // Same colour as the empty-state view built in getView, so an empty list blends with the
        // background.
        layout.setBackgroundColor(getContext().getResources().getColor(R.color.color12));
        layout.addView(refreshListView);

        // The keys must match every value toCategory can return (4, 2 and 0). onPullUpToRefresh
        // and loadTypedList read the map by category without a null check.
        loaders.put(4, new PageCounter());
        loaders.put(2, new PageCounter());
        loaders.put(0, new PageCounter());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                if (headerView != null) {
                    headerView.loadBanners();
                }
                // Pull down resets every loader's page, not only the current tab's. It then
                // reloads all three request codes from getTasks, so each tab holds fresh data when
                // it is shown.
                for (ArticleDraft loader : loaders.values()) {
                    loader.setPage(0);
                }
                for (ListItem item : getTasks()) {
                    runTask(item.getRequestCode());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // The current tab's loader is advanced before the request so that the request
                // carries the next page number. Example: on live_active the category is 2, so only
                // the counter under key 2 moves.
                int category = toCategory(checkedTabId);
                loaders.get(category).nextPage();
                if (isMasterTab()) {
                    loadMasterList();
                } else {
                    loadTypedList(category, getMessageType(checkedTabId));
                }
            }
        });
        //banner
        refreshListView.getRefreshableView().addHeaderView(getHeaderView());
    }

    /**
     * Request codes loaded on attach and on pull down. Each code must also be handled in
     * runTask and getMessageType.
     */
    @Override
    public List<ListItem> getTasks() {
        // The same three codes come back as handler message ids, and getMessageType maps each tab
        // to one of them. A code added here needs a branch in runTask, or it loads nothing.
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269484035, 0));
        items.add(new RequestTask(269484036, 0));
        items.add(new RequestTask(269484068, 0));
        return items;
    }

    @Override
    public void onDataReady(int request) {
    }

    @Override
    public void runTask(int request) {
        // The codes map as follows: 269484035 loads category 4, 269484036 loads category 2, and
        // 269484068 loads the lesson list with the loader under key 0. An unknown code does
        // nothing.
        if (request == 269484035) {
            loadTypedList(4, request);
        } else if (request == 269484036) {
            loadTypedList(2, request);
        } else if (request == 269484068) {
            loadMasterList();
        }
    }

    private View getHeaderView() {
        // The banner is created lazily and kept, so onPullDownToRefresh finds it non-null after
        // onAttach and reloads it there.
        if (headerView == null) {
            headerView = new DiscoveryBanner(getContext());
        }
        return headerView.getRootView();
    }

    private void sendDelayedMessage(int request) {
        // The message id is the request code itself, which lets handleMessage compare it with the
        // current tab's code. The half-second delay is applied the same way on success and on
        // failure.
        getHandler().sendEmptyMessageDelayed(request, 500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies for other tabs are dropped here; their parsed data stays in the managers and
        // appears when checkedChangeListener switches to that tab. Example: on online_most_studio
        // (269484035), a 269484068 reply is ignored and the refresh indicator keeps running until
        // the 269484035 reply arrives. True is returned for every message.
        int msgType = getMessageType(checkedTabId);
        if (msg.what == msgType) {
            if (isMasterTab()) {
                adapter.setLessonList(LectureManager.getInstance().getLessonList());
            } else {
                adapter.setRankingList(StudioManager.getInstance().getTypedList(msgType));
            }
            refreshListView.onRefreshComplete();
        }
        return true;
    }

    /**
     * The category picks both the page counter and the server list; the request code is passed to
     * the parser and to the handler message. It requires a loader under that category, so it only
     * works after onAttach has filled the map.
     */
    public void loadTypedList(int category, final int request) {
        final ArticleDraft loader = loaders.get(category);
        StudioManager.getInstance().requestTypedList(category, loader, loader.getPageSize(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "#" + category + "#" + response.result.toString());
                // The message is queued before the parse below, so handleMessage relies on the
                // delay for the manager to hold the new page by the time it reads it.
                sendDelayedMessage(request);
                try {
                    // The last argument is true only when this loader is on its first page (1 as
                    // made, 0 after a pull down), so the parser can tell a first page from a later one.
                    StudioManager.getInstance().parseTypedList(response.result.toString(), request, loader.getPage() <= 1);
                } catch (MoerException e) {
                    // A parse error is reported through the handler, but the refresh still
                    // completes because the message was already queued.
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(logTag, "onFailure: " + msg, error);
                sendDelayedMessage(request);
            }
        });
    }

    /**
     * The lesson list always pages with the loader under key 0, the category toCategory gives
     * master_lecture. That loader is also passed to parseLessons along with the response.
     */
    private void loadMasterList() {
        final ArticleDraft loader = loaders.get(0);
        LectureManager.getInstance().requestLessons(loader, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "#" + response.result.toString());
                // The same ordering as in loadTypedList applies: the message is queued first and
                // the parse follows within this callback.
                sendDelayedMessage(269484068);
                try {
                    LectureManager.getInstance().parseLessons(response.result.toString(), loader);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(logTag, "onFailure: " + msg, error);
                sendDelayedMessage(269484068);
            }
        });
    }

    /**
     * 列表滚到顶部
     */
    @Override
    public void onBackPressed() {
        // The check skips the scroll when the list has no child views yet.
        if (refreshListView.getRefreshableView().getChildCount() > 0) {
            refreshListView.getRefreshableView().setSelection(0);
        }
    }

    public boolean isMasterTab() {
        // The lesson tab is recognised by its request code rather than by the button id, so both
        // follow the single mapping in getMessageType.
        return getMessageType(checkedTabId) == 269484068;
    }

    /**
     * Maps live_active to 2 and master_lecture to 0; every other id, online_most_studio included,
     * maps to 4. These three values are exactly the keys put into loaders in onAttach.
     */
    private int toCategory(int checkedTabId) {
        int category;
        if (checkedTabId == R.id.live_active) {
            category = 2;
        } else if (checkedTabId == R.id.master_lecture) {
            category = 0;
        } else {
            category = 4;
        }
        return category;
    }

    /**
     * Each tab id maps to the request code that loads it. An unknown id gives 0, which no request
     * uses, so handleMessage ignores every reply and isMasterTab is false.
     */
    public int getMessageType(int id) {
        int msgType = 0;
        if (id == R.id.online_most_studio) {
            msgType = 269484035;
        } else if (id == R.id.live_active) {
            msgType = 269484036;
        } else if (id == R.id.master_lecture) {
            msgType = 269484068;
        }
        return msgType;
    }

    /**
     * The adapter holds both lists at once and chooses between them on every call through
     * isMasterTab. Because of that, a tab switch needs only a setter call and
     * notifyDataSetChanged, not a new adapter.
     */
    class StudioListAdapter extends BaseAdapter implements StickyHeaderAdapter {
        private List<StockGroup> rankingList = new ArrayList<>();
        private List<LectureItem> lessonList = new ArrayList<>();

        @Override
        public int getCount() {
            // The single row in the empty case is the empty-state view that getView builds.
            if (isDataEmpty()) {
                return 1;//空态也当一个item显示
            } else {
                return (isMasterTab() ? lessonList : rankingList).size();
            }
        }

        private boolean isDataEmpty() {
            // True whenever the list for the current tab is empty, whatever the other list holds.
            return (lessonList.size() == 0 && rankingList.size() == 0) || (isMasterTab() && lessonList.size() == 0) || (!isMasterTab() && rankingList.size() == 0);
        }

        public void setRankingList(ArrayList<StockGroup> list) {
            // A null list keeps the previous rows, but the adapter still notifies, so the view
            // redraws with the old data.
            if (list != null) {
                rankingList.clear();
                rankingList.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * The parameter shadows the field, hence the explicit this; a null list keeps the old
         * rows, as in setRankingList.
         */
        public void setLessonList(List<LectureItem> lessonList) {
            if (lessonList != null) {
                this.lessonList.clear();
                this.lessonList.addAll(lessonList);
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // The position indexes the current tab's list directly; callers pass positions below
            // getCount.
            Object result = null;
            if (isMasterTab()) {
                result = lessonList.get(position);
            } else {
                result = rankingList.get(position);
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new tab bar gets its listener in createTabView. A recycled one keeps that listener
            // and only has the current tab's button re-checked.
            if (convertView == null) {
                return createTabView();
            } else {
                RadioButton checkedRadio = convertView.findViewById(checkedTabId);
                checkedRadio.setChecked(true);
            }
            return convertView;
        }

        private View createTabView() {
            // The tab bar is inflated without a parent, so its root layout params are not applied.
            View tabLayout = LayoutInflater.from(getContext()).inflate(R.layout.studio_discovery_tab, null);
            RadioGroup studio = tabLayout.findViewById(R.id.studio);
            studio.setOnCheckedChangeListener(checkedChangeListener);
            RadioButton checkedRadio = tabLayout.findViewById(checkedTabId);
            // findViewById(checkedTabId) needs the id to exist in studio_discovery_tab;
            // setCheckedTab only ever stores two ids from it.
            checkedRadio.setChecked(true);
            return tabLayout;
        }

        @Override
        public View getSubHeaderView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            // Every position shares header id 0, so a single sticky tab bar stays pinned over the
            // whole list.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Type 1 is a lesson row and type 0 is a ranking row, as returned by getItemViewType.
            return 2;
        }

        @Override
        public View getView(int position, View rootView, ViewGroup parent) {
            if (isDataEmpty()) {
                // A fresh empty-state view is built on each call and is never reused.
                rootView = EmptyViewFactory.createEmptyViewForType(getContext(), 0);
                rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color12));
            } else if (getItemViewType(position) == 1) {
                if (rootView == null) {
                    rootView = createLessonView();
                } else if (isNullTag(rootView.getTag())) {
                    rootView = createLessonView();
                }
                LessonViewHolder lesson = (LessonViewHolder) rootView.getTag();
                bindLesson(lesson, (LectureItem) getItem(position), position);
            } else {
                if (rootView == null) {
                    rootView = createRankingView();
                } else if (isNullTag(rootView.getTag())) {
                    rootView = createRankingView();
                }
                RankingViewHolder ranking = (RankingViewHolder) rootView.getTag();
                bindRanking(ranking, (StockGroup) getItem(position), position);
            }
            return rootView;
        }

        private View createLessonView() {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.super_master_lesson_item, null, false);
            rootView.setTag(new LessonViewHolder(rootView));
            return rootView;
        }

        private View createRankingView() {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.studio_discovery_ranking, null, false);
            rootView.setTag(new RankingViewHolder(rootView));
            return rootView;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row of one tab shares a type, so when the tab changes, the list draws recycled
            // views from the other pool.
            return isMasterTab() ? 1 : 0;
        }

        private void bindLesson(LessonViewHolder lesson, LectureItem item, int position) {
            if (item != null) {
                // The position is stored here so that itemClickListener can fetch the item; rows
                // are recycled, so it is reset on every bind.
                lesson.rootContainer.setTag(position);
                lesson.rootContainer.setOnClickListener(itemClickListener);
                ImageLoadUtils.displayBanner(item.getCoverUrl(), lesson.containerImage);
                ImageLoadUtils.displayDefault(item.getPortraitUrl(), lesson.portrait);
                lesson.userName.setText(item.getUserName());
                lesson.number.setText(item.getNumber());
                lesson.title.setText(item.getTitle());
                // The divider is hidden first and shown only in the upcoming branch, so a recycled
                // row never keeps a stale divider.
                lesson.divider.setVisibility(View.GONE);
                if (INVALID_ID.equals(item.getPeriodId())) {
                    lesson.time.setVisibility(View.VISIBLE);
                    lesson.time.setText(item.getStartTime());
                    lesson.typeOfTitle.setText(item.getTitleType());
                    lesson.divider.setVisibility(View.VISIBLE);
                    BackgroundUtils.setBackground(lesson.numberIcon, getContext().getResources().getDrawable(R.drawable.is_about_to_speak_icon));
                } else {
                    lesson.time.setVisibility(View.GONE);
                    lesson.typeOfTitle.setText(getContext().getString(R.string.the_period_began));
                    BackgroundUtils.setBackground(lesson.numberIcon, getContext().getResources().getDrawable(R.drawable.the_period_began_icon));
                }

                if (item.isTitleVisible()) {
                    lesson.titleArea.setVisibility(View.VISIBLE);
                } else {
                    lesson.titleArea.setVisibility(View.GONE);
                }
            }
        }

        private void bindRanking(RankingViewHolder ranking, StockGroup item, int position) {
            if (item != null) {
                ranking.rootContainer.setTag(position);
                ranking.rootContainer.setOnClickListener(itemClickListener);
                // Only the exact string "1" shows the private icon; any other value or null hides
                // it.
                ranking.privateIcon.setVisibility("1".equals(item.getPrivateFlag()) ? View.VISIBLE : View.GONE);
                ImageLoadUtils.displayDefault(item.getPortraitUrl(), ranking.userPortrait);
                LoginUtil.setVipNameIcon(item.getVipType(), ranking.userType, false);
                // The rank is one-based: position 0 gets rank 1 and the first-place badge.
                setRankBadge(position + 1, ranking);
                ranking.name.setText(item.getName());
                ranking.popularCount.setText(String.format(getResourceString(R.string.studio_popularity), String.valueOf(item.getPopularity())));
                // On the live_active tab, the row also shows the daily message count, and the
                // popularity text set above is overwritten with the active count. Both branches
                // set visibility because rows are recycled across tabs.
                if (getMessageType(checkedTabId) == 269484036) {
                    ranking.messageNumber.setText(String.format(getContext().getString(R.string.message_number_a_day), String.valueOf(item.getMessageCount())));
                    ranking.dot.setVisibility(View.VISIBLE);
                    ranking.messageNumber.setVisibility(View.VISIBLE);
                    ranking.popularCount.setText(String.format(getResourceString(R.string.studio_active), String.valueOf(item.getActiveCount())));
                } else {
                    ranking.dot.setVisibility(View.GONE);
                    ranking.messageNumber.setVisibility(View.GONE);
                }

                ranking.description.setText(item.getDescription());
                // A null or empty style hides the whole style block.
                if (!TextUtils.isEmpty(item.getMasterStyle())) {
                    ranking.masterStyleLayout.setVisibility(View.VISIBLE);
                    ranking.masterStyleTitle.setText(item.getMasterStyle());
                } else {
                    ranking.masterStyleLayout.setVisibility(View.GONE);
                }


                ranking.livingContent.setText(item.getLatestMessage().getLastMessage());
                // The animation is restarted on every bind; startLivingAnimation leaves an already
                // running animation alone.
                startLivingAnimation(ranking.livingIcon);
            }
        }

        private void startLivingAnimation(ImageView livingIcon) {
            // The resource is set again on every call, and the animation only starts if the
            // drawable turns out to be an AnimationDrawable.
            livingIcon.setImageResource(R.drawable.master_ranking_living_gif);
            Drawable drawable = livingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                if (!animation.isRunning()) {
                    animation.start();
                }
            }
        }

        private void stopLivingAnimation(ImageView livingIcon) {
            // The animation is stopped and the image cleared only when the icon currently holds an
            // AnimationDrawable; otherwise nothing changes.
            Drawable drawable = livingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                animation.stop();
                livingIcon.setImageDrawable(null);
            }
        }

        private void setRankBadge(int rank, RankingViewHolder holder) {
            // Ranks 1, 2 and 3 get their own backgrounds; every higher rank gets the normal one.
            // Example: position 3 gives rank 4, which gets the normal badge.
            holder.rankMark.setText(getContext().getString(R.string.master_ranking, rank));
            if (rank == 1) {
                holder.rankMark.setBackgroundResource(R.drawable.master_ranking_first);
            } else if (rank == 2) {
                holder.rankMark.setBackgroundResource(R.drawable.master_ranking_second);
            } else if (rank == 3) {
                holder.rankMark.setBackgroundResource(R.drawable.master_ranking_third);
            } else {
                holder.rankMark.setBackgroundResource(R.drawable.master_ranking_normal);
            }
        }

        private String getResourceString(int id) {
            return getContext().getResources().getString(id);
        }

        private boolean isNullTag(Object tag) {
            return tag == null;
        }


    }

    /**
     * Looks up each view of a lesson row once; createLessonView stores it as the row's tag for
     * getView to reuse.
     */
    class LessonViewHolder {
        private RelativeLayout rootContainer;
        private TextView time;
        private TextView typeOfTitle;
        private ImageView portrait;
        private TextView userName;
        private TextView title;
        private ImageView numberIcon;
        private View divider;
        private ImageView containerImage;
        private TextView number;
        private View titleArea;

        public LessonViewHolder(View rootView) {
            titleArea = rootView.findViewById(R.id.title_area);
            divider = rootView.findViewById(R.id.divider);
            rootContainer = rootView.findViewById(R.id.root_container);
            portrait = rootView.findViewById(R.id.portrait);
            numberIcon = rootView.findViewById(R.id.number_icon);
            containerImage = rootView.findViewById(R.id.container_image);
            userName = rootView.findViewById(R.id.user_name);
            number = rootView.findViewById(R.id.number);
            title = rootView.findViewById(R.id.title);
            time = rootView.findViewById(R.id.time);
            typeOfTitle = rootView.findViewById(R.id.type_of_title);
        }
    }

    /**
     * Looks up each view of a ranking row once; createRankingView stores it as the row's tag, and
     * bindRanking fills it.
     */
    class RankingViewHolder {
        private RelativeLayout rootContainer;
        private TextView rankMark;
        private ImageView userPortrait;
        private ImageView privateIcon;
        private TextView name;
        private ImageView userType;
        private TextView popularCount;
        private TextView messageNumber;
        private ImageView dot;
        private TextView description;
        private View line;
        private RelativeLayout masterStyleLayout;
        private TextView masterStyleText;
        private TextView masterStyleTitle;
        private RelativeLayout livingLayout;
        private ImageView livingIcon;
        private TextView livingText;
        private TextView livingContent;

        public RankingViewHolder(View rootView) {
            rootContainer = rootView.findViewById(R.id.root_container);
            rankMark = rootView.findViewById(R.id.mark);
            userPortrait = rootView.findViewById(R.id.user_portrait);
            privateIcon = rootView.findViewById(R.id.private_icon);
            name = rootView.findViewById(R.id.name);
            userType = rootView.findViewById(R.id.user_type);
            popularCount = rootView.findViewById(R.id.studio_popular_count);
            messageNumber = rootView.findViewById(R.id.message_number);
            dot = rootView.findViewById(R.id.dot);
            description = rootView.findViewById(R.id.description);
            line = rootView.findViewById(R.id.line);
            masterStyleLayout = rootView.findViewById(R.id.studio_master_style);
            masterStyleText = rootView.findViewById(R.id.studio_master_style_text);
            masterStyleTitle = rootView.findViewById(R.id.studio_master_style_title);
            livingLayout = rootView.findViewById(R.id.living);
            livingIcon = rootView.findViewById(R.id.living_icon);
            livingText = rootView.findViewById(R.id.living_text);
            livingContent = rootView.findViewById(R.id.living_content);
        }
    }
}
