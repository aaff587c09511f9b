/*
 * Shows a company's full list of major events for one stock as a sticky-header list grouped by
 * year, and loads further pages when the user pulls up from the end. onInit builds the list, its
 * adapter and an empty view that first reads as loading, and it must run before runTask, which
 * uses all three. runTask asks PreferenceStockManager for index metrics, passing the adapter's
 * last id when loading more. The callback parses the reply, ends the refresh indicator after a
 * delay, and either replaces or appends the adapter's items. The adapter regroups the items by
 * year and keeps cumulative section ends, which drive both the headers and the timeline lines.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.memorabilia;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockMetric;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个股简报-大事件内容页面
 */
public class MemorabiliaInfoView extends BriefingContentView {

    private final String TAG = "CompanyMemorabiliaInfo";

    private PullToRefreshStickyListView listView;
    private TextView emptyText;
    private MemorabiliaAdapter adapter;

    /**
     * Request id handed to the framework in getTasks; runTask only handles this same value.
     */
    private int requestType = 268501014;
    /**
     * Chooses between paging and a fresh load: when true, runTask sends the adapter's last id and
     * appends the result instead of replacing the list. The pull-up listener sets it.
     */
    private boolean isLoadMore = false;

    public MemorabiliaInfoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.briefing_info_memorabilia;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(requestType, 0));
        return items;
    }

    @Override
    public void runTask(int type) {

        if (requestType == type) {
            // A null last id asks for the first page; otherwise the id of the last item received
            // so far is sent, so the next page follows it.
            PreferenceStockManager.getInstance().requestIndexMetrics(getStockCode(), isLoadMore ? adapter.getLastId() : null,new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess: " + response.data.toString());
                    // Switches the empty view from the loading message to the no-data message
                    // before parsing, so an empty or unparsable reply leaves the no-data text
                    // showing.
                    emptyText.setText(getContext().getString(R.string.data_empty));
                    try {
                        ArrayList<StockMetric> metrics = PreferenceStockManager.getInstance().parseIndexMetrics(response.data.toString());
                        // The refresh indicator is ended in each of the three outcomes (success,
                        // parse error and failure), so the pull-up spinner closes after every
                        // reply.
                        completeRefresh();
                        if (isLoadMore) {
                            adapter.appendItems(metrics);
                        } else {
                            adapter.setItems(metrics);
                        }

                    } catch (MoerException e) {
                        // A parse error still ends the refresh, then hands the exception to the
                        // shared handler together with whether a user is logged in.
                        completeRefresh();
                        ExceptionHandler.getInstance().handle(getContext(), e,
                                UserManager.getInstance().isUserLoggedIn());
                    }
                }

                @Override
                public void onFailure(HttpException error, String content) {
                    Logger.exception(TAG, "onFailure: " + content, error);
                    completeRefresh();
                    emptyText.setText(getContext().getString(R.string.data_empty));
                }
            });
        }

    }

    /**
     * Hides the pull-to-refresh indicator one second later rather than at once; the task is posted
     * on the list view itself.
     */
    private void completeRefresh() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View emptyView = inflater.inflate(com.caibuluo.app.R.layout.briefing_data_empty, null);
        emptyText = (TextView) emptyView.findViewById(com.caibuluo.app.R.id.empty);
        // The empty view first reads as loading; the request callbacks replace that text with the
        // no-data message.
        emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
        listView = new PullToRefreshStickyListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new MemorabiliaAdapter();
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        // Only pulling from the end is enabled, so a refresh here means loading the next page, and
        // the pull-down handler below is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setBackgroundResource(com.jalrevo.lib.R.color.color11);
        listView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        ((FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.company_memorabilia)).addView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Marks the request as a page load before running it, so the request carries the
                // last id and the callback appends instead of replacing.
                isLoadMore = true;
                runTask(requestType);
            }
        });

    }


    /**
     * Holds the loaded events, reordered so that each year's events sit together, plus a section
     * table that feeds the sticky year headers.
     */
    class MemorabiliaAdapter extends BaseAdapter implements StickyHeaderAdapter {

        /**
         * Each pair is (exclusive end position of the section in items, year label). The ends are
         * cumulative, so a section runs from the previous pair's end up to its own end.
         */
        private ArrayList<Pair<Integer, String>> sections = new ArrayList<Pair<Integer, String>>();
        private ArrayList<StockMetric> items = new ArrayList<StockMetric>();
        /**
         * Id of the last event in the most recently received page, in the order the server sent it
         * and before regrouping; it is used as the paging cursor.
         */
        private String lastId;

        private LayoutInflater inflater;

        public MemorabiliaAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public void setItems(ArrayList<StockMetric> metrics) {
            if (metrics != null) {
                // An empty page clears the cursor, so the next load-more request goes out without
                // a last id, like a first-page request.
                lastId = metrics.isEmpty() ? null : metrics.get(metrics.size() - 1).getId();
                items.clear();
                items.addAll(metrics);
                rebuildSections();
            }
        }

        public String getLastId() {
            return lastId;
        }

        public void appendItems(ArrayList<StockMetric> metrics) {
            if (metrics != null) {
                // An empty page keeps the previous cursor instead of clearing it.
                if (!metrics.isEmpty()) {
                    lastId = metrics.get(metrics.size() - 1).getId();
                }
                items.addAll(metrics);
                rebuildSections();
            }
        }

        /**
         * Regroups items by year in order of first appearance and rebuilds sections. For example,
         * years [2020, 2019, 2020] give the order 2020, 2019, so items become [first, third,
         * second] and sections become [(2, "2020"), (3, "2019")]. Events within a year keep their
         * relative order.
         */
        private void rebuildSections() {
            sections.clear();

            ArrayList<String> temp = new ArrayList<String>();
            ArrayList<StockMetric> allList = new ArrayList<StockMetric>();

            for (StockMetric s : items) {
                int count = Collections.frequency(temp, s.getYear());
                if (count < 1) {
                    temp.add(s.getYear());
                }
            }

            for (String s : temp) {
                for (StockMetric m : items) {
                    if (m.getYear().equals(s)) {
                        allList.add(m);
                    }
                }

                sections.add(new Pair<>(allList.size(), s));
            }

            // items is replaced by the regrouped copy so that list positions match the section
            // ends.
            items.clear();
            items.addAll(allList);

            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View cacheView, ViewGroup parent) {
            if (cacheView == null) {
                cacheView = inflater.inflate(com.caibuluo.app.R.layout.briefing_memorabilia_info_header, null);
            }

            // The header text comes from the section that contains this position.
            int section = (int) getHeaderId(position);
            ((TextView) cacheView.findViewById(com.caibuluo.app.R.id.memorabilia_info_header)).setText(sections.get(section).second);
            return cacheView;
        }

        /**
         * Returns the index of the first section whose end exceeds position. With ends 2 and 3,
         * positions 0 and 1 give 0 and position 2 gives 1. A position past every end falls back to
         * 0.
         */
        @Override
        public long getHeaderId(int position) {
            int section = 0;
            for (int i = 0; i < sections.size(); i++) {
                Pair sectionPair = sections.get(i);

                if (position < (Integer) sectionPair.first) {
                    section = i;
                    break;
                }
            }

            return section;
        }

        /**
         * No section uses a footer.
         */
        @Override
        public View getFooterView(final int position, View cacheView, ViewGroup parent) {
            return null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public StockMetric getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Ids are plain positions, so an item's id changes when regrouping moves it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its ViewHolder and fills in the time, source and content.
         * It then hides the timeline line segments at section edges, so each year's line starts
         * and stops with that year's events.
         */
        @Override
        public View getView(int position, View cacheView, ViewGroup parent) {
            ViewHolder holder;
            if (cacheView == null) {
                cacheView = inflater.inflate(com.caibuluo.app.R.layout.briefing_memorabilia_item, null);
                holder = new ViewHolder();
                holder.timeView = (TextView) cacheView.findViewById(R.id.time);
                holder.titleView = (TextView) cacheView.findViewById(com.caibuluo.app.R.id.memorabilia_title);
                holder.contentView = (TextView) cacheView.findViewById(com.caibuluo.app.R.id.memorabilia_content);
                holder.lineBottom = (ImageView) cacheView.findViewById(com.caibuluo.app.R.id.stock_briefing_memorabilia_line);
                holder.lineTop = (ImageView) cacheView.findViewById(com.caibuluo.app.R.id.stock_briefing_memorabilia_line_top);
                cacheView.setTag(holder);
            } else {
                holder = (ViewHolder) cacheView.getTag();
            }

            StockMetric metrics = getItemAt(position);
            holder.timeView.setText(metrics.getPublishDate());
            holder.titleView.setText(metrics.getSource());
            holder.contentView.setText(metrics.getContent());

            holder.lineBottom.setVisibility(isLastInSection(position) ? View.GONE : View.VISIBLE);
            holder.lineTop.setVisibility(isFirstInSection(position) ? View.GONE : View.VISIBLE);

            return cacheView;
        }

        private boolean isLastInSection(int position) {
            boolean isLast = false;

            // A row is last in its section when the next position equals a section end; with ends
            // 2 and 3, positions 1 and 2 are last.
            position = position + 1;
            for (Pair s : sections) {
                if (position == (Integer) s.first) {
                    isLast = true;
                    break;
                }
            }

            return isLast;
        }

        private boolean isFirstInSection(int position) {
            boolean isFirst = false;

            for (Pair s : sections) {
                // Position 0 starts the first section, and a position equal to any section end
                // starts the next one; with ends 2 and 3, positions 0 and 2 are first.
                if (position == 0 || position == (Integer) s.first) {
                    isFirst = true;
                    break;
                }
            }

            return isFirst;
        }

        class ViewHolder {
            TextView timeView;
            TextView titleView;
            TextView contentView;
            ImageView lineBottom;
            ImageView lineTop;
        }
    }

}
