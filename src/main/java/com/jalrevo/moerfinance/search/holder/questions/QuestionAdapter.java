/*
 * Adapts question search results for a RecyclerView. The presenter's list and total count come in
 * through setData, which copies them and redraws everything. Position 0 maps to a head row with
 * the total, and every later position p binds question p - 1 with that index and the click
 * callback.
 */
package com.jalrevo.moerfinance.search.holder.questions;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.holder.HeadHolder;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the question search tab: row 0 tells how many questions match, rows 1..n are the questions;
 * nothing at all when the list is empty.
 */
class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 2;
    private static final int TYPE_QUESTION = 3;

    /**
     * Owned copy of the shown questions; getItems hands out this list itself, not a copy.
     */
    private final List<Questions.ListBean> items = new ArrayList<>();
    private int headCount;
    private ItemClickCallback listener;

    void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    List<Questions.ListBean> getItems() {
        return items;
    }

    void setData(int headCount, List<Questions.ListBean> questions) {
        this.headCount = headCount;
        items.clear();
        if (questions != null) {
            items.addAll(questions);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but keeps headCount, which the next setData replaces.
     */
    void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Both layouts are inflated with no parent, so their root layout params from XML are
            // not applied.
            return new HeadHolder(View.inflate(parent.getContext(), R.layout.relate_stock_head, null));
        }
        return new QuestionHolder(View.inflate(parent.getContext(), R.layout.search_question_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).titleText.setText(String.format(holder.itemView.getResources().getString(R.string.questions_count), headCount));
        } else {
            // Position 0 is the head, so questions are shifted by one.
            ((QuestionHolder) holder).bind(items.get(position - 1), position - 1, listener);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 questions the count is 4: head at 0, questions at 1 to 3; an empty list gives 0,
        // so no lone head row appears.
        return items.isEmpty() ? 0 : items.size() + 1;
    }
}
