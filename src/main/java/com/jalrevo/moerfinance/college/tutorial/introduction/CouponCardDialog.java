/*
 * A dialog that shows one coupon card's name, master name, offer value and duration, and lets the
 * user close it or jump to the coupon card list. The constructor inflates the layout and caches
 * the four text views, so setCoupon can fill them at any later point. Passing null to setCoupon
 * stores null and leaves the previous text in place, and the check button then does nothing until
 * a non-null coupon is set.
 */
package com.jalrevo.moerfinance.college.tutorial.introduction;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.framework.view.BaseDialog;

/**
 * 内容-课程详情页-发现消费券弹框
 */

public class CouponCardDialog extends BaseDialog {
    private TextView titleView;
    private TextView writerNameView;
    private TextView priceView;
    private TextView timeView;
    private CouponCard coupon;
    /**
     * Shared by the close and check buttons and dispatched on view id. Close always dismisses;
     * check opens the coupon list and dismisses only when a coupon has been set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check:
                    if (coupon == null) return;
                    Intent intent = new Intent(getContext(), CouponCardListActivity.class);
                    getContext().startActivity(intent);
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    break;
                default:
            }

        }
    };
    private Context context;

    public CouponCardDialog(Context context) {
        super(context, R.style.emptyDialog);
        this.context = context;
        inflateView();

    }

    private void inflateView() {
        // Inflated with no parent and wired up before setContentView, so every field reference is
        // valid as soon as the constructor returns.
        View root = LayoutInflater.from(context).inflate(R.layout.tutorial_introduction_coupon_dialog, null);
        titleView = (TextView) root.findViewById(R.id.title);
        writerNameView = (TextView) root.findViewById(R.id.writer_name);
        priceView = (TextView) root.findViewById(R.id.price);
        timeView = (TextView) root.findViewById(R.id.time);
        root.findViewById(R.id.close).setOnClickListener(clickListener);
        root.findViewById(R.id.check).setOnClickListener(clickListener);
        setContentView(root);
    }

    public void setCoupon(CouponCard coupon) {
        this.coupon = coupon;
        bindCouponData();
    }

    /**
     * Copies the coupon's fields into the cached views; on null it returns early and keeps
     * whatever was shown before.
     */
    private void bindCouponData() {
        if (coupon == null) return;
        titleView.setText(coupon.getName());
        writerNameView.setText(coupon.getMasterName());
        priceView.setText(coupon.getOfferValue());
        timeView.setText(coupon.getTimeOfDuration());
    }
}
