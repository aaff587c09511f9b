/*
 * Shows coupon offers for an article's writer, fetching them at most once per holder. bindData
 * requests them only for a logged-in user, while needLoad is set, on a non-VIP article. A response
 * stores the data, clears needLoad, and either fills the area with one label per coupon text or
 * hides the section. Tapping the section opens a dialog with the loaded coupons.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.article.coupon.CouponDialog;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.CouponInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleRepository;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.util.DimenUtils;

public class CouponsViewHolder extends BaseViewHolder {


    private CouponInfo couponData;
    private CouponDialog couponDialog;
    private LinearLayout couponArea;
    /**
     * Cleared only when a response arrives, so after a failed request the next bind tries again.
     */
    private boolean needLoad = true;
    private View couponContainer;
    private ArticleRepository couponRepository;


    public CouponsViewHolder(Context context, View itemView) {
        super(context, itemView);
        couponArea = (LinearLayout) itemView.findViewById(R.id.coupon_area);
        couponContainer = itemView.findViewById(com.jalrevo.core.R.id.container);
        couponRepository = new ArticleRepository();
        couponContainer.setOnClickListener(couponClickListener);
    }


    @Override
    public void bindData(ArticleData data) {
        if (LoginUtil.isLogin() && needLoad && !data.isVipArticle()) {
            loadCoupons(data);
        }
    }

    /**
     * Acts only when coupons were loaded. The dialog is built on the first such tap from those
     * coupons and then shown again on later taps.
     */
    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (couponData != null && couponData.getCoupons() != null && couponData.getCoupons().size() > 0) {
                if (couponDialog == null) {
                    couponDialog = new CouponDialog(getContext(), couponData.getCoupons());
                }
                couponDialog.show();
            }
        }
    };

    /**
     * Each coupon text gets its own inflated label with a 12 dp left margin, laid out side by side
     * in the coupon area.
     */
    private TextView createCouponView(String coupon) {
        TextView couponView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.article_detail_coupon_item, null);
        couponView.setText(coupon);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtils.dpToPx(12.0F), 0, 0, 0);
        couponView.setLayoutParams(lp);

        return couponView;

    }

    /**
     * Requests coupons by writer id, article id and pay type. A null entity or an empty text list
     * hides the section, and failures go to the shared exception handler.
     */
    private void loadCoupons(ArticleData data) {

        couponRepository.loadGoodsCouponInfo(data.getWriterId(), data.getArticleId(), "", data.getPayType())
                .subscribe(new ResponseSubscriber<CouponInfo>(null) {
                    @Override
                    public void onResponse(CouponInfo entity) {
                        couponData = entity;
                        needLoad = false;
                        if (entity != null && entity.getCouponTexts() != null && entity.getCouponTexts().size() > 0) {
                            couponContainer.setVisibility(View.VISIBLE);
                            couponArea.removeAllViews();
                            for (String coupon : entity.getCouponTexts()) {
                                couponArea.addView(createCouponView(coupon));
                            }
                        } else {
                            couponContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                });
    }
}
