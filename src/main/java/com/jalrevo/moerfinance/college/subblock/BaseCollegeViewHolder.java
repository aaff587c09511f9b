package com.jalrevo.moerfinance.college.subblock;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.college.CollegeInfo;

/**
 * A row of a college detail list (course or salon). The list hands every row the same item; a row
 * overrides the bind form it needs.
 */
public class BaseCollegeViewHolder extends RecyclerView.ViewHolder {
    private final Context context;

    public BaseCollegeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void bindData(CollegeInfo info) {
    }

    /** Rows bound with the article form get it here; the others get {@link #bindData(CollegeInfo)}. */
    public void bindData(com.jalrevo.moerfinance.core.course.ArticleInfo info) {
        bindData((CollegeInfo) info);
    }

    /** The salon rows' form: forwards to {@link #bindData(com.jalrevo.moerfinance.core.course.ArticleInfo)}. */
    public void bind(com.jalrevo.moerfinance.core.college.ArticleInfo info) {
        bindData(info);
    }
}
