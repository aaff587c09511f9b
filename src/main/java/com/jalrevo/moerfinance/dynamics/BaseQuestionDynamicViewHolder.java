/*
 * Row holder for question-and-answer feed items. On top of the common header, it shows the answer
 * text with keyword highlights and one small view per related stock. It also takes over the
 * comment view so that tapping it starts asking the item's user a question.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.attention.AttentionItem;

import java.util.List;

public class BaseQuestionDynamicViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T> {
    private LinearLayout stockContainer;
    protected QuestionAndAnswer answer;

    public BaseQuestionDynamicViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(context, itemView, listener);

        stockContainer = (LinearLayout) itemView.findViewById(R.id.stock_container);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);

        actionView.setText(com.jalrevo.pay.R.string.action_answer_the_question);
        actionView.setVisibility(View.VISIBLE);
        // The comment view is routed to this holder's onClick, not the adapter's listener, so it
        // does not open the question detail.
        commentView.setOnClickListener(this);
        answer = item.getAnswer();
        // The title is built from the answer content and its placeholder, with the item's keyword
        // groups highlighted; getAnswer must be non-null for question items.
        titleView.setRawText(answer.getContent()).addFlagBit16(true).setPlaceholderA(answer.getPlaceholder()).setKeywordGroups(item.getMoerMatcher()).applyHighlights();
        renderStocks(context, answer);
    }

    private void renderStocks(Context context, QuestionAndAnswer answer) {
        List<String> stocks = answer.getStocks();
        // Clearing first is needed because holders are recycled; without it, stocks from a
        // previously bound answer would pile up.
        stockContainer.removeAllViews();
        if (stocks == null || stocks.isEmpty()) {
            stockContainer.setVisibility(View.GONE);
        } else {
            for (String stock : stocks) {
                // Inflates each stock entry without a parent and then adds it to the container.
                View item = LayoutInflater.from(context).inflate(R.layout.my_attention_stock, null);
                TextView textView = (TextView) item.findViewById(R.id.stock);
                textView.setText(stock);
                stockContainer.addView(item);
            }
            stockContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment:// 点击提问按钮
                AskUtils.startAskingAQuestion(context, item.getUserId(), null);
                break;
            default:
                // Other views, such as the portrait, keep the base behaviour of opening the user's
                // detail page.
                super.onClick(v);
                break;
        }
    }


}
