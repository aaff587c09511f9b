/*
 * Shows the question-and-answer section, numbered "01", from the item's QAItem. Unlike the article
 * and studio sections, it rebuilds contentArea on every bind that has a QAItem, replacing the
 * previous row. The question title starts with a "^" placeholder that gets an icon span. The
 * answer is prefixed with padding measured from the asker's name.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * 礼物包问答视图
 */
public class QAHolder extends BaseInvestmentHolder {
    public QAHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            RecommendItem.QAItem qaItem = recommendItem.getQaItem();
            if (qaItem != null) {
                container.setVisibility(View.VISIBLE);
                // This second call decides the outcome: the section stays hidden when isNew is
                // true.
                container.setVisibility(isNew?View.GONE:View.VISIBLE);
                title.setText(qaItem.getTitle());
                contentArea.removeAllViews();
                View qaItemView = createQAView(qaItem);
                contentArea.addView(qaItemView);
                circleNumber.setText("01");
            }
        }
    }

    private View createQAView(RecommendItem.QAItem qaItem) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View qaView = inflater.inflate(R.layout.investment_package_qa_item, null);
        //问题标题
        SpannableString qaTitle = new SpannableString("^" + String.format(getContext().getResources().getString(R.string.qa_title), qaItem.getQuestion()));
        applySpan(qaTitle, R.drawable.investment_qa_icon, 0);
        TextView title = (TextView) qaView.findViewById(R.id.qa_title);
        title.setText(qaTitle);
        //问题作者名
        TextView userName = (TextView) qaView.findViewById(R.id.name);
        userName.setText(qaItem.getUserName());
        //回答
        TextView answerAble = (TextView) qaView.findViewById(R.id.qa_answer);
        // userName's text must be set before this call, because padToWidth measures it. The
        // padding count is the name's width divided by the sample width at the text_13 size.
        StringBuffer stringBuffer = padToWidth(userName, getContext().getResources().getDimension(R.dimen.text_13));
        stringBuffer.append(qaItem.getAnswer());
        answerAble.setText(stringBuffer.toString());
        return qaView;
    }


    private void applySpan(SpannableString builder, int iconRes, int index) {
        DrawableSpan imageSpan = new DrawableSpan(getContext(), iconRes);
        builder.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bindEmpty(Context context, int position) {

    }
}
