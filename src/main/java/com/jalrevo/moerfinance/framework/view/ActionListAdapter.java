/*
 * Fills a menu dialog's list with one fixed-height, centred TextView row per action string, taken
 * from an array or a list. getItem and getView both read that same list, and each row's id is its
 * position.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of action names for a menu dialog, one centred line each.
 */
public class ActionListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> actions;

    /**
     * Arrays.asList wraps the array without copying it, so the list has a fixed size and shows any
     * later writes to the array.
     */
    public ActionListAdapter(Context context, String[] actions) {
        this(context, Arrays.asList(actions));
    }

    public ActionListAdapter(Context context, List<String> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public String getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter makes is a TextView. Styling runs only for
        // a new view; a recycled view just gets new text.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // Turns 50 dp into pixels for the screen density, e.g. 100 px at density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#FF303643"));
        }
        textView.setText(actions.get(position));
        return textView;
    }
}
