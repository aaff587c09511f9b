/*
 * Builds the screen for one intraday player as a five-row list under a custom title bar. onInit
 * puts a PullToRefreshRecyclerView below the top bar, attaches a fixed-size adapter and asks the
 * presenter to load the player for playerId. The presenter answers through showIntradayPlayer,
 * which hands the player to the adapter, tells the hosting activity, and starts watching the first
 * row's scroll offset to show or hide the title text. loadData in onInit uses the presenter
 * created in init, so init has to run first, and playerId and articleType are read when loading
 * starts and when holders are built.
 */
package com.jalrevo.moerfinance.research.intradayplayer;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.intradayplayer.contract.IntradayPlayerCallback;
import com.jalrevo.moerfinance.research.intradayplayer.contract.IntradayPlayerPresenter;
import com.jalrevo.moerfinance.research.intradayplayer.holder.FeedbackHolder;
import com.jalrevo.moerfinance.research.intradayplayer.holder.HeaderHolder;
import com.jalrevo.moerfinance.research.intradayplayer.holder.IncomeCountHolder;
import com.jalrevo.moerfinance.research.intradayplayer.holder.LatestArticleHolder;
import com.jalrevo.moerfinance.research.intradayplayer.holder.TryingReadArticleHolder;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

public class IntradayPlayerView extends BaseViewGroup<IntradayPlayerPresenter> implements IntradayPlayerCallback {

    /**
     * Message codes dispatched in handleMessage: the first ends the refresh indicator, the second
     * retries watchHeaderScroll once the first row may be laid out.
     */
    private static final int MSG_REFRESH_COMPLETE = 2001;
    private static final int MSG_CHECK_TOP_BAR = 2002;
    
    private PullToRefreshRecyclerView refreshLayout;
    private IntradayPlayerAdapter adapter;
    private LayoutInflater inflater;
    private IntradayPlayer player;
    private String playerId;
    private String articleType;
    private TitleBar topBar;
    private ImageView headerImage;
    /**
     * Set by forceRefresh and copied onto the player in bindPlayer, then cleared, so only the
     * first bind after a forced refresh is flagged; TryingReadArticleHolder reloads its content
     * only when it sees that flag.
     */
    private boolean refreshing = false;

    /**
     * The listener is later cast to StatusListener for the title bar, so it has to implement that
     * interface or onInit fails with a ClassCastException.
     */
    public IntradayPlayerView(Context context, View.OnClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        setClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.top_bar_listview;
    }

    @Override
    public void onInit() {
        super.onInit();
        FrameLayout listView = (FrameLayout) getRootView().findViewById(R.id.list_view);
        refreshLayout = new PullToRefreshRecyclerView(this.getContext());
        refreshLayout.getRefreshableView().setHasFixedSize(true);
        refreshLayout.getRecyclerView().setVerticalScrollBarEnabled(false);

        // Copies the frame's current size parameters and adds a top margin of TOP_BAR_HEIGHT so
        // the list starts below the top bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(listView.getLayoutParams());
        layoutParams.setMargins(0, DimenUtils.TOP_BAR_HEIGHT, 0, 0);
        listView.setLayoutParams(layoutParams);

        listView.addView(refreshLayout);
        adapter = new IntradayPlayerAdapter();
        refreshLayout.setAdapter(adapter);
        // Pulling is switched off, so the refresh indicator is never started by a gesture here.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        loadData();

        // Receives the header image once bindPlayer has loaded and cropped it.
        headerImage = (ImageView) getRootView().findViewById(R.id.top_bar_container);
        // initTopBar
        topBar = new TitleBar(getContext());
        topBar.setRootView(getRootView().findViewById(R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.onAttach();
        topBar.setBarResources(0, R.drawable.back_white, R.string.common_null, 0, R.drawable.top_bar_share_white_icon);
        topBar.setTextColors(R.color.color11, R.color.color11, 0);
        applyStatusBarTo(topBar.getRootView());

        // The second right-hand icon shares the screen's click listener, so the listener tells it
        // apart by view id.
        ImageView secondIcon = (ImageView) topBar.getRootView().findViewById(R.id.right_second_icon);
        secondIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar_white));
        secondIcon.setOnClickListener(getClickListener());
    }

    public void loadData() {
        presenter.loadPlayer(playerId);
    }

    /**
     * The flag is read by the next bindPlayer, which passes it on to the rows through the player
     * object.
     */
    public void forceRefresh() {
        loadData();
        refreshing = true;
    }

    @Override
    public void init() {
        presenter = new IntradayPlayerPresenterImpl(new ResearchRepository());
        presenter.setCallback(this);
    }

    private void scheduleRefresh() {
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case MSG_REFRESH_COMPLETE:
                refreshLayout.onRefreshComplete();
                break;
            case MSG_CHECK_TOP_BAR:
                watchHeaderScroll();
                break;
        }
        return true;
    }

    @Override
    public void showIntradayPlayer(IntradayPlayer player) {
        // A null player is ignored; the context must be an IntradayPlayerActivity, because it is
        // cast to that type to report the loaded player.
        if (player != null) {
            adapter.bindPlayer(player);
            ((IntradayPlayerActivity)getContext()).onPlayerInfoLoaded(player);

            watchHeaderScroll();
            // Title text starts hidden and is filled now, so the scroll listener only has to
            // toggle its visibility.
            topBar.getTitleTextView().setVisibility(View.GONE);
            topBar.getTitleTextView().setText(player.getServiceName());

        }
    }

    /**
     * Row 0 may not be laid out yet; in that case it retries every 100 ms, and removing any
     * pending retry first keeps at most one retry queued.
     */
    private void watchHeaderScroll() {
        // 头部滑出顶部栏后显示标题文字
        final View firstView = refreshLayout.getLayoutManager().findViewByPosition(0);
        if(firstView == null) {
            // 第一项尚未布局，稍后重试
            getHandler().removeMessages(MSG_CHECK_TOP_BAR);
            getHandler().sendEmptyMessageDelayed(MSG_CHECK_TOP_BAR, 100);
        }
        else {
            refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Shows the title once the first row has moved further than the gap_176 minus
                    // gap_55 difference; with 176 px and 55 px the title appears when the row's
                    // top is more than 121 px from the list top.
                    if ((Math.abs(firstView.getTop()) > getContext().getResources().getDimensionPixelSize(R.dimen.gap_176) - getContext().getResources().getDimensionPixelSize(R.dimen.gap_55))) {
                        topBar.getTitleTextView().setVisibility(View.VISIBLE);
                    }
                    else {
                        topBar.getTitleTextView().setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    public void setPlayer(IntradayPlayer player) {
        this.player = player;
    }

    private class IntradayPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The refresh flag lives on the player object, so clearing the field after
         * notifyDataSetChanged does not affect holders that read it during the later layout pass.
         */
        public void bindPlayer(IntradayPlayer player) {
            player.setRefresh(refreshing);
            setPlayer(player);
            ImageLoadUtils.loadBitmapAsync(
                    getContext(),
                    player.getHeaderImage(),
                    new ImageLoader.ImageListener(){
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Crops the bitmap to at most the top_bar_height dimension, then
                            // extends its bottom before showing it behind the top bar.
                            Bitmap resultBitmap = ImageUtils.cropToMaxHeight(bitmap, getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height));
                            resultBitmap = ImageUtils.extendBitmapBottom(resultBitmap, DimenUtils.TOP_BAR_HEIGHT);
                            headerImage.setImageBitmap(resultBitmap);
                        }

                        @Override
                        public void onDrawableLoaded(Drawable errorDrawable) {

                        }
                    });
            notifyDataSetChanged();
            if (refreshing) {
                refreshing = false;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same container layout, and each holder adds its own content
            // into it.
            View intradayPlayerHolderView = inflater.inflate(R.layout.recycler_view_group_container, parent, false);
            switch (viewType) {
                // View type equals position, so 0 to 4 pick the five row holders; any other type
                // gets an empty placeholder, which getItemCount never reaches.
                case 0:
                    return new HeaderHolder(getContext(), intradayPlayerHolderView, getClickListener());
                case 1:
                    return new TryingReadArticleHolder(getContext(), intradayPlayerHolderView, articleType);
                case 2:
                    return new IncomeCountHolder(getContext(), intradayPlayerHolderView, articleType);
                case 3:
                    return new LatestArticleHolder(getContext(), intradayPlayerHolderView, articleType);
                case 4:
                    // The feedback holder receives playerId and starts its own fetch in its
                    // constructor.
                    return new FeedbackHolder(getContext(), intradayPlayerHolderView, playerId);
                default:
                    return new UndefinedViewHolder(new FrameLayout(getContext()));

            }
        }

        /**
         * Every row is given the whole player and its position; each holder decides what to use,
         * and rows bound before the player loads get null.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseRecyclerViewViewHolder) holder).bindData(getContext(), player, position);
        }

        @Override
        public int getItemCount() {
            // Fixed at five rows to match view types 0 to 4, whether or not the player has loaded.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the type gives every row its own holder type, so a holder is
            // never reused for a different row.
            return position;
        }
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setArticleType(String articleType){
        this.articleType = articleType;
    }

}
