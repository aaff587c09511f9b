/*
 * Renders a vertical list of recommended goods inside a LinearLayout and opens a group, user or
 * article screen when a row is tapped. Goods come either from setGoods or from the request task.
 * getTasks declares one RequestTask whose flag runTask matches. runTask fetches through
 * RecommendedGoodsParser only when a category is set and no goods are loaded; it then parses the
 * response, renders it and tells the EmptyStateListener whether the result is empty. renderGoods
 * does nothing until onInit has found the content layout, and onInit renders any goods already
 * set, so setGoods works before or after init. The category and id setters must run before the
 * task for a request to be made.
 */
package com.jalrevo.moerfinance.account.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.core.order.parser.RecommendedGoodsParser;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.PrivateStudioIntroduceActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品视图，用于展示推荐的内容
 *
 */
public class RecommendedGoodsView extends BaseViewGroup {
    private static final String TAG = RecommendedGoodsView.class.getSimpleName();

    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    /**
     * A null or empty list renders no rows.
     */
    private ArrayList<RecommendedGoods> goods;
    /**
     * Category, id and sub-id are passed unchanged to requestGoods; with an empty category no
     * request is made.
     */
    private String dataCategory;
    private String dataId;
    private String dataSubId;

    @Override
    public int getLayoutId() {
        return R.layout.article_recommend;
    }

    public RecommendedGoodsView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        contentLayout = (LinearLayout) getRootView().findViewById(R.id.recommend_content);
        inflater = LayoutInflater.from(getContext());
        // Renders goods that were supplied through setGoods before the layout existed.
        renderGoods();
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // This request flag must match the case in runTask. That method is then called with
        // the same flag.
        RequestTask requestTask = new RequestTask(268566558, 0);
        list.add(requestTask);
        return list;
    }

    @Override
    public void runTask(int requestFlag) {
        switch (requestFlag){
            case 268566558:{
                // Skips the request when there is no category or when goods are already present,
                // so running the task again does not refetch.
                if (!StringUtils.isEmpty(dataCategory)) {
                    if (goods == null || goods.isEmpty()) {
                        RecommendedGoodsParser.getInstance().requestGoods(dataCategory, dataId, dataSubId,new HttpCallback() {
                            @Override
                            public <T> void onSuccess(HttpResponse<T> response) {
                                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                                try {
                                    // The parsed list replaces goods; if parsing throws, the old
                                    // goods stay and the empty listener is not notified.
                                    goods = RecommendedGoodsParser.getInstance().parseGoods(response.result.toString());
                                    renderGoods();
                                    notifyEmptyState();
                                } catch (MoerException e) {
                                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failed request is only logged; goods and the empty listener
                                // are left untouched.
                                Logger.exception(TAG, "onFailure:" + msg, error);
                            }
                        });
                    }
                }
            }
        }
    }


    public void setGoods(ArrayList<RecommendedGoods> goods) {
        this.goods = goods;
        renderGoods();
    }

    private void notifyEmptyState() {
        if (emptyListener != null) {
            // Reports empty when goods is null or has no items.
            emptyListener.onEmptyChanged(goods == null || goods.isEmpty());
        }

    }

    private void renderGoods() {
        // Called before onInit, this returns silently; onInit renders later.
        if (contentLayout == null) return;

        // Old rows are cleared first, so repeated renders don't duplicate items.
        contentLayout.removeAllViews();

        // 推荐商品为空
        if (goods == null || goods.isEmpty()) {
            return;
        }

        for (int i = 0; i < goods.size(); i++) {
            View itemView = createGoodsItemView(goods.get(i));
            contentLayout.addView(itemView);
        }
    }

    /**
     * Shared by all rows; each row's RecommendedGoods is read back from the view tag set in
     * createGoodsItemView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(getContext(), EventIds.RECOMMENDED_GOODS_CLICK);
            RecommendedGoods goods = (RecommendedGoods) v.getTag();
            String id = goods.getId();
            Intent intent = null;
            // Type "3" opens a group intro and "2" a user page with the monthly service shown;
            // every other type is treated as an article id.
            if ("3".equals(goods.getType())) {// 群组
                intent = new Intent(getContext(), PrivateStudioIntroduceActivity.class);
                intent.putExtra("groupId", id);
            } else if ("2".equals(goods.getType())) {
                intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", id);
                intent.putExtra("isShowMonthlyService", true);
            } else {
                intent = FlutterRouter.buildArticleIntent(getContext(), id);
            }
            if (intent != null) {
                getContext().startActivity(intent);
                // The click is tracked only after the target screen has been started.
                trackGoodsClick(goods);
            }
        }
    };

    /**
     * 创建每个推荐商品的 view
     *
     * @return 推荐商品的 view
     */
    private View createGoodsItemView(RecommendedGoods goods) {
        // Inflated with a null parent, so the item root's layout_ attributes are not applied when
        // it is added to contentLayout.
        View itemView = inflater.inflate(R.layout.recommended_goods_item, null);

        TextView title = itemView.findViewById(androidx.room.R.id.title);
        TextView description = itemView.findViewById(com.jalrevo.core.R.id.description);
        TextView time = itemView.findViewById(com.jalrevo.lib.R.id.time);
        TextView tag = itemView.findViewById(R.id.tag);

        title.setText(goods.getTitle());
        bindTagText(tag, goods.getTag());
        bindTimeText(time, goods);
        bindDescriptionText(description, goods);

        itemView.setTag(goods);
        itemView.setOnClickListener(itemClickListener);

        return itemView;
    }

    private void bindTagText(TextView tagView, String tag) {
        // Each render creates fresh views, so a hidden tag is never shown again on the same view.
        if (StringUtils.isEmpty(tag)){
            tagView.setVisibility(View.GONE);
        }else{
            tagView.setText(tag);
        }
    }

    private void bindTimeText(TextView timeView, RecommendedGoods goods) {
        // Time is set and shown only for type "1"; other types keep the visibility from the
        // layout.
        if ("1".equals(goods.getType())) {
            timeView.setText(goods.getTime());
            timeView.setVisibility(View.VISIBLE);
        }
    }

    private void bindDescriptionText(TextView descriptionView, RecommendedGoods goods) {
        if ("3".equals(goods.getType())) {
            descriptionView.setText(goods.getDescription());
        } else if ("2".equals(goods.getType())) {
            String description = goods.getDescription();
            String username = goods.getUserName();
            // Highlights the user name inside the description. For example, "Follow Alice now"
            // with "Alice" gives index 7 and end 12. If the name is absent, indexOf returns -1 and
            // that range goes to SpanUtil as is.
            int index = description.indexOf(username);
            descriptionView.setText(SpanUtil.colorSpan(description, index, index + username.length(), getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark)));
        } else {
            // Other types are limited to 8 ems wide with a trailing ellipsis.
            descriptionView.setMaxEms(8);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            descriptionView.setText(goods.getDescription());
        }
    }

    public interface EmptyStateListener {
        void onEmptyChanged(boolean empty);
    }

    /**
     * Notified only after a network fetch, not when goods arrive through setGoods.
     */
    private EmptyStateListener emptyListener;

    public void setEmptyListener(EmptyStateListener listener) {
        this.emptyListener = listener;
    }

    public void setDataCategory(String dataCategory) {
        this.dataCategory = dataCategory;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataSubId(String dataSubId) {
        this.dataSubId = dataSubId;
    }

    /**
     * Event id passed to EventTracker on each row click; it stays null if never set.
     */
    private String trackSource;

    public void setTrackSource(String trackSource) {
        this.trackSource = trackSource;
    }

    private void trackGoodsClick(RecommendedGoods goods) {
        EventTracker.onEvent(getContext(), trackSource, goods.getTrackId());
    }
}
