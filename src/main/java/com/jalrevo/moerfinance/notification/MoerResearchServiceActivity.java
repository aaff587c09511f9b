/*
 * Lists research service messages in a pull-to-refresh list, asking for eight per request.
 * loadData and each pull-down call ResearchServiceManager.reset before requesting through the
 * shared draft page counter; pull-down sets the counter to 0 and pull-up advances it. The list
 * parsed from each reply replaces every row in ServiceAdapter, and a failed request steps the
 * counter back. finishRefresh ends the spinner at once, or one second later through refreshMessage
 * and handleMessage when the counter reads page 1. Tapping a row opens an article or a product
 * recommendation depending on its message and source types.
 */
package com.jalrevo.moerfinance.notification;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.research.ResearchServiceMessage;
import com.jalrevo.moerfinance.core.research.manager.ResearchServiceManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class MoerResearchServiceActivity extends BaseActivity {
    private final static String LOG_TAG = "MoerResearchServiceActivity";
    // 页码Counter 用于上拉 下拉
    private ArticleDraft draft = new PageCounter();
    private PullToRefreshListView listView;
    private ServiceAdapter adapter;
    private final int refreshMessage = 2001;
    /**
     * Sent as the page size string with each request.
     */
    private int pageSize = 8;


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_moer_research_service;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.moer_research_organization_service, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        adapter = new ServiceAdapter();
        // 动态添加下拉刷新的listView
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithTextId(getContext(), com.caibuluo.app.R.drawable.notification_empty,
                com.jalrevo.lib.R.string.notification_empty));
        // Pull-up is allowed from the start, whatever the row count.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(com.caibuluo.app.R.id.listView)).addView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新 page设置为第一页
                draft.setPage(0);
                ResearchServiceManager.getInstance().reset();
                requestServices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载 下一页
                draft.nextPage();
                requestServices();
            }
        });

        // The manager is reset here, again in loadData, and before each pull-down request.
        ResearchServiceManager.getInstance().reset();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose source type is "25" react: message type "4" opens the article
                // detail when an article id is present, and message type "16" shows the product
                // recommendation; all other rows do nothing.
                ResearchServiceMessage item = (ResearchServiceMessage) parent.getItemAtPosition(position);
                if (item.getMessageType().equals("4")&&item.getSourceType().equals("25")){
                    if (item.getArticleId()!=null){
                        FlutterRouter.openArticleDetail(getContext(),item.getArticleId());
                    }
                }else if (item.getMessageType().equals("16")&&item.getSourceType().equals("25")) {
                    ProductRecommendManager.getInstance().showRecommend(getContext());
                }
            }
        });
    }

    private void requestServices() {
        // pageSize goes as a string, the second argument is null and draft carries the page.
        ResearchServiceManager.getInstance().requestServiceList(String.valueOf(pageSize), null, draft, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, "onSuccess:" + response.data.toString());
                // The spinner is ended before parsing, so a parse failure still stops it.
                finishRefresh();
                try {
                    List<ResearchServiceMessage> list = ResearchServiceManager.getInstance().parseServiceList(response.data.toString());
                    // setItems replaces all rows with the parsed list, so each reply shows exactly
                    // what parseServiceList returned; a null list keeps the current rows.
                    adapter.setItems(list);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                Logger.exception(LOG_TAG, "onFailure:" + errorMessage, e);
                finishRefresh();
                // A failed next page is asked for again on the next pull-up (the first page stays).
                draft.previousPage();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void finishRefresh() {
        // 第一页延迟结束刷新
        if (draft.getPage() == 1) {
            // Example: when the counter reads 1, the message is posted with a 1000 ms delay and
            // handleMessage completes the refresh; at page 2 or later it completes at once.
            getHandler().sendEmptyMessageDelayed(refreshMessage, 1000);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        ResearchServiceManager.getInstance().reset();
        requestServices();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only refreshMessage acts, but every message is reported as handled.
        if (msg.what == refreshMessage) {
            listView.onRefreshComplete();
        }
        return true;
    }

    @Override
    protected void onStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    class ServiceAdapter extends BaseAdapter {
        private ArrayList<ResearchServiceMessage> items;
        private LayoutInflater inflater;

        public ServiceAdapter() {
            items = new ArrayList<>();
            inflater = LayoutInflater.from(getContext());
        }

        public void setItems(List<ResearchServiceMessage> list) {
            if (list != null) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the positions themselves.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ServiceViewHolder holder;
            // A new row builds a ServiceViewHolder once and stores it as the view's tag; recycled
            // rows reuse it.
            if (view == null) {
                view = inflater.inflate(com.caibuluo.app.R.layout.moer_research_service_item, null);
                holder = new ServiceViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ServiceViewHolder) view.getTag();
            }
            bindItem(holder, i);
            return view;
        }

        private void bindItem(ServiceViewHolder holder, int i) {
            // The time is shown as the raw text from the message, with no parsing or formatting.
            ResearchServiceMessage serviceBean = (ResearchServiceMessage) getItem(i);
            holder.time.setText(serviceBean.getTime());
            holder.content.setText(serviceBean.getContent());
            holder.serviceName.setText(serviceBean.getServiceName());
            ImageLoadUtils.displayDefault(serviceBean.getImageUrl(), holder.image);
        }


    }

    /**
     * Holds the four views of one row; the constructor looks them up in the inflated item view.
     */
    class ServiceViewHolder {
        private TextView time;
        private TextView serviceName;
        private ImageView image;
        private TextView content;

        public ServiceViewHolder(View view) {
            image = (ImageView) view.findViewById(com.jalrevo.lib.R.id.image);
            time = (TextView) view.findViewById(com.jalrevo.lib.R.id.time);
            content = (TextView) view.findViewById(com.jalrevo.lib.R.id.content);
            serviceName = (TextView) view.findViewById(com.caibuluo.app.R.id.service_name);
        }
    }
}
