/*
 * Bottom-sheet dialog that sells an author's monthly article service. It loads the author's user
 * info, loads the subscription info if none was supplied, and renders one row per paid service
 * plus benefit tags. onCreate drives the sequence initViews, loadProduct, refreshViews,
 * renderServices; when productInfo is missing, fetchProductInfo loads it, keeps the root hidden in
 * the meantime and re-renders after clearing old rows. A protocol checkbox enables or disables
 * every purchase button. A shared click listener handles close, the agreement page and purchase,
 * where the row's PurchaseRequest is passed to the PurchaseListener after the dialog closes.
 * productId and productInfo are read when onCreate runs on the first show().
 */
package com.jalrevo.moerfinance.article.monthlyservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.agreement.AgreementActivity;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.core.callback.PurchaseListener;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.UserInfo;

public class ArticleMonthlyServiceDialog extends BaseDialog {

    private static final String TAG = "ArticleMonthlyServiceDialog";
    /**
     * The constructor's context is kept for inflating the service rows.
     */
    private Context context;

    private ImageView portraitView;
    private TextView serviceNameView;
    private TextView discountDescView;
    private TextView protocolView;
    private CheckBox protocolCheckBox;
    private GridLayout welfareGrid;
    private LinearLayout serviceList;

    private UserInfo user;
    private ArticleInfo productInfo;
    private String productId;

    private PurchaseListener purchaseListener;
    /**
     * Builds the benefit-tag views placed in welfareGrid.
     */
    private final ServiceTagViewFactory serviceViewFactory;

    private View rootView;

    public ArticleMonthlyServiceDialog(Context context) {
        // Uses the emptyDialog style and the popup animation from the pay module's resources.
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        super.getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);

        this.context = context;
        serviceViewFactory = new ServiceTagViewFactory(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.article_monthly_service_dialog);

        rootView = findViewById(com.jalrevo.search.R.id.root_view);

        // Asks for a full-width window sized to its content and docks it to the bottom edge of the
        // screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.BOTTOM);

        initViews();
        loadProduct();
    }

    private void initViews() {
        portraitView = findViewById(com.jalrevo.pay.R.id.portrait);
        serviceNameView = findViewById(R.id.service_name);
        serviceList = findViewById(com.jalrevo.lib.R.id.content);
        discountDescView = findViewById(R.id.discount_desc);
        protocolView = findViewById(R.id.protocol);
        protocolCheckBox = findViewById(R.id.protocol_mark);
        welfareGrid = findViewById(R.id.welfare);

        protocolView.setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(clickListener);
    }

    private void loadProduct() {
        // The request uses productId, and the response body is parsed as the author's UserInfo,
        // which supplies the id, nickname and portrait used later. A parse failure goes to
        // ExceptionHandler and nothing is rendered; a network failure is only logged, with no
        // views filled.
        UserManager.getInstance().requestProduct(productId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> data) {
                Logger.info(TAG, data.body.toString());
                try {
                    user = UserManager.getInstance().parseUserInfo(data.body.toString());
                    refreshViews();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, msg, error);
            }
        });
    }

    private void refreshViews() {
        // With no preloaded productInfo, the root stays hidden until fetchProductInfo succeeds, so
        // an empty sheet is not shown.
        if (productInfo == null) {
            fetchProductInfo();
            rootView.setVisibility(View.GONE);

            return;
        }

        renderServices();
    }

    private void fetchProductInfo() {
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading, true);
        // Subscription info is requested by the author's user id from the product response, so
        // user must already be set.
        UserManager.getInstance().requestMonthlySubscriptionInfo(user.getId(), new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> data) {
                LoadingUtils.dismiss(getContext());
                Logger.debug(TAG, "onSuccess:" + data.body.toString());
                try {
                    productInfo = UserManager.getInstance().parseMonthlySubscriptionInfo(data.body.toString());
                    // Stamps the user id onto the parsed info, then drops any existing rows and
                    // tags before re-rendering so they are not added twice.
                    productInfo.setUserId(user.getId());
                    clearServiceViews();
                    renderServices();
                    rootView.setVisibility(View.VISIBLE);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingUtils.dismiss(getContext());
                Logger.exception(TAG, "onFailure:" + msg, error);
            }
        });
    }

    private void clearServiceViews() {
        serviceList.removeAllViews();
        welfareGrid.removeAllViews();
    }

    private void renderServices() {
        // Both checks return before any view is touched, so a missing services list also leaves
        // the portrait, name and tags empty.
        if (productInfo == null) {
            return;
        }
        if (productInfo.getServices() == null) {
            return;
        }

        ImageLoadUtils.displayLargePortrait(user.getPortraitUrl(), portraitView);
        serviceNameView.setText(user.getNickName() + "的文章VIP服务");

        // Rows are added in list order and only for types other than "0"; the loop index is passed
        // along as position.
        int count = productInfo.getServices().size();
        for (int i = 0; i < count; i++) {
            PurchaseRequest item = productInfo.getServices().get(i);
            if (!isFreeType(item.getServiceType())) {
                serviceList.addView(createServiceItem(item, i));
            }
        }

        // A new listener replaces the previous one on each render. Toggling the checkbox enables
        // or disables the purchase button in every row.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setButtonsEnabled(isChecked);
            }
        });

        // Tags use 12 sp text and 4 dp icon padding, and the grid is made visible only when at
        // least one tag exists.
        int size = productInfo.getTags().size();
        if (size > 0) {
            welfareGrid.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                View v = serviceViewFactory.createTag(productInfo.getTags().get(i), 12, 4);
                welfareGrid.addView(v);
            }
        }
    }

    /**
     * Type "0" marks the free tier, which renderServices leaves out of the list.
     */
    private boolean isFreeType(String type) {
        return "0".equals(type);
    }


    private RelativeLayout createServiceItem(final PurchaseRequest request, int position) {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subscription_service_dialog_item, null);
        // The title shows only for the free type and the service message only for other types, so
        // exactly one of the two is visible.
        root.findViewById(androidx.room.R.id.title).setVisibility(isFreeType(request.getServiceType()) ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.service_message).setVisibility(isFreeType(request.getServiceType()) ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.price)).setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.service_price), request.getPrice()));
        ((TextView) root.findViewById(R.id.service_type_name)).setText(ArticleUtil.getTypeLabel(request.getServiceType()));

        final TextView btnPurchase = root.findViewById(R.id.purchase);
        String btStr = "";
        // For type "0", the button reads bought or buy and is disabled once purchased. Other types
        // take their text from getButtonText.
        if ("0".equals(request.getServiceType())) {
            btStr = getStringById(productInfo.isPurchased() ? com.jalrevo.pay.R.string.tutorial_have_bought : com.jalrevo.pay.R.string.common_buy);
            btnPurchase.setSelected(productInfo.isPurchased());
            btnPurchase.setEnabled(!productInfo.isPurchased());

        } else {
            btStr = getButtonText(request);
        }
        btnPurchase.setOnClickListener(clickListener);
        btnPurchase.setText(btStr);
        // The request is stored as the tag so the shared click listener can hand it to the
        // PurchaseListener.
        btnPurchase.setTag(request);

        return root;
    }

    private String getButtonText(PurchaseRequest request) {
        String serviceType = request.getServiceType();
        // Type "0" prefers the request's own label and falls back to buy when the label is empty.
        // Other types read renewal when productInfo is a renewal, and buy otherwise.
        if ("0".equals(serviceType)) {
            return TextUtils.isEmpty(request.getLabel()) ? getStringById(com.jalrevo.pay.R.string.common_buy) : request.getLabel();
        }

        if (!productInfo.isRenewal()) {
            return getStringById(com.jalrevo.pay.R.string.common_buy);
        }

        return getStringById(com.jalrevo.pay.R.string.renewal);
    }

    private String getStringById(int resId) {
        return getContext().getString(resId);
    }

    private void setDiscountText(String text) {
        // Empty or null text hides the discount line rather than showing it blank.
        if (!TextUtils.isEmpty(text)) {
            discountDescView.setText(text);
            discountDescView.setVisibility(View.VISIBLE);
        } else {
            discountDescView.setVisibility(View.GONE);
        }
    }

    private void setButtonsEnabled(boolean b) {
        // Each row holds one purchase button; this walks every row in serviceList and finds the
        // button by id.
        for (int i = 0; i < serviceList.getChildCount(); i++) {
            serviceList.getChildAt(i).findViewById(R.id.purchase).setEnabled(b);
        }
    }

    public void setProductInfo(ArticleInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * One listener serves the close icon, the protocol link and every purchase button, telling
     * them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;

                case R.id.protocol:
                    Intent intent = new Intent(getContext(), AgreementActivity.class);
                    String type = "agreementTypeMonthly";
                    // When agreementFlag is "1", the research agreement type is used and its name
                    // is sent along; otherwise the monthly agreement type is used.
                    if (productInfo != null && "1".equals(productInfo.getAgreementFlag())) {
                        type = "agreementTypeResearch";
                        intent.putExtra("agreementName", productInfo.getAgreementName());
                    }
                    intent.putExtra("agreementType", type);
                    getContext().startActivity(intent);
                    break;

                case R.id.purchase:
                    // A click does nothing without a listener or a PurchaseRequest tag. Otherwise
                    // the dialog is dismissed before onPurchase is called.
                    if (purchaseListener == null) {
                        break;
                    }
                    if (v.getTag() == null) {
                        break;
                    }
                    if (v.getTag() instanceof PurchaseRequest) {
                        dismiss();
                        PurchaseRequest request = (PurchaseRequest) v.getTag();
                        purchaseListener.onPurchase(request);
                    }
            }
        }
    };
}
