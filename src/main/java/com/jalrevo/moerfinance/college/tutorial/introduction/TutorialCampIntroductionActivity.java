/*
 * Hosts the introduction page of one course camp. It reads the camp id from the launching intent,
 * fetches and parses the camp, then builds a TutorialIntroductionPage and puts its view into the
 * content container, wiring the page's clicks, alpha changes and popup callback back into this
 * activity. The same request runs again after login, after the purchase dialogs are answered and
 * after a share coupon is redeemed, and each time the page is rebuilt from scratch. Share and
 * purchase need a passing login check first. A share result recorded by the share listener is
 * acted on in onResume.
 */
package com.jalrevo.moerfinance.college.tutorial.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.api.share.ShareListener;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;
import com.jalrevo.moerfinance.college.tutorial.TutorialActions;
import com.jalrevo.moerfinance.college.tutorial.comment.TutorialCommentListActivity;
import com.jalrevo.moerfinance.college.tutorial.list.TutorialListActivity;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ArticlePurchaseNotifyDialog;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.setting.SettingManager;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;
import com.umeng.socialize.UMShareAPI;

/**
 * 内容-课程介绍页
 */

public class TutorialCampIntroductionActivity extends BaseActivity implements LoginAgency.LoginListener {
    private static final String TAG = "TutorialCampIntroductionActivity";
    /*课程id*/
    private String campId;
    /*系列课介绍*/
    private TutorialCamp campInfo;
    /*系列课详情页面*/
    private TutorialIntroductionBase campView;

    /*分享结果*/
    private int shareResult = -1;
    /*分享是否返回*/
    private boolean shareReturned;

    private TextView titleView;
    private RelativeLayout titleContainer;
    private FrameLayout contentContainer;
    /**
     * Handed to the page through setScrollProgressListener. Whatever alpha the page reports is
     * applied to the title bar, which renderCampInfo first sets to 0.
     */
    private AlphaChangeListener alphaListener = new AlphaChangeListener() {
        @Override
        public void onAlphaChanged(float alpha) {
            titleContainer.setAlpha(alpha);
        }
    };

    /**
     * Given to the page as its popup callback. It checks login again before starting the purchase.
     */
    private ConfirmDialog.OnConfirmClickListener loginClickListener = new ConfirmDialog.OnConfirmClickListener() {
        @Override
        public boolean onClick() {
            if (LoginUtil.checkLogin(getContext())) {
                purchaseCamp();
            }
            return true;
        }
    };

    /*是否要打开评论页面*/
    private boolean openComment;

    /**
     * bindViews registers this listener only on back, share and title. The page built in
     * renderCampInfo also gets it, and that page is built only when campInfo and its writer are
     * non-null, which the writer-id lookups below rely on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                scrollCampToTop();
                break;
            // Preview and more both open the lesson list for this camp.
            case R.id.preview:
            case R.id.tutorial_more: {
                Intent tutorialListIntent = new Intent(getContext(), TutorialListActivity.class);
                tutorialListIntent.putExtra("camp_id", campId);
                getContext().startActivity(tutorialListIntent);
                break;
            }
            // Share and red envelope both lead to shareCamp, and only when checkLogin passes.
            case R.id.share:
            case R.id.red_envelope:
                if (LoginUtil.checkLogin(getContext())) {
                    shareCamp();
                }
                break;
            case R.id.back:
                finish();
                break;
            // The braces only scope writerIntent; the break after them still ends this case.
            case R.id.portrait:
            case R.id.name: {
                Intent writerIntent = new Intent(getContext(), UserDetailActivity.class);
                writerIntent.putExtra("theId", campInfo.getWriter().getId());
                getContext().startActivity(writerIntent);
            }
            break;
            case R.id.purchase:
                if (LoginUtil.checkLogin(getContext())) {
                    purchaseCamp();
                }
                break;
            case R.id.tutorial_comment_more: {
                Intent commentListIntent = new Intent(getContext(), TutorialCommentListActivity.class);
                commentListIntent.putExtra("camp_id", campId);
                commentListIntent.putExtra("tutorial_writer_id", campInfo.getWriter().getId());
                getContext().startActivity(commentListIntent);
                break;
            }
            default:
        }
    }

    /**
     * This overload is separate from the one-argument onCreate below. bindContentView also adds
     * this activity as a login listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LoginAgency.getInstance().addListener(this);
    }

    @Override
    protected void bindViews() {
        findViewById(R.id.back).setOnClickListener(getClickListener());
        findViewById(R.id.share).setOnClickListener(getClickListener());
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(getClickListener());
        adaptStatusBar(titleContainer);
        adaptStatusBar(findViewById(R.id.top_bar));
    }

    @Override
    protected void bindContentView() {
        LoginAgency.getInstance().addListener(this);
        contentContainer = (FrameLayout) findViewById(R.id.content);
    }

    @Override
    protected boolean parseIntentArgs() {
        Intent intent = getIntent();
        campId = intent.getStringExtra("camp_id");
        openComment = intent.getBooleanExtra("to_comment",false);
        return !TextUtils.isEmpty(campId);
    }

    @Override
    protected void loadData() {
        requestCampInfo();
    }

    /**
     * 请求课程信息
     */
    private void requestCampInfo() {
        // Each success replaces campInfo and re-renders the whole page. A parse MoerException is
        // cast to ExceptionCallback and handed to ExceptionHandler. A failure is only logged, so
        // whatever the container already holds stays visible.
        TutorialParser.getInstance().requestCamp(campId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess:" + response.result.toString());
                try {
                    campInfo = TutorialParser.getInstance().parseCampInfo(response.result.toString());
                    renderCampInfo();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                Logger.exception(TAG, "onFailure:" + error, exception);
            }
        });
    }

    /**
     * 渲染课程信息
     */
    private void renderCampInfo() {
        // Bails out when the camp or its writer is missing and leaves the previous page shown,
        // even though campInfo has already been replaced by then.
        if (campInfo == null || campInfo.getWriter() == null) return;
        titleView.setText(campInfo.getTitle());
        titleContainer.setAlpha(0f);

        // A new page object is built on every render, and its view replaces the old one further
        // down.
        campView = new TutorialIntroductionPage(getContext());
        // openComment is cleared after its first use, so later refreshes after login, purchase or
        // redeem don't scroll to the comments again.
        if(openComment){
            campView.setScrollOnLoad(openComment);
            openComment =false;
        }

        titleContainer.setBackgroundResource(R.color.color37);

        ((TutorialIntroductionPage) campView).setPopupCallback(loginClickListener);
        campView.setScrollProgressListener(alphaListener);
        campView.setClickListener(getClickListener());
        // The page gets its data before inflateRootView and onAttach. The container is cleared
        // just before the new root is added, so it holds only one page view.
        campView.setTutorialDetail(campInfo);
        campView.resetScrollBaseline();
        campView.inflateRootView(null);
        campView.onAttach();
        contentContainer.removeAllViews();
        contentContainer.addView(campView.getRootView());
    }

    @Override
    public void onLoggedIn() {
        requestCampInfo();
    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    public void scrollCampToTop() {
        if (campView != null) {
            campView.onBackPressed();
        }
    }
    /**
     * 分享课程
     */

    private void shareCamp() {
        // Before the camp has loaded, a toast is shown instead of the share dialog.
        if (campInfo == null) {
            ToastUtils.showToast(R.string.common_operation_fast);
            return;
        }
        // The title joins the writer's nickname and the camp title. Share type "7" and campId are
        // passed to the builder unchanged.
        new ShareDialogBuilder(this)
                .setTitle(getString(R.string.tutorial_camp_title_with_writer_name, campInfo.getWriter().getNickName(), campInfo.getTitle()))
                .setContent(campInfo.getDescription())
                .setLink("https://www.tutorial-share.example/campIntroduction_introduction.htm?campId=" + campId)
                .setShareType("7")
                .setContentId(campId)
                .setShareListener(new ShareListener() {
                    @Override
                    public void onShareResult(int result) {
                        // Only non-zero results are recorded, and a result of 0 leaves earlier
                        // values as they were. onResume checks shareReturned to decide whether to
                        // redeem the share coupon.
                        if (result != 0) {
                            shareReturned = true;
                            shareResult = result;
                        }

                    }

                    @Override
                    public void onShareUrl(String url) {
                    }
                })
                .show();
    }

    /**
     * 购买系列课程
     */
    private void purchaseCamp() {
        // After a successful payment, one of two dialogs is shown, chosen by
        // UserManager.isGuest(), and the purchased flag is saved. Each listener set on those
        // dialogs calls requestCampInfo to refresh the page.
        PayLauncher.payById(campId, new PayCallback() {
            @Override
            public void onSuccess(Order order) {
                if (UserManager.getInstance().isGuest()) {
                    showPurchaseSuccessDialog();
                } else {
                    showBindPhoneDialog();
                }
                SettingManager.setPurchased(getContext(), true);
            }

            @Override
            public void onFailure(MoerException exception) {
                // Payment failures are cast to ExceptionCallback and handled the same way as parse
                // errors.
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
            }
        });
    }

    /**
     * 显示购买成功,刷新系列课列表
     */
    private void showPurchaseSuccessDialog() {
        // Only a negative listener is set on this dialog; pressing it re-requests the camp.
        ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(getContext(), R.drawable.tutorial_purchase_success_dialog_bg, getContext().getString(R.string.article_purchase_success), getContext().getString(R.string.tutorial_purchase_success_notification), getContext().getString(R.string.article_roger), "", true);
        dialog.setButtonStyle(3000);
        dialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                requestCampInfo();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 显示绑定手机弹框,刷新系列课列表
     */
    private void showBindPhoneDialog() {
        // The message includes the writer's nickname, so campInfo must still hold a writer at this
        // point.
        ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(getContext(), R.drawable.tutorial_purchase_success_dialog_bg, getContext().getString(R.string.article_purchase_success), getContext().getString(R.string.tutorial_unbind_phone_notification, campInfo.getWriter().getNickName()), getContext().getString(R.string.common_need_not), getContext().getString(R.string.common_need), true);
        dialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                requestCampInfo();
                return true;
            }
        });
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                // The bind-phone screen is opened and the camp is re-requested right away, without
                // waiting for the bind to finish.
                openBindPhone();
                requestCampInfo();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 打开绑定手机
     */
    private void openBindPhone() {
        // An empty completion callback is installed on LoginAgency before the bind screen opens.
        // The extras carry a bind_phone mode value and a title string resource id for
        // openBindPhone.
        LoginAgency.getInstance().setCallback(new LoginAgency.Callback() {
            @Override
            public void onComplete() {
            }
        });
        Intent intent = new Intent();
        intent.putExtra("bind_phone", "bind_phone_floating");
        intent.putExtra("bind_phone_floating_title_id", R.string.tutorial_bind_phone_dialog_title);
        LoginAgency.getInstance().openBindPhone(getContext(), intent);

    }

    /**
     * 分享之后给于消费券奖励
     */
    private void redeemCoupon(int shareResult) {
        // The share result and campInfo.getId() are passed, the id in two positions. On success
        // the camp is re-requested, so a later onResume sees the refreshed reward flags.
        TutorialActions.receiveShareCoupon(getContext(), campInfo.getId(), shareResult, "", campInfo.getId(), new TutorialActions.ActionCallback() {
            @Override
            public void onSuccess() {
                requestCampInfo();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial_introduction;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that share callbacks can reach the
        // listener set in shareCamp.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*页面恢复时，分享消费券规则*/
        if (campInfo != null && shareReturned && campInfo.isShareRewardEnabled() && !campInfo.isShareRewardReceived()) {
            // This runs on any resume while shareReturned is set and the reward is enabled but not
            // yet received. For example, a recorded result of 1 leads to redeemCoupon(1) when the
            // user comes back from the share target.
            redeemCoupon(shareResult);
        }
    }

    /**
     * Callback the page uses to report the title-bar alpha; alphaListener implements it.
     */
    public interface AlphaChangeListener {
        void onAlphaChanged(float alpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The introduction event is tracked once each time the activity is created.
        EventTracker.trackEvent(getContext(), EventIds.TUTORIAL_CAMP_INTRODUCTION);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so LoginAgency stops calling onLoggedIn on this activity after it is
        // destroyed.
        LoginAgency.getInstance().removeListener(this);
    }
}
