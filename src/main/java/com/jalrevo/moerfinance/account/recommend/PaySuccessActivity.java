/*
 * Shown after an in-app payment succeeds. It reads the order and the service details from the
 * launching intent and reports the success through ArticleMonthlyServiceHelper. Two seconds later
 * it either just closes, or opens the purchased item's screen chosen by goods type and then
 * closes. parseIntent reports whether an order was passed; initData and redirectToTarget read
 * order fields without a null check.
 */
package com.jalrevo.moerfinance.account.recommend;

import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

/**
 * App内支付成功页面
 */
public class PaySuccessActivity extends BaseActivity {

    private static final String TAG = PaySuccessActivity.class.getSimpleName();

    private String userName;
    private String serviceType;
    private boolean renewService;
    private boolean finishSelf;
    private Order order;

    // 服务
    private static final String TYPE_SERVICE = "1";


    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean parseIntent() {
        // These extra keys must match the ones the launching code puts into the intent.
        order = getIntent().getParcelableExtra("purchase_success_result_order");
        userName = getIntent().getStringExtra("purchase_success_user_name");
        serviceType = getIntent().getStringExtra("purchase_success_article_service_type");
        renewService = getIntent().getBooleanExtra("purchase_success_article_service_renew", false);
        finishSelf = getIntent().getBooleanExtra("purchase_success_is_finish_myself", false);
        return order != null;
    }


    @Override
    protected void initData() {
        // 支付成功事件
        reportPaySuccess();
        // postDelayed runs redirectToTarget on the UI thread after 2000 ms; the layout must
        // contain R.id.root.
        findViewById(R.id.root).postDelayed(this::redirectToTarget, 2000);
    }

    private void reportPaySuccess() {
        // The final argument is true only when the order's pay type is "1".
        ArticleMonthlyServiceHelper.handlePaySuccess(getActivityContext(), userName, renewService, serviceType, "1".equals(order.getPayType()));
    }

    private void redirectToTarget() {
        // When the caller asked for it, the page closes without opening any target.
        if (finishSelf) {
            finish();
            return;
        }
        Intent intent = null;
        // Goods types map as follows: "1" opens an article, "6" a user detail page, "10" a studio
        // room and "13" a course. Any other type opens nothing and the page only finishes.
        if ("1".equals(order.getGoodsType())) {//文
            intent = FlutterRouter.buildArticleIntent(getActivityContext(), order.getGoodsId());
        } else if ("6".equals(order.getGoodsType())) {//精英
            intent = new Intent(getActivityContext(), UserDetailActivity.class);
            intent.putExtra("theId", order.getGoodsId());
        } else if ("10".equals(order.getGoodsType())) {//直播间
            // This starts its own screen, so intent stays null and only finish runs below.
            StudioRoomFetchStudioActivity.startWithAreaType(getActivityContext(), order.getGoodsId(), 0);
        } else if ("13".equals(order.getGoodsType())) {//课程
            intent = new Intent(getActivityContext(), CourseDetailActivity.class);
            intent.putExtra("COURSE_ID", order.getGoodsId());
        }
        if (intent != null) {
            startActivity(intent);
        }
        // The page finishes in every branch, whether or not a target was started.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUpdate(int flag) {
    }

    private String resolveServiceType() {
        if ("6".equals(order.getGoodsType()) || "13".equals(order.getGoodsType())) {
            return "2";
        } else if ("10".equals(order.getGoodsType())) {
            return "3";
        }
        return TYPE_SERVICE;
    }


}
