/*
 * Holds the child views of one ask row, looked up once from the row's root. Whoever fills the row
 * reads them through the getters instead of searching the view tree on every bind. It keeps no
 * data and no listeners. The stock name, time, question, level, summary, category, answer and the
 * fold button, arrow and text are all set by the caller.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.research.R;

/**
 * Views of one question of the board-secretary digest (research_board_secretary_ask).
 */
public class AskItemHolder {

    private final View contentLayout;
    private final TextView stockNameView;
    private final TextView timeView;
    private final TextView questionView;
    private final TextView levelView;
    private final ImageView levelIcon;
    private final TextView summaryView;
    private final TextView categoryView;
    private final TextView answerView;
    private final View foldButton;
    private final ImageView foldArrow;
    private final TextView foldTextView;

    /**
     * Each part is found by id inside the given view's tree. An id missing from that tree leaves
     * its field null, so the view must be inflated from the ask layout.
     */
    public AskItemHolder(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        stockNameView = view.findViewById(R.id.stock_name);
        timeView = view.findViewById(R.id.time);
        questionView = view.findViewById(R.id.question);
        levelView = view.findViewById(R.id.level);
        levelIcon = view.findViewById(R.id.level_icon);
        summaryView = view.findViewById(R.id.summary);
        categoryView = view.findViewById(R.id.category);
        answerView = view.findViewById(R.id.answer);
        foldButton = view.findViewById(R.id.fold_button);
        foldArrow = view.findViewById(R.id.fold_arrow);
        foldTextView = view.findViewById(R.id.fold_text);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public TextView getStockNameView() {
        return stockNameView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getQuestionView() {
        return questionView;
    }

    public TextView getLevelView() {
        return levelView;
    }

    public ImageView getLevelIcon() {
        return levelIcon;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public TextView getCategoryView() {
        return categoryView;
    }

    public TextView getAnswerView() {
        return answerView;
    }

    public View getFoldButton() {
        return foldButton;
    }

    public ImageView getFoldArrow() {
        return foldArrow;
    }

    public TextView getFoldTextView() {
        return foldTextView;
    }
}
