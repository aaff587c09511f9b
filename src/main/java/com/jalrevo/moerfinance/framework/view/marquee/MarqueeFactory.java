package com.jalrevo.moerfinance.framework.view.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the item views a {@link MarqueeView} flips through, one per data item. Each view carries
 * its {@link MarqueeItem} as tag. Subclasses create a view for an item (createItemView or
 * createView) and may refill an existing one (updateView).
 */
public abstract class MarqueeFactory<V extends View, E> {

    /** An item view with the data and position it shows. */
    public static class MarqueeItem<V extends View, E> {
        public V view;
        public E data;
        public int position;

        MarqueeItem(V view, E data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }

    public interface MarqueeClickListener<V extends View, E> {
        void onItemClick(MarqueeItem<V, E> item);
    }

    protected final Context context;
    private final List<V> views = new ArrayList<>();
    private final List<MarqueeItem<V, E>> items = new ArrayList<>();
    private MarqueeClickListener<V, E> clickListener;
    private HandpickView.OnItemUpdateListener updateListener;
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    /** The view for one item; subclasses implement this or createView. */
    public V createItemView(E data) {
        return createView(data);
    }

    public V createView(E data) {
        return createItemView(data);
    }

    /** Refills the view at position with data; by default the view is made again. */
    public void updateView(E data, int position) {
        V view = createItemView(data);
        MarqueeItem<V, E> item = items.get(position);
        item.view = view;
        bind(view, item);
        views.set(position, view);
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    /** Makes one view per item, replacing the views made before. */
    public void setData(List<E> data) {
        views.clear();
        items.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                V view = createItemView(data.get(i));
                MarqueeItem<V, E> item = new MarqueeItem<>(view, data.get(i), i);
                bind(view, item);
                views.add(view);
                items.add(item);
            }
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    /** New data for the views already made; with another item count the views are made again. */
    public void updateData(List<E> data) {
        if (data == null || data.size() != items.size()) {
            setData(data);
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            items.get(i).data = data.get(i);
            updateView(data.get(i), i);
        }
    }

    public List<V> getViews() {
        return views;
    }

    public List<V> getMarqueeViews() {
        return views;
    }

    public void setOnItemClickListener(MarqueeClickListener<V, E> listener) {
        clickListener = listener;
    }

    public void setMarqueeClickListener(MarqueeClickListener<V, E> listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemUpdateListener(HandpickView.OnItemUpdateListener listener) {
        updateListener = listener;
    }

    void attach(MarqueeView view) {
        marqueeView = view;
    }

    /** Told by the marquee view when the view at position comes into sight. */
    void onItemShown(int position) {
        if (updateListener != null && position >= 0 && position < views.size()) {
            updateListener.onItemUpdate(views.get(position), position);
        }
    }

    private void bind(final V view, final MarqueeItem<V, E> item) {
        view.setTag(item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
    }
}
