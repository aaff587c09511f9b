/*
 * Lists private studio notifications in a pull-to-refresh list built in code and added to a
 * FrameLayout in the layout. Pull-down resets the offset and marks the next load to replace the
 * rows; pull-up advances the page and marks it to append. loadNotifications fetches through
 * StudioManager, merges the result into items with mergeList, copies that list into the inner
 * adapter, and turns pull-up on or off by list size. Tapping a row routes by its numeric type to a
 * studio room screen or a group purchase, and a successful purchase reloads the list. Every
 * outcome ends the refresh indicator through a handler message delayed by one second.
 */
package com.jalrevo.moerfinance.notification;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StudioNotification;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivateStudioNotificationActivity extends BaseActivity {

    private static final String TAG = "PrivateStudioNotificationActivity";

    private static final int REFRESH_WHAT = 2001;
    /**
     * Intent extra key for an optional title; a missing or empty value falls back to the generic
     * notification string.
     */
    public static final String TITLE_KEY = "bundle_key_title";
    private String title;

    private PullToRefreshListView listView;
    private PrivateStudioAdapter adapter;
    private ArticleDraft loader = new PageCounter();
    /**
     * Set by the pull listeners and read by the fetch callback and mergeList: true replaces the
     * merged list, false appends to it. It starts true, so the first load through loadData
     * replaces.
     */
    private boolean replaceOnLoad = true;
    /**
     * The activity's merged list; it stays null until the first successful parse, and the adapter
     * keeps its own copy of it.
     */
    private List<StudioNotification> items;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_group_notification;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.attach(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initView();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back,
                StringUtils.isEmpty(title) ? getString(R.string.notification) : title,
                "", 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected boolean parseIntent() {
        title = getIntent().getStringExtra(TITLE_KEY);
        // Only the title is read here; whether the intent is accepted is left to the base class.
        return super.parseIntent();
    }

    @Override
    protected void initViews() {
        adapter = new PrivateStudioAdapter();
        // The list is created in code rather than looked up, and is then placed inside the
        // layout's FrameLayout.
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithTextId(getContext(), com.caibuluo.app.R.drawable.notification_empty, com.jalrevo.lib.R.string.notification_empty));
        // Only pull-down at first; updateRefreshMode turns on pull-up once enough items have
        // loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(com.caibuluo.app.R.id.listView)).addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the offset to zero and switches to replacing, so the response
                // takes the place of the list.
                loader.setOffset(0);
                replaceOnLoad = true;
                loadNotifications();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up switches to appending before asking for the next page.
                replaceOnLoad = false;
                loader.nextPage();
                loadNotifications();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Row positions include header rows, so they are shifted to match the adapter's
                // indexes.
                index -= listView.getRefreshableView().getHeaderViewsCount();
                StudioNotification item = adapter.getItemAt(index);
                int type = item.getType();
                String periodId = item.getTargetId();

                // Without a target id, no screen can be opened, so a load-error toast is shown
                // instead.
                if (StringUtils.isEmpty(periodId)) {
                    ToastUtils.show(R.string.common_load_data_http_exception);
                    return;
                }
                // Type 7 opens the studio room with area type 2, type 8 opens it plainly, and
                // types 9 and 10 start a group purchase. These are the same types that bindView
                // labels as check details, studio room and recharge.
                switch (type) {
                    case 7:
                        StudioRoomFetchStudioActivity.startWithAreaType(getContext(), periodId, 2);
                        break;
                    case 8:
                        StudioRoomFetchStudioActivity.start(getContext(), periodId);
                        break;
                    case 9:
                    case 10:
                        StudioUtils.purchaseGroup(getContext(), item.getGroupId(), periodId, null, new PayCallback() {
                            @Override
                            public void onSuccess(Order order) {
                                // After a successful payment the list reloads with whatever
                                // replaceOnLoad and page the last pull left behind.
                                loadNotifications();
                            }

                            @Override
                            public void onFailure(MoerException error) {
                                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) error);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        loadNotifications();
    }

    @Override
    protected void onDataUpdate(int id) {

    }

    private void updateRefreshMode() {
        // More than 9 items turns on pull-up: 10 items give BOTH, while 9 or fewer allow pull-down
        // only.
        if (items.size() > 9) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void loadNotifications() {
        StudioManager.getInstance().fetchPrivateNotifications(loader, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    List<StudioNotification> models = StudioManager.getInstance().parsePrivateNotifications(response.result.toString());
                    // The merged list becomes the new items, and setItems copies it into the
                    // adapter's own list.
                    items = mergeList(items, models, replaceOnLoad);
                    adapter.setItems(items);
                    updateRefreshMode();
                    scheduleRefreshDone();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    // The refresh indicator is ended even when parsing fails.
                    scheduleRefreshDone();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                // A failed next page is asked for again on the next pull-up.
                if (!replaceOnLoad) {
                    loader.previousPage();
                }
                scheduleRefreshDone();
            }
        });
    }

    private void scheduleRefreshDone() {
        // The indicator always ends 1000 ms later, when handleMessage receives this message.
        getHandler().sendEmptyMessageDelayed(REFRESH_WHAT, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_WHAT) {
            listView.onRefreshComplete();
        }
        return true;
    }

    /**
     * 管理列表 可以合并本地数据和上拉加载数据
     */
    public List<StudioNotification> mergeList(List<StudioNotification> localItems, List<StudioNotification> netItems, boolean replace) {
        // When both lists exist, replace clears the local list first, and append first removes any
        // local items equal to incoming ones, so resent items move to the end instead of
        // repeating. For example, [A,B,C] appended with [C,D] gives [A,B,C,D]. A null local list
        // returns netItems itself, and a null netItems leaves the local list as it is.
        if (localItems != null && netItems != null) {
            if (replace) {
                localItems.clear();
            } else {
                localItems.removeAll(netItems);
            }
            localItems.addAll(netItems);
        } else if (localItems == null) {
            localItems = netItems;
        }
        return localItems;
    }

    class PrivateStudioAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getContext());
        /**
         * The adapter's own backing list, refilled only by setItems, so later edits to the
         * activity's list don't reach the rows until setItems is called again.
         */
        private ArrayList<StudioNotification> items = new ArrayList<>();

        public PrivateStudioAdapter() {
        }

        public void setItems(List<StudioNotification> models) {
            // A null list is ignored, and the rows already shown stay as they are.
            if (models != null) {
                items.clear();
                items.addAll(models);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public StudioNotification getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are handled by index instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrivateStudioViewHolder2 holder;
            if (convertView == null) {
                holder = new PrivateStudioViewHolder2();
                // Reuses the monthly-service row layout and its time, tips and details view ids.
                convertView = inflater.inflate(com.caibuluo.app.R.layout.notification_article_monthly_service_item, null);
                holder.timeView = convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.tipsView = convertView.findViewById(com.jalrevo.lib.R.id.tips);
                holder.detailsView = convertView.findViewById(com.caibuluo.app.R.id.details);
                convertView.setTag(holder);
            } else {
                holder = (PrivateStudioViewHolder2) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        private void bindView(PrivateStudioViewHolder2 holder, int position) {
            StudioNotification item = getItemAt(position);
            // The server time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern, then shown in
            // DateFormatter's display form.
            Date date = DateFormatter.parse(item.getTime(), "yyyy-MM-dd HH:mm:ss");
            holder.tipsView.setText(item.getContent());
            holder.timeView.setText(DateFormatter.formatTime(date));
            // The label is chosen by type: 7 shows check details, 8 shows studio room (both in
            // color3), and 9 and 10 show recharge in color1. Other types leave the label unset.
            switch (getItemAt(position).getType()) {
                case 7:
                    holder.detailsView.setText(R.string.check_details);
                    holder.detailsView.setTextColor(getContext().getResources().getColor(R.color.color3));
                    break;
                case 8:
                    holder.detailsView.setText(R.string.the_studio_room);
                    holder.detailsView.setTextColor(getContext().getResources().getColor(R.color.color3));
                    break;
                case 9:
                case 10:
                    holder.detailsView.setText(R.string.immediately_recharge);
                    holder.detailsView.setTextColor(getContext().getResources().getColor(R.color.color1));
                    break;
                default:
                    break;
            }
        }

        /**
         * Holder for one row's three views, kept in the row's tag.
         */
        class PrivateStudioViewHolder2 {
            TextView timeView;
            TextView tipsView;
            TextView detailsView;
        }


    }
}
