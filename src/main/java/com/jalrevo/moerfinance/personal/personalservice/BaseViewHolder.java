/*
 * Base row holder for the service list. Its constructor finds the container view inside the item
 * view and adds the subclass's content view to it. Subclasses then fill that content in bindData.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public ViewGroup container;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        container = itemView.findViewById(R.id.container);
        // createContentView runs inside the super constructor, before subclass field initializers.
        // A subclass field assigned there keeps its value only if the field has no initializer of
        // its own.
        container.addView(createContentView());
    }

    public Context getContext() {
        return context;
    }

    /**
     * 不同的ViewHolder显示不同的View
     */
    public abstract View createContentView();

    /**
     * 显示数据
     */
    public abstract void bindData(String userId, PersonalServiceDetailInfo detailInfo);
}
