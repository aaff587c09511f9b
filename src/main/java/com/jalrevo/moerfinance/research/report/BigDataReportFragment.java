/*
 * Renders the report as a RecyclerView whose rows and title-bar style depend on the report's buy
 * flag. onInit builds the list and title bar and calls refresh, which asks the presenter to load
 * the report. loadReportInfo stores the report, forwards it to the host activity, restyles the
 * title bar, redraws the list and schedules REFRESH_MESSAGE. Handling that message attaches a
 * scroll listener that shows the title after scrolling, retrying every 100 ms until row 0 is laid
 * out. The Context must be a BigDataReportActivity, because loadReportInfo casts to it.
 */
package com.jalrevo.moerfinance.research.report;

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
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.RiskWarningHolder;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.ReportInfo;
import com.jalrevo.moerfinance.research.report.holder.BigDataStockPoolDetailHolder;
import com.jalrevo.moerfinance.research.report.holder.HeaderHolder;
import com.jalrevo.moerfinance.research.report.holder.HistoricalStockPoolHolder;
import com.jalrevo.moerfinance.research.report.holder.ReportTipsHolder;
import com.jalrevo.moerfinance.research.report.holder.StockEmptilyHolder;
import com.jalrevo.moerfinance.research.report.holder.UseGuideHolder;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BigDataReportFragment extends BaseViewGroup<BigDataReportContract.BigDataReportPresenter> implements BigDataReportContract.BigDataReportView {
    /**
     * Message code for an attempt to attach the scroll listener; handleMessage matches it.
     */
    private static final int REFRESH_MESSAGE = 2002;
    private LayoutInflater inflater;
    private PullToRefreshRecyclerView pullToRefreshRecycler;
    private ReportAdapter adapter;
    private ReportInfo reportInfo;
    private TitleBar topBar;
    private ImageView shareIcon;
    private ImageView headerImage;
    private FrameLayout listContainer;

    /**
     * The listener receives title-bar clicks, the assistant icon click and clicks from the
     * bought-report holders.
     */
    public BigDataReportFragment(Context context, View.OnClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        setClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.top_bar_listview;
    }

    @Override
    public void init() {
        presenter = new BigDataReportPresenterImpl(new ResearchRepository());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        listContainer = (FrameLayout) getRootView().findViewById(R.id.list_view);
        pullToRefreshRecycler = new PullToRefreshRecyclerView(getContext());
        pullToRefreshRecycler.getRefreshableView().setHasFixedSize(true);
        listContainer.addView(pullToRefreshRecycler);
        // Copies the frame's current size into new RelativeLayout params with a top margin of the
        // status-bar height, so the list starts below the status bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(listContainer.getLayoutParams());
        layoutParams.setMargins(0, DimenUtils.statusBarHeight, 0, 0);
        listContainer.setLayoutParams(layoutParams);

        adapter = new ReportAdapter();
        pullToRefreshRecycler.setAdapter(adapter);
        // Pull gestures are off; reloads come only through refresh().
        pullToRefreshRecycler.setMode(PullToRefreshBase.Mode.DISABLED);

        headerImage = (ImageView) getRootView().findViewById(R.id.top_bar_container);

        topBar = new TitleBar(getContext());
        topBar.setRootView(getRootView().findViewById(R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.onAttach();
        applyStatusBarTo(topBar.getRootView());
        shareIcon = (ImageView) topBar.getRootView().findViewById(R.id.right_second_icon);
        shareIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar_white));
        shareIcon.setOnClickListener(getClickListener());

        // Starts the first load as soon as the views exist.
        refresh();
    }

    @Override
    public void loadReportInfo(ReportInfo reportInfo) {
        // A null report changes nothing, including the pending scroll-listener attach.
        if (reportInfo != null) {
            this.reportInfo = reportInfo;
            ((BigDataReportActivity)getContext()).loadReportInfo(reportInfo);
            updateTopBar(reportInfo);
            adapter.notifyDataSetChanged();
            // The 100 ms delay gives the RecyclerView time to lay out row 0 before
            // attachScrollListener looks for it.
            getHandler().sendEmptyMessageDelayed(REFRESH_MESSAGE, 100);
        }
    }

    private void updateTopBar(ReportInfo reportInfo) {
        // Bought reports get a solid bar with dark icons and no header image. Other reports get
        // white icons over a header image loaded from the report.
        if ("1".equals(reportInfo.getBuyFlag())) {
            headerImage.setVisibility(View.GONE);
            topBar.setBarResources(0, R.drawable.back, R.string.common_null, 0, R.drawable.top_bar_share_normal);
            topBar.setTextColors(R.color.color10, R.color.color10, 0);
            shareIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar));
            topBar.getTitleTextView().setVisibility(View.VISIBLE);
            topBar.getRootView().setBackgroundColor(getContext().getResources().getColor(R.color.color11));
        } else {
            headerImage.setVisibility(View.VISIBLE);
            topBar.setBarResources(0, R.drawable.back_white, R.string.common_null, 0, R.drawable.top_bar_share_white_icon);
            topBar.setTextColors(R.color.color11, R.color.color11, 0);
            shareIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moer_assistant_entrance_top_bar_white));
            topBar.getTitleTextView().setVisibility(View.GONE);
            ImageLoadUtils.loadBitmapAsync(getContext(), reportInfo.getHeaderImage(), new ImageLoader.ImageListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The bitmap is cropped to the top-bar height and then extended at the bottom
                    // by the status-bar height, so it fills the area behind both bars.
                    Bitmap resizedBitmap = ImageUtils.cropToMaxHeight(bitmap, getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height));
                    headerImage.setImageBitmap(ImageUtils.extendBitmapBottom(resizedBitmap, DimenUtils.statusBarHeight));
                }

                @Override
                public void onDrawableLoaded(Drawable errorDrawable) {

                }
            });
        }

        topBar.setTitleText(reportInfo.getServiceName());
        // The title starts hidden either way; the scroll listener shows it later.
        topBar.getTitleTextView().setVisibility(View.GONE);
    }


    /**
     * Compares the captured first row's top offset with the threshold on every scroll. It does
     * nothing until attachScrollListener has found that row.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (topChildView != null) {
                // Shows the title once the first row has scrolled up more than gap_176
                // minus gap_55.
                if (Math.abs(topChildView.getTop()) > getContext().getResources().getDimensionPixelSize(R.dimen.gap_176) - getContext().getResources().getDimensionPixelSize(R.dimen.gap_55)) {
                    topBar.getTitleTextView().setVisibility(View.VISIBLE);
                } else {
                    topBar.getTitleTextView().setVisibility(View.GONE);
                }
            }
        }
    };

    View topChildView;

    private void attachScrollListener() {
        // findViewByPosition returns null while row 0 is not laid out, for example before the
        // first layout pass.
        topChildView = pullToRefreshRecycler.getLayoutManager().findViewByPosition(0);
        if (topChildView == null) {
            // first item not laid out yet, retry later
            getHandler().removeMessages(REFRESH_MESSAGE);
            getHandler().sendEmptyMessageDelayed(REFRESH_MESSAGE, 100);
        } else {
            // Removing before adding stops repeated reports from registering the listener twice.
            pullToRefreshRecycler.getRecyclerView().removeOnScrollListener(scrollListener);
            pullToRefreshRecycler.getRecyclerView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_MESSAGE) {
            attachScrollListener();
        }
        return true;
    }

    public void refresh(){
        presenter.loadReport();
    }

    private class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Counts HistoricalStockPoolHolder instances created by this adapter, starting at 1. It is
         * never reset, so recreated holders keep getting higher numbers.
         */
        private int holderIndex;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycler_view_group_container, parent, false);
            // The holder family is chosen from the buy flag at creation time, which relies on
            // reportInfo already being set.
            return isBought() ? createBoughtHolder(viewType, view) : createNotBoughtHolder(viewType, view);
        }

        private BaseRecyclerViewViewHolder createNotBoughtHolder(int viewType, View view) {
            BaseRecyclerViewViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new HeaderHolder(getContext(), view);
                    break;
                case 1:
                    holder = new HistoricalStockPoolHolder(getContext(), view, ++holderIndex);
                    break;
                case 2:
                    holder = new ReportTipsHolder(getContext(), view);
                    break;
                case 3:
                    holder = new UseGuideHolder(getContext(), view);
                    break;
                case 4:
                    holder = new RiskWarningHolder(getContext(), view, null);
                    break;
                default:
                    holder = new UndefinedViewHolder(new FrameLayout(getContext()));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding waits for a report; until then rows keep whatever they showed before.
            if (reportInfo != null) {
                ((BaseRecyclerViewViewHolder) holder).bind(getContext(), reportInfo, position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (reportInfo != null && reportInfo.getStockList() != null) {
                return isBought() ? getBoughtViewType(position, position) : getStockViewType(position);
            }
            // With no report or stock list, the position itself is used as the view type.
            return position;
        }

        // header, one row per stock, then the trailing rows
        private int getStockViewType(int position) {
            // For example, with 3 stocks: position 0 gives 0, positions 1–3 give 1, and positions
            // 4, 5 and 6 give 2, 3 and 4. This matches the item count of 3 + 4 = 7.
            if (position == 0) {
                return 0;
            } else if (position <= reportInfo.getStockList().size()) {
                return 1;
            } else {
                return position - reportInfo.getStockList().size() + 1;
            }
        }

        // view types for the bought layout: stock pool, guide, risk warning
        private int getBoughtViewType(int position, int viewType) {
            // Position 0 maps to 10, 1 to 3 and 2 to 4. Any other position returns the passed-in
            // viewType, which getItemViewType sets to the position.
            if (position == 1) {
                viewType = 3;
            } else if (position == 2) {
                viewType = 4;
            }else if (position == 0) {
                viewType = 10;
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            if (reportInfo != null && reportInfo.getStockList() != null) {
                // The ternary takes precedence, so a bought report always has 3 rows and an
                // unbought one has stock count + 4 rows. With an empty stock list that gives 4
                // rows, header through risk warning.
                return isBought() ? 3 : 5 + reportInfo.getStockList().size() -1;
            }
            return 0;
        }

        private boolean isBought() {
            return "1".equals(reportInfo.getBuyFlag());
        }
    }

    /**
     * Type 10 becomes either an empty-pool holder or a stock-pool detail holder, type 3 the usage
     * guide, and everything else the risk warning.
     */
    private BaseRecyclerViewViewHolder createBoughtHolder(int viewType, View view) {
        BaseRecyclerViewViewHolder holder;
        switch (viewType) {
            case 10:
                // With no stocks, the title bar is recoloured and the list is moved below both the
                // top bar and the status bar after 100 ms.
                if (reportInfo.getStockList() == null || reportInfo.getStockList().size() == 0) {
                    holder = new StockEmptilyHolder(getContext(), view, getClickListener());
                    topBar.getRootView().setBackgroundColor(getContext().getResources().getColor(R.color.color_f9e2c3));
                    // The timer emits one Long on the main thread, so the layout change runs on
                    // the UI thread.
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // The raw Consumer receives the timer's Long as an Object,
                                    // hence the cast.
                                    onDelayed((Long) o);
                                }

                                public void onDelayed(Long tick) {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(listContainer.getLayoutParams());
                                    layoutParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.top_bar_height) + DimenUtils.statusBarHeight, 0, 0);
                                    listContainer.setLayoutParams(layoutParams);
                                }
                            });

                } else {
                    holder = new BigDataStockPoolDetailHolder(getContext(), view, getClickListener());

                }
                break;
            case 3:
                holder = new UseGuideHolder(getContext(), view);
                break;
            default:
                holder = new RiskWarningHolder(getContext(), view, null);
                break;
        }
        return holder;
    }
}
