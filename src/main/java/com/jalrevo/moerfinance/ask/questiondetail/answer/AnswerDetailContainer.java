/*
 * Shows one answer's header and body on the question detail page: the answerer's portrait, VIP
 * badge, name and description, a follow button, and a body view chosen by the answer state string.
 * bind stores the detail and state, and initViews looks up the widgets. Both then call
 * refreshView, which does nothing until the detail, a non-empty state and the body container are
 * all present, so either order works. Tapping the follow button runs toggleAttention, which sends
 * a follow request and flips the stored followed flag only when the request succeeds.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.QuestionEntity;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;

public class AnswerDetailContainer extends BaseViewGroup {

    private ImageView portraitView;
    private ImageView vipTypeView;
    private TextView answererNameView;
    private TextView answererDescriptionView;
    private TextView answerTimeView;
    private FrameLayout detailContainer;
    private FrameLayout extraContainer;
    private View attentionButton;

    /**
     * Picks the body view in refreshView; while it is null or empty, refreshView draws nothing.
     */
    private String answerState;
    /**
     * Shared with toggleAttention, whose callback changes this detail's followed flag in place
     * after a successful request.
     */
    private QuestionAndAnswerDetail answerDetail;

    public AnswerDetailContainer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.question_detail_answer_detail_container;
    }

    /**
     * This may run before the layout exists; refreshView then returns early, and the later
     * initViews call does the drawing.
     */
    public void bind(QuestionAndAnswerDetail answerDetail, String answerState) {
        this.answerDetail = answerDetail;
        this.answerState = answerState;
        refreshView();
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    public void initViews() {
        answerTimeView = (TextView) getRootView().findViewById(R.id.time);
        RelativeLayout portraitArea = (RelativeLayout) getRootView().findViewById(com.caibuluo.app.R.id.portrait_area);
        portraitView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        vipTypeView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.vip_type);
        attentionButton = getRootView().findViewById(com.caibuluo.app.R.id.attention);
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
        answererNameView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answerer_name);
        answererDescriptionView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answerer_description);
        detailContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.detail_container);
        // The time is hidden by default; only the "0" state in refreshView shows it and fills it.
        answerTimeView.setVisibility(View.GONE);
        refreshView();
    }

    private void refreshView() {
        if (answerDetail == null || detailContainer == null || TextUtils.isEmpty(answerState)) {
            return;
        }

        // The listener reads answerDetail at tap time, so it opens the profile of the answerer
        // bound at that moment, passing the answerer id under "theId".
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", answerDetail.getQuestion().getAnswererId());
                getContext().startActivity(intent);
            }
        });

        // When the signed-in user is the answerer, the follow button is hidden and the header is
        // filled from the local user data instead of the question's answerer fields.
        if (answerDetail.getQuestion().getAnswererId().equals(UserDataManager.getInstance().getUserData().getUserId())) {
            attentionButton.setVisibility(View.GONE);
            //设置VIP和头像
            LoginUtil.setVipIcon(UserDataManager.getInstance().getUserData().getVipType(), vipTypeView);
            ImageLoadUtils.displayDefault(UserDataManager.getInstance().getUserData().getPortraitUrl(), portraitView);
            //昵称
            answererNameView.setText(UserDataManager.getInstance().getUserData().getNickName());
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            // The button's selected state mirrors whether the viewer already follows the answerer.
            attentionButton.setSelected(answerDetail.getQuestion().isAnswererFollowed());
            //设置VIP和头像
            LoginUtil.setVipIcon(answerDetail.getQuestion().getAnswererVipType(), vipTypeView);
            ImageLoadUtils.displayDefault(answerDetail.getQuestion().getAnswererPortrait(), portraitView);
            //昵称
            answererNameView.setText(answerDetail.getQuestion().getAnswererName());
        }

        answererDescriptionView.setText(answerDetail.getQuestion().getAnswererDescription());

        // Clears the previous body so that repeated refreshes replace it instead of stacking
        // views.
        detailContainer.removeAllViews();

        AnswerDetailBaseView detailView;
        // Maps the state to a body: "0" gives AnswerDetailView plus the answer time, "1" gives
        // AnswerPayView, "2" gives UnansweredView, and any other value gives DeniedAnswerView.
        if ("0".equals(answerState)) {
            detailView = new AnswerDetailView(getContext());
            answerTimeView.setVisibility(View.VISIBLE);
            answerTimeView.setText(answerDetail.getAnswer().getAnswerTime());
        } else if ("1".equals(answerState)) {
            detailView = new AnswerPayView(getContext());
        } else if ("2".equals(answerState)) {
            detailView = new UnansweredView(getContext());
        } else {
            detailView = new DeniedAnswerView(getContext());
        }
        // The body receives the detail before its root view is inflated and attached, and only
        // then is the root placed in the container.
        detailView.bindAnswer(answerDetail);
        detailView.inflateRootView(null);
        detailView.onAttach();
        detailContainer.addView(detailView.getRootView());
    }

    private void toggleAttention() {
        // A failed login check ends here, so the follow request is only sent for a logged-in
        // viewer.
        if (!LoginUtil.checkLogin(getContext())) {
            return;
        }

        if (answerDetail == null || answerDetail.getQuestion() == null) {
            return;
        }

        // Declared final so the async callback can update this same entity and then mirror it onto
        // the button.
        final QuestionEntity question = answerDetail.getQuestion();
        AttentionUtil.sendFollowRequest(getContext(), false, question.getAnswererId(), question.getAnswererName(),
                question.isAnswererFollowed(),
                new AttentionUtil.FollowCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // On success flips the local followed flag, then mirrors it onto the
                        // button.
                        if (!success) {
                            return;
                        }
                        question.setAnswererFollowed(!question.isAnswererFollowed());
                        attentionButton.setSelected(answerDetail.getQuestion().isAnswererFollowed());
                    }
                });
    }
}
