/*
 * Introduction page for a private studio that loads the studio's details and lets the user pay to
 * join. getTasks registers request 269484059. runTask first calls loadStudioInfo, which decides
 * how the join button is labelled and wired. For 269484059 it also loads the studio info, fills
 * the introduction and feature texts, passes the RoomInfo to the listener, and clicks the join
 * button when a join was pending. refreshJoinButton picks between the normal paid join and an
 * external entry shown to logged-out users. The setters are read later, by onInit, onClick and
 * runTask, so they belong before those calls.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.ExceptionInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.RoomInfo;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.user.model.AiInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.studio.PrivateStudioIntroduceActivity;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateStudioIntroduceView extends BaseView implements View.OnClickListener {

    private static final String TAG = "PrivateStudioIntroduceView";

    private RoomInfo roomInfo;
    private String studioId;
    /**
     * Read only in onInit, so changing it later does not show or hide the button.
     */
    private boolean joinVisible;
    private PrivateStudioIntroduceActivity.DataCallback listener;
    private TextView joinButton;

    private TextView introductionText;
    private TextView featuresText;

    /**
     * 标记是否在详情加载完成后自动购买
     */
    private boolean joinPending;
    /**
     * Product id used for payment while roomInfo has not loaded yet.
     */
    private String joinTarget;
    /**
     * Filled by loadStudioInfo. When it has both a title and a url, a logged-out user with an
     * external listener sees its title on the join button.
     */
    private AiInfo aiInfo;
    private OnClickListener externalClickListener;

    public PrivateStudioIntroduceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.private_studio_introduce;
    }

    @Override
    public void onInit() {
        joinButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.join_private_studio);
        TextView exclusiveBadge = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.exclusive_badge);
        introductionText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.teacher_introduction);
        featuresText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.private_studio_features);

        // The button's visibility is decided once, from joinVisible at init time.
        joinButton.setVisibility(joinVisible ? View.VISIBLE : View.GONE);
        joinButton.setOnClickListener(this);
        // The badge and its icon both lead to the same introduction dialog in onClick.
        exclusiveBadge.setOnClickListener(this);
        getRootView().findViewById(com.caibuluo.app.R.id.exclusive_badge_icon).setOnClickListener(this);

        // Called here because joinButton was null until this point, and refreshJoinButton returns
        // early on null.
        refreshJoinButton();
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }


    public void setJoinVisible(boolean visible) {
        this.joinVisible = visible;
    }

    public void setListener(PrivateStudioIntroduceActivity.DataCallback listener) {
        this.listener = listener;
    }

    public void setClickListener(OnClickListener onClickListener) {
        this.externalClickListener = onClickListener;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> result = new ArrayList<>();
        result.add(new RequestTask(269484059, 0));
        return result;
    }

    @Override
    public void refreshForLogin() {
        // After a login change the logged-out branch no longer matches. The button falls back to
        // the join label and this view's own click handling.
        refreshJoinButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caibuluo.app.R.id.join_private_studio:
                // With neither a loaded roomInfo nor a joinTarget there is no product id, so the
                // tap is dropped without feedback.
                if (roomInfo == null && TextUtils.isEmpty(joinTarget)) return;
                EventTracker.onEvent(getContext(), EventIds.JOIN_PRIVATE_STUDIO);

                // A loaded roomInfo's product id takes priority over joinTarget.
                // JOIN_PRIVATE_STUDIO_PAY tags the payment for tracking.
                StudioUtils.payForPrivateStudio(getContext(), roomInfo == null ? joinTarget : roomInfo.getProductId(), studioId, EventIds.JOIN_PRIVATE_STUDIO_PAY, new PayCallback() {
                    @Override
                    public void onPaySuccess(Order order) {
                        // 更新本地缓存的数据
                        ChatSession session = StudioManager.getInstance().findChat(studioId);
                        // Only a cached session that already has a private studio is updated: join
                        // state "1" and paid "true" are written and the session is cached again.
                        // Otherwise no local data changes.
                        if (session != null && session.getPrivateStudio() != null) {
                            session.getPrivateStudio().setJoinState("1");
                            session.getPrivateStudio().setPaid(String.valueOf(true));
                            StudioManager.getInstance().cacheChat(session);
                        }
                    }

                    @Override
                    public void onPayFailure(MoerException exception) {
                        // The MoerException is handed to ExceptionHandler through a cast to
                        // ExceptionInfo.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionInfo) exception);
                    }
                });
                break;
            case com.caibuluo.app.R.id.exclusive_badge:
            case com.caibuluo.app.R.id.exclusive_badge_icon:
                // A new dialog is built on each tap. Touching outside it or pressing confirm
                // closes it.
                final BaseDialog dialog = new BaseDialog(getContext(), R.style.emptyDialog);
                dialog.setContentView(com.caibuluo.app.R.layout.badge_introduce_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.findViewById(com.caibuluo.app.R.id.confirm).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    public void setJoinPending(boolean pending) {
        // When true, the next successful info load in runTask clears the flag and clicks the join
        // button once.
        this.joinPending = pending;
    }

    public void setJoinTarget(String target) {
        this.joinTarget = target;
    }

    @Override
    public void onRootViewCreated(View rootView) {
        super.onRootViewCreated(rootView);
        EventTracker.onEvent(getContext(), EventIds.PRIVATE_STUDIO_INTRODUCE);
    }

    private void loadStudioInfo() {
        // The AiInfo fetch happens only for a logged-out user with an external click listener.
        // onFinish refreshes the button after either a result or an error, using whatever aiInfo
        // then holds. In every other case the button is refreshed at once.
        if (!UserDataManager.getInstance().isLoggedIn() && externalClickListener != null) {
            UserManager.getInstance().fetchAiInfo(studioId)
                    .subscribe(new ResponseSubscriber<AiInfo>(null) {
                        @Override
                        public void onResult(AiInfo info) {
                            aiInfo = info;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            refreshJoinButton();
                        }
                    });
        } else {
            refreshJoinButton();
        }
    }

    private void refreshJoinButton() {
        // Returns quietly before onInit has found the button. Both outcomes set the click listener
        // again, so the button never keeps the listener of a previous state.
        if (joinButton == null) return;
        // 未登录且设置了外部点击事件时，优先展示外部入口
        if (!UserDataManager.getInstance().isLoggedIn() && externalClickListener != null && aiInfo != null && !TextUtils.isEmpty(aiInfo.getTitle()) && !TextUtils.isEmpty(aiInfo.getUrl())) {
            joinButton.setText(aiInfo.getTitle());
            joinButton.setOnClickListener(externalClickListener);
            return;
        }
        joinButton.setText(R.string.join_private_studio);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void runTask(int taskId) {
        // Called for every task id, not only 269484059.
        loadStudioInfo();
        if (taskId == 269484059) {
            StudioManager.getInstance().loadPrivateStudioInfo(studioId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    try {
                        // A MoerException from parsing lands in the empty catch. roomInfo, the
                        // texts, the listener call and joinPending then stay as they were.
                        roomInfo = StudioManager.getInstance().parsePrivateStudioInfo(response.result.toString());

                        // The null check covers runTask arriving before onInit. featuresText is
                        // found in the same onInit step as introductionText.
                        if (introductionText != null) {
                            introductionText.setText(roomInfo.getTeacherIntroduction());
                            featuresText.setText(roomInfo.getFeatures());
                        }

                        if (listener != null) listener.onDataSelected(roomInfo);

                        if (joinPending) {
                            // The flag is cleared before clicking, so a later reload does not
                            // start a second payment. performClick goes to whichever listener
                            // refreshJoinButton last set.
                            joinPending = false;
                            joinButton.performClick();
                        }
                    } catch (MoerException e) {
                        //do noting
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // Failures are only logged, and roomInfo keeps its previous value.
                    Logger.exception(TAG, "onFailure: " + message, exception);
                }
            });
        }
    }
}
