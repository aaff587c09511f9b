/*
 * Turns a ListView into a multi-choice list where tapping a row toggles its selected state.
 * setItems builds a SelectableAdapter from the option and value arrays through AdapterFactory and
 * attaches the toggle listener. getCheckedItems then collects the "data" entry of each selected
 * row in list order.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.moerfinance.framework.FormItemView;
import com.jalrevo.moerfinance.framework.factory.AdapterFactory;
import com.jalrevo.moerfinance.framework.factory.SelectableAdapter;

import java.util.ArrayList;

public class ListSelectionView extends FormItemView {
    private ListView listView;
    /**
     * Assigned only in bindAdapter, so the click listener and getCheckedItems need setItems to
     * have run first.
     */
    public SelectableAdapter adapter;

    public ListSelectionView(Context context, View rootView) {
        super(context);
        setRootView(rootView);
        onAttach();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The root view itself must be a ListView.
        listView = (ListView) getRootView();
    }

    public void setItems(String[] options, String[] values) {
        super.onAttach();
        bindAdapter(options, values);
    }

    private void bindAdapter(String[] options, String[] values) {
        adapter = (SelectableAdapter) AdapterFactory.createAdapter(getContext(), options, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(getItemClickListener());
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        // Each tap inverts the selection at that position and redraws, so tapping a row twice
        // leaves it unselected.
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isSelected(position)) {
                    adapter.setSelected(position, false);
                } else {
                    adapter.setSelected(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isSelected(i)) {
                // Each selected row's item map must hold a non-null "data" value, which is added
                // as a string.
                result.add(adapter.getItemMap(i).get("data").toString());
            }
        }
        return result;
    }
}
