/*
 * Base row for a service entry on a user detail page. It inflates a shared layout and finds its
 * label, title, type, discount, description and divider views in onInit. There it fills only the
 * label image and title, from resource ids each subclass returns. Other content is left to
 * subclasses through refreshContent, using the protected userInfo and serviceId that callers set.
 * The whole root view is clickable and routes taps to the subclass's onClick.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public abstract class ServiceBaseView extends BaseViewGroup implements View.OnClickListener {
    protected ImageView serviceLabel;
    protected TextView serviceTitle;
    protected TextView serviceType;
    protected TextView fansDiscount;
    protected TextView description;
    protected View descriptionContainer;
    protected View bottomDivider;
    protected UserInfo userInfo;
    protected String serviceId;

    public ServiceBaseView(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.user_detail_base_service;
    }

    @Override
    public void onInit() {
        serviceLabel = getRootView().findViewById(R.id.service_label);
        serviceTitle = (TextView) getRootView().findViewById(R.id.service_title);
        serviceType = getRootView().findViewById(R.id.service_type);
        fansDiscount = getRootView().findViewById(R.id.fans_discount);
        // The description id comes from the core module's R class, unlike the other ids here.
        description = getRootView().findViewById(com.jalrevo.core.R.id.description);
        bottomDivider = getRootView().findViewById(R.id.bottom_divider);
        descriptionContainer = getRootView().findViewById(R.id.description_container);
        serviceLabel.setImageResource(getLabelResId());
        serviceTitle.setText(getTitleResId());
        getRootView().setOnClickListener(this);
    }

    /**
     * Only stores the value; nothing is redrawn here.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Returns the bottom divider view.
     */
    public View getBottomDivider() {
        return bottomDivider;
    }

    protected abstract int getLabelResId();

    protected abstract int getTitleResId();

    public abstract void refreshContent();

    @Override
    public abstract void onClick(View v);

}
