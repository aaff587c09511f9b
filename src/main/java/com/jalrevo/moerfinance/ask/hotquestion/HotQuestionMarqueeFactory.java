/*
 * Builds the row view for each hot question in the home-page marquee. Each row gets an icon in
 * front of the title, the answerer's name, an answer-count line and a price badge. The badge's
 * background, label, colour and icon are chosen from the question's price state string. Inflation
 * and the title image span use the factory's context, while strings, colours and dimensions come
 * from the ContextUtil global context.
 */
package com.jalrevo.moerfinance.ask.hotquestion;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.umeng.socialize.utils.ContextUtil;

public class HotQuestionMarqueeFactory extends MarqueeFactory<RelativeLayout, QuestionAndAnswer> {

    public HotQuestionMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    public RelativeLayout createItemView(QuestionAndAnswer data) {
        // Inflated with a null parent, so it is unattached; the marquee view adds it later.
        RelativeLayout mView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ask_hot_question_item, null);

        TextView mTitle = (TextView) mView.findViewById(R.id.questions_title);
        TextView mNickName = (TextView) mView.findViewById(R.id.questions_answer_name);
        TextView mAnswerNum = (TextView) mView.findViewById(R.id.questions_answer_number);
        TextView price = (TextView) mView.findViewById(R.id.price);
        TextView halfPrice = (TextView) mView.findViewById(R.id.half_price);
        LinearLayout priceArea = (LinearLayout) mView.findViewById(R.id.price_area);
        // The leading "0" is a placeholder that the image span at [0,1) draws over, and the space
        // keeps the icon apart from the title. A title "ABC" becomes "0 ABC", with the icon in
        // place of "0".
        SpannableString spannableString = new SpannableString("0 " + data.getTitle());
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.ask_icon, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
        mNickName.setText(data.getAnswererName());
        bindAnswerNumber(mAnswerNum, data);
        // "0" is free, "2" is free for a limited time and adds a limit icon, and "1" shows the
        // half-price tag with the price and a coin icon. Any other value, including null, gets a
        // fixed literal label, and the background, colour and tag keep their layout defaults.
        String state = data.getPriceState();
        if ("0".equals(state)) {
            priceArea.setBackgroundResource(R.drawable.question_answer_free_bg);
            halfPrice.setVisibility(View.GONE);
            price.setText(com.jalrevo.pay.R.string.answer_is_free);
            price.setTextColor(ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            // Removes all compound drawables so the free label shows without an icon.
            price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if ("2".equals(state)) {
            priceArea.setBackgroundResource(R.drawable.question_answer_free_bg);
            halfPrice.setVisibility(View.GONE);
            price.setText(com.jalrevo.pay.R.string.answer_is_free_limit);
            price.setTextColor(ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_answer_free_limit_icon, 0, 0, 0);
            price.setCompoundDrawablePadding(ContextUtil.getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_4));
        } else if ("1".equals(state)) {
            priceArea.setBackgroundResource(R.drawable.question_answer_half_price_bg);
            halfPrice.setVisibility(View.VISIBLE);
            price.setText(data.getPrice());
            price.setTextColor(ContextUtil.getContext().getResources().getColor(com.jalrevo.lib.R.color.color37_37));
            price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.moer_coin_blue, 0, 0, 0);
            price.setCompoundDrawablePadding(ContextUtil.getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_1));
        } else {
            price.setText("点进来看");
        }
        return mView;
    }

    private void bindAnswerNumber(TextView answerNumberText, QuestionAndAnswer question) {
        try {
            // A numeric total picks the format: 0 uses the count-only text, while count "3" with
            // total "5" fills the two-argument text with "3" and "5".
            int answerCountTotal = Integer.parseInt(question.getAnswerTotal());
            if (answerCountTotal == 0) {
                answerNumberText.setText(String.format(ContextUtil.getContext().getString(com.jalrevo.pay.R.string.answer_number_full_text), question.getAnswerCount()));
            } else {
                answerNumberText.setText(String.format(ContextUtil.getContext().getString(com.jalrevo.pay.R.string.answer_number), question.getAnswerCount(), question.getAnswerTotal()));
            }
        } catch (Exception e) {
            // A null or non-numeric total throws during parsing, and this falls back to the
            // count-only text.
            answerNumberText.setText(String.format(ContextUtil.getContext().getString(com.jalrevo.pay.R.string.answer_number_full_text), question.getAnswerCount()));
        }
    }
}
