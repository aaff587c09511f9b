/*
 * Shows the names of the user's stock groups, read once from the PreferenceStockManager singleton,
 * in a plain one-line list whose ListView is built in code.
 */
package com.jalrevo.moerfinance.preferencestock;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.i.dimen.StockGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock-group edit screen opened from the group panel: lists the user's groups as the
 * PreferenceStockManager holds them.
 */
public class PreferenceStockGroupEditActivity extends BaseActivity {

    private ListView groupList;

    @Override
    protected View getLayoutView() {
        groupList = new ListView(this);
        return groupList;
    }

    @Override
    protected void initData() {
        List<String> names = new ArrayList<>();
        ArrayList<StockGroup> groups = PreferenceStockManager.getInstance().getStockGroups();
        // A null group list leaves the adapter empty instead of failing; the names keep the
        // manager's order.
        if (groups != null) {
            for (StockGroup group : groups) {
                names.add(group.getName());
            }
        }
        groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
