/*
 * Bottom-anchored dialog that lists a host's paid studio services and starts a payment for the one
 * chosen. Callers set the host id, studio id, pay callback and optionally a preset service list
 * and a tracking event before showing it, because onCreate uses them right away. onCreate binds
 * views, then fetches the host's user info. When that arrives, showHostInfo either uses the preset
 * services or fetches them by host id, and showServices adds one row per service. Each row's
 * purchase button carries its ServiceItem as a tag, which the shared click listener passes to
 * PayLauncher before dismissing; the protocol checkbox enables or disables every purchase button.
 */
package com.jalrevo.moerfinance.studio.subscribe.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.agreement.AgreementActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.ServiceItem;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.pay2.PayLauncher;

import java.util.List;

public class SubscriptionServiceDialog extends BaseDialog {

    private static final String logTag = "ArticleMonthlyServiceDialog";

    private String hostId;
    private String studioId;
    private UserInfo host;
    private List<ServiceItem> services;
    /**
     * Handed to PayLauncher.payByTriple with the chosen service; this class never calls it.
     */
    private PayCallback payParams;

    private ImageView portraitView;
    private TextView serviceNameView;
    private LinearLayout itemContainer;

    private String purchaseUrl; //购买按钮点击上报

    private CheckBox protocolCheckBox;
    /**
     * One listener serves close, protocol and every row's purchase button, telling them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.purchase: {
                    // Only buttons made in createServiceItem carry a ServiceItem tag; a purchase
                    // view without one starts no payment but still reaches the event report below.
                    if (null != v.getTag() && (v.getTag() instanceof ServiceItem)) {
                        ServiceItem item = (ServiceItem) v.getTag();

                        PayLauncher.payByTriple(studioId, item.getId(), hostId, payParams);
                        dismiss();
                    }
                    // The click is reported whenever purchaseUrl is set, whether or not a payment
                    // was launched.
                    if (!StringUtils.isEmpty(purchaseUrl)) {
                        //上报购买点击事件
                        EventTracker.onEvent(getContext(),purchaseUrl);
                    }
                    break;
                }
                case R.id.close:
                    dismiss();
                    break;
                case R.id.protocol: {
                    Intent intent = new Intent(getContext(), AgreementActivity.class);
                    // The extra names which agreement AgreementActivity should show.
                    intent.putExtra("agreementType", "agreementPrivateStudio");
                    getContext().startActivity(intent);
                }
                    break;
            }
        }
    };
    private Context context;

    public SubscriptionServiceDialog(Context context) {
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);
        // Kept for inflating the service rows in createServiceItem.
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.studio_subscription_service_dialog);
        // The window's attribute object is edited in place to make the dialog full width and as
        // tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.BOTTOM);
        bindViews();
        // Host info comes first because showServices reads the host's portrait and nickname; a
        // failed fetch is only logged, so no services are shown.
        loadHostInfo();
        LoadingUtils.show(getContext());
    }

    private void loadHostInfo() {
        UserManager.getInstance().fetchUserInfo(hostId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.body.toString());
                try {
                    host = UserManager.getInstance().parseUserInfo(response.body.toString());
                    showHostInfo();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(logTag, error, e);
            }
        });
    }

    private void bindViews() {
        portraitView = (ImageView) findViewById(com.jalrevo.pay.R.id.portrait);
        serviceNameView = (TextView) findViewById(R.id.service_name);
        itemContainer = (LinearLayout) findViewById(com.jalrevo.lib.R.id.content);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_mark);
        findViewById(R.id.protocol).setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(clickListener);
    }

    private void showHostInfo() {
        // A list preset through setServices skips the network; only a null list triggers the
        // fetch.
        if (services == null) {
            loadServices();
        } else {
            showServices();
        }
    }

    private void loadServices() {
        // Services are fetched by host id, not by studio id.
        StudioManager.getInstance().getStudioServices(hostId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "onSuccess:" + response.body.toString());
                try {
                    StudioInfo info = StudioManager.getInstance().parseStudioServices(response.body.toString());
                    services = info.getServices();
                    showServices();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(logTag, "onFailure:" + error, e);
            }
        });
    }

    private void showServices() {
        // Safe to read host here only because this runs after the host info has been parsed.
        ImageLoadUtils.displayLargePortrait(host.getPortraitUrl(), portraitView);
        // The title is the host's nickname followed by a fixed suffix.
        serviceNameView.setText(host.getNickName() + "的聊天室VIP服务");

        // Rows are appended to the container; an empty or null list leaves it empty and attaches
        // no checkbox listener.
        if (services != null && !services.isEmpty()) {
            int count = services.size();
            for (int i = 0; i < count; i++) {
                ServiceItem item = services.get(i);
                itemContainer.addView(createServiceItem(item));
            }
            // Ticking or unticking the protocol checkbox switches every row's purchase button on
            // or off together.
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setPurchaseEnabled(isChecked);
                }
            });
        }
    }

    private RelativeLayout createServiceItem(ServiceItem item) {

        RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subscription_service_dialog_item, null);
        v.findViewById(androidx.room.R.id.title).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(androidx.room.R.id.title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.price)).setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.service_price), item.getPrice()));
        ((TextView) v.findViewById(R.id.purchase)).setText(getPurchaseButtonText(item.isRenewal()));
        // The tag is how the click listener learns which service was picked.
        v.findViewById(R.id.purchase).setTag(item);
        v.findViewById(R.id.purchase).setOnClickListener(clickListener);
        ((TextView) v.findViewById(R.id.discount)).setText("null".equals(item.getDiscount()) ? "" : item.getDiscount());
        return v;
    }

    private void setPurchaseEnabled(boolean enabled) {
        // Assumes every child of the container is a service row holding a purchase view.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).findViewById(R.id.purchase).setEnabled(enabled);
        }
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public void setServices(List<ServiceItem> services) {
        this.services = services;
    }

    public void setPayParams(PayCallback payParams) {
        this.payParams = payParams;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    /**
     * Renewable services get the renewal label; all others the generic buy label.
     */
    private int getPurchaseButtonText(boolean isRenewal) {
        if (isRenewal) {
            return com.jalrevo.pay.R.string.renewal;
        }
        return com.jalrevo.pay.R.string.common_buy;
    }
}
