package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.moerfinance.framework.factory.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of choices of which one is selected; the list view is the given edit area.
 */
public class SingleSelectArea {

    private final Context context;
    private final ListView listView;
    private SelectableAdapter adapter;

    public SingleSelectArea(Context context, View editArea) {
        this.context = context;
        this.listView = (ListView) editArea;
    }

    /** Shows items with current (when among them) selected. */
    public void setItems(String[] items, String current) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String item : items) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", item);
            map.put("selected", item.equals(current));
            list.add(map);
        }
        adapter = new SelectableAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position, true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The selected choice, or null when none is. */
    public String getSelectedItem() {
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isSelected(i)) {
                return adapter.getItemMap(i).get("data").toString();
            }
        }
        return null;
    }
}
