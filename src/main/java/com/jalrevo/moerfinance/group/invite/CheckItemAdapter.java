/*
 * Shows a list of CheckItem rows, each a title plus a check image, for an Android AdapterView. The
 * adapter owns a private copy of the items, filled by setItems, and getView binds each row from
 * that copy. Rows are recycled through a holder stored in the view tag.
 */
package com.jalrevo.moerfinance.group.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.common.CheckItem;

import java.util.ArrayList;
import java.util.List;

class CheckItemAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows. setItems replaces its contents, so later changes to the
     * caller's list do not show until setItems is called again.
     */
    private final List<CheckItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    public CheckItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored: the old rows stay and no change is signalled.
     */
    public void setItems(List<? extends CheckItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CheckItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CheckItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.common_check_box_item, null);
            holder = new CheckItemViewHolder();
            holder.titleView = view.findViewById(androidx.room.R.id.title);
            holder.checkBox = view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (CheckItemViewHolder) view.getTag();
        }
        CheckItem item = getItemAt(position);
        holder.titleView.setText(item.getTitle());
        // The check mark is shown through the image's selected state rather than through a
        // checkable widget.
        holder.checkBox.setSelected(item.isChecked());
        holder.titleView.setEnabled(item.isEnabled());
        return view;
    }

    class CheckItemViewHolder {
        TextView titleView;
        ImageView checkBox;
    }
}
