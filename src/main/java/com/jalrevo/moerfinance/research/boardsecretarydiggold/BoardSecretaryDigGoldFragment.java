/*
 * Shows one dig-gold post as a pull-up-to-load sticky list of question and answer items, under a
 * header built by SecretaryInfoAdapter and a title bar whose background comes from the post's
 * image. onInit builds the list and the title bar and makes the first request. The presenter,
 * attached in init, gets this object as its view, so showInfo, showNoMore and onRefreshComplete
 * are where its results land. Each later request passes the current info and a cursor taken from
 * the last loaded item. The shared loadingMore and emptyShown flags decide whether fold states are
 * kept and whether the "no more" footer and pull-up mode are active.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.research.boardsecretarydiggold.contract.BoardSecretaryDigGoldPresenter;
import com.jalrevo.moerfinance.research.boardsecretarydiggold.contract.BoardSecretaryDigGoldView;
import com.jalrevo.moerfinance.research.boardsecretarydiggold.view.AskItemHolder;
import com.jalrevo.moerfinance.research.boardsecretarydiggold.view.SecretaryInfoAdapter;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.AskInfo;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class BoardSecretaryDigGoldFragment extends BaseViewGroup<BoardSecretaryDigGoldPresenter> implements BoardSecretaryDigGoldView {

    private PullToRefreshStickyListView listView;
    private AskInfoAdapter askAdapter;
    private LayoutInflater inflater;
    private SecretaryInfoAdapter infoAdapter;

    // 挖金帖id
    private String sourceId;
    /**
     * Used as the cursor only for the first request and on reload, where it is null; pull-up
     * builds its cursor from the loaded items instead.
     */
    private String lastSourceId = null;

    // 是否已显示没有更多数据
    private boolean emptyShown = false;
    // 是否正在加载更多
    private boolean loadingMore = false;
    /**
     * Set by bindInfo from the info's time flag and read whenever a sticky header is inflated, to
     * hide the update button when the flag is "1".
     */
    private boolean timeFlagOn = false;

    /**
     * Last non-null info from showInfo; it is handed back to the presenter with every request and
     * supplies the pull-up cursor and the scrolled title.
     */
    private BoardSecretaryDigGoldInfo info;
    private View emptyView;

    private ImageView topBarBackground;
    private TitleBar topBar;

    /**
     * The listener is later cast to StatusListener for the title bar, so the object passed here
     * must implement both interfaces or onInit throws ClassCastException.
     */
    public BoardSecretaryDigGoldFragment(Context context, View.OnClickListener listener, String sourceId) {
        super(context);
        inflater = LayoutInflater.from(context);
        setClickListener(listener);
        this.sourceId = sourceId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_board_secretary_container;
    }

    @Override
    public void init() {
        presenter = new BoardSecretaryDigGoldPresenterImpl(new ResearchRepository());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The list_view id in this layout is a FrameLayout container, and the actual
        // pull-to-refresh list is created in code and added into it.
        FrameLayout mContentLayout = getRootView().findViewById(R.id.list_view);
        listView = new PullToRefreshStickyListView(getContext());
        mContentLayout.addView(listView);
        askAdapter = new AskInfoAdapter();
        listView.setAdapter(askAdapter);
        // Only pulling from the end is enabled, because the pull-down callback below does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // info is still null here and loadingMore is false, so this is a first-page request.
        requestAsks(sourceId, lastSourceId, loadingMore, info);

        topBarBackground = getRootView().findViewById(R.id.top_bar_container);
        topBar = new TitleBar(getContext());
        topBar.setRootView(getRootView().findViewById(R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.create();
        topBar.setBarResources(0, R.drawable.back_white, R.string.common_null, 0, R.drawable.top_bar_share_white_icon);
        topBar.setTextColors(R.color.color11, R.color.color11, 0);
        applyStatusBarTo(topBar.getView());
        ImageView rightSecondIcon = topBar.getView().findViewById(R.id.right_second_icon);
        rightSecondIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar_white));
        rightSecondIcon.setOnClickListener(getClickListener());

        infoAdapter = new SecretaryInfoAdapter(getContext(), getClickListener());
        // The info header is built without a container and added as a list header view, so it
        // scrolls with the items and sits before the first ask row.
        infoAdapter.setContainer(null);
        infoAdapter.create();
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setSelector(R.color.TRANSPARENT);
        listView.getRefreshableView().addHeaderView(infoAdapter.getView());

        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // With no info yet there is nothing to page from, so the pull is ignored.
                if (info != null) {
                    int itemCount = info.getAskInfo().size();
                    loadingMore = true;
                    // The cursor is the last loaded item's sourceId; for items with sourceIds a,
                    // b, c it is "c", and an empty list falls back to the post's own sourceId.
                    requestAsks(sourceId, itemCount == 0 ? sourceId : info.getAskInfo().get(itemCount - 1).getSourceId(), loadingMore, info);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The service name appears as title only once the first visible row index exceeds
                // 1, i.e. after the header area has scrolled away; otherwise the title stays
                // hidden.
                if (firstVisibleItem > 1) {
                    if (info != null) {
                        topBar.setTitleText(info.getServiceName());
                    } else {
                        topBar.hideTitle();
                    }
                } else {
                    topBar.hideTitle();
                }
            }
        });
    }

    public BoardSecretaryDigGoldInfo getInfo() {
        return info;
    }

    /**
     * 将数据绑定到View 上
     */
    private void bindInfo(BoardSecretaryDigGoldInfo info) {
        ImageLoadUtils.loadBitmapAsync(getContext(), info.getBgImg(), new ImageLoader.ImageListener() {
            @Override
            public void onDrawableLoaded(Drawable d) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The image is cropped to the top bar height and then extended at the bottom by
                // the status bar height, matching the bar padded for the status bar in onInit.
                bitmap = ImageUtils.extendBitmapBottom(ImageUtils.cropToMaxHeight(bitmap, (getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height))), DimenUtils.statusBarHeight);
                topBarBackground.setImageBitmap(bitmap);
            }
        });
        infoAdapter.setData(info);
        // Comparing with the literal first means a null time flag simply yields false, leaving the
        // update button visible.
        timeFlagOn = "1".equals(info.getTimeFlag());
    }

    /**
     * 请求服务详情
     */
    public void requestAsks(String sourceId, String lastSourceId, boolean isLoadingMore, BoardSecretaryDigGoldInfo info) {
        presenter.loadAskInfo(sourceId, lastSourceId, isLoadingMore, info);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Clearing sourceId makes isHighlighted fall back to expanding the first item, and
        // loadingMore false makes setData discard the old fold states.
        this.sourceId = null;
        this.lastSourceId = null;
        this.loadingMore = false;
        hideNoMore();
        // The previous info is still passed along; only the id and cursor are reset.
        requestAsks(sourceId, lastSourceId, loadingMore, info);
        // Scrolls back to the top so the reloaded first page is in view.
        listView.getRefreshableView().setSelectionFromTop(0, 0);
    }

    @Override
    public void showInfo(BoardSecretaryDigGoldInfo info) {
        // A null result is ignored, keeping whatever was shown before.
        if (info != null) {
            this.info = info;
            bindInfo(info);
            askAdapter.setData(info.getAskInfo());
        }
    }

    /**
     * Inflated once and reused so removeFooterView in hideNoMore gets the same instance that
     * showNoMore added.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.no_moer_data, null);
            TextView hint = emptyView.findViewById(R.id.is_over);
            hint.setText(getContext().getResources().getString(R.string.is_over));
        }
        return emptyView;
    }

    @Override
    public void showNoMore() {
        // The flag keeps the footer from being added twice; pull-up is disabled while it shows.
        if (!emptyShown) {
            listView.onRefreshComplete();
            listView.getRefreshableView().addFooterView(getEmptyView());
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            emptyShown = true;
        }
    }

    /**
     * 移除没有更多数据的提示并恢复上拉加载
     */
    private void hideNoMore() {
        if (emptyShown) {
            // Mode and flag are restored only if the footer was really removed, so a failed
            // removal leaves pull-up disabled.
            if (listView.getRefreshableView().removeFooterView(getEmptyView())) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                emptyShown = false;
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        listView.onRefreshComplete();
    }

    /**
     * Adapter for the ask rows; every row shares one sticky header holding the update button.
     */
    private class AskInfoAdapter extends BaseAdapter implements StickyHeaderAdapter {
        private List<AskInfo> askList = new ArrayList<>();
        //每条item的可见行数
        private static final int COLLAPSED_LINES = 2;
        /**
         * Large enough to show the whole answer when expanded; collapsed rows show two lines
         * ending in an ellipsis.
         */
        private static final int EXPANDED_LINES = 2000;

        /**
         * 展开状态列表，和提问列表对应
         */
        private List<Boolean> foldStates = new ArrayList<>();

        private void setData(List<AskInfo> data) {
            if (data != null) {
                // On a fresh load the states are rebuilt from scratch; while loading more,
                // existing states are kept by index, treating the new list as starting with the
                // rows already shown. Only reload sets loadingMore back to false.
                if (!loadingMore) {
                    clearFolds();
                }
                // States are added only for indices past the kept ones; with 10 kept states and 20
                // items, indices 10 to 19 get new defaults.
                for (int i = foldStates.size(); i < data.size(); i++) {
                    if (isHighlighted(data.get(i), i)) {
                        // 高亮的提问默认展开
                        foldStates.add(true);
                    } else {
                        foldStates.add(false);
                    }
                }
                askList.clear();
                askList.addAll(data);

                notifyDataSetChanged();
                // New data removes any "no more" footer and re-enables pull-up, so showNoMore must
                // come after the last setData to stay visible.
                hideNoMore();
            }
        }

        @Override
        public Object getItem(int position) {
            return getAsk(position);
        }

        private void clearFolds() {
            foldStates.clear();
        }

        @Override
        public int getCount() {
            return askList == null ? 0 : askList.size();
        }

        public AskInfo getAsk(int position) {
            return askList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AskInfo info = getAsk(position);
            AskItemHolder holder;
            // Standard view recycling: the holder is stored in the view's tag and reused on later
            // binds.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.research_board_secretary_ask, null);
                holder = new AskItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AskItemHolder) convertView.getTag();
            }
            holder.getContentLayout().setVisibility(View.VISIBLE);
            holder.getStockNameView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_stock_name, info.getStockName(), info.getStockNo()));
            holder.getTimeView().setText(info.getTime());
            // 问题
            holder.getQuestionView().setText(info.getQuestion());
            setLevel(info.getLevel(), holder);
            holder.getSummaryView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_abstract, info.getSummary()));
            holder.getCategoryView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_type, info.getCategory()));
            String prefix = BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_answer_detail);
            // The answer is shown after a prefix string, and only the prefix range is recolored;
            // for a 5-character prefix, characters 0 to 4 get color_202D33.
            SpannableString content = new SpannableString(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_answer_detail) + info.getAnswer());
            content.setSpan(new ForegroundColorSpan(BoardSecretaryDigGoldFragment.this.getContext().getResources().getColor(R.color.color_202D33)), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.getAnswerView().setText(content);
            final AskItemHolder clickHolder = holder;
            // The listener is set again on every bind so it uses this row's position; it flips the
            // stored state and updates the holder directly without notifying the adapter.
            holder.getFoldButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (foldStates.get(position)) {
                        collapse(clickHolder);
                        foldStates.set(position, false);
                    } else {
                        expand(clickHolder);
                        foldStates.set(position, true);
                    }
                }
            });
            // The stored state is reapplied on each bind because a recycled view may still show
            // the previous item's fold state.
            if (foldStates.get(position)) {
                expand(holder);
            } else {
                collapse(holder);
            }

            holder.getStockNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the stock detail route through ARouter, passing this item's stock code
                    // and name.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/preferencestock/StockDetail")
                            .withString("stock_code", info.getStockNo())
                            .withString("stock_name", info.getStockName())
                            .navigation(getContext());

                }
            });
            return convertView;
        }

        /**
         * 折叠显示
         */
        private void collapse(AskItemHolder holder) {
            holder.getFoldArrow().setImageResource(R.drawable.research_board_secretary_unfold);
            // Both states use the same arrow image, and rotation alone gives its direction; the
            // float rotation is truncated to int before comparing.
            if ((int) holder.getFoldArrow().getRotation() == 180) {
                holder.getFoldArrow().setRotation(0);
            }
            holder.getFoldTextView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.unfold));
            holder.getAnswerView().setMaxLines(COLLAPSED_LINES);
            holder.getAnswerView().setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * 展开显示
         */
        private void expand(AskItemHolder holder) {
            holder.getFoldArrow().setImageResource(R.drawable.research_board_secretary_unfold);
            if ((int) (holder.getFoldArrow().getRotation()) == 0) {
                holder.getFoldArrow().setRotation(180);
            }
            holder.getFoldTextView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.put_away));
            holder.getAnswerView().setMaxLines(EXPANDED_LINES);
            holder.getAnswerView().setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * 是否高亮显示并展开显示一条提问
         *
         * @param info     待校验的问答对象
         * @param position 位置
         * @return true：高亮显示，false 非高亮显示
         */
        private boolean isHighlighted(AskInfo info, int position) {
            // With a non-empty post id, only the item whose sourceId matches it is highlighted;
            // with a null or empty id, only position 0 is.
            return sourceId != null && !sourceId.equals("") ? info.getSourceId().equals(sourceId) : position == 0;
        }

        /**
         * 根据不同的等级设置不同的星级
         */
        private void setLevel(String level, AskItemHolder holder) {
            // Maps "1" to weak, "2" to middle and "3" to strong through an intermediate number;
            // any other value matches no case and leaves the level views as they were.
            int numLevel = -1;
            switch (level) {
                case "1":
                    numLevel = 2;
                    break;
                case "2":
                    numLevel = 1;
                    break;
                case "3":
                    numLevel = 0;
                    break;
            }
            switch (numLevel) {
                case 2:
                    holder.getLevelView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_level_weak));
                    holder.getLevelIcon().setImageResource(R.drawable.research_board_secretary_level_weak);
                    break;
                case 1:
                    holder.getLevelView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_level_middle));
                    holder.getLevelIcon().setImageResource(R.drawable.research_board_secretary_level_middle);
                    break;
                case 0:
                    holder.getLevelView().setText(BoardSecretaryDigGoldFragment.this.getContext().getResources().getString(R.string.dig_gold_level_strong));
                    holder.getLevelIcon().setImageResource(R.drawable.research_board_secretary_level_strong);
                    break;
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new header is inflated on every call, ignoring convertView, so each header
            // reflects timeFlagOn as it is at that moment.
            View view = inflater.inflate(R.layout.research_board_secretary_refresh_header, null);
            TextView update = view.findViewById(R.id.update);
            update.setOnClickListener(getClickListener());
            if (timeFlagOn) {
                update.setVisibility(View.GONE);
            } else {
                update.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public View getFooterView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            // The same id for every position puts all rows under a single sticky header.
            return 0;
        }
    }

}
