/*
 * Shows one article's orders in two swipeable tabs, read orders and reward orders, and loads that
 * article's order info. The article id and title come from the launching Intent extras article_id
 * and article_title, which OrderManagementActivity sets. initViews builds one
 * ArticleOrderListFragment per tab and collects their root views in pageViews. It binds them to a
 * ViewPager driven by a TopIndicatorBar. loadOrderInfo then fetches the order info, stores its
 * fields and posts two EventCenter notifications, so other views can read the values through the
 * public getters.
 */
package com.jalrevo.moerfinance.account.order;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.callback.IncomeDetail;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.order.parser.OrderParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 * 文章订单管理activity
 */
public class ArticleOrderManagementActivity extends BaseActivity {
    /**
     * Modes passed to ArticleOrderListFragment.setMode. The read page is added to pageViews first
     * and the reward page second.
     */
    public static final int TAB_READ_ORDERS = 1;
    public static final int TAB_REWARD_ORDERS = 2;
    public static final String ARTICLE_ORDER_TYPE = "9";
    private static final String TAG = "ArticleOrderManagementA";

    /**
     * One title per page: index 0 labels the read-order page and index 1 the reward page. This
     * array must keep the same length and order as pageViews.
     */
    private final int[] tabTitleIds = {R.string.pay_read_no_blank, R.string.reward};
    private final ArrayList<View> pageViews = new ArrayList<>();
    /**
     * These order fields stay null until loadOrderInfo succeeds, so the getters return null before
     * that or after a failed request.
     */
    private String orderStatus;
    private IncomeDetail orderInfo;
    private String orderNo;
    private String orderTime;
    private String orderAmount;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_order_management;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.onAttach();
        // The centre text is the article_title extra, and getStringExtra yields null if the
        // launcher left it out.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back,
                getIntent().getStringExtra("article_title"), "", 0);
        titleBar.setContext(getContext());
        titleBar.hideDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        ArticleOrderListFragment readOrders = new ArticleOrderListFragment(getActivityContext());
        // Both tabs filter by the same article id; only the mode differs.
        readOrders.setOrderFilter(getArticleId());
        readOrders.setMode(TAB_READ_ORDERS);
        // The root view is inflated with a null parent, so the pager can add it to its own
        // container later in instantiateItem.
        readOrders.inflateRootView(null);
        readOrders.onAttach();
        ArticleOrderListFragment shareOrders = new ArticleOrderListFragment(getActivityContext());
        shareOrders.setOrderFilter(getArticleId());
        shareOrders.setMode(TAB_REWARD_ORDERS);
        shareOrders.inflateRootView(null);
        shareOrders.onAttach();
        pageViews.add(readOrders.getRootView());
        pageViews.add(shareOrders.getRootView());
        ViewPager orderList = new ViewPager(getActivityContext());
        orderList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TopIndicatorBar topIndicatorBar = new TopIndicatorBar(getActivityContext());
        topIndicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        // The indicator gets the title ids and the pager here. The pager receives its adapter only
        // after it has been added to its container below.
        topIndicatorBar.setupWithPager(tabTitleIds, orderList);

        FrameLayout indicatorContainer = findViewById(com.caibuluo.app.R.id.top_indicator_bar);
        indicatorContainer.addView(topIndicatorBar);

        FrameLayout orderListContainer = findViewById(com.caibuluo.app.R.id.order_list);
        orderListContainer.addView(orderList,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        orderList.setAdapter(new ArticlePagerAdapter());
        // This runs once per initViews, and nothing else in this class requests the order info
        // again.
        loadOrderInfo();
    }

    /**
     * 订单信息
     */
    private void loadOrderInfo() {
        OrderParser.getInstance().requestOrderInfo("1", "2", getArticleId(), new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // The parsed IncomeDetail is kept in orderInfo, and its four values are copied
                    // into the fields the getters return.
                    orderInfo = OrderParser.getInstance().parseOrderInfo(response.body.toString());
                    orderNo = orderInfo.getOrderNo();
                    orderTime = orderInfo.getOrderTime();
                    orderAmount = orderInfo.getOrderAmount();
                    orderStatus = orderInfo.getOrderStatus();
                    // Both events are posted after all four fields are set, so listeners reading
                    // the getters (onDataReady) see complete values.
                    EventCenter.getInstance().notifyChanged(268566554);
                    EventCenter.getInstance().notifyChanged(268566555);
                } catch (MoerException e) {
                    // A parse error leaves the earlier order values in place and posts no events.
                    ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // A network failure is only logged: the fields keep their values and no event
                // fires, so listeners get no update.
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
            }
        });
    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.left:
                finish();
        }
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Reads the Intent on every call and returns null if the launcher gave no article_id.
     */
    private String getArticleId() {
        return getIntent().getStringExtra("article_id");
    }

    @Override
    protected void onPageChanged(int page) {

    }

    /**
     * Serves the prebuilt views in pageViews directly. Each page object is its own view, so
     * isViewFromObject compares identity, and destroyItem only detaches the view and keeps it for
     * reuse.
     */
    class ArticlePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added as is; this depends on destroyItem having detached it from
            // the container before it comes back.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}
