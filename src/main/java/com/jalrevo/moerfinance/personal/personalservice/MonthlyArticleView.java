/*
 * Shows one monthly article package and lets a logged-in user buy it. showPacket fills the title,
 * counts, introduction, welfare tags and discount note from a PacketBean, and hides the whole view
 * when the article field is empty. The buy button opens a purchase dialog for articleId. The
 * option chosen in the dialog comes back to buyCallback, which starts payment. On success it opens
 * the pay-success page with the request's service name, duration and price. setArticleId must be
 * called before a click, because both the dialog and the payment use that id.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.callback.PurchaseListener;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.api.pay.PayListener;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceDialog;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.article.monthlyservice.ServiceTagViewFactory;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 包月服务显示
 */
public class MonthlyArticleView extends BaseViewGroup {

    // 标题
    private TextView titleView;
    // 副标题
    private TextView subTitleView;

    // 文章数和点赞数的布局
    private LinearLayout numberContainer;

    // 文章数
    private TextView articleCountView;

    // 点赞数
    private TextView praiseCountView;

    // 描述信息
    private TextView introduceView;

    // 福利描述
    private GridLayout welfareGrid;

    // 福利标签生成
    private ServiceTagViewFactory welfareAdapter;

    // 购买按钮
    private View buyButton;

    // 折扣说明
    private View discountArea;
    private TextView discountDescView;

    // 文章ID
    private String articleId;
    // 包月服务的信息
    private PersonalServiceDetailInfo.PacketBean packet;

    public MonthlyArticleView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Every lookup searches the already inflated root view; the holder calls inflateRootView
        // before onAttach.
        numberContainer = (LinearLayout) getRootView().findViewById(R.id.number_container);
        titleView = (TextView) getRootView().findViewById(R.id.monthly_article);
        subTitleView = (TextView) getRootView().findViewById(R.id.monthly_article_desc_text);
        articleCountView = (TextView) getRootView().findViewById(R.id.number_of_article);
        praiseCountView = (TextView) getRootView().findViewById(R.id.number_of_praise);
        introduceView = (TextView) getRootView().findViewById(R.id.introduce);
        welfareGrid = (GridLayout) getRootView().findViewById(R.id.welfare);
        buyButton = getRootView().findViewById(R.id.buy);
        discountDescView = (TextView) getRootView().findViewById(R.id.discount_desc);
        discountArea = getRootView().findViewById(R.id.discount_area);
        /**
         * 购买
         */
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the click stops here and no dialog opens.
                if(!LoginUtil.checkLogin(getContext())){
                    return;
                }
                ArticleMonthlyServiceDialog dialog = new ArticleMonthlyServiceDialog(getContext());
                // The dialog reports the chosen option to buyCallback, which carries it on to
                // payment.
                dialog.setPurchaseListener(buyCallback);
                dialog.setProductId(articleId);
                dialog.show();
            }
        });
        welfareAdapter = new ServiceTagViewFactory(getContext());
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * 显示包月专栏
     */
    public void showPacket(PersonalServiceDetailInfo.PacketBean packet) {
        this.packet = packet;
        // The article field decides visibility: an empty or null value hides the block and leaves
        // the other views as they were.
        if (TextUtils.isEmpty(packet.getArticle())) {
            getRootView().setVisibility(View.GONE);
        } else {
            getRootView().setVisibility(View.VISIBLE);
            titleView.setText(packet.getTitle());
            subTitleView.setText(packet.getSubTitle());
            articleCountView.setText(packet.getArticle());
            praiseCountView.setText(packet.getZan());
            // getFeatureDesc must be non-null, because it is trimmed before the check; a value of
            // only spaces hides the introduction.
            if (StringUtils.isEmpty(packet.getFeatureDesc().trim())) {
                introduceView.setVisibility(View.GONE);
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setText(getContext().getString(com.jalrevo.pay.R.string.service_description, packet.getFeatureDesc()));
            }
            // Old tags are removed first, so binding the same view again does not pile up tags.
            welfareGrid.removeAllViews();
            // A null welfare list counts as empty and adds no tags.
            int welfareCount = packet.getWelfare() == null ? 0 : packet.getWelfare().size();
            for (int i = 0; i < welfareCount; i++) {
                View view = welfareAdapter.createTagView(packet.getWelfare().get(i), 12, welfareGrid.getColumnCount(), 8);
                welfareGrid.addView(view);
            }
            // The discount area shows only when the note text is non-empty.
            if (TextUtils.isEmpty(packet.getDiscountDesc())) {
                discountArea.setVisibility(View.GONE);
            } else {
                discountArea.setVisibility(View.VISIBLE);
                discountDescView.setText(packet.getDiscountDesc());
            }

        }
    }

    /**
     * 支付
     */
    private PurchaseListener buyCallback = new PurchaseListener() {
        @Override
        public void onPurchase(PurchaseRequest request) {
            // Pays for articleId at the price id from the option chosen in the dialog.
            PayLauncher.payWithCallbackListener(articleId, request.getPriceId(), new PayListener() {
                                                    @Override
                                                    public boolean showLoading() {
                                                        // No loading indicator is asked for. showResult
                                                        // returns true, and that value is also passed to
                                                        // openPaySuccess.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean showResult() {
                                                        return true;
                                                    }

                                                    @Override
                                                    public void onSuccess(Order order) {
                                                        ArticleMonthlyServiceHelper.openPaySuccess(getContext(), order, request.getServiceName(), request.getDuration(), request.getPrice(), showResult());
                                                        EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_MONTHLY_PAY_SUCCESS);
                                                    }

                                                    @Override
                                                    public void onFailure(MoerException e) {
                                                        // Failures go to the shared exception handler first,
                                                        // then the fail event is logged.
                                                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                                                        EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_MONTHLY_PAY_FAIL);
                                                    }
                                                }
            );

        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.personal_services_monthly_article_view;
    }
}
