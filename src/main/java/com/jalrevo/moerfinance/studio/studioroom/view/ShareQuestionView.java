/*
 * Renders a shared question or answer as a chat bubble. setSent and setMasterLeft must be called
 * before setData, because bindData reads them to pick the bubble background. initViews finds the
 * child views and hooks the root tap, which opens QuestionDetailActivity with the qid from the
 * last bind. bindData rebuilds a row of stock name labels from a comma list, then switches the
 * visible fields on the JSON type, so one layout serves both kinds.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

/**
 * 分享问答
 */
public class ShareQuestionView extends BaseViewGroup {
    /**
     * For the background, sent wins, then master-left, else the plain received bubble is used.
     */
    private boolean isSent;
    private boolean isMasterLeft;
    private JSONObject json;
    private TextView titleText;
    private TextView answererNameText;
    private TextView actionText;
    private TextView priceText;
    private TextView toText;
    private TextView answerSizeText;
    private ImageView portraitImage;
    private LinearLayout stockLayout;
    private LinearLayout answerSizeArea;
    private TextView praiseText;
    private View contentContainer;
    private String questionId;

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public void setMasterLeft(boolean masterLeft) {
        isMasterLeft = masterLeft;
    }

    public ShareQuestionView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_question_or_answer;
    }

    /**
     * Views are looked up here rather than in onAttach, so setData relies on initViews having run.
     */
    @Override
    public void initViews() {
        contentContainer =getRootView().findViewById(R.id.content_container);
        answererNameText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answerer_name);
        toText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.to);
        actionText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.ask_or_answer);
        priceText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.question_price);
        portraitImage = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.question_portrait);
        stockLayout =  (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.stock_layout);
        answerSizeArea =  (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.answer_size_area);
        answerSizeText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answer_size);
        titleText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.question_title);
        praiseText =  (TextView) getRootView().findViewById(com.caibuluo.app.R.id.praise);

        getRootView().setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getContext(), QuestionDetailActivity.class);
            intent.putExtra("bundle_key_question_id",questionId);
            getContext().startActivity(intent);
        }
    };

    public void setData(JSONObject json) {
        this.json = json;
        bindData();
    }

    private void bindData() {
        contentContainer.setBackgroundResource(isSent ? com.caibuluo.app.R.drawable.chat_send_background_no_padding : isMasterLeft ? com.caibuluo.app.R.drawable.studio_chat_bubble_left_master_no_padding : com.caibuluo.app.R.drawable.chat_receive_background_no_padding);
        String type=json.optString("type");
        String title=json.optString("title");
        questionId=json.optString("qid");
        String stockNames=json.optString("stockNames");
        String authorName=json.optString("authorName");
        titleText.setText(StringUtils.isEmpty(title)?"":title);
        answererNameText.setText(authorName);
        // Old stock labels are removed first, so a reused view does not stack labels from an
        // earlier bind.
        stockLayout.removeAllViews();
        if(!StringUtils.isEmpty(stockNames)){
            stockLayout.setVisibility(View.VISIBLE);
            // With stocks present the title is forced to one line. Without them the row is made
            // INVISIBLE, so it keeps its space, and the title may wrap.
            titleText.setSingleLine(true);
            // Splits on commas with no trimming. "A,B" gives labels "A" and "B", while "A, B"
            // keeps the leading space in " B". A trailing comma adds no label, since split drops
            // trailing empty strings.
            String[] stockNameArray=stockNames.split(",");
            for (int i = 0; i < stockNameArray.length; i++) {
                TextView stockView = createStockView(stockNameArray[i]);
                // Every label after the first gets a left margin of gap_10. The cast holds because
                // createStockView always sets LinearLayout params.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stockView.getLayoutParams();
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gap_10);
                }
                stockLayout.addView(stockView);

            }
        }else {
            stockLayout.setVisibility(View.INVISIBLE);
            titleText.setSingleLine(false);
        }

        // Type "113" fills the answer fields and hides the price and "to" views. "112" shows the
        // price and "to" views and hides the answer size and praise. Any other type leaves the
        // icon and visibility from the layout or the previous bind.
        if("113".equals(type)){
            portraitImage.setImageResource(com.caibuluo.app.R.drawable.share_answer_icon);

            // optInt gives 0 for a missing key, so the size text then shows zero words and zero
            // pictures; wordCount fills the first format slot.
            int picCount=json.optInt("picCount");
            int praiseCount=json.optInt("praiseCount");
            int wordCount=json.optInt("wordCount");
            answerSizeText.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_size), wordCount, picCount));
            praiseText.setText(String.valueOf(praiseCount));

            toText.setVisibility(View.GONE);
            actionText.setText(com.jalrevo.pay.R.string.is_answer);
            priceText.setVisibility(View.GONE);
            answerSizeArea.setVisibility(View.VISIBLE);
            praiseText.setVisibility(View.VISIBLE);
        }else if("112".equals(type)){

            portraitImage.setImageResource(com.caibuluo.app.R.drawable.share_question_icon);

            // The price is set as the raw string from the JSON, with no formatting.
            String price=json.optString("price");
            priceText.setText(price);
            toText.setVisibility(View.VISIBLE);
            actionText.setText(com.jalrevo.pay.R.string.ask);
            priceText.setVisibility(View.VISIBLE);
            answerSizeArea.setVisibility(View.GONE);
            praiseText.setVisibility(View.GONE);

        }

    }

    private TextView createStockView(String stockName) {
        TextView textView = new TextView(getContext());
        textView.setText(stockName);
        textView.setTextSize(10);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getContext().getResources().getColor(R.color.color37_37));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

}
