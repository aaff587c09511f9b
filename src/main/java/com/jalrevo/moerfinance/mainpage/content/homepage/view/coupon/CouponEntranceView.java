/*
 * Home page entry for a free coupon: a tappable area that opens the coupon URL in WebViewActivity
 * and is visible only when a coupon with a non-empty URL is available. The coupon is fetched
 * through HomeFeedManager.fetchBanners and read with parseCouponEntrance. A fetch starts when
 * onUpdate receives 269680661, the same code getTasks puts in its RequestTask, and whenever
 * refresh is called. refreshData and onUpdateFinished do nothing, so the area's visibility changes
 * only when a fetch succeeds.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.CouponInfo;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中免费领取优惠券的View
 */
public class CouponEntranceView extends FlowItem {
    /**
     * Log tag for the success and failure messages of the fetch.
     */
    private final String TAG = "FreeCouponEntranceViewGroup";
    /**
     * Null until the first successful parse, then replaced by each later one.
     */
    private CouponInfo couponInfo;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click needs a coupon with a URL but does not check isAvailable; only
            // updateVisibility checks that.
            if (v.getId() == R.id.free_coupon_area && !isCouponEmpty()) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", couponInfo.getUrl());
                getContext().startActivity(intent);
            }
        }
    };

    public CouponEntranceView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // SpanUtil.colorSpan colors the range 6 to 11 of the text_tips string with color1.
        getContentView().findViewById(R.id.free_coupon_area).setOnClickListener(clickListener);
        ((TextView) getContentView().findViewById(R.id.text_tips)).setText(SpanUtil.colorSpan(
                getContext().getString(com.jalrevo.pay.R.string.text_tips),
                6, 11,
                getContext().getResources().getColor(com.jalrevo.pay.R.color.color1)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.operations_free_coupon_entrance;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        // The code here must match the case in onUpdate, or no fetch is started by this task.
        items.add(new RequestTask(269680661, 0));
        return items;
    }

    @Override
    public void onUpdate(int what) {
        switch (what) {
            case 269680661:
                fetchCoupon();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the coupon again (the home page was pulled to refresh).
     */
    public void refresh() {
        fetchCoupon();
    }

    @Override
    public void onUpdateFinished(int what) {

    }

    @Override
    public void refreshData() {

    }

    private void updateVisibility() {
        // Both checks are needed: a coupon that has a URL but is not available hides the area, and
        // so does a missing coupon.
        if (!isCouponEmpty() && couponInfo.isAvailable()) {
            getContentView().findViewById(R.id.free_coupon_area).setVisibility(View.VISIBLE);
        } else {
            getContentView().findViewById(R.id.free_coupon_area).setVisibility(View.GONE);
        }
    }

    private boolean isCouponEmpty() {
        return couponInfo == null || StringUtils.isEmpty(couponInfo.getUrl());
    }

    private void fetchCoupon() {
        HomeFeedManager.getInstance().fetchBanners(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> t) {
                Logger.debug(TAG, "onSuccess:" + t.result.toString());
                try {
                    // The coupon is read from the banner request's result through parseCouponEntrance.
                    couponInfo = HomeFeedManager.getInstance().parseCouponEntrance(t.result.toString());
                    updateVisibility();
                } catch (MoerException e) {
                    // A parse failure goes to the shared ExceptionHandler; couponInfo and the
                    // visibility keep their earlier state, because the assignment never happens.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // A failed request is only logged, so the area keeps its last visibility.
                Logger.exception(TAG, "onFailure:" + message, error);
            }
        });
    }
}
