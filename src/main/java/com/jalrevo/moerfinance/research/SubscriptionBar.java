/*
 * Builds the subscribe bar's view once in the constructor and keeps its price, tips, button and
 * info parts for the setters. setPriceInfo stores the price text and product id, and setProductKey
 * stores the product key; a purchase needs all three. When the context is itself a click listener,
 * the button and the agreement link both report to it. Otherwise only the button is wired, to
 * subscribe(), which hands the stored values to the pay API. Until setPriceInfo has been called, a
 * tap on the bar's own button does nothing.
 */
package com.jalrevo.moerfinance.research;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IPayApi;
import com.jalrevo.research.R;

/**
 * Subscribe bar of a research product with its price, a renewal tip and the subscription
 * agreement. The subscribe button and the agreement are handled by the hosting screen when it
 * listens for clicks; otherwise the bar buys the product itself under the product key.
 */
public class SubscriptionBar {

    private final Context context;
    private final View view;
    private final View infoView;
    private final TextView priceView;
    private final TextView tipsView;
    private final TextView buttonView;
    private String productKey;
    private String priceInfo;
    private String productId;

    public SubscriptionBar(Context context) {
        this.context = context;
        // Inflated without a parent, so the hosting code has to add getView() to its own layout.
        view = LayoutInflater.from(context).inflate(R.layout.research_subscription_bar, null);
        infoView = view.findViewById(R.id.info);
        priceView = view.findViewById(R.id.price);
        tipsView = view.findViewById(R.id.tips);
        buttonView = view.findViewById(R.id.subscription);
        View agreementView = view.findViewById(R.id.the_subscription_agreement);
        // The host tells the two taps apart by view id; in the other branch the agreement link
        // gets no listener at all.
        if (context instanceof View.OnClickListener) {
            buttonView.setOnClickListener((View.OnClickListener) context);
            agreementView.setOnClickListener((View.OnClickListener) context);
        } else {
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscribe();
                }
            });
        }
    }

    public View getView() {
        return view;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setPriceInfo(String priceInfo, String productId) {
        this.priceInfo = priceInfo;
        this.productId = productId;
        priceView.setText(priceInfo);
    }

    public void setInfoVisibility(int visibility) {
        infoView.setVisibility(visibility);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        // A null or empty tip hides the line so it takes no space; for example, setTips("") gives
        // GONE and setTips("x") gives VISIBLE.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    private void subscribe() {
        IPayApi api = ApiManager.getInstance().getApi(IPayApi.class);
        // A tap does nothing without a product id or without a registered pay API. priceInfo and
        // productKey are passed as they are, even when null.
        if (productId != null && api != null) {
            api.buyArticle(context, priceInfo, productId, productKey);
        }
    }
}
