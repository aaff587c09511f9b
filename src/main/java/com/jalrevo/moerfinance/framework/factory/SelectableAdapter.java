/*
 * Backs single-choice and multi-choice lists with a list of maps, reading the "selected" key for
 * checked state and the "data" key for text. setSelected edits those maps in place, and getView
 * renders them: in single mode by showing or hiding a flag, in multi mode by setting a checkbox
 * image. The mode decides the layout and the view ids, so set it before rows are created, because
 * recycled rows keep the views found when they were inflated.
 */
package com.jalrevo.moerfinance.framework.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于在单选和多选列表中使用
 * 
 */
public class SelectableAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int layoutRes = R.layout.edit_single_selected_item;

    /**
     * Stored as the caller's own list, so setSelected writes into maps the caller also holds.
     */
    protected List<Map<String, Object>> items;

    private boolean multiSelect = false;

    class ViewHolder {
        // 用于显示选择文本
        TextView contentView;

        // 用于显示当前内容是否被选中
        ImageView flagView;
    }

    public SelectableAdapter(Context context, List<Map<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // Swaps layouts only when the current one is the other mode's default, so a layout set
        // through setLayoutRes is kept.
        if (multiSelect && this.layoutRes == R.layout.edit_single_selected_item) {
            this.layoutRes = R.layout.edit_multi_selected_item;
        } else if (!multiSelect && this.layoutRes == R.layout.edit_multi_selected_item) {
            this.layoutRes = R.layout.edit_single_selected_item;
        }
    }

    public Object getItem(int position) {
        return this.getItemMap(position);
    }

    public void enableMultiSelect() {
        this.multiSelect = true;
        // Unlike setMultiSelect(true), this also replaces a custom layout.
        this.layoutRes = R.layout.edit_multi_selected_item;
    }

    public void setLayoutRes(int layoutRes) {
        // Ids of 0 or below are ignored, and the current layout stays.
        if (layoutRes <= 0) {
            return;
        }
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setSelected(int index, boolean flag) {
        if (this.multiSelect) {
            items.get(index).put("selected", flag);
        } else {
            // Single mode clears every item first, so at most one stays selected. For example,
            // setSelected(2, true) after item 0 was chosen leaves only item 2, and setSelected(i,
            // false) leaves none.
            for (int i = 0; i < items.size(); i++) {
                this.getItemMap(i).put("selected", false);
            }
            items.get(index).put("selected", flag);
        }
    }

    public boolean isSelected(int index) {
        // Unboxing throws NullPointerException when the map has no "selected" entry.
        return (Boolean) items.get(index).get("selected");
    }

    /**
     * 返回当前位置的子项内容
     * 
     * @param index 索引值
     * @return 子项内容
     */
    public HashMap<String, Object> getItemMap(int index) {
        // Only the upper bound is checked: an index at or past the end gives null, while a
        // negative index still reaches items.get and throws.
        if (index < items.size()) {
            return (HashMap<String, Object>) items.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(this.layoutRes, null);
            // These ids must exist in whichever layout is inflated, including a custom one.
            if (this.multiSelect) {
                viewHolder.contentView = (TextView) view.findViewById(R.id.multi_select_content);
                viewHolder.flagView = (ImageView) view.findViewById(R.id.multi_select_selected_flag);
            } else {
                viewHolder.contentView = (TextView) view.findViewById(R.id.single_select_content);
                viewHolder.flagView = (ImageView) view.findViewById(R.id.single_select_selected_flag);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (this.multiSelect) {
            // Compared as text, so both a Boolean true and the string "true" count as selected.
            if (this.getItemMap(position).get("selected").toString().equals("true")) {
                viewHolder.flagView.setImageResource(com.jalrevo.lib.R.drawable.checkbox_checked);
            } else {
                viewHolder.flagView.setImageResource(com.jalrevo.lib.R.drawable.checkbox_normal);
            }
        } else {
            if (this.getItemMap(position).get("selected").toString().equals("true")) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flagView.setVisibility(View.INVISIBLE);
            }
        }

        viewHolder.contentView.setText(this.getItemMap(position).get("data").toString());

        return view;
    }
}
