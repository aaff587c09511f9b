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
 * Buy or renew bar under a paid research product (intraday packet, big-data report): shows the
 * price or a renewal tip, and the button buys the product. The purchase is announced under the
 * source id, or the product id when no source id is set (the key the screen registered for
 * refreshes).
 */
public class IntradayBottomBar {

    private final Context context;
    private final View view;
    private final TextView priceView;
    private final TextView tipsView;
    private final TextView buttonView;
    private String productId;
    private String sourceId;
    private String priceInfo;
    private String buyId;

    public IntradayBottomBar(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.research_intraday_bottom_bar, null);
        priceView = view.findViewById(R.id.price);
        tipsView = view.findViewById(R.id.tips);
        buttonView = view.findViewById(R.id.buy);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The product bought is buyId.
     */
    public void setPriceInfo(String priceInfo, String buyId) {
        this.priceInfo = priceInfo;
        this.buyId = buyId;
        priceView.setText(priceInfo);
    }

    /**
     * The product bought is buyId, the service of the packet productId.
     */
    public void setPriceInfo(String priceInfo, String productId, String buyId) {
        this.productId = productId;
        setPriceInfo(priceInfo, buyId);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        buttonView.setVisibility(visibility);
    }

    public void setPriceVisibility(int visibility) {
        priceView.setVisibility(visibility);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    private void buy() {
        if (buyId == null) {
            return;
        }
        IPayApi api = ApiManager.getInstance().getApi(IPayApi.class);
        if (api != null) {
            api.buyArticle(context, priceInfo, buyId, sourceId != null ? sourceId : productId);
        }
    }
}
