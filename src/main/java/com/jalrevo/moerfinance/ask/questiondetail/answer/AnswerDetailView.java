/*
 * Shows a posted answer: its rich-text body, view count and praise count, plus buttons to praise,
 * to ask the answerer a new question, or to open the answerer's answers. All data comes from
 * getDetail() in the base class. onInit builds the content once and wires a single shared click
 * listener to the three buttons. Praise and cancel each send a request through AskManager and
 * parse the reply into a boolean. They hand it to updatePraiseState, which changes the cached
 * answer entity in place and redraws the praise views.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.AnswerEntity;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;

/**
 * 回答模块，展示问题详情的回答部分
 */
public class AnswerDetailView extends AnswerDetailBaseView {

    private static final String LOG_TAG = "AnswerDetail";
    private Button praiseButton;
    private TextView praiseCountView;
    /**
     * Handed to the content builder through setImageUrls; nothing else in this class reads it.
     */
    private ArrayList<String> clickableTexts = new ArrayList<>();
    /**
     * One listener serves the praise, ask and all-answer buttons, branching on view id. It does
     * nothing while no detail is loaded.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getDetail() == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.praise:
                    // Praising needs a login check to pass. The cached praised flag then chooses
                    // between praising and cancelling, so each tap toggles.
                    if (LoginUtil.checkLogin(getContext())) {
                        if (!getDetail().getAnswer().isPraised()) {
                            praiseAnswer();
                        } else {
                            cancelPraise();
                        }
                    }
                    break;
                case R.id.ask:
                    if (getDetail().getQuestion() == null) {
                        return;
                    }
                    // Starts a new question addressed to this question's answerer, returning early
                    // if the detail has no question.
                    AskUtils.startAskingAQuestion(getContext(), getDetail().getQuestion().getAnswererId(), null);

                    break;
                case R.id.all_answer:
                    // Opens the answerer's profile with a tab extra that selects the answers tab.
                    Intent intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("theId",getDetail().getQuestion().getAnswererId());
                    intent.putExtra("user_detail_tab_type", "user_detail_tab_type_wenda");
                    getContext().startActivity(intent);
                    break;
            }

        }
    };

    public AnswerDetailView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        LinearLayout answerContainer = (LinearLayout) getRootView().findViewById(R.id.answer_detail_container);
        praiseButton = (Button) getRootView().findViewById(R.id.praise);
        TextView seeCountView = (TextView) getRootView().findViewById(R.id.answer_detail_see_count);
        praiseCountView = (TextView) getRootView().findViewById(R.id.answer_detail_praise_count);
        TextView allAnswerView = (TextView) getRootView().findViewById(R.id.all_answer);
        Button askButton = (Button) getRootView().findViewById(R.id.ask);
        // 设置回答内容
        if (getDetail() != null) {
            // Content is built only if a detail exists at init time and is not rebuilt later.
            new HtmlContentBuilder(getContext()).setContent(getDetail().getAnswer().getContent()).setTextSize(15)
                    .setCustomMovement(true)
                    .setContainer(answerContainer).setLineSpacing
                            (com.jalrevo.lib.R.dimen.gap_5)
                    .setSpacingEnabled(true).setImageUrls(clickableTexts).build();
        }
        refreshPraise();
        // Runs after the builder has filled the container, so the emoji parsing and 17sp styling
        // reach every TextView the builder created.
        applyTextStyle(answerContainer);
        seeCountView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_detail_see_count),String.valueOf(getDetail().getAnswer().getSeeCount())));
        allAnswerView.setOnClickListener(clickListener);
        praiseButton.setOnClickListener(clickListener);
        askButton.setOnClickListener(clickListener);
    }

    private void refreshPraise() {
        if (getDetail() != null) {
            // The button's selected state mirrors the cached praised flag, and the count comes
            // from the same entity.
            praiseButton.setSelected(getDetail().getAnswer().isPraised());
            praiseCountView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_detail_praise_count),String.valueOf(getDetail().getAnswer().getPraiseCount())));
        }
    }

    /**
     * Walks the view tree depth-first. Each TextView gets emoji spans, gap_6 line spacing and a
     * 17sp size, each ViewGroup is recursed into, and other views are left alone.
     */
    private void applyTextStyle(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence sps = EmojiUtils.parseEmoji(getContext(), textView.getText(), 10);
            // SPANNABLE keeps the emoji spans produced by parseEmoji on the text.
            textView.setText(sps, TextView.BufferType.SPANNABLE);
            textView.setLineSpacing(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_6), 1f);
            textView.setTextSize(17f);
        }
        else if (view instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextStyle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void cancelPraise() {
        AskManager.getInstance().requestCancelPraise(getDetail().getAnswer().getAnswerId(), getDetail().getQuestion().getAnswererId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    boolean result = AskManager.getInstance().parseCancelPraiseResult(response.result.toString());
                    // The parsed result is negated, so a true result from the cancel request marks
                    // the answer as no longer praised.
                    updatePraiseState(!result);
                } catch (MoerException e) {
                    // A parse failure goes to the shared exception handler, and the praise state
                    // is left unchanged.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the button and count keep their old values.
                Logger.exception(LOG_TAG, "onFailure: " + msg, error);
            }
        });
    }

    private void praiseAnswer() {
        AskManager.getInstance().requestPraise(getDetail().getAnswer().getAnswerId(), getDetail().getQuestion().getAnswererId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    boolean result = AskManager.getInstance().parsePraiseResult(response.result.toString());
                    // Passed through as is, so a true result marks the answer praised and adds one
                    // to the count.
                    updatePraiseState(result);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(LOG_TAG, "onFailure: " + msg, error);
            }
        });
    }

    /**
     * Example: count 5 with praised true becomes 6. Count 0 with praised false would become -1,
     * which is clamped to 0. A missing detail or answer changes nothing.
     */
    private void updatePraiseState(boolean praised) {
        if (getDetail() == null || getDetail().getAnswer() == null) {
            return;
        }
        AnswerEntity entity = getDetail().getAnswer();
        int praiseCount = entity.getPraiseCount();
        entity.setPraised(praised);
        if (praised) {
            praiseCount++;
        } else {
            praiseCount--;
        }
        entity.setPraiseCount(Math.max(0, praiseCount));
        refreshPraise();
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_detail_answer_detail;
    }
}
