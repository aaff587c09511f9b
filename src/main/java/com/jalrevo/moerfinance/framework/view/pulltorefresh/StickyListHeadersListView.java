package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.database.DataSetObserver;

/**
 * ListView of sections. With a {@link StickyHeaderAdapter} each section's first row shows the
 * section header above it, and the header of the section of the first visible row is drawn on
 * top of the list, pushed up by the next section's row as that reaches it.
 */
public class StickyListHeadersListView extends ListView {

    private StickyHeaderAdapter stickyAdapter;
    private View stickyHeader;
    private long stickyHeaderId = Long.MIN_VALUE;
    private int stickyOffset;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyHeader = null;
        stickyHeaderId = Long.MIN_VALUE;
        if (adapter instanceof StickyHeaderAdapter) {
            stickyAdapter = (StickyHeaderAdapter) adapter;
            super.setAdapter(new SectionAdapter(stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    /** Takes the rows off the list (as the sticky-list wrapper's removeAllViews does); the adapter brings them back. */
    @Override
    public void removeAllViews() {
        removeAllViewsInLayout();
    }

    /** The list itself; callers that need the plain ListView take it from here. */
    public ListView getWrappedList() {
        return this;
    }

    /**
     * Adapter position of the row whose section header is drawn on top: the first visible row
     * below the list's own header views, or -1 while a header view or no row is first.
     */
    int getStickyPosition() {
        if (stickyAdapter == null) {
            return -1;
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= stickyAdapter.getCount()) {
            return -1;
        }
        return position;
    }

    /** Header id of the section drawn on top, or Long.MIN_VALUE when none is. */
    public long getStickyHeaderId() {
        int position = getStickyPosition();
        return position < 0 ? Long.MIN_VALUE : stickyAdapter.getHeaderId(position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = getStickyPosition();
        if (position < 0 || getChildCount() == 0) {
            return;
        }
        long id = stickyAdapter.getHeaderId(position);
        View header = stickyAdapter.getHeaderView(position, id == stickyHeaderId ? stickyHeader : null, this);
        if (header == null) {
            return;
        }
        if (header != stickyHeader || id != stickyHeaderId || header.isLayoutRequested()) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        stickyHeader = header;
        stickyHeaderId = id;
        // The first row of the next section pushes the header up as it reaches it.
        stickyOffset = 0;
        int first = getFirstVisiblePosition();
        for (int i = 1; i < getChildCount(); i++) {
            int p = first + i - getHeaderViewsCount();
            if (p >= stickyAdapter.getCount()) {
                break;
            }
            if (p > position && stickyAdapter.getHeaderId(p) != id) {
                int top = getChildAt(i).getTop();
                if (top < header.getHeight()) {
                    stickyOffset = top - header.getHeight();
                }
                break;
            }
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + stickyOffset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * Puts the section header above each section's first row and the section footer under its last.
     * Positions and ids stay those of the wrapped adapter.
     */
    private static class SectionAdapter implements WrapperListAdapter {

        private final StickyHeaderAdapter adapter;

        SectionAdapter(StickyHeaderAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        private boolean startsSection(int position) {
            return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
        }

        private boolean endsSection(int position) {
            return position == adapter.getCount() - 1 || adapter.getHeaderId(position) != adapter.getHeaderId(position + 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(parent.getContext());
            View item = adapter.getView(position, row.item, row);
            row.setItem(item);
            if (startsSection(position)) {
                row.setHeader(adapter.getHeaderView(position, row.header != null ? row.header : row.hiddenHeader, row));
            } else {
                row.setHeader(null);
            }
            row.setFooter(endsSection(position) ? adapter.getFooterView(position, row.footer, row) : null);
            return row;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /** One row: an optional section header over the item view, and an optional section footer under it. */
    private static class SectionRow extends LinearLayout {
        View header;
        View item;
        View hiddenHeader;
        View footer;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setItem(View v) {
            fitParams(v);
            if (v != item) {
                if (item != null) {
                    removeView(item);
                }
                detach(v);
                addView(v);
                item = v;
            }
        }

        void setHeader(View v) {
            if (v == null) {
                if (header != null) {
                    removeView(header);
                    hiddenHeader = header;
                    header = null;
                }
                return;
            }
            fitParams(v);
            if (v != header) {
                if (header != null) {
                    removeView(header);
                }
                detach(v);
                addView(v, 0);
                header = v;
            }
        }

        void setFooter(View v) {
            if (v != footer) {
                if (footer != null) {
                    removeView(footer);
                }
                footer = v;
                if (v != null) {
                    fitParams(v);
                    detach(v);
                    addView(v);
                }
            }
        }

        /** Row views may come with list layout params; the row needs its own kind. */
        private static void fitParams(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null && !(lp instanceof LinearLayout.LayoutParams)) {
                v.setLayoutParams(new LinearLayout.LayoutParams(lp));
            }
        }

        private static void detach(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }
}
