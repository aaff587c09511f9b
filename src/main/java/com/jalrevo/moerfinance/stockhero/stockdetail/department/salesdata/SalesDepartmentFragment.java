/*
 * Shows a paged, pull-to-load list of sales rows under one summary row, for a given stock code and
 * source type. When the first task runs, the presenter is asked for the summary and for the
 * current page. The summary arrives in onDepartmentInfoReceived and refreshes row 0. Each list
 * result arrives in onSalesListLoaded, which records the page and redraws every row. The row list
 * is created in initPresenter and handed to the presenter, and the adapter, holders and click
 * listener all read that same list. Results are also broadcast as DepartmentEvent objects on the
 * default EventBus.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.department.salesdata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.stockhero.StockHeroModel;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.DepartmentEvent;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.DepartmentSummary;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesItem;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesItemAdapter;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.contract.DepartmentPresenter;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.contract.DepartmentView;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SalesDepartmentFragment extends BaseViewGroup<DepartmentPresenter> implements HeaderScrollHelper.ScrollableContainer, DepartmentView {
    /**
     * Used as the view type and adapter position of the summary row, and as the type given to the
     * first RequestTask.
     */
    private static final int ZERO_TYPE = 0;
    /**
     * A record count equal to this, or an empty one, hides the summary grid.
     */
    private static final String NO_VALUE = "0";
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Holds the page last asked for; loadedPage only moves in onSalesListLoaded, so the two differ
     * while a request is pending or after one fails.
     */
    private PageCounter pageCounter = new PageCounter();
    /**
     * Zero until a page result arrives; it is then copied from pageCounter.
     */
    private int loadedPage = 0;
    private String sourceType;
    /**
     * Shared list: the presenter receives it at construction, and the adapter, holders and click
     * listener index into it, so it must stay the same instance.
     */
    private List<SalesItem> departments;
    private SalesAdapter adapter;
    /**
     * Null until onDepartmentInfoReceived runs; the summary row hides itself while it is null.
     */
    private DepartmentSummary departmentSummary;
    private String stockCode;

    public SalesDepartmentFragment(Context context, String stockCode, String sourceType) {
        super(context);
        this.stockCode = stockCode;
        this.sourceType = sourceType;
    }

    @Override
    public void initPresenter() {
        // The list is created before the presenter so that both hold the same instance.
        departments = new ArrayList<>();
        presenter = new SalesItemAdapter(new StockHeroModel(), departments);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The cast relies on the root of getLayoutId's layout being the pull-to-refresh list
        // itself.
        recyclerView = (PullToRefreshRecyclerView) getRootView();
        // Only pulling from the end is enabled, which drives paging; the start callback does
        // nothing.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new SalesAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullStartToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // header refresh
            }

            @Override
            public void onPullEndToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The counter is set before the request to the page after the last one loaded, so a
                // failed pull asks for the same page again.
                pageCounter.setPage(loadedPage + 1);
                presenter.loadSalesList(sourceType, stockCode, String.valueOf(pageCounter.getPage()));
            }
        });
    }

    @Override
    public View getContentView() {
        // Null until initViews has run, because the field is only assigned there.
        return recyclerView;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // This id must match the case in runTask, or the first load never starts.
        items.add(new RequestTask(269680654, ZERO_TYPE));
        return items;
    }

    @Override
    public void runTask(int type) {
        // Asks for the summary and the current page together; any other type does nothing.
        switch (type) {
            case 269680654:
                presenter.loadDepartmentInfo(sourceType, stockCode);
                presenter.loadSalesList(sourceType, stockCode, String.valueOf(pageCounter.getPage()));
                break;
        }
    }

    @Override
    public void finishRefresh() {
        // Completion is posted 1000 ms later, so the refresh indicator stays up for one more
        // second after this call.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onDepartmentInfoReceived(DepartmentSummary departmentSummary) {
        // The summary is stored even when null, so a null result hides the summary row on its next
        // bind.
        this.departmentSummary = departmentSummary;
        if (departmentSummary != null) {
            // Posted sticky, so a subscriber that registers later still gets the last department
            // name.
            EventBus.getDefault().postSticky(new DepartmentEvent().withDepartmentName(departmentSummary.getDepartmentName()));
        }
        // Rebinds only position 0, the summary row.
        adapter.notifyItemChanged(ZERO_TYPE);
    }

    @Override
    public void onSalesListLoaded() {
        // Marks the requested page as loaded, so the next pull asks for the page after it.
        loadedPage = pageCounter.getPage();
        postDepartmentSummary();
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty list posts an event carrying only the source type. A non-empty list on page 1 posts
     * the first row's stock code and list date. Later pages post nothing, so after page 2 loads,
     * subscribers still hold the page-1 event.
     */
    public void postDepartmentSummary() {
        if (departments.size() == 0) {
            EventBus.getDefault().post(new DepartmentEvent().withSourceType(sourceType));
        } else if (departments.size() > 0 && pageCounter.getPage() == 1) {
            EventBus.getDefault().post(new DepartmentEvent(departments.get(0).getStockCode(), departments.get(0).getListDate()).withSourceType(sourceType));
        }

    }

    @Override
    public void onHostResume() {
        super.onHostResume();
    }

    /**
     * These resource helpers read from this view's context; the holders below use them.
     */
    public int getColorById(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public String getStringById(int StringID) {
        return getContext().getResources().getString(StringID);
    }

    public int getDimensionById(int dimentionID) {
        return getContext().getResources().getDimensionPixelSize(dimentionID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_refresh_recycler_view;
    }

    /**
     * Row 0: summary counts plus a three-column grid made of header cells and per-trader figures.
     */
    class IntroductionHolder extends BaseViewHolder {
        TextView timesView;
        TextView buyView;
        TextView sellView;
        GridLayout liveContainer;
        View introductionContainer;

        public IntroductionHolder(View itemView) {
            super(itemView);
            timesView = itemView.findViewById(R.id.times);
            buyView = itemView.findViewById(R.id.buy);
            sellView = itemView.findViewById(R.id.sell);
            liveContainer = itemView.findViewById(R.id.live_container);
            introductionContainer = itemView.findViewById(R.id.introduction_container);
        }

        @Override
        public void bind(int position) {
            // Cleared first because the row is rebound on every summary change, and cells would
            // otherwise pile up.
            liveContainer.removeAllViews();
            // Hidden when no summary has arrived, or when its record count is "0" or empty.
            if (departmentSummary == null || NO_VALUE.equals(departmentSummary.getRecordCount()) || TextUtils.isEmpty(departmentSummary.getRecordCount())) {
                liveContainer.setVisibility(View.GONE);
                introductionContainer.setVisibility(View.GONE);
            } else {
                liveContainer.setVisibility(View.VISIBLE);
                introductionContainer.setVisibility(View.VISIBLE);
                timesView.setText(String.format(getContext().getResources().getString(R.string.list_times), departmentSummary.getListTimes()));
                buyView.setText(NumberFormatter.format(departmentSummary.getBuyAmount(), new DecimalFormat("#.000")));
                sellView.setText(NumberFormatter.format(departmentSummary.getSellAmount(), new DecimalFormat("#.000")));
                List<DepartmentSummary.TraderSummary> traders = departmentSummary.getTraders();
                // Three header cells fill the first grid row. Each trader then adds one row of
                // period, rise rate and average rate, in that order.
                addTextCell(getStringById(R.string.after_the_list), getColorById(R.color.color8));
                addTextCell(getStringById(R.string.rise_rate), getColorById(R.color.color8));
                addTextCell(getStringById(R.string.average_rate), getColorById(R.color.color8));
                if (traders != null) {
                    for (DepartmentSummary.TraderSummary t : traders) {
                        addTextCell(t.getPeriod(), getColorById(R.color.color6));
                        addTextCell(t.getRiseRate(), getColorById(R.color.color6));
                        addTextCell(t.getAverageRate(), getColorById(R.color.color6));
                    }
                }
            }

        }

        private void addTextCell(String value, int color) {
            // Inflated without a parent, so the layout params set below are the only ones the cell
            // gets.
            View textView = LayoutInflater.from(getContext()).inflate(R.layout.sales_introduction_text, null);
            TextView text = textView.findViewById(R.id.text_value);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_13));
            text.setTextColor(getColorById(R.color.color8));
            // Each cell is a third of the screen width minus gap_24. For example, with a 1080 px
            // screen and a 72 px gap, each cell is (1080 - 72) / 3 = 336 px wide; integer division
            // drops any remainder.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((DimenUtils.screenWidth - getDimensionById(R.dimen.gap_24)) / 3, getDimensionById(R.dimen.gap_40));
            textView.setLayoutParams(lp);
            text.setBackgroundColor(getColorById(R.color.color11));
            // This overrides the color8 set above, so the caller's color is the one shown.
            text.setTextColor(color);
            liveContainer.addView(textView);
            text.setText(value);
        }
    }


    /**
     * Row 0 is the summary, and rows 1..n map to departments entries 0..n-1. The count is
     * therefore the list size plus one, and 1 when the list is null.
     */
    class SalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any nonzero view type becomes a sales row.
            if (viewType != ZERO_TYPE) {
                return new SalesDataHolder(LayoutInflater.from(getContext()).inflate(R.layout.sales_data_item, parent, false));
            } else {
                return new IntroductionHolder(LayoutInflater.from(getContext()).inflate(R.layout.sales_introduction, parent, false));
            }
        }

        /**
         * Every holder built in onCreateViewHolder extends BaseViewHolder, so the cast in this
         * method holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return departments != null ? departments.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, which is how row 0 alone gets the summary
            // holder.
            return position;
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; subclasses fill in their row.
         */
        public void bind(int position) {

        }

    }

    /**
     * Inherits the do-nothing bind, so a row using this holder stays as inflated.
     */
    class EmptyHolder extends BaseViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by all sales rows. It reads the clicked view's tag, so the tags set in
     * SalesDataHolder.bind must match: an Integer list index for item_area and a String stock code
     * for stock_area.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_area:
                    // The tag is an index into departments, set as position - 1 when the row was
                    // bound.
                    SalesItem item = departments.get((int) v.getTag());
                    // Posts the row's stock code, list date and source type on the default
                    // EventBus.
                    EventBus.getDefault().post(new DepartmentEvent(item.getStockCode(), item.getListDate(), sourceType));
                    break;
                case R.id.stock_area:
                    Intent intent = new Intent(getContext(), StockHeroDetailActivity.class);
                    // Opens the stock detail screen for the tagged stock code.
                    intent.putExtra("stock_code", (String) v.getTag());
                    getContext().startActivity(intent);
                default:
                    break;
            }
        }
    };

    /**
     * Rows 1 and up. Click listeners are attached once, when the holder is created, while tags are
     * refreshed on every bind so that clicks act on the current row.
     */
    class SalesDataHolder extends BaseViewHolder {
        TextView nameView;
        TextView timeView;
        TextView buyView;
        TextView sellView;
        TextView oneDayGainsView;
        TextView threeDayGainsView;
        View stockAreaView;
        View itemAreaView;

        public SalesDataHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            buyView = itemView.findViewById(R.id.buy);
            sellView = itemView.findViewById(R.id.sell);
            oneDayGainsView = itemView.findViewById(R.id.one_daily_gains);
            threeDayGainsView = itemView.findViewById(R.id.three_daily_gains);
            stockAreaView = itemView.findViewById(R.id.stock_area);
            itemAreaView = itemView.findViewById(R.id.item_area);
            stockAreaView.setOnClickListener(itemClickListener);
            itemAreaView.setOnClickListener(itemClickListener);
        }

        @Override
        public void bind(int position) {
            // For position p the entry is departments.get(p - 1), so a list of 3 serves positions
            // 1 to 3; any larger position returns here.
            if (departments == null || departments.size() < position) {
                return;
            }
            SalesItem item = departments.get(position - 1);
            if (item == null) {
                return;
            }
            nameView.setText(item.getName());
            timeView.setText(item.getTime());
            buyView.setText(NumberFormatter.format(item.getBuyAmount(),new DecimalFormat("#")));
            sellView.setText(NumberFormatter.format(item.getSellAmount(),new DecimalFormat("#")));
            // A "--" gain is shown as plain text; any other value goes through the signed percent
            // formatter.
            if("--".equals(item.getOneDayGains())) {
                oneDayGainsView.setText(item.getOneDayGains());
            }else {
                TextColorUtil.setSignedPercentChange(oneDayGainsView, item.getOneDayGains(), false);
            }
            if("--".equals(item.getThreeDayGains())) {
                threeDayGainsView.setText(item.getThreeDayGains());
            }else {
                TextColorUtil.setSignedPercentChange(threeDayGainsView, item.getThreeDayGains(), false);
            }
            stockAreaView.setTag(item.getStockCode());
            // Stores the list index, not the adapter position, to match the lookup in the click
            // listener.
            itemAreaView.setTag(position - 1);
        }
    }
}
