/*
 * Lets the user choose which kind of coupon card to create, and sends either choice to
 * FoundNewCardActivity. The two buttons differ only in the CouponCardType extra: 2 for discount
 * coupons and 1 for vouchers, the same codes the detail screen tests as denomination type. Each
 * choice forwards the personal-letter and private-letter flags and the group id from this screen's
 * own intent, so the context it was opened in reaches the creation screen.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;

public class FoundCouponCardActivity extends BaseActivity {

    private final String TAG = FoundCouponCardActivity.class.getSimpleName();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jalrevo.pay.R.id.left:
                this.finish();
                break;
            case R.id.discount_coupons:

                // Discount coupon choice; the flags default to false, and groupId may be null when
                // the launching intent lacks them.
                Intent couponIntent = new Intent(getContext(), FoundNewCardActivity.class);
                couponIntent.putExtra("CouponCardType", "2");
                couponIntent.putExtra("is_personal_letter", getIntent().getBooleanExtra("is_personal_letter", false));
                couponIntent.putExtra("is_private_letter", getIntent().getBooleanExtra("is_private_letter", false));
                couponIntent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                getContext().startActivity(couponIntent);
                break;
            case R.id.vouchers:

                // Voucher choice, identical to the branch above except for the type code.
                Intent intent = new Intent(getContext(), FoundNewCardActivity.class);
                intent.putExtra("CouponCardType", "1");
                intent.putExtra("is_personal_letter", getIntent().getBooleanExtra("is_personal_letter", false));
                intent.putExtra("is_private_letter", getIntent().getBooleanExtra("is_private_letter", false));
                intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.coupon_card, 0, 0);
        this.setTopBar(titleBar.getRootView());
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Both choice views share the activity's click listener, which onClick dispatches by view
        // id.
        this.findViewById(R.id.discount_coupons).setOnClickListener(getClickListener());
        this.findViewById(R.id.vouchers).setOnClickListener(getClickListener());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onEvent(int what) {

    }

    @Override
    protected void bindData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_card;
    }
}
