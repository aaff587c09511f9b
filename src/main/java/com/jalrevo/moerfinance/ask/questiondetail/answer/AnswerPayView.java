/*
 * Pay-to-see body for an answer. It shows the answer's text length and picture count, the original
 * price struck through and the current price, and starts payment when the pay area is tapped. The
 * detail comes from the AnswerDetailBaseView parent through getDetail and is read once in onInit
 * by refreshPrices. Payment needs a logged-in viewer; a successful payment, or a login finished
 * from this prompt, posts AskManager.TASK_ANSWER_DETAIL so the page fetches the answer again.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.login2.LoginAgency.LoginListener;
import com.jalrevo.moerfinance.core.ask.AnswerEntity;
import com.jalrevo.moerfinance.core.ask.QuestionEntity;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.util.EventIds;

public class AnswerPayView extends AnswerDetailBaseView {

    private TextView textSizeView;
    private TextView pictureSizeView;
    private TextView rawPriceView;
    private TextView priceView;

    public AnswerPayView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_detail_answer_detail_pay_to_see;
    }

    @Override
    public void onInit() {
        super.onInit();
        textSizeView = (TextView) getRootView().findViewById(R.id.answer_text_size);
        pictureSizeView = (TextView) getRootView().findViewById(R.id.answer_picture_size);
        FrameLayout payView = (FrameLayout) getRootView().findViewById(R.id.pay);
        priceView = (TextView) getRootView().findViewById(R.id.now_price);
        rawPriceView = (TextView) getRootView().findViewById(R.id.raw_picture);

        // Only the pay area is wired, and the listener's switch acts on R.id.pay alone.
        payView.setOnClickListener(payClickListener);

        refreshPrices();
    }

    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay: {
                    // If a login is needed, this listener posts TASK_ANSWER_DETAIL once the user
                    // logs in so the page reloads for that user; logging out does nothing.
                    LoginListener loginListener = new LoginListener() {
                        @Override
                        public void onLoggedIn() {
                            EventCenter.getInstance().post(AskManager.TASK_ANSWER_DETAIL);
                        }

                        @Override
                        public void onLoggedOut() {
                        }
                    };
                    // Without a logged-in user the click stops here, and payment is not started
                    // again by itself after login.
                    if(!LoginUtil.checkLogin(getContext(),loginListener)){
                        return;
                    }
                    // Payment needs the answer id, so a missing detail or answer ends the click
                    // silently.
                    if (getDetail() == null) return;
                    if (getDetail().getAnswer() == null) return;
                    PayLauncher.payByQuery(getDetail().getAnswer().getAnswerId(), new PayCallback() {
                        @Override
                        public void onPaySuccess(Order order) {
                            // A successful payment posts TASK_ANSWER_DETAIL so the answer detail
                            // is fetched again.
                            EventCenter.getInstance().post(AskManager.TASK_ANSWER_DETAIL);
                        }

                        @Override
                        public void onPayFailure(MoerException e) {
                            // Failures are reported through ExceptionHandler and tracked as
                            // PAY_TO_SEE_FAILED.
                            ExceptionHandler.getInstance().handle(getContext(), e);
                            EventTracker.trackEvent(getContext(),EventIds.PAY_TO_SEE_FAILED);
                        }
                    });
                    break;
                }
            }
        }
    };

    public void refreshPrices() {
        // Returns before touching any view when the detail, answer or question is missing, which
        // leaves the layout's defaults in place.
        if (getDetail() == null) return;
        AnswerEntity answer = getDetail().getAnswer();
        QuestionEntity question = getDetail().getQuestion();
        if (answer == null || question == null) return;

        textSizeView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_text_size),
                String.valueOf(answer.getTextLength())));
        pictureSizeView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_picture_size),
                String.valueOf(answer.getPictureCount())));
        String rawPrice = question.getOriginalPrice();
        // The strikethrough covers the whole original price string; for example, "99" gets a span
        // from 0 to 2. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstruck.
        SpannableString spannableString = new SpannableString(rawPrice);
        StrikethroughSpan span = new StrikethroughSpan();
        spannableString.setSpan(span, 0, rawPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rawPriceView.setText(spannableString);
        // The current price is formatted into the pay_to_see string exactly as the question
        // supplies it.
        priceView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.pay_to_see), question.getPrice()));
    }
}
