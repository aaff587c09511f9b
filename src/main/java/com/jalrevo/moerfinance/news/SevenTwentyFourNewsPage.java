/*
 * Shows a pull-to-refresh timeline of brief news items. A pull-down reloads and a pull-up asks for
 * more, as recorded in loadingMore; both go through runTask, which has NewsDataManager load and
 * parse the list under loadMessageId. onDataReady then replaces the adapter's contents with the
 * manager's list for that id. Tapping a row opens NewsDetailActivity for that item as type 0. The
 * adapter draws connector lines between rows and shows a date only on the first row of each day.
 */
package com.jalrevo.moerfinance.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.news.NewsBrief;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.pay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 24小时新闻 列表页
 */
public class SevenTwentyFourNewsPage extends BaseViewGroup {

    private String logTag = "SevenTwentyFourNews";

    /**
     * One id ties together the task in getTasks, the filter in runTask, the parse key and the list
     * lookup in onDataReady.
     */
    private int loadMessageId = 0x10110001;

    private PullToRefreshListView listView;
    private SevenTwentyFourNewsAdapter adapter;

    /**
     * 加载更多数据
     */
    private boolean loadingMore;

    public SevenTwentyFourNewsPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new SevenTwentyFourNewsAdapter();
        listView.setAdapter(adapter);
        // BOTH enables the pull-down and the pull-up gestures that the listener below separates.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag must be set before runTask, because both the load call and the success
                // callback read it. The callback reads the field when the response arrives, not
                // when the request was sent.
                loadingMore = false;
                runTask(loadMessageId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                runTask(loadMessageId);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are removed first; with one
                // header, position 1 becomes index 0. A tap on the header gives -1 and is ignored.
                int pos = position - listView.getRefreshableView().getHeaderViewsCount();
                if (pos > -1) {
                    NewsBrief item = adapter.getItemAt(pos);
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    intent.putExtra("newsId", item.getId());
                    // Type 0 makes NewsDetailPage use a NewsContentView with no comment panel.
                    intent.putExtra("newsType", 0);
                    getContext().startActivity(intent);
                }
            }
        });
        getRootView().addView(listView);
    }

    /**
     * Both request callbacks call this, so the pull indicator closes one second after either
     * success or failure.
     */
    private void finishRefreshDelayed() {
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(loadMessageId, 0));
        return items;
    }

    @Override
    public void onDataReady(int messageID) {
        // The adapter never appends by itself; it mirrors whatever list the manager holds, which
        // was parsed with the loadingMore flag.
        adapter.setItems(NewsDataManager.getInstance().getNewsList(loadMessageId));
    }

    @Override
    public void runTask(int messageID) {
        if (loadMessageId == messageID) {
            NewsDataManager.getInstance().loadNewsList(loadingMore, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag, "onSuccess: " + response.data.toString());
                    // Scheduled before parsing, so the indicator still closes if parseNewsList
                    // throws.
                    finishRefreshDelayed();
                    try {
                        NewsDataManager.getInstance().parseNewsList(loadMessageId, loadingMore, response.data.toString());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(logTag, "onFailure: " + msg, error);
                    Toast.makeText(getContext(), R.string.common_load_data_http_exception, Toast.LENGTH_SHORT).show();
                    finishRefreshDelayed();
                }
            });
        }
    }

    class SevenTwentyFourNewsAdapter extends BaseAdapter {

        /**
         * setItems copies the elements into this list, so changes to the caller's list only appear
         * after the next setItems call.
         */
        private ArrayList<NewsBrief> items = new ArrayList<>();
        private LayoutInflater inflater;

        private SimpleDateFormat hourFormat = new SimpleDateFormat(""), dayFormat = new SimpleDateFormat("");

        public SevenTwentyFourNewsAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public void setItems(ArrayList<NewsBrief> items) {
            this.items.clear();
            // A null or empty argument leaves the adapter empty, and the list is still redrawn.
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not identify a news item once the list
            // changes.
            return position;
        }

        public NewsBrief getItemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.seven_twenty_four_news_item, null);
                holder = new ViewHolder();
                holder.topLine = convertView.findViewById(com.caibuluo.app.R.id.top_line);
                holder.bottomLine = convertView.findViewById(com.caibuluo.app.R.id.bottom_line);
                holder.timeIcon = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.news_time_icon);
                holder.hourView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.news_time_hour);
                holder.dayView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.news_time_day);
                holder.titleView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.news_title);
                holder.descriptionView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.news_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //topLine
            holder.topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            //bottomLine
            holder.bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            //时间
            boolean sameDay = false;
            // The first row always shows its day; each later row shows the day only when its date
            // differs from the row above. For example, two items from the same day make the second
            // row use the hour icon with its day hidden. The first row hides its top connector
            // line and the last row hides its bottom one.
            NewsBrief item = getItemAt(position);
            if (position > 0) {
                sameDay = isSameDay(item.getPubTime(), getItemAt(position - 1).getPubTime());
            }
            if (sameDay) {
                holder.timeIcon.setImageResource(com.caibuluo.app.R.drawable.news_time_hour);
                // INVISIBLE rather than GONE keeps the day view's space, so rows stay aligned
                // whether or not a date is shown.
                holder.dayView.setVisibility(View.INVISIBLE);
            } else {
                holder.timeIcon.setImageResource(com.caibuluo.app.R.drawable.news_time_day);
                holder.dayView.setVisibility(View.VISIBLE);
                holder.dayView.setText(dayFormat.format(item.getPubTime()));
            }
            holder.hourView.setText(hourFormat.format(item.getPubTime()));

            //title
            holder.titleView.setText(item.getTitle());

            //content
            holder.descriptionView.setText(item.getDescription());

            return convertView;
        }

        /**
         * Compares calendar days by formatting both dates as yyyy-MM-dd in the default time zone.
         * If either date is null the result is false, so that row shows its day.
         */
        private boolean isSameDay(Date date1, Date date2) {
            if (date1 != null && date2 != null) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateA = format1.format(date1);
                String dateB = format1.format(date2);
                return dateA.equals(dateB);
            }
            return false;
        }

        class ViewHolder {
            /**
             * Caches the row's child views so recycled rows skip repeated findViewById lookups.
             */
            View topLine, bottomLine;
            ImageView timeIcon;
            TextView hourView, dayView;
            TextView titleView;
            TextView descriptionView;
        }

    }


}
