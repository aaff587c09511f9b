/*
 * Shows a pull-to-refresh list of answerers, ten per page, below a recommended-answerer header and
 * a group strip that is added as a second header only once enough groups are loaded. Requests go
 * through the AskManager singleton, whose parse methods take each response; onDataReady then
 * copies the manager's lists into the adapter or the group page. Refresh, load-more and the first
 * row's free-only toggle share the paginator, isRefreshing and freeOnly fields, so each sets them
 * before it starts a load. onAttach must run before any task, because it builds the list, the
 * adapter and both header views.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.ask.todayrecommend.TodayRecommendedAnswererView;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AnswererGroup;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a scrollable container, so an enclosing header pager can scroll this list through
 * getScrollableView.
 */
public class AnswererListFragment2 extends BaseViewGroup implements HeaderScrollHelper.ScrollableContainer {

    private final String TAG = "FindMasterToAsk";
    private final int loadAnswererEvent = AskManager.TASK_ANSWERERS;
    /**
     * The page size of 10 feeds the paginator, which starts at page 0; refresh and the free toggle
     * reset it to page 0, and load-more records how many rows are already shown.
     */
    private final int pageSize = 10;
    private final ArticleDraft paginator = new PageCounter(0, pageSize);

    /**
     * Marks the total as unknown, and getFooterView shows no end-of-data footer while totalCount
     * holds it.
     */
    public static final int UNKNOWN_TOTAL = -1;

    private FrameLayout contentContainer;
    private PullToRefreshStickyListView pullToRefreshList;
    private AnswererAdapter answererAdapter;

    /**
     * True when the next answerer response is a fresh first page; it starts true for the first
     * load, load-more clears it, and refresh or the free toggle set it again.
     */
    private boolean isRefreshing = true;
    /**
     * Free-only filter sent with every answerer load; the toggle on the first row flips it.
     */
    private boolean freeOnly = false;
    /**
     * Total row count from the last answerer response, or UNKNOWN_TOTAL after a failure or a parse
     * exception; getFooterView compares it with the paginator total.
     */
    private int totalCount = UNKNOWN_TOTAL;

    /**
     * Group strip built in onAttach, but added as a list header only when onDataReady finds enough
     * groups.
     */
    private AnswererGroupFragment groupPage;
    /** Today's recommended and limit-free answerers, the list's first header; a refresh reloads its two lists. */
    private TodayRecommendedAnswererView recommendedView;
    /**
     * Tracks whether groupPage is currently a list header, so each change adds or removes it only
     * once.
     */
    private boolean headerShown = false;

    public AnswererListFragment2(Context context) {
        super(context);
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // The list gets a transparent selector and no dividers, so rows show no pressed highlight
        // and no separator lines.
        pullToRefreshList = new PullToRefreshStickyListView(getContext());
        pullToRefreshList.getRefreshableView().setSelector(R.color.TRANSPARENT);
        pullToRefreshList.getRefreshableView().setDivider(null);
        // The inflated layout root is cast to a FrameLayout; the list is added to it, and
        // getPlaceholderCount recolours it.
        contentContainer = (FrameLayout) getRootView();
        answererAdapter = new AnswererAdapter(getContext());
        pullToRefreshList.setAdapter(answererAdapter);
        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header views (the recommended view, plus the group
                // strip when shown), so these are subtracted; with both headers shown, click
                // position 3 becomes adapter row 1.
                position -= pullToRefreshList.getRefreshableView().getHeaderViewsCount();
                // Only real answerer rows open the ask flow; headers and the empty placeholder row
                // are ignored.
                if (position >= 0 && position < answererAdapter.getCount() && answererAdapter.getItemViewType(position) == AnswererAdapter.TYPE_ANSWERER) {
                    Answerer answerer = (Answerer) answererAdapter.getItem(position);
                    if (answerer == null) {
                        return;
                    }
                    AskUtils.startAskingAQuestion(getContext(), answerer.getAnswererId(), answerer);
                }
            }
        });
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // A refresh restarts paging at page 0 and replaces the list, then asks for the
                // answerers and the other task ids again.
                isRefreshing = true;
                paginator.setCurrentPage(0);
                runTask(loadAnswererEvent);
                runTask(AskManager.TASK_LIMIT_FREE_LIST);
                runTask(AskManager.TASK_RECOMMEND_LIST);
                runTask(AskManager.TASK_ANSWERER_GROUPS);
            }

            @Override
            public void onLoadMore(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Load-more passes isRefreshing false to the parse step and tells the paginator
                // how many rows are already shown, so the next request continues after them.
                isRefreshing = false;
                paginator.setLoadedCount(answererAdapter.getCount());
                runTask(loadAnswererEvent);
            }
        });
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        contentContainer.addView(pullToRefreshList);

        groupPage = new AnswererGroupFragment(getContext());
        groupPage.onViewAttached(null);
        groupPage.onAttach();

        // The recommended view is the first header added, so it sits above the group strip that
        // onDataReady adds later.
        recommendedView = new TodayRecommendedAnswererView(getContext());
        recommendedView.inflateRootView(null);
        recommendedView.onAttach();
        pullToRefreshList.getRefreshableView().addHeaderView(recommendedView.getRootView());
    }

    /**
     * Ends the refresh animation one second later instead of at once; both answerer callbacks call
     * it, on success and on failure.
     */
    private void finishRefreshLater() {
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshList.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Jumps back to the top only when the list has laid out rows; an empty list is left as it
        // is.
        if (pullToRefreshList.getRefreshableView().getChildCount() > 0) {
            pullToRefreshList.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public List<ListItem> getTasks() {
        // Groups are requested before answerers, so onDataReady for groups can add the header
        // before the first answerer rows show.
        List<ListItem> items = new ArrayList<ListItem>();

        items.add(new RequestTask(AskManager.TASK_ANSWERER_GROUPS, 0));

        items.add(new RequestTask(loadAnswererEvent, 0));
        return items;
    }

    @Override
    public void runTask(int id) {
        // Dispatches by task id: answerers load with the current freeOnly filter, groups load
        // here, the two recommended-list ids go to the header view, and any other id is ignored.
        if (id == loadAnswererEvent) {
            loadAnswerers(freeOnly);
        }
        else if (id == AskManager.TASK_ANSWERER_GROUPS) {
            loadAnswererGroups();
        }
        else if (id == AskManager.TASK_LIMIT_FREE_LIST || id == AskManager.TASK_RECOMMEND_LIST) {
            recommendedView.runTask(id);
        }
    }

    /**
     * Parses the group response through AskManager; a parse error goes to the shared exception
     * handler, and a network failure is only logged.
     */
    private void loadAnswererGroups() {
        AskManager.getInstance().loadGroups(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.body.toString());
                try {
                    AskManager.getInstance().parseGroups(response.body.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    private void loadAnswerers(boolean onlyFree) {
        AskManager.getInstance().loadAnswerers(paginator, null, onlyFree, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                totalCount = UNKNOWN_TOTAL;
                Logger.info(TAG, "loadAllAnswerer:" + response.body.toString());
                // The refresh indicator is scheduled to close before parsing, so it still closes
                // when parsing throws.
                finishRefreshLater();
                try {
                    // parseAnswerers returns the total that the end-of-data footer uses, and
                    // isRefreshing tells it whether this response is a first page.
                    totalCount = AskManager.getInstance().parseAnswerers(response.body.toString(), isRefreshing);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                totalCount = UNKNOWN_TOTAL;
                finishRefreshLater();
            }
        });
    }

    @Override
    public void onDataReady(int id) {
        if (id == loadAnswererEvent) {
            // Copies the manager's answerer list into the adapter; a null list keeps the old rows
            // but still redraws.
            answererAdapter.setData(AskManager.getInstance().getAnswerers());
        }
        else if (id == AskManager.TASK_ANSWERER_GROUPS) {
            // The group page hears about new data before the size check, even when the strip ends
            // up hidden.
            groupPage.onDataReady(AskManager.TASK_ANSWERER_GROUPS);
            ArrayList<AnswererGroup> list = AskManager.getInstance().getAnswererGroups();
            if (list == null) {
                return;
            }
            // the group header is only shown when there are at least five groups
            if (list.size() < AnswererGroupFragment.GROUP_COUNT) {
                // Below the threshold, a strip shown after an earlier load is taken off the list.
                if (headerShown) {
                    pullToRefreshList.getRefreshableView().removeHeaderView(groupPage.getRootView());
                    headerShown = false;
                }
                return;
            }
            // headerShown stops the strip from being added a second time when the groups reload.
            if (!headerShown) {
                pullToRefreshList.getRefreshableView().addHeaderView(groupPage.getRootView());
                headerShown = true;
            }
            groupPage.setGroups(list);
        }
    }

    @Override
    public View getScrollableView() {
        // Gives the header pager the pull-to-refresh wrapper as this page's scrolling view.
        return pullToRefreshList;
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.questions_and_anwsers_find_answerer;
    }

    /**
     * Adapter over its own copy of the answerers; when that copy is empty it reports one
     * placeholder row instead, which shows the empty view.
     */
    class AnswererAdapter extends BaseAdapter implements StickyHeaderAdapter {

        private static final int TYPE_ANSWERER = 0;
        private static final int TYPE_PLACEHOLDER = 1;

        private static final int POSITION_FIRST = 0;

        private final int placeholderRows = 1;
        private final List<Answerer> answerers = new ArrayList<Answerer>();
        private final LayoutInflater inflater;

        public AnswererAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The copy is replaced only for non-null data, but the adapter always notifies so the list
         * redraws.
         */
        public void setData(List<Answerer> data) {
            if (data != null) {
                answerers.clear();
                answerers.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For example, 7 answerers give 7 rows, and none gives 1 placeholder row.
            return answerers.size() + getPlaceholderCount();
        }

        /**
         * Each count query also sets the container background: color11 for the empty state and no
         * background otherwise.
         */
        private int getPlaceholderCount() {
            if (answerers.isEmpty()) {
                contentContainer.setBackgroundResource(R.color.color11);
                return placeholderRows;
            } else {
                contentContainer.setBackgroundResource(0);
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Placeholder rows return the TYPE_PLACEHOLDER integer, not an Answerer, so callers
            // check the view type before casting; past the end it returns null.
            if (position < answerers.size()) {
                return answerers.get(position);
            } else if (position < getCount()) {
                return TYPE_PLACEHOLDER;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the row kind to one of the two view types, and gives -1 only for positions at
            // or beyond getCount.
            int rowKind = getRowKind(position);
            if (rowKind == TYPE_ANSWERER) {
                return TYPE_ANSWERER;
            } else if (rowKind == TYPE_PLACEHOLDER) {
                return TYPE_PLACEHOLDER;
            }
            return -1;
        }

        /**
         * Rows below answerers.size() are answerers, and the rest up to getCount() are
         * placeholders; with 3 answerers, position 2 is an answerer and position 3 gives -1, since
         * there is no placeholder.
         */
        public int getRowKind(int position) {
            if (position < answerers.size()) {
                return TYPE_ANSWERER;
            } else if (position < getCount()) {
                return TYPE_PLACEHOLDER;
            }
            return -1;
        }

        public void applyTopPadding(RelativeLayout view, int position) {
            // The first row gets the smaller gap_10 top padding and every other row gets gap_16;
            // only the top padding changes.
            int topPadding = getContext().getResources().getDimensionPixelSize(isFirstPosition(position) ? R.dimen.gap_10 : R.dimen.gap_16);
            view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_ANSWERER) {
                // A view is inflated only when none is recycled; the holder keeps the child
                // lookups plus the price area's inflated background, padding and ask text colours,
                // which the price branches overwrite and the last branch restores.
                if (convertView == null) {
                    convertView = inflater.inflate(com.caibuluo.app.R.layout.question_answer_answerer_item, null);
                    AnswererViewHolder viewHolder = new AnswererViewHolder();
                    viewHolder.container = (RelativeLayout) convertView.findViewById(com.jalrevo.core.R.id.container);
                    viewHolder.answererInfoLayout = (RelativeLayout) convertView.findViewById(com.caibuluo.app.R.id.answerer_info_layout);
                    viewHolder.answererBaseInfo = (RelativeLayout) convertView.findViewById(com.caibuluo.app.R.id.answerer_base_info);
                    viewHolder.portrait = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.answerer_portrait);
                    viewHolder.userTypeIcon = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.user_type);
                    viewHolder.nameText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.answerer_name);
                    viewHolder.answerCountText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.answer_number);
                    viewHolder.praiseCountText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.praise_number);
                    viewHolder.priceArea = (LinearLayout) convertView.findViewById(com.caibuluo.app.R.id.price_area);
                    viewHolder.priceText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.price);
                    viewHolder.askText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.price_ask);
                    viewHolder.descriptionText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.answerer_description);
                    viewHolder.defaultPriceBackground = viewHolder.priceArea.getBackground();
                    viewHolder.defaultPricePadding = new int[]{viewHolder.priceArea.getPaddingLeft(), viewHolder.priceArea.getPaddingTop(), viewHolder.priceArea.getPaddingRight(), viewHolder.priceArea.getPaddingBottom()};
                    viewHolder.defaultAskColors = viewHolder.askText.getTextColors();
                    convertView.setTag(viewHolder);
                }
                AnswererViewHolder holder = (AnswererViewHolder) convertView.getTag();
                Answerer answerer = (Answerer) getItem(position);

                // Every bind sets each field from the current answerer, because a recycled view
                // still holds the previous row's values.
                ImageLoadUtils.displayDefault(answerer.getPortraitUrl(), holder.portrait);
                applyTopPadding(holder.container, position);
                holder.nameText.setText(answerer.getNickname());
                holder.answerCountText.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_answer), answerer.getAnswerCountText()));
                holder.praiseCountText.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_praise), answerer.getPraiseCount()));
                holder.descriptionText.setText(answerer.getDescription());
                LoginUtil.setVipIcon(answerer.getAvatarUrl(), holder.userTypeIcon);

                String type = answerer.getPriceType();
                // Price type "1" shows the free style and hides the price; "0" shows the half-price
                // style with the price; any other value shows only the ask text.
                if ("1".equals(type)) {
                    //          免费
                    holder.priceArea.setBackgroundResource(com.caibuluo.app.R.drawable.question_answer_free_bg);
                    // Padding is set after the background because setting a new background
                    // drawable can replace the view's padding.
                    holder.priceArea.setPadding(holder.defaultPricePadding[0], holder.defaultPricePadding[1], holder.defaultPricePadding[2], holder.defaultPricePadding[3]);
                    holder.askText.setText(com.jalrevo.pay.R.string.free_to_ask);
                    holder.askText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                    holder.priceText.setVisibility(View.GONE);
                } else if ("0".equals(type)) {
                    //          半价
                    int sidePadding = getContext().getResources().getDimensionPixelSize(R.dimen.gap_8);
                    holder.priceArea.setBackgroundResource(com.caibuluo.app.R.drawable.question_answer_half_price_bg);
                    // The half-price branch widens the side padding; other price types restore the
                    // inflated padding and background.
                    holder.priceArea.setPadding(sidePadding, holder.priceArea.getPaddingTop(), sidePadding, holder.priceArea.getPaddingBottom());
                    holder.askText.setText(com.jalrevo.pay.R.string.ask);
                    holder.askText.setTextColor(getContext().getResources().getColor(R.color.color_2d92cc));
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText(answerer.getPrice());
                } else {
                    //          点进来看
                    holder.priceArea.setBackgroundDrawable(holder.defaultPriceBackground);
                    holder.priceArea.setPadding(holder.defaultPricePadding[0], holder.defaultPricePadding[1], holder.defaultPricePadding[2], holder.defaultPricePadding[3]);
                    holder.askText.setTextColor(holder.defaultAskColors);
                    holder.askText.setText("点进来看");
                    holder.priceText.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == TYPE_PLACEHOLDER) {
                if (convertView == null) {
                    // The placeholder view comes from the empty-view factory keyed by the answerer
                    // task id, and a recycled one is reused as it is.
                    convertView = EmptyViewFactory.createEmptyViewForType(getContext(), loadAnswererEvent);
                }
            }

            // The first row carries the "all answerers" section header with the free-only toggle,
            // and other rows hide it; the null check covers views with no header_view.
            View header = convertView.findViewById(com.caibuluo.app.R.id.header_view);
            if (isFirstPosition(position) && getItemViewType(position) != TYPE_PLACEHOLDER) {
                header.setVisibility(View.VISIBLE);
                TextView title = (TextView) convertView.findViewById(R.id.header_title);
                final TextView freeText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.free);

                title.setText(com.jalrevo.pay.R.string.all_answerer);
                freeText.setVisibility(View.VISIBLE);
                // The toggle's selected state is restored from freeOnly on every bind.
                freeText.setSelected(freeOnly);
                freeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the toggle restarts paging at page 0 and reloads answerers at
                        // once with the new filter; the other task ids are not run again.
                        freeOnly = !freeText.isSelected();
                        freeText.setSelected(freeOnly);
                        isRefreshing = true;
                        paginator.setCurrentPage(0);
                        loadAnswerers(freeOnly);
                    }
                });
            } else if (header != null) {
                header.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Every row reports header id 0, so there is a single shared sticky header, and it is
            // an empty FrameLayout.
            return new FrameLayout(getContext());
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        @Override
        public View getFooterView(int position, View convertView, ViewGroup parent) {
            // An end-of-data footer is returned under answerer rows only when the last response
            // gave a known total below the paginator's total; totalCount 8 against 10 shows it,
            // while UNKNOWN_TOTAL or a placeholder row returns null.
            if (getRowKind(position) == TYPE_ANSWERER) {
                if (totalCount != UNKNOWN_TOTAL && totalCount < paginator.getTotal()) {
                    return inflater.inflate(R.layout.no_moer_data, null);
                }
            }
            return null;
        }

        public boolean isFirstPosition(int position) {
            return position == POSITION_FIRST;
        }
    }

    /**
     * Cached views of one answerer row; the default fields are captured at inflation, so a row can
     * return to the layout's original price-area look.
     */
    protected class AnswererViewHolder {
        private RelativeLayout container;
        private RelativeLayout answererInfoLayout;
        private RelativeLayout answererBaseInfo;
        //头像
        private ImageView portrait;
        private ImageView userTypeIcon;
        //姓名
        private TextView nameText;
        //回答数量
        private TextView answerCountText;
        private TextView praiseCountText;

        private LinearLayout priceArea;
        private TextView priceText;
        private TextView askText;
        private TextView descriptionText;

        private Drawable defaultPriceBackground;
        private int[] defaultPricePadding;
        private ColorStateList defaultAskColors;
    }
}
