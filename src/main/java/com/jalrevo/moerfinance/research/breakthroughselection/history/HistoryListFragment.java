/*
 * Shows historical selections as stocks grouped by date, with a sticky date header per group. The
 * last group carries a "more" footer for paging, and tapping a stock opens its detail page. The
 * adapter keeps a list of date groups, each with its own stock list, and presents them as one flat
 * position range. getHeaderId, getPositionInGroup and getStockInfo map a flat position back to a
 * group and an index inside it. onInit builds the list and loads the first page. The more button
 * requests the page after the last loaded date, and onHistoryLoaded appends each page and rebuilds
 * the adapter.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.research.breakthroughselection.history.contract.HistoryPresenter;
import com.jalrevo.moerfinance.research.breakthroughselection.history.contract.HistoryView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.HistoryInfo;
import com.jalrevo.moerfinance.research.model.StockResearchInfo;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends BaseViewGroup<HistoryPresenter> implements HistoryView {
    private HistoryAdapter adapter;
    private StickyListHeadersListView listView;
    private LayoutInflater inflater;
    /**
     * Pages from the date of the last loaded group; the answer comes back through onHistoryLoaded.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.more) {
                presenter.loadData(adapter.getLastDate());
            }
        }
    };
    /**
     * The list position is a flat index across all groups, which the adapter turns into a stock.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ARouter.getInstance().build("/preferencestock/StockDetail")
                    .withString("stock_code", adapter.getStockInfo(position).getStockCode())
                    .navigation(getContext());
        }
    };


    public HistoryListFragment(Context context) {
        super(context);
        // This inflater is used for all header, footer and row views of the adapter.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_income_ranking;
    }

    @Override
    public void onInit() {
        super.onInit();
        listView = new StickyListHeadersListView(getContext());
        listView.setDividerHeight(0);
        // Empty view of type 0, shown while the adapter count is zero.
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        listView.setOnItemClickListener(itemClickListener);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        getRootView().addView(listView);

        // An empty date asks for the first page; getLastDate gives the same value when no records
        // are loaded.
        presenter.loadData("");
    }

    @Override
    public void init() {
        super.init();
        // The presenter must be set before onInit calls loadData.
        presenter = new HistoryPresenterImpl(new ResearchRepository());
        presenter.attachView(this);
    }

    @Override
    public void onHistoryLoaded(List<HistoryInfo> data) {
        // An empty or null page shows a toast but still goes through setRecords below, which
        // redraws the list.
        if (data == null || data.size() == 0) {
            ToastUtils.show(R.string.no_more_data);
        }

        List<HistoryInfo> adapterData = adapter.getRecords();
        if (data != null) {
            // getRecords returns the adapter's own list, so the page is appended in place. A copy
            // is passed on because setRecords clears its list before addAll, and passing that same
            // list would empty it.
            adapterData.addAll(data);
        }
        List<HistoryInfo> newData = new ArrayList<>();
        newData.addAll(adapterData);
        adapter.setRecords(newData);
    }

    @Override
    public void onLoadError() {

    }

    class HistoryAdapter extends BaseAdapter implements StickyHeaderAdapter {
        private List<HistoryInfo> records = new ArrayList<>();
        /**
         * Total stocks across all groups, used as getCount and rebuilt on each setRecords.
         */
        private int totalCount = 0;

        @Override
        public Object getItem(int position) {
            return getStockInfo(position);
        }

        public List<HistoryInfo> getRecords() {
            return records;
        }

        public void setRecords(List<HistoryInfo> records) {
            // A null list leaves records and count unchanged but still triggers a redraw.
            if (records != null) {
                totalCount = 0;
                this.records.clear();
                this.records.addAll(records);
                countItems(records);
            }
            notifyDataSetChanged();
        }

        public String getLastDate() {
            // The date of the last group, used as the paging cursor, or "" when nothing is loaded.
            return records.size() == 0 ? "":records.get(records.size() - 1).getDate();
        }

        private void countItems(List<HistoryInfo> records) {
            for (HistoryInfo info : records) {
                // Groups of 2 and 3 stocks give a total count of 5.
                totalCount += info.getStockResearchInfoList().size();
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.research_history_header, null);
            }
            TextView date = (TextView) convertView.findViewById(R.id.date);
            // The header shows the date of the group that holds the position.
            String dateValue = records.get((int) getHeaderId(position)).getDate();
            date.setText(String.format(getContext().getResources().getString(R.string.history_date), dateValue));
            return convertView;
        }

        // Index of the date group that contains the flat list position
        @Override
        public long getHeaderId(int position) {
            // Adds up group sizes until the sum passes the position. With groups of 2 and 3,
            // positions 0 to 1 give 0 and positions 2 to 4 give 1.
            int count = 0;
            long headerId = 0l;

            int needShowHeaderSize = records.size();
            for (int i = 0; i < needShowHeaderSize; i++) {
                count += records.get(i).getStockResearchInfoList().size();
                if (count > position) {
                    headerId = i;
                    break;
                }
            }
            return headerId;
        }

        @Override
        public View getFooterView(int position, View convertView, ViewGroup parent) {
            View footerView = null;
            // Only rows of the last group get the inflated "more" footer; other groups get an
            // empty FrameLayout.
            if ((int) getHeaderId(position) == records.size() - 1) {
                footerView = inflater.inflate(R.layout.research_historical_record_more, null);
            } else {
                footerView = new FrameLayout(getContext());
            }
            if ((int) getHeaderId(position) == records.size() - 1) {
                footerView.findViewById(R.id.more).setOnClickListener(moreClickListener);
            }
            return footerView;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0.
            return 0;
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        public StockResearchInfo getStockInfo(int position) {
            int groupId = (int) getHeaderId(position);
            // With groups of 2 and 3, position 3 is in group 1 at index 3 minus 2, which is 1.
            int positionInGroup = getPositionInGroup(position, groupId);
            return records.get(groupId).getStockResearchInfoList().get(positionInGroup);
        }

        private int getPositionInGroup(int position, int groupId) {
            int sumOfResearchInfoCount = 0;
            for (int i = 0; i < groupId; i++) {
                sumOfResearchInfoCount += records.get(i).getStockResearchInfoList().size();
            }
            return position - sumOfResearchInfoCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated rows keep their view lookups in a tag holder for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.research_history_item, null);
                holder = new ViewHolder();
                holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.yield = (TextView) convertView.findViewById(R.id.yield);
                holder.titleContainer = convertView.findViewById(R.id.title_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StockResearchInfo info = getStockInfo(position);
            holder.stockName.setText(info.getStockName());
            holder.price.setText(info.getOpenPrice());
            // Shows the yield as a signed percent change.
            TextColorUtil.setSignedPercentChange(holder.yield, info.getYield(), false);
            // The title row shows only on the first stock of each group; with groups of 2 and 3
            // that is positions 0 and 2.
            holder.titleContainer.setVisibility(getPositionInGroup(position, (int) getHeaderId(position)) == 0? View.VISIBLE:View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView stockName;
            TextView price;
            TextView yield;
            View titleContainer;
        }
    }
}
