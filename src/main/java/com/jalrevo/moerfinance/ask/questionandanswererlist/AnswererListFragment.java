/*
 * Shows a pull-to-refresh list of the answerers in one group, loads more rows on pull-up, and
 * starts asking a question when a row is tapped. Loading goes through the framework's task hooks.
 * getTasks queues the first request. runTask asks AskManager for a page and parses the response
 * into AskManager. onDataReady copies AskManager's answerers into the adapter. The isLoadingMore
 * flag is set by the refresh listener before each runTask and decides the page start and the flag
 * given to parseAnswerers. AskManager's data is released when the view detaches.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswererListFragment extends BaseViewGroup {

    private static final String TAG = "AnswererList";
    private PullToRefreshListView listView;
    private AnswererAdapter adapter;
    /**
     * One request type ties getTasks, runTask and onDataReady together; each of them ignores
     * any other type.
     */
    private int requestType = AskManager.TASK_GROUP_ANSWERERS;

    /**
     * The HTTP callback reads this field when the response arrives, not when the request was sent,
     * so parseAnswerers gets the value current at response time.
     */
    private boolean isLoadingMore;

    /**
     * Comes from the constructor and is passed unchanged with every request.
     */
    private String groupId;

    public AnswererListFragment(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public void onInit() {

        // The list is built in code and added to list_view_container at the end of onInit, not
        // inflated from the layout.
        listView = new PullToRefreshListView(getContext());
        adapter = new AnswererAdapter(getContext());
        listView.setAdapter(adapter);
        // A transparent selector keeps rows from showing the default pressed highlight.
        listView.getRefreshableView().setSelector(R.color.TRANSPARENT);

        // 设置上下拉
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Positions from the wrapped ListView count its header views, so the headers are
                // subtracted. For example, one header and a tap at position 3 give adapter index
                // 2.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                Answerer answerer = adapter.getAnswerer(index);
                AskUtils.startAskingAQuestion(getContext(), answerer.getAnswererId(), answerer);
            }
        });
        // 设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag must be set before runTask, which reads it to choose the page start.
                isLoadingMore = false;
                runTask(requestType);
            }

            @Override
            public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = true;
                runTask(requestType);
            }
        });


        // 添加到根容器
        FrameLayout listViewContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.list_view_container);
        // The layout from getLayoutId must contain a FrameLayout with this id.
        listViewContainer.addView(listView);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<ListItem>();
        // The initial load is queued as a task of this type with 0, which the framework is
        // expected to route back into runTask and onDataReady.
        list.add(new RequestTask(requestType, 0));
        return list;
    }

    /**
     * Ends the refresh indicator 1000 ms after a response through postDelayed, so the indicator
     * stays up at least that long on success and on failure.
     */
    private void stopRefreshing() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onDataReady(int taskId) {
        // Only reads what AskManager already holds; fetching happens in runTask.
        if (taskId == requestType) {
            // 读取数据
            adapter.setAnswerers(AskManager.getInstance().getAnswerers());
        }
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == requestType) {

            // 发布请求
            AskManager.getInstance().requestAnswerers(new PageCounter(isLoadingMore ? adapter.getAnswererCount() : 0),groupId,false,new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    // The indicator is stopped before parsing, so it ends even if parsing throws.
                    stopRefreshing();
                    // 请求成功
                    try {
                        // Parsed rows are stored in AskManager; the adapter changes only when
                        // onDataReady copies them over.
                        AskManager.getInstance().parseAnswerers(response.result.toString(), !isLoadingMore);
                    } catch (MoerException e) {
                        // Parse errors go to the shared handler with this context, and the adapter
                        // keeps its current rows.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        // 解析出错
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    // A failure only logs and ends the indicator; the rows on screen stay as they
                    // were.
                    Logger.exception(TAG, "onFailure: " + msg, error);
                    stopRefreshing();
                }
            });

        }

    }

    @Override
    public void onViewDetached(View view) {
        // Release acts on the same getInstance object that onDataReady reads from.
        super.onViewDetached(view);
        // 释放数据
        AskManager.getInstance().release();
    }

    /**
     * Keeps its own copy of the answerers, so later changes inside AskManager appear only after
     * setAnswerers runs again.
     */
    class AnswererAdapter extends BaseAdapter {

        private List<Answerer> answerers = new ArrayList<>();
        private LayoutInflater inflater;

        public AnswererAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list keeps the current rows but still notifies the list.
         */
        public void setAnswerers(List<Answerer> list) {
            if (list != null) {
                answerers.clear();
                answerers.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * runTask uses this count as the page start for load-more.
         */
        public int getAnswererCount() {

            return answerers.size();
        }

        @Override
        public int getCount() {
            return answerers.size();
        }

        @Override
        public Object getItem(int i) {
            return getAnswerer(i);
        }

        public Answerer getAnswerer(int position) {
            return answerers.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Views are inflated and looked up only for rows that are not recycled; recycled views
            // bring their holder back through the tag.
            if (view == null) {
                view = inflater.inflate(com.caibuluo.app.R.layout.question_answer_answerer_item, null);
                AnswererViewHolder holder = new AnswererViewHolder();
                holder.container = (RelativeLayout) view.findViewById(com.jalrevo.core.R.id.container);
                holder.answererInfoLayout = (RelativeLayout) view.findViewById(com.caibuluo.app.R.id.answerer_info_layout);

                holder.answererBaseInfo = (RelativeLayout) view.findViewById(com.caibuluo.app.R.id.answerer_base_info);

                holder.portraitView = (ImageView) view.findViewById(com.caibuluo.app.R.id.answerer_portrait);
                holder.nameView = (TextView) view.findViewById(com.caibuluo.app.R.id.answerer_name);

                holder.answerNumberView = (TextView) view.findViewById(com.caibuluo.app.R.id.answer_number);
                holder.userTypeIcon = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);

                holder.praiseNumberView = (TextView) view.findViewById(com.caibuluo.app.R.id.praise_number);
                holder.priceArea = (LinearLayout) view.findViewById(com.caibuluo.app.R.id.price_area);
                holder.priceView = (TextView) view.findViewById(com.caibuluo.app.R.id.price);
                holder.askView = (TextView) view.findViewById(com.caibuluo.app.R.id.price_ask);

                holder.descriptionView = (TextView) view.findViewById(com.caibuluo.app.R.id.answerer_description);
                // These values are captured right after inflation, before bindView restyles the
                // row, so the last branch of bindView can put the original look back.
                holder.defaultPriceBackground = holder.priceArea.getBackground();
                holder.defaultPricePadding = new int[]{holder.priceArea.getPaddingLeft(), holder.priceArea.getPaddingTop(), holder.priceArea.getPaddingRight(), holder.priceArea.getPaddingBottom()};
                holder.defaultAskColors = holder.askView.getTextColors();
                view.setTag(holder);
            }
            AnswererViewHolder holder = (AnswererViewHolder) view.getTag();
            Answerer answerer = getAnswerer(i);
            bindView(answerer, holder);
            return view;
        }

        private void bindView(Answerer answerer, AnswererViewHolder holder) {


            ImageLoadUtils.displayDefault(answerer.getPortraitUrl(), holder.portraitView);
            holder.nameView.setText(answerer.getNickname());

            // The answer count is formatted from its text form, while the praise count is passed
            // as returned.
            holder.answerNumberView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_answer), answerer.getAnswerCountText()));
            holder.praiseNumberView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_praise), answerer.getPraiseCount()));

            holder.descriptionView.setText(answerer.getDescription());
            // getAvatarUrl holds the user type here, which picks the VIP icon.
            LoginUtil.setVipIcon(answerer.getAvatarUrl(),holder.userTypeIcon);
            // The price type picks the price style: "1" free, "0" priced with the ask price,
            // anything else including null a plain prompt.
            String priceType = answerer.getPriceType();

            if ("1".equals(priceType)) {//free
                holder.priceArea.setBackgroundResource(com.caibuluo.app.R.drawable.question_answer_free_bg);
                // Default padding is restored because the priced branch widens the horizontal
                // padding of this same area on recycled rows.
                holder.priceArea.setPadding(holder.defaultPricePadding[0], holder.defaultPricePadding[1], holder.defaultPricePadding[2], holder.defaultPricePadding[3]);
                holder.askView.setText(com.jalrevo.pay.R.string.free_to_ask);
                holder.askView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));

                // A free row shows no price, only the prompt.
                holder.priceView.setVisibility(View.GONE);
            } else if("0".equals(priceType)){//price
                // The priced style uses gap_8 as left and right padding and keeps the current top
                // and bottom padding.
                int paddingWidth =getContext().getResources().getDimensionPixelSize(R.dimen.gap_8);
                holder.priceArea.setBackgroundResource(com.caibuluo.app.R.drawable.question_answer_half_price_bg);
                holder.priceArea.setPadding(paddingWidth,holder.priceArea.getPaddingTop(),paddingWidth,holder.priceArea.getPaddingBottom());
                holder.askView.setText(com.jalrevo.pay.R.string.ask);
                holder.askView.setTextColor(getContext().getResources().getColor(R.color.color37_37));
                // Made visible again because a recycled row may have come from a branch that hid
                // it.
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(answerer.getAskPrice());
            }else{//empty

                // A recycled row may carry another price type's styling, so the inflated background,
                // padding and text colour are restored.
                holder.priceArea.setBackgroundDrawable(holder.defaultPriceBackground);
                holder.priceArea.setPadding(holder.defaultPricePadding[0], holder.defaultPricePadding[1], holder.defaultPricePadding[2], holder.defaultPricePadding[3]);
                holder.askView.setTextColor(holder.defaultAskColors);
                holder.askView.setText("点进来看");
                holder.priceView.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the looked-up views plus the price area's inflated background, padding and prompt
         * colours.
         */
        protected class AnswererViewHolder {
            private RelativeLayout container;
            private RelativeLayout answererInfoLayout;

            private RelativeLayout answererBaseInfo;

            private ImageView portraitView;
            private ImageView userTypeIcon;

            private TextView nameView;
            private TextView answerNumberView;
            private TextView praiseNumberView;

            private LinearLayout priceArea;
            private TextView priceView;
            private TextView askView;

            private TextView descriptionView;

            private Drawable defaultPriceBackground;
            private int[] defaultPricePadding;
            private ColorStateList defaultAskColors;
        }

        ;
    }

    @Override
    public int getLayoutId() {
        // This layout supplies list_view_container, which onInit fills with the list.
        return com.caibuluo.app.R.layout.answerer_list;
    }
}
