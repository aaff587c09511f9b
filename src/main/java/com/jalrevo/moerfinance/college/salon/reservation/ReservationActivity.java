/*
 * Hosts the salon reservation form. It reads the salon id from the launching intent, builds a
 * title bar with a back icon and the booking-information title, and puts a ReservationView for
 * that salon into the container frame. The id is read in parseIntent and handed to the view in
 * initViews, so it only reaches the reservation request if parseIntent runs first.
 */
package com.jalrevo.moerfinance.college.salon.reservation;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 预约回执页
 */
public class ReservationActivity extends BaseActivity {

    /**
     * 沙龙id
     */
    private String salonId;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_reservation;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initTopBar() {
        // The bar wraps the layout's top_bar view, and its root is then registered through
        // setTopBar.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.booking_information, R.string.common_null, 0);
        titleBar.hideDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // The salon id goes straight into the view's ReservationRequest at construction time.
        ReservationView reservationView = new ReservationView(getContext(), salonId);
        reservationView.inflateRootView(null);
        reservationView.onAttach();

        ((FrameLayout) findViewById(com.jalrevo.core.R.id.container)).addView(reservationView.getRootView());
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the left bar view closes the page; clicks on any other id are ignored.
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected boolean parseIntent() {
        salonId = getIntent().getStringExtra("SALON_ID");
        // Returns true only when the SALON_ID extra is present and non-empty.
        return !StringUtils.isEmpty(salonId);
    }

    @Override
    protected void onUpdate(int code) {

    }

}
