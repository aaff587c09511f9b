/*
 * Shows a row of market index entries and opens a stock detail screen when one is tapped. getTasks
 * registers a single RequestTask, and runTask asks PreferenceStockManager for group infos and
 * stores the response through updateGroupInfos. When onDataReady arrives with the same request
 * code, the stored infos are read back and passed to setIndexData. setIndexData copies the list
 * into indexItems and rebuilds the item views only when the count changes, then binds each
 * GlobalStockItem by position. The click listener maps a view's integer tag back into indexItems.
 */
package com.jalrevo.moerfinance.mainpage.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of market index items, one view per GroupInfo, filled when the data of the request task
 * is ready.
 */
public class GlobalStockIndexGroup extends BaseViewGroup {
    private LinearLayout container;
    /**
     * Holds a copy of the last non-empty data, so a click can look up its entry by the view's tag
     * position.
     */
    private final ArrayList<GroupInfo> indexItems = new ArrayList<>();

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's position, set in rebuildItemViews; it is parsed back from its
            // string form, so a tag of 2 reads indexItems.get(2). A view without a tag does
            // nothing.
            if (v.getTag() != null) {
                GroupInfo item = indexItems.get(Integer.valueOf(v.getTag().toString()));
                Intent intent = new Intent();
                intent.putExtra("stock_code", item.getCode());
                intent.putExtra("stock_name", item.getName());
                intent.setClass(getContext(), StockDetailActivity.class);
                getContext().startActivity(intent);
            }
        }
    };

    public GlobalStockIndexGroup(Context context) {
        super(context);
    }

    public void setIndexData(ArrayList<GroupInfo> data) {
        // Null or empty data leaves both the current entries and the current views untouched.
        if (data != null && data.size() != 0) {
            indexItems.clear();
            indexItems.addAll(data);
            // Existing views are reused when the count matches: 3 views and 3 new entries only
            // rebind, while 4 entries rebuild all four views.
            if (childViews.size() == 0 || childViews.size() !=  data.size()) {
                rebuildItemViews(data);
            }
            // After a rebuild childViews has exactly data.size() entries, so data.get(i) stays in
            // range.
            final int size = childViews.size();
            for (int i = 0; i < size; i++) {
                ((GlobalStockItem) childViews.get(i)).bindIndexData(data.get(i));
            }
        }
    }

    private void rebuildItemViews(final ArrayList<GroupInfo> data) {
        // childViews and the container children are cleared together so that position i matches in
        // both lists.
        childViews.clear();
        container.removeAllViews();
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            // Each item is attached and created before its root view is read, because create is
            // what builds that view.
            GlobalStockItem item = new GlobalStockItem(getContext());
            item.attach(container);
            item.create();
            childViews.add(item);
            View rootView = item.getRootView();
            // The loop index becomes the tag that the click listener uses to find the entry in
            // indexItems.
            rootView.setTag(i);
            rootView.setOnClickListener(itemClickListener);
            container.addView(rootView);
        }
    }

    @Override
    public void initViews() {
        // Must run before setIndexData, since rebuildItemViews adds views to this container.
        container = (LinearLayout) getRootView().findViewById(R.id.global_stock_container);
        container.removeAllViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_stock_index;
    }

    @Override
    public void runTask(int requestCode) {
        PreferenceStockManager.getInstance().requestGroupInfos(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug("GlobalStockIndexGroup", "#" + requestCode + "#" + response.data.toString());
                try {
                    // Parses the locally cached response into group infos; onDataReady
                    // reads them back through getGroupInfos.
                    PreferenceStockManager.getInstance().updateGroupInfos(response.data.toString());
                } catch (MoerException e) {
                    // A parse failure goes to the ExceptionHandler. The entries already shown stay
                    // as they are, because setIndexData is only reached through onDataReady.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed request is only logged, and the row keeps its last data.
                Logger.exception("GlobalStockIndexGroup", "onFailure: " + msg, e);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(268500995, 3000));
        return items;
    }

    @Override
    public void onDataReady(int requestCode) {
        // This must match the code of the RequestTask created in getTasks.
        if (requestCode == 268500995) {
            setIndexData(PreferenceStockManager.getInstance().getGroupInfos());
        }
    }
}
