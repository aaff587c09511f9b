/*
 * Shows the private studio block for a user and handles buying it. Unlike the other blocks, it
 * ignores the shared detail info: loadStudio fetches the studio data for the id itself. It shows
 * or hides the block from that response and keeps the group id it returns. The buy button passes
 * studioId and that groupId to the group purchase helper, and groupId is only set after a
 * successful load with the flag on. The badge icon opens a dialog that explains the badge.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.util.EventIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私人工作室模块
 */
public class PrivateStudioView extends BaseViewGroup {

    // 标题
    private TextView titleView;
    // 私人工作室说明的布局
    private LinearLayout studioDescLayout;

    // 描述信息
    private TextView studioDescView;

    // 数量区域
    private LinearLayout numberContainer;

    // 购买数
    private TextView boughtCountView;

    // 描述
    private TextView introduceView;

    // 购买
    private TextView buyView;

    // 私人工作室记录列表
    private PullToRefreshRecyclerView studioRecycler;

    // 私人工作室ID，用来区别加载哪一个
    private String studioId;

    // 群聊ID
    private String groupId;

    public PrivateStudioView(Context context) {
        super(context);
    }


    /**
     * 加载私人工作室信息
     */
    public void loadStudio(String studioId) {
        this.studioId = studioId;
        // The subscriber gets null in its constructor, and the response arrives as a raw JSON
        // string that is parsed below.
        UserManager.getInstance().getPrivateStudioInfo(studioId).subscribe(new ResponseSubscriber<String>(null) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String privateFlag = jsonObject.optString("private_flag");
                    // Only the exact string "1" shows the studio; a missing key or any other value
                    // hides it.
                    if (!"1".equals(privateFlag)) {
                        hideStudio();
                    } else {
                        String service = jsonObject.optString("private_service");
                        String buyNum = jsonObject.optString("subscribe_private_num");
                        // optString returns an empty string when the key is absent, so after this
                        // line groupId is never null.
                        groupId = jsonObject.optString("gid");
                        showStudioInfo(service, buyNum);
                    }
                } catch (JSONException e) {
                    // Data that cannot be parsed hides the block instead of showing partial
                    // values.
                    hideStudio();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Request errors hide the block too, so it shows only after a parsed response with
                // the flag set.
                hideStudio();
            }
        });


    }

    private void showStudioInfo(String desc, String boughtNum) {
        getRootView().setVisibility(View.VISIBLE);
        // desc comes from optString, so it is never null here; text of only spaces hides the
        // introduction.
        if (StringUtils.isEmpty(desc.trim())) {
            introduceView.setVisibility(View.GONE);
        } else {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(getContext().getString(com.jalrevo.pay.R.string.service_description, desc));
        }
        // The bought count goes into the format string as received, without being parsed as a
        // number.
        boughtCountView.setText(getContext().getString(com.jalrevo.pay.R.string.bought_count, boughtNum));
    }

    private void hideStudio() {
        getRootView().setVisibility(View.GONE);
    }

    @Override
    public void onInit() {
        titleView = (TextView) getRootView().findViewById(R.id.private_studio);
        studioDescLayout = (LinearLayout) getRootView().findViewById(R.id.private_studio_desc);
        studioDescView = (TextView) getRootView().findViewById(R.id.private_studio_desc_text);
        numberContainer = (LinearLayout) getRootView().findViewById(R.id.number_container);
        boughtCountView = (TextView) getRootView().findViewById(R.id.number_of_buy);
        introduceView = (TextView) getRootView().findViewById(R.id.introduce);
        buyView = (TextView) getRootView().findViewById(R.id.buy);
        // One listener serves both the buy button and the badge icon, and branches on the view id.
        buyView.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.exclusive_badge_icon).setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.buy) {
                // Without a login the click stops before the buy event is logged or payment
                // starts.
                if (!LoginUtil.checkLogin(getContext()))
                    return;
                EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_STUDIO_BUY_CLICK);
                LoginUtil.isCurrentUser(studioId);

                // The payment result comes back in this callback: success logs an event, and
                // failure goes to the shared handler and then logs an event.
                StudioUtils.purchaseGroup(getContext(), studioId, groupId, null, new PayCallback() {
                    @Override
                    public void onSuccess(Order order) {
                        EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_STUDIO_PAY_SUCCESS);
                    }

                    @Override
                    public void onFailure(MoerException e) {

                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_STUDIO_PAY_FAIL);
                    }
                });

            } else if (id == R.id.exclusive_badge_icon) {
                // Tapping the badge shows an explanation dialog, which closes on a tap outside or
                // on the confirm button.
                final BaseDialog dialog = new BaseDialog(getContext(), com.jalrevo.pay.R.style.emptyDialog);
                dialog.setContentView(R.layout.badge_introduce_dialog);
                dialog.setCanceledOnTouchOutside(true);
                // dialog is final so that the inner listener can dismiss it.
                dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.personal_services_private_studio_view;
    }
}
