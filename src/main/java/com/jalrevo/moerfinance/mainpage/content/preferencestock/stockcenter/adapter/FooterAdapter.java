/*
 * Base adapter that shows a list of T items followed by an optional footer row, with subclasses
 * supplying the item holder through createItemHolder. The footer sits at position items.size() and
 * is counted only while showFooter is true. It is inflated from list_end_page and never bound with
 * data.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.FooterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：footer适配器
 */
public abstract class FooterAdapter<T> extends RecyclerView.Adapter {

    /**
     * Created empty in the constructor and filled only through setData, which copies the elements
     * in.
     */
    protected List<T> items;

    protected FooterAdapter(){
        items = new ArrayList<>();
    }

    boolean showFooter;
    int footerViewType = 2;


    /**
     * A null list keeps the current items but still triggers a full redraw.
     */
    public void setData(List<T> items){
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public boolean isDataEmpty(){
        return items.isEmpty();
    }

    /**
     * Does not call notifyDataSetChanged, so the footer appears or disappears on the next redraw,
     * such as the one setData triggers.
     */
    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    public abstract BaseViewHolder createItemHolder(ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items and the footer shown, getItemCount is 11 and position 10 gets
        // footerViewType. Item positions get the default type 0.
        if (position == items.size()) {
            return footerViewType;
        }
        return super.getItemViewType(position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_end_page, parent, false));
        }
        return createItemHolder(parent);

    }

    public void bindHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == footerViewType) {
            return;
        }
        holder.bindData(position, items.get(position), null);
    }

    @Override
    public int getItemCount() {
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }
}
