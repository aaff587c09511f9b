/*
 * Base for home page RecyclerView holders: it finds the item view's container child for subclasses
 * to fill, keeps the Context it is given, and tracks a selected flag with two hooks. Subclasses
 * implement bind and may override the hooks; the index listener is only stored here for others to
 * read.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.core.R;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    private Context context;
    private boolean selected = false;
    private OnIndexSelectedListener indexListener;

    /**
     * With this constructor getContext returns null, because the context field is set only by the
     * two-argument one.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        container = (ViewGroup) itemView.findViewById(R.id.container);
    }

    public BaseViewHolder(Context context, View itemView) {
        this(itemView);
        this.context = context;
    }

    public OnIndexSelectedListener getIndexListener() {
        return indexListener;
    }

    public void setIndexListener(OnIndexSelectedListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Both hooks run even when the value does not change; on false, onDeselected runs first and
     * onSelectionChanged(false) after it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            onDeselected();
        }
        onSelectionChanged(selected);
    }

    public void onSelectionChanged(boolean selected) {

    }

    public void onDeselected() {

    }

    public boolean isSelected() {
        return selected;
    }

    public Context getContext() {
        return context;
    }

    public abstract void bind(Context context, int pos);

    public interface OnIndexSelectedListener {
        void onIndexSelected(int position);
    }
}
