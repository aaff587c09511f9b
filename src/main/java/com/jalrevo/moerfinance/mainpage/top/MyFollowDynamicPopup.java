package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionFilterTab;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注的选择框
 */

public class MyFollowDynamicPopup extends BaseViewGroup {

    public static interface OnFilterSelectedListener {
        void onFilterSelected(ArrayList<AttentionFilterTab> tabs);
    }

    private final List<OnFilterSelectedListener> filterListeners = new ArrayList<>();

    private PopupAdapter adapter;

    /**
     * The filter list is taken from AttentionManager when the popup is constructed. A null list
     * shows as empty.
     */
    private final ArrayList<AttentionFilterTab> items = AttentionManager.getInstance().getFilterTabs();

    private PopupWindow popupWindow = null;

    public MyFollowDynamicPopup(Context context) {
        super(context);
    }

    public void addListeners(List<OnFilterSelectedListener> listeners) {
        if (null == listeners) {
            return;
        }

        filterListeners.addAll(listeners);
    }

    public void clearListeners() {
        filterListeners.clear();
    }

    public void addListener(OnFilterSelectedListener listener) {
        filterListeners.add(listener);
    }

    @Override
    public void onInit() {
        ListView listView = (ListView) getRootView().findViewById(R.id.datas);
        listView.setDividerHeight(0);

        adapter = new PopupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_follow_dynamic_top_popup;
    }

    /**
     * The window exists only after onAttach, so setDismissListener and dismissPopup need onAttach
     * first.
     */
    @Override
    public void onAttach() {
        super.onAttach();

        // Focusable and touchable outside, so tapping outside or pressing back dismisses it.
        popupWindow = new PopupWindow(getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(com.jalrevo.lib.R.color.group_item_background_normal)));
    }

    public void showBelow(View anchor) {
        if (null != popupWindow) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    final private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Exactly the clicked item ends up selected; all others are cleared.
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                AttentionFilterTab tab = adapter.getItemAt(i);
                tab.setSelected(i == position);
                popupWindow.dismiss();
            }

            // Only the first three positions record an event.
            if (position == 0) {
                EventTracker.onEvent(getContext(), EventIds.FOLLOW_FILTER_FIRST);
            } else if (position == 1) {
                EventTracker.onEvent(getContext(), EventIds.FOLLOW_FILTER_SECOND);
            } else if (position == 2) {
                EventTracker.onEvent(getContext(), EventIds.FOLLOW_FILTER_THIRD);
            }

            for (OnFilterSelectedListener l : filterListeners) {
                // Listeners are notified only while the user is logged in. They get the whole
                // list, not just the chosen item.
                if (null != l && UserManager.getInstance().isUserLoggedIn()) {
                    l.onFilterSelected(adapter.getItems());
                }
            }

            // Redraws so the selection colour follows the new choice.
            adapter.notifyDataSetChanged();
        }
    };

    class PopupAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            // A null filter list counts as empty.
            return null == items ? 0 : items.size();
        }

        public AttentionFilterTab getItemAt(int index) {
            return null == items ? null : items.get(index);
        }

        public ArrayList<AttentionFilterTab> getItems() {
            return items;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFollowDynamicPopup.this.getContext()).inflate(R.layout.my_follow_dynamic_top_popup_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AttentionFilterTab item = getItemAt(position);

            if (item.isSelected()) {
                holder.titleView.setTextColor(MyFollowDynamicPopup.this.getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
            } else {
                holder.titleView.setTextColor(MyFollowDynamicPopup.this.getContext().getResources().getColor(com.jalrevo.pay.R.color.text_black));
            }
            holder.titleView.setText(item.getTitle());

            return convertView;
        }
    }

    class ViewHolder {
        TextView titleView;
    }
}
