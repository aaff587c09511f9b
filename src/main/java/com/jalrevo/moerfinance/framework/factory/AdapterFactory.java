package com.jalrevo.moerfinance.framework.factory;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the list adapters of the edit dialogs.
 */
public class AdapterFactory {

    /**
     * A multiple-choice adapter: one row per option, checked where the value at the same index is
     * "true".
     */
    public static BaseAdapter createAdapter(Context context, String[] options, String[] values) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("data", options[i]);
            item.put("selected", values != null && i < values.length && Boolean.parseBoolean(values[i]));
            items.add(item);
        }
        SelectableAdapter adapter = new SelectableAdapter(context, items);
        adapter.enableMultiSelect();
        return adapter;
    }
}
