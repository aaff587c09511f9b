/*
 * Builds the income statistics screen: a title bar over a cropped header image and a list of four
 * fixed rows (an IncomeHeaderHolder, two StockLineHolder rows and a StockBarHolder row), all bound
 * to one IncomeStatisticsInfo. onInit wires the views and starts loadStatistics; on success the
 * data is stored, the list is rebound and attachScrollListener runs. That method polls through
 * MSG_SCROLL_CHECK every 100 ms until row 0 is laid out, then adds a listener that shows the title
 * only once the header has scrolled far enough. share reads the same stored statistics.
 */
package com.jalrevo.moerfinance.research.income;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.income.holder.IncomeHeaderHolder;
import com.jalrevo.moerfinance.research.income.holder.StockBarHolder;
import com.jalrevo.moerfinance.research.income.holder.StockLineHolder;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

public class IncomeStatisticsViewGroup extends BaseViewGroup {

    /**
     * Row types double as row positions: getItemViewType returns the position and getItemCount is
     * VIEW_TYPE_BAR + 1 = 4, so rows 0 to 3 map to header, top stock line, all stock line and bar,
     * and VIEW_TYPE_EXTRA is never produced.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_TOP_STOCK_LINE = 1;
    public static final int VIEW_TYPE_ALL_STOCK_LINE = 2;
    public static final int VIEW_TYPE_BAR = 3;
    public static final int VIEW_TYPE_EXTRA = 4;

    private FrameLayout listContainer;
    private PullToRefreshRecyclerView pullRefreshView;

    private ImageView headerBackground;
    private TitleBar topBar;

    private ResearchRepository incomeModel;
    private IncomeStatisticsInfo statistics;
    private Adapter adapter;

    private LayoutInflater inflater;

    /**
     * Handled in handleMessage: MSG_INIT is a no-op and MSG_SCROLL_CHECK retries
     * attachScrollListener.
     */
    private static final int MSG_INIT = 2001;
    private static final int MSG_SCROLL_CHECK = 2002;
    public IncomeStatisticsViewGroup(Context context, View.OnClickListener clickListener) {
        super(context);
        inflater = LayoutInflater.from(context);
        setClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.top_bar_listview;
    }

    @Override
    public void onInit() {
        super.onInit();
        listContainer = (FrameLayout) getRootView().findViewById(R.id.list_view);
        pullRefreshView = new PullToRefreshRecyclerView(getContext());
        // Tells the RecyclerView that adapter changes never alter its own size, so data updates
        // don't make it re-measure.
        pullRefreshView.getRefreshableView().setHasFixedSize(true);
        listContainer.addView(pullRefreshView);
        adapter = new Adapter();
        pullRefreshView.setAdapter(adapter);
        // Pull gestures are off; data is loaded once from onInit and the user cannot refresh it.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        headerBackground = (ImageView) getRootView().findViewById(R.id.top_bar_container);
        topBar = new TitleBar(getContext());
        topBar.setRootView(getRootView().findViewById(R.id.top_bar));
        // Back and share clicks on the bar go to the listener given to the constructor.
        topBar.setClickListener(getClickListener());
        topBar.onAttach();

        topBar.setBarResources(0, R.drawable.back_white, R.string.income_title, 0, R.drawable.top_bar_share_white_icon);
        topBar.setTextColors(R.color.color11, R.color.color11, 0);

        // The title starts hidden, and the scroll listener shows it once the header has
        // scrolled under the title bar.
        topBar.getTitleTextView().setVisibility(View.GONE);
        applyStatusBarTo(topBar.getRootView());
        // The second right icon gets a white drawable and the same click listener, so the caller
        // receives it as right_second_icon.
        ImageView assistantEntrance = ((ImageView)topBar.getRootView().findViewById(R.id.right_second_icon));
        assistantEntrance.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar_white));
        assistantEntrance.setOnClickListener(getClickListener());
        incomeModel = new ResearchRepository();
        // Loading starts only after adapter and topBar exist, because the success callback calls
        // adapter.notifyDataSetChanged and the scroll listener toggles topBar's title.
        loadStatistics();
        // The header art is decoded and scaled using status bar height plus gap_180, the same
        // height IncomeHeaderHolder gives its header_bg.
        Bitmap headerBitmap = ImageUtils.scaleToScreenWidth(
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.research_income_statistics_header_bg),
                DimenUtils.statusBarHeight + getContext().getResources().getDimensionPixelSize(R.dimen.gap_180));
        // The scaled bitmap is then cropped with status bar height plus top_bar_height as the
        // limit.
        headerBackground.setImageBitmap(ImageUtils.cropToMaxHeight(headerBitmap,
                DimenUtils.statusBarHeight + getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height)));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, known or not.
        switch (msg.what) {
            case MSG_INIT:
                break;
            case MSG_SCROLL_CHECK:
                attachScrollListener();
                break;
        }
        return true;
    }

    private void attachScrollListener() {
        // findViewByPosition returns null while row 0 is not laid out yet, for instance right
        // after notifyDataSetChanged.
        final View itemView = pullRefreshView.getLayoutManager().findViewByPosition(0);
        if (itemView == null) {
            // 头部尚未布局，稍后重试
            getHandler().removeMessages(MSG_SCROLL_CHECK);
            getHandler().sendEmptyMessageDelayed(MSG_SCROLL_CHECK, 100);
        } else {
            // The header view found now is captured and its top read on each scroll; a new
            // listener is added every time this branch runs.
            pullRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The title is shown once the header has moved up by more than
                    // gap_176 minus gap_55. For example, with 176px and 55px it appears after
                    // 121px of scroll.
                    if (Math.abs(itemView.getTop()) > getContext().getResources().getDimensionPixelSize(R.dimen.gap_176)
                            - getContext().getResources().getDimensionPixelSize(R.dimen.gap_55)) {
                        topBar.getTitleTextView().setVisibility(View.VISIBLE);
                    } else {
                        topBar.getTitleTextView().setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void loadStatistics() {
        // 加载统计信息
        incomeModel.getIncomeStatistics().subscribe(new ResponseSubscriber<IncomeStatisticsInfo>(null) {
            @Override
            public void onSuccess(IncomeStatisticsInfo data) {
                // statistics must be set before notifyDataSetChanged, since onBindViewHolder
                // passes that field to every holder.
                setStatistics(data);
                adapter.notifyDataSetChanged();
                // Called right after the rows are requested; if the header is not laid out yet,
                // the method reschedules itself through MSG_SCROLL_CHECK.
                attachScrollListener();
            }

            @Override
            public void onError(Throwable e) {
                // On failure statistics stays null, so share only shows its error toast.
                ExceptionHandler.getInstance().handle(IncomeStatisticsViewGroup.this.getContext(), e);
            }
        });
    }

    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every real row receives the recycler_view_group_container shell as its item view.
            View view = inflater.inflate(R.layout.recycler_view_group_container, parent, false);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    return new IncomeHeaderHolder(getContext(), view);
                case VIEW_TYPE_TOP_STOCK_LINE:
                case VIEW_TYPE_ALL_STOCK_LINE:
                    return new StockLineHolder(getContext(), view);
                case VIEW_TYPE_BAR:
                    return new StockBarHolder(getContext(), view);
                // Type 4 and any unknown type get an empty FrameLayout.
                case VIEW_TYPE_EXTRA:
                default:
                    return new UndefinedViewHolder(new FrameLayout(getContext()));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseRecyclerViewViewHolder)holder).bindData(getContext(), statistics, position);
        }

        @Override
        public int getItemCount() {
            // Always 4 rows, positions 0 to 3, even before data arrives.
            return VIEW_TYPE_BAR + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    public void setStatistics(IncomeStatisticsInfo incomeStatisticsInfo) {
        this.statistics = incomeStatisticsInfo;
    }

    private static final String SHARE_URL = "https://www.research-portal.example/researchDetails.htm?id=2&authorId=100000001";
    public void share() {
        // The first month-ranking entry supplies the shared text, so a null or empty ranking ends
        // here with a load-error toast.
        if (statistics == null
                || statistics.getMonthRanking() == null
                || statistics.getMonthRanking().size() <= 0) {
            ToastUtils.show(getContext().getResources().getString(R.string.common_load_data_http_exception));
        } else {
            // When sharing is disabled, nothing happens.
            IShareApi shareApi = ApiManager.getInstance().getApi(IShareApi.class);
            if (shareApi.isShareEnabled()) {
                // Casting the context to Activity requires this group to be built with an Activity
                // context, as IncomeStatisticsActivity does. The content formats the first ranking
                // entry's stock name and yield into income_share_abstract, and extra dialog
                // actions go to the same click listener as the title bar.
                shareApi.getShareDialogBuilder((Activity) getContext())
                        .setTitle(getContext().getResources().getString(R.string.income_share_title))
                        .withContent(String.format(getContext().getResources().getString(R.string.income_share_abstract),
                                statistics.getMonthRanking().get(0).getStockName(),
                                statistics.getMonthRanking().get(0).getYield()))
                        .withLink(SHARE_URL)
                        .withExtraActionListener(getClickListener())
                        .setCancelable(true)
                        .withSource("23")
                        .withLink(SHARE_URL)
                        .show();
            }
        }
    }
}
