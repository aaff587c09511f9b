/*
 * Builds a list of event type labels from the big_event_type string array inside a given
 * container, and reports taps back with the label and its position. No rows exist until selectType
 * is called: it stores the highlighted index and rebuilds every row. The index passed to the
 * listener is what BigEventPage uses as its type filter.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.pay.R;

public class EventTypeSelector {

    Context context;
    LinearLayout container;
    private String[] types;
    private int selectedIndex = 0;
    private OnTypeSelectedListener listener;

    public EventTypeSelector(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        types = context.getResources().getStringArray(R.array.big_event_type);
    }

    private void renderTypes() {
        int length = types.length;
        for (int i = 0; i < length; i++) {
            View inflate = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.big_event_type_list_item, null);
            TextView type = (TextView) inflate.findViewById(com.caibuluo.app.R.id.type);
            type.setText(types[i]);
            type.setOnClickListener(itemClickListener);
            type.setTag(i);
            // The selected row gets the first color and all others the second; the highlight
            // changes only when selectType rebuilds the rows.
            int parseColor = Color.parseColor(i == selectedIndex ? "#FF2576A5" : "#FF202D33");
            type.setTextColor(parseColor);
            // The divider is hidden under the last row only.
            inflate.findViewById(R.id.divider).setVisibility(i == length - 1 ? View.GONE : View.VISIBLE);
            container.addView(inflate);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag set while rendering is the row's index in types, so the label and index
                // passed on always match; taps are dropped while no listener is set.
                listener.onTypeSelected(types[(Integer) v.getTag()], (Integer) v.getTag());
            }
        }
    };

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void selectType(int index) {
        selectedIndex = index;
        container.removeAllViews();
        renderTypes();
    }

    /**
     * 类型被选择时触发事件
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(String type, int index);
    }
}
