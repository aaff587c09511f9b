/*
 * Drives StickyListHeadersListView with a 30-row, three-section adapter at a fixed 480 by 800
 * size. The tests move the first visible row with setSelection, lay the list out again, and read
 * getStickyHeaderId. They also inspect the children the list builds for each row. The layout
 * helper stands in for a window's layout pass, so it follows every change of selection.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticky header is the header of the section of the first visible row, and each section's
 * first row carries that header inline above it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyListHeadersListViewTest {

    /** 30 rows of 100 px in sections of 10: header id = position / 10. */
    static class SectionAdapter extends BaseAdapter implements StickyHeaderAdapter {
        @Override
        public int getCount() {
            return 30;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused and anything else is replaced, so only the text and
            // height need setting each time.
            TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // A fixed 100 px height makes positions predictable: the 800 px list shows 8 rows at a
            // time.
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            v.setText("row " + position);
            return v;
        }

        @Override
        public long getHeaderId(int position) {
            // Integer division groups the rows: 0 to 9 give 0, 10 to 19 give 1, and 20 to 29 give
            // 2.
            return position / 10;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // The label comes from the section id, so row 0 and row 9 both read "section 0".
            v.setText("section " + getHeaderId(position));
            return v;
        }
    }

    private static void layout(View v) {
        // With no window attached, the list is measured exactly at 480 by 800 and laid out by
        // hand. This is what makes getFirstVisiblePosition reflect the last setSelection.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void stickyHeaderFollowsFirstVisibleRow() {
        Context context = RuntimeEnvironment.getApplication();
        StickyListHeadersListView list = new StickyListHeadersListView(context);
        View top = new View(context);
        top.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // The header view must be added before setAdapter. It takes list position 0 and shifts
        // adapter row n to list position n + 1, which is why the selections below add 1.
        list.addHeaderView(top);
        list.setAdapter(new SectionAdapter());
        layout(list);
        // The list's own header view is first: no section header is pinned.
        assertEquals(Long.MIN_VALUE, list.getStickyHeaderId());

        // List position 13 is adapter row 12, and 12 / 10 = 1, so section 1 is pinned.
        list.setSelection(1 + 12);
        layout(list);
        assertEquals(1 + 12, list.getFirstVisiblePosition());
        assertEquals(1L, list.getStickyHeaderId());
        // Drawing pins the header of section 1 on top.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // List position 26 is row 25, and 25 / 10 = 2.
        list.setSelection(1 + 25);
        layout(list);
        assertEquals(2L, list.getStickyHeaderId());
    }

    @Test
    public void sectionStartRowsCarryTheirHeader() {
        Context context = RuntimeEnvironment.getApplication();
        StickyListHeadersListView list = new StickyListHeadersListView(context);
        // No extra header view is added here, so child 0 is adapter row 0, the start of section 0.
        list.setAdapter(new SectionAdapter());
        layout(list);
        // The test expects each row wrapped in a ViewGroup. Row 0 opens a section, so its wrapper
        // holds the header and the row (two children); row 1 holds only itself.
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        assertEquals(2, first.getChildCount());
        assertEquals("section 0", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(1, second.getChildCount());
    }
}
